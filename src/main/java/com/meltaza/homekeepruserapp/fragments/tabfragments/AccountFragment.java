/*
 * Runs the account tab, which shows the logged user's name and email, two notification toggles
 * (push and email) and a sign-out button. When no user is logged in, onCreateView restarts the
 * app; otherwise it wires the view and fills it from the cached user details. Each toggle updates
 * its local flag, its check image and the cached NotifySettings, then sends a full edit request.
 * If that request fails, lastToggledItemId tells onEditInfoError which toggle to flip back. The
 * right action opens SigningActivity in edit mode and repopulates the view on RESULT_OK. Sign out
 * clears both data managers and swaps the image loaders, then replaces the task with the intro
 * carousel.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.SigningActivity;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.NotifySettings;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteUserPropertyListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnEditInfoListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

public class AccountFragment extends BaseFragment implements View.OnClickListener, OnEditInfoListener, OnDeleteUserPropertyListener {
    public static final String FRAGMENT_TAG = "AccountFragment";
    public static final String SIGN_OUT_ACTION = "SignOut";
    TextView userNameTextView, emailTextView;
    /**
     * Mirrors the push check image. It starts false, and populateViewComponents only ever sets it
     * to true.
     */
    private boolean isPushSelected;
    private ImageView pushCheckImageView;
    private boolean isEmailSelected;
    private ImageView emailCheckImageView;
    private UserOperationsBusinessObject userOperationsBusinessObject;
    /**
     * Resource id of the row toggled most recently, used by onEditInfoError to revert exactly that
     * toggle. It starts at 0, which is never a valid resource id, so an error before any toggle
     * reverts nothing.
     */
    private int lastToggledItemId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // A missing logged user means there is no session; the app is restarted and the view is
        // returned without being wired or filled.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            // Created before the view is wired, because toggle clicks send their edit requests
            // through it.
            userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
            initializeView(view);
            populateViewComponents();
        }
        return view;
    }

    private void initializeView(View view) {
        userNameTextView = (TextView) view.findViewById(R.id.user_name_text);
        emailTextView = (TextView) view.findViewById(R.id.email_text);
        RelativeLayout pushNotificationItem = (RelativeLayout) view.findViewById(R.id.push_notification_item);
        pushNotificationItem.setOnClickListener(this);
        pushCheckImageView = (ImageView) view.findViewById(R.id.check_push_notification_image);
        RelativeLayout emailNotificationItem = (RelativeLayout) view.findViewById(R.id.email_notification_item);
        emailNotificationItem.setOnClickListener(this);
        emailCheckImageView = (ImageView) view.findViewById(R.id.check_email_notifications_image);
        Button signOutButton = (Button) view.findViewById(R.id.sign_out_button);
        signOutButton.setOnClickListener(this);
    }

    private void populateViewComponents() {
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        // Without cached details, the text views and check images stay as the layout defines them.
        if (userDetailsResponse != null) {
            NotifySettings notifySettings = userDetailsResponse.getNotifySettings();
            // First and last name are joined with a single space.
            userNameTextView.setText(userDetailsResponse.getFirstName() + " " + userDetailsResponse.getLastName());
            emailTextView.setText(userDetailsResponse.getEmail());
            if (notifySettings != null) {
                // Only true settings are applied; a false value leaves the flag as it was and the
                // image as the layout or an earlier call left it.
                if (notifySettings.getNotifyEmail()) {
                    isEmailSelected = true;
                    emailCheckImageView.setImageResource(R.drawable.userapp_checked);
                }
                if (notifySettings.getNotifyPush()) {
                    isPushSelected = true;
                    pushCheckImageView.setImageResource(R.drawable.userapp_checked);
                }
            }
        }
    }

    @Override
    public int getTitleResourceId() {
        return R.string.account_menu_text;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public BaseFragment getRightActionView() {
        // Tracks the edit event and opens the edit screen. The method returns null because it
        // starts an activity instead of supplying a fragment.
        getTracker().trackEvent("USERAPP_IN_PROAPP_ACCOUNT_ANDROID",
                "User_Account_Edit",
                getTracker().getUsersDetailsString());
        startSigningActivity();
        return null;
    }

    private void startSigningActivity() {
        Intent startSignIntent = new Intent(getActivity(), SigningActivity.class);
        // Marks the intent with EDIT_ACCOUNT_KEY set to true; the result comes back to
        // onActivityResult under EDIT_ACCOUNT_REQUEST.
        startSignIntent.putExtra(SigningActivity.EDIT_ACCOUNT_KEY, true);
        // 11 is the request code for the edit account screen
        startActivityForResult(startSignIntent, SigningActivity.EDIT_ACCOUNT_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit-account request is handled, and only RESULT_OK re-reads the cached
        // details; other codes and cancelled results are ignored.
        switch(requestCode) {
        case SigningActivity.EDIT_ACCOUNT_REQUEST:
            if (resultCode == Activity.RESULT_OK) {
                populateViewComponents();
            }
            break;
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_account_layout;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * The right action is enabled with the edit label; pressing it reaches getRightActionView.
     */
    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_edit_property;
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
    public String getTitleText() {
        return null;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    /**
     * Empty because hasSpecificBackAction returns false; the same holds for the cancel pair below.
     */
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

    @Override
    public void onClick(View v) {
        // Always true, so both toggle expressions below reduce to negating the current flag.
        boolean newChecked = true;
        switch (v.getId()) {
        case R.id.push_notification_item:
            // The event name comes from the state before the toggle: a switch that is currently on
            // logs the Off event.
            String event = "User_Push_Notification_On";
            if (isPushSelected) {
                event = "User_Push_Notification_Off";
            }
            getTracker().trackEvent("USERAPP_IN_PROAPP_ACCOUNT_ANDROID",
                    event,
                    getTracker().getUsersDetailsString());
            // Example: with isPushSelected true, false is passed and push is switched off; with it
            // false, newChecked (true) is passed.
            setPushChecked(isPushSelected ? false : newChecked);
            break;
        case R.id.email_notification_item:
            String eventEmail = "User_Email_Notification_On";
            if (isEmailSelected) {
                eventEmail = "User_Email_Notification_Off";
            }
            getTracker().trackEvent("USERAPP_IN_PROAPP_ACCOUNT_ANDROID",
                    eventEmail,
                    getTracker().getUsersDetailsString());
            setEmailChecked(isEmailSelected ? false : newChecked);
            break;
        case R.id.sign_out_button:
            getTracker().trackEvent("USERAPP_IN_PROAPP_ACCOUNT_ANDROID",
                    "User_Logout",
                    getTracker().getUsersDetailsString());
            // Sign-out is logged both to the tracker and through FlurryUtility.
            FlurryUtility.logClientFlurryEvent("User_Logout");
            // Session data is cleared before the intro screen is launched and this activity is
            // finished.
            signOut();
            openIntroScreen();
            break;
        }
    }

    private void setPushChecked(boolean isChecked) {
        isPushSelected = isChecked;
        // Recorded before the request goes out so a failed edit can revert this toggle.
        lastToggledItemId = R.id.push_notification_item;
        pushCheckImageView.setImageResource(isChecked ? R.drawable.userapp_checked : R.drawable.userapp_unchecked);
        FlurryUtility.logClientFlurryEvent(isChecked ? "User_Push_Notification_On" :
                    "User_Push_Notification_Off");
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        NotifySettings notifySettings = userDetailsResponse.getNotifySettings();
        // If there are no cached settings, new ones are built from the current email flag and the
        // new push value. Both setters call the constructor with the email flag first and the push
        // flag second.
        if (notifySettings == null) {
            notifySettings = new NotifySettings(isEmailSelected, isChecked);
        }
        notifySettings.setNotifyPush(isChecked);
        // Writing back to the cached details matters because sendEditUserDetailsRequest reads the
        // flags from that same cache.
        ApplicationDataManager.getInstance().getLoggedUserDetails().setNotifySettings(notifySettings);
        sendEditUserDetailsRequest();
    }

    private void setEmailChecked(boolean isChecked) {
        isEmailSelected = isChecked;
        // Recorded so onEditInfoError reverts the email toggle rather than push.
        lastToggledItemId = R.id.email_notification_item;
        emailCheckImageView.setImageResource(isChecked ? R.drawable.userapp_checked : R.drawable.userapp_unchecked);
        FlurryUtility.logClientFlurryEvent(isChecked ? "User_Email_Notification_On" :
            "User_Email_Notification_Off");
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        NotifySettings notifySettings = userDetailsResponse.getNotifySettings();
        if (notifySettings == null) {
            // Email comes first in the constructor, matching the call in setPushChecked.
            notifySettings = new NotifySettings(isChecked, isPushSelected);
        }
        notifySettings.setNotifyEmail(isChecked);
        ApplicationDataManager.getInstance().getLoggedUserDetails().setNotifySettings(notifySettings);
        sendEditUserDetailsRequest();
    }

    private void signOut() {
        // Two data manager classes with the same simple name, one from each app package, are both
        // logged out.
        ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
        com.meltaza.homekeeprproapp.utils.ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
        // The user-app image loader is destroyed and the pro-app ImageResourceHelper loader is
        // initialized in its place.
        UserAppImageResourceHelper.getInstance(getActivity().getApplicationContext()).destroyImageLoaderInstance();
        ImageResourceHelper.getInstance(getActivity().getApplicationContext()).initializeImageLoader();
    }

    private void sendEditUserDetailsRequest() {
        UserDetailsResponse editedUserDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        // Sends the whole profile, with name, email and the stored password taken from the data
        // manager plus both notification flags, so one toggle re-sends every field. The result
        // arrives at onEditInfoSuccess or onEditInfoError on this fragment.
        userOperationsBusinessObject.editInfo(editedUserDetailsResponse.getFirstName(),
            editedUserDetailsResponse.getLastName(),
            editedUserDetailsResponse.getEmail(),
            ApplicationDataManager.getInstance().getLoggedUserPass(getActivity()),
            editedUserDetailsResponse.getNotifySettings().getNotifyPush(),
            editedUserDetailsResponse.getNotifySettings().getNotifyEmail(),
            this);
    }

    /**
     * On success nothing more is done. The cached settings and check images already
     * hold the new values.
     */
    @Override
    public void onEditInfoSuccess(Context context) {

    }

    /**
     * Rolls back only the toggle recorded in lastToggledItemId. Example: push was on, the user
     * taps it off, and the request fails; isPushSelected becomes true again, the checked image
     * returns and the cached push setting is set back to true. The server message is then shown as
     * a toast.
     */
    @Override
    public void onEditInfoError(String message) {
        UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
        // With no cached details, only the local flag and the image are reverted.
        NotifySettings notifySettings = userDetailsResponse != null ? userDetailsResponse.getNotifySettings() : null;
        if (lastToggledItemId == R.id.push_notification_item) {
            isPushSelected = !isPushSelected;
            pushCheckImageView.setImageResource(isPushSelected ? R.drawable.userapp_checked : R.drawable.userapp_unchecked);
            if (notifySettings != null) {
                notifySettings.setNotifyPush(isPushSelected);
            }
        } else if (lastToggledItemId == R.id.email_notification_item) {
            isEmailSelected = !isEmailSelected;
            emailCheckImageView.setImageResource(isEmailSelected ? R.drawable.userapp_checked : R.drawable.userapp_unchecked);
            if (notifySettings != null) {
                notifySettings.setNotifyEmail(isEmailSelected);
            }
        }
        // getActivity returns null once the fragment is detached, and in that case the toast is
        // skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void openIntroScreen() {
        // RESULT_OK is set on the hosting activity before it finishes, so its caller receives that
        // result.
        getActivity().setResult(Activity.RESULT_OK);
        Intent introScreenIntent = new Intent(getActivity(), InfoCarouselActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so the intro carousel
        // becomes its root and Back cannot return to the account screen.
        introScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().finish();
        startActivity(introScreenIntent);
    }

    /**
     * Empty callback; nothing in this fragment starts a property deletion, so neither this method
     * nor the error callback below has work to do.
     */
    @Override
    public void onDeleteUserPropertySuccess() {

    }

    @Override
    public void onDeleteUserPropertyError(String message) {

    }

}
