/*
 * Shared Intent keys, the update manifest address, the log tag and retry numbers for the upgrade
 * package.
 */
package com.elmenex.app.upgrade;

class UpdateConstants {

    static final String KEY_URL = "url";
    static final String KEY_VERSION_CODE = "versionCode";
    static final String KEY_UPDATE_MESSAGE = "updateMessage";

    static final String UPDATE_JSON_URL = "https://update.example/extras/update.json";

    /**
     * UpdateFetcher logs under this same string, written there as a literal rather than through
     * this constant.
     */
    static final String LOG_TAG = "UpdateChecker";

    static final int RETRY_STEP = 1;

    static final int MAX_RETRIES = 2;
}
