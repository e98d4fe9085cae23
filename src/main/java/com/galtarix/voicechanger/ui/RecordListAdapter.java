/*
 * Binds a list of RecordModel entries to rows through a BaseAdapter, reusing row views through a
 * holder kept in the view tag. Each bind tints the icon by position, fills in title, size and
 * duration, adds press feedback and wires taps. A tap on the row, title or icon sends a
 * ClickRecord event with the record's path through EventHub. The option button and long presses on
 * the icon or title open the options dialog for that record. setRecords swaps in a new list and
 * refreshes.
 */
package com.galtarix.voicechanger.ui;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galtarix.voicechanger.R;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Held by reference. Changes made to this list elsewhere show only after notifyDataSetChanged.
     */
    private ArrayList<RecordModel> records;

    public RecordListAdapter(Activity activity, ArrayList<RecordModel> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public RecordModel getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an id moves with its position when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return bindView(view, getItem(position), position);
    }


    public void setRecords(ArrayList<RecordModel> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Listeners are set again on every bind, so a recycled row acts on the record it now shows,
     * not the one it was built for.
     */
    private View bindView(View view, final RecordModel record, int pos) {
        OldViewHolder holder;
        if (view == null) {
            holder = new OldViewHolder();
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_record, null);
            holder.titleText = view.findViewById(R.id.tvName);
            // durationText holds the tvSize view and sizeText holds tvDate; each then receives
            // duration and size respectively.
            holder.durationText = view.findViewById(R.id.tvSize);
            holder.sizeText = view.findViewById(R.id.tvDate);
            holder.optionButton = view.findViewById(R.id.imgOption);
            holder.icon = view.findViewById(R.id.imgIcon);
            view.setTag(holder);
        } else {
            holder = (OldViewHolder) view.getTag();
        }
        // cycle the icon tint through five colors by position
        try {
            // Position 0 gets color 2, then 1 gets 3, 2 gets 4, 3 gets 5 and 4 gets 1, and the
            // cycle repeats from position 5.
            if (pos % 5 == 1) {
                holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.color_item_record_3)));
            } else if (pos % 5 == 2) {
                holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.color_item_record_4)));
            } else if (pos % 5 == 3) {
                holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.color_item_record_5)));
            } else if (pos % 5 == 4) {
                holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.color_item_record_1)));
            } else {
                holder.icon.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.color_item_record_2)));
            }
        } catch (Exception unused) {
        }
        // A failure while tinting is ignored, and the icon keeps its earlier tint, which for a
        // recycled row is the previous position's.
        holder.titleText.setText(record.title);
        holder.sizeText.setText(record.size);
        holder.durationText.setText(record.duration);
        // Runs on each bind, replacing the previous touch listener and reading the resting alpha
        // again from the view.
        ClickFeedback.attachFeedback(holder.icon);
        ClickFeedback.attachFeedback(holder.titleText);
        ClickFeedback.attachFeedback(holder.optionButton);

        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FileDialogs.showOptionsDialog(RecordListAdapter.this.activity, record);
            }
        });

        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                FileDialogs.showOptionsDialog(RecordListAdapter.this.activity, record);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        holder.titleText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                FileDialogs.showOptionsDialog(RecordListAdapter.this.activity, record);
                return true;
            }
        });


        holder.titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The row itself, the title and the icon all send this same plain ClickRecord
                // string.
                EventHub.dispatch(new String[]{"ClickRecord", record.path});
            }
        });
        holder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventHub.dispatch(new String[]{"ClickRecord", record.path});
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EventHub.dispatch(new String[]{"ClickRecord", record.path});
            }
        });
        return view;
    }
}
