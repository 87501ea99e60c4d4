/*
 * Builds a message-list header for the logged-in user. It inflates a layout into itself, shows the
 * user's profile picture when one is set, shows or hides the messages-sent label as the flag asks,
 * and writes the user's first and last name into the name label.
 */
package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.utils.CustomImageView;

/**
 * Agent info header view ( avatar, "Client messages sent" label and the agent name text )
 */
public class MyMessagesAgentInfoHeaderView extends LinearLayout {
    private  static  final String DEFAULT_IMAGE_PATH = "http://api.sample.example/images/default_profile.png";

    public MyMessagesAgentInfoHeaderView(Context context, boolean isClientMessagesTextVisible)
    {
        super(context);
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = vi.inflate(R.layout.message_list_header_layout, this);
        CustomImageView myInfoImageView =  (CustomImageView) v.findViewById(R.id.my_info_image_view);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
        // The picture is loaded only when the path is non-null, non-empty and not the default
        // image path, so in every other case the image from the layout stays; my_info is passed as
        // the placeholder drawable.
        if(loginResponse.getProfile_picture() != null && !loginResponse.getProfile_picture().equals( DEFAULT_IMAGE_PATH) && !loginResponse.getProfile_picture().equals(""))
            ImageResourceHelper.getInstance(context).loadRoundedCornersCustomImageView(loginResponse.getProfile_picture(), myInfoImageView, R.drawable.my_info);

        TextView clientMessagesSentTextView = (TextView) v.findViewById(R.id.client_messages_sent_label);
        // INVISIBLE, rather than GONE, keeps the label's space, so the header height does not
        // change with the flag.
        clientMessagesSentTextView.setVisibility(isClientMessagesTextVisible? VISIBLE: INVISIBLE);

        TextView agentNameTextView = (TextView) v.findViewById(R.id.my_info_label);
        agentNameTextView.setText(context.getString(R.string.my_messages_header_text,
                ApplicationDataManager.getInstance().getLoggedInUser().getFirst_name(),
                ApplicationDataManager.getInstance().getLoggedInUser().getLast_name()));
    }



}
