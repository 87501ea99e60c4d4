/*
 * Builds the header shown above a message's details. It inflates its layout into itself, shows the
 * logged user's agent name, shows the agent's rounded profile picture when a real picture URL is
 * set, and wires up call and email buttons. A tap on the call button records two analytics events
 * and shows a call dialog for the agent. A tap on the email button records two events and opens an
 * email app addressed to the agent. All agent data comes from ApplicationDataManager's logged
 * user, which must be non-null and have an agent both when the view is built and when it is
 * clicked.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.Utils;

/**
 * Agent info header.
 *
 */
public class MyMessagesAgentInfoHeaderView extends LinearLayout implements View.OnClickListener
{

    private static final String DEFAULT_IMAGE_PATH = "http://api.profile-images.example/images/default_profile.png";

    /**
     * Kept for the click handler, which needs it for the call dialog, the email app and the
     * tracker lookup.
     */
    private Context context;

    public MyMessagesAgentInfoHeaderView(Context context)
    {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout's children directly to this
        // LinearLayout, so headerLayout is this view itself.
        View headerLayout = layoutInflater.inflate(R.layout.userapp_message_list_header_layout, this);

        CustomImageView myInfoImageView = (CustomImageView) headerLayout.findViewById(R.id.my_info_image_view);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // The picture is loaded only when the URL is non-null, non-empty and not the default image
        // path; otherwise the image view keeps what the layout gives it.
        if (loginResponse.getAgent().getProfilePictureUrl() != null
                && !loginResponse.getAgent().getProfilePictureUrl().equals(DEFAULT_IMAGE_PATH)
                && !loginResponse.getAgent().getProfilePictureUrl().equals(""))
        {
            // The helper receives the URL, the target view and the my_info drawable resource, and
            // it draws the picture with rounded corners.
            UserAppImageResourceHelper.getInstance(context).loadRoundedCustomImageView(
                    loginResponse.getAgent().getProfilePictureUrl(), myInfoImageView, R.drawable.my_info);
        }

        ImageView callAgent = (ImageView) headerLayout.findViewById(R.id.call_agent);
        callAgent.setOnClickListener(this);
        ImageView emailAgent = (ImageView) headerLayout.findViewById(R.id.email_agent);
        emailAgent.setOnClickListener(this);

        TextView agentNameTextView = (TextView) headerLayout.findViewById(R.id.my_info_label);
        // The header text resource is filled with the agent's first name and then the last name,
        // in that order.
        agentNameTextView.setText(String.format(context.getString(R.string.my_messages_header_text),
                ApplicationDataManager.getInstance().getLoggedUser().getAgent().getFirstName(),
                ApplicationDataManager.getInstance().getLoggedUser().getAgent().getLastName()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the click is routed by view id; any other id does
        // nothing.
        switch (v.getId())
        {
            case R.id.call_agent:
                getTracker().trackEvent("USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID", "User_Call_Agent",
                        getTracker().getUsersDetailsString());
                FlurryUtility.logClientFlurryEvent("User_Local_Call_Agent");
                // The dialog is given the whole agent object rather than a single phone number.
                Utils.showCallAgentAlertDialog(
                        ApplicationDataManager.getInstance().getLoggedUser().getAgent(), context);
                break;
            case R.id.email_agent:
                {
                    getTracker().trackEvent("USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID", "User_Email_Agent",
                            getTracker().getUsersDetailsString());
                    FlurryUtility.logClientFlurryEvent("User_Local_Email_Agent");
                    String email = ApplicationDataManager.getInstance().getLoggedUser().getAgent().getEmail();
                    String agentName = ApplicationDataManager.getInstance().getLoggedUser().getAgent().getFirstName();
                    // The subject resource is filled with the agent's first name; the body passed
                    // to the email app is empty and the last argument is null.
                    String emailSubject = String.format(v.getContext().getString(R.string.email_agent_subject_text),
                            agentName);
                    Utils.openEmailApp(context, email, emailSubject, "", null);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * The application context must be a MeltaZaProApplication, or this cast throws.
     */
    protected GAUtilsUser getTracker()
    {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }

}
