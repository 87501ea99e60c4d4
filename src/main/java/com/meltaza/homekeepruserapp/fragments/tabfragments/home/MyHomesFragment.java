/*
 * Shows the signed-in user's homes as a list and offers an action to add another. onCreateView
 * checks for a logged-in user through the ApplicationDataManager singleton and restarts the app
 * when there is none. Otherwise it copies the stored properties into a list and hands that list to
 * MyHomesListAdapter in tap-to-open mode. The right action starts QuestionnaireActivity for a new
 * property, and the back action finishes the hosting activity.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.views.MyHomesListAdapter;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHomesFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = "MyHomesFragment";
    /**
     * Filled only when the stored map has entries. The adapter keeps this same list reference, so
     * rows it removes after a deletion are gone from here too.
     */
    private List<UserPropertyResponse> userPropertyResponses;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity)getActivity()).hideHamburgerMenu();
        View v = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse userProfile = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged-in user the list is never bound while the app restarts, but the inflated
        // view is still returned.
        if (userProfile == null) {
            Utils.restartApp(getActivity());
        } else {
            ListView homesListView = (ListView) v.findViewById(R.id.my_homes_list_view);
            this.populateHomeList(homesListView);
        }
        return v;
    }

    private void populateHomeList(ListView homesListView) {
        // A null or empty map sets no adapter, so the list view stays empty. Row order follows the
        // map's own iteration order over its values.
        Map<String, UserPropertyResponse> userResponses = ApplicationDataManager.getInstance().getCurrentUserProperties();
        if (userResponses != null && !userResponses.isEmpty()) {
            this.userPropertyResponses = new ArrayList();
            this.userPropertyResponses.addAll(userResponses.values());

            // Passing false puts the adapter in open mode: a tapped row becomes the selected home
            // and the activity finishes, rather than returning an activity result.
            MyHomesListAdapter myHomesListAdapter = new MyHomesListAdapter(this.userPropertyResponses, getActivity(), (BaseActivity)getActivity(), false);
            homesListView.setAdapter(myHomesListAdapter);

        }

    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_my_homes_list_layout;
    }

    public int getTitleResourceId() {
           return R.string.my_homes_menu_text;
    }

    @Override
    public String getTitleText() {
        return null;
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
        return R.string.action_add_property;
    }

    public boolean isActionLeftCancel() {
        return false;
    }

    public boolean isActionLeftEnabled() {
        return true;
    }

    public boolean isHomeActionBar() {
        return false;
    }

    // The right action opens the questionnaire to add a new property
    public BaseFragment getRightActionView() {
            // The add-home event is logged to analytics and to Flurry before the questionnaire is
            // launched.
            this.getTracker().trackEvent("USERAPP_IN_PROAPP_MANAGE_HOMES_ANDROID", "User_Add_Home",
                    this.getTracker().getUsersDetailsString());
            FlurryUtility.logClientFlurryEvent("User_Added_Home");
            Intent startEditPropIntent = new Intent(this.getActivity(), QuestionnaireActivity.class);
            // The edit_property extra is false when adding a property.
            startEditPropIntent.putExtra("edit_property", false);
            this.startActivity(startEditPropIntent);
        // Returns null rather than a fragment, because the work is done by the started activity.
        return null;
    }

    public String getFragmentTag() {
        return "MyHomesFragment";
    }

    public boolean needAddContentFragment() {
        return true;
    }

    public boolean hasSpecificBackAction() {
        // Back is handled here, and executeSpecificBackAction closes the whole activity.
        return true;
    }

    public void executeSpecificBackAction() {
        getActivity().finish();
    }

    public boolean hasSpecificCancelAction() {
        return false;
    }

    public void executeSpecificCancelAction() {
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return true;
    }
}
