/*
 * Shows the fourth onboarding step, where an agent chooses which groups of vendors to add to their
 * vendor list, and posts the choices to the server. Loading is a chain of callbacks: vendor
 * counts, then associations for the user's state, then, for users whose partner code is "KW" and
 * who have a market center, that state's market centers. Each path ends by filling the checkbox
 * rows or by broadcasting ACTION_BUSINESS_OPERATION_FINISHED. The checkboxes write 0/1 flags into
 * fields that the Next button sends in one request, and a successful send or the add-later link
 * moves the host activity to its next view.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeeprproapp.datamodels.entities.Association;
import com.meltaza.homekeeprproapp.datamodels.entities.MarketCenter;
import com.meltaza.homekeeprproapp.datamodels.response.GetNationalAndAssociationVendorCountResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAssociationsGotListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetMarketCentersListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetNationalAndAssociationVendorsCountListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnSendNationalVendorsOnboardingListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.List;

/**
 * Implements four listener interfaces so it can pass itself as the callback for every request in
 * the loading chain and for the send.
 */
public class BuildVendorListFragment extends BaseFragment implements
        OnGetNationalAndAssociationVendorsCountListener, OnSendNationalVendorsOnboardingListener,
        OnGetMarketCentersListener, OnAssociationsGotListener {
    /**
     * checkBox1 and textView1 form the upper row, showing national-vendor text for non-"KW" users
     * and market-center text for "KW" users; checkBox2 and textView2 show association text for
     * both.
     */
    private CheckBox checkBox1;
    /**
     * Hidden for "KW" users without a market center, shown for those with one, and untouched for
     * other users.
     */
    private RelativeLayout checkBox1Container;
    private CheckBox checkBox2;
    private TextView textView1;
    private TextView textView2;
    // Selection flags sent to the server: 1 = checked, 0 = unchecked
    private int assign_national;
    /**
     * Set by checkBox2 only when the association's master agent has at least one vendor.
     */
    private int assign_association;
    /**
     * Set by checkBox2 when the association has no master agent or its master agent has no
     * vendors.
     */
    private int assign_meltaza;
    /**
     * Set by checkBox1 for "KW" users whose market center's master agent is missing or has no
     * vendors.
     */
    private int send_market_center;
    /**
     * Set by checkBox1 for "KW" users whose market center's master agent has vendors.
     */
    private int assign_market_center;

    /**
     * Supplies the national, association and market-center counts to the row texts; stays unset
     * when the count request returns null.
     */
    private GetNationalAndAssociationVendorCountResponse vendorCountResponse;
    /**
     * Logged-in user from ApplicationDataManager; its association and market center are replaced
     * with the fuller records fetched during loading.
     */
    private LoginResponse loginResponse;
    private UserOperationsBusinessObject userOperationsBusinessObject;

    /**
     * True in the incomplete-profile flow; it picks the analytics category, adds the "(4 of 4)"
     * title suffix, hides the close action and is handed to the next fragment.
     */
    private boolean isIncompleteProfile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The flag is read only when the key is present, and only then is the action-bar title
        // refreshed, since getTitleText depends on it.
        if(getArguments() != null && getArguments().get("my_info_incomplete") != null) {
            isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
            ((BaseActivity)getActivity()).setActionBarTitle(getTitleText());
        }

        loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();

        checkBox1 = (CheckBox) v.findViewById(R.id.check_box_1);
        checkBox2 = (CheckBox) v.findViewById(R.id.check_box_2);
        textView1 = (TextView) v.findViewById(R.id.text_view_1);
        textView2 = (TextView) v.findViewById(R.id.text_view_2);
        checkBox1Container = (RelativeLayout) v.findViewById(R.id.checkBox1Container);

        // Each branch of the loading chain that stops sends the matching FINISHED broadcast.
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

        userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
        // First request of the loading chain; its success handler starts the association request.
        userOperationsBusinessObject.getNationalAndAssociationsVendorsCount(this);

        LinearLayout addLaterLayout = (LinearLayout) v.findViewById(R.id.add_later_layout);
        addLaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping records an event under the current flow's category and advances without
                // sending any selection.
                if(isIncompleteProfile)
                    getTracker().trackEvent("AGENTS_STEPS_ANDROID",
                            "Agent_Vendors_Add_Later",
                            getTracker().getUsersDetailsString());
                else
                    getTracker().trackEvent("AGENTS_MY_INFO_ANDROID",
                            "Agent_Vendors_Add_Later",
                            getTracker().getUsersDetailsString());
                ((BaseActivity)getActivity()).goToNextView();
            }
        });

        LinearLayout nextLayout = (LinearLayout) v.findViewById(R.id.next_layout);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paired with the FINISHED broadcast in onSendNationalVendorsOnboardingSuccess or
                // Error.
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

                // Only the national flag goes into the event detail, e.g. ", National Vendors:
                // YES" when checkBox1 has set assign_national to 1.
                String extraContent = ", National Vendors: ";
                extraContent += assign_national == 1 ? "YES" : "NO";

                // Any of these four flags counts as adding vendors, but send_market_center alone
                // does not: a "KW" user who ticks only the market-center affiliates row is logged
                // as not adding vendors.
                if(assign_national == 1 ||
                        assign_association == 1 ||
                        assign_meltaza == 1 ||
                        assign_market_center == 1) {
                    if(isIncompleteProfile)
                        getTracker().trackEvent("AGENTS_STEPS_ANDROID",
                                "Agent_Adds_Vendors_Step4",
                                getTracker().getUsersDetailsString() + extraContent);
                    else
                        getTracker().trackEvent("AGENTS_MY_INFO_ANDROID",
                                "Agent_Adds_Vendors_Step4",
                                getTracker().getUsersDetailsString() + extraContent);
                }
                else {
                    if(isIncompleteProfile)
                        getTracker().trackEvent("AGENTS_STEPS_ANDROID",
                                "Agent_Doesnt_Add_Vendors_Step4",
                                getTracker().getUsersDetailsString() + extraContent);
                    else
                        getTracker().trackEvent("AGENTS_MY_INFO_ANDROID",
                                "Agent_Doesnt_Add_Vendors_Step4",
                                getTracker().getUsersDetailsString() + extraContent);
                }

                // Flags are sent in this order: national, association, meltaza,
                // send_market_center, assign_market_center. Each is 0 or 1.
                userOperationsBusinessObject.sendNationalAndAssociationsVendorsCount(
                        assign_national,
                        assign_association,
                        assign_meltaza,
                        send_market_center,
                        assign_market_center, BuildVendorListFragment.this);
            }
        });

        return v;
    }

    @Override public int getLayoutResourceId() {
        return R.layout.onboarding_step_4_layout;
    }

    /**
     * Example: in the incomplete-profile flow this returns "Build your Vendor List (4 of 4)";
     * otherwise the title has no suffix.
     */
    @Override public String getTitleText() {
        String title = "Build your Vendor List";
        if(isIncompleteProfile)
            title += " (4 of 4)";
        return title;
    }

    /**
     * Passes the flow flag on under the same "my_info_incomplete" key this fragment reads.
     */
    @Override public BaseFragment getNextContentFragment() {
        PreviewScreenFragment fragment = new PreviewScreenFragment();
        Bundle incompleteInfoArgs = new Bundle();
        incompleteInfoArgs.putBoolean("my_info_incomplete", isIncompleteProfile);
        fragment.setArguments(incompleteInfoArgs);
        return fragment;
    }

    /**
     * Re-reads the argument so the answer holds even when called before onCreateView has set the
     * field.
     */
    @Override public boolean isActionRightEnabled() {
        if(getArguments() != null && getArguments().get("my_info_incomplete") != null)
            isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
        return !isIncompleteProfile;
    }

    @Override public int getActionRightLabelResourceId() {
        if(getArguments() != null && getArguments().get("my_info_incomplete") != null)
            isIncompleteProfile = getArguments().getBoolean("my_info_incomplete", false);
        // Returns 0, meaning no label, in the incomplete-profile flow.
        return !isIncompleteProfile ? R.string.action_close : 0;
    }

    /**
     * Acts as the close button: logs the close outside the incomplete-profile flow, opens the
     * dashboard with the flags from Utils and finishes this activity; returning null gives the
     * host no fragment to show.
     */
    @Override public BaseFragment getRightActionView() {
        if(!isIncompleteProfile)
            getTracker().trackEvent("AGENTS_MY_INFO_ANDROID", "Agent_My_Info_Close",
                getTracker().getUsersDetailsString());
        Intent intent = new Intent(getActivity(), DashboardActivity.class);
        intent.addFlags(Utils.getFlagsForDashboard());
        startActivity(intent);
        getActivity().finish();

        return null;
    }

    @Override public boolean isActionLeftCancel() {
        return false;
    }

    @Override public boolean isActionLeftMenu() {
        return false;
    }

    @Override public boolean isActionLeftEnabled() {
        return false;
    }

    @Override public boolean isHomeActionBar() {
        return false;
    }

    @Override public boolean needAddContentFragment() {
        return true;
    }

    @Override public String getFragmentTag() {
        // The class name is the tag, so all instances of this fragment share one tag.
        return this.getClass().getName();
    }

    @Override public boolean hasSpecificBackAction() {
        return false;
    }

    @Override public void executeSpecificBackAction() {
    }

    /**
     * A null response keeps any earlier counts; the chain still continues with associations for
     * the user's state.
     */
    @Override public void onGetNationalAndAssociationVendorsCountSuccess(
            GetNationalAndAssociationVendorCountResponse getNationalAndAssociationVendorCountResponse) {
        if(getNationalAndAssociationVendorCountResponse != null)
            vendorCountResponse = getNationalAndAssociationVendorCountResponse;

        userOperationsBusinessObject.getAssociations(loginResponse.getState().getState(), this);
    }

    /**
     * Ends the chain early: neither row is filled, so the checkboxes get no listeners and every
     * flag stays 0.
     */
    @Override public void onGetNationalAndAssociationVendorsCountError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    /**
     * Fills both rows for users whose partner code is not "KW": checkBox1 sets assign_national and
     * checkBox2 depends on the association. Without an association, textView2 and checkBox2 keep
     * their layout state, and checkBox1Container's visibility is not changed here.
     */
    private void manageNotKWAgent() {
        // Html.fromHtml renders markup in the formatted resource string, whose format argument is
        // the national vendor count.
        textView1.setText(Html.fromHtml(
                String.format(getString(R.string.add_hk_vendor_list_text), vendorCountResponse.getNationalVendors())
        ));
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b)
                    assign_national = 1;
                else
                    assign_national = 0;
            }
        });

        if(loginResponse.getAssociation() != null) {
            // If the association's master agent has vendors, checkBox2 sets assign_association.
            // Otherwise it sets assign_meltaza.
            if(loginResponse.getAssociation().getMasterAgent() != null &&
                    loginResponse.getAssociation().getMasterAgent().getVendorsCount() > 0) {
                String text = getString(R.string.add_vendors_of_association_ma_text);
                textView2.setText(Html.fromHtml(
                        String.format(text, vendorCountResponse.getAssociationVendors(), loginResponse.getAssociation().getName())
                ));

                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            assign_association = 1;
                        else
                            assign_association = 0;
                    }
                });
            }
            else {
                String text = getString(R.string.add_vendor_affiliates_of_association_text);
                textView2.setText(Html.fromHtml(
                        String.format(text, loginResponse.getAssociation().getName())
                ));
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            assign_meltaza = 1;
                        else
                            assign_meltaza = 0;
                    }
                });
            }
        }
    }

    /**
     * Fills both rows for "KW" users: the association row as in manageNotKWAgent, and the upper
     * row for the market center instead of national vendors, so assign_national stays 0 on this
     * path.
     */
    private void manageKWAgent() {
        if(loginResponse.getAssociation() != null) {
            if(loginResponse.getAssociation().getMasterAgent() != null &&
                    loginResponse.getAssociation().getMasterAgent().getVendorsCount() > 0) {
                String text = getString(R.string.add_vendors_of_association_ma_text);
                textView2.setText(Html.fromHtml(
                        String.format(text, vendorCountResponse.getAssociationVendors(), loginResponse.getAssociation().getName())
                ));

                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            assign_association = 1;
                        else
                            assign_association = 0;
                    }
                });
            }
            else {
                String text = getString(R.string.add_vendor_affiliates_of_association_text);
                textView2.setText(Html.fromHtml(
                        String.format(text, loginResponse.getAssociation().getName())
                ));
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            assign_meltaza = 1;
                        else
                            assign_meltaza = 0;
                    }
                });
            }
        }

        // Example: if the market center's master agent has 3 vendors, the count is shown and a
        // tick sets assign_market_center; with 0 vendors or no master agent, affiliate text is
        // shown and a tick sets send_market_center.
        if(loginResponse.getMarketCenter() != null) {
            checkBox1Container.setVisibility(View.VISIBLE);
            if(loginResponse.getMarketCenter().getMasterAgent() != null &&
                    loginResponse.getMarketCenter().getMasterAgent().getVendorsCount() > 0) {
                String text = getString(R.string.add_vendors_of_mcma_text);
                textView1.setText(Html.fromHtml(
                        String.format(text, vendorCountResponse.getMarketCenterVendors(), loginResponse.getMarketCenter().getName())
                ));
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            assign_market_center = 1;
                        else
                            assign_market_center = 0;
                    }
                });
            }
            else {
                textView1.setText(Html.fromHtml(String.format(
                        getString(R.string.add_vendors_affiliates_of_mc_text),
                        loginResponse.getMarketCenter().getName())
                ));
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b)
                            send_market_center = 1;
                        else
                            send_market_center = 0;
                    }
                });
            }
        }
        else {
            // Without a market center the upper row is hidden, so checkBox1 cannot set any flag.
            checkBox1Container.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the busy state, then advances the host just as the add-later link does.
     */
    @Override public void onSendNationalVendorsOnboardingSuccess(
            ServerResponseData serverResponseData) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        ((BaseActivity)getActivity()).goToNextView();
    }

    @Override public void onSendNationalVendorsOnboardingError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        // Shows the server's message and stays on this step with the same flags, so Next can be
        // pressed again.
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps in the fetched market-center record with the same id so manageKWAgent sees its master
     * agent; with no match the login copy is kept. Only requested when loginResponse has a market
     * center.
     */
    @Override public void onGetMarketCentersSuccess(List<MarketCenter> marketCenters) {
        for(MarketCenter marketCenter: marketCenters) {
            if(marketCenter.getId().equals(loginResponse.getMarketCenter().getId()))
                loginResponse.setMarketCenter(marketCenter);
        }
        manageKWAgent();
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    /**
     * Ends loading without filling either row.
     */
    @Override public void onGetMarketCentersError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }

    @Override public void onAssociationsGotSuccess(List<Association> associations) {
        // Same swap by id for the association, so its master agent and vendor count come from the
        // fetched list; skipped when the user has no association.
        if(loginResponse.getAssociation() != null) {
            for(Association association: associations) {
                if(association.getId().equals(loginResponse.getAssociation().getId()))
                    loginResponse.setAssociation(association);
            }
        }

        // A null partner code falls to the else branch and is handled by manageNotKWAgent.
        if(loginResponse.getPartnerCompanyCode() != null && loginResponse.getPartnerCompanyCode().equals("KW")) {
            // Only a "KW" user with a market center needs the extra request; its callback calls
            // manageKWAgent and sends FINISHED.
            if(loginResponse.getMarketCenter() != null)
                userOperationsBusinessObject.getMarketCentersForState(loginResponse.getState().getState(), this);
            else {
                manageKWAgent();
                getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }
        else {
            manageNotKWAgent();
            getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        }
    }

    /**
     * Ends loading; the rows stay unfilled and every flag stays 0.
     */
    @Override public void onAssociationsGotError(String errorMessage) {
        getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
    }
}
