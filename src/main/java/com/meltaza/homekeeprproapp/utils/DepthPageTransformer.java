package com.meltaza.homekeeprproapp.utils;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the page leaving to the left slides away as usual, while the page leaving to
 * the right stays in place, fading out and shrinking to MIN_SCALE, as if it sank into the screen.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position > 1) {
            // Current page, page moving left, or page off screen: no effect.
            page.setAlpha(position < -1 || position > 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1 - position);
            // Cancels the pager's own slide, so the page stays where it is.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
