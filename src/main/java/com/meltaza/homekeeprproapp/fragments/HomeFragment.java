/*
 * Shows the agent's client-app home page: the agent photo and company logo load from the logged-in
 * user's profile into rounded image views, and a line of text names the agent. Each tappable
 * element, and the right-hand edit action, only opens an info alert with a message resource chosen
 * for that element. The remaining overrides give the base class fixed answers about title, layout,
 * action bar buttons and back handling.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.Utils;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "HomeFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // Without a logged-in user the app restarts and the view is returned with no listeners set
        // and no images loaded.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            CustomImageView agentImageView = (CustomImageView) view.findViewById(R.id.agentImageContainer);
            // no_img_icn is passed as the placeholder for both the photo and the logo.
            ImageResourceHelper.getInstance(getActivity()).loadRoundedCornersCustomImageView(loginResponse.getProfile_picture(), agentImageView, R.drawable.no_img_icn);

            //set the agent logo listener
            CustomImageView companyLogoView = (CustomImageView) view.findViewById(R.id.agentLogoContainer);
            ImageResourceHelper.getInstance(getActivity()).loadRoundedCornersCustomImageView(loginResponse.getCompany_logo(), companyLogoView, R.drawable.no_img_icn);
            companyLogoView.setOnClickListener(this);


            //set the property image listener
            CustomImageView homeImageView = (CustomImageView) view.findViewById(R.id.homeImageView);
            // The property image only gets a click listener here; no image is loaded into it by
            // this class.
            homeImageView.setOnClickListener(this);

            TextView broughtByTextView = (TextView) view.findViewById(R.id.brought_by_text_view);
            // First and last name are joined by one space and placed into the brought_to_you_text
            // format, and the result is parsed as HTML so that any markup in that resource is
            // rendered.
            broughtByTextView.setText(Html.fromHtml(String.format(view.getContext().getString(R.string.brought_to_you_text), loginResponse.getFirst_name() + " " + loginResponse.getLast_name())));

            //set click listeners for all the buttons

            //call agent
            Button callAgentButton = (Button) view.findViewById(R.id.callAgentButton);
            callAgentButton.setOnClickListener(this);

            //email agent
            Button emailAgentButton = (Button) view.findViewById(R.id.emailAgentButton);
            emailAgentButton.setOnClickListener(this);

            //refer agent
            Button referAgentButton = (Button) view.findViewById(R.id.referAgentButton);
            referAgentButton.setOnClickListener(this);

            //number of reminders
            TextView remindersTextView = (TextView) view.findViewById(R.id.remindersNumberText);
            remindersTextView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public String getTitleText() {
        return "My Client App Home Page";
    }

    @Override
    public BaseFragment getNextContentFragment() {
        // Null means no content fragment follows this one.
        return null;
    }

    @Override
    public BaseFragment getRightActionView() {
        // Instead of returning a fragment, the edit action shows an info alert and returns null.
        showClickActionAlertDialog(R.string.user_app_edit_property_text);
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.home_layout;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_edit;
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
    public void onClick(View view) {
        // Each id maps to its own message resource; clicks from any other view are ignored.
        switch (view.getId()) {
            case R.id.agentLogoContainer:
                showClickActionAlertDialog(R.string.user_app_logo_text);
                break;

            case R.id.callAgentButton:
                showClickActionAlertDialog(R.string.user_app_call_agent_text);
                break;

            case R.id.emailAgentButton:
                showClickActionAlertDialog(R.string.user_app_email_agent_text);
                break;

            case R.id.homeImageView:
                showClickActionAlertDialog(R.string.user_app_property_text);
                break;

            case R.id.referAgentButton:
                showClickActionAlertDialog(R.string.user_app_refer_agent_text);
                break;

            case R.id.remindersNumberText:
                showClickActionAlertDialog(R.string.user_app_reminder_text);
                break;

            default:
                break;
        }
    }

    /**
     * Shows a simple Alert dialog with the given message
     * @param stringResourceId int representing the id of the resource string holding the message text
     */
    private void showClickActionAlertDialog(int stringResourceId) {
        // The alert is titled info_text, stays cancelable, and its OK button closes it.
        Dialog licenseDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.info_text)
                .setMessage(stringResourceId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .create();
        licenseDialog.show();
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public void executeSpecificBackAction() {

    }

    @Override
    public boolean isActionLeftMenu() {
        return false;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }
}
