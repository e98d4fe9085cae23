/*
 * Holds one voice-mode row's views; VoiceModeAdapter fills it when inflating a row and stores it
 * as that row's tag for reuse.
 */
package com.galtarix.voicechanger.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

public class ViewHolder {
	public TextView installText;
	public ImageView icon;
	public ImageView check;
	public LinearLayout container;
	public LottieAnimationView animation;
	public ImageView lock;
}
