/*
 * Exposes three native string lookups; readBaseUrl picks the live base URL when
 * Constant.ISSTAGGING is 0 and the staging one for any other value.
 */
package com.valletia.agriculture_mandi;

import com.valletia.agriculture_mandi.utility.Constant;

public class KeysHidden {
    private static native String getApiKeys();
    private static native String getBaseUrlLive();
    private static native String getBaseUrlStagging();

    public static String readApiKey() {
        return getApiKeys();
    }

    public static String readBaseUrl() {
        return Constant.ISSTAGGING == 0 ? getBaseUrlLive() : getBaseUrlStagging();
    }
}
