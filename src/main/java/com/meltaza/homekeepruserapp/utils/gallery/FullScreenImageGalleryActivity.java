/*
 * Shows a swipeable, full-screen gallery of remote images. onCreate reads the URL list and a start
 * index from the launching intent and gives the list to an inner PagerAdapter. The adapter builds
 * one ImageView per page and has Picasso load that page's URL, resized to the screen width. A
 * page-change listener keeps the action bar title in step with the page in view. The images field
 * is shared by the adapter and the title, so it is set before the adapter is attached. The Up
 * arrow acts like Back.
 */
package com.meltaza.homekeepruserapp.utils.gallery;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages through the image URLs given under "images", one full-screen image per page, starting at
 * "position". The title shows which image is on screen, e.g. "2 of 5".
 */
public class FullScreenImageGalleryActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the adapter exists and never null afterwards; getCount,
     * instantiateItem and setPageTitle all read it.
     */
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_image_gallery_activity);

        // getStringArrayListExtra gives null when the extra is absent; the empty list that
        // replaces it means zero pages and no title.
        images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            images = new ArrayList<String>();
        }
        int position = getIntent().getIntExtra("position", 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // onPageSelected fires only on a later page change, so the first title is set by hand
        // after the pager is positioned.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageTitle(position);
            }
        });
        viewPager.setCurrentItem(position, false);
        // Uses the pager's current item rather than the requested index, so the title matches the
        // page the pager actually shows.
        setPageTitle(viewPager.getCurrentItem());
    }

    private void setPageTitle(int position) {
        // An empty list leaves the title as it was instead of showing a count of zero.
        if (getSupportActionBar() != null && images.size() > 0) {
            // position is zero-based: the second of five images, position 1, is formatted with 2
            // and 5.
            getSupportActionBar().setTitle(String.format(getString(R.string.gallery_page_title), position + 1, images.size()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView);
            // A null or empty URL leaves the page as a blank ImageView that still counts as a
            // page.
            String url = images.get(position);
            // Loaded as FullScreenImageActivity does: screen width, height keeping the ratio.
            if (!TextUtils.isEmpty(url)) {
                Picasso.with(container.getContext()).load(url)
                        .resize(ImageGalleryUtils.getScreenWidth(container.getContext()), 0).into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView that instantiateItem returned, which is also why
            // isViewFromObject can compare by identity.
            container.removeView((View) object);
        }
    }
}
