/*
 * Thin wrapper over one private SharedPreferences file that stores strings, ints and booleans by
 * key and returns fixed defaults when a key is absent. Every call reopens the file through the
 * stored Context. Writes use apply, so they are saved to disk asynchronously but are visible to
 * later reads at once.
 */
package com.nordedor.podcast.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    public static final String ITEM_PLAYING = "radio_playing";
    public static final String DEVICE_IP = "device_ip";
    public static final String HOME_VIEW = "home_view";
    public static final String NOTIFICATION_CANCELLED = "notification_cancelled";
    private static final String MY_PREFS_NAME = "com.nordedor.lofigamingbits";

    public static final String FAVORITES_RADIO_SONGS_LIST = "favorites_radio_list";
    public static final String FAVORITES_PODCAST_LIST = "favorites_podcast_list";

    /**
     * Kept for the life of the object and used to open the preferences file on each call.
     */
    private Context context;

    public Preferences(Context context){
        this.context = context;
    }

    public void setString(String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as null.
        return prefs.getString(key, null);
    }

    public void setInt(String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 1, not 0, so callers cannot tell an absent key from a stored 1.
        return prefs.getInt(key, 1);
    }


    public void setBool(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public boolean getBool(String key) {
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false.
        return prefs.getBoolean(key, false);
    }
}
