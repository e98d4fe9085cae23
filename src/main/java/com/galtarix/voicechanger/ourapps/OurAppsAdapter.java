/*
 * Shows a list of OurApp entries in a RecyclerView, one card per entry with icon, title and
 * description. onCreateViewHolder inflates the row and the holder looks up its views once;
 * onBindViewHolder fills them and sets a tap handler on the card. Icons load through Glide with
 * rounded corners and a default drawable, and each tap is logged before acting on the entry's
 * available flag.
 */
package com.galtarix.voicechanger.ourapps;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AppUtils;
import com.galtarix.voicechanger.event.EventTracker;

import java.util.ArrayList;

public class OurAppsAdapter extends RecyclerView.Adapter<OurAppsAdapter.OurAppViewHolder> {

    private Activity activity;
    /**
     * Held by reference, not copied; binding and getItemCount read it directly, so changes to the
     * caller's list appear only after the adapter is notified.
     */
    private ArrayList<OurApp> apps;
    private boolean compact;

    public OurAppsAdapter(ArrayList<OurApp> ourApps, Activity activity, boolean compact) {
        this.apps = ourApps;
        this.activity = activity;
        this.compact = compact;
    }

    @Override
    public void onBindViewHolder(OurAppViewHolder holder, int position) {
        final OurApp app = apps.get(position);

        try {
            holder.titleView.setText(app.getTitle());
            holder.installView.setText(app.getDescription());

            try {
                // The corner radius is 10 dp converted to pixels for this activity; the same
                // default drawable shows while loading and if the load fails.
                Glide.with(activity).load(app.getIconUrl()).apply(new RequestOptions()
                        .transform(new RoundedCorners(AppUtils.dpToPx(activity, 10)))).apply(RequestOptions.placeholderOf(R.drawable.ic_moregame_default).error(R.drawable.ic_moregame_default)).into(holder.iconView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new listener replaces any left from a recycled row and captures this position's
            // app, so a tap acts on the entry currently shown.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logTap(activity, "OurApps", "item");
                    if (app.isAvailable()) {
                        AppUtils.openAppPage(activity, app.getPackageName());
                    } else {
                        Toast.makeText(activity, app.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is printed and dropped, so one bad entry does not stop the
            // rest of the list from binding.
            e.printStackTrace();
        }

    }

    @Override
    public OurAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Both branches inflate item_ourapp, so the compact flag does not change the row layout.
        if (!compact) {
            view = inflater.inflate(R.layout.item_ourapp, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_ourapp, parent, false);
        }
        return new OurAppViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class OurAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView installView;
        private CardView card;

        public OurAppViewHolder(View itemView) {
            super(itemView);

            card = itemView.findViewById(R.id.cvItemMoreGame);
            iconView = itemView.findViewById(R.id.imgItemMoregame);
            titleView = itemView.findViewById(R.id.tvTitleItemMoreGame);
            installView = itemView.findViewById(R.id.tvInstallItemMoregame);
        }

    }
}
