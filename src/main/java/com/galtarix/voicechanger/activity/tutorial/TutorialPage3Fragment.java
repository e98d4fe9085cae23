/*
 * Third tutorial page: inflates fragment_tut and fills it with the page-three string and drawable,
 * then requests a native ad into the layout's ad container.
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

public class TutorialPage3Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tut, container, false);
        TextView tvTut = view.findViewById(R.id.tvTut);
        ImageView imgTut = view.findViewById(R.id.imgTut);
        tvTut.setText(getString(R.string.tutorial_3));
        imgTut.setImageResource(R.drawable.tut3);
        // The ad request runs each time this view is created; with the pager keeping all four
        // pages alive, normal swiping does not repeat it.
        LinearLayout nativeAdLayout = view.findViewById(R.id.lnNative);
        AdManager.loadNativeAdSafely(nativeAdLayout, getActivity(), true);
        return view;
    }
}
