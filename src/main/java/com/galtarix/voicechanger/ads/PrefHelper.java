/*
 * Stores app settings, counters and timestamps in one private SharedPreferences file, each value
 * under its own fixed key, with a setter and a getter per value; a getter returns its default when
 * nothing is stored. Setters write asynchronously with apply. The exception is addUnlockedVoice,
 * which uses commit and returns whether the write succeeded. The three elapsed checks share one
 * rule: read a stored millisecond timestamp, compare it with an interval in seconds from the
 * matching getter, and store the current time whenever they return true, so a true result consumes
 * the interval.
 */
package com.galtarix.voicechanger.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each method reopens the same preferences file by name. The file name and keys must stay
 * unchanged, or saved values will read back as defaults.
 */
public class PrefHelper {

    /**
     * Stores a string, not a boolean; its getter defaults to the text "false".
     */
    public static void setMoreGameConfig(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("rwwerfdsddgdf", value);
        editor.apply();
    }

    public static void setTutorialShown(Context context, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_tutorial", shown);
        editor.apply();
    }

    /**
     * The default false means a fresh install counts as not yet shown.
     */
    public static boolean isTutorialShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getBoolean("key_tutorial", false);
    }

    public static void setFlagTwo(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("herdfdf", flag);
        editor.apply();
    }

    /**
     * Read by AppUtils.getThemeColorRes: 1 to 7 select a theme color, and any other number selects
     * the eighth.
     */
    public static void setThemeColor(Context context, int color) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("theme_color", color);
        editor.apply();
    }

    /**
     * Replaces the stored total rather than adding to it, so a caller that changes the count must
     * read it, adjust it and write it back.
     */
    public static void setGems(Context context, int d) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rehdwererw", d);
        editor.apply();
    }

    public static void setRating(Context context, int d) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("hrtgrdfdf", d);
        editor.apply();
    }

    /**
     * These three interval setters take seconds; the elapsed checks multiply them by 1000 before
     * comparing with millisecond timestamps.
     */
    public static void setTimeBetweenAds(Context context, int seconds) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("werthjdf", seconds);
        editor.apply();
    }

    public static void setTimeShowAds(Context context, int seconds) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("ertygddg", seconds);
        editor.apply();
    }

    public static void setTimeShowAppOpen(Context context, int seconds) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("rteytergfdh", seconds);
        editor.apply();
    }

    public static void setFlagOne(Context context, boolean flag) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("hfgrtedf", flag);
        editor.apply();
    }

    /**
     * The count is stored as given, so incrementing it is left to the caller.
     */
    public static void setOpenSplashCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_count_open_splash", count);
        editor.apply();
    }

    /**
     * Accepts any string; with nothing stored, the getter returns an empty string.
     */
    public static void setOpenAppDate(Context context, String date) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("date_open_app", date);
        editor.apply();
    }

    /**
     * Returns a string, so callers must compare it with "false" or "true" as text.
     */
    public static String getMoreGameConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getString("rwwerfdsddgdf", "false");
    }

    public static int getOpenSplashCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("key_count_open_splash", 0);
    }

    public static String getOpenAppDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getString("date_open_app", "");
    }

    public static boolean isFlagTwo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getBoolean("herdfdf", false);
    }

    public static int getThemeColor(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        // With nothing stored, the theme number is 2.
        return prefs.getInt("theme_color", 2);
    }

    public static int getGems(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("rehdwererw", 0);
    }

    public static int getRating(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("hrtgrdfdf", 0);
    }

    /**
     * The interval defaults are 10, 10 and 15 seconds; they feed the matching interval checks.
     */
    public static int getTimeBetweenAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("werthjdf", 10);
    }

    public static int getTimeShowAds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("ertygddg", 10);
    }

    public static int getTimeShowAppOpen(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getInt("rteytergfdh", 15);
    }

    public static boolean isFlagOne(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getBoolean("hfgrtedf", false);
    }

    // True when the time between ads (in seconds) has passed; the current time is then stored.
    public static boolean isTimeBetweenAdsElapsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        long lastClickTime = prefs.getLong("wreeyery", 0);
        boolean adShowNeeded;
        // A stored 0 means no timestamp has been saved, so the first call is true. With the
        // default 10 s the threshold is 10,000 ms: after a stamp at time t, a call at t+9,999
        // returns false and one at t+10,000 returns true. Math.abs lets a timestamp from a clock
        // later set backwards also pass once the gap is large enough.
        if (lastClickTime == 0 || Math.abs(System.currentTimeMillis() - lastClickTime) >= PrefHelper.getTimeBetweenAds(context) * 1000) {
            adShowNeeded = true;
        } else {
            adShowNeeded = false;
        }
        // Only true results restamp, so repeated false checks do not push the next allowed time
        // further away.
        if (adShowNeeded) {
            saveTimeBetweenAdsTime(context);
        }
        return adShowNeeded;
    }

    /**
     * Can be called on its own to restart the interval without running the check.
     */
    public static void saveTimeBetweenAdsTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("wreeyery", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Same rule as the time-between-ads check, but with key "hdfwerttrewt" and getTimeShowAds (default 10
     * s).
     */
    public static boolean isTimeShowAdsElapsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        long lastClickTime = prefs.getLong("hdfwerttrewt", 0);
        boolean adShowNeeded;
        if (lastClickTime == 0 || Math.abs(System.currentTimeMillis() - lastClickTime) >= PrefHelper.getTimeShowAds(context) * 1000) {
            adShowNeeded = true;
        } else {
            adShowNeeded = false;
        }
        if (adShowNeeded) {
            saveTimeShowAdsTime(context);
        }
        return adShowNeeded;
    }

    public static void saveTimeShowAdsTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("hdfwerttrewt", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Same rule again, with key "gdsfrewhwhsfd" and getTimeShowAppOpen (default 15 s).
     */
    public static boolean isTimeShowAppOpenElapsed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        // Follows the same rule as the other two checks, but uses its own key, so the three
        // intervals run independently.
        long lastClickTime = prefs.getLong("gdsfrewhwhsfd", 0);
        boolean adShowNeeded;
        if (lastClickTime == 0 || Math.abs(System.currentTimeMillis() - lastClickTime) >= PrefHelper.getTimeShowAppOpen(context) * 1000) {
            adShowNeeded = true;
        } else {
            adShowNeeded = false;
        }
        if (adShowNeeded) {
            saveTimeShowAppOpenTime(context);
        }
        return adShowNeeded;
    }

    // Appends the voice wrapped in dashes; an empty voice clears the list.
    public static boolean addUnlockedVoice(Context context, String voice) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String ps = prefs.getString("key_unlock_voice", "");
        // Each voice is wrapped in dashes: starting empty, "robot" gives "-robot-", then "echo"
        // gives "-robot--echo-". A search for "-robot-" therefore cannot match a name that merely
        // contains robot. A voice added twice is stored twice.
        ps = ps + "-" + voice + "-";
        editor.putString("key_unlock_voice", voice.equals("") ? "" : ps);
        // commit writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    /**
     * Restarts the app-open interval checked by isTimeShowAppOpenElapsed.
     */
    public static void saveTimeShowAppOpenTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("gdsfrewhwhsfd", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Returns the dash-wrapped list built by addUnlockedVoice, or an empty string when nothing is
     * unlocked.
     */
    public static String getUnlockedVoice(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        return prefs.getString("key_unlock_voice", "");
    }

    public static boolean isIntroShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        // The default false means a fresh install counts as not yet shown.
        return prefs.getBoolean("key_show_intro", false);
    }

    public static void setIntroShown(Context context, boolean isIntroShown) {
        SharedPreferences prefs = context.getSharedPreferences("hghgffghgfh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("key_show_intro", isIntroShown);
        editor.apply();
    }
}
