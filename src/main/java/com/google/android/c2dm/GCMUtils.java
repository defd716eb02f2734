/*
 * Stores the push registration id in the default shared preferences after sending it to the server
 * through HttpUtils, and reads it back from the same key.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.preference.PreferenceManager;

import com.miletor.utils.HttpUtils;
import com.miletor.utils.Utils;

public class GCMUtils {

    /**
     * The id is stored even when submission fails, because submitPushKey catches its own errors;
     * false means the commit failed or an exception escaped.
     */
    public static final boolean setRegId(final Context ctx, final String regId) {
        try {
            submitPushKey(ctx, regId);
            return PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("KEY_REGISTRATION_ID", regId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static final String getRegId(final Context ctx) {
        // Null when no id has been stored yet.
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString("KEY_REGISTRATION_ID", null);
    }

    private static void submitPushKey(final Context ctx, final String regId) {

        try {
            HttpUtils.submitPushKey("EN", regId, Utils.getDeviceInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
