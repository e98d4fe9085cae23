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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@SuppressLint("SimpleDateFormat")
public class MediaUtils {

    /**
     * Returns "" on any failure, such as a null cursor, a missing column or an empty result.
     */
    public static String getPathFromUri(Activity context, Uri contentUri) {
        try {
            Cursor managedQuery = context.managedQuery(contentUri, new String[]{"_data", "_data"}, null, null, null);
            int columnIndexOrThrow = managedQuery.getColumnIndexOrThrow("_data");
            managedQuery.moveToFirst();
            return managedQuery.getString(columnIndexOrThrow);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * From 1 MB on is shown in MB, between about 1 KB and 1 MB in KB, and anything else as raw
     * bytes. Examples: 1572864 gives "1.50 MB", 1048576 gives "1.00 MB", 2048 gives "2.00 KB",
     * 500 gives "500.00 Bytes".
     */
    public static String formatFileSize(long j) {
        double d = ((double) j) / 1048576.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (d >= 1.0d) {
            return decimalFormat.format(d).concat(" MB");
        }
        if (d < 1.0d && d > 0.001d) {
            return decimalFormat.format(d * 1024.0d).concat(" KB");
        }
        return decimalFormat.format(j).concat(" Bytes");
    }

    /**
     * Formats in the default time zone, with month names from the default locale.
     */
    public static String formatDate(long milisec) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(milisec);
        return simpleDateFormat.format(instance.getTime());
    }

    /**
     * Returns 0 if the source cannot be opened, or if the extracted value is missing or not
     * numeric.
     */
    public static int getDurationMs(Context context, String str) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            Uri parse = Uri.parse(str);
            mediaMetadataRetriever.setDataSource(context, parse);
            return Integer.parseInt(mediaMetadataRetriever.extractMetadata(9));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Minutes do not wrap at 60. Example: 125000 ms gives "02:05", and 3700000 ms gives "61:40".
     */
    public static String formatDuration(long millis) {
        return String.format("%02d:%02d", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))});
    }

    public static int getSampleRate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        // Below API 17, or when the device reports no output rate (no audio device), it is 44100.
        String rate = Build.VERSION.SDK_INT >= 17 ? audioManager.getProperty("android.media.property.OUTPUT_SAMPLE_RATE") : null;
        return Integer.parseInt(rate != null ? rate : "44100");
    }

    public static int getBufferSize() {
        String str = "512";
        return Integer.parseInt(str);
    }

    public static boolean isHeadsetConnected(Context ctx) {
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    public static void putStringPref(Context ctx, final String key, final String value) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        // commit() writes synchronously on the calling thread.
        settings.edit().putString ( key, value ).commit ();
    }

    public static void putIntPref(Context ctx, final String key, final int value) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        settings.edit().putInt ( key, value ).commit ();
    }

    /**
     * Returns "" when the key is absent, exactly as getStringPref does. getIntPref returns 0 when
     * its key is absent.
     */
    public static String getTextPref(Context ctx, final String key) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        return settings.getString ( key, "" );
    }

    public static String getStringPref(Context ctx, final String key){
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        return settings.getString ( key, "" );
    }

    public static int getIntPref(Context ctx, final String key){
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( ctx );
        return settings.getInt ( key, 0 );
    }
}
