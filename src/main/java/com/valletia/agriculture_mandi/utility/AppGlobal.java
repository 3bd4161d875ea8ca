/*
 * Holds three string key constants that other code references by name.
 */
package com.valletia.agriculture_mandi.utility;

public class AppGlobal {
    public static final String IS_LOGGED_IN = "IsLoggedIn";
    public static final String USER_ID = "UserId";
    public static final String ACCESS_TOKEN = "AccessToken";
}
