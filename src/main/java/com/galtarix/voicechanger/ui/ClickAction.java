/*
 * Holds static constants shared across screens: the album dialog's action names, the audio endings
 * the album accepts, the folder saves go into, and the voice names with their icons. Everything
 * here is fixed except RECORD_ROOT, which is assigned while the app runs. Screens read these
 * fields directly instead of passing them around.
 */
package com.galtarix.voicechanger.ui;

import com.galtarix.voicechanger.R;

/**
 * Voice list, album file endings and the EventHub action names of the album's file dialog.
 * FileDialogs dispatches the short names and MainActivity matches the ACTION_ names; each pair
 * holds one value, and no value equals another event name MainActivity handles.
 */
public class ClickAction {

    public static final String ACTION_OPEN = "FILE_OPEN";
    public static final String ACTION_DELETE = "FILE_DELETE";
    public static final String ACTION_RENAME = "FILE_RENAME";
    public static final String ACTION_PROPERTIES = "FILE_PROPERTIES";
    public static final String ACTION_SHARE = "FILE_SHARE";
    /**
     * The rename confirmation has no short alias and is sent and matched under this name only.
     */
    public static final String ACTION_RENAME_CONFIRM = "FILE_RENAME_CONFIRM";

    /**
     * The aliases refer to the ACTION_ constants instead of repeating the text, so changing an
     * ACTION_ value changes its alias too.
     */
    public static final String OPEN_WITH = ACTION_OPEN;
    public static final String DELETE = ACTION_DELETE;
    public static final String RENAME = ACTION_RENAME;
    public static final String PROPERTIES = ACTION_PROPERTIES;
    public static final String SHARE = ACTION_SHARE;

    /**
     * The app's files folder, the one saving writes VoiceChanger/ into, so My album lists the
     * saved voices. Set by EnableMultiDex.onCreate on every start of the app.
     */
    public static String RECORD_ROOT;

    /**
     * Upper case, because AppUtils.getAudioFiles upper-cases the file name before endsWith.
     */
    public static final String[] audioExtensions = {".WAV", ".MP3", ".M4A", ".AAC", ".OGG"};

    /**
     * Index 0 is the normal voice, 1 to 18 follow MainActivity.getEffect, and the last one opens
     * the custom effect dialog.
     */
    public static final String[] VOICE_NAMES = {"Normal", "Woman", "Bass", "Chipmunk", "Slow Motion",
            "Hall", "Robot Woman", "Robot Man", "Fast Talk", "Kid", "Loud", "Whisper", "Helium",
            "Monster", "Megaphone", "Old", "Echo", "Gate Flanger", "Gate Echo", "Custom"};

    /**
     * Runs parallel to VOICE_NAMES: both hold 20 entries, and VOICE_IDS[i] is the drawable for
     * VOICE_NAMES[i], so index 19 pairs Custom with ic_voice_19. A new voice must go into both
     * arrays at the same index.
     */
    public static final int[] VOICE_IDS = {R.drawable.ic_voice_0, R.drawable.ic_voice_1,
            R.drawable.ic_voice_2, R.drawable.ic_voice_3, R.drawable.ic_voice_4, R.drawable.ic_voice_5,
            R.drawable.ic_voice_6, R.drawable.ic_voice_7, R.drawable.ic_voice_8, R.drawable.ic_voice_9,
            R.drawable.ic_voice_10, R.drawable.ic_voice_11, R.drawable.ic_voice_12,
            R.drawable.ic_voice_13, R.drawable.ic_voice_14, R.drawable.ic_voice_15,
            R.drawable.ic_voice_16, R.drawable.ic_voice_17, R.drawable.ic_voice_18,
            R.drawable.ic_voice_19};
}
