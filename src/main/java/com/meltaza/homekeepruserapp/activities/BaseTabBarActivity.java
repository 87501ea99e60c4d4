/*
 * Hosts five action bar tabs (home, reminders, directory, appliances, receipts), each keeping its
 * own fragment stack in a TabInfo, plus one back-action stack shared by all tabs.
 * pushOrReplaceFragment detaches the current top fragment, attaches the new one and, unless it is
 * replacing, records a PopTabStackBackAction for that tab. Back presses first ask the top fragment
 * of the selected tab, then pop the newest shared back action, and fall through to the superclass
 * only when none are left. Two broadcast receivers, registered at the end of onCreate and
 * unregistered in onDestroy, keep the badge views current and react to home selection and
 * sign-out. A tab selection listener logs an analytics event naming the tab being left, shows
 * one-time popups, and resets some tabs to a fresh root fragment.
 */
package com.meltaza.homekeepruserapp.activities;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.BackButtonAction;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.PopTabStackBackAction;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.SelectedTabInterface;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabListenerWrapper;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.request.url.EditInfoUrlData;
import com.meltaza.homekeepruserapp.datamodels.response.GenericResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.appliances.AppliancesFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.DirectoryFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.HomeFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.MyHomesFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.receipts.ReceiptsFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.RemindersFragment;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class BaseTabBarActivity extends BaseActivity implements SelectedTabInterface{

	public static final String TAG = BaseTabBarActivity.class.getSimpleName();

	/**
	 * One stack for all tabs: each non-replacing push adds an action carrying its tab's tag,
	 * resetTab removes only that tab's entries, and onBackActionExecuted and executeExplicitBack
	 * pop the newest entry whichever tab it belongs to.
	 */
	private final Stack<BackButtonAction> backButtonActions = new Stack<BackButtonAction>();

    public boolean changeOfStackAllowedForTabListener = true;
    /**
     * These tab constants equal the tags addTab assigns, because createTabs adds home first and
     * reminders second; directory, appliances and receipts are addressed by the literals 2, 3 and
     * 4.
     */
    public static final int MY_HOME_TAB_INDEX = 0;
    public static final int REMINDERS_TAB_INDEX = 1;
    /**
     * Keys are held weakly, so an entry does not keep its fragment from being collected.
     */
    public WeakHashMap<BaseFragment, Boolean> fragmentWasAdded = new WeakHashMap<>();

    /**
     * Maintains extra information for each tab.
     */
    @SuppressLint("UseSparseArrays")
	private final Map<Integer, TabInfo> tabMap = new HashMap<Integer, TabInfo>();
    /**
     * Set by homeSelectionReceiver and consumed once in onResume, which switches to the home tab
     * and clears it.
     */
    private String selectedHomeKey;

    private ActionBar mActionBar;
    /**
     * Property key from the launch intent; createTabs passes it to HomeFragment as its
     * "user_property" argument.
     */
    private String userPropertyKey;

    public BaseTabBarActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before createTabs runs, since createTabs builds the home fragment's arguments from
        // it.
        if (getIntent() != null && getIntent().hasExtra("user_property")) {
            userPropertyKey = getIntent().getStringExtra("user_property");
        }
        ApplicationDataManager.getInstance().checkForDefaultProperty();
        super.onCreate(savedInstanceState);
        mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setHomeButtonEnabled(false);
        mActionBar.setLogo(null);
        // On HONEYCOMB and later the platform home view is used, otherwise the app's
        // R.id.homeLogo; hiding its parent as well removes the whole home area from the bar.
        View homeIcon = findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.homeLogo);
        ((View) homeIcon.getParent()).setVisibility(View.GONE);
        homeIcon.setVisibility(View.GONE);
        mActionBar.setDisplayShowTitleEnabled(false);
        // The action bar keeps no tabs across a restore, so they are built on every create, and
        // selectedTab is set to the home tab there.
        createTabs();
        // The badge block runs only when the reminders badge view exists; the messages and
        // directory badges below are updated only in that case too.
        final TextView remindersBadgeTextView = (TextView) findViewById(R.id.reminders_badge);
        if (remindersBadgeTextView != null) {
            int remindersCount = ApplicationDataManager.getInstance().getSelectedPropertyDefaultCount();
            // The shown count is the reminder badge plus the default-property count, e.g. badge 2
            // and count 1 gives "3"; a badge of -1 with count 0 adds up to 0 and hides the view.
            int reminderBadgeValue = ApplicationDataManager.getInstance().getReminderBadge(this);
            // -1 means the badge value has not been set yet
            if (reminderBadgeValue == -1) {
                reminderBadgeValue = 0;
            }
            if (remindersBadgeTextView != null && remindersCount + reminderBadgeValue > 0) {
                remindersBadgeTextView.setText(String.valueOf(reminderBadgeValue + remindersCount));
                remindersBadgeTextView.setVisibility(View.VISIBLE);
            } else {
                remindersBadgeTextView.setVisibility(View.GONE);
            }

            View messages = findViewById(R.id.messages_badge);
            if (messages != null) {
                TextView messagesBadgeTextView = (TextView) messages;
                // Shown only for a positive count; otherwise the view keeps the visibility set in
                // its layout.
                if (messagesBadgeTextView != null && ApplicationDataManager.getInstance().getMessageBadge(this) > 0) {
                    messagesBadgeTextView.setText(String.valueOf(ApplicationDataManager.getInstance().getMessageBadge(this)));
                    messagesBadgeTextView.setVisibility(View.VISIBLE);
                }
            }

            TextView directoryBadgeTextView = (TextView) findViewById(R.id.directory_badge);
            // Shows a fixed "1" until the logged user is marked as having seen the directory
            // agent; setDirectorySeen sets that flag.
            if (directoryBadgeTextView != null && !ApplicationDataManager.getInstance().getLoggedUserDetails().isSeenDirectoryAgent()) {
                directoryBadgeTextView.setText("1");
                directoryBadgeTextView.setVisibility(View.VISIBLE);
            } else if (directoryBadgeTextView != null) {
                directoryBadgeTextView.setVisibility(View.GONE);
            }
        }
        // Registered last; onDestroy unregisters both receivers.
        registerReceivers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A home selection broadcast only stores the key, and the tab switch happens here, once,
        // the next time the activity resumes.
        if (selectedHomeKey != null) {
            mActionBar.setSelectedNavigationItem(MY_HOME_TAB_INDEX);
            selectedHomeKey = null;
        }
    }

    private void registerReceivers() {
        // The first receiver handles home selection and sign-out, and the second handles the five
        // badge actions listed below.
        IntentFilter filter = new IntentFilter("SELECTED_HOME_KEY");
        filter.addAction("SignOut");
        com.meltaza.homekeeprproapp.utils.Utils.registerAppReceiver(this, homeSelectionReceiver, filter);

        IntentFilter updateBadge = new IntentFilter("SHOW_MESSAGE_BADGE_ACTION");
        updateBadge.addAction("HIDE_MESSAGE_BADGE_ACTION");
        updateBadge.addAction("SHOW_REMINDER_BADGE_ACTION");
        updateBadge.addAction("HIDE_REMINDER_BADGE_ACTION");
        updateBadge.addAction("UPDATE_DIRECTORY_BADGE_ACTION");
        com.meltaza.homekeeprproapp.utils.Utils.registerAppReceiver(this, badgeUpdateReceiver, updateBadge);
    }

    private BroadcastReceiver homeSelectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is stored both as the property used for badges and as the selected property
            // before onResume switches tabs.
            if (intent.getAction().equals("SELECTED_HOME_KEY")) {
                selectedHomeKey = intent.getStringExtra("user_property");
                ApplicationDataManager.getInstance().setSelectedPropertyForBadge(selectedHomeKey);
                ApplicationDataManager.getInstance().setSelectedPropertyId(selectedHomeKey);
            } else if (intent.getAction().equals("SignOut")) {
                // Sign-out closes this activity directly.
                finish();
            }
        }
    };

    /**
     * Each action is matched by its string on its own, so one intent only changes the badge it
     * names.
     */
    private BroadcastReceiver badgeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final TextView remindersBadgeTextView = (TextView) findViewById(R.id.reminders_badge);
            if (intent.getAction().equals("SHOW_REMINDER_BADGE_ACTION")) {
                // Recomputes the same sum as onCreate, e.g. a badge of -1 counts as 0, so a
                // default-property count of 3 shows "3".
                int remindersCount = ApplicationDataManager.getInstance().getSelectedPropertyDefaultCount();
                int reminderBadgeValue = ApplicationDataManager.getInstance().getReminderBadge(context);
                // -1 means the badge value has not been set yet
                if (reminderBadgeValue == -1) {
                    reminderBadgeValue = 0;
                }
                if (remindersBadgeTextView != null && remindersCount + reminderBadgeValue > 0) {
                    remindersBadgeTextView.setText(String.valueOf(reminderBadgeValue + remindersCount));
                    remindersBadgeTextView.setVisibility(View.VISIBLE);
                } else if (remindersBadgeTextView != null) {
                    remindersBadgeTextView.setVisibility(View.GONE);
                }
            }
            if (intent.getAction().equals("HIDE_REMINDER_BADGE_ACTION") && remindersBadgeTextView != null) {
                // Hiding drops the reminder badge value but keeps the default-property count, e.g.
                // a count of 1 still shows "1".
                int remindersCount = ApplicationDataManager.getInstance().getSelectedPropertyDefaultCount();
                if (remindersCount > 0) {
                    remindersBadgeTextView.setText(String.valueOf(remindersCount));
                    remindersBadgeTextView.setVisibility(View.VISIBLE);
                } else {
                    remindersBadgeTextView.setVisibility(View.GONE);
                }
            }

            View messages = findViewById(R.id.messages_badge);
            if (messages != null) {
                TextView messagesBadgeTextView = (TextView) messages;
                if (intent.getAction().equals("SHOW_MESSAGE_BADGE_ACTION")) {
                    if (messagesBadgeTextView != null && ApplicationDataManager.getInstance().getMessageBadge(context) > 0) {
                        messagesBadgeTextView.setText(String.valueOf(ApplicationDataManager.getInstance().getMessageBadge(context)));
                        messagesBadgeTextView.setVisibility(View.VISIBLE);
                    } else {
                        messagesBadgeTextView.setVisibility(View.GONE);
                    }
                }
                if (intent.getAction().equals("HIDE_MESSAGE_BADGE_ACTION")) {
                    messagesBadgeTextView.setVisibility(View.GONE);
                }
            }
            // setDirectorySeen broadcasts this action, so the directory badge hides once the seen
            // flag is set.
            if (intent.getAction().equals("UPDATE_DIRECTORY_BADGE_ACTION")) {
                TextView directoryBadgeTextView = (TextView) findViewById(R.id.directory_badge);
                if (directoryBadgeTextView != null && !ApplicationDataManager.getInstance().getLoggedUserDetails().isSeenDirectoryAgent()) {
                    directoryBadgeTextView.setText("1");
                    directoryBadgeTextView.setVisibility(View.VISIBLE);
                } else if (directoryBadgeTextView != null) {
                    directoryBadgeTextView.setVisibility(View.GONE);
                }
            }
        }
    };
    
    /**
     * Initially creates the tabs.
     */
    private void createTabs() {
        // Tags follow add order (home 0, reminders 1, directory 2, appliances 3, receipts 4) and
        // the selection listener switches on those numbers, so reordering these calls changes
        // which tab each case handles.
        final ActionBar.Tab myHomesTab = mActionBar
                .newTab().setCustomView(R.layout.userapp_my_homes_tab_layout);
        HomeFragment homeFragment = new HomeFragment();
        if (userPropertyKey != null) {
            Bundle bundle = new Bundle();
            bundle.putString("user_property", userPropertyKey);
            homeFragment.setArguments(bundle);
        }
        addTab(myHomesTab, homeFragment);

        final ActionBar.Tab remindersTab = mActionBar
                .newTab().setCustomView(R.layout.userapp_reminders_tab_layout);
        addTab(remindersTab, new RemindersFragment());

        final ActionBar.Tab directoryTab = mActionBar
                .newTab().setCustomView(R.layout.userapp_directory_tab_layout);
        addTab(directoryTab, new DirectoryFragment());

        final ActionBar.Tab appliancesTab = mActionBar
                .newTab().setCustomView(R.layout.userapp_appliances_tab_layout);
        addTab(appliancesTab, new AppliancesFragment());

        final ActionBar.Tab receiptsTab = mActionBar
                .newTab().setCustomView(R.layout.userapp_receipts_tab_layout);
        addTab(receiptsTab, new ReceiptsFragment());
        selectedTab = MY_HOME_TAB_INDEX;
    }

    /**
     * @param tab tab we want to add
     * @param fragment first fragment we want to add to the tab
     */
    private void addTab(ActionBar.Tab tab, BaseFragment fragment) {
    	// Using the map size as tag gives consecutive 0-based tags equal to the action bar
    	// position, which getCurrentTabInfo relies on when it looks tabs up by navigation index.
    	final Integer tag = tabMap.size();
    	
    	final TabInfo tabInfo = new TabInfo(this);
        tabInfo.tag = tag;
        tabInfo.tab = tab;
        
        // The first fragment becomes the root of this tab's stack; popFragment never removes the
        // last entry.
        tabInfo.stack.push(fragment);
        tab.setTabListener(new TabListenerWrapper(getFragmentManager(), tabInfo));
        tab.setTag(tag);
        tabMap.put(tag, tabInfo);
        mActionBar.addTab(tab);
        // The selection listener is attached only after the tab has been added to the action bar.
        tabInfo.setTabSelectedListener(tabSelectedListener);
    }

    /**
     * Tag of the last tab the listener handled; onTabSelected reads it to name the tab being left
     * before overwriting it. getSelectedTab reads the action bar instead.
     */
    private int selectedTab;
    
    TabInfo.OnTabSelectedListener tabSelectedListener = new TabInfo.OnTabSelectedListener() {
		@Override
		public void onTabSelected(Integer tag) {
			// Each case logs the new tab as the event action and the previous tab as the category,
			// e.g. going from reminders to home logs category REMINDERS with "User_My_Home_Tab".
			// When previous and new tab match, no branch sets a category and nothing is logged.
			switch (tag) {
            case MY_HOME_TAB_INDEX:
            	// Declared in the first case but reset to null in each later one, because all
            	// cases of a switch share one scope.
            	String analyticsEventCategory = null;
                if (selectedTab == REMINDERS_TAB_INDEX) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
                } else if (selectedTab == 2) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
                } else if (selectedTab == 3) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
                } else if (selectedTab == 4) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";
                }
            	if (analyticsEventCategory != null) {
    				getTracker().trackEvent(analyticsEventCategory, "User_My_Home_Tab", getTracker().getUsersDetailsString());
    			}
                break;
            case REMINDERS_TAB_INDEX:
                // Reminders prompts the user to finish the default property while the selected
                // property still has a positive default count; this happens on every selection.
                if (ApplicationDataManager.getInstance().getSelectedPropertyDefaultCount() > 0) {
                    showDefaultPropertyPopup(ApplicationDataManager.getInstance().getSelectedPropertyForBadge());
                }

                analyticsEventCategory = null;
                if (selectedTab == MY_HOME_TAB_INDEX) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
                } else if (selectedTab == 2) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
                } else if (selectedTab == 3) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
                } else if (selectedTab == 4) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";
                }
                if (analyticsEventCategory != null) {
                    getTracker().trackEvent(analyticsEventCategory, "User_Reminder_Tab", getTracker().getUsersDetailsString());
                }
                break;
            case 2:
                // Until the user is marked as having seen the directory agent, the tab opens a
                // popup whose variant depends on whether the logged user has an agent.
                if (!ApplicationDataManager.getInstance().getLoggedUserDetails().isSeenDirectoryAgent()) {
                    if (ApplicationDataManager.getInstance().getLoggedUser().getAgent() != null) {
                        showUserWithAgentPopup();
                    } else {
                        showUserWithoutAgentPopup();
                    }
                }

                analyticsEventCategory = null;
                if (selectedTab == MY_HOME_TAB_INDEX) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
                } else if (selectedTab == REMINDERS_TAB_INDEX) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
                } else if (selectedTab == 3) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
                } else if (selectedTab == 4) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";
                }
                if (analyticsEventCategory != null) {
                    getTracker().trackEvent(analyticsEventCategory, "User_Directory_Tab", getTracker().getUsersDetailsString());
                }
                break;
            case 3:
            	analyticsEventCategory = null;
                if (selectedTab == MY_HOME_TAB_INDEX) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
                } else if (selectedTab == REMINDERS_TAB_INDEX) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
                } else if (selectedTab == 2) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
                } else if (selectedTab == 4) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_RECEIPTS_ANDROID";
                }
    			if (analyticsEventCategory != null) {
    				getTracker().trackEvent(analyticsEventCategory, "User_Appliances_Tab", getTracker().getUsersDetailsString());
    			}
                break;
            case 4:
            	analyticsEventCategory = null;
                if (selectedTab == MY_HOME_TAB_INDEX) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_DASHBOARD_ANDROID";
                } else if (selectedTab == REMINDERS_TAB_INDEX) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_REMINDERS_ANDROID";
                } else if (selectedTab == 2) {
                	analyticsEventCategory = "USERAPP_IN_PROAPP_DIRECTORY_ANDROID";
                } else if (selectedTab == 3) {
                    analyticsEventCategory = "USERAPP_IN_PROAPP_APPLIANCES_ANDROID";
                }
    			if (analyticsEventCategory != null) {
                    getTracker().trackEvent(analyticsEventCategory, "User_Receipts_Tab", getTracker().getUsersDetailsString());
                }
                break;
            }

			// switching to the directory, appliances or receipts tab resets it to its root fragment
			if (tag == 3 && selectedTab != 3
					|| tag == 4
					&& selectedTab != 4
					|| tag == 2
					&& selectedTab != 2) {
                // Each reset builds a new root instance, so the old stack and its state are
                // dropped; home and reminders keep their stacks across tab switches.
                if (tag == 2) {
                    resetTab(tag, new DirectoryFragment());
                } else {
                    resetTab(tag, tag == 3 ? new AppliancesFragment() : new ReceiptsFragment());
                }
			}

            // Updated last so every check above still sees the previous tab.
            selectedTab = tag;
		}
		
		 @Override
         public void onTabReselected(Integer tag) {
             // Only the directory tab reacts to reselection, by unwinding to its root fragment.
             if (tag == 2 && selectedTab == 2) {
            	 goBackToRootOfCurrentTab();
             }
         }
    };
    
    /**
     * When tab is reselected it will go back to the first fragment in the backstack
     */
    public void goBackToRootOfCurrentTab() {
    	// Each popFragment call detaches the top fragment and attaches the one below, so
    	// intermediate fragments are reattached one after another until a single entry remains.
    	TabInfo tabInfo = getCurrentTabInfo();
    	while (tabInfo.stack != null && tabInfo.stack.size() > 1) {
            popFragment();
    	}
    }

    /**
     * Shows popup with message, listens for button clicks
     */
    private void showUserWithoutAgentPopup() {
        String message = BaseTabBarActivity.this.getString(R.string.disconnected_directory_message);

        // Both buttons mark the directory as seen; only OK also sends the disconnected-directory
        // email.
        Dialog infoDialog = new AlertDialog.Builder(BaseTabBarActivity.this)
                .setTitle(R.string.hamburger_menu_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        BaseTabBarActivity.this.setDirectorySeen();
                        Utils.sendDisconnectedDirectoryEmail(BaseTabBarActivity.this);
                    }
                })
                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        BaseTabBarActivity.this.setDirectorySeen();
                    }
                })
                .create();
        infoDialog.show();
    }

    /**
     * Shows popup with message and listens for button clicks
     */
    private void showUserWithAgentPopup() {
        // The caller checks that the agent is non-null before choosing this popup.
        Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
        String part1 = BaseTabBarActivity.this.getString(R.string.directory_source_message);
        String part2 = agent.getFirstName() + " " + agent.getLastName();
        SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(part1);
        // The bold span starts where the agent name begins, e.g. a 30-character first part and
        // name "Ann Lee" give a span from 30 to 37.
        int index = message.length();
        message.append(part2);
        message.setSpan(new StyleSpan(Typeface.BOLD), index, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Dialog infoDialog = new AlertDialog.Builder(BaseTabBarActivity.this)
                .setTitle(R.string.directory_menu_text)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        BaseTabBarActivity.this.setDirectorySeen();
                    }
                })
                .create();
        infoDialog.show();
    }

    private void setDirectorySeen() {
        // The flag is set locally first, then the broadcast lets badgeUpdateReceiver hide the
        // directory badge, and only then is the server told.
        ApplicationDataManager.getInstance().getLoggedUserDetails().setSeenDirectoryAgent(true);
        sendBroadcast(new Intent("UPDATE_DIRECTORY_BADGE_ACTION"));
        sendSeenRequestToServer();
    }

    private void sendSeenRequestToServer() {
        ServerRequesterAsyncTask<ServerRequestData, GenericResponse> requesterAsyncTask = new ServerRequesterAsyncTask<ServerRequestData, GenericResponse>(
                GenericResponse.class, BaseTabBarActivity.this, new OnBusinessOperationListener() {
            @Override
            public void onServerError(int businessOperationId, String errorMessage) {

            }

            @Override
            public void onConnectionError(int businessOperationId, String errorMessage) {
            }

            @Override
            public void onBusinessOperationExecutionError(int businessOperationId, String errorMessage) {
            }

            @Override
            public void onBusinessOperationExecutionSuccess(int businessOperationId, ServerResponseData serverResponseData) {
            }

            @Override
            public void onBusinessOperationForArrayExecutionSuccess(int businessOperationId, ServerResponseArrayData serverResponseArrayData) {
            }
        }, 123);
        // Posts to the "user-seen-directory-agent" endpoint for the logged user's id.
        EditInfoUrlData urlData = new EditInfoUrlData("user-seen-directory-agent", ApplicationDataManager.getInstance().getLoggedUser().getUserId());
        ServerRequestData requestData = new ServerRequestData(urlData, ServerConnector.HttpRequestType.POST);
        requesterAsyncTask.execute(requestData);
    }

    /**
     * Shows popup with message instructing user to complete editing of the property
     * @param propId property key
     */
    private void showDefaultPropertyPopup(final String propId) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getResources().getString(R.string.default_property_on_reminder_click));
        // "Later" only dismisses; "get started" opens QuestionnaireActivity in edit mode for the
        // given property key.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getResources().getString(R.string.get_started), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent startEditPropIntent = new Intent(BaseTabBarActivity.this, QuestionnaireActivity.class);
                        startEditPropIntent.putExtra("edit_property", true);
                        startEditPropIntent.putExtra("user_property", propId);
                        startActivity(startEditPropIntent);
                    }
                });
        alertDialog.show();
    }

    /**
     * @return remember to NEVER keep a reference to the TabInfo outside of the immediate caller
     */
    public TabInfo getCurrentTabInfo() {
    	// Assumes the navigation index equals the tag assigned in addTab; the action bar reports
    	// -1 when no tab is selected, and the lookup then returns null.
    	final int position = getActionBar().getSelectedNavigationIndex();
    	final TabInfo tabInfo = tabMap.get(position);
        return tabInfo;
    }

    public TabInfo getTabInfo(int position) {
        final TabInfo tabInfo = tabMap.get(position);
        return tabInfo;
    }

    /**
     * Check current fragment to see if it has a specific way to handle the back button press
     */
    @Override
    public void onBackPressed() {
        // The top fragment of the selected tab can take over the back press; otherwise the shared
        // back-action stack is used.
        final BaseFragment baseFragment = getCurrentTabInfo().stack.peek();
        if (baseFragment.hasSpecificBackAction()) {
            baseFragment.executeSpecificBackAction();
        } else {
            onBackActionExecuted();
        }
    }

    /**
     * After we determine if current fragment has specific action we try to execute it
     */
    @Override
    protected void executeBackTitleBarViewAction() {
        // Same decision as onBackPressed, used for the back control in the title bar.
        final BaseFragment baseFragment = getCurrentTabInfo().stack.peek();
        if (baseFragment.hasSpecificBackAction()) {
            baseFragment.executeSpecificBackAction();
        } else {
            onBackActionExecuted();
        }
    }

    private void onBackActionExecuted() {
        // With no back actions left, the superclass handles back, then the user-app image loader
        // is destroyed and the ImageResourceHelper loader is initialized.
        if (backButtonActions.isEmpty()) {
            super.onBackPressed();
            UserAppImageResourceHelper.getInstance(getApplicationContext()).destroyImageLoaderInstance();
            ImageResourceHelper.getInstance(getApplicationContext()).initializeImageLoader();
        } else {
            // Pops the newest action regardless of which tab is selected.
            final BackButtonAction backButtonAction = backButtonActions.pop();
            backButtonAction.back();
        }
    }

    /**
     * While in regular cases we should use executer specific back only in some specific
     * cases we need explicit call to back button action
     */
    public void executeExplicitBack() {
        // Unlike onBackActionExecuted, this skips the fragment's own back handling and does
        // nothing when the stack is empty.
        if (!backButtonActions.isEmpty()) {
            BackButtonAction action = backButtonActions.pop();
            action.back();
        }
    }
    
    public void popFragment() {
        final TabInfo tabInfo = getCurrentTabInfo();
        // The root fragment is never popped, so a tab's stack keeps at least one entry.
        if (tabInfo.stack.size() > 1) {
            tabInfo.detachFragment(tabInfo.stack.pop());
            tabInfo.attachFragment(tabInfo.stack.peek());
        }
    }

    public boolean hasMoreFragments() {
        final TabInfo tabInfo = getCurrentTabInfo();
        return tabInfo.stack.size() > 1;
    }
    
    /**
     * Clears the tab's stack and all back actions and puts the given fragment at the root.
     * 
     * @param position tab index
     * @param firstFragment
     *            new root fragment
     */
    public void resetTab(int position, BaseFragment firstFragment) {
        final TabInfo tabInfo = getTabInfo(position);
        // A missing or empty stack is left untouched, so the new root is not pushed in that case.
        if (tabInfo.stack == null || tabInfo.stack.isEmpty()) {
            return;
        }

        
        // The old fragments are removed from the stack without detachFragment being called on
        // them.
        tabInfo.stack.removeAllElements();
        // backButtonActions is one stack shared by all tabs, so only this tab's back actions go.
        for (Iterator<BackButtonAction> actions = backButtonActions.iterator(); actions.hasNext(); ) {
            BackButtonAction action = actions.next();
            if (action instanceof PopTabStackBackAction && ((PopTabStackBackAction) action).index == position) {
                actions.remove();
            }
        }
        tabInfo.stack.push(firstFragment);
    }
    
    /*
     * 	BackStack
     */
    
    public void pushBackAction(BackButtonAction backAction) {
    	backButtonActions.push(backAction);
    }

    public void pushFragment(TabInfo tabInfo, BaseFragment fragment) {
        pushOrReplaceFragment(tabInfo, fragment, false, true);
    }

    public void pushOrReplaceFragment(TabInfo tabInfo, BaseFragment fragment, boolean shouldReplaceInsteadOfAddingToBackStack, boolean shouldAddFragmentEvenIfDuplicateClass) {
		// The top fragment is replaced when the caller asks for it, or when it has the same class
		// as the new fragment and duplicates are not allowed. pushFragment passes (false, true)
		// and always pushes; replaceFragment passes (true, true) and always replaces. Only a
		// direct call with (false, false) uses the class check, e.g. a new instance of the top
		// fragment's own class replaces it.
		final boolean isSameClassAsTopFragment = tabInfo.stack.size() > 0
                && tabInfo.stack.peek().getClass().equals(fragment.getClass());
		final boolean shouldJustReplacePreviousFragment = shouldReplaceInsteadOfAddingToBackStack
                || isSameClassAsTopFragment && !shouldAddFragmentEvenIfDuplicateClass;
		
    	// Requires a non-empty stack, since peek throws EmptyStackException; addTab and resetTab
    	// always leave a root in place.
    	tabInfo.detachFragment(tabInfo.stack.peek());
    	
    	if (shouldJustReplacePreviousFragment) {
    		tabInfo.stack.pop();
    	}
    	
    	tabInfo.stack.push(fragment);
    	tabInfo.attachFragment(fragment);
    	
    	if (!shouldJustReplacePreviousFragment) {
    		// Only real pushes get a back action, and it carries the tab tag so resetTab can
    		// remove it later.
    		pushBackAction(new PopTabStackBackAction(this, tabInfo.tag));
    	}
		refreshActionBarDetails();
    }
    
    public void replaceFragment(TabInfo tabInfo, BaseFragment fragment) {
    	pushOrReplaceFragment(tabInfo, fragment, true, true);
    }

    @Override
    protected BaseFragment getContentFragment() {
        // A new MyHomesFragment is returned on every call.
        return new MyHomesFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The running flag is true from onStart to onStop.
        ApplicationDataManager.getInstance().setApplicationIsRunningFlag(this, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationDataManager.getInstance().setApplicationIsRunningFlag(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerReceivers, which runs from onCreate.
        unregisterReceiver(homeSelectionReceiver);
        unregisterReceiver(badgeUpdateReceiver);
    }

    @Override
    public int getSelectedTab() {
        // Returns 0 before onCreate has set mActionBar; otherwise the action bar's current index,
        // which can differ from the listener's selectedTab field.
        return mActionBar != null ? mActionBar.getSelectedNavigationIndex() : 0;
    }
}
