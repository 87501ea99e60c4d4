/*
 * Drives the last screen of the info carousel, where a user chooses to create an account, sign in
 * with email, or sign up through LinkedIn. The two email buttons open OnBoardingActivity directly
 * with a flag naming the flow. The LinkedIn button starts an OAuth flow in the browser. When the
 * redirect comes back through onNewIntent, the profile and current company are fetched and stored
 * in fields. The profile picture and company logo are then downloaded in turn, each step started
 * from the previous download's callback, and OnBoardingActivity is opened with the gathered values
 * as extras.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.CompanyField;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Company;
import com.google.code.linkedinapi.schema.Locations;
import com.google.code.linkedinapi.schema.Person;
import com.google.code.linkedinapi.schema.PhoneNumber;
import com.google.code.linkedinapi.schema.PhoneNumbers;
import com.google.code.linkedinapi.schema.Position;
import com.google.code.linkedinapi.schema.Positions;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.BitmapWorkerTask;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fragment representing a single step in the onboarding process.
 */
public class InfoCarouselScreen4Fragment extends Fragment implements View.OnClickListener, OnImageSavedListener {

    /**
     * Extra keys under which openLinkedInSignUpScreen puts the LinkedIn values; a value that is
     * null is left out of the intent rather than stored as null.
     */
    public static final String FIRST_NAME_KEY = "first_name";
    public static final String LAST_NAME_KEY = "last_name";
    public static final String PHONE_KEY = "phone";
    public static final String COMPANY_NAME_KEY = "company_name";
    public static final String COMPANY_WEBSITE_KEY = "company_website";
    public static final String COMPANY_ZIP_KEY = "company_zip";
    public static final String EMAIL_KEY = "email";
    public static final String PASSWORD_KEY = "password";
    public static final String LINKED_IN_PROFILE_ID_KEY = "profile_id";
    public static final int LINKEDIN_REQUEST_CODE = 112;
    private static final String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";
    private static final String OAUTH_CALLBACK_HOST = "litestcalback";
    private static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
    private static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

    /**
     * Filled by retrieveProfileInfo and read again inside the download callbacks, which run after
     * that method has returned, so the values must live in fields rather than locals.
     */
    private String imageUrl;
    private String logoUrlString;
    private String email;
    private String firstName;
    private String lastName;
    private String companyWebsite;
    private String phoneNumber;
    private String companyName;
    private String profileId;
    private String officeZip;
    /**
     * OAuth state kept between connectToLinkedIn and onNewIntent; until connectToLinkedIn has run,
     * liToken is null and a redirect is ignored.
     */
    private LinkedInApiClientFactory factory;
    private LinkedInRequestToken liToken;
    private LinkedInApiClient client;
    private LinkedInOAuthService oAuthService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns null, so in practice the layout is always
        // inflated here.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.intro_screen, container, false);
        }

        // The LinkedIn client makes its network calls on the main thread
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        refreshView(view);

        return view;
    }

    /**
     * All three buttons route to this fragment's onClick, which tells them apart by view ID.
     */
    private void refreshView(View view) {
        Button signUpAgentButton = (Button) view.findViewById(R.id.create_account_button);
        signUpAgentButton.setOnClickListener(this);

        Button signInButton = (Button) view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);
        view.findViewById(R.id.linkedin_sign_up_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch logs out the current user first, so the chosen flow starts without a
        // previous session.
        switch (v.getId()) {
            case R.id.create_account_button:
                ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
                openSignUpScreen(true);
                break;
            case R.id.linkedin_sign_up_button:
                ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
                connectToLinkedIn();
                break;
            case R.id.signInButton:
                ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
                openSignUpScreen(false);
                break;

        }
    }

    /**
     * The profile ID is always put, even when null, while every other value is put only when
     * present, so the receiver can tell a missing field from an empty one.
     */
    private void openLinkedInSignUpScreen(String profileId, String email, String firstName, String lastName, String phoneNumber, String companyName, String companyWebsite, String companyZip) {
        getActivity().setResult(Activity.RESULT_OK);
        Intent linkedInSignUpIntent = new Intent(getActivity(), OnBoardingActivity.class);
        linkedInSignUpIntent.putExtra("linkedIn_sign_up", true);
        linkedInSignUpIntent.putExtra(LINKED_IN_PROFILE_ID_KEY, profileId);
        if (email != null) {
            linkedInSignUpIntent.putExtra(EMAIL_KEY, email);
        }
        if (firstName != null) {
            linkedInSignUpIntent.putExtra(FIRST_NAME_KEY, firstName);
        }
        if (lastName != null) {
            linkedInSignUpIntent.putExtra(LAST_NAME_KEY, lastName);
        }
        if (phoneNumber != null) {
            linkedInSignUpIntent.putExtra(PHONE_KEY, phoneNumber);
        }
        if (companyWebsite != null) {
            linkedInSignUpIntent.putExtra(COMPANY_WEBSITE_KEY, companyWebsite);
        }
        if (companyZip != null) {
            linkedInSignUpIntent.putExtra(COMPANY_ZIP_KEY, companyZip);
        }
        if (companyName != null) {
            linkedInSignUpIntent.putExtra(COMPANY_NAME_KEY, companyName);
        }


        // CLEAR_TASK together with NEW_TASK drops the existing task, so onboarding becomes the
        // root and Back does not return to the carousel.
        linkedInSignUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // The hosting activity is finished before the launch; the RESULT_OK set above is the
        // result it hands back.
        getActivity().finish();
        startActivityForResult(linkedInSignUpIntent, InfoCarouselActivity.REQUEST_SIGN_IN);
    }

    /**
     * Same launch as the LinkedIn path, but the boolean only chooses which flag extra marks the
     * flow: create_account when true, sign_in_with_email when false.
     */
    private void openSignUpScreen(boolean isCreateAccount) {
        getActivity().setResult(Activity.RESULT_OK);
        Intent emailSignUpIntent = new Intent(getActivity(), OnBoardingActivity.class);
        if (isCreateAccount) {
            emailSignUpIntent.putExtra("create_account", true);
        } else {
            emailSignUpIntent.putExtra("sign_in_with_email", true);
        }
        emailSignUpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(emailSignUpIntent, InfoCarouselActivity.REQUEST_SIGN_IN);
    }


    /**
     * Gets a request token bound to the callback URL and opens its authorization URL in a browser
     * through ACTION_VIEW; the flow resumes only when onNewIntent receives the redirect.
     */
    private void connectToLinkedIn() {

        oAuthService = LinkedInOAuthServiceFactory.getInstance()
                .createLinkedInOAuthService(CONSUMER_KEY, CONSUMER_SECRET);
        factory = LinkedInApiClientFactory.newInstance(CONSUMER_KEY, CONSUMER_SECRET);
        // A blocking network call on the main thread, allowed by the StrictMode policy set in
        // onCreateView.
        liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(liToken.getAuthorizationUrl()));
        getActivity().startActivity(i);


    }

    /**
     * Exchanges the verifier from the redirect URI for an access token and builds the API client.
     * It needs connectToLinkedIn to have run on this same instance, since liToken, oAuthService
     * and factory are all set there; otherwise nothing happens.
     */
    public void onNewIntent(Intent intent) {

        if (intent.getData() != null) {
            String verifier = intent.getData().getQueryParameter("oauth_verifier");
            if (liToken != null && verifier != null) {
                final LinkedInAccessToken accessToken = oAuthService.getOAuthAccessToken(liToken, verifier);
                client = factory.createLinkedInApiClient(accessToken);
                retrieveProfileInfo();
            }
        }
    }

    private void retrieveProfileInfo() {
        if (client != null) {
            // One blocking request for the listed profile fields; fields the response lacks come
            // back null and are handled below.
            Person profile = client.getProfileForCurrentUser(EnumSet.of(ProfileField.EMAIL_ADDRESS, ProfileField.ID, ProfileField.FIRST_NAME, ProfileField.LAST_NAME, ProfileField.PHONE_NUMBERS, ProfileField.POSITIONS, ProfileField.INDUSTRY, ProfileField.POSITIONS_COMPANY, ProfileField.PICTURE_URL, ProfileField.POSITIONS_IS_CURRENT, ProfileField.POSITIONS_COMPANY_ID, ProfileField.POSITIONS_COMPANY_NAME, ProfileField.POSITIONS_COMPANY_INDUSTRY));
            profileId = profile.getId();
            ApplicationDataManager.getInstance().setCurrentLinkedInProfileId(profileId);
            email = profile.getEmailAddress();
            firstName = profile.getFirstName();
            lastName = profile.getLastName();
            imageUrl = profile.getPictureUrl();

            PhoneNumbers phoneNumbers = profile.getPhoneNumbers();
            if (phoneNumbers != null) {
                List<PhoneNumber> phoneNumbersList = phoneNumbers.getPhoneNumberList();
                if (phoneNumbersList != null && !(phoneNumbersList.isEmpty())) {
                    // Only the first listed phone number is kept.
                    phoneNumber = phoneNumbersList.get(0).getPhoneNumber();
                }

            }

            String companyId = null;
            Positions positions = profile.getPositions();
            if (positions != null) {
                List<Position> positionList = positions.getPositionList();
                if (positionList != null && !positionList.isEmpty()) {
                    // The loop does not break, so when several positions are marked current, the
                    // last one wins: with current positions A then B, the company name and ID come
                    // from B.
                    for (Position position : positionList) {
                        if (position.isIsCurrent()) {
                            companyName = position.getCompany().getName();
                            companyId = position.getCompany().getId();
                        }
                    }
                }
            }
            // The company lookup asks for these three fields only; they are copied into a Set
            // because getCompanyById takes a Set.
            List<CompanyField> companyFields = new ArrayList<>();
            companyFields.add(CompanyField.LOCATIONS_ADDRESS_POSTAL_CODE);
            companyFields.add(CompanyField.LOGO_URL);
            companyFields.add(CompanyField.WEBSITE_URL);


            Set<CompanyField> set = new HashSet<CompanyField>(companyFields);
            // With no current position, the company lookup is skipped and website, logo and zip
            // keep whatever values they already held.
            if (companyId != null && !companyId.isEmpty()) {
                Company company = client.getCompanyById(companyId, set);
                if (company != null) {
                    companyWebsite = company.getWebsiteUrl();
                    logoUrlString = company.getLogoUrl();
                    Locations locations = company.getLocations();
                    if (locations != null && locations.getLocationList() != null && !locations.getLocationList().isEmpty()) {
                        // Only the first listed location supplies the office zip.
                        officeZip = locations.getLocationList().get(0).getPostalCode();
                    }
                }
            }


            // Chooses the first step of the chain: profile picture, then logo, then the sign-up
            // screen. Each download's callback starts the next step, so the screen opens only
            // after the needed images are saved; for example, with no picture URL but a logo URL,
            // only the logo is fetched before opening.
            if (imageUrl != null) {
                getProfilePic();
            } else if (logoUrlString != null) {
                getCompanyLogo();
            } else {
                openLinkedInSignUpScreen(profileId, email, firstName, lastName, phoneNumber, companyName, companyWebsite, officeZip);
            }
        }

    }

    private void getProfilePic() {
        File file = new File(ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(email));
        if (file.getParent() != null && !file.isDirectory()) {
            file.getParentFile().mkdirs();
        }
        // The next step runs only from onImageSavedSuccess, so if the task never reports success,
        // the sign-up screen is never opened.
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                if (logoUrlString != null) {
                    getCompanyLogo();
                } else {
                    openLinkedInSignUpScreen(profileId, email, firstName, lastName, phoneNumber, companyName, companyWebsite, officeZip);
                }


            }
        }, BitmapWorkerTask.ImageUriType.URL);
        // Arguments are the source URL and the destination path, which is keyed by the user's
        // email.
        bitmapWorkerTask.execute(imageUrl, ApplicationDataManager.getInstance().getCurrentProfilePicPath(email));
    }


    private void getCompanyLogo() {

        File file = new File(ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(email));
        if (file.getParent() != null && !file.isDirectory()) {
            file.getParentFile().mkdirs();
        }
        BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(new OnImageSavedListener() {
            @Override
            public void onImageSavedSuccess() {
                // The logo is always the last download, so its callback opens the sign-up screen
                // with every collected field.
                openLinkedInSignUpScreen(profileId, email, firstName, lastName, phoneNumber, companyName, companyWebsite, officeZip);

            }
        }, BitmapWorkerTask.ImageUriType.URL);
        bitmapWorkerTask.execute(logoUrlString, ApplicationDataManager.getInstance().getCurrentCompanyLogoPicturePath(email));

    }


    /**
     * This fragment's own listener method does nothing; both downloads pass their own anonymous
     * listeners instead.
     */
    @Override
    public void onImageSavedSuccess() {
    }
}
