/*
 * Plain holder of public references to one list row's text and image views, with no behavior.
 */
package com.galtarix.voicechanger.ui;

import android.widget.ImageView;
import android.widget.TextView;

public class OldViewHolder {
	public TextView sizeText;
	public TextView titleText;
	public TextView durationText;
	public ImageView icon;
	public ImageView optionButton;
}
