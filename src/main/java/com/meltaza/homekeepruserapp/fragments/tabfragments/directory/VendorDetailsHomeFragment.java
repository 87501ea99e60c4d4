/*
 * Shows one vendor's profile: it finds the vendor from the fragment arguments, fills a header and
 * four tabs (about, media, promos, map), and connects the contact rows and buttons to tracking
 * events and intents. The vendor is found by matching the VENDOR_KEY id against the vendor list in
 * ApplicationDataManager, with the current open task's vendor as the fallback. getData and
 * getTitleResourceId both do this lookup, and every init method reads the resulting
 * currentDisplayedVendor. onCreateView builds the tabs and sections once, and onResume rebuilds
 * the sections when the shared "vendor edited" flag is set. The map tab creates its map fragment
 * lazily. onMapReady then geocodes the address text shown in the about tab on a background task
 * and moves the camera.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory;

import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.VendorDetailsActivity;
import com.meltaza.homekeepruserapp.activities.WebPageLoadActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.WebPageLoadFragment;
import com.meltaza.homekeepruserapp.fragments.widgets.ExpandableTextView;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.gallery.FullScreenImageGalleryActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the map's ready callback, so the WorkaroundMapFragment created in initMapFragment
 * reports back to onMapReady with the GoogleMap instance.
 */
public class VendorDetailsHomeFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Returned by getFragmentTag.
     */
    private static final String FRAGMENT_TAG = "VendorDetailsFragment";
    /**
     * Argument key for the vendor id string; it is compared with Vendor.getId during lookup and
     * passed on to the image gallery.
     */
    public static final String VENDOR_KEY = "VENDOR_KEY";
    /**
     * Argument key holding a serializable Appliance; when present it goes into the edit-vendor
     * bundle and selects the appliance tracking variant.
     */
    public static final String KEY_APPLIANCE = "KEY_APPLIANCE";
    public static final String IS_EDIT_REMINDER_KEY = "IS_EDIT_REMINDER_KEY";
    /**
     * Argument key for a boolean that is copied into isFromAppliance; getBoolean returns false
     * when the key is absent.
     */
    public static final String IS_FROM_APPLIANCE_OR_RECEIPT = "IS_FROM_APPLIANCE_OR_RECEIPT";
    /**
     * Argument key holding a serializable Receipt, used like KEY_APPLIANCE when the screen is
     * opened from receipts.
     */
    public static final String KEY_RECEIPT = "KEY_RECEIPT";


    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.coverImage)
    ImageView converImage;
    @BindView(R.id.vendor_name_text_view)
    TextView vendorNameTextView;
    @BindView(R.id.vendor_contact_name_text_view)
    TextView vendorContactNameTextView;
    @BindView(R.id.logoImage)
    RoundedImageView logoImage;
    @BindView(R.id.messageButton)
    View messageButton;
    @BindView(R.id.callButton)
    View callButton;
    @BindView(R.id.websiteButton)
    View websiteButton;

    @BindView(R.id.address_text)
    ExpandableTextView addressText;

    private View aboutUsTabView;
    private View mediaTabView;
    private View promosTabView;
    private View mapTabView;

    private View aboutUsTab;
    private View mediaTab;
    private View promosTab;
    private View mapTab;

    /**
     * The tab view that is currently activated; selectTab clears it when another tab takes over.
     */
    private View selectedTab;
    /**
     * Index of the shown tab, 0 to 3, or -1 before initTabs selects the first one; selectTabPos
     * skips any position equal to this.
     */
    private int selectedTabPos;
    /**
     * Analytics source read from the HERE_FROM argument; it defaults to the directory category
     * string when the argument is missing.
     */
    private String hereFrom;
    private boolean isFromAppliance;
    private Appliance appliance;
    private String vendorIdString;
    private Vendor currentDisplayedVendor;
    /**
     * Past-work image URLs parsed in initMediaTab; list index i matches the tag on the i-th
     * ImageView, so imageClickListener can pass its position to the gallery.
     */
    private ArrayList<String> pastWorkList;
    /**
     * Argument key for the origin string, compared against HERE_FROM_APPLIANCE and
     * HERE_FROM_RECEIPTS in getRightActionView.
     */
    public static final String HERE_FROM = "HERE_FROM_VENDOR_DETAILS";
    public static final String HERE_FROM_APPLIANCE = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
    public static final String HERE_FROM_RECEIPTS = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";

    /**
     * Logged-in user's agent, whose first name titles the agent comments section.
     */
    private Agent agentData;
    private String selectedCategoryName;
    /**
     * Set only in onMapReady; while null, initMapFragment creates a new map fragment, and
     * FindLocation leaves the camera alone.
     */
    private GoogleMap gMap;
    private Receipt receipt;
    /**
     * Becomes true when initPromoTab shows a promo description or discount; it is sent with the
     * promos tab event.
     */
    private boolean isPromo;
    /**
     * Null until attachVideo runs, which happens only when the vendor has a visible video;
     * stopPlayer checks for this.
     */
    private JCVideoPlayer videoController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class returns the inflated view; ButterKnife and every init method below search
        // inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding must come first because the @BindView fields (buttons, addressText, scrollView)
        // are used by the init methods.
        ButterKnife.bind(this, view);

        // Resolves currentDisplayedVendor before the init methods, which dereference it without
        // null checks.
        getData();

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        agentData = loginResponse != null ? loginResponse.getAgent() : null;

        // With no logged-in user the app restarts, and the view is returned without any content or
        // listeners.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        }
        else {
            // initTabs runs first so tab fields exist when selectTabPos(0) is called;
            // initAboutTabAndRightHeaderIcons fills addressText, which onMapReady later geocodes.
            initTabs(view);
            initHeadersText(view);
            initAboutTabAndRightHeaderIcons(view);
            initMediaTab(view);
            initPromoTab(view);

            // Clears the edited flag after the first build so the following onResume does not
            // rebuild all sections at once.
            ApplicationDataManager.getInstance().setHasVendorEdited(false);
        }

        return view;
    }

    /**
     * Shows the promo description only when its visible flag is set and the text is non-empty;
     * otherwise it shows a fixed placeholder. The discount view is written only when visible and
     * non-empty, and otherwise keeps its layout content.
     */
    private void initPromoTab(View view)
    {

        ExpandableTextView promoDesc = (ExpandableTextView) view.findViewById(R.id.promo_description);

        if(currentDisplayedVendor.isPromotion_description_visible())
        {
            if(currentDisplayedVendor.getPromotion_description() != null && !currentDisplayedVendor.getPromotion_description().isEmpty())
            {
                promoDesc.setText(currentDisplayedVendor.getPromotion_description());
                // Marks that a real promotion is on screen, which is reported when the promos tab
                // is opened.
                isPromo = true;
            }
            else
            {
                promoDesc.setText("This vendor has not added any promotions yet");
            }
        }
        else
        {
            promoDesc.setText("This vendor has not added any promotions yet");
        }


        if(currentDisplayedVendor.isPromotion_discount_visible() && currentDisplayedVendor.getPromotion_discount() != null &&
                !currentDisplayedVendor.getPromotion_discount().isEmpty())
        {
            TextView discountText = (TextView) view.findViewById(R.id.discount_textview);
            discountText.setText(currentDisplayedVendor.getPromotion_discount());
            // Passing the current typeface keeps the view's font family and only adds bold.
            discountText.setTypeface(discountText.getTypeface(), Typeface.BOLD);

            isPromo = true;
        }
    }

    /**
     * Does nothing when no vendor was resolved. Logo and banner each prefer the URL field over the
     * plain field, and fall back to the missing-image drawables when their visible flag is off.
     */
    private void initHeadersText(View view) {
        if (currentDisplayedVendor != null) {
            vendorNameTextView.setText(currentDisplayedVendor.getName());
            vendorContactNameTextView.setText(currentDisplayedVendor.getContactName());

            if(currentDisplayedVendor.isCompany_logo_visible())
            {
                if(currentDisplayedVendor.getCompany_logo_url() != null)
                {
                    // The drawable argument is the placeholder handed to the image helper for this
                    // view.
                    UserAppImageResourceHelper.getInstance(getActivity()).loadImageFit(currentDisplayedVendor.getCompany_logo_url(), logoImage, R.drawable.vd_missing_logo);
                }
                else
                {
                    UserAppImageResourceHelper.getInstance(getActivity()).loadImageFit(currentDisplayedVendor.getCompany_logo(), logoImage, R.drawable.vd_missing_logo);
                }
            }
            else
            {
                logoImage.setImageResource(R.drawable.vd_missing_logo);
            }

            if(currentDisplayedVendor.isCompany_banner_visible())
            {
                if(currentDisplayedVendor.getCompany_banner_url() != null)
                {
                    // Banner uses the helper's fit-then-center-crop load with the missing-cover
                    // drawable as placeholder.
                    UserAppImageResourceHelper.getInstance(getActivity()).loadImageFitCenterCropAfter(currentDisplayedVendor.getCompany_banner_url(), converImage, R.drawable.vd_missing_cover);
                }
                else
                {
                    UserAppImageResourceHelper.getInstance(getActivity()).loadImageFitCenterCropAfter(currentDisplayedVendor.getCompany_banner(), converImage, R.drawable.vd_missing_cover);
                }
            }
            else
            {

                converImage.setImageDrawable(getResources().getDrawable(R.drawable.vd_missing_cover));

            }

            TextView vendorCategory = (TextView) view.findViewById(R.id.vendor_category);

            // The category label is shown only for a non-empty category name, which comes from the
            // arguments or the open task's name.
            if(selectedCategoryName != null && !selectedCategoryName.isEmpty())
            {
                vendorCategory.setText(selectedCategoryName);
                vendorCategory.setVisibility(View.VISIBLE);

            }
            else
            {
                vendorCategory.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Pauses playback only; releasing all players happens in onPause.
     */
    private void stopPlayer()
    {
        if(videoController == null)
        {
            return;
        }

        videoController.pauseIfPlaying();
    }


    /**
     * Binds the layout's player to the given URL with the company name as title, sets a default
     * thumbnail, and tracks a view event when playback first starts.
     */
    private void attachVideo(View view, String url)
    {
        videoController = (JCVideoPlayer) view.findViewById(R.id.video_view);

        videoController.setUp(url, currentDisplayedVendor.getCompany_name(), false);
        videoController.ivThumb.setImageResource(R.drawable.video_default);
        videoController.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);

        videoController.setStartPlayingListener(new JCVideoPlayer.StartPlayingListener() {
            @Override
            public void onFirstStartPlaying() {
                // The listener reads selectedCategoryName and currentDisplayedVendor at play time,
                // so it reports their values as of that moment.
                getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Video", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every JCVideoPlayer when the fragment pauses, so playback cannot continue in
        // the background.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * Video: video_url is preferred over video, and either one needs the visible flag plus a
     * non-empty value; otherwise the no-video view is shown. Then it rebuilds the past-work photo
     * list, or four placeholders when there are no photos.
     */
    private void initMediaTab(View view)
    {
        if(currentDisplayedVendor.isVideo_visible())
        {
            if(currentDisplayedVendor.getVideo_url() != null && !currentDisplayedVendor.getVideo_url().isEmpty())
            {
                attachVideo(view, currentDisplayedVendor.getVideo_url());

                view.findViewById(R.id.no_video).setVisibility(View.GONE);
                view.findViewById(R.id.video_view).setVisibility(View.VISIBLE);
            }
            else if(currentDisplayedVendor.getVideo() != null && !currentDisplayedVendor.getVideo().isEmpty())
            {
                attachVideo(view, currentDisplayedVendor.getVideo());

                view.findViewById(R.id.no_video).setVisibility(View.GONE);
                view.findViewById(R.id.video_view).setVisibility(View.VISIBLE);
            }
            else
            {
                view.findViewById(R.id.no_video).setVisibility(View.VISIBLE);
                view.findViewById(R.id.video_view).setVisibility(View.GONE);
            }
        }
        else
        {
            view.findViewById(R.id.no_video).setVisibility(View.VISIBLE);
            view.findViewById(R.id.video_view).setVisibility(View.GONE);
        }


        JsonElement pastWork = currentDisplayedVendor.getPast_work();

        // Reset first so a parse failure leaves null, which the code below treats like an empty
        // list.
        pastWorkList = null;

        try
        {
            // Parses the past-work JSON into a raw ArrayList whose elements are then read as
            // String URLs; a null element or malformed JSON is caught below and leaves the list
            // null.
            pastWorkList = (ArrayList) new Gson().fromJson(pastWork, (Type) TypeToken.get(new ArrayList().getClass()).getType());
        }
        catch (NullPointerException | JsonSyntaxException e)
        {

        }

        int genericMargin = getResources().getDimensionPixelSize(R.dimen.vendor_details_generic_margin);
        LinearLayout photosContainer = (LinearLayout) view.findViewById(R.id.photos_container);

        try
        {
            // Clears earlier children, since onResume calls this method again after an edit and
            // would otherwise add duplicate photos.
            photosContainer.removeAllViews();
        }
        catch (Exception e)
        {

        }
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Image width is the display width minus a margin on each side, and height keeps a 1.85:1
        // ratio; for example, 1080 px wide with a 32 px margin gives width 1016 and height 549.
        int width = display.getWidth() - genericMargin * 2;
        int imageHeight = (int) (width / 1.85f);


        if (pastWorkList != null && pastWorkList.size() > 0) {

            for (int i = 0; i < pastWorkList.size(); i++) {
                String pictureUrl = pastWorkList.get(i);

                ImageView imageView = new ImageView(view.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The tag is the list index, which imageClickListener reads back as the gallery
                // start position.
                imageView.setTag(i);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight);

                // Each image is added before its separator, so separators fall between images; the
                // last image gets a bottom margin instead of a separator.
                photosContainer.addView(imageView);

                if (i == pastWorkList.size() - 1) {
                    layoutParams.setMargins(0, 0, 0, genericMargin);
                }
                else {
                    getActivity().getLayoutInflater().inflate(R.layout.separator_with_margin, photosContainer, true);
                }
                // Params are assigned after addView, so the image takes the full width and the
                // computed height.
                imageView.setLayoutParams(layoutParams);

                UserAppImageResourceHelper.getInstance(getActivity()).loadImageFit(pictureUrl, imageView, R.drawable.no_img_icn);

                imageView.setOnClickListener(imageClickListener);
            }
        }
        else {
            // Without photos, four missing-image layouts are added, using the same separator and
            // last-item margin pattern as the photo loop.
            for (int i = 0; i < 4; i++) {

                View inflateView = getActivity().getLayoutInflater().inflate(R.layout.missing_image, photosContainer, false);
                photosContainer.addView(inflateView);

                if(i == 3)
                {
                    ((LinearLayout.LayoutParams) inflateView.getLayoutParams()).setMargins(0, 0, 0, genericMargin);
                }
                else
                {
                    getActivity().getLayoutInflater().inflate(R.layout.separator_with_margin, photosContainer, true);
                }
            }
        }
    }

    /**
     * Fills the about tab: description, comments, categories, and the contact rows. Each of phone,
     * email and website shows both its text row and its header button, or hides both. It also
     * builds the address that the map tab geocodes and wires the refer button.
     */
    private void initAboutTabAndRightHeaderIcons(View view) {

        ExpandableTextView businessDescriptionTextView = (ExpandableTextView) view.findViewById(R.id.business_description);
        ExpandableTextView businessCategoryTextView = (ExpandableTextView) view.findViewById(R.id.business_category);

        ExpandableTextView vendorCommentsTextView = (ExpandableTextView) view.findViewById(R.id.vendor_comments);
        TextView vendorCommentsTitle = (TextView) view.findViewById(R.id.vendor_comments_title);

        TextView phoneNumber = (TextView) view.findViewById(R.id.phone_text);
        TextView emailNumber = (TextView) view.findViewById(R.id.message_text);
        TextView website = (TextView) view.findViewById(R.id.website_text);
        TextView facebook = (TextView) view.findViewById(R.id.facebook_text);
        TextView twitter = (TextView) view.findViewById(R.id.twitter_text);
        TextView location = (TextView) view.findViewById(R.id.location_text);

        // The description placeholder is shown both when the section is hidden and when its text
        // is empty.
        if(currentDisplayedVendor.isAbout_us_visible())
        {
            if(currentDisplayedVendor.getAbout_us() != null && !currentDisplayedVendor.getAbout_us().isEmpty())
            {
                businessDescriptionTextView.setText(currentDisplayedVendor.getAbout_us());
            }
            else
            {
                businessDescriptionTextView.setText("This vendor has not added a business description yet");
            }
        }
        else
        {
            businessDescriptionTextView.setText("This vendor has not added a business description yet");
        }


        // Agent comments take priority over the user's own comments; the section is hidden when
        // both are empty.
        if (currentDisplayedVendor.getAgent_comments() != null && !currentDisplayedVendor.getAgent_comments().isEmpty()) {
            view.findViewById(R.id.comments_container).setVisibility(View.VISIBLE);

            vendorCommentsTextView.setText(currentDisplayedVendor.getAgent_comments());

            vendorCommentsTitle.setText(agentData.getFirstName() + "'s Comments");
        } else if (currentDisplayedVendor.getUser_comments() != null && !currentDisplayedVendor.getUser_comments().isEmpty()) {
            view.findViewById(R.id.comments_container).setVisibility(View.VISIBLE);

            vendorCommentsTextView.setText(currentDisplayedVendor.getUser_comments());

            vendorCommentsTitle.setText("Your Comments");
        } else {
            view.findViewById(R.id.comments_container).setVisibility(View.GONE);
        }


        // Joins singular category names with ", " and no trailing separator; for example, Plumber
        // and Roofer give "Plumber, Roofer".
        if(currentDisplayedVendor.getCategories() != null && currentDisplayedVendor.getCategories().size() > 0)
        {
            String categories = "";

            for(int i = 0; i < currentDisplayedVendor.getCategories().size() ; i++)
            {
                Category category = currentDisplayedVendor.getCategories().get(i);

                categories += category.getNameSingular();

                if(i < currentDisplayedVendor.getCategories().size() - 1)
                {
                    categories += ", ";
                }
            }

            businessCategoryTextView.setText(categories);
        }
        else
        {
            businessCategoryTextView.setText("No Categories");
        }

        // An empty or null phone number hides the row and the call button; otherwise both call
        // callVendor.
        if (currentDisplayedVendor.getPhoneNumber() == null || currentDisplayedVendor.getPhoneNumber().isEmpty()) {
            phoneNumber.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            phoneNumber.setText(currentDisplayedVendor.getPhoneNumber());

            phoneNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callVendor();
                }
            });

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callVendor();
                }
            });

            phoneNumber.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
        }

        // Visibility depends on the display email, while emailVendor sends to getEmail.
        if (currentDisplayedVendor.getDisplay_email() == null || currentDisplayedVendor.getDisplay_email().isEmpty())
        {
            emailNumber.setVisibility(View.GONE);
            messageButton.setVisibility(View.GONE);
        }
        else
        {
            emailNumber.setText(currentDisplayedVendor.getDisplay_email());

            emailNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailVendor();
                }
            });

            messageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailVendor();
                }
            });

            emailNumber.setVisibility(View.VISIBLE);
            messageButton.setVisibility(View.VISIBLE);
        }

        if (currentDisplayedVendor.getWebsiteUrl() == null || currentDisplayedVendor.getWebsiteUrl().isEmpty()) {
            website.setVisibility(View.GONE);
            websiteButton.setVisibility(View.GONE);
        }
        else {
            currentDisplayedVendor.getWebsiteUrl();

            // The row shows a fixed string resource, not the URL; the URL is read only when
            // websiteVendor runs.
            website.setText(Html.fromHtml(getResources().getString(R.string.please_visit_our_website)));

            website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    websiteVendor();
                }
            });

            websiteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    websiteVendor();
                }
            });

            website.setVisibility(View.VISIBLE);
            websiteButton.setVisibility(View.VISIBLE);
        }

        // Facebook and Twitter rows need both the visible flag and a non-empty value; there is no
        // matching header button for them.
        if(currentDisplayedVendor.isFacebook_visible())
        {
            if (currentDisplayedVendor.getFacebook() == null || currentDisplayedVendor.getFacebook().isEmpty()) {
                facebook.setVisibility(View.GONE);
            }
            else {
                facebook.setText(currentDisplayedVendor.getFacebook());

                facebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        openFacebook();
                    }
                });

                facebook.setVisibility(View.VISIBLE);
            }
        } else {
            facebook.setVisibility(View.GONE);
        }

        if(currentDisplayedVendor.isTwitter_visible())
        {
            if (currentDisplayedVendor.getTwitter() == null || currentDisplayedVendor.getTwitter().isEmpty()) {
                twitter.setVisibility(View.GONE);
            }
            else {
                twitter.setText(currentDisplayedVendor.getTwitter());

                twitter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTwitter();
                    }
                });

                twitter.setVisibility(View.VISIBLE);
            }
        } else {
            twitter.setVisibility(View.GONE);
        }


        // Builds the address as the street line plus a newline, then city, ", " state and " " zip,
        // skipping empty parts; for example, "12 Main St", "Springfield", "IL", "62701" gives "12
        // Main St\nSpringfield, IL 62701".
        String composedAddress = "";

        if (currentDisplayedVendor.getAddress() != null && !currentDisplayedVendor.getAddress().isEmpty()) {
            composedAddress += currentDisplayedVendor.getAddress() + "\n";
        }

        if (currentDisplayedVendor.getCity() != null && !currentDisplayedVendor.getCity().isEmpty()) {
            if (!composedAddress.isEmpty()) {
                composedAddress += "";
            }

            composedAddress += currentDisplayedVendor.getCity();
        }

        if (currentDisplayedVendor.getState() != null && !currentDisplayedVendor.getState().isEmpty()) {
            if (!composedAddress.isEmpty()) {
                composedAddress += ", ";
            }

            composedAddress += currentDisplayedVendor.getState();
        }

        if (currentDisplayedVendor.getZipCode() != null && !currentDisplayedVendor.getZipCode().isEmpty()) {
            if (!composedAddress.isEmpty()) {
                composedAddress += " ";
            }

            composedAddress += currentDisplayedVendor.getZipCode();
        }



        // addressText is also the input that onMapReady geocodes, so whatever is set here is what
        // the map searches for; FindLocation skips the no-address placeholder below.
        if (composedAddress.isEmpty()) {
            location.setVisibility(View.GONE);

            addressText.setText("This vendor has not provided a street address yet");
        }
        else {
            location.setVisibility(View.VISIBLE);

            addressText.setText(composedAddress);

            // The location row shows the same text, and clicking it tracks the map event and jumps
            // to tab 3 with sendEvent false, so the event is counted once.
            location.setText(composedAddress);

            location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_on_Map", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

                    selectTabPos(3, false);
                }
            });
        }



        // Tracks a referral, then opens an email with no recipient, a subject formatted with the
        // category name, and a body built from the category and vendor.
        view.findViewById(R.id.referVendorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Refer_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

                String refString = String.format(getActivity().getString(R.string.email_vendor_referral_subject_text), selectedCategoryName);

                com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(), null, refString, com.meltaza.homekeepruserapp.utils.Utils.getReferVendorEmailText(selectedCategoryName, currentDisplayedVendor) , null);
            }
        });
    }





    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_vendor_details_home_layout;
    }

    /**
     * Besides returning the title resource, this re-reads every argument and looks up the vendor
     * again, just like getData but without getData's guard.
     */
    @Override
    public int getTitleResourceId() {

        Bundle args = getArguments();

        if (args != null) {
            vendorIdString = args.getString(VENDOR_KEY);
            hereFrom = args.getString(HERE_FROM, "USERAPP_IN_PROAPP_DIRECTORY_ANDROID");
            isFromAppliance = args.getBoolean(IS_FROM_APPLIANCE_OR_RECEIPT);
            selectedCategoryName = args.getString("CATEGORY_NAME_KEY");

            if(args.containsKey(KEY_APPLIANCE))
            {
                appliance = (Appliance) args.getSerializable(KEY_APPLIANCE);
            }

            if (args.containsKey(KEY_RECEIPT)) {
                receipt = (Receipt) args.getSerializable(KEY_RECEIPT);
            }

            // Linear search by id; the first match wins.
            List<Vendor> vendors = ApplicationDataManager.getInstance().getCurrentVendors().getVendors();

            for (Vendor vendor : vendors) {
                if (vendor.getId().equals(vendorIdString)) {
                    currentDisplayedVendor = vendor;
                    break;
                }
            }

            // No id match: falls back to the open task's vendor and uses the task name as category
            // when none was passed.
            if (currentDisplayedVendor == null) {
                Task currentTask = ApplicationDataManager.getInstance().getCurrentOpenTask();

                if (currentTask != null) {
                    currentDisplayedVendor = currentTask.getVendor();

                    if(selectedCategoryName == null)
                    {
                        selectedCategoryName = currentTask.getName();
                    }
                }
            }
        }

        return R.string.vendor_details;
    }

    /**
     * Calls getData, then rebuilds the header, about, media and promo sections only when another
     * screen has set the edited flag; the tabs and map are left as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
        if (ApplicationDataManager.getInstance().isHasVendorEdited()) {
            ApplicationDataManager.getInstance().setHasVendorEdited(false);

            initHeadersText(getView());
            initAboutTabAndRightHeaderIcons(getView());
            initMediaTab(getView());
            initPromoTab(getView());

        }
    }

    /**
     * Re-reads the arguments only while the vendor or category name is still missing, so a vendor
     * that was already resolved is kept across resumes.
     */
    private void getData() {
        if (currentDisplayedVendor == null || selectedCategoryName == null) {

            Bundle args = getArguments();

            if (args != null) {
                vendorIdString = args.getString(VENDOR_KEY);
                hereFrom = args.getString(HERE_FROM, "USERAPP_IN_PROAPP_DIRECTORY_ANDROID");
                isFromAppliance = args.getBoolean(IS_FROM_APPLIANCE_OR_RECEIPT);
                selectedCategoryName = args.getString("CATEGORY_NAME_KEY");

                if(args.containsKey(KEY_APPLIANCE))
                {
                    appliance = (Appliance) args.getSerializable(KEY_APPLIANCE);
                }

                if (args.containsKey(KEY_RECEIPT)) {
                    receipt = (Receipt) args.getSerializable(KEY_RECEIPT);
                }

                List<Vendor> vendors = ApplicationDataManager.getInstance().getCurrentVendors().getVendors();

                for (Vendor vendor : vendors) {
                    if (vendor.getId().equals(vendorIdString)) {
                        currentDisplayedVendor = vendor;
                        break;
                    }
                }

                if (currentDisplayedVendor == null) {

                    Task currentTask = ApplicationDataManager.getInstance().getCurrentOpenTask();

                    if (currentTask != null) {
                        currentDisplayedVendor = currentTask.getVendor();

                        if(selectedCategoryName == null)
                        {
                            selectedCategoryName = currentTask.getName();
                        }
                    }
                }
            }
        }
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        // The edit action is enabled only for vendors whose type is "user", ignoring case.
        return currentDisplayedVendor.getVendorType().equalsIgnoreCase("user");
    }

    @Override
    public int getActionRightLabelResourceId() {
        // Returns 0 for no label when the vendor is not user-typed.
        return currentDisplayedVendor.getVendorType().equalsIgnoreCase("user") ? R.string.edit : 0;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return true;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    /**
     * For a user-type vendor, launches VendorDetailsActivity in edit mode with fields pre-filled
     * from the vendor and tracks the edit. It always returns null, so no fragment is pushed.
     */
    @Override
    public BaseFragment getRightActionView() {

        if(currentDisplayedVendor.getVendorType().equalsIgnoreCase("user"))
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_edit_vendor", true);
            bundle.putString("vendor_id", currentDisplayedVendor.getId());

            // Origin-specific extras tell the edit screen where it was opened from, and attach the
            // appliance or receipt when one is held.
            if (getHereFrom().equals(HERE_FROM_APPLIANCE)) {

                bundle.putString("HERE_FROM_KEY", "HERE_FROM_APPLIANCE_DETAILS");
                if(appliance != null)
                {
                    bundle.putSerializable("APPLIANCE_KEY_FOR_VENDOR", appliance);
                }
            }
            else if (getHereFrom().equals(HERE_FROM_RECEIPTS)) {
                if (receipt != null) {
                    bundle.putSerializable("RECEIPT_KEY_FOR_VENDOR", receipt);
                }
                bundle.putString("HERE_FROM_KEY", "HERE_FROM_RECEIPT_DETAILS");
            }


            if (currentDisplayedVendor.getContactName() != null) {
                bundle.putString("contact_name", currentDisplayedVendor.getContactName());
            }

            if (currentDisplayedVendor.getEmail() != null) {
                bundle.putString("email_address", currentDisplayedVendor.getDisplay_email());
            }

            if (currentDisplayedVendor.getPhoneNumber() != null) {
                bundle.putString("phone", currentDisplayedVendor.getPhoneNumber());
            }

            if (currentDisplayedVendor.getName() != null) {
                bundle.putString("bussiness_name", currentDisplayedVendor.getName());
            }

            if (currentDisplayedVendor.getUser_comments() != null) {
                bundle.putString("discount", currentDisplayedVendor.getUser_comments());
            }

            if (currentDisplayedVendor.getWebsiteUrl() != null) {
                bundle.putString("website", currentDisplayedVendor.getWebsiteUrl());
            }

            // Holds the vendor object's monitor while reading its categories.
            synchronized (currentDisplayedVendor) {
                List<Category> categories = currentDisplayedVendor.getCategories();

                if (categories != null && !categories.isEmpty()) {
                    int i = 0;
                    StringBuilder stringBuilder = new StringBuilder();

                    // Category ids are keyed by position as strings; two categories give {"0":
                    // firstId, "1": secondId}, and names joined as "First, Second".
                    HashMap<String, String> categoryIds = new HashMap<String, String>();

                    for (Category category : categories) {
                        categoryIds.put(String.valueOf(i), category.getId());

                        i++;

                        stringBuilder.append(category.getName());

                        // i is incremented before this check, so the separator is skipped after
                        // the last category.
                        if (i != categories.size()) {
                            stringBuilder.append(", ");
                        }
                    }

                    CategoryIdsList categoryIdsList = new CategoryIdsList(categoryIds);

                    bundle.putString("category_names", stringBuilder.toString());

                    bundle.putSerializable("category_ids", categoryIdsList);
                }
            }

            bundle.putBoolean("is_edit_vendor", true);

            bundle.putBoolean("choose_from_contacts_vendor", true);

            Intent startNewVendorActivity = new Intent(getActivity(), VendorDetailsActivity.class);
            startNewVendorActivity.putExtras(bundle);

            startActivity(startNewVendorActivity);

            // The tracking variant is chosen in order: appliance first, then receipt, then the
            // plain vendor form.
            if(appliance != null)
            {
                getTracker().trackEvent(getHereFrom(), "User_Edit_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorAndAppliance(selectedCategoryName, currentDisplayedVendor, appliance));
            }
            else if (receipt != null) {
                getTracker().trackEvent(getHereFrom(), "User_Edit_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorAndReceipt(selectedCategoryName, currentDisplayedVendor, receipt));
            }
            else
            {
                getTracker().trackEvent(getHereFrom(), "User_Edit_Vendor", getTracker().getUserDetailsPlusCategoryAndVendor(selectedCategoryName, currentDisplayedVendor));
            }

        }

        return null;
    }

    /**
     * Reads the origin from the arguments lazily on first use; it stays null when there are no
     * arguments.
     */
    public String getHereFrom() {
        if (hereFrom == null) {
            Bundle args = getArguments();

            if (args != null) {
                hereFrom = args.getString(HERE_FROM, "USERAPP_IN_PROAPP_DIRECTORY_ANDROID");
            }
        }
        return hereFrom;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    /**
     * Tracks the call, then shows the app's call dialog with the company name and phone number.
     */
    private void callVendor() {

        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Call_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

        com.meltaza.homekeepruserapp.utils.Utils.showCallNewVendorViewAlertDialog(currentDisplayedVendor.getCompany_name(), currentDisplayedVendor.getPhoneNumber(), getActivity());
    }

    /**
     * Opens an email to getEmail with the service-inquiry subject and a body built from the vendor
     * name.
     */
    private void emailVendor() {

        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_Email_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

        com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(), currentDisplayedVendor.getEmail(), getActivity().getString(R.string.service_inquiry_text), com.meltaza.homekeepruserapp.utils.Utils.getEmailVendorText(currentDisplayedVendor.getName()), null);
    }

    /**
     * Opens the website in the in-app WebPageLoadActivity; an empty URL shows an alert dialog
     * instead.
     */
    private void websiteVendor() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Website", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

        if (currentDisplayedVendor.getWebsiteUrl() != null && currentDisplayedVendor.getWebsiteUrl() != null) {
            if (currentDisplayedVendor.getWebsiteUrl() != null && !currentDisplayedVendor.getWebsiteUrl().equals("")) {

                Intent startWebIntent = new Intent(getActivity(), WebPageLoadActivity.class);
                startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_SPECIFIC_WEB_PAGE);
                startWebIntent.putExtra("SPECIFIC_WEB_PAGE_KEY", currentDisplayedVendor.getWebsiteUrl());

                startActivity(startWebIntent);
            } else {
                String titleString = getActivity().getString(R.string.call_message_title_text);
                String messageString = getActivity().getString(R.string.no_website_agent_dialog_title);

                com.meltaza.homekeepruserapp.utils.Utils.showCallAlertDialog(titleString, messageString, null, getActivity());

            }
        }
    }

    /**
     * Passes the stored Facebook value unchanged as the page for the in-app web view.
     */
    private void openFacebook() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Facebook", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

        Intent startWebIntent = new Intent(getActivity(), WebPageLoadActivity.class);
        startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_SPECIFIC_WEB_PAGE);
        startWebIntent.putExtra("SPECIFIC_WEB_PAGE_KEY", currentDisplayedVendor.getFacebook());

        startActivity(startWebIntent);
    }

    /**
     * Same as openFacebook but with the Twitter value.
     */
    private void openTwitter() {
        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Twitter", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

        Intent startWebIntent = new Intent(getActivity(), WebPageLoadActivity.class);
        startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_SPECIFIC_WEB_PAGE);
        startWebIntent.putExtra("SPECIFIC_WEB_PAGE_KEY", currentDisplayedVendor.getTwitter());

        startActivity(startWebIntent);
    }

    /**
     * Adds an http scheme when the helper decides it is needed, then opens the link with an
     * ACTION_VIEW intent for whatever app handles it.
     */
    private void openLink(String link) {
        String url = com.meltaza.homekeepruserapp.utils.Utils.addHttpToUrlIfNeeded(link);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    private void initTabs(View view) {
        // Starting at -1 ensures selectTabPos(0) below is not skipped by its equality check.
        selectedTabPos = -1;
        aboutUsTab = view.findViewById(R.id.about_us_tab);
        mediaTab = view.findViewById(R.id.media_tab);
        promosTab = view.findViewById(R.id.promos_tab);
        mapTab = view.findViewById(R.id.map_tab);

        // These tags 0 to 3 match the case labels in selectTabPos.
        aboutUsTab.setTag(0);
        mediaTab.setTag(1);
        promosTab.setTag(2);
        mapTab.setTag(3);

        aboutUsTab.setOnClickListener(tabSelectClick);
        mediaTab.setOnClickListener(tabSelectClick);
        promosTab.setOnClickListener(tabSelectClick);
        mapTab.setOnClickListener(tabSelectClick);

        aboutUsTabView = view.findViewById(R.id.about_us_tab_view);
        mediaTabView = view.findViewById(R.id.media_tab_view);
        promosTabView = view.findViewById(R.id.promos_tab_view);
        mapTabView = view.findViewById(R.id.map_tab_view);


        // The initial selection passes false, so opening the screen sends no tab event.
        selectTabPos(0, false);
    }

    private View.OnClickListener tabSelectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags were set as Integers; converting through toString recovers the tab index.
            int tag = Integer.parseInt(v.getTag().toString());

            selectTabPos(tag, true);
        }
    };

    /**
     * Does nothing when pos is already selected, so repeated clicks neither re-track nor re-create
     * the map. Every tab except media pauses the video player.
     */
    private void selectTabPos(int pos, boolean sendEvent) {

        if(selectedTabPos != pos)
        {
            switch (pos) {
                case 0:
                    selectTab(aboutUsTab);

                    showTabView(aboutUsTabView);

                    stopPlayer();

                    if (sendEvent) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_About_Us", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));
                    }
                    break;

                case 1:
                    selectTab(mediaTab);

                    showTabView(mediaTabView);

                    if (sendEvent) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Media", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));
                    }
                    break;

                case 2:

                    if (sendEvent) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Promos", getTracker().getUserDetailsPlusCategoryAndVendorNameWithPromo(selectedCategoryName, currentDisplayedVendor, isPromo));
                    }

                    selectTab(promosTab);

                    stopPlayer();

                    showTabView(promosTabView);
                    break;

                case 3:

                    // The location row click tracks this event itself and passes false.
                    if (sendEvent) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_on_Map", getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));
                    }

                    // Creates the map only on the first visit, before the map tab view is made
                    // visible.
                    initMapFragment();

                    selectTab(mapTab);

                    stopPlayer();

                    showTabView(mapTabView);
                    break;
            }

            selectedTabPos = pos;
        }
    }

    /**
     * Activates the new tab before deactivating the previous one; the first call finds no previous
     * tab.
     */
    private void selectTab(View newSelectedView) {

        newSelectedView.setActivated(true);

        if (selectedTab != null) {
            selectedTab.setActivated(false);
        }

        selectedTab = newSelectedView;
    }

    /**
     * Hides all four tab views, then shows the requested one.
     */
    private void showTabView(View v) {
        aboutUsTabView.setVisibility(View.GONE);
        mediaTabView.setVisibility(View.GONE);
        promosTabView.setVisibility(View.GONE);
        mapTabView.setVisibility(View.GONE);

        v.setVisibility(View.VISIBLE);
    }

    private void initMapFragment() {
        if (gMap == null) {
            WorkaroundMapFragment mapFragment = new WorkaroundMapFragment();
            // The map fragment replaces whatever is in mapContainer, and getMapAsync then delivers
            // the map to onMapReady.
            getFragmentManager().beginTransaction().replace(R.id.mapContainer, mapFragment).commit();
            mapFragment.getMapAsync(this);

            // Keep the scroll view from stealing touch gestures meant for the map
            mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;

        // Newlines become spaces so the geocoder gets a single-line query; "12 Main
        // St\nSpringfield, IL" becomes "12 Main St Springfield, IL".
        String addressTextString = addressText.getText().toString().replace("\n", " ");

        new FindLocation().execute(addressTextString);
    }

    /**
     * Geocodes the address in the background; the two fields carry the coordinates from
     * doInBackground to onPostExecute.
     */
    private class FindLocation extends AsyncTask<String, Void, Boolean> {
        private double latitude;
        private double lng;

        @Override
        protected Boolean doInBackground(String... params) {
            // The no-address placeholder is not an address, so the default area is shown.
            if (params[0].equals("This vendor has not provided a street address yet")) {
                return false;
            }

            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());

            List<Address> addresses = null;
            try {
                // Requests at most one match; an IOException leaves the list null, which yields
                // false.
                addresses = geocoder.getFromLocationName(params[0], 1);
            } catch (IOException ignore) {
            }

            if (addresses != null && addresses.size() > 0) {
                try {
                    latitude = addresses.get(0).getLatitude();
                    lng = addresses.get(0).getLongitude();

                    return true;
                } catch (Exception e) {
                }

            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // On success, centers at zoom 14 and drops a marker; nothing happens if the map is
            // gone.
            if (aBoolean) {
                LatLng location = new LatLng(latitude, lng);

                if (gMap != null) {
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
                    gMap.addMarker(new MarkerOptions().position(location));
                }
            }
            else {
                // Address could not be resolved: show a zoomed-out default area without a marker
                LatLng location = new LatLng(38.532675, -100.620484);

                if (gMap != null) {
                    // Zoom 5 shows a wide area with no marker.
                    gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 5));
                }
            }
        }
    }

    /**
     * Opens the full-screen gallery at the tapped image. The tag is the list index, and the
     * tracked event name is 1-based, so tag 0 sends "User_View_Vendor_Prev_Work_1". Placeholder
     * views have no listener, and the empty-list check returns early.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pastWorkList == null || pastWorkList.size() == 0) {
                return;
            }

            int pos = Integer.parseInt(v.getTag().toString());

            int posTracker = pos + 1;

            getTracker().trackEvent("USERAPP_IN_PROAPP_DIRECTORY_ANDROID", "User_View_Vendor_Prev_Work_" + posTracker, getTracker().getUserDetailsPlusCategoryAndVendorName(selectedCategoryName, currentDisplayedVendor));

            Intent intent = new Intent(getActivity(), FullScreenImageGalleryActivity.class);
            intent.putStringArrayListExtra("images", pastWorkList);
            intent.putExtra("position", pos);
            // The origin, vendor id and category name are passed along to the gallery with the
            // images.
            intent.putExtra(HERE_FROM, getHereFrom());

            if (vendorIdString != null) {
                intent.putExtra(VENDOR_KEY, vendorIdString);
            }

            if (selectedCategoryName != null) {
                intent.putExtra("CATEGORY_NAME_KEY", selectedCategoryName);
            }

            startActivity(intent);
        }
    };
}
