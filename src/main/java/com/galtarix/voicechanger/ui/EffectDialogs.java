/*
 * Builds three dialogs: two bind seek bars to integer preferences through MediaUtils, and one asks
 * for a file name. Each slider change is written to its preference at once, so closing a dialog by
 * any route keeps the values. Only sliders wired through bindSeekBar also send a "VoiceChanger"
 * event. Results leave through the static EventHub.dispatch as string arrays whose first element
 * names the event, and they reach whichever listener was set last. Both slider dialogs seed
 * defaults when every stored value reads 0.
 */
package com.galtarix.voicechanger.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AppUtils;

public class EffectDialogs extends EventHub{

	
	/**
	 * Loads the stored value for key into bar and txt, then listens for changes. The listener is
	 * attached after setProgress, so the initial load neither writes the preference back nor
	 * dispatches. Every later change, whether from the user or from code, stores the value, shows
	 * it as progress/100 and sends the "VoiceChanger" event.
	 */
	private void bindSeekBar(Context context,String key, TextView txt,SeekBar bar) {
		bar.setProgress(MediaUtils.getIntPref(context, key));
		txt.setText(MediaUtils.getIntPref(context, key)+"/100");
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(context, key, progress);
				txt.setText(progress+"/100");
				dispatch(new String[]{"VoiceChanger"});
			}
		});
		
	}
	
	
	/**
	 * Shows the effect dialog for micName. Its six sliders store their values directly and, unlike
	 * those wired through bindSeekBar, send no event on change.
	 */
	public void showVoiceEffectDialog(final Activity activity,final String micName) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_voice_effect);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout rlSingMic=dialog.findViewById(R.id.rlSingMic);
		RelativeLayout rlRecordMic=dialog.findViewById(R.id.rlRecordMic);
		
		TextView tvReverb=dialog.findViewById(R.id.tvReverb);
		TextView tvEcho=dialog.findViewById(R.id.tvEcho);
		TextView tvVolume=dialog.findViewById(R.id.tvVolume);
		TextView tvLow=dialog.findViewById(R.id.tvLow);
		TextView tvMid=dialog.findViewById(R.id.tvMid);
		TextView tvHigh=dialog.findViewById(R.id.tvHigh);
		
		SeekBar sbReverb=dialog.findViewById(R.id.sbReverb);
		SeekBar sbEcho=dialog.findViewById(R.id.sbEcho);
		SeekBar sbVolume=dialog.findViewById(R.id.sbVolume);
		SeekBar sbLow=dialog.findViewById(R.id.sbLow);
		SeekBar sbMid=dialog.findViewById(R.id.sbMid);
		SeekBar sbHigh=dialog.findViewById(R.id.sbHigh);
		
		
		ClickFeedback.attachFeedback(rlSingMic);
		ClickFeedback.attachFeedback(rlRecordMic);
		
		
		// Sent before the dialog appears, so the listener hears it even if the user dismisses the
		// dialog without choosing anything.
		dispatch(new String[]{"TurnOffKaraoke"});
		
		
		dialog.show();
		
		// An all-zero set is treated as unset and seeded with Reverb and Echo at 0 and the rest at
		// 50. The test cannot tell stored zeros from unset ones, so dragging all six to 0 brings
		// these defaults back the next time the dialog opens.
		if(MediaUtils.getIntPref(activity, "Reverb")==0
				&&MediaUtils.getIntPref(activity, "Echo")==0
				&&MediaUtils.getIntPref(activity, "Volume")==0
				&&MediaUtils.getIntPref(activity, "low")==0
				&&MediaUtils.getIntPref(activity, "mid")==0
				&&MediaUtils.getIntPref(activity, "high")==0
				){
			MediaUtils.putIntPref(activity, "Reverb", 0);
			MediaUtils.putIntPref(activity, "Echo", 0);
			MediaUtils.putIntPref(activity, "Volume", 50);
			MediaUtils.putIntPref(activity, "low", 50);
			MediaUtils.putIntPref(activity, "mid", 50);
			MediaUtils.putIntPref(activity, "high", 50);
		}
		
		// Progress is set before any listener is attached, so filling the sliders here writes
		// nothing back.
		sbReverb.setProgress(MediaUtils.getIntPref(activity, "Reverb"));
		sbEcho.setProgress(MediaUtils.getIntPref(activity, "Echo"));
		sbVolume.setProgress(MediaUtils.getIntPref(activity, "Volume"));
		sbLow.setProgress(MediaUtils.getIntPref(activity, "low"));
		sbMid.setProgress(MediaUtils.getIntPref(activity, "mid"));
		sbHigh.setProgress(MediaUtils.getIntPref(activity, "high"));
		
		tvReverb.setText(MediaUtils.getIntPref(activity, "Reverb")+"/100");
		tvEcho.setText(MediaUtils.getIntPref(activity, "Echo")+"/100");
		tvVolume.setText(MediaUtils.getIntPref(activity, "Volume")+"/100");
		tvLow.setText(MediaUtils.getIntPref(activity, "low")+"/100");
		tvMid.setText(MediaUtils.getIntPref(activity, "mid")+"/100");
		tvHigh.setText(MediaUtils.getIntPref(activity, "high")+"/100");
		sbLow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "low", progress);
				tvLow.setText(progress+"/100");
			}
		});
		sbMid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "mid", progress);
				tvMid.setText(progress+"/100");
			}
		});
		sbHigh.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "high", progress);
				tvHigh.setText(progress+"/100");
			}
		});
		sbReverb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "Reverb", progress);
				tvReverb.setText(progress+"/100");
			}
		});
		sbEcho.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "Echo", progress);
				tvEcho.setText(progress+"/100");
			}
		});
		sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				MediaUtils.putIntPref(activity, "Volume", progress);
				tvVolume.setText(progress+"/100");
			}
		});
		rlSingMic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The MIC event carries micName as its second element. dispatch calls the listener
				// directly, so the dialog closes only after the listener has returned.
				dispatch(new String[]{"MIC",micName});
				dialog.dismiss();
			}
		});
		rlRecordMic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes without an event; the slider values are already saved.
				dialog.dismiss();
			}
		});
	}
	/**
	 * Shows the custom effect dialog with seven sliders wired through bindSeekBar, so each move
	 * saves its value and dispatches "VoiceChanger".
	 */
	public void showCustomEffectDialog(final Activity activity) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_voice_custom_effect);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout rlOk=dialog.findViewById(R.id.rlOk);
		RelativeLayout rlCancel=dialog.findViewById(R.id.rlCancelDialogCustomEffect);
		
		TextView tvVolume=dialog.findViewById(R.id.tvVolume);
		TextView tvPitch=dialog.findViewById(R.id.tvPitch);
		TextView tvTempo=dialog.findViewById(R.id.tvTempo);
		TextView tvEcho=dialog.findViewById(R.id.tvEcho);
		TextView tvReverb=dialog.findViewById(R.id.tvReverb);
		
		SeekBar sbVolume=dialog.findViewById(R.id.sbVolume);
		SeekBar sbPitch=dialog.findViewById(R.id.sbPitch);
		SeekBar sbTempo=dialog.findViewById(R.id.sbTempo);
		SeekBar sbEcho=dialog.findViewById(R.id.sbEcho);
		SeekBar sbReverb=dialog.findViewById(R.id.sbReverb);

		TextView tvGate=dialog.findViewById(R.id.tvGate);
		SeekBar sbFlanger=dialog.findViewById(R.id.sbFlanger);
		TextView tvFlanger=dialog.findViewById(R.id.tvFlanger);
		SeekBar sbGate=dialog.findViewById(R.id.sbGate);
		
		ClickFeedback.attachFeedback(rlOk);
		ClickFeedback.attachFeedback(rlCancel);
		
		dialog.show();
		
		// Uses the same all-zero seeding as the other effect dialog, but here only sbReverb starts
		// at 0 and the other six start at 50.
		if(MediaUtils.getIntPref(activity, "sbVolume")==0
				&&MediaUtils.getIntPref(activity, "sbPitch")==0
				&&MediaUtils.getIntPref(activity, "sbTempo")==0
				&&MediaUtils.getIntPref(activity, "sbEcho")==0
				&&MediaUtils.getIntPref(activity, "sbReverb")==0
				&&MediaUtils.getIntPref(activity, "sbFlanger")==0
				&&MediaUtils.getIntPref(activity, "sbGate")==0
				){
			MediaUtils.putIntPref(activity, "sbVolume", 50);
			MediaUtils.putIntPref(activity, "sbPitch", 50);
			MediaUtils.putIntPref(activity, "sbTempo", 50);
			MediaUtils.putIntPref(activity, "sbEcho", 50);
			MediaUtils.putIntPref(activity, "sbReverb", 0);
			MediaUtils.putIntPref(activity, "sbFlanger", 50);
			MediaUtils.putIntPref(activity, "sbGate", 50);
		}
		
		
		// Must run after the seeding above so the sliders load the defaults rather than zeros.
		bindSeekBar(activity,"sbVolume", tvVolume, sbVolume);
		bindSeekBar(activity,"sbPitch", tvPitch, sbPitch);
		bindSeekBar(activity,"sbTempo", tvTempo,sbTempo);
		bindSeekBar(activity,"sbEcho", tvEcho, sbEcho);
		bindSeekBar(activity,"sbReverb", tvReverb, sbReverb);
		
		bindSeekBar(activity,"sbFlanger", tvFlanger, sbFlanger);
		bindSeekBar(activity,"sbGate", tvGate,sbGate);

		
		// Ok and Cancel do the same thing. Neither reverts anything, since each slider move was
		// already stored.
		rlOk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AppUtils.openStartScreen(activity, false);
			}
		});
		rlCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AppUtils.openStartScreen(activity, false);
			}
		});
		
	}
	/**
	 * Asks for a file name, prefilled with defaultName as both text and hint, and reports it as
	 * {broadCast, fileName}. Outside touches do not close it, so only the two buttons end it.
	 */
	public void showSaveDialog(final Activity context,
								final String broadCast,
								final String name,
								final String savePath,final String defaultName) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_voice_save_file);
		dialog.setCanceledOnTouchOutside(false);
		final EditText editText = dialog.findViewById(R.id.etContent);
		RelativeLayout rlOK = dialog.findViewById(R.id.rlOK);
		ClickFeedback.attachFeedback(rlOK);
		RelativeLayout rlCancel = dialog.findViewById(R.id.rlCancel);
		ClickFeedback.attachFeedback(rlCancel);
		
		editText.setHint(defaultName);
		editText.setText(defaultName);
		rlCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		rlOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String fileName;
				// If the user clears the field, the hint supplies the name, so fileName equals
				// defaultName. A field holding only spaces is not empty and is used as typed.
				String newName=editText.getText().toString();
				if(newName.equals("")){//mac dinh name
					fileName=editText.getHint().toString();
				}else{
					fileName=newName;
				}
				EventHub.dispatch(new String[]{broadCast,fileName});
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
