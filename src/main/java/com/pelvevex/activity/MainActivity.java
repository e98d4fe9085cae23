/*
 * Runs the main screen of a voice changer. It plays an audio file through a native effects engine,
 * sends live microphone input through native processing, and saves, shares or installs the
 * processed result as a ringtone, notification or alarm sound. onCreate wires the views and reads
 * the "isRecord" extra to pick one of two modes. The main mode shows a grid of effect presets. The
 * record mode shows a one-column list of saved recordings. ShowListTask fills that grid or list in
 * the background. Later user actions arrive in eventCompleted as String arrays: the first element
 * names the action and the second carries an index, path or file name. Most paths share mFileName
 * (current source), mState (effect index), isRelease (no native player exists) and isMic (live
 * capture running), so a native player must be created through initMediaPlayer before play, pause,
 * seek or effect changes reach it.
 */
package com.pelvevex.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.activity.VipActivity;
import com.galtarix.voicechanger.ads.AdManager;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;
import com.galtarix.voicechanger.ui.ClickAction;
import com.galtarix.voicechanger.ui.ClickFeedback;
import com.galtarix.voicechanger.ui.EffectDialogs;
import com.galtarix.voicechanger.ui.EffectItem;
import com.galtarix.voicechanger.ui.EventHub;
import com.galtarix.voicechanger.ui.FileDialogs;
import com.galtarix.voicechanger.ui.FileUtils;
import com.galtarix.voicechanger.ui.MediaUtils;
import com.galtarix.voicechanger.ui.Navigator;
import com.galtarix.voicechanger.ui.OptionPopup;
import com.galtarix.voicechanger.ui.RecordListAdapter;
import com.galtarix.voicechanger.ui.RecordModel;
import com.galtarix.voicechanger.ui.VoiceModeAdapter;
import com.unity3d.ads.UnityAds;
import com.wooplr.spotlight.SpotlightConfig;
import com.wooplr.spotlight.utils.SpotlightSequence;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity
        implements View.OnClickListener, EventHub.EventListener, View.OnTouchListener, VoiceModeAdapter.UnlockListener {
    /**
     * Static and shared with the progress thread. While it is false the 100 ms poll skips
     * updateSeed. playMedia sets it true; pauseMedia and onCreate set it false.
     */
    public static boolean isPlaying;
    /**
     * The same grid holds either the preset tiles (3 columns, or 5 on tablets) or, on the record
     * page, the saved recordings in one column.
     */
    public GridViewWithHeaderAndFooter lvAMSearch;
    public SeekBar sbMain;
    /**
     * Rebuilt by ShowListTask on every refresh. On the main page, element i is the preset whose
     * sortIndex is i, so positions line up with ClickAction.VOICE_NAMES and with the mState values
     * that getEffect accepts.
     */
    public ArrayList<RecordModel> mdata;
    /**
     * Copied from the "isRecord" intent extra in onCreate. It chooses which list ShowListTask
     * builds, which adapter is attached and where the back button goes.
     */
    public boolean misRecordPage;
    /**
     * Path of the audio that playback, saving and the rename suggestion read. The record modes of
     * clickMIC point it at the bundled recorddefault.wav, and updateSong stores it in the "PATH"
     * preference.
     */
    public String mFileName;
    public ImageView imgOption;
    /**
     * Set true only around the native seek call in onTouch, so a progress poll that lands in that
     * window cannot overwrite the position being set.
     */
    public boolean isOnSeek;
    public VoiceModeAdapter adapter;
    public TextView tvTimeEnd;
    public TextView tvTimeStart;
    /**
     * Created once on the record page; later refreshes hand it new data through setRecords instead
     * of replacing it.
     */
    public RecordListAdapter mRecordVoiceChangerAdapter;
    /**
     * Recording timer label, written by updateTimeRecord and reset by initTimeRecordDefault.
     */
    TextView tvSecondRecord;
    Handler handlerRecord;
    ImageView imgCustomVoice;
    /**
     * Last effect dialog opened from the mic or record buttons; each opening replaces it with a
     * fresh instance.
     */
    EffectDialogs customDialog;
    LinearLayout lnRecording, lnMyAlbum;
    ImageView tvSaveRecord, tvMyAlbum, imgStopRecord;
    RewardedAd videoAd;
    /**
     * Shared by loadVideo and its ad callbacks. Whichever of ad-loaded, load-failed or the 12 s
     * timeout runs first dismisses it; the others see it is no longer showing.
     */
    ProgressDialog progressDialog;
    /**
     * Unlock dialog built by showDialogUnlock. Its button handlers dismiss it through this field,
     * so it always refers to the dialog shown last.
     */
    AlertDialog dialog;
    /**
     * True from startRecordAndPlay until stopRecordAndPlay. While it is set, the mic, record, stop
     * and back controls stop the live session instead of opening anything new.
     */
    private boolean isMic = false;
    private RelativeLayout rlMic, rlRecord, rlFile;
    private LinearLayout llAMOption;
    /**
     * Full path of the file being renamed. ACTION_RENAME stores it and the later
     * ACTION_RENAME_CONFIRM event reads it, so a confirm without a prior rename has no folder to
     * work from.
     */
    private String mName;
    /**
     * True when no native player exists. releaseMusic sets it; initMediaPlayer clears it after
     * building a player. Pause, seek and the back button check it before touching native playback.
     */
    private boolean isRelease;
    /**
     * mDuration is the last playback position in seek bar units. mState is the selected effect
     * index used by getEffect and saveFile; 0 is the default preset.
     */
    private int mDuration, mState;
    private ImageView imgPlayMain;
    private OptionPopup quickTool;
    private TextView tvMic, tvRecord, tvPath;
    private CountDownTimer countDownTimer;
    private ImageView imgAMFav;
    // timer record
    long timeRecord = 0;
    /**
     * Reschedules itself on handlerRecord after every tick until removeCallbacks is called with
     * this same instance. The shown time is the tick count times 10, not a clock reading.
     */
    Runnable updateTimeRecord = new Runnable() {
        @Override
        public void run() {
            try {
                timeRecord++;
                // Example: timeRecord 250 becomes 2500 ms before formatting.
                tvSecondRecord.setText(AppUtils.formatDurationWithMillis(timeRecord * 10));
                // Run this every 10ms
                handlerRecord.postDelayed(this, 10);
                AppUtils.logDebug(timeRecord + " ----------");
            } catch (Exception ignored) {
            }

        }
    };
    /**
     * Background poller from startPlayProgressUpdater; onDestroy interrupts it to end its loop.
     */
    Thread updateThread;
    // reward ad
    boolean isShowVideoSuccess = false;

    static {
        // Loads the native library in the class initializer, so it is present before any native
        // method of this class runs.
        try {
            System.loadLibrary("SuperpoweredExample");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the options popup shown from imgOption. Option IDs 1 to 6 are fixed, and onItemClick
     * maps them to actions.
     */
    private void actionTool() {
        quickTool = new OptionPopup(this, 1);

        quickTool.addOption(new EffectItem(1, getString(R.string.save_record),
                getResources().getDrawable(R.drawable.ic_download_voice)));
        quickTool.addOption(new EffectItem(2, getString(R.string.my_album),
                getResources().getDrawable(R.drawable.ic_record_list)));
        quickTool.addOption(
                new EffectItem(3, getString(R.string.share), getResources().getDrawable(R.drawable.ic_shareapp)));
        quickTool.addOption(new EffectItem(4, getString(R.string.set_ringtone),
                getResources().getDrawable(R.drawable.ic_ringtone)));
        quickTool.addOption(new EffectItem(5, getString(R.string.set_notification),
                getResources().getDrawable(R.drawable.ic_notification)));
        quickTool.addOption(new EffectItem(6, getString(R.string.set_alarm),
                getResources().getDrawable(R.drawable.ic_alarm)));

        quickTool.setItemClickListener(new OptionPopup.OnItemClickListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(OptionPopup popup, int position, int opID) {
                // IDs 3 to 6 call saveFile with states 2 to 5, one lower than the option ID. Those
                // states pick the RENAME2 to RENAME5 save dialogs, whose result later shares the
                // file or sets it as ringtone, notification or alarm.
                switch (opID) {
                    case 1:
                        try {
                            // save to file
                            saveFile(1, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        try {
                            // open my album
                            openMyAlbum();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        try {
                            saveFile(2, "");
                            // This toast appears as soon as the name dialog opens; the follow-up
                            // action runs only after the dialog reports back and SaveFileTask
                            // finishes.
                            Toast.makeText(MainActivity.this, R.string.save_file_before_acting,
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            saveFile(3, "");
                            Toast.makeText(MainActivity.this, R.string.save_file_before_acting,
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5:
                        try {
                            saveFile(4, "");
                            Toast.makeText(MainActivity.this, R.string.save_file_before_acting,
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 6:
                        try {
                            saveFile(5, "");
                            Toast.makeText(MainActivity.this, R.string.save_file_before_acting,
                                    Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }

    @SuppressLint("InlinedApi")
    private void clickMIC(int i, String str) {
        // Both recording modes first switch the source back to the bundled default wav and refresh
        // its name and duration, so the recording target name is derived from that file.
        if (i == 2 || i == 4) {
            try {
                mFileName = getFilesDir().getAbsolutePath() + "/VoiceChanger/" + "recorddefault.wav";
                // update lai ten bai hat
                updateSong();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isMic) {
            try {
                stopRecordAndPlay(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                startRecordAndPlay(i, mFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles file actions from the album dialogs. data[0] is a ClickAction constant and data[1]
     * is a path, except for RENAME_CONFIRM, where it is the new bare file name.
     */
    private void handleFileAction(String[] data) {

        if (data[0].equals(ClickAction.ACTION_DELETE)) {
            //delete
            try {
                // Removes the path and everything below it, then rebuilds the list so the deleted
                // entry disappears.
                FileUtils.deleteRecursive(new File(data[1]));
                new ShowListTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals(ClickAction.ACTION_OPEN)) {
            //open
            try {
                AppUtils.openFile(this, data[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals(ClickAction.ACTION_PROPERTIES)) {
            //properties
            try {
                FileDialogs.showPropertiesDialog(this, AppUtils.createAudioFile(new File(data[1])));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals(ClickAction.ACTION_SHARE)) {
            //share
            try {
                // Shares through a content URI and grants read permission, so the receiving app
                // can open the file.
                Uri uri = AppUtils.getFileUri(this, new File(data[1]));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("audio/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_sound_file)));

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else if (data[0].equals(ClickAction.ACTION_RENAME)) {
            //rename
            try {
                // The first half of a two-step rename: keep the full path, then open a name dialog
                // prefilled with the current file name.
                mName = data[1];
                saveFile(100, new File(data[1]).getName());
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals(ClickAction.ACTION_RENAME_CONFIRM)) {

            //rename confirm
            try {
                // The new name goes into the old file's folder. Example: mName
                // "/d/VoiceChanger/a.wav" and data[1] "b" give "/d/VoiceChanger/b.wav". The
                // extension check is case-insensitive, so "b.WAV" is kept unchanged.
                String fullName = mName.substring(0, mName.lastIndexOf("/")) + "/" + data[1];
                if (!fullName.toLowerCase().endsWith(".wav")) {
                    fullName += ".wav";
                }
                FileUtils.renameFile(new File(mName), new File(fullName));
                new ShowListTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Makes sure the app's VoiceChanger folder and its bundled recorddefault.wav exist. The asset
     * is copied only when the file is missing, so an existing copy is never overwritten.
     */
    private void initFiles() {
        String path = getFilesDir().getAbsolutePath();
        File rootfile = new File(path + "/VoiceChanger/");
        if (!rootfile.exists()) {
            try {
                rootfile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // copy raw file
        String pathfile = rootfile.getPath();
        // default file
        rootfile = new File(pathfile + "/recorddefault.wav");
        if (!rootfile.exists()) {
            try {
                FileUtils.copyAsset(getApplicationContext(), "recorddefault.wav", pathfile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Chooses the startup source for the main page in priority order: a file passed in the intent
     * data (kept only if it exists on disk), then the saved "PATH" preference, then the bundled
     * default. It then shows that file's name and duration.
     */
    private void initMain() {

        // init home
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            try {
                File file = new File(data.getPath());
                if (file.exists()) {
                    MediaUtils.putStringPref(getApplicationContext(), "PATH", file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a first run or a cleared preference, so mFileName is never read from an empty
        // preference.
        if (MediaUtils.getStringPref(getApplicationContext(), "PATH").equals("")) {
            try {
                String path = getFilesDir().getAbsolutePath();
                MediaUtils.putStringPref(getApplicationContext(), "PATH",
                        path + "/VoiceChanger/recorddefault.wav");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFileName = MediaUtils.getStringPref(getApplicationContext(), "PATH");

        tvPath.setOnClickListener(this);

        ClickFeedback.attachFeedback(tvPath);

        // Underlined to show that tapping the file name opens the audio picker.
        tvPath.setPaintFlags(tvPath.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        showWFMain();

    }

    @SuppressLint("WrongConstant")
    private void initRecord() {

        if (MediaUtils.getStringPref(getApplicationContext(), "RECORD_PATH").equals("")) {
            try {
                String path = ClickAction.RECORD_ROOT;
                MediaUtils.putStringPref(getApplicationContext(), "RECORD_PATH",
                        path + "/VoiceChanger/recorddefault.wav");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mFileName = MediaUtils.getTextPref(getApplicationContext(), "RECORD_PATH");
        llAMOption.setVisibility(View.GONE);
        lvAMSearch.setNumColumns(1);
        try {
            File file = new File(mFileName);
            tvPath.setText(file.getName());
        } catch (Exception ignored) {
        }
        lnMyAlbum.setVisibility(View.GONE);
        lnRecording.setVisibility(View.GONE);
        tvPath.setVisibility(View.VISIBLE);
        imgCustomVoice.setVisibility(View.GONE);
        // Stops any running recording timer so no tick keeps updating the hidden label.
        if (handlerRecord != null) {
            handlerRecord.removeCallbacks(updateTimeRecord);
        }
    }

    /**
     * Resets the recording timer to zero. The Handler is created once and bound to the looper of
     * the calling thread, which is the main thread when onCreate calls it.
     */
    private void initTimeRecordDefault() {
        timeRecord = 0;
        if (handlerRecord == null) handlerRecord = new Handler();
        tvSecondRecord.setText(R.string._00_00);
    }

    /**
     * Shows the six-step first-run tutorial over the main controls in the order they are added.
     * The 1 s delay lets the target views finish layout before they are highlighted.
     */
    private void initTutorialSpotlight() {
        try {
            final SpotlightConfig config = new SpotlightConfig();
            config.setDismissOnTouch(true);
            config.setDismissOnBackpress(true);
            config.setHeadingTvColor(Color.parseColor("#DFDEEF"));
            config.setSubHeadingTvColor(Color.parseColor("#DFDEEF"));
            config.setLineAndArcColor(Color.parseColor("#DFDEEF"));
            config.setMaskColor(Color.parseColor("#CD000000"));
            config.setHeadingTvSize(28);
            config.setSubHeadingTvSize(25);
            config.setPerformClick(false);
            config.setShowTargetArc(true);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpotlightSequence.getInstance(MainActivity.this, config)
                            .addSpotlight(rlMic, getString(R.string.tut_title_1),
                                    getString(R.string.tut_message_1), "step1")
                            .addSpotlight(rlRecord, getString(R.string.tut_title_2),
                                    getString(R.string.tut_message_2), "step2")
                            .addSpotlight(rlFile, getString(R.string.tut_title_3),
                                    getString(R.string.tut_message_3), "step3")
                            .addSpotlight(tvMyAlbum, getString(R.string.tut_title_4),
                                    getString(R.string.tut_message_4), "step4")
                            .addSpotlight(imgPlayMain, getString(R.string.tut_title_5),
                                    getString(R.string.tut_message_5), "step5")
                            .addSpotlight(tvSaveRecord, getString(R.string.tut_title_6),
                                    getString(R.string.tut_message_6), "step6")
                            .startSequence();
                }
            }, 1000);

        } catch (Exception ignored) {
        }

    }

    /**
     * Unlocks a locked voice through a rewarded video. It starts loading the ad and shows a
     * blocking progress dialog at the same time. If loading succeeds, the ad is shown at once and
     * the voice unlocks on dismissal only if a reward was earned. If loading fails, it tries a
     * Unity Ads video instead, or shows a failure toast. Without a network connection it only
     * shows a toast.
     */
    private void loadVideo(RecordModel item) {
        try {
            isShowVideoSuccess = false;
            if (AppUtils.isNetworkConnected(this)) {
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoAd = rewardedAd;
                        videoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AppUtils.logDebug("onAdDismissedFullScreenContent");
                                super.onAdDismissedFullScreenContent();
                                // Dismissal also fires when the user closes the ad early, so the
                                // reward flag decides whether playVoice runs.
                                if (isShowVideoSuccess) {
                                    playVoice(item);
                                }
                                // Clears the shared reward flag two seconds after the ad closes,
                                // so it does not stay set for later screens.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            StartActivity.rewardEarned = false;
                                        } catch (Exception e) {
                                        }
                                    }
                                }, 2000);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AppUtils.logDebug("onAdFailedToShowFullScreenContent");
                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression() {
                                AppUtils.logDebug("onAdImpression");
                                super.onAdImpression();
                            }
                        });
                        // show video
                        videoAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                AppUtils.logDebug("onUserEarnedReward");
                                isShowVideoSuccess = true;
                                //unlock
                                EventTracker.onVideoViewed(MainActivity.this);
                                EventTracker.logTap(MainActivity.this, "Main", "showVideoUnlockAdmob");
                                PrefHelper.isTimeBetweenAdsElapsed(MainActivity.this);
                                StartActivity.rewardEarned = true;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // In this fallback, the voice unlocks and plays as soon as the Unity
                            // Ads video is asked to show, without waiting for a completion
                            // callback.
                            if (UnityAds.isInitialized()) {
                                if (UnityAds.isReady(getString(R.string.VIDEO_UNI))) {
                                    UnityAds.show(MainActivity.this, getString(R.string.VIDEO_UNI));
                                    isShowVideoSuccess = true;
                                    playVoice(item);
                                    EventTracker.onVideoViewed(MainActivity.this);
                                    EventTracker.logTap(MainActivity.this, "MAIN", "showVideoUnlockUnity");
                                } else {
                                    Toast.makeText(MainActivity.this,
                                            getString(R.string.load_video_fail), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.load_video_fail),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                RewardedAd.load(this, getString(R.string.VIDEO_G), adRequest, adLoadCallback);
                //ProgressDialog
                try {
                    try {
                        // Falls back to the plain constructor if the themed one throws.
                        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
                    } catch (Exception e) {
                        progressDialog = new ProgressDialog(this);
                    }
                    progressDialog.setIcon(R.drawable.icon);
                    progressDialog.setTitle(R.string.feature_unlock);
                    progressDialog.setMessage(getString(R.string.wait_video));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Timeout of 12000 ms. If the dialog is still showing, neither load callback has
                // arrived, so it is closed with a failure toast. A load that arrives later can
                // still show the ad.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, R.string.load_video_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 12000);
            } else {
                Toast.makeText(this, R.string.check_connect_internet, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the native player before handing off to the navigator, so audio does not keep playing
     * behind the new screen.
     */
    private void openPath() {
        try {
            releaseMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start activity
        Navigator.openMainActivity(this, true);
    }

    /**
     * Starts playback with the current effect. On the main page it first refreshes the grid so the
     * tile at mState looks selected. Then initMediaPlayer creates the native player or only
     * updates its effect values, and the UI switches to the playing state before native play is
     * requested.
     */
    private void playMedia() {
        try {
            if (!misRecordPage) {
                // set selected
                try {
                    adapter.setItems(mdata, mState);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // chinh sua lai hieu ung lai
            // load data
            initMediaPlayer();

            imgPlayMain.setImageResource(R.drawable.ic_pause);
            isPlaying = true;
            if (adapter != null) {
                adapter.updateSelection(true);
            }

            onPlayPause(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches to a new mFileName. releaseMusic must run before playMedia: it sets isRelease, so
     * initMediaPlayer builds a player for the new path. Without it, ChangeState would only change
     * the effect on the old file.
     */
    private void refreshSong() {
        try {
            File file = new File(mFileName);
            tvPath.setText(file.getName());
        } catch (Exception ignored) {
        }
        updateTime(MediaUtils.getDurationMs(getApplicationContext(), mFileName));
        releaseMusic();
        playMedia();

    }

    /**
     * Tears down native playback at most once; isRelease makes extra calls do nothing. It also
     * resets the effect to the default index 0 and rewinds the seek bar.
     */
    private void releaseMusic() {
        if (!isRelease) {
            mState = 0;
            pauseMedia();
            release();
            sbMain.setProgress(0);
            isRelease = true;
        }
    }

    /**
     * After 500 ms, commits an empty back-stack transaction and then refreshes the file name and
     * duration. The delay lets a picked or recorded file settle first. If the commit throws, such
     * as after state is saved, the seek bar gets a tiny max and updateSong still runs.
     */
    private void showWFMain() {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    ft.commit();

                } catch (Exception e2) {
                    sbMain.setMax(3);
                    sbMain.setMinimumHeight(3);
                }

                updateSong();

            }
        }, 500);
    }

    @SuppressLint("WrongConstant")
    private void startRecordAndPlay(int i, String str) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (i == 2 || i == 1) {    //mic
            try {
                tvMic.setText(R.string.off_mic);
                tvMic.setTextColor(getResources().getColor(R.color.yellow));
            } catch (Exception e) {
            }
        }

        if (i == 2 || i == 4) {    //record
            try {
                String path = getFilesDir().getAbsolutePath();
                String recordedPath = path + "/VoiceChanger/" + "recorded";
                try {
                    imgOption.setVisibility(View.INVISIBLE);
                    // hide album list
                    lvAMSearch.setVisibility(View.GONE);
                    imgCustomVoice.setVisibility(View.GONE);
                    // hien timer len
                    tvRecord.setText(R.string.off_rec);
                    lnRecording.setVisibility(View.VISIBLE);
                    lnMyAlbum.setVisibility(View.GONE);
                    tvPath.setVisibility(View.GONE);
                    initTimeRecordDefault();
                    handlerRecord.postDelayed(updateTimeRecord, 0);
                } catch (Exception e) {
                }

            } catch (Exception e) {
            }
        }

        // Set before the native call so a stop request can reach StopDomain even if the start
        // fails partway.
        isMic = true;
        int outSampleRate = MediaUtils.getSampleRate(getApplicationContext());
        int buffersize = MediaUtils.getBufferSize();
        // Removes every ".wav" in the path, so "/d/recorddefault.wav" becomes "/d/recorddefault"
        // as the base target name.
        String targetFilePath = str.replace(".wav", "");
        float echoAmount = MediaUtils.getIntPref(getApplicationContext(), "Reverb") / 100.0f;
        float echoSampleRate = MediaUtils.getIntPref(getApplicationContext(), "Echo") / 100.0f;
        float vocalLevel = MediaUtils.getIntPref(getApplicationContext(), "Volume");
        float voiceLow = MediaUtils.getIntPref(getApplicationContext(), "low") / 10.0f;
        float voiceMid = MediaUtils.getIntPref(getApplicationContext(), "mid") / 10.0f;
        float voiceHigh = MediaUtils.getIntPref(getApplicationContext(), "high") / 10.0f;
        // Centres the 0-100 volume preference on zero. Pref 30 gives (30-50)/5 = -4, pref 50 gives
        // 0, and pref 80 gives 80/5-10 = 6, so the range maps to -10..10.
        if (vocalLevel <= 50) {
            vocalLevel = (vocalLevel - 50) / 5.0f;
        } else {
            vocalLevel /= 5.0f;
            vocalLevel -= 10.0f;
        }
        // Maps each band (preference divided by 10) so the midpoint 5 gives 1. Pref 80 gives 8/5 =
        // 1.6, and pref 20 gives 2-5+1 = -2, so the lower half goes negative.
        if (voiceLow >= 5) {
            voiceLow /= 5.0f;
        } else {
            voiceLow = (voiceLow - 5) + 1;
        }
        if (voiceMid >= 5) {
            voiceMid /= 5.0f;
        } else {
            voiceMid = (voiceMid - 5) + 1;
        }
        if (voiceHigh >= 5) {
            voiceHigh /= 5.0f;
        } else {
            voiceHigh = (voiceHigh - 5) + 1;
        }
        FrequencyDomain(outSampleRate, buffersize, i, echoAmount, echoSampleRate, vocalLevel, voiceLow, voiceMid,
                voiceHigh, targetFilePath, getFilesDir().getAbsolutePath() + "/VoiceChanger/" + "tempassa");
    }

    @SuppressLint("SetTextI18n")
    private void updateTime(int duration) {

        int timeEnd = duration / 1000;
        String min = String.valueOf(timeEnd / 60);
        String sec = String.valueOf(timeEnd % 60);
        if (min.length() == 1) {
            try {
                min = "0" + min;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (sec.length() == 1) {
            try {
                sec = "0" + sec;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tvTimeEnd.setText(min + ":" + sec);

    }

    @Override
    public void onResume() {
        // Registers this screen as the single EventHub receiver each time it returns to the front,
        // so dialog results reach the visible activity.
        EventHub.listener = this;
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops playback, navigates and then opens the home screen, in that order.
     */
    public void openMyAlbum() {
        // open my album
        openPath();
        // open home screen
        AppUtils.openHomeScreen(this);
    }

    /**
     * Stores mFileName as the "PATH" preference, so initMain restores it next time, then shows its
     * name and duration.
     */
    public void updateSong() {
        MediaUtils.putStringPref(getApplicationContext(), "PATH", mFileName);
        try {
            File file = new File(mFileName);
            tvPath.setText(file.getName());
        } catch (Exception ignored) {
        }
        updateTime(MediaUtils.getDurationMs(getApplicationContext(), mFileName));

    }

    @Override
    @SuppressLint("WrongConstant")
    public void eventCompleted(Object obj) {
        String[] data = (String[]) obj;
        if (data[0].equals("MIC")) {
            try {
                // 1 la mic
                try {
                    if (data[1].equals("MIC")) {
                        // Microphone-only monitoring needs a headset; without one it shows a toast
                        // and returns without starting anything.
                        if (!MediaUtils.isHeadsetConnected(getApplicationContext())) {
                            try {
                                Toast.makeText(this, R.string.plug_headphone, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        } else {
                            try {
                                clickMIC(1, mFileName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (data[1].equals("RECORD")) {
                        try {
                            // The 30 minute limit starts for every recording attempt. Recording
                            // runs in mode 2 with a headset and mode 4 without one.
                            countDownTimer.start();
                            if (MediaUtils.isHeadsetConnected(getApplicationContext())) {
                                try {
                                    clickMIC(2, mFileName);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    clickMIC(4, mFileName);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        } else if (data[0].equals("RENAME")) {
            try {
                // Each RENAME tag becomes the SaveFileTask state with the same number (RENAME
                // gives 1, RENAME5 gives 5). ".wav" is always appended, so "a.wav" entered by the
                // user becomes "a.wav.wav".
                data[1] = data[1] + ".wav";
                new SaveFileTask(data[1], 1).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("RENAME2")) {
            try {
                data[1] = data[1] + ".wav";
                new SaveFileTask(data[1], 2).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("RENAME3")) {
            try {
                data[1] = data[1] + ".wav";
                new SaveFileTask(data[1], 3).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("RENAME4")) {
            try {
                data[1] = data[1] + ".wav";
                new SaveFileTask(data[1], 4).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("RENAME5")) {
            try {
                data[1] = data[1] + ".wav";
                new SaveFileTask(data[1], 5).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("VoiceChanger")) {
            // play song
            try {
                // load data
                playMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("ClickItem")) {
            try {
                // The last preset index is the custom voice. It opens the tuning dialog, and
                // playback starts at once with the custom values already saved.
                mState = Integer.parseInt(data[1]);
                if (mState == ClickAction.VOICE_NAMES.length - 1) {
                    showDialogCustomVoice();
                }
                playMedia();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (data[0].equals("ClickRecord")) {
            try {
                // filename
                mFileName = data[1];
                // update lai ten bai hat
                refreshSong();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // file actions from the album dialogs
            try {
                // Any other tag is treated as a file action from the album dialogs.
                handleFileAction(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets the seek bar range to 100 below the given value, e.g. 5000 gives a max of 4900.
     */
    public void getDuration(int i) {
        this.sbMain.setMax(i - 100);
    }

    /**
     * Returns seven values in the order ChangeState and SuperpoweredExample take them: tempo,
     * pitch, echo, reverb, flanger, gate, volume. Defaults are 1, 0, 1, 0, 1, 1, 1. Index 0 and
     * any index without a case keep the defaults, and the last index reads the custom preferences
     * instead.
     */
    public float[] getEffect(int i) {
        float[] effects = new float[7];
        if (i == ClickAction.VOICE_NAMES.length - 1) {
            return getCustomEffect();
        }
        // Neutral preset: tempo 1, pitch 0, echo 1, reverb 0, flanger 1, gate 1, volume 1. Each
        // case below overrides only the slots it names.
        effects[6] = 1.0f;
        effects[5] = 1.0f;
        effects[4] = 1.0f;
        effects[2] = 1.0f;
        effects[0] = 1.0f;
        effects[3] = 0.0f;
        effects[1] = 0.0f;
        switch (i) {    // default
            case 1:
                // phu nu
                effects[1] = 10.0f;
                break;
            case 2:
                // bass
                effects[1] = -8.0f;
                break;
            case 3:
                // chip munk
                effects[0] = 1.5f;
                break;
            case 4:
                // chipmunk giong
                effects[0] = 0.5f;
                break;
            case 5:
                // doi lap
                effects[3] = 0.85f;
                effects[0] = 1.01f;
                effects[1] = 0.01f;
                break;
            case 6:
                // robot nu
                effects[3] = 0.0f;
                effects[1] = 12.0f;
                effects[0] = 1.5f;
                break;
            case 7:
                // robot nam
                effects[3] = 0.0f;
                effects[1] = -10.0f;
                effects[0] = 0.5f;
                break;
            case 8:
                // loi nhanh
                effects[3] = 0.75f;
                effects[0] = 0.75f;
                effects[1] = 6.0f;
                break;
            case 9:
                // loi chom
                effects[3] = 0.0f;
                effects[1] = 7.0f;
                break;
            case 10:
                effects[3] = 0.0f;
                effects[0] = 1f;
                effects[6] = 2f;
                break;
            case 11:
                effects[3] = 0.0f;
                effects[6] = 0.3f;
                break;
            case 12:
                effects[3] = 0.0f;
                effects[0] = 2.5f;
                effects[1] = 10.0f;
                break;
            case 13:
                effects[3] = 0.75f;
                effects[0] = 0.7f;
                effects[1] = -12.0f;
                effects[6] = 1.3f;
                break;
            case 14:
                effects[3] = 0f;
                effects[0] = 1f;
                effects[6] = 1.3f;
                break;
            case 15:
                //old
                effects[3] = 0f;
                break;
            case 16:
                // Echo
                effects[3] = 0.0f;
                effects[2] = 1.3f;
                effects[4] = 0f;
                effects[5] = 0f;
                break;
            case 17:
                //Gate Flanger
                effects[2] = 0.0f;
                effects[3] = 0.0f;
                effects[4] = 1;
                effects[5] = 0f;
                break;
            case 18:
                //Gate Echo
                effects[3] = 0.0f;
                effects[4] = 0f;
                effects[2] = 0f;
                effects[5] = 1.3f;
                break;

        }
        return effects;

    }

    /**
     * Applies the effect for mState. With a live player it only pushes new values through
     * ChangeState. Otherwise it builds a player for mFileName at the device sample rate and buffer
     * size, and clears isRelease only if that call returns.
     */
    public void initMediaPlayer() {
        float[] effects = this.getEffect(mState);

        if (!isRelease) {
            ChangeState(effects[0], effects[1], effects[2], effects[3], effects[4], effects[5], effects[6], mState);
        } else {
            try {
                SuperpoweredExample(MediaUtils.getSampleRate(getApplicationContext()),
                        MediaUtils.getBufferSize(), mFileName, effects[0], effects[1], effects[2], effects[3], effects[4], effects[5], effects[6], mState);
                isRelease = false;
            } catch (Exception e) {
                try {
                    ChangeState(effects[0], effects[1], effects[2], effects[3], effects[4], effects[5], effects[6], mState);
                } catch (Exception ee) {
                    ChangeState(effects[0], effects[1], effects[2], effects[3], effects[4], effects[5], effects[6], mState);
                }
            }
        }
    }

    /**
     * Updates the stored position, the seek bar and the elapsed-time label together from one
     * position value.
     */
    public void javaDefineString(int i) {
        mDuration = i;
        sbMain.setProgress(mDuration);
        tvTimeStart.setText(AppUtils.formatDuration(mDuration));
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    String path = MediaUtils.getPathFromUri(this, uri);
                    mFileName = path;
                    // When the path lookup returns an empty string, the raw URI path is used
                    // instead.
                    if (path.equals("")) {
                        try {
                            mFileName = uri.getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (AssertionError assertionError) {

                        }
                    }

                    // A new file always starts on the default effect. The player was released
                    // before the picker opened, so playMedia builds a new player for the picked
                    // path.
                    mState = 0; // default
                    showWFMain();
                    // load data
                    playMedia();

                } catch (AssertionError e) {
                    e.printStackTrace();
                }

            }

        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reads productId from the purchase JSON, then restarts the main screen and
                    // closes this one. Malformed JSON shows a failure toast.
                    JSONObject jo = new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA"));
                    String sku = jo.getString("productId");
                    Toast.makeText(getApplicationContext(), "done!", Toast.LENGTH_LONG).show();

                    Navigator.openMainActivity(this, false);
                    finish();

                } catch (JSONException e) {
                    try {
                        Toast.makeText(getApplicationContext(), "Failed purchase!", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Failed!", Toast.LENGTH_LONG).show();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (misRecordPage) {
            releaseMusic();
            AppUtils.openStartScreen(this, true);

        } else {

            if (!isRelease) {
                releaseMusic();
                // Alert a message
                Toast.makeText(this, R.string.stop_voice, Toast.LENGTH_SHORT).show();
            } else {
                if (isMic) {
                    stopRecordAndPlay(2); // record
                    // Alert a message
                    Toast.makeText(this, R.string.stop_voice, Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.openStartScreen(this, true);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        if (rlMic == v) {
            try {
                // While a live session runs, this button stops it instead of opening the effect
                // dialog.
                if (isMic) {
                    try {
                        stopRecordAndPlay(1); // mic
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // show tools to choice effect //seting voice
                AppUtils.openHomeScreen(this);
                // The effect dialog opens 300 ms after the home-screen call. The tag passed in
                // tells which button opened it.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customDialog = new EffectDialogs();
                        customDialog.setListener(MainActivity.this);
                        customDialog.showVoiceEffectDialog(MainActivity.this, "MIC");
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (rlRecord == v) {
            try {
                if (isMic) {
                    try {
                        stopRecordAndPlay(2); // record
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // show tools to choice effect //seting voice
                AppUtils.openHomeScreen(this);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customDialog = new EffectDialogs();
                        customDialog.setListener(MainActivity.this);
                        customDialog.showVoiceEffectDialog(MainActivity.this, "RECORD");
                    }
                }, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (rlFile == v) {

            try {
                // select file
                try {
                    // Releases the player before picking a new file, so onActivityResult can
                    // create a fresh one.
                    if (!isRelease) {
                        try {
                            releaseMusic();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception ignored) {
                }
                Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Gallery");
                startActivityForResult(intent, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgOption == v) {
            //action tools
            try {
                quickTool.showAt(v);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

        } else if (imgPlayMain == v) {

            try {
                // The play button toggles on the shared isPlaying flag.
                if (isPlaying) {
                    try {
                        pauseMedia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        playMedia();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (imgAMFav == v) {
            // myHome
            try {
                AppUtils.openStartScreen(this, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tvPath == v) {
            // select file
            try {
                if (!isRelease) {
                    releaseMusic();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), "Gallery");
            startActivityForResult(intent, 1000);

        } else if (tvMyAlbum == v) {
            try {
                openMyAlbum();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (tvSaveRecord == v) {
            try {
                saveFile(1, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imgStopRecord == v) {
            // Stopping with mode 2 also refreshes the file name and duration afterwards.
            if (isMic) {
                try {
                    stopRecordAndPlay(2); // record
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        else if (imgCustomVoice == v) {
            // show voice effect dialog
            EventHub.dispatch(new String[]{"ClickItem", "" + (ClickAction.VOICE_NAMES.length - 1)});

            EventTracker.logTap(MainActivity.this, "Main", "customVoice");
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. Views are found before actionTool and the init methods use them.
        // initFiles runs before initMain, so the default wav exists before its duration is read.
        // The count-down timer and flags are set before the list task and progress thread start,
        // and initMain's delayed showWFMain runs after all of this.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Keeps the screen on while this activity is visible, so long recordings or playback do
        // not end on a screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // check package name
        if (!getPackageName().equals(getPackageName())) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // set status bar color
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            AppUtils.setStatusBarColor(this, R.color.status_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdManager.loadBannerAd(findViewById(R.id.lnNative), this, true);
        // recording layout
        tvSecondRecord = findViewById(R.id.tvSecondTimeRecord);
        initTimeRecordDefault();
        imgCustomVoice = findViewById(R.id.imgCustomVoice);
        tvMyAlbum = findViewById(R.id.tvMyAlbumMain);
        tvSaveRecord = findViewById(R.id.tvSaveRecordMain);
        imgStopRecord = findViewById(R.id.imgStopRecordMain);
        lnRecording = findViewById(R.id.lnRecordingMain);
        lnMyAlbum = findViewById(R.id.lnMyAlbumMain);
        // set listener
        tvMyAlbum.setOnClickListener(this);
        tvSaveRecord.setOnClickListener(this);
        imgStopRecord.setOnClickListener(this);
        imgCustomVoice.setOnClickListener(this);
        lnMyAlbum.setVisibility(View.VISIBLE);
        lnRecording.setVisibility(View.GONE);
        // On first creation handlerRecord was just made by initTimeRecordDefault, so this only
        // clears any pending timer ticks.
        if (handlerRecord != null) {
            handlerRecord.removeCallbacks(updateTimeRecord);
        }
        // sub layout
        lvAMSearch = findViewById(R.id.lvAMSearch);
        //init adapter
        int numberColumn = AppUtils.isTablet(this) ? 5 : 3;

        lvAMSearch.setNumColumns(numberColumn);

        imgAMFav = findViewById(R.id.imgAMFav);

        tvMic = findViewById(R.id.tvMic);
        tvRecord = findViewById(R.id.tvRecord);

        tvPath = findViewById(R.id.tvpath);

        imgOption = findViewById(R.id.imgOption);

        imgPlayMain = findViewById(R.id.imgPlayMain);

        rlMic = findViewById(R.id.rlMic);
        llAMOption = findViewById(R.id.llAMOption);

        rlRecord = findViewById(R.id.rlRecord);

        rlFile = findViewById(R.id.rlFile);

        tvTimeEnd = findViewById(R.id.tvTimeEnd);
        tvTimeStart = findViewById(R.id.tvTimeStart);

        sbMain = findViewById(R.id.sbMain);

        imgAMFav.setOnClickListener(this);

        rlMic.setOnClickListener(this);

        rlRecord.setOnClickListener(this);

        rlFile.setOnClickListener(this);

        imgOption.setOnClickListener(this);

        imgPlayMain.setOnClickListener(this);

        sbMain.setOnTouchListener(this);
        // highlight
        ClickFeedback.attachFeedback(imgAMFav);
        ClickFeedback.attachFeedback(rlMic);
        ClickFeedback.attachFeedback(rlRecord);
        ClickFeedback.attachFeedback(rlFile);
        ClickFeedback.attachFeedback(imgOption);
        ClickFeedback.attachFeedback(imgPlayMain);
        //action bar
        actionTool();

        // copy file to folder
        initFiles();

        misRecordPage = getIntent().getBooleanExtra("isRecord", false);
        if (misRecordPage) {
            // play recorded
            try {
                initRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                initMain();
                // The spotlight tutorial runs once; the flag is stored right after scheduling it.
                if (!PrefHelper.isIntroShown(this)) {
                    initTutorialSpotlight();
                    PrefHelper.setIntroShown(this, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 1800000 ms is 30 minutes with 1 ms ticks. onFinish stops the live session when the limit
        // is reached.
        countDownTimer = new MyCountDownTimer(1800000, 1);
        isPlaying = false;
        if (adapter != null) {
            adapter.updateSelection(false);
        }
        isOnSeek = false;
        // No native player exists yet, so the first play goes through SuperpoweredExample.
        isRelease = true;
        mDuration = 0;
        mState = 0;
        new ShowListTask().execute();
        startPlayProgressUpdater();
    }

    @Override
    public void onDestroy() {
        releaseMusic();
        updateThread.interrupt();
        if (handlerRecord != null) {
            handlerRecord.removeCallbacks(updateTimeRecord);
        }
        if (isMic) {
            countDownTimer.cancel();
            StopDomain();
        }
        if (EventHub.listener == this) {
            EventHub.listener = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v == this.sbMain) {
            if (!isRelease) {
                try {
                    isOnSeek = true;
                    mDuration = this.sbMain.getProgress();
                    onSeed(this.sbMain.getProgress());
                    isOnSeek = false;
                } catch (NoSuchMethodError noSuchMethodError) {
                    noSuchMethodError.printStackTrace();
                } catch (NullPointerException nullPointerException) {
                    nullPointerException.printStackTrace();
                } catch (IllegalStateException illegalStateException) {
                    illegalStateException.printStackTrace();
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Always updates the button and flags. It calls into native code only while a player exists,
     * so it is safe to call after release.
     */
    public void pauseMedia() {
        imgPlayMain.setImageResource(R.drawable.ic_start);
        isPlaying = false;
        if (adapter != null) {
            adapter.updateSelection(false);
        }
        if (!isRelease) {
            onPlayPause(false);
        }
    }

    /**
     * Saves the voice's sortIndex as unlocked, then dispatches the same ClickItem event as a tile
     * tap, so it is selected and played.
     */
    void playVoice(RecordModel item) {
        PrefHelper.addUnlockedVoice(MainActivity.this, item.sortIndex + "");
        String[] data = new String[]{"ClickItem", item.sortIndex + ""};
        EventHub.dispatch(data);
    }

    /**
     * Reads the custom-voice sliders and maps them to engine values in the getEffect order. Tempo
     * is pref/5, then values above 10 drop by 10 and the rest divide by 10: pref 50 gives 1.0 and
     * pref 75 gives 5. Pitch is pref/4-12.5, so 0..100 covers -12.5..12.5 with 50 giving 0. Reverb
     * is pref/100.
     */
    public float[] getCustomEffect() {
        float[] effects = new float[]{MediaUtils.getIntPref(getApplicationContext(), "sbTempo") / 5,
                MediaUtils.getIntPref(getApplicationContext(), "sbPitch") / 4f - 12.5f,
                MediaUtils.getIntPref(getApplicationContext(), "sbEcho") / 10.0f,
                MediaUtils.getIntPref(getApplicationContext(), "sbReverb") / 100.0f,
                MediaUtils.getIntPref(getApplicationContext(), "sbFlanger") / 10.0f,
                MediaUtils.getIntPref(getApplicationContext(), "sbGate") / 10.0f,
                MediaUtils.getIntPref(getApplicationContext(), "sbVolume") / 10.0f};
        // sbVolume
        if (effects[6] > 5) {
            // Volume is pref/10. Above 5 it rises one unit per step, otherwise it scales down:
            // pref 80 gives 4, pref 50 gives 1.0 and pref 20 gives 0.4.
            effects[6] = 1 + (effects[6] - 5);
        } else {
            effects[6] = effects[6] / 5.0f;
        }
        // sbTempo
        if (effects[0] > 10) {
            effects[0] = effects[0] - 10;
        } else {
            effects[0] = effects[0] / 10.0f;
        }
        // sbEcho

        if (effects[2] < 5) {
            // Echo, flanger and gate use the same curve with the midpoint 5 mapped to 1: pref 30
            // gives 0.6 and pref 70 gives 3.
            effects[2] = effects[2] / 5.0f;
        } else {
            effects[2] = 1 + (effects[2] - 5);
        }

        // sbFlanger

        if (effects[4] < 5) {
            effects[4] = effects[4] / 5.0f;
        } else {
            effects[4] = 1 + (effects[4] - 5);
        }
        // sbGate
        if (effects[5] < 5) {
            effects[5] = effects[5] / 5.0f;
        } else {
            effects[5] = 1 + (effects[5] - 5);
        }
        return effects;
    }

    /**
     * Opens the name dialog for a save. State 1 suggests "<base>_<voice
     * name>_<yyyy-MM-dd_HH-mm-ss>"; a name without a dot gets no underscore before the voice name.
     * States 2 to 5 suggest fixed names, and 100 prefills the current name for a rename. The tag
     * passed to the dialog decides which eventCompleted branch handles the result.
     */
    public void saveFile(int state, String fileName) {

        // base name without extension
        File file = new File(mFileName);
        String pathdir;
        String extension;
        if (file.getName().contains(".")) {
            pathdir = file.getName().substring(0, file.getName().lastIndexOf('.')) + "_";
        } else {
            pathdir = file.getName();
        }
        if (mState >= 0) {
            pathdir = pathdir + ClickAction.VOICE_NAMES[mState];
        }
        extension = pathdir + "_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());

        EffectDialogs customDialog = new EffectDialogs();
        customDialog.setListener(MainActivity.this);
        if (state == 1) {
            customDialog.showSaveDialog(this, "RENAME", "FILE NAME", "", extension);
        } else if (state == 2) {
            customDialog.showSaveDialog(this, "RENAME2", "FILE NAME", "", "share_sound");
        } else if (state == 3) {
            customDialog.showSaveDialog(this, "RENAME3", "FILE NAME", "", "phone_sound");
        } else if (state == 4) {
            customDialog.showSaveDialog(this, "RENAME4", "FILE NAME", "", "noti_sound");
        } else if (state == 5) {
            customDialog.showSaveDialog(this, "RENAME5", "FILE NAME", "", "alarm_sound");
        } else if (state == 100) {
            customDialog.showSaveDialog(this, ClickAction.ACTION_RENAME_CONFIRM, "FILE NAME", "", fileName);
        }

    }

    /**
     * Installs the saved file as a system sound: state 3 for ringtone, 4 for notification, 5 for
     * alarm. It deletes any MediaStore row for the same path, inserts a new row with only the
     * matching flag set, copies the file bytes into the new entry and makes it the default for
     * that type. Any failure ends in the failure toast.
     */
    public void setSound(String path, int state) {
        try {
            // Find original
            AppUtils.logDebug("set ringtone 1");
            // Picks the audio collection URI that matches where the path lives; the insert below
            // goes into that collection.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
            String selection = "_data=?";
            AppUtils.logDebug("set ringtone 2");
            try {
                // Removing the old row first keeps repeated saves to the same path from leaving
                // duplicate entries; a failed delete is only logged.
                getContentResolver().delete(uri, selection, new String[]{path});
            } catch (Exception e) {
                AppUtils.logDebug("delete ringtone error: " + e.getLocalizedMessage());
            }

            AppUtils.logDebug("set ringtone 2.5");
            // insert
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
            values.put(MediaStore.Audio.Media.ARTIST, "VoiceChangerSound");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            int type = RingtoneManager.TYPE_RINGTONE;
            AppUtils.logDebug("set ringtone 3");
            switch (state) {
                case 3:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    type = RingtoneManager.TYPE_RINGTONE;
                    break;
                case 4:
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    type = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case 5:
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    type = RingtoneManager.TYPE_ALARM;
                    break;
            }
            AppUtils.logDebug("set ringtone 4");
            Uri ringtoneUri = getContentResolver().insert(uri, values);
            // Both streams close even if the copy fails. The loop stops when read returns -1 at
            // end of file.
            try (InputStream in = new FileInputStream(path); OutputStream out = getContentResolver().openOutputStream(ringtoneUri)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, type, ringtoneUri);
            AppUtils.logDebug("set ringtone 5");
            Toast.makeText(MainActivity.this, R.string.set_song_success, Toast.LENGTH_SHORT).show();
        } catch (Exception ee) {
            AppUtils.logDebug("set ringtone error: " + ee.getLocalizedMessage());
            Toast.makeText(MainActivity.this, R.string.set_song_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the home screen, then shows the custom voice dialog 300 ms later, the same pattern as
     * the mic and record buttons.
     */
    void showDialogCustomVoice() {
        AppUtils.openHomeScreen(this);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EffectDialogs customDialog = new EffectDialogs();
                customDialog.setListener(MainActivity.this);
                customDialog.showCustomEffectDialog(MainActivity.this);
            }
        }, 300);

    }

    /**
     * Offers two ways to unlock the voice: a rewarded video through loadVideo, or the VIP screen.
     * Each button, including cancel, closes the dialog stored in the dialog field.
     */
    void showDialogUnlock(RecordModel item) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_unlock, null);
        TextView tvTitleUnlock = dialogView.findViewById(R.id.tvTitleUnlock);
        TextView tvContent = dialogView.findViewById(R.id.tvContentUnlock);
        TextView tvCancel = dialogView.findViewById(R.id.tvCancelUnlock);
        LinearLayout lnPremium = dialogView.findViewById(R.id.lnPremiumUnlock);
        LinearLayout lnWatchVideo = dialogView.findViewById(R.id.lnWatchVideoUnlock);

        tvTitleUnlock.setText(getString(R.string.lock_voice_title));
        tvContent.setText(getString(R.string.lock_voice_message));

        lnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logTap(MainActivity.this, "Main", "unlockByVideo");
                loadVideo(item);
                dialog.dismiss();
            }
        });
        lnPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logTap(MainActivity.this, "Main", "unlockByVip");
                startActivity(new Intent(MainActivity.this, VipActivity.class));
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public void showUnlockDialog(RecordModel item) {
        showDialogUnlock(item);
    }

    /**
     * Polls playback on a background thread every 100 ms and posts updateSeed to the UI thread
     * while playing and not seeking. An interrupt during sleep throws and clears the flag, so the
     * break is what ends the loop.
     */
    public void startPlayProgressUpdater() {
        updateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!updateThread.isInterrupted()) {
                    try {
                        Thread.sleep(100);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isOnSeek || !isPlaying) {
                                    return;
                                }

                                updateSeed();
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        updateThread.start();
    }

    @SuppressLint("WrongConstant")
    public void stopRecordAndPlay(int i) {
        if (isMic) {
            try {
                releaseMusic();
                sbMain.setProgress(0);
                lvAMSearch.setVisibility(View.VISIBLE);
                imgCustomVoice.setVisibility(View.VISIBLE);
                imgPlayMain.setVisibility(View.VISIBLE);
                sbMain.setVisibility(View.VISIBLE);
                imgOption.setVisibility(View.VISIBLE);
                countDownTimer.cancel();

                Toast.makeText(this, R.string.turn_off, Toast.LENGTH_LONG).show();
                tvMic.setText(R.string.mic);
                tvRecord.setText(R.string.record);

                isMic = false;
                tvTimeEnd.setText("00:00");
                tvTimeStart.setText("00:00");
                lnRecording.setVisibility(View.GONE);
                lnMyAlbum.setVisibility(View.VISIBLE);
                tvPath.setVisibility(View.VISIBLE);
                if (handlerRecord != null) {
                    handlerRecord.removeCallbacks(updateTimeRecord);
                }
                StopDomain();

                if (i == 2) {
                    // updateSong
                    showWFMain();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    // C++
    private native void ChangeState(float tempo, float pitch, float echo, float reverb, float flanger, float gate,
                                    float volume, float state);

    /**
     * Starts native live processing with the mode, echo, volume and band values mapped in
     * startRecordAndPlay, writing under targetFilePath with tempFilePath as scratch space.
     */
    private native void FrequencyDomain(int outSampleRate, int bufferSize, int mode, float echoAmount,
                                        float echoSampleRate, float vocalLevel, float voiceLow, float voiceMid,
                                        float voiceHigh, String targetFilePath, String tempFilePath);

    private native short[] GetBuffer();

    /**
     * Stops the capture started by FrequencyDomain; called from stopRecordAndPlay and onDestroy.
     */
    private native void StopDomain();

    /**
     * Creates the native player for path with the seven effect values; initMediaPlayer calls it
     * only while isRelease is true.
     */
    private native void SuperpoweredExample(int sampleRate, int bufferSize, String path, float tempo, float pitch,
                                            float echo, float reverb, float flanger, float gate, float volume,
                                            float state);

    /**
     * Starts or pauses native playback; only called while a player exists.
     */
    private native void onPlayPause(boolean play);

    /**
     * Moves native playback to a seek bar position.
     */
    private native void onSeed(int position);

    private native void release();

    /**
     * Renders sourcePath with the current effect into targetPath. SaveFileTask calls it off the UI
     * thread.
     */
    public native void SaveRecord(String sourcePath, String targetPath);

    /**
     * Native position update called from the UI thread by the progress poll.
     */
    public native void updateSeed();
    // end C++

    private class ShowListTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            imgOption.setEnabled(false);
            imgOption.setImageResource(R.drawable.progress_bg);
            // load anim
            AnimationDrawable frameAnimation = (AnimationDrawable) imgOption.getDrawable();
            frameAnimation.start();
            mdata = new ArrayList<>();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The record page lists audio files from the VoiceChanger folder under
            // ClickAction.RECORD_ROOT; the main page builds one model per preset name.
            if (misRecordPage) {
                mdata = AppUtils.getAudioFiles(ClickAction.RECORD_ROOT
                        + "/VoiceChanger/");
            } else {
                for (int i = 0; i < ClickAction.VOICE_NAMES.length; i++) {
                    RecordModel recordModel = new RecordModel();
                    recordModel.sortIndex = i;
                    recordModel.locked = false;
                    // init locked list voice id
                    if (i == 3 || i == 4 || i == 5
                            || i == 9 || i == 10 || i == 11
                            || i == 15 || i == 16 || i == 17) {
                        recordModel.locked = true;
                    }
                    recordModel.isRecord = false;
                    recordModel.detail = "";
                    recordModel.id = ClickAction.VOICE_IDS[i];
                    recordModel.title = ClickAction.VOICE_NAMES[i];
                    mdata.add(recordModel);
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            imgOption.setEnabled(true);
            imgOption.setImageResource(R.drawable.ic_option_2);

            if (!misRecordPage) {
                // init adapter
                adapter = new VoiceModeAdapter(MainActivity.this, mdata);
                adapter.setListener(MainActivity.this);
                lvAMSearch.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                // Keeps the first record adapter and swaps in new data afterwards, so the list
                // object stays attached to the grid.
                if (mRecordVoiceChangerAdapter == null) {
                    mRecordVoiceChangerAdapter = new RecordListAdapter(MainActivity.this, mdata);
                    lvAMSearch.setAdapter(mRecordVoiceChangerAdapter);
                } else {
                    mRecordVoiceChangerAdapter.setRecords(mdata);

                }

            }
        }
    }

    /**
     * Renders mFileName with the current effect to a .wav in the app's VoiceChanger folder, then
     * finishes the action chosen by state: 1 only saves, 2 shares, and 3 to 5 install a ringtone,
     * notification or alarm sound.
     */
    private class SaveFileTask extends AsyncTask<Void, String, String> {

        String fileName = "";
        int state = 1;

        public SaveFileTask(String name, int state) {
            fileName = name;
            this.state = state;
        }

        @Override
        public void onPreExecute() {
            imgOption.setEnabled(false);
            imgOption.setImageResource(R.drawable.progress_bg);
            // load anim
            AnimationDrawable frameAnimation = (AnimationDrawable) imgOption.getDrawable();
            frameAnimation.start();
        }

        @Override
        public String doInBackground(Void... voids) {
            String path = getFilesDir().getAbsolutePath();
            String targetPath = path + "/VoiceChanger/" + fileName;
            // Runs on the background thread, so the native render does not block the UI.
            SaveRecord(mFileName, targetPath);
            return targetPath;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String path) {
            String strReturn = getString(R.string.save_file_in);
            Toast.makeText(MainActivity.this, strReturn + path, Toast.LENGTH_LONG).show();

            imgOption.setEnabled(true);
            imgOption.setImageResource(R.drawable.ic_option_2);
            // update list
            if (state == 1) {
                if (misRecordPage) {
                    // update list
                    try {
                        new ShowListTask().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (state == 2) {
                // share after save
                try {
                    Uri uri = AppUtils.getFileUri(MainActivity.this, new File(path));

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_sound_file)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == 3) {
                // set ringtone
                setSound(path, state);
            } else if (state == 4) {
                // set noti
                setSound(path, state);
            } else if (state == 5) {
                // set alarm
                setSound(path, state);
            }
        }
    }

    /**
     * Counts elapsed time for the 30 minute recording limit.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            // on complete
            stopRecordAndPlay(0);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            String sec = "";
            String min = "";

            // Elapsed seconds come from the fixed 1800000 ms start, e.g. 1,675,000 ms remaining
            // gives 125 s, then "02" and "05" after padding.
            long elapsedSeconds = (1800000 - millisUntilFinished) / 1000;
            min = String.valueOf(elapsedSeconds / 60);
            sec = String.valueOf(elapsedSeconds % 60);

            // With one-digit minutes both parts are padded; with two or more digits only the
            // seconds are padded.
            if (min.length() == 1) {
                try {
                    min = "0" + min;
                } catch (Exception e) {
                    min = "";
                    e.printStackTrace();
                }
                if (sec.length() == 1) {
                    try {
                        sec = "0" + sec;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String timlast = min + ":" + sec;
                if (timlast.equals(tvTimeEnd.getText().toString())) {
                    try {
                        tvTimeEnd.setText(timlast);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (sec.length() == 1) {
                    try {
                        sec = "0" + sec;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String timlast2 = min + ":" + sec;
                if (timlast2.equals(tvTimeEnd.getText().toString())) {

                }

            }

        }
    }


}
