/*
 * Starts the main activity in a new task and passes the record flag as the isRecord extra.
 */
package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.pelvevex.activity.MainActivity;

public class Navigator {

    @SuppressLint("WrongConstant")
    public static void openMainActivity(Activity activity, boolean isRecord) {
        Intent intent = new Intent().setClass(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the non-record launch adds CLEAR_TOP. That closes activities stacked above an
        // existing main activity.
        if (!isRecord) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("isRecord", isRecord);
        activity.startActivity(intent);
    }
}
