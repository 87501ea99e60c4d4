/*
 * Hosts one content BaseFragment at a time in the container and builds a custom action bar from
 * that fragment's flags: its title, right action, back, cancel or hamburger button. Every
 * navigation method first makes the new fragment current in contentFragment and then calls
 * refreshActionBarDetails, so the bar always matches the current fragment. Back presses close the
 * hamburger menu, pop the back stack, or finish the activity once no earlier entry is left. A
 * receiver registered in onCreate and unregistered in onDestroy shows or hides a progress dialog
 * and an error alert when app broadcasts arrive. Subclasses supply only the first screen, through
 * getContentFragment.
 */
package com.meltaza.homekeepruserapp.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.BackNotifyFragment;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.SelectedTabInterface;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.hamburgermenu.HamburgerMenuFragment;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

public abstract class BaseActivity extends Activity {
    /**
     * Created on the first STARTED broadcast and then reused.
     */
    private ProgressDialog progressDialog;
    private BusinessOperationReceiver businessOperationReceiver;
    /**
     * Intent actions handled by BusinessOperationReceiver; other code broadcasts them to drive the
     * dialogs.
     */
    public static final String ACTION_BUSINESS_OPERATION_STARTED = "ACTION_BUSINESS_OPERATION_STARTED";
    public static final String ACTION_BUSINESS_OPERATION_FINISHED = "ACTION_BUSINESS_OPERATION_FINISHED";
    public static final String ACTION_CONNECTION_ERROR = "ACTION_CONNECTION_ERROR";

    /**
     * The fragment whose flags the action bar reflects; the action-bar helpers dereference it, so
     * it must be set before any refresh.
     */
    private BaseFragment contentFragment;

    /**
     * Reassigned on each refresh to either the add-home view or the skip view, so later calls act
     * on whichever one was chosen.
     */
    private TextView rightActionTextView; // includes skip and add home
    private TextView leftActionTextView;
    private RelativeLayout backActionView;
    private ImageView backImageView;
    private TextView titleTextView;
    private ActionBar mActionBar;
    private ActivitySlider slider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the content exists, so broadcasts sent while the first
        // fragment starts are still caught.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        registerReceivers();
        setContentView(R.layout.main_layout);
        initializeActionBar();
        initializeContent(savedInstanceState);
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // The slider is created last, but the first refresh that uses it runs in onResume, after
        // onCreate has finished.
        slider = new ActivitySlider(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the bar each time the activity returns to the front, in case the current
        // fragment changed while it was away.
        refreshActionBarDetails();
    }

    private void initializeActionBar() {
        mActionBar = getActionBar();
        if (mActionBar != null) {
            // Only the custom view is shown, which replaces the default title and home icon with
            // the views found below.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mActionBar.setCustomView(R.layout.userapp_action_bar);
            leftActionTextView = (TextView) findViewById(R.id.left_action_label);
            backActionView = (RelativeLayout) findViewById(R.id.backActionBarContainer);
            backImageView = (ImageView) findViewById(R.id.action_back);
            mActionBar.show();
        }
    }

    public void refreshActionBarDetails() {
        // Order matters: the first step picks titleTextView and rightActionTextView, which the
        // three later steps write to.
        setActionBarViewComponents();
        setActionBarTitle();
        getActionBarRightViewProperties();
        getActionBarLeftViewProperties();
    }

    private void setActionBarViewComponents() {
        // The hasMenuFragment check installs the hamburger menu once, on the first home-style
        // screen, rather than on every refresh.
        if (contentFragment != null && contentFragment.isHomeActionBar() && !slider.hasMenuFragment()) {
            slider.setMenuFragment(new HamburgerMenuFragment());
        }
        titleTextView = (TextView) findViewById(R.id.actionBarTitle);
        // Only one of the two right-side views is used; the other is hidden here, and the chosen
        // one gets its visibility later in getActionBarRightViewProperties.
        if (contentFragment.isAddPropertyActionVisible()) {
            rightActionTextView = (TextView) findViewById(R.id.action_add_home);
            TextView skipActionTextView = (TextView) findViewById(R.id.action_skip);
            skipActionTextView.setVisibility(View.GONE);
        } else {
            rightActionTextView = (TextView) findViewById(R.id.action_skip);
            TextView addActionTextView = (TextView) findViewById(R.id.action_add_home);
            addActionTextView.setVisibility(View.GONE);
        }

    }

    public void hideHamburgerMenu() {
        if (slider != null) {
            slider.hideMenu();
        }
    }

    @SuppressWarnings("deprecation")
    private int getHamburgerMenuWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        // Converts the screen width from pixels to dp, then subtracts the margin dimension and
        // rounds, with the margin also converted to dp. For example, 1080 px at density 3.0 gives
        // 360 before the subtraction.
        float dpWidth = outMetrics.widthPixels / density;
        int width = Math.round(dpWidth - getResources().getDimension(R.dimen.xhdpi_activity_30dp_margin) / density);

        return width;
    }

    private void initializeContent(Bundle savedInstanceState) {
        initializeContentFragment(savedInstanceState);
        // A restored fragment already sitting in the container counts as added and is not added
        // again; a newly created one goes through the transaction below.
        if (contentFragment == null || !contentFragment.isAdded()) {
            addContentFragmentToView();
        }
    }

    private void initializeContentFragment(Bundle savedInstanceState) {
        // Only a fresh start creates a fragment. On restore the fragment manager re-adds its own
        // fragments, and the restored fragment in the container becomes contentFragment.
        if (savedInstanceState == null) {
            contentFragment = getContentFragment();
        } else {
            contentFragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.container);
            if (contentFragment == null) {
                contentFragment = getContentFragment();
            }
        }
    }

    private void addContentFragmentToView() {
        // Fragments that return false from needAddContentFragment stay current for the action bar
        // but are never placed in the container.
        if (contentFragment != null && contentFragment.needAddContentFragment()) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, contentFragment, contentFragment.getFragmentTag());
            // The back-stack entry is named with the fragment's own tag, and goBackAction later
            // finds fragments by these entry names.
            fragmentTransaction.addToBackStack(contentFragment.getFragmentTag());
            fragmentTransaction.commit();
        }
    }

    public void addFragmentToViewWithBackstack(BaseFragment nextFragment, String tag) {
        contentFragment = nextFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, contentFragment, tag);
        // The fragment is tagged with the given tag, but the back-stack entry is named by
        // getFragmentTag(); goBackAction looks fragments up by that entry name.
        fragmentTransaction.addToBackStack(contentFragment.getFragmentTag());
        fragmentTransaction.commit();

        refreshActionBarDetails();
    }

    public void addFragmentToView(BaseFragment nextFragment, String tag) {
        contentFragment = nextFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // No back-stack entry is added, so this screen does not raise the entry count that
        // goBackAction checks before it pops.
        fragmentTransaction.replace(R.id.container, contentFragment, tag);
        fragmentTransaction.commit();

        refreshActionBarDetails();
    }

    public void attachFragmentToView(BaseFragment nextFragment) {
        contentFragment = nextFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.attach(contentFragment);
        // commitAllowingStateLoss lets this run even after the activity has saved its state, which
        // would make a plain commit throw.
        fragmentTransaction.commitAllowingStateLoss();

        refreshActionBarDetails();
    }

    public void detachFragmentFromView(BaseFragment nextFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // contentFragment is left unchanged, so the refresh below still describes whichever
        // fragment was current before.
        fragmentTransaction.detach(nextFragment);
        fragmentTransaction.commitAllowingStateLoss();

        refreshActionBarDetails();
    }

    public void goToView(BaseFragment nextFragment) {
        contentFragment = nextFragment;
        // contentFragment changes even when the fragment is not added to the container.
        addContentFragmentToView();
        refreshActionBarDetails();
    }

    public void goToNextView() {
        // When the fragment has no next screen, it returns null and nothing happens.
        BaseFragment nextFragment = contentFragment.getNextContentFragment();
        if (nextFragment != null) {
            goToView(nextFragment);
        }
    }

    protected void getActionBarRightViewProperties() {
        if (contentFragment.isActionRightEnabled()) {
            setRightActionBarViewActive(true);
        } else {
            setRightActionBarViewActive(false);
        }
    }

    protected void getActionBarLeftViewProperties() {
        // Both left views are shown or hidden together first; the setters below then choose which
        // one stays visible.
        setLeftActionBarViewVisible(contentFragment.isActionLeftEnabled() || contentFragment.isHomeActionBar());
        if (contentFragment.isActionLeftEnabled()) {
            if (contentFragment.isActionLeftCancel()) {
                setCancelActionBarViewActive();
            } else {
                setBackActionBarViewActive();
            }
        }
        // This runs after the back or cancel setup, so a home screen always ends with the drawer
        // icon and the menu listener; for example left-enabled, not cancel and home gives the
        // drawer icon, not the back arrow.
        if (contentFragment.isHomeActionBar()) {
            setHomeActionBarViewActive();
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
            // On a home screen with the menu open, back only closes the menu and leaves the back
            // stack untouched.
            if (contentFragment.isHomeActionBar() && (slider != null && slider.isMenuVisible())) {
                slider.hideMenu();
            } else {
                // The count is read before the fragment is notified, so the choice between popping
                // and finishing depends on the stack as it was at the press.
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                if (contentFragment != null && contentFragment instanceof BackNotifyFragment) {
                    ((BackNotifyFragment) contentFragment).onActivityBackPressed();
                }
                if (backStackEntryCount > 1) {
                    // Index count - 2 is the entry that will be on top after the pop; with three
                    // entries A, B and C, index 1 gives B's name.
                    String tag = getFragmentManager().getBackStackEntryAt(backStackEntryCount - 2).getName();
                    final FragmentManager fragmentManager = getFragmentManager();
                    // Screens of one class, such as the questions, share a tag, and the tag then
                    // finds the screen being left. So once the pop has run, the revealed fragment
                    // is read from the container.
                    fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // The listener removes itself, so it runs once for this pop and does
                            // not pile up over repeated back presses.
                            fragmentManager.removeOnBackStackChangedListener(this);
                            contentFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.container);
                            refreshActionBarDetails();
                        }
                    });
                    getFragmentManager().popBackStack();
                    // popBackStack is asynchronous, so until it has run the revealed fragment is
                    // found by tag rather than read back from the manager's state.
                    contentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
                    refreshActionBarDetails();
                } else {
                    // With one entry or none left, the first screen is not popped out of the
                    // container; the activity is closed instead.
                    finish();
                }
            }
        }
    }

    protected void cancelCurrentOperation() {
        if (contentFragment.hasSpecificCancelAction()) {
            contentFragment.executeSpecificCancelAction();
        } else {
            // With no specific cancel action, cancelling closes the whole hosting activity.
            contentFragment.getActivity().finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackAction();
    }

    protected String getActionBarTitleText() {
        String titleString = contentFragment.getTitleText();
        if (titleString == null) {
            // A null text title falls back to the fragment's string resource.
            titleString = getString(contentFragment.getTitleResourceId());
        }

        return titleString;
    }

    protected int getRightTitleBarViewText() {
        return contentFragment.getActionRightLabelResourceId();
    }

    protected void executeBackTitleBarViewAction() {
        goBackAction();
    }

    protected void executeCancelTitleBarViewAction() {
        cancelCurrentOperation();
    }

    private void setActionBarTitle() {
        if (titleTextView != null) {
            // Titles over 25 characters get the smaller style: 26 characters use the 14sp style,
            // exactly 25 keep the 40pt one.
            if (getActionBarTitleText() != null && getActionBarTitleText().length() > 25) {
                titleTextView.setTextAppearance(this, R.style.RobotoMedium14spWhiteTextStyle);
            } else {
                titleTextView.setTextAppearance(this, R.style.RobotoMedium40ptWhiteTextStyle);
            }
            titleTextView.setText(getActionBarTitleText());
        }
    } 

    /**
     * Sets a title directly without asking the fragment; the next refresh replaces it with the
     * fragment's own title.
     */
    public void setActionBarTitle(String title) {
        if (titleTextView != null) {
            if (title != null && title.length() > 25) {
                titleTextView.setTextAppearance(this, R.style.RobotoMedium14spWhiteTextStyle);
            } else {
                titleTextView.setTextAppearance(this, R.style.RobotoMedium40ptWhiteTextStyle);
            }
            titleTextView.setText(title);
        }
    }

    protected void setRightActionBarViewActive(boolean active) {
        // The click listener is attached only when the view is shown; a hidden view stays gone
        // while keeping any listener it had before.
        rightActionTextView.setVisibility(active ? View.VISIBLE : View.GONE);
        if (active) {
            rightActionTextView.setText(getRightTitleBarViewText());
            setRightAction();
        }
    }

    private void setRightAction() {
        rightActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeRightTitleBarViewAction();
            }
        });
    }

    protected void setLeftActionBarViewVisible(boolean isActive) {
        leftActionTextView.setVisibility(isActive ? View.VISIBLE : View.GONE);
        backActionView.setVisibility(isActive ? View.VISIBLE : View.GONE);
    }

    protected void setCancelActionBarViewActive() {
        leftActionTextView.setVisibility(View.VISIBLE);
        // Cancel is shown as the text label, so the back container is hidden.
        backActionView.setVisibility(View.GONE);
        setCancelAction();
    }

    protected void setBackActionBarViewActive() {
        backImageView.setImageResource(R.drawable.back_icn);
        backActionView.setVisibility(View.VISIBLE);
        leftActionTextView.setVisibility(View.GONE);
        setBackAction();
    }

    protected void setHomeActionBarViewActive() {
        backImageView.setImageResource(R.drawable.ic_drawer);
        backActionView.setVisibility(View.VISIBLE);
        leftActionTextView.setVisibility(View.GONE);
        setHomeMenuAction();
    }

    private void showConnectionErrorAlertDialog() {
        // Each CONNECTION_ERROR broadcast builds and shows a new dialog; OK only dismisses it.
        Dialog licenseDialog = new AlertDialog.Builder(this).setTitle(R.string.connection_dialog_error)
                .setMessage(R.string.server_connection_refused)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

        licenseDialog.show();
    }

    private void setBackAction() {
        backActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeBackTitleBarViewAction();
            }
        });
    }

    private void setHomeMenuAction() {
        backActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the menu, based on the slider's current
                // state.
                if (slider.isMenuVisible()) {
                    slider.hideMenu();
                } else {
                    FlurryUtility.logClientFlurryEvent("User_Hamburger_Menu");
                    // Analytics by tab are sent only when the subclass implements
                    // SelectedTabInterface; the Flurry event above and the menu itself do not
                    // depend on it.
                    if (BaseActivity.this instanceof SelectedTabInterface) {
                        int tab = ((SelectedTabInterface) BaseActivity.this).getSelectedTab();
                        String details = getTracker().getUsersDetailsString();
                        String category = null;
                        // Tabs 0 to 3 map to a category, so tab 2 becomes the directory category;
                        // any other index leaves category null and sends no tracker event.
                        switch (tab) {
                            case 0:
                                category = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
                                break;
                            case 1:
                                category = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
                                break;
                            case 2:
                                category = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
                                break;
                            case 3:
                                category = "USERAPP_IN_PROAPP_LOCAL_TAB_ANDROID";
                                break;
                        }
                        if (category != null) {
                            getTracker().trackEvent(category, "User_Hamburger_Menu", details);
                        }
                    }
                    slider.showMenu(getHamburgerMenuWidth());
                }
            }
        });
    }

    private void setCancelAction() {
        leftActionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                executeCancelTitleBarViewAction();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timed session event runs from onStart to onStop, so it covers only the time the
        // activity is visible.
        FlurryUtility.logClientFlurryTimedEvent("User_Session");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryUtility.stopTimedFlurryEvent("User_Session");
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUSINESS_OPERATION_STARTED);
        intentFilter.addAction(ACTION_BUSINESS_OPERATION_FINISHED);
        intentFilter.addAction(ACTION_CONNECTION_ERROR);

        businessOperationReceiver = new BusinessOperationReceiver();

        Utils.registerAppReceiver(this, businessOperationReceiver, intentFilter);
    }

    private void showProgressDialog() {
        // Built once and not cancelable, so the user cannot dismiss it while an operation runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        // The isShowing check keeps a repeated STARTED broadcast from showing it twice; one
        // FINISHED hides it however many STARTED came before.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Called during the base onCreate, so it runs before any code a subclass puts after
     * super.onCreate; it is also used on restore when the container is empty.
     */
    protected abstract BaseFragment getContentFragment();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(businessOperationReceiver);
        // The dialog is dismissed here so it is not left showing once the activity is destroyed.
        hideProgressDialog();
    }

    /**
     * An inner class, so every action it takes acts on the activity that registered it.
     */
    private class BusinessOperationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The three checks are independent, and a given action string can match only one of
            // them.
            if (BaseActivity.ACTION_BUSINESS_OPERATION_STARTED.equals(action)) {
                showProgressDialog();
            }
            if (BaseActivity.ACTION_BUSINESS_OPERATION_FINISHED.equals(action)) {
                hideProgressDialog();
            }
            if (BaseActivity.ACTION_CONNECTION_ERROR.equals(action)) {
                showConnectionErrorAlertDialog();
            }
        }
    }

    protected GAUtilsUser getTracker() {
        // Works only while the application object is a MeltaZaProApplication, or the cast throws.
        return ((MeltaZaProApplication) this.getApplication()).getGaUtilsUser();
    }
}
