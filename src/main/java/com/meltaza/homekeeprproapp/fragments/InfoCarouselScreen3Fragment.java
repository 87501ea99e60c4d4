package com.meltaza.homekeeprproapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltaza.homekeeprproapp.R;

/**
 * Last carousel page: keeping in touch.
 * Below its own text it shows the sign-up and sign-in buttons of InfoCarouselScreen4Fragment,
 * so it also takes the LinkedIn callback when it is the current page.
 */
public class InfoCarouselScreen3Fragment extends InfoCarouselScreen4Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup page = (ViewGroup) inflater.inflate(R.layout.info_carousel_screen_3, container, false);
        page.addView(super.onCreateView(inflater, page, savedInstanceState));
        return page;
    }
}
