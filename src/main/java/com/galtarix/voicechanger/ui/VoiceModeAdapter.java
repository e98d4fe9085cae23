/*
 * Backs an adapter view of voice modes with RecordModel items, inflating each row from
 * item_voice_mode and reusing rows through a ViewHolder tag. selectedPosition decides which row is
 * highlighted, while each item's selected flag, set by updateSelection, decides whether its Lottie
 * animation plays. Tapping an unlocked row reports its position through the static EventHub
 * listener. Tapping a locked row asks the UnlockListener to show an unlock dialog. Lock state is
 * read from PrefHelper on every bind.
 */
package com.galtarix.voicechanger.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.PrefHelper;
import com.galtarix.voicechanger.event.EventTracker;

import java.util.ArrayList;

public class VoiceModeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<RecordModel> items;
	/**
	 * The highlighted row. Only setItems sets it, and updateSelection reads it.
	 */
	private int selectedPosition = 0;

	public VoiceModeAdapter(Activity activity,ArrayList<RecordModel> items) {
		this.activity = activity;
		this.items=items;
	}

	public RecordModel getItem(int i) {
		return items.get(i);
	}
	/**
	 * Clears every item's selected flag and, when state is true, sets it on the item at
	 * selectedPosition before redrawing. Any exception is swallowed and skips the redraw. For
	 * example, with an empty list and state true, get(0) throws and nothing changes on screen.
	 */
	public void updateSelection(boolean state) {
		try {
			for(int i=0;i<items.size();i++){
				items.get(i).selected = false;
			}
			if(state){
				items.get(selectedPosition).selected = true;
			}
			
			notifyDataSetChanged();
		} catch (Exception e) {
		}
	
	}
	/**
	 * Replaces the list and the highlighted position together; the items' selected flags are left
	 * as they come.
	 */
	public void setItems(ArrayList<RecordModel> items,int pos){
		selectedPosition = pos;
		this.items=items;
		notifyDataSetChanged();
	}
	/**
	 * The position serves as the id.
	 */
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		final RecordModel item = getItem(position);
		// A new row is inflated and its views are cached in a ViewHolder tag; a recycled row
		// reuses that holder.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_voice_mode, null);
			holder.icon=view.findViewById(R.id.imageView1);
			holder.check=view.findViewById(R.id.imgCheck);
			holder.lock=view.findViewById(R.id.imgLock);
			holder.installText=view.findViewById(R.id.tvInstall);
			holder.container = view.findViewById(R.id.maun);
			holder.animation = view.findViewById(R.id.lottieItemVoice);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The lock shows only when the item is locked, isFlagTwo is false, and the unlocked
		// string lacks "-sortIndex-". The dashes stop 1 from matching 12, since "-1-" is not found
		// in "-12-".
		if(item.locked && !PrefHelper.isFlagTwo(activity) && !PrefHelper.getUnlockedVoice(activity).contains("-"+item.sortIndex+"-")){
			holder.lock.setVisibility(View.VISIBLE);
		}else {
			holder.lock.setVisibility(View.GONE);
		}
		if(!item.isRecord){
			holder.icon.setImageResource(item.id);
		}
		// Backgrounds cycle through nine drawables by position. Position 10 gives 10 % 9 = 1 and
		// bg2, while positions 8 and 17 fall to the default bg9.
		switch (position%9) {
		case 0:
			holder.icon.setBackgroundResource(R.drawable.bg1);
			break;
		case 1:
			holder.icon.setBackgroundResource(R.drawable.bg2);
			break;
		case 2:
			holder.icon.setBackgroundResource(R.drawable.bg3);
			break;
		case 3:
			holder.icon.setBackgroundResource(R.drawable.bg4);
			break;
		case 4:
			holder.icon.setBackgroundResource(R.drawable.bg5);
			break;
		case 5:
			holder.icon.setBackgroundResource(R.drawable.bg6);
			break;
		case 6:
			holder.icon.setBackgroundResource(R.drawable.bg7);
			break;
		case 7:
			holder.icon.setBackgroundResource(R.drawable.bg8);
			break;
		default:
			holder.icon.setBackgroundResource(R.drawable.bg9);
			break;
		}
		// Highlighting follows selectedPosition. Whether playAnimation() or cancelAnimation() runs follows item.selected,
		// which is read 300 ms later on the main thread.
		if (selectedPosition == position) {
			holder.check.setVisibility(View.VISIBLE);
			holder.icon.setAlpha(0.5f);
			holder.animation.setVisibility(View.VISIBLE);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					if (item.selected){
						holder.animation.playAnimation();
					} else {
						holder.animation.cancelAnimation();
					}
				}
			}, 300);
		}else{
			holder.check.setVisibility(View.GONE);
			holder.icon.setAlpha(1.0f);
			holder.animation.setVisibility(View.GONE);
			holder.animation.cancelAnimation();

		}
		holder.installText.setText(item.title);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice follows the lock icon as set in this bind, so a row unlocked after
				// binding stays locked until getView runs again.
				if(holder.lock.getVisibility()==View.GONE){

					// Sends the position as a string in a "ClickItem" event and logs the tap as
					// itemVoice plus the position, such as itemVoice3.
					EventHub.dispatch(new String[]{"ClickItem",position+""});
					EventTracker.logTap(activity, "Creation", "itemVoice"+position);
				}
                else {
					// The listener must be set through setListener before a locked row is tapped,
					// or this call throws NullPointerException.
					listener.showUnlockDialog(item);
                }
			}
		});
		return view;
	}

    public interface UnlockListener {
        void showUnlockDialog(RecordModel item);
    }

    UnlockListener listener;

    public void setListener(UnlockListener listener) {
        this.listener = listener;
    }
}
