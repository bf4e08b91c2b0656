// Stand-in for the IM client SDK's ModifyMyInfoType (the SDK is not served): what a change of my
// own profile changes.
package cn.wildfirechat.model;

public enum ModifyMyInfoType {
    Modify_DisplayName,
    Modify_Portrait
}
