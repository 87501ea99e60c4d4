package com.meltaza.homekeeprproapp.fragments;

import android.content.Intent;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.utils.Utils;

/**
 * Last onboarding step: the client app home page as HomeFragment previews it, with Done leading to
 * the dashboard. Back returns to the previous step.
 */
public class PreviewScreenFragment extends HomeFragment {

    @Override
    public String getTitleText() {
        return "Preview Your Client App";
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_done;
    }

    /**
     * Opens the dashboard and finishes this activity. Returns null because no fragment follows.
     */
    @Override
    public BaseFragment getRightActionView() {
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.addFlags(Utils.getFlagsForDashboard());
        startActivity(intent);
        getActivity().finish();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return getClass().getName();
    }

    @Override
    public boolean hasSpecificBackAction() {
        return false;
    }
}
