package com.prinonor.flow.pushy;

import android.content.SharedPreferences;

import com.prinonor.flow.AndroidFlowApplication;

/**
 * Handler class for managing the storage of the Pushy device token into the shared application preferences.
 */
public class PushyUtils {

    public static final String PUSHY_TOKEN = "pushyToken";

    /**
     * Returns the pushy device token from the app preferences.
     *
     * @return token as String
     */
    public static String getToken() {
        // Null when no token has been stored.
        return AndroidFlowApplication.getPreferences().getString(PUSHY_TOKEN, null);
    }

    /**
     * Stores a device token in the app preferences.
     *
     * @param token the String representation of the device token
     */
    public static void storeToken(String token) {
        SharedPreferences.Editor editor = AndroidFlowApplication.getPreferences().edit();

        // A null or empty token removes the key, so getToken never returns an empty string.
        if ( token == null || token.isEmpty() ) {
            editor.remove(PUSHY_TOKEN);
        } else {
            editor.putString(PUSHY_TOKEN, token);
        }

        // commit writes synchronously, so the token is stored once this returns.
        editor.commit();
    }

    /**
     * Deletes the stored device token.
     */
    public static void deleteToken() {
        // Works through storeToken's null branch.
        storeToken(null);
    }
}
