/*
 * Keeps a single flag, whether the privacy policy was accepted, in a private preferences file. Any
 * instance the app builds reads the same file, so the flag survives restarts, and it reads false
 * until set.
 */
package com.car.radio.remote.smart;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers, in the app's SharedPreferences, whether the privacy policy has been accepted.
 */
public class PrivacyPolicyPrefs {
    private static final String PREFS_NAME = "privacy_policy";
    private static final String KEY_PRIVACY_SHOWN = "privacy_shown";

    private final SharedPreferences prefs;

    public PrivacyPolicyPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPrivacyShown() {
        return prefs.getBoolean(KEY_PRIVACY_SHOWN, false);
    }

    public void setPrivacyShown(boolean shown) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following isPrivacyShown() already sees the new value.
        prefs.edit().putBoolean(KEY_PRIVACY_SHOWN, shown).apply();
    }
}
