/*
 * Lists the logged-in user's properties so one can be picked for the reminders screen, or all of
 * them at once. The list comes from ApplicationDataManager's current property map and is shown
 * through MyHomesListAdapter. The right action sets SELECT_PROPERTY_RESULT_ALL on the hosting
 * activity and finishes it, which RemindersFragment handles by showing tasks from every property.
 * Back finishes the activity without setting a result.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.views.MyHomesListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectPropertyFragment extends BaseFragment {

    private static final String FRAGMENT_TAG = "SelectPropertyFragment";
    /**
     * Holds the property map's values, in the map's iteration order, as the adapter's data.
     */
    private List<UserPropertyResponse> userPropertyResponses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // Without a logged-in user, the app is restarted and the list is left without an adapter.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            ListView homesListView = (ListView) view.findViewById(R.id.my_homes_list_view);
            populateHomeList(homesListView);
        }

        return view;
    }

    private void populateHomeList(ListView homesListView) {
        Map<String, UserPropertyResponse> userResponses = ApplicationDataManager.getInstance()
                .getCurrentUserProperties();
        // A null or empty property map leaves the list without an adapter, so nothing is shown.
        if (userResponses != null && !userResponses.isEmpty()) {
            userPropertyResponses = new ArrayList<UserPropertyResponse>();
            userPropertyResponses.addAll(userResponses.values());

            MyHomesListAdapter myHomesListAdapter = new MyHomesListAdapter(userPropertyResponses,
                    getActivity(), (BaseActivity) getActivity(), true);

            homesListView.setAdapter(myHomesListAdapter);
        }
    }

    /**
     * The overrides below give BaseFragment this screen's title and action bar: a cancel-style
     * left action and a right action labelled for selecting all.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_my_homes_list_layout;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.select_property_menu_text;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_all;
    }

    @Override
    public boolean isActionLeftCancel() {
        return true;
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
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    @Override
    public BaseFragment getRightActionView() {
        // RemindersFragment answers this code by clearing its search, clearing the stored property
        // and regrouping the tasks of all properties.
        getActivity().setResult(RemindersFragment.SELECT_PROPERTY_RESULT_ALL);
        getActivity().finish();
        return null;
    }

    @Override
    public boolean hasSpecificBackAction() {
        return true;
    }

    /**
     * No result code is set here. If none was set before, the activity's default cancelled result
     * matches neither code RemindersFragment handles, so its list is left unchanged.
     */
    @Override
    public void executeSpecificBackAction() {
        getActivity().finish();
    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {
    }
}
