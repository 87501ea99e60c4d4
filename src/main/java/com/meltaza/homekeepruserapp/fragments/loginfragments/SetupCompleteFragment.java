/*
 * Shows the last screen of account setup and, when the OK button is tapped, hands over to the
 * questionnaire. super.onCreateView supplies the root view, in which the OK button and the second
 * text view are found and wired. Apart from the layout, the title resource and
 * needAddContentFragment, the BaseFragment hooks here return false, null or zero, or do nothing.
 * So this screen has no left or right actions, no next fragment and no specific back or cancel
 * handling.
 */
package com.meltaza.homekeepruserapp.fragments.loginfragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;

/**
 * @class SetupCompleteFragment
 * Shows final message letting the user know that the account setup is complete,
 * then moves on to the questionnaire
 */
public class SetupCompleteFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        Button okButton = (Button) rootView.findViewById(R.id.ok_button);
        // The fragment itself is the listener; onClick routes taps by view id.
        okButton.setOnClickListener(this);

        TextView t2 = (TextView) rootView.findViewById(R.id.setup_complete_text_view2);
        // LinkMovementMethod lets links inside this text view be tapped; without it link spans are
        // drawn but do nothing.
        t2.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_setup_complete_layout;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public int getTitleResourceId() {
        return R.string.setup_complete_title;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public String getTitleText() {
        // No title text is supplied; the title comes only from getTitleResourceId.
        return null;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public BaseFragment getNextContentFragment() {
        // No next fragment: leaving this screen goes through startQuestionnaireActivity rather
        // than fragment navigation.
        return null;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean isActionRightEnabled() {
        return false;
    }
    
	/**
	 * {@inheritDoc} 
	 */
    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean isHomeActionBar() {
        return false;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean needAddContentFragment() {
        return true;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public String getFragmentTag() {
        return null;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public void executeSpecificBackAction() {

    }

	/**
	 * {@inheritDoc} 
	 */
    @Override
    public void onClick(View view) {

        // Only the OK button is handled; any other id falls through to default.
        switch (view.getId()) {
            case R.id.ok_button:
                startQuestionnaireActivity();
                break;
            default:
                break;
        }

    }
    
    private void startQuestionnaireActivity() {
        // RESULT_OK is set before finish so an activity that started this one for a result sees
        // success.
        getActivity().setResult(Activity.RESULT_OK);
        Intent startSignIntent = new Intent(getActivity(), QuestionnaireActivity.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a QuestionnaireActivity is already in the task, the
		// activities above it are cleared instead of another copy being stacked on top.
		startSignIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getActivity().startActivity(startSignIntent);
        // Finishing takes the setup activity off the stack, so back from the questionnaire does
        // not return here.
        getActivity().finish();
    }

    /**
     * No specific cancel handling and no add-property action on this screen.
     */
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

}
