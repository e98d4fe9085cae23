/*
 * Robolectric tests that reach MainActivity through StartActivity's creation or album entry, then
 * work its voice grid, player seek bar, save, rename and share dialogs, recording dialog, file
 * picking and purchase result, and check the WAV files written under the app's VoiceChanger
 * folder. Activities are built only through startActivity and start, which record their
 * controllers so tearDown can take each one down. Static state the screens share is reset before
 * every test, and click clears the double-click timestamp. AsyncTasks run inline, and idle
 * advances the paused main looper, so most effects can be asserted right after a click.
 * Thread.sleep lets wall-clock time pass where progress or recording time depends on it.
 */
package com.pelvevex.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.activity.StartActivity;
import com.galtarix.voicechanger.activity.VipActivity;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.ui.ClickAction;
import com.galtarix.voicechanger.ui.EventHub;
import com.galtarix.voicechanger.ui.MediaUtils;
import com.galtarix.voicechanger.ui.RecordListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/**
 * The voice screen's jobs, each reached from the start screen, and the audio engine's
 * rules seen through the screen. The microphone stand-in delivers the WAV that
 * VOICECHANGER_MIC_WAV names: surefire sets it to recorddefault.wav unless the variable is set.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A path relative to the working directory. This is the source for the default recording and
     * for every expected sample count.
     */
    private static final File ASSET = new File("src/main/assets/recorddefault.wav");
    private static final int LEN_MS = 2000; // the asset: 88200 mono frames at 44100 Hz

    /**
     * Every activity controller a test creates, so tearDown can pause, stop and destroy them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private Application app;
    /**
     * The folder where saved, shared, renamed and recorded files are expected.
     */
    private File dir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "VoiceChanger");
        // These statics survive between tests in the same JVM, so each test starts with no ad, no
        // reward, nothing playing and no EventHub listener.
        StartActivity.interstitialAd = null;
        StartActivity.rewardEarned = false;
        MainActivity.isPlaying = false;
        EventHub.listener = null;
        // AsyncTask work runs synchronously on the thread that executes it, so saves and file
        // lists are done by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots statically: the last test's files folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Granted up front so recording is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            try {
                // A controller whose activity already finished or was destroyed during the test
                // can throw here. Ignoring that lets the remaining controllers still be cleaned
                // up.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
    }

    // ---- jobs ----

    @Test
    public void voiceGridListsTwentyVoicesLockedUnlessUnlockedOrVip() {
        MainActivity m = openCreation();
        assertEquals(20, m.adapter.getCount());
        for (int i = 0; i < 20; i++) {
            // Voices 3–5, 9–11 and 15–17 carry the lock icon. The other eleven of the twenty are
            // open.
            boolean locked = Arrays.asList(3, 4, 5, 9, 10, 11, 15, 16, 17).contains(i);
            assertEquals("voice " + i, locked, lock(m, i));
            assertEquals(ClickAction.VOICE_NAMES[i], text(item(m, i), R.id.tvInstall));
        }
        // item() inflates a fresh view each time, so the stored unlock shows at once. Only voice 4
        // opens, and 3 stays locked.
        PrefHelper.addUnlockedVoice(app, "4");
        assertFalse(lock(m, 4));
        assertTrue(lock(m, 3));
        // Turning this flag on removes the lock from voices not unlocked one by one, checked here
        // with voice 3.
        PrefHelper.setFlagTwo(app, true);
        assertFalse(lock(m, 3));
    }

    @Test
    public void tappingVoicePlaysWithLengthProgressPauseAndSeek() throws Exception {
        MainActivity m = openCreation();
        click(item(m, 1).findViewById(R.id.maun));
        // The bar's max is the clip length minus 100 ms: 2000 − 100 = 1900.
        assertEquals(LEN_MS - 100, m.sbMain.getMax());
        assertTrue(MainActivity.isPlaying);
        assertEquals(R.drawable.ic_pause, iconRes(m));
        Thread.sleep(300);
        // Sleeping lets playback time pass. idle(0) then runs whatever main-thread progress update
        // is due.
        idle(0);
        assertTrue(m.sbMain.getProgress() > 0);

        View play = m.findViewById(R.id.imgPlayMain);
        // A press inside the view dims it to 0.3 alpha. ACTION_CANCEL restores 1 without counting
        // as a click.
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(100);
        assertEquals(0.3f, play.getAlpha(), 0.01f); // pressed
        play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        idle(100);
        assertEquals(1f, play.getAlpha(), 0.01f);
        // Clicking while playing pauses playback and switches the icon back to ic_start.
        click(play);
        assertFalse(MainActivity.isPlaying);
        assertEquals(R.drawable.ic_start, iconRes(m));
        m.updateSeed();
        int paused = m.sbMain.getProgress();
        Thread.sleep(200);
        // Two reads 200 ms apart give the same progress, so a paused player does not advance the
        // bar.
        m.updateSeed();
        assertEquals(paused, m.sbMain.getProgress());

        m.sbMain.setProgress(1500);
        // A touch ending on the bar hands the position set just before to the player. updateSeed
        // then reads back 1500, which shows as "00:01" because 1500 ms truncates to whole seconds.
        m.sbMain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        m.updateSeed();
        assertEquals(1500, m.sbMain.getProgress());
        assertEquals("00:01", text(m.getWindow().getDecorView(), R.id.tvTimeStart));
    }

    @Test
    public void customVoiceDialogStoresSlidersAndPlaysWithThem() throws Exception {
        MainActivity m = openCreation();
        click(m.findViewById(R.id.imgCustomVoice));
        idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        // Layout check: the tempo slider spans at least half the dialog's width.
        assertTrue(d.findViewById(R.id.sbTempo).getWidth() >= d.getWindow().getDecorView().getWidth() / 2);
        ((SeekBar) d.findViewById(R.id.sbTempo)).setProgress(100); // tempo 10
        // The raw slider progress is stored under "sbTempo", and the label shows it over 100. The
        // pitch slider was not touched and keeps 50.
        assertEquals(100, MediaUtils.getIntPref(app, "sbTempo"));
        assertEquals("100/100", text(d.getWindow().getDecorView(), R.id.tvTempo));
        assertEquals(50, MediaUtils.getIntPref(app, "sbPitch"));
        Thread.sleep(250);
        m.updateSeed();
        // At tempo 10 the 2000 ms clip lasts about 200 ms, less than the 250 ms slept, so the bar
        // sits at its max.
        assertEquals(m.sbMain.getMax(), m.sbMain.getProgress()); // the 2 s played through at 10x
    }

    @Test
    public void lockedVoiceUnlocksByVideoForGoodAndPremiumOpensVip() {
        MainActivity m = openCreation();
        // Voice 3 is locked, so tapping it opens the unlock dialog instead of playing.
        click(item(m, 3).findViewById(R.id.maun));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lnWatchVideoUnlock));
        idle(0);
        // The stored unlock list wraps each voice number in hyphens, so "-3-" matches voice 3 and
        // not, say, 13.
        assertTrue(PrefHelper.getUnlockedVoice(app).contains("-3-"));
        assertFalse(lock(m, 3));
        assertEquals(View.VISIBLE, item(m, 3).findViewById(R.id.imgCheck).getVisibility());
        // After the unlock the voice is selected (check mark shown) and starts playing.
        assertTrue(MainActivity.isPlaying);

        click(item(m, 4).findViewById(R.id.maun));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lnPremiumUnlock));
        // The premium choice only opens VipActivity. Voice 4 stays locked.
        assertEquals(VipActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock(m, 4));
    }

    @Test
    public void saveOffersDefaultNameFallsBackWhenEmptiedAndShareUsesFileProvider() throws Exception {
        MainActivity m = openCreation();
        click(item(m, 2).findViewById(R.id.maun)); // Bass
        click(m.findViewById(R.id.tvSaveRecordMain));
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent);
        // The offered name starts with the source file's base name, then the voice name, then a
        // suffix.
        String offered = name.getText().toString();
        assertTrue(offered, offered.startsWith("recorddefault_Bass_"));
        // With the field emptied, OK falls back to the offered name, and ".wav" is appended.
        name.setText("");
        confirm();
        File saved = new File(dir, offered + ".wav");
        assertTrue(saved.exists());
        // Bass keeps the frame count but changes the samples.
        assertEquals(frames(ASSET), frames(saved));
        assertFalse(Arrays.equals(pcm(ASSET), pcm(saved)));

        click(m.imgOption);
        ViewGroup tracks = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
        click(tracks.getChildAt(2)); // Share
        confirm(); // "share_sound"
        // Sharing goes through a chooser wrapping ACTION_SEND. The stream URI's authority is the
        // app's file_provider string, and the file is written to the folder before sharing.
        Intent send = chosen(m, Intent.ACTION_SEND);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(m.getString(R.string.file_provider), uri.getAuthority());
        assertTrue(new File(dir, "share_sound.wav").exists());
    }

    @Test
    public void myAlbumListsPlaysOpensDeletesRenamesSharesAndShowsProperties() throws Exception {
        dir.mkdirs();
        Files.copy(ASSET.toPath(), new File(dir, "a.wav").toPath());
        MainActivity m = openAlbum();
        // The album lists a.wav plus one other entry.
        assertEquals(2, m.mRecordVoiceChangerAdapter.getCount());
        View row = row(m, "a.wav");
        // tvDate shows the size and tvSize the duration. The copy is 44 + 88200 × 2 = 176444
        // bytes, and 176444 / 1024 = 172.31 KB.
        assertEquals("172.31 KB", text(row, R.id.tvDate));
        assertEquals("00:02", text(row, R.id.tvSize));
        // Tapping a row makes it the current file: its name shows as the path, and it plays with
        // max 2000 − 100.
        click(row);
        assertEquals("a.wav", text(m.getWindow().getDecorView(), R.id.tvpath));
        assertEquals(LEN_MS - 100, m.sbMain.getMax());
        assertTrue(MainActivity.isPlaying);

        click(options(m, "a.wav").findViewById(R.id.tvProperties));
        View properties = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("172.31 KB", text(properties, R.id.tvSize));
        assertEquals("Duration: 00:02", text(properties, R.id.tvDetail));
        for (int id : new int[]{R.id.tvTitle, R.id.tvDetail, R.id.tvType, R.id.tvPath, R.id.tvSize,
                R.id.tvCreated, R.id.tvModified, R.id.tvOK}) {
            View v = properties.findViewById(id);
            // Every field of the properties dialog must be laid out with a non-zero size.
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
        }
        click(options(m, "a.wav").findViewById(R.id.tvOpenWith));
        Intent view = chosen(m, Intent.ACTION_VIEW);
        assertEquals(m.getString(R.string.file_provider), view.getData().getAuthority());
        // Open-with passes a content URI with read permission granted, so the receiving app can
        // open the private file.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        click(options(m, "a.wav").findViewById(R.id.tvShare));
        Uri uri = chosen(m, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(m.getString(R.string.file_provider), uri.getAuthority());

        click(options(m, "a.wav").findViewById(R.id.tvRename));
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent);
        // The rename field starts with the full name, extension included. Entering "b" yields
        // b.wav, so the extension is added back, and a.wav is gone.
        assertEquals("a.wav", name.getText().toString());
        name.setText("b");
        confirm();
        assertTrue(new File(dir, "b.wav").exists());
        assertFalse(new File(dir, "a.wav").exists());
        click(options(m, "b.wav").findViewById(R.id.tvDelete));
        idle(0);
        assertFalse(new File(dir, "b.wav").exists());
        // Deleting removes both the file and its row, so the count drops from 2 to 1.
        assertEquals(1, m.mRecordVoiceChangerAdapter.getCount());
    }

    @Test
    public void recordDialogSetsMicEffectsAndRecordingBecomesCurrentFile() throws Exception {
        dir.mkdirs();
        File mine = new File(dir, "mine.wav");
        Files.copy(ASSET.toPath(), mine.toPath());
        MediaUtils.putStringPref(app, "PATH", mine.getPath()); // chosen in an earlier session
        MainActivity m = openCreation();

        click(m.findViewById(R.id.rlMic));
        idle(300);
        // With no headset, this option in the mic dialog only shows the plug_headphone toast.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rlSingMic));
        assertEquals(m.getString(R.string.plug_headphone), ShadowToast.getTextOfLatestToast());

        startRecording(m, d -> ((SeekBar) d.findViewById(R.id.sbVolume)).setProgress(0));
        // The volume slider set to 0 is stored as "Volume". "low" was not touched and keeps 50.
        assertEquals(0, MediaUtils.getIntPref(app, "Volume"));
        assertEquals(50, MediaUtils.getIntPref(app, "low"));
        assertEquals(View.VISIBLE, m.findViewById(R.id.lnRecordingMain).getVisibility());
        Thread.sleep(400);
        idle(500);
        // Real time spent recording must move the timer off "00:00".
        assertNotEquals("00:00", text(m.getWindow().getDecorView(), R.id.tvSecondTimeRecord));
        click(m.findViewById(R.id.imgStopRecordMain));
        idle(500);

        File rec = new File(dir, "recorddefault.wav");
        // The recording is saved as recorddefault.wav and becomes the current file. mine.wav, the
        // previous current file, is left unchanged.
        assertEquals(rec.getPath(), MediaUtils.getStringPref(app, "PATH"));
        assertEquals("recorddefault.wav", text(m.getWindow().getDecorView(), R.id.tvpath));
        assertArrayEquals(pcm(ASSET), pcm(mine));
        // The input is read the way the recorder receives it: mixed to mono and resampled to 44100
        // Hz.
        double[] in = mic(new File(System.getenv("VOICECHANGER_MIC_WAV")));
        short[] out = pcm(rec);
        // At least 0.4 s was kept: 44100 × 4 / 10 = 17640 samples.
        assertTrue(out.length > 44100 * 4 / 10);
        for (int i = 0; i < Math.min(out.length, in.length); i++) { // vocal level -10 dB
            // Each recorded sample must equal the input sample times 0.31623, within one unit.
            assertEquals(in[i] * 0.31623, out[i], 1.0);
        }
        click(m.findViewById(R.id.imgPlayMain));
        // Max follows the recorded length. For 44100 samples it would be 1000 − 100 = 900.
        assertEquals((int) (out.length * 1000.0 / 44100) - 100, m.sbMain.getMax());
    }

    @Test
    public void pickedOrViewedFileBecomesCurrentAndPlays() throws Exception {
        // 44100 frames at 44100 Hz is 1000 ms, so the max is 900 and the end label reads "00:01".
        File picked = wav(new File(app.getCacheDir(), "picked.wav"), 44100);
        MainActivity m = openCreation();
        pick(m, picked);
        assertEquals(1000 - 100, m.sbMain.getMax());
        assertTrue(MainActivity.isPlaying);
        idle(500);
        assertEquals("picked.wav", text(m.getWindow().getDecorView(), R.id.tvpath));
        assertEquals("00:01", text(m.getWindow().getDecorView(), R.id.tvTimeEnd));

        File viewed = wav(new File(app.getCacheDir(), "viewed.wav"), 22050);
        // A VIEW intent with a file URI makes that file current without the picker. 22050 frames
        // is 500 ms, giving a max of 400 once play is pressed.
        MainActivity v = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(viewed)));
        idle(500);
        assertEquals(viewed.getPath(), v.mFileName);
        assertEquals("viewed.wav", text(v.getWindow().getDecorView(), R.id.tvpath));
        click(v.findViewById(R.id.imgPlayMain));
        assertEquals(500 - 100, v.sbMain.getMax());
        assertTrue(MainActivity.isPlaying);
    }

    @Test
    public void ringtoneNotificationAlarmAndPurchaseResult() throws Exception {
        MainActivity m = openCreation();
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] names = {"phone_sound", "noti_sound", "alarm_sound"};
        for (int s = 3; s <= 5; s++) {
            click(m.imgOption);
            ViewGroup tracks = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tracks);
            // Popup children 3, 4 and 5 save phone_sound, noti_sound and alarm_sound in the folder
            // and install them as the matching default. The default URI must read back the saved
            // file's bytes.
            click(tracks.getChildAt(s)); // Set as ringtone, notification, alarm
            confirm();
            Uri sound = RingtoneManager.getActualDefaultRingtoneUri(m, types[s - 3]);
            try (InputStream in = m.getContentResolver().openInputStream(sound)) {
                assertArrayEquals(Files.readAllBytes(new File(dir, names[s - 3] + ".wav").toPath()), in.readAllBytes());
            }
            assertEquals(m.getString(R.string.set_song_success), ShadowToast.getTextOfLatestToast());
        }

        // Request code 1001: a cancelled result only shows "Failed!".
        m.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
        m.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"vip\"}"));
        assertEquals("done!", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this passes only if the restart intent carries isRecord
        // set to false.
        assertFalse(next.getBooleanExtra("isRecord", true));
        assertTrue(m.isFinishing());
    }

    @Test
    public void backStopsPlayingThenRecordingThenLeaves() {
        MainActivity m = openCreation();
        click(item(m, 0).findViewById(R.id.maun));
        // The first back press while playing stops playback with a stop_voice toast and does not
        // leave.
        m.onBackPressed();
        assertFalse(MainActivity.isPlaying);
        assertEquals(m.getString(R.string.stop_voice), ShadowToast.getTextOfLatestToast());
        startRecording(m, d -> { });
        // The next back press during recording ends the recording.
        m.onBackPressed();
        assertEquals(View.GONE, m.findViewById(R.id.lnRecordingMain).getVisibility());
        assertEquals(m.getString(R.string.stop_voice), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        // Only the third back press leaves, and only after the main looper has run two seconds.
        idle(2000);
        assertTrue(m.isFinishing());
    }

    // ---- the engine's rules, through the screen ----

    @Test
    public void normalVoiceSavesTheSameSamples() throws Exception {
        MainActivity m = openCreation();
        click(item(m, 0).findViewById(R.id.maun));
        // The normal voice writes back exactly the asset's samples.
        assertArrayEquals(pcm(ASSET), pcm(save(m, "normal")));
    }

    @Test
    public void tempoVoicesSaveShorterOrLongerFiles() throws Exception {
        MainActivity m = openCreation();
        click(item(m, 12).findViewById(R.id.maun)); // Helium, tempo 2.5
        // Tempo divides the length: 88200 / 2.5 = 35280 frames and 88200 / 0.75 = 117600 frames.
        assertEquals(Math.round(88200 / 2.5), frames(save(m, "fast")));
        click(item(m, 8).findViewById(R.id.maun)); // Fast Talk, tempo 0.75
        assertEquals(Math.round(88200 / 0.75), frames(save(m, "slow")));
    }

    @Test
    public void missingOrNonWavFileReportsNoLength() throws Exception {
        MainActivity m = openCreation();
        pick(m, new File(app.getCacheDir(), "missing.wav"));
        // A file that is missing, or is not a WAV, sets the max to 0.
        assertEquals(0, m.sbMain.getMax());
        File text = new File(app.getCacheDir(), "notes.wav");
        Files.write(text.toPath(), "not a sound".getBytes());
        // The max is set to 100 first, so the 0 that follows comes from this pick and is not left
        // over.
        m.sbMain.setMax(100);
        pick(m, text);
        assertEquals(0, m.sbMain.getMax());
    }

    // ---- helpers ----

    private MainActivity openCreation() {
        StartActivity s = startActivity();
        // The click records an intent for MainActivity, which start then builds with that intent.
        s.findViewById(R.id.lnCreation).performClick();
        return start(shadowOf(s).getNextStartedActivity());
    }

    private MainActivity openAlbum() {
        StartActivity s = startActivity();
        s.findViewById(R.id.lnMyAlbumBegin).performClick();
        return start(shadowOf(s).getNextStartedActivity());
    }

    private StartActivity startActivity() {
        // setup() runs create, start and resume. idle(0) runs what those posted to the main
        // looper.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        controllers.add(c);
        idle(0);
        return c.get();
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(c);
        idle(0);
        return c.get();
    }

    private static void idle(long ms) {
        // The main looper is paused, so posted and delayed work runs only when its clock is
        // advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(View v) {
        // Clearing the timestamp stops the one-second guard from rejecting back-to-back clicks.
        // The assertion fails if the view has no click listener.
        AppUtils.lastClickTime = 0;
        assertTrue(v.performClick());
        idle(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int iconRes(MainActivity m) {
        return shadowOf(((android.widget.ImageView) m.findViewById(R.id.imgPlayMain)).getDrawable())
                .getCreatedFromResId();
    }

    private static View item(MainActivity m, int i) {
        // A null convertView makes the adapter build a new view, so it reflects the current lock
        // and check state.
        return m.adapter.getView(i, null, m.lvAMSearch);
    }

    private static boolean lock(MainActivity m, int i) {
        return item(m, i).findViewById(R.id.imgLock).getVisibility() == View.VISIBLE;
    }

    private static View row(MainActivity m, String title) {
        RecordListAdapter a = m.mRecordVoiceChangerAdapter;
        for (int i = 0; i < a.getCount(); i++) {
            // Rows are matched by title. A missing title fails the test instead of returning null.
            if (a.getItem(i).title.equals(title)) {
                return a.getView(i, null, m.lvAMSearch);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Dialog options(MainActivity m, String title) {
        click(row(m, title).findViewById(R.id.imgOption));
        return ShadowDialog.getLatestDialog();
    }

    /** Presses OK in the latest name dialog, then lets the save finish. */
    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rlOK));
        idle(0);
    }

    private File save(MainActivity m, String name) {
        click(m.findViewById(R.id.tvSaveRecordMain));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText(name);
        // confirm presses OK and idles, so the file exists when this returns.
        confirm();
        return new File(dir, name + ".wav");
    }

    /** The record button, its effect dialog (set by the action), then the dialog's start button. */
    private static void startRecording(MainActivity m, Consumer<Dialog> action) {
        click(m.findViewById(R.id.rlRecord));
        idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        action.accept(d);
        // The same button id as the mic dialog's option, here in the record dialog, starts
        // recording once the action has set the sliders.
        click(d.findViewById(R.id.rlSingMic));
    }

    private static void pick(MainActivity m, File file) {
        click(m.findViewById(R.id.rlFile));
        ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        // The file picker must be launched with request code 1000. The result hands back a plain
        // file URI.
        assertEquals(1000, r.requestCode);
        shadowOf(m).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle(0);
    }

    private static Intent chosen(MainActivity m, String action) {
        // This takes the next recorded intent, so each call consumes one started activity.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    /** The 16-bit samples after the canonical 44-byte header (the asset and the engine's files). */
    private static short[] pcm(File f) throws Exception {
        byte[] b = Files.readAllBytes(f.toPath());
        // For the asset, (176444 − 44) / 2 = 88200 samples.
        short[] s = new short[(b.length - 44) / 2];
        ByteBuffer.wrap(b, 44, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    /** A WAV's 16-bit samples mixed to mono and read at 44100 Hz, as the microphone delivers them. */
    private static double[] mic(File f) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Channel count at offset 22 and sample rate at 24 come from the fmt chunk. The chunk walk
        // starts at 12, just after "RIFF", its size and "WAVE".
        int ch = b.getShort(22), rate = b.getInt(24), at = 12;
        while (b.getInt(at) != 0x61746164) { // "data"
            // Skips a chunk: its 8-byte id and size plus its body.
            at += 8 + b.getInt(at + 4);
        }
        // Data bytes, divided by 2 bytes per sample, divided by the channel count, give frames.
        int frames = b.getInt(at + 4) / 2 / ch;
        // One spare slot, left at 0, lets the interpolation read mono[pos + 1] on the last frame.
        double[] mono = new double[frames + 1];
        for (int i = 0; i < frames * ch; i++) {
            // Each channel adds its sample divided by ch, so a frame ends up as the channels'
            // average.
            mono[i / ch] += b.getShort(at + 8 + 2 * i) / (double) ch;
        }
        // The long product avoids int overflow for long files. For example, 22050 frames at 22050
        // Hz give 44100 outputs.
        double[] out = new double[(int) ((long) frames * 44100 / rate)];
        for (int i = 0; i < out.length; i++) {
            // Linear interpolation. At 22050 Hz, output 1 falls at pos 0.5, halfway between
            // mono[0] and mono[1].
            double pos = (double) i * rate / 44100, fr = pos - (int) pos;
            out[i] = mono[(int) pos] + (mono[(int) pos + 1] - mono[(int) pos]) * fr;
        }
        return out;
    }

    private static long frames(File f) throws Exception {
        return pcm(f).length; // mono
    }

    /** The asset's first frames as a WAV of its own. */
    private static File wav(File f, int frames) throws Exception {
        // Copies the asset's header and first frames, zero-padding if frames exceeds the asset's
        // frame count.
        ByteBuffer b = ByteBuffer.wrap(Arrays.copyOf(Files.readAllBytes(ASSET.toPath()), 44 + 2 * frames))
                .order(ByteOrder.LITTLE_ENDIAN);
        // Patches the RIFF size (36 + data) and the data size. For 44100 frames that gives 88236
        // and 88200.
        b.putInt(4, 36 + 2 * frames).putInt(40, 2 * frames);
        Files.write(f.toPath(), b.array());
        return f;
    }
}
