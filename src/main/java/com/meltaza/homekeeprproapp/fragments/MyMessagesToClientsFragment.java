package com.meltaza.homekeeprproapp.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.fragments.adapters.MyMessagesListAdapter;
import com.meltaza.homekeeprproapp.fragments.adapters.SimpleMessagesListAdapter;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.CustomSearchEditText;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.MyMessagesAgentInfoHeaderView;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment which is responsible to display List of Agent Messages to Clients. 
 */
public class MyMessagesToClientsFragment extends BaseFragment {
	
	public static final String FRAGMENT_TAG = "MyMessagesFragment";
	
	/**
	 * Constant which represents the name of the Intent which help us to 
	 * notify the activity to refresh the agent's messages list
	 */
	public static final String REFRESH_MESSAGES_LIST_ACTION = "REFRESH_MESSAGES_LIST_ACTION";
	
	private PinnedHeaderListView messagesListView;
	
	private ListView simpleMessagesListView;
	
	private List<NotificationMessage> messages;
	
	private List<NotificationMessage>searchResultMessages = new ArrayList<NotificationMessage>();
	
	private SimpleMessagesListAdapter simpleMessagesListAdapter;
	
	private Map<String,List<NotificationMessage>> groupedMessages;

	private MyMessagesListAdapter myMessagesListAdapter;
	
	private CustomSearchEditText<NotificationMessage> customSearchEditText;
	
	private ProgressBar imageLoadingBar;

	@Override
	public int getLayoutResourceId() {
		return R.layout.notification_messages_layout;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}
	
	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public boolean isActionRightEnabled() {
		return false;
	}

	@Override
	public String getTitleText() {
		return "Messages";
	}

	@Override
	public BaseFragment getRightActionView() {
		return null;
	}

	@Override
	public int getActionRightLabelResourceId() {
		return 0;
	}

	@Override
	public boolean needAddContentFragment() {
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list refresh action arrives through LocalBroadcastManager. The progress bar actions
		// below arrive through the activity's global receiver, so each sender must use the
		// matching channel. Both receivers are unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(REFRESH_MESSAGES_LIST_ACTION));
		IntentFilter intentFilter = new IntentFilter("SHOW_PROGRESS_BAR");
		intentFilter.addAction("HIDE_PROGRESS_BAR");
		// SHOW_PROGRESS_BAR and HIDE_PROGRESS_BAR only reach this receiver when sent with
		// Context.sendBroadcast. Sending them through LocalBroadcastManager would not deliver them
		// here.
		Utils.registerAppReceiver(getActivity(), mImageUpdateReceiver, intentFilter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedInUser();
		// With no logged-in user the view is returned unwired and both list views stay null. Later
		// code therefore checks the list views for null before using them.
		if (loggedUser == null) {
			Utils.restartApp(getActivity());
		}
		else {
			generateGroupedListOfMessages();
			
			LinearLayout sendNewMessageButton = (LinearLayout) view.findViewById(R.id.send_new_message_layout);
			sendNewMessageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryUtility.logAgentFlurryEvent("Agent_Msg_Start");
					getTracker().trackEvent("AGENTS_MESSAGES_ANDROID", "Agent_Msg_Start", getTracker().getUsersDetailsString());
					ComposeMessageDialogFragment composeMeesageDialogFragment = new ComposeMessageDialogFragment();
					composeMeesageDialogFragment.show(getFragmentManager(), ComposeMessageDialogFragment.class.getName());
				}
			});
			
			// This is the sectioned listview. 
			messagesListView = (PinnedHeaderListView) view.findViewById(R.id.header_messagesListView);
			
			// This is the simple listview which is used when user perform a search. 
			simpleMessagesListView = (ListView) view.findViewById(R.id.simple_messageListview);
			// The header and adapters are only built when stored messages exist. With none,
			// neither list view gets a header or an adapter until a refresh arrives.
			if ((ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null && !ApplicationDataManager.getInstance().getCurrentNotificationMessages().isEmpty())) {
				initializeHeader();
				populateMessagesList();
			}
		}
		return view;
	}

	/**
	 * This function is responsible to re-populate the messages list
	 * when it's necessary.
	 */
	private void refreshList() {
		// Order matters: regroup first so populateMessagesList sees the new map, then
		// refreshHeader hands the newly built messages list to the search bar.
		generateGroupedListOfMessages();
		populateMessagesList();
		refreshHeader();
	}
	
	/**
	 * This function is responsible to properly populate the messages list
	 * depending on different case scenarios.
	 */
	private void populateMessagesList() {
		// When grouped messages exist, new adapters are built on every call. Otherwise the
		// sectioned list gets an adapter over the current, empty grouped map and the search
		// results are cleared.
		if ((groupedMessages != null && !groupedMessages.isEmpty()) 
				&& (simpleMessagesListView != null && messagesListView != null)) {
			simpleMessagesListView.setVisibility(View.GONE);
			messagesListView.setVisibility(View.VISIBLE);
			// searchResultMessages is the same list instance given to the search bar, so results
			// it writes into that list appear through this adapter.
			simpleMessagesListAdapter = new SimpleMessagesListAdapter(searchResultMessages, getActivity());
			myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity());
			
			messagesListView.setAdapter(myMessagesListAdapter);
		}
		else {
			if (myMessagesListAdapter != null && simpleMessagesListAdapter != null) {
				myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity());
				messagesListView.setAdapter(myMessagesListAdapter);
				searchResultMessages.clear();
				simpleMessagesListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * This function is responsible to initialize the header used in
	 * MyMessagesToClientsFragment 
	 */
	private void initializeHeader() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.header_container, null);
		
		simpleMessagesListAdapter = new SimpleMessagesListAdapter(searchResultMessages, getActivity());
		myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity());
		
		// Must run after generateGroupedListOfMessages and after both list views are found,
		// because it reads messages, groupedMessages and both views.
		customSearchEditText = new CustomSearchEditText<NotificationMessage>(getActivity(), messages, searchResultMessages, 
						messagesListView, simpleMessagesListView, simpleMessagesListAdapter);
		MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(getActivity(), true);
		
		// we need a reference the be able to interact with the image when it's necessary. 
		imageLoadingBar = (ProgressBar) myMessagesAgentInfoHeaderView.findViewById(R.id.progress);
		if (imageLoadingBar != null) {
			imageLoadingBar.setVisibility(View.VISIBLE);
		}
		header.addView(myMessagesAgentInfoHeaderView);
		
		header.addView(customSearchEditText);
		// The same header instance is added to both the sectioned list and the search list.
		messagesListView.addHeaderView(header);
		simpleMessagesListView.addHeaderView(header);
	}
	
	/**
	 * This function is responsible to re-initialize all the list and adapters
	 * used in the Header in order to be able to keep consistency. 
	 */
	private void refreshHeader() {
		if (customSearchEditText != null) {
			customSearchEditText.reloadData(messages, searchResultMessages, messagesListView, simpleMessagesListView, simpleMessagesListAdapter);
		}
		
		// A refresh that finds exactly one message adds an agent header, but only while the list
		// has no header yet (none from initializeHeader or an earlier refresh). Each list gets
		// its own header view.
		if ((messages != null) && (messages.size() == 1) && messagesListView.getHeaderViewsCount() == 0) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout header = (LinearLayout) inflater.inflate(R.layout.header_container, null);
			header.addView(new MyMessagesAgentInfoHeaderView(getActivity(), true));
			LinearLayout simpleHeader = (LinearLayout) inflater.inflate(R.layout.header_container, null);
			simpleHeader.addView(new MyMessagesAgentInfoHeaderView(getActivity(), true));
			messagesListView.addHeaderView(header);
			simpleMessagesListView.addHeaderView(simpleHeader);
		}
	}
	
	/**
	 * Generate a new List which contain all the Agent Messages grouped by month. 
	 */
	private void generateGroupedListOfMessages() {
		// A missing stored message map is treated like an empty one.
		if (ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null) {
			messages = new ArrayList<NotificationMessage>(ApplicationDataManager.getInstance().getCurrentNotificationMessages().values());
		} else {
			messages = new ArrayList<NotificationMessage>();
		}
		if (messages != null && !messages.isEmpty()) {
			// Grouping uses the list in map order before the sort. The sort only orders the flat
			// list the search bar uses, in reverse of notificationDateComparator.
			groupedMessages = Utils.groupMessagesByMonth(messages);
			
			Collections.sort(messages, Collections.reverseOrder(Utils.notificationDateComparator));
		} else {
			// An empty map rather than null sends populateMessagesList to its else branch.
			groupedMessages = new HashMap<String, List<NotificationMessage>>();
		}
		
	}
	
	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
		// nothing here because we did not overload hasSpecificBackAction()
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
	public boolean isActionLeftMenu() {
		return false;
	}
	
	@Override
	public boolean isHomeActionBar() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		getActivity().unregisterReceiver(mImageUpdateReceiver);
		super.onDestroy();
	}
	
	private BroadcastReceiver mImageUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("SHOW_PROGRESS_BAR")) {
				if (imageLoadingBar != null) {
					imageLoadingBar.setVisibility(View.VISIBLE);
				}
			}
			else if (intent.getAction().equals("HIDE_PROGRESS_BAR")) {
				if (imageLoadingBar != null) {
					imageLoadingBar.setVisibility(View.GONE);
				}
			}
		}
	};
	
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// LocalBroadcastManager delivers on the main thread, so the views can be touched here
        	// directly.
        	refreshList();
        	Log.i(MyMessagesToClientsFragment.FRAGMENT_TAG, MyMessagesToClientsFragment.REFRESH_MESSAGES_LIST_ACTION);
        }
    };

}
