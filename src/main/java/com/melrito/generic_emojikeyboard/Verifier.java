/*
 * Keeps one boolean flag per tag in a private preferences file named Verifier. checkBundle is
 * false for any tag never inserted. insertBundle writes with apply, so the new value is visible
 * in-process at once while the disk write finishes later.
 */
package com.melrito.generic_emojikeyboard;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which analytics tags were already sent, in the app's SharedPreferences.
 */
public class Verifier {
    private final SharedPreferences preferences;

    public Verifier(Context context) {
        preferences = context.getSharedPreferences("Verifier", Context.MODE_PRIVATE);
    }

    public boolean checkBundle(String tag) {
        return preferences.getBoolean(tag, false);
    }

    public void insertBundle(String tag) {
        preferences.edit().putBoolean(tag, true).apply();
    }
}
