/*
 * Static, stateless helpers for the recording screens. They resolve a content URI to a file path
 * and format sizes, dates and durations for display. They also read a file's duration and the
 * device's output sample rate, check for a wired or Bluetooth A2DP headset, and read and write
 * default SharedPreferences values. Each method reads what it needs from the Context passed in.
 * The URI and duration lookups turn any exception into an empty string or zero.
 */
package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class MediaUtils {

    /**
     * Takes the DATA column of the first row. Any exception, such as from a null cursor, a missing
     * column or an empty result, yields an empty string. managedQuery ties the cursor to the
     * activity's lifecycle.
     */
    public static String getPathFromUri(Activity context, Uri contentUri) {
        try {
            Cursor cursor = context.managedQuery(contentUri, new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATA}, null, null, null);
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From 1 MB on is shown in MB, between about 1 KB and 1 MB in KB, and anything else as raw
     * bytes. Examples: 1572864 gives "1.50 MB", 1048576 gives "1.00 MB", 2048 gives "2.00 KB",
     * 500 gives "500.00 Bytes".
     */
    public static String formatFileSize(long size) {
        // 1048576 is 1024 × 1024, so a result of 1.0 is exactly one binary megabyte.
        double megabytes = size / 1048576.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (megabytes >= 1.0d) {
            return decimalFormat.format(megabytes).concat(" MB");
        }
        if (megabytes < 1.0d && megabytes > 0.001d) {
            return decimalFormat.format(megabytes * 1024.0d).concat(" KB");
        }
        // Prints the raw count with two decimals. For example, 0 gives 0.00 Bytes, and 1000 gives
        // 1000.00 Bytes because 1000 / 1048576 is about 0.00095, below 0.001.
        return decimalFormat.format(size).concat(" Bytes");
    }

    public static String formatDate(long millis) {
        // Month abbreviation, two-digit day and four-digit year, in the default locale and time
        // zone. A new formatter is made on each call, so none is shared between threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return simpleDateFormat.format(calendar.getTime());
    }

    public static int getDurationMs(Context context, String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(context, Uri.parse(path));
            // Any exception returns 0, including the one parseInt throws when the file has no
            // duration entry and the string is null.
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release runs on every path, including after a successful return. Its own
                // exceptions are swallowed so they cannot replace the result.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static String formatDuration(long millis) {
        // Minutes are not capped at 60, and seconds are the remainder. For example, 125000 ms
        // gives 02:05 and 3725000 ms gives 62:05.
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static int getSampleRate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Below API 17, or when the device reports no output rate (no audio device), it is 44100.
        String rate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE) : null;
        return Integer.parseInt(rate != null ? rate : "44100");
    }

    public static int getBufferSize() {
        // Fixed value; the device is not queried.
        return 512;
    }

    public static boolean isHeadsetConnected(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    public static void putStringPref(Context ctx, final String key, final String value) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        // commit writes synchronously, blocking the calling thread until the write ends; its
        // success flag is ignored.
        settings.edit().putString ( key, value ).commit ();
    }

    public static void putIntPref(Context ctx, final String key, final int value) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        settings.edit().putInt ( key, value ).commit ();
    }

    public static String getTextPref(Context ctx, final String key) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        // A missing key gives an empty string. A key stored with a non-string value makes
        // getString throw ClassCastException.
        return settings.getString ( key, "" );
    }

    public static String getStringPref(Context ctx, final String key){
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        // Same lookup and empty-string default as getTextPref.
        return settings.getString ( key, "" );
    }

    public static int getIntPref(Context ctx, final String key){
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        // A missing key gives 0, which cannot be told apart from a stored 0.
        return settings.getInt ( key, 0 );
    }
}
