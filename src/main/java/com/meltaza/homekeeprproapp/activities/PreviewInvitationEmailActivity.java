/*
 * Shows a translucent, portrait-only preview of the invitation email. Its body text depends on the
 * selected client type, and it shows the logged-in user's picture. Both values are read from the
 * ApplicationDataManager singleton, so they must be set before launch. The close icon and the
 * invite area both just finish the screen.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;

public class PreviewInvitationEmailActivity extends Activity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ActionBar actionBar = getActionBar();

		// With a no-title theme getActionBar can return null, so the bar is hidden only when it
		// exists.
		if (actionBar != null) {
			actionBar.hide();
		}
		setContentView(R.layout.preview_invitation_layout);
		TextView body1 = (TextView) findViewById(R.id.emailBodyTextView1);
		TextView body2 = (TextView) findViewById(R.id.emailBodyTextView2);

		String clientType = ApplicationDataManager.getInstance().getSelectedClientType();

		// The type is compared ignoring case, so "Seller" picks the seller text. A null type or
		// any other value falls through to the general text.
		if (clientType != null && clientType.equalsIgnoreCase("seller")) {
			body1.setText(getString(R.string.preview_email_body_1_seller));
			body2.setText(getString(R.string.preview_email_body_2_seller));
		} else if (clientType != null && clientType.equalsIgnoreCase("buyer")) {
			body1.setText(getString(R.string.preview_email_body_1_buyer));
			body2.setText(getString(R.string.preview_email_body_2_buyer));
		} else {
			body1.setText(getString(R.string.preview_email_body_1_general));
			body2.setText(getString(R.string.preview_email_body_2_general));
		}

		// A logged-in user is expected here. Its profile picture is loaded into the rounded image
		// view, with no_img_icn passed as the fallback drawable.
		LoginResponse response = ApplicationDataManager.getInstance().getLoggedInUser();
		CustomImageView agentImageView = (CustomImageView) findViewById(R.id.agentImageContainer);
		ImageResourceHelper.getInstance(this).loadRoundedCornersCustomImageView(response.getProfile_picture(), agentImageView,
				R.drawable.no_img_icn);
		ImageView closeImageView = (ImageView) findViewById(R.id.closeImageView);
		closeImageView.setOnClickListener(this);

		LinearLayout inviteClientsLayout = (LinearLayout) findViewById(R.id.invite_clients_layout);
		inviteClientsLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both views only end the screen and return to the caller.
		switch (v.getId()) {
		case R.id.closeImageView:
			finish();
			break;
		case R.id.invite_clients_layout:
			finish();
			break;
		}
	}

}
