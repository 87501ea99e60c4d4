/*
 * Shared base for screens that show one content fragment at a time in R.id.container under a
 * custom action bar. On a fresh start, onCreate asks the subclass for the first fragment through
 * getContentFragment. After that, contentFragment follows the visible fragment as the navigation
 * methods swap it, and refreshActionBarDetails redraws the title and left and right actions from
 * what that fragment reports. Broadcasts drive shared UI: operation start and finish show and hide
 * a counted progress dialog, a connection error opens an alert, and connection loss shows a toast.
 */
package com.meltaza.homekeeprproapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.fragments.BaseFragment;
import com.meltaza.homekeeprproapp.listeners.ConnectivityReceiver;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.Utils;

public abstract class BaseActivity extends Activity {

    /**
     * Action names handled by BusinessOperationReceiver; registerReceivers subscribes every
     * activity built on this class to all three.
     */
    public static final String ACTION_BUSINESS_OPERATION_STARTED = "ACTION_BUSINESS_OPERATION_STARTED";
    public static final String ACTION_BUSINESS_OPERATION_FINISHED = "ACTION_BUSINESS_OPERATION_FINISHED";
    public static final String ACTION_CONNECTION_ERROR = "ACTION_CONNECTION_ERROR";

    private ActionBar mActionBar;
    private TextView titleTextView;
    private TextView leftActionTextView;
    private RelativeLayout backActionView;
    private RelativeLayout menuActionView;
    private RelativeLayout normalActionBarContainer;
    private TextView rightActionTextView;
    private RelativeLayout rightActionTextViewContainer;


    private BusinessOperationReceiver businessOperationReceiver;

    private BaseFragment contentFragment;
    private ProgressDialog progressDialog;

    /**
     * Shows a toast for the connection-lost broadcast that onCreate sends when no network is
     * available.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CONNECTION_LOST_ACTION")) {
                Toast.makeText(context, "Your Internet connection has been lost!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.main_layout);
        // Receivers are registered before the network check below, so the connection-lost
        // broadcast sent there can reach this activity's own connectivityReceiver.
        registerReceivers();

        // The action bar views found here are filled in later, when onResume calls
        // refreshActionBarDetails.
        initializeActionBar();
        initializeContent(savedInstanceState);

        if (!ConnectivityReceiver.haveNetworkConnection(this)) {
            Intent connectionLostIntent = new Intent("CONNECTION_LOST_ACTION");
            sendBroadcast(connectionLostIntent);
        }
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the action bar each time the activity comes to the foreground. This requires
        // contentFragment to be non-null, because the helper methods read it without checks.
        refreshActionBarDetails();
    }

    private void initializeActionBar() {
        mActionBar = getActionBar();

        if (mActionBar != null) {
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Inflating the custom layout first makes its child views reachable through
            // findViewById below; if getActionBar returns null, these fields stay null.
            mActionBar.setCustomView(R.layout.action_bar);
            leftActionTextView = (TextView) findViewById(R.id.left_action_label);
            backActionView = (RelativeLayout) findViewById(R.id.backActionBarContainer);
            menuActionView = (RelativeLayout) findViewById(R.id.menuActionBarContainer);
            normalActionBarContainer = (RelativeLayout) findViewById(R.id.normalActionBarContainer);
            mActionBar.show();
        }

    }

    /**
     * The steps run in this order because setActionBarViewComponents looks up the title and
     * right-action views that the following calls write into.
     */
    public void refreshActionBarDetails() {

        setActionBarViewComponents();

        setActionBarTitle();

        getActionBarRightViewProperties();

        getActionBarLeftViewProperties();
    }

    private void setActionBarViewComponents() {
        normalActionBarContainer.setVisibility(View.VISIBLE);
        titleTextView = (TextView) findViewById(R.id.actionBarTitle);
        rightActionTextView = (TextView) findViewById(R.id.action_skip);
        rightActionTextViewContainer = (RelativeLayout) findViewById(R.id.action_skip_container);
    }

    /**
     * Only a fresh start commits the fragment. After a restore the fragment manager has already
     * put the fragment back in the container, so only the field is rebuilt.
     */
    private void initializeContent(Bundle savedInstanceState) {
        initializeContentFragment(savedInstanceState);
        if (savedInstanceState == null) {
            addContentFragmentToView();
        }
    }

    /**
     * On a fresh start the subclass builds the fragment. On restore it is found again by tag if
     * contentFragment is already set, otherwise it is taken from the container.
     */
    private void initializeContentFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            contentFragment = getContentFragment();
        } else {
            if (contentFragment != null) {
                contentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(
                        contentFragment.getFragmentTag());
            }
            if (contentFragment == null) {
                contentFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
            }
        }
    }

    /**
     * Each fragment added here goes on the back stack with its own tag as the entry name, which
     * goBackAction uses to find the fragment revealed by a pop. A fragment can opt out through
     * needAddContentFragment; then nothing is committed, but contentFragment still points at it.
     */
    private void addContentFragmentToView() {
        if (contentFragment != null && contentFragment.needAddContentFragment()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, contentFragment, contentFragment.getFragmentTag());
            fragmentTransaction.addToBackStack(contentFragment.getFragmentTag());
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces the container's fragment under the caller's tag without a back-stack entry, so
     * goBackAction's count and tag lookup see only entries made by addContentFragmentToView.
     */
    public void addFragmentToView(BaseFragment fragment, String tag) {
        contentFragment = fragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, contentFragment, tag);
        fragmentTransaction.commit();
        refreshActionBarDetails();
    }

    /**
     * commitAllowingStateLoss lets the attach go through even after the activity's state has been
     * saved, but the change is not kept if the activity is recreated.
     */
    public void attachFragmentToView(BaseFragment fragment) {
        contentFragment = fragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.attach(contentFragment);
        fragmentTransaction.commitAllowingStateLoss();
        refreshActionBarDetails();
    }

    /**
     * Leaves contentFragment unchanged, so unless a caller updates it, the action bar is redrawn
     * from the fragment that was current before the detach.
     */
    public void detachFragmentFromView(BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.detach(fragment);
        fragmentTransaction.commitAllowingStateLoss();
        refreshActionBarDetails();
    }

    /**
     * Used by goToNextView and the right action. The new fragment replaces the old one and gets a
     * back-stack entry unless it opts out.
     */
    public void goToView(BaseFragment baseFragment) {
        contentFragment = baseFragment;
        addContentFragmentToView();
        refreshActionBarDetails();
    }

    public void goToNextView() {
        // Requires contentFragment to be set. A null next fragment means the screen has no
        // successor, and nothing changes.
        BaseFragment nextFragment = contentFragment.getNextContentFragment();

        if (nextFragment != null) {
            goToView(nextFragment);
        }
    }

    /*******BEGIN ACTION BAR CUSTOM VIEW****************/

    protected void getActionBarRightViewProperties() {

        // The right action container is shown only when the current fragment enables it; only then
        // are its label and click handler set up.
        if (contentFragment.isActionRightEnabled()) {
            setRightActionBarViewActive(true);
        } else {
            setRightActionBarViewActive(false);
        }

    }

    protected void getActionBarLeftViewProperties() {

        // The left label and back button are first shown or hidden together, and the menu button
        // is hidden. The branch below then picks one variant, with cancel taking precedence over
        // menu and menu over back.
        setLeftActionBarViewVisible(contentFragment.isActionLeftEnabled());

        if (contentFragment.isActionLeftEnabled()) {
            if (contentFragment.isActionLeftCancel()) {
                setCancelActionBarViewActive();
            } else if (contentFragment.isActionLeftMenu()) {
                setMenuActionBarViewActive();
            } else {
                setBackActionBarViewActive();
            }

        }

    }

    protected void executeRightTitleBarViewAction() {
        BaseFragment nextFragment = contentFragment.getRightActionView();
        if (nextFragment != null) {
            goToView(nextFragment);
        }
    }

    public void goBackAction() {
        if (contentFragment != null) {
            // Back-stack entries are named with fragment tags, so the entry just below the top
            // names the fragment the pop reveals. For example, with entries A, B, C the count is
            // 3, index 1 gives B, the pop removes C, and contentFragment becomes B. With one entry
            // or none, the activity finishes instead.
            int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
            if (backStackEntryCount > 1) {
                String tag = getFragmentManager().getBackStackEntryAt(backStackEntryCount - 2).getName();
                getFragmentManager().popBackStack();
                contentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
                refreshActionBarDetails();
            } else {
                finish();
            }
        }
    }

    protected void cancelCurrentOperation() {
        // Finishes the activity that hosts the current fragment.
        contentFragment.getActivity().finish();
    }

    @Override
    public void onBackPressed() {
        // A fragment can take over back handling; otherwise back pops one fragment or finishes the
        // activity. The action-bar back button in executeBackTitleBarViewAction follows the same
        // rule.
        if (contentFragment != null && contentFragment.hasSpecificBackAction()) {
            contentFragment.executeSpecificBackAction();
        } else {
            goBackAction();
        }
    }

    protected String getActionBarTitleText() {
        return contentFragment.getTitleText();
    }

    protected int getRightTitleBarViewText() {
        return contentFragment.getActionRightLabelResourceId();
    }

    /**
     * Does nothing here; a subclass can override it to react to the menu button.
     */
    protected void executeMenuTitleBarViewAction() {
    }

    protected void executeBackTitleBarViewAction() {
        if (contentFragment != null && contentFragment.hasSpecificBackAction()) {
            contentFragment.executeSpecificBackAction();
        } else {
            goBackAction();
        }
    }

    protected void executeCancelTitleBarViewAction() {
        cancelCurrentOperation();
    }

    private void setActionBarTitle() {

        // titleTextView is null until setActionBarViewComponents has looked it up, so the title is
        // written only after that lookup.
        if (titleTextView != null) {

            titleTextView.setText(getActionBarTitleText());
        }

    }

    public void setActionBarTitle(String title) {

        if (titleTextView != null) {

            titleTextView.setText(title);
        }

    }

    protected void setRightActionBarViewActive(boolean isActive) {
        rightActionTextViewContainer.setVisibility(isActive ? View.VISIBLE : View.GONE);
        if (isActive) {
            // The label comes from the fragment as a string resource id, and the click listener is
            // set again each time the action becomes active.
            rightActionTextView.setText(getRightTitleBarViewText());
            setRightAction();
        }

    }

    private void setRightAction() {
        rightActionTextViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeRightTitleBarViewAction();
            }
        });

    }

    protected void setLeftActionBarViewVisible(boolean isActive) {
        leftActionTextView.setVisibility(isActive ? View.VISIBLE : View.GONE);
        backActionView.setVisibility(!isActive ? View.GONE : View.VISIBLE);
        menuActionView.setVisibility(View.GONE);
    }

    protected void setCancelActionBarViewActive() {
        leftActionTextView.setVisibility(View.VISIBLE);
        backActionView.setVisibility(View.GONE);

        setCancelAction();
    }

    protected void setBackActionBarViewActive() {
        backActionView.setVisibility(View.VISIBLE);
        leftActionTextView.setVisibility(View.GONE);

        setBackAction();
    }

    protected void setMenuActionBarViewActive() {
        backActionView.setVisibility(View.GONE);
        leftActionTextView.setVisibility(View.GONE);
        menuActionView.setVisibility(View.VISIBLE);

        setMenuAction();
    }

    protected abstract BaseFragment getContentFragment();

    /**
     * *********BEGIN BUSINESS OPERATION BROADCAST RECEIVER AND METHODS****************
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaseActivity.ACTION_BUSINESS_OPERATION_STARTED);
        intentFilter.addAction(BaseActivity.ACTION_BUSINESS_OPERATION_FINISHED);
        intentFilter.addAction(ACTION_CONNECTION_ERROR);

        IntentFilter connectionLostFilter = new IntentFilter();
        connectionLostFilter.addAction("CONNECTION_LOST_ACTION");
        businessOperationReceiver = new BusinessOperationReceiver();
        Utils.registerAppReceiver(this, businessOperationReceiver, intentFilter);
        Utils.registerAppReceiver(this, connectivityReceiver, connectionLostFilter);
    }

    private class BusinessOperationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is checked on its own; a broadcast carries one action, so at most one
            // branch runs.
            String action = intent.getAction();
            if (ACTION_BUSINESS_OPERATION_STARTED.equals(action)) {
                showProgressDialog();
            }

            if (ACTION_BUSINESS_OPERATION_FINISHED.equals(action)) {
                hideProgressDialog();
            }

            if (ACTION_CONNECTION_ERROR.equals(action)) {
                showConnectionErrorAlertDialog();
            }
        }

    }

    int progressCount = 0;

    public void showProgressDialog() {
        // progressCount tracks overlapping operations: each start adds one and each finish
        // subtracts one. A single dialog, built lazily and not cancelable, is reused for all of
        // them.
        progressCount++;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // The dialog closes only when the count falls to zero or below. For example, two starts
        // followed by one finish leave the count at 1 and the dialog open; the second finish
        // brings it to 0 and dismisses it.
        progressCount--;
        if (progressCount <= 0) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showConnectionErrorAlertDialog() {
        // A new alert is built and shown for every connection-error broadcast; its OK button only
        // dismisses it.
        Dialog licenseDialog = new AlertDialog.Builder(this).setTitle(R.string.connection_dialog_error)
                .setMessage(R.string.server_connection_refused)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        licenseDialog.show();
    }

    /**
     * *************END BUSINESS OPERATION BROADCAST RECEIVER AND METHODS***********
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers that registerReceivers set up in onCreate, and dismisses
        // the progress dialog so it does not outlive the activity.
        unregisterReceiver(businessOperationReceiver);
        unregisterReceiver(connectivityReceiver);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    private void setBackAction() {
        backActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeBackTitleBarViewAction();
            }
        });

    }

    private void setMenuAction() {
        menuActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeMenuTitleBarViewAction();
            }
        });

    }

    private void setCancelAction() {
        leftActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeCancelTitleBarViewAction();
            }
        });

    }

    /*******END ACTION BAR CUSTOM VIEW****************/
    public GAUtilsPro getTracker() {
        // The cast requires the application class to be MeltaZaProApplication.
        return ((MeltaZaProApplication) getApplication()).getGaUtilsPro();
    }
}
