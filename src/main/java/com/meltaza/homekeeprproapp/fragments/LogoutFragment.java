/*
 * Account screen that lets the logged-in user change the password or sign out. onCreateView
 * connects the submit button and the sign-out area to onClick. A submit first validates the two
 * password fields and writes the new password into the logged-in LoginResponse. It then broadcasts
 * ACTION_BUSINESS_OPERATION_STARTED and calls UserOperationsBusinessObject.editInfo with this
 * fragment as listener. The result arrives through onEditInfoSuccess or onEditInfoError, and each
 * first broadcasts ACTION_BUSINESS_OPERATION_FINISHED. Signing out broadcasts LOGOUT_ACTION,
 * clears the user through ApplicationDataManager and replaces the task with InfoCarouselActivity.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.InfoCarouselActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.response.EditProfileResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUpdateProfileListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

public class LogoutFragment extends BaseFragment implements View.OnClickListener, OnUpdateProfileListener {

    /**
     * Set on submit to the user object passed to editInfo. onEditProfileSuccess reads the email
     * and password from it to save credentials, so it must be set before that callback arrives.
     */
    private LoginResponse loginResponse;
    private UserOperationsBusinessObject userOperationsBusinessObject;

    private EditText changePassText;
    private EditText confirmPassText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        changePassText = (EditText) view.findViewById(R.id.change_password_edit_text);
        confirmPassText = (EditText) view.findViewById(R.id.confirm_password_edit_text);

        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        LinearLayout signOutButton = (LinearLayout) view.findViewById(R.id.next_layout_1);
        Button submitButton = (Button) view.findViewById(R.id.submit_button);
        signOutButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.logout_fragment_layout;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.account_menu_text);
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionLeftMenu() {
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

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return null;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    /**
     * Runs the checks in a fixed order and shows a toast only for the first failure: empty
     * password, fewer than 6 characters, empty confirmation, then mismatch. For example, "abc12"
     * fails the length check before the confirmation is looked at. A pair like "abc123" and
     * "abc124" passes the first three checks and fails on the match.
     */
    private boolean isDataValid(String password, String confirmPassword) {
        boolean isValid = false;
        if (password == null || password.equals("")) {
            Toast.makeText(getActivity(), R.string.password_empty, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(getActivity(), R.string.password_min_limit_error, Toast.LENGTH_SHORT).show();
        } else if (confirmPassword == null || confirmPassword.equals("")) {
            Toast.makeText(getActivity(), R.string.conf_password_empty, Toast.LENGTH_SHORT).show();
        } else if (!password.equals(confirmPassword)) {
            Toast.makeText(getActivity(), R.string.password_match_error, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.submit_button) {
            // The event is tracked before validation, so rejected input is recorded too.
            getTracker().trackEvent("AGENTS_ACCOUNT_ANDROID", "Agent_Change_Password", getTracker().getUsersDetailsString());
            LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
            if (isDataValid(changePassText.getText().toString(), confirmPassText.getText().toString())) {
                // The new password is set on the logged-in user object, and that same object is
                // then passed to editInfo and kept in the loginResponse field.
                loginResponse.setPassword(changePassText.getText().toString());
                // This is a Context broadcast, not a local one. Each editInfo callback sends the
                // matching FINISHED broadcast.
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                this.loginResponse = loginResponse;
                userOperationsBusinessObject.editInfo(loginResponse, this);
            }
        }

        // A separate if rather than else if; the two ids differ, so at most one branch runs per
        // click.
        if (view.getId() == R.id.next_layout_1) {
            signOut();
        }

    }

    private void signOut(){
        getTracker().trackEvent("AGENTS_ACCOUNT_ANDROID", "Agent_Logout", getTracker().getUsersDetailsString());
        // LOGOUT_ACTION goes out through Context.sendBroadcast, not through LocalBroadcastManager.
        getActivity().sendBroadcast(new Intent("LOGOUT_ACTION"));
        ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
        ApplicationDataManager.getInstance().logoutCurrentUser(getActivity());
        openIntroScreen();
    }

    private void openIntroScreen() {
        Intent introScreenIntent = new Intent(getActivity(), InfoCarouselActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so the intro screen becomes its only
        // activity and back cannot return to signed-in screens. CLEAR_TOP is added on top of these
        // flags.
        introScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        introScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().finish();
        startActivity(introScreenIntent);
    }

    @Override
    public void onEditInfoSuccess(EditProfileResponse result, Context context) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        onEditProfileSuccess(result);
    }

    @Override
    public void onEditInfoError(String error) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden through both fields' window tokens, so it closes whichever field
        // had focus before the error toast shows.
        mgr.hideSoftInputFromWindow(confirmPassText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(changePassText.getWindowToken(), 0);

        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    private void onEditProfileSuccess (EditProfileResponse response){
        // The typed password is copied onto the user from the response before that user becomes
        // the logged-in user, so the stored user carries the new password.
        response.getLoginResponse().setPassword(changePassText.getText().toString());
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mgr.hideSoftInputFromWindow(confirmPassText.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(changePassText.getWindowToken(), 0);

        ApplicationDataManager.getInstance().setLoggedInUser(response.getLoginResponse());
        // The credentials are read from the object saved at submit, which already holds the new
        // password set in onClick.
        ApplicationDataManager.getInstance().saveUserCredentials(loginResponse.getEmail(), loginResponse.getPassword(), getActivity());
        Toast.makeText(getActivity(), "Password successfully changed", Toast.LENGTH_SHORT).show();
    }
}
