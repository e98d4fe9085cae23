package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.pelvevex.activity.MainActivity;

public class Navigator {

    @SuppressLint("WrongConstant")
    public static void openMainActivity(Activity activity, boolean isRecord) {
        Intent intent = new Intent().setClass(activity, MainActivity.class);
        intent.addFlags(268435456);
        if (!isRecord) {
            intent.addFlags(67108864);
        }
        intent.putExtra("isRecord", isRecord);
        activity.startActivity(intent);
    }
}
