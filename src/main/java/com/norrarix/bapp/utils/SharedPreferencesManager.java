package com.norrarix.bapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the persisted login: the "appToken" preferences that SplashActivity reads at start.
 * clearAll removes it, so after logout or session expiry a new start lands on login; the privacy
 * consent, kept elsewhere, stays.
 */
public class SharedPreferencesManager {
    private static final String PREF_TOKEN = "appToken";
    private static SharedPreferencesManager instance;
    private static SharedPreferences tokenPreferences;

    private SharedPreferencesManager() {
    }

    public static void init(Context context) {
        tokenPreferences = context.getApplicationContext().getSharedPreferences(PREF_TOKEN, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    public void clearAll() {
        if (tokenPreferences != null) {
            tokenPreferences.edit().clear().commit();
        }
    }
}
