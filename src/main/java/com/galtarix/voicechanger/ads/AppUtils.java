/*
 * Static helpers shared by the app's screens. They build and launch intents for store pages,
 * feedback mail, sharing, file viewing and the app's settings page, convert units and durations,
 * and read device state such as density, screen size, network and permissions. getAudioFiles scans
 * one folder, keeps the names that match ClickAction.audioExtensions, and turns each match into a
 * RecordModel through createAudioFile, which reads the duration with MediaMetadataRetriever and
 * the size from the file. The only mutable state is lastClickTime, which every caller of
 * isFastDoubleClick shares. The theme color comes from the number PrefHelper stores, and the two
 * navigation helpers hand off to StartActivity.
 */
package com.galtarix.voicechanger.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.ui.ClickAction;
import com.galtarix.voicechanger.ui.MediaUtils;
import com.galtarix.voicechanger.ui.RecordModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {

    public static void openAppPage(Context context, String link) {
        if (link.contains("https://")) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            context.startActivity(i);
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + link));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + link));
            context.startActivity(i);
        }
    }

    /**
     * Uses the same market-first fallback, here for a publisher search; the web form appends
     * developerID to the PLAY_STORE_DEV_URL string resource.
     */
    public static void openDeveloperPage(Context context, String developerID) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://search?q=pub:" + developerID));
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(context.getString(R.string.PLAY_STORE_DEV_URL) + developerID));
            context.startActivity(i);
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at density
     * 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Prefers an ACTION_SENDTO mailto: intent with the developer address, subject and body encoded
     * into the Uri. If queryIntentActivities finds no app for it, it falls back to a plain-text
     * ACTION_SEND in a chooser, carrying the same three values as extras. The caller must still
     * start the returned intent, as sendFeedback does.
     */
    public static Intent createFeedbackIntent(Context context) {
        String email = context.getString(R.string.EMAIL_DEVELOPER);
        String subject = "FeedBack from Android";
        String content = "Content : ";
        PackageManager manager = context.getPackageManager();
        try {
            manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // Each part goes through Uri.encode, so spaces and the colon in the body cannot break the
        // mailto query string.
        intent.setData(Uri.parse("mailto:"
                + Uri.encode(email) + "?subject="
                + Uri.encode(subject) + "&body="
                + Uri.encode(content)));
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!queryIntentActivities.isEmpty()) {
            return intent;
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            return Intent.createChooser(intent, "send feedback for developer");
        }
    }

    public static void sendFeedback(Context context) {
        context.startActivity(createFeedbackIntent(context));
    }

    /**
     * Formats in the default locale. The pattern must be valid for SimpleDateFormat, or the
     * constructor throws IllegalArgumentException.
     */
    public static String getFormattedDate(String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(new Date());
    }

    /**
     * Maps the stored theme number 1 to 7 to its color resource; any other value gives
     * color_theme_8. With nothing stored, PrefHelper returns 2, so the result is color_theme_2.
     */
    public static int getThemeColorRes(Context context) {
        if (PrefHelper.getThemeColor(context) == 1) {
            return R.color.color_theme_1;
        } else if (PrefHelper.getThemeColor(context) == 2) {
            return R.color.color_theme_2;
        } else if (PrefHelper.getThemeColor(context) == 3) {
            return R.color.color_theme_3;
        } else if (PrefHelper.getThemeColor(context) == 4) {
            return R.color.color_theme_4;
        } else if (PrefHelper.getThemeColor(context) == 5) {
            return R.color.color_theme_5;
        } else if (PrefHelper.getThemeColor(context) == 6) {
            return R.color.color_theme_6;
        } else if (PrefHelper.getThemeColor(context) == 7) {
            return R.color.color_theme_7;
        } else {
            return R.color.color_theme_8;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only direct children of the folder are examined, with no recursion. listFiles returns null
     * for a missing path or a non-directory, so those cases give an empty list.
     */
    public static ArrayList<RecordModel> getAudioFiles(String folderPath) {
        ArrayList<RecordModel> tracks = new ArrayList<>();
        File rootFolder = new File(folderPath);
        File[] files = rootFolder.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                boolean isAudio = false;

                for (String ext : ClickAction.audioExtensions) {
                    // The name is upper-cased before the endsWith test, so entries in
                    // ClickAction.audioExtensions must be upper-case to match; "a.mp3" is tested
                    // as "A.MP3".
                    if (f.getName().toUpperCase().endsWith(ext)) {
                        isAudio = true;
                        break;
                    }
                }

                if (isAudio) {
                    RecordModel file = createAudioFile(f);
                    tracks.add(file);
                }
            }
        }
        return tracks;
    }

    /**
     * title and path are always set. duration becomes the metadata milliseconds formatted by
     * MediaUtils.formatDuration, or "0" when the retriever reports no duration, or "00:00" when
     * setDataSource or the number parse throws.
     */
    public static RecordModel createAudioFile(File f) {
        RecordModel file = new RecordModel();
        file.title = f.getName();
        file.path = f.getPath();

        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(f.getAbsolutePath());

            String dur = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            file.duration = dur;

            if (dur == null) {
                file.duration = "0";
            } else {
                file.duration = MediaUtils.formatDuration(Long.parseLong(dur));
            }

        } catch (Exception e) {
            e.printStackTrace();
            file.duration = "00:00";
        } finally {
            try {
                metaRetriever.release();
            } catch (Exception ignored) {
            }
        }

        // File.length returns 0 for a file that no longer exists, so the size is still formatted
        // rather than failing.
        long size = f.length();
        file.size = MediaUtils.formatFileSize(size);
        return file;
    }

    public static String getTodayDate() {
        // The fixed, zero-padded yyyy-MM-dd form means comparing two such strings as text matches
        // their calendar order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    /**
     * A null active network means no connection. Any exception, such as the SecurityException
     * raised without the network-state permission, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectMgr.getActiveNetworkInfo() != null && connectMgr.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Milliseconds of the last accepted click. It starts at 0, so the first call is always
     * accepted. It is static, so every screen shares one window.
     */
    public static long lastClickTime;

    // True when called again less than a second after the last accepted call.
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A rejected call does not update the time, so the window counts from the last accepted
        // click: calls at 0, 600 and 1100 ms are accepted, rejected and accepted.
        if (timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Any exception thrown by the permission check is reported as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            return false;
        } catch (Exception exception) {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout; the size constants increase, so both LARGE and
        // XLARGE count as a tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Hours appear only when at least 1, and every field is padded to two digits: 3,725,000 ms
     * gives hrs 1, min 2, sec 5, so "01:02:05", while 65,000 ms gives "01:05".
     */
    public static String formatDuration(long duration) {

        int hrs = (int) (duration / (1000 * 60 * 60));
        // The modulo keeps minutes within the hour, because whole hours are printed separately.
        int min = (int) (duration / (1000 * 60)) % 60;
        int sec = (int) (duration / 1000) % 60;
        String time = "";

        if (hrs > 0) {
            if (hrs < 10) {
                time += "0";
                time += hrs;
                time += ":";
            } else {
                time += hrs;
                time += ":";
            }
        }

        if (min < 10) {
            time += "0";
            time += min;
        } else {
            time += min;
        }

        time += ":";

        if (sec < 10) {
            time += "0";
            time += sec;
        } else {
            time += sec;
        }

        return time;
    }

    /**
     * Uses the same layout as formatDuration plus a fourth field of hundredths of a second.
     */
    public static String formatDurationWithMillis(long duration) {

        int hrs = (int) (duration / (1000 * 60 * 60));
        int min = (int) (duration / (1000 * 60)) % 60;
        int sec = (int) (duration / 1000) % 60;
        // Milliseconds are truncated to hundredths: 3,725,456 ms leaves 456, which becomes 45,
        // giving "01:02:05:45".
        int ms = (int) (duration) % 1000 / 10;
        String time = "";

        if (hrs > 0) {
            if (hrs < 10) {
                time += "0";
                time += hrs;
                time += ":";
            } else {
                time += hrs;
                time += ":";
            }
        }

        if (min < 10) {
            time += "0";
            time += min;
        } else {
            time += min;
        }

        time += ":";

        if (sec < 10) {
            time += "0";
            time += sec;
        } else {
            time += sec;
        }

        time += ":";

        if (ms < 10) {
            time += "0";
            time += ms;
        } else {
            time += ms;
        }

        return time;
    }

    public static void logDebug(String s) {
        Log.d("myLog", s);
    }

    /**
     * The Uri another app is given for one of this app's files: a FileProvider content Uri from
     * API 24 on, where a raw file Uri may not leave the app, else the file Uri.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority read from the file_provider string resource must match the
            // FileProvider the app declares, and the file must lie under a path that provider
            // exposes; otherwise getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getString(R.string.file_provider), file);
        }
        return Uri.fromFile(file);
    }

    @SuppressLint("WrongConstant")
    public static void openFile(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getFileUri(activity, file), "*/*");
        activity.startActivity(Intent.createChooser(intent, "Open with..."));
    }

    /**
     * Does nothing below API 21. color is a color resource id resolved by ContextCompat.getColor,
     * not an ARGB value. The translucent-status flag is cleared and the draw-backgrounds flag
     * added because the window paints the status bar color only in that state.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * The gradient spans the measured width of the current text and runs diagonally down to the
     * text size. Call it after setting the text, and again after the text changes, because the
     * width is measured only once. Any exception leaves the paint without the shader.
     */
    public static void applyGradientText(TextView textView) {
        try {
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            Shader textShader = new LinearGradient(0, 0, textWidth, textView.getTextSize(),
                    new int[]{
                            Color.parseColor("#EA24FF"),
                            Color.parseColor("#3761DD"),
                            Color.parseColor("#00E0FF")
                    }, null, Shader.TileMode.CLAMP);
            textView.getPaint().setShader(textShader);
        } catch (Exception ignored) {
        }
    }

    /**
     * The subject is the app label from labelRes, and the link is the store page built from this
     * app's own package name. Any failure, including a missing share target, is silently ignored.
     */
    public static void shareApp(Context context) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                    context.getString(context.getApplicationInfo().labelRes));
            String shareMessage = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, " " + shareMessage);
            context.startActivity(Intent.createChooser(shareIntent, "Share App"));
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it. A native ad is loaded into
     * lnNative while the title and message are filled in.
     */
    public static void showPermissionDialog(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dialog_request_permission, null);
        TextView tvTitle = customView.findViewById(R.id.tvTitleDialogPermission);
        TextView tvMessage = customView.findViewById(R.id.tvMessageDialogPermission);
        TextView tvGoToSetting = customView.findViewById(R.id.tvGoToSettingDialogPermission);
        TextView tvLater = customView.findViewById(R.id.tvLaterDialogPermission);
        LinearLayout lnNative = customView.findViewById(R.id.lnNative);

        AdManager.loadNativeAdSafely(lnNative, activity, true);

        tvTitle.setText(title);
        tvMessage.setText(message);

        builder.setCancelable(false);
        builder.setView(customView);

        // The dialog is created before the listeners so both lambdas can capture it and dismiss
        // it.
        AlertDialog dialog = builder.create();

        tvLater.setOnClickListener(v -> dialog.dismiss());
        // Opens this package's details page in system settings, where the user can grant the
        // permission, then closes the dialog.
        tvGoToSetting.setOnClickListener(v -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Delegates entirely to StartActivity, passing along whether a button triggered the call.
     */
    public static void openStartScreen(Activity activity, boolean isButtonClick) {
        StartActivity.showInterstitialOrFinish(activity, isButtonClick);
    }

    /**
     * Delegates entirely to StartActivity.
     */
    public static void openHomeScreen(Activity activity) {
        StartActivity.showInterstitialIfReady(activity);
    }
}
