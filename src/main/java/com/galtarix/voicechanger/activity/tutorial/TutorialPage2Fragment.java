/*
 * Builds the second tutorial page from the shared fragment_tut layout with the page-two string and
 * drawable; the four page classes differ only in these two resources.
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

public class TutorialPage2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tut, container, false);
        TextView tvTut = view.findViewById(R.id.tvTut);
        ImageView imgTut = view.findViewById(R.id.imgTut);
        tvTut.setText(getString(R.string.tutorial_2));
        imgTut.setImageResource(R.drawable.tut2);
        // Loads a native ad into this page's lnNative container through AdManager with the host
        // activity; the page view is returned right after the call.
        LinearLayout nativeAdLayout = view.findViewById(R.id.lnNative);
        AdManager.loadNativeAdSafely(nativeAdLayout, getActivity(), true);
        return view;
    }
}
