/*
 * Builds the first tutorial page from the shared fragment_tut layout, filling its text and image
 * with the page-one string and drawable.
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

public class TutorialPage1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tut, container, false);
        TextView tvTut = view.findViewById(R.id.tvTut);
        ImageView imgTut = view.findViewById(R.id.imgTut);
        tvTut.setText(getString(R.string.tutorial_1));
        imgTut.setImageResource(R.drawable.tut1);

        LinearLayout nativeAdLayout = view.findViewById(R.id.lnNative);
        // Asks AdManager for a native ad in this page's own lnNative container, using the host
        // activity; the view is returned right after the call, without waiting on the ad.
        AdManager.loadNativeAdSafely(nativeAdLayout, getActivity(), true);

        return view;
    }
}
