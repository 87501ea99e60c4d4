package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnResetPasswordListener;
import com.meltaza.homekeeprproapp.utils.Utils;

/**
 * Forgot-password screen: sends the entered email to the backend's reset call. On success a
 * dialog says so and OK closes the screen; on error (also a reply whose success flag is not 1,
 * such as an unknown email) the message is shown and the screen stays.
 */
public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener, OnResetPasswordListener {

	private EditText emailEditText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		emailEditText = (EditText) view.findViewById(R.id.reset_email_edit_text);
		view.findViewById(R.id.reset_password_button).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String email = emailEditText.getText().toString().trim();
		if (Utils.isEmailValid(email)) {
			// Paired with the finished broadcast sent from both reset callbacks.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
			new UserOperationsBusinessObject(getActivity()).resetPassword(email, this);
		} else {
			Toast.makeText(getActivity(), R.string.email_empty, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResetPasswordSuccess(AddEntityResponse response) {
		if (response.getSuccess() != 1) {
			onResetPasswordError(response.getMessage());
			return;
		}
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.reset_pass_title)
				.setMessage(R.string.reset_pass_text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getActivity().finish();
					}
				}).create().show();
	}

	@Override
	public void onResetPasswordError(String message) {
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public String getTitleText() {
		return "Reset Password";
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.reset_password_layout;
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
	public BaseFragment getRightActionView() {
		return null;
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
	public boolean isActionLeftCancel() {
		return false;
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
	public String getFragmentTag() {
		return getClass().getName();
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
	}
}
