/*
 * Wraps a staff record JSON object and reads each field from it only when its getter is called.
 */
package cn.brimetec.chat.kit.net.base;

import org.json.JSONObject;

/**
 * A colleague's staff record from the app's service.
 */
public class StaffInfoResult {
    private final JSONObject json;

    public StaffInfoResult(JSONObject json) {
        this.json = json;
    }

    /**
     * Each string getter uses optString, so a missing field gives an empty string instead of
     * throwing an exception.
     */
    public String getPerson() {
        return json.optString("person");
    }

    public String getFj() {
        return json.optString("fj");
    }

    public String getXh() {
        return json.optString("xh");
    }

    public String getLocation() {
        return json.optString("location");
    }

    public String getWebsite() {
        return json.optString("website");
    }

    public String getCard_image() {
        return json.optString("card_image");
    }

    public String getEmail() {
        return json.optString("email");
    }

    /**
     * optBoolean gives false when the key is missing.
     */
    public boolean getZnfk() {
        return json.optBoolean("znfk");
    }
}
