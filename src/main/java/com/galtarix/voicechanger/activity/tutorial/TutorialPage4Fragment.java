/*
 * Final tutorial page: inflates fragment_tut with the page-four string and drawable;
 * TutorialActivity shows Start instead of Next while this page is selected.
 */
package com.galtarix.voicechanger.activity.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtarix.voicechanger.R;
import com.galtarix.voicechanger.ads.AdManager;

public class TutorialPage4Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tut, container, false);
        TextView tvTut = view.findViewById(R.id.tvTut);
        ImageView imgTut = view.findViewById(R.id.imgTut);
        tvTut.setText(getString(R.string.tutorial_4));
        imgTut.setImageResource(R.drawable.tut4);
        // The lnNative container comes from the shared layout, so every tutorial page places its
        // ad in the same spot.
        LinearLayout nativeAdLayout = view.findViewById(R.id.lnNative);
        AdManager.loadNativeAdSafely(nativeAdLayout, getActivity(), true);
        return view;
    }
}
