/*
 * Shows one image full screen under a toolbar, with the image address and title taken from the
 * launching intent's extras. onCreate reads both extras, sets the toolbar as the action bar with
 * an up arrow, then passes the address and screen width to loadFullScreenImage.
 */
package com.meltaza.homekeepruserapp.utils.gallery;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.R;
import com.squareup.picasso.Picasso;

/**
 * used for showing image in full screen.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    /**
     * Extra keys a caller puts in the intent; either may be absent.
     */
    public static String KEY_IMAGE_URL = "KEY_IMAGE_URL";
    public static String KEY_IMAGE_TITLE = "KEY_IMAGE_TITLE";
    private String imageUrl;
    private String imageTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullscreen_image_activity);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            imageUrl = args.getString(KEY_IMAGE_URL);
            imageTitle = args.getString(KEY_IMAGE_TITLE);
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (imageTitle != null) {
            getSupportActionBar().setTitle(imageTitle);
        } else {
            // With no title extra the title is set empty, so the toolbar shows no text.
            getSupportActionBar().setTitle("");
        }

        if (imageUrl != null) {
            ImageView imageView = (ImageView) findViewById(R.id.iv);
            int width = ImageGalleryUtils.getScreenWidth(this);
            loadFullScreenImage(imageView, imageUrl, width);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and returning true marks the tap as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void loadFullScreenImage(ImageView iv, String imageUrl, int width) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(iv.getContext())
                    .load(imageUrl)
                    .resize(width, 0)
                    .into(iv);
        } else {
            // An empty address clears any image already shown.
            iv.setImageDrawable(null);
        }
    }
}
