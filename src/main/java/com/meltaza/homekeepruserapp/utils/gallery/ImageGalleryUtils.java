package com.meltaza.homekeepruserapp.utils.gallery;

import android.content.Context;

/**
 * Screen measures for the full-screen image screens.
 */
public class ImageGalleryUtils {

    /**
     * Width of the screen in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
