// Stand-in for the IM client SDK's ModifyMyInfoEntry (the SDK is not served): one change of my own
// profile.
package cn.wildfirechat.model;

public class ModifyMyInfoEntry {
    public ModifyMyInfoType type;
    public String value;

    public ModifyMyInfoEntry(ModifyMyInfoType type, String value) {
        this.type = type;
        this.value = value;
    }
}
