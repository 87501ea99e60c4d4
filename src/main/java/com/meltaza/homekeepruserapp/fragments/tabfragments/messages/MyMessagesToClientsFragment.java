/*
 * Shows the logged user's notification messages in a tab. Messages from ApplicationDataManager are
 * copied into a flat list and grouped by month for a pinned-header list, while a second, flat list
 * view shows the results of the search field. onCreateView chooses between an empty-state view
 * naming the agent and the search header plus grouped list. A local broadcast of
 * REFRESH_MESSAGES_LIST_ACTION reruns grouping, adapter setup and header reload, in that order.
 * onResume opens a message whose id was left pending and then removes the id, or warns a user who
 * has no agent.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.CustomSearchEditText;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessagesToClientsFragment extends BaseFragment {

	public static final String FRAGMENT_TAG = "MyMessagesFragment";

	private PinnedHeaderListView messagesListView;
	/**
	 * Every stored message, copied from the manager's map and sorted newest first; it is the
	 * source list handed to the search field.
	 */
	private List<NotificationMessage> messages;
	/**
	 * One list instance shared by the flat adapter, which keeps this reference, and the search
	 * field; it is cleared in place rather than replaced so both keep seeing the same list.
	 */
	private List<NotificationMessage> searchResultMessages = new ArrayList<NotificationMessage>();
	/**
	 * Month groups built from messages that back the grouped adapter; an empty map stands for no
	 * messages.
	 */
	private Map<String, List<NotificationMessage>> groupedMessages;
	private ListView simpleMessagesListView;
	private MyMessagesListAdapter myMessagesListAdapter;
	private SimpleMessagesListAdapter simpleMessagesListAdapter;
	private CustomSearchEditText<NotificationMessage> customSearchEditText;
	public static final String REFRESH_MESSAGES_LIST_ACTION = "REFRESH_MESSAGES_LIST_ACTION";

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the fragment's whole
	 * life rather than only while its view exists.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
			Log.i(FRAGMENT_TAG, REFRESH_MESSAGES_LIST_ACTION);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// register the receiver that refreshes the messages list
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter(REFRESH_MESSAGES_LIST_ACTION));
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryUtility.logClientFlurryEvent("User_Local_Tab");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		// Without a logged user the app is restarted, and the view is returned with neither list
		// set up.
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			// Grouping runs before the empty check so the fields are filled, but the choice below
			// reads the manager's map directly.
			generateGroupedListOfMessages();
			messagesListView = (PinnedHeaderListView) rootView.findViewById(R.id.header_messagesListView);
			simpleMessagesListView = (ListView) rootView.findViewById(R.id.simple_messageListview);
			if (ApplicationDataManager.getInstance().getCurrentNotificationMessages() == null
					|| ApplicationDataManager.getInstance().getCurrentNotificationMessages().isEmpty()) {
				// With no messages and no agent nothing extra happens: neither list is hidden and
				// no adapter is set.
				if (ApplicationDataManager.getInstance().getLoggedUser().getAgent() != null) {
					messagesListView.setVisibility(View.GONE);

					RelativeLayout noMessagesView = (RelativeLayout) rootView.findViewById(R.id.no_messages_layout);
					LinearLayout noMessagesHeaderView = (LinearLayout) rootView.findViewById(R.id.no_messages_header_layout);
					MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(
							getActivity());
					noMessagesHeaderView.addView(myMessagesAgentInfoHeaderView);
					TextView message = (TextView) rootView.findViewById(R.id.message_name_text_view);
					// The agent's first and last names fill the two format slots of
					// no_messages_info_text, in that order.
					message.setText(String.format(
							getString(R.string.no_messages_info_text),
							ApplicationDataManager.getInstance().getLoggedUser().getAgent()
									.getFirstName(),
							ApplicationDataManager.getInstance().getLoggedUser().getAgent()
									.getLastName()));
					noMessagesView.setVisibility(View.VISIBLE);
				}

			} else {
				// The header is added to both lists before populateMessagesList sets the adapter,
				// the order older ListView versions require for addHeaderView.
				initializeHeader();
				populateMessagesList();
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		String messageId = ApplicationDataManager.getInstance().getNotificationMessageId(getActivity());
		if (messageId != null) {
			// a pending notification message id opens the selected message details view
			openSelectedReminderDetailsFragment(messageId);
			ApplicationDataManager.getInstance().removeNotificationMessageId(getActivity());
		} else if (ApplicationDataManager.getInstance().getLoggedUser() != null
				&& ApplicationDataManager.getInstance().getLoggedUser().getAgent() == null) {
			// A user logged in without an agent gets this dialog on every resume of the tab, and
			// the action bar is moved back to its first navigation item.
			showNoAgentAlertDialog();
			try {
				if (getActivity() != null && getActivity().getActionBar() != null) {
					getActivity().getActionBar().setSelectedNavigationItem(0);
				}
			} catch (IllegalStateException ignored) {
				// do nothing
			}
		}
	}

	private void openSelectedReminderDetailsFragment(String messageId) {
		MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
		if (ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null) {
			Bundle args = new Bundle();
			// The pending id is looked up as a key in the manager's map; if it matches no message,
			// no fragment is opened.
			NotificationMessage message = ApplicationDataManager.getInstance().getCurrentNotificationMessages()
					.get(messageId);
			if (message != null) {
				args.putString("MESSAGE_ID_KEY", message.getId());
				args.putString("MESSAGE_SUBJECT_KEY", message.getSubject());
				messageDetailsFragment.setArguments(args);
				((BaseActivity) getActivity()).addFragmentToViewWithBackstack(messageDetailsFragment,
						"MESSAGE_DETAIL");
			}
		}
	}

	private void refreshList() {
        // Order matters: groups are rebuilt first, populateMessagesList then creates new adapters,
        // and refreshHeader passes the newly created flat adapter to the search field. Swapping
        // the last two calls would leave the search field holding the previous adapter.
        generateGroupedListOfMessages();
        populateMessagesList();
        refreshHeader();
    }

	private void populateMessagesList() {
		// With groups present, fresh adapters are built and the grouped list is shown. Otherwise
		// the grouped adapter is rebuilt from the current groups and the flat one is notified.
		if (groupedMessages != null && !groupedMessages.isEmpty() && simpleMessagesListView != null
				&& messagesListView != null) {
			simpleMessagesListView.setVisibility(View.GONE);
			messagesListView.setVisibility(View.VISIBLE);
			simpleMessagesListAdapter = new SimpleMessagesListAdapter(searchResultMessages,
					getActivity(), getActivity());
			myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity(),
					getActivity());
			messagesListView.setAdapter(myMessagesListAdapter);
		} else if (myMessagesListAdapter != null && simpleMessagesListAdapter != null) {
			myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity(),
					getActivity());
			messagesListView.setAdapter(myMessagesListAdapter);
			searchResultMessages.clear();
			simpleMessagesListAdapter.notifyDataSetChanged();
		}
	}

	private void initializeHeader() {
		LayoutInflater toolbarInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout headerContainer = (LinearLayout) toolbarInflater.inflate(R.layout.header_container,
				null);
		simpleMessagesListAdapter = new SimpleMessagesListAdapter(searchResultMessages,
				getActivity(), getActivity());
		myMessagesListAdapter = new MyMessagesListAdapter(groupedMessages, getActivity(), getActivity());
		customSearchEditText = new CustomSearchEditText<NotificationMessage>(getActivity(), messages,
				searchResultMessages, messagesListView, simpleMessagesListView, simpleMessagesListAdapter);
		MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(
				getActivity());
		headerContainer.addView(myMessagesAgentInfoHeaderView);
		headerContainer.addView(customSearchEditText);
		messagesListView.addHeaderView(headerContainer);
		simpleMessagesListView.addHeaderView(headerContainer);
	}

	private void refreshHeader() {
		// Points an existing search field at the current message list, shared results list, both
		// list views and the current flat adapter.
		if (customSearchEditText != null) {
			customSearchEditText.reloadData(messages, searchResultMessages, messagesListView,
					simpleMessagesListView, simpleMessagesListAdapter);
		}

		// With exactly one message and no header built yet, a new header holding the agent view
		// and the search field is added to both lists.
		if (messages != null && messages.size() == 1 && customSearchEditText == null
				&& messagesListView != null && simpleMessagesListView != null) {
			// This covers a tab opened with no messages, where initializeHeader never ran, that
			// then gets its first message through a refresh. Here populateMessagesList has just
			// created simpleMessagesListAdapter, so the adapter passed in is not null.
			customSearchEditText = new CustomSearchEditText<NotificationMessage>(getActivity(), messages,
					searchResultMessages, messagesListView, simpleMessagesListView, simpleMessagesListAdapter);
			LayoutInflater toolbarInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout headerContainer = (LinearLayout) toolbarInflater.inflate(R.layout.header_container,
					null);
			MyMessagesAgentInfoHeaderView myMessagesAgentInfoHeaderView = new MyMessagesAgentInfoHeaderView(
					getActivity());
			headerContainer.addView(myMessagesAgentInfoHeaderView);
			headerContainer.addView(customSearchEditText);
			messagesListView.addHeaderView(headerContainer);
			simpleMessagesListView.addHeaderView(headerContainer);
		}
	}

	/**
	 * Base fragment hooks: no next content fragment or right action view, a title taken from
	 * messages_menu_text, only the left action enabled, and no special back or cancel handling.
	 */
	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}

	@Override
	public BaseFragment getRightActionView() {
		return null;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.userapp_notification_messages_layout;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public int getTitleResourceId() {
		return R.string.messages_menu_text;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public int getActionRightLabelResourceId() {
		return 0;
	}

	@Override
	public boolean isActionLeftCancel() {
		return false;
	}

	@Override
	public boolean isActionRightEnabled() {
		return false;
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
	public boolean needAddContentFragment() {
		return true;
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
	}

	@Override
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {
	}

	/**
	 * Group the messages by month and sort them in descending order by date
	 */
	private void generateGroupedListOfMessages() {
		// When the manager's map is null, the previous messages and groups are kept unchanged.
		if (ApplicationDataManager.getInstance().getCurrentNotificationMessages() != null) {
			// A copy of the map's values, so sorting below never reorders anything held by the
			// manager.
			messages = new ArrayList<NotificationMessage>(ApplicationDataManager.getInstance()
					.getCurrentNotificationMessages().values());
			if (messages != null && !messages.isEmpty()) {
				groupedMessages = com.meltaza.homekeepruserapp.utils.Utils.groupMessagesByMonth(messages);
				// Sorting runs after grouping and orders only the flat list, newest first, by
				// reversing the date comparator.
				Collections.sort(messages, Collections.reverseOrder(
						com.meltaza.homekeepruserapp.utils.Utils.notificationDateComparator));
			} else {
				// An empty map gives empty groups, so populateMessagesList takes its second
				// branch.
				groupedMessages = new HashMap<String, List<NotificationMessage>>();
			}
		}
	}

	private void showNoAgentAlertDialog() {
		// OK logs an analytics event and opens an email draft to support whose body is formatted
		// with the logged user's first name; Cancel only dismisses.
		Dialog licenseDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.local_message_title_text)
				.setMessage(R.string.local_message_body_text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FlurryUtility.logClientFlurryEvent("User_Local_Expert_Request");
						com.meltaza.homekeepruserapp.utils.Utils.openEmailApp(getActivity(),
								"support@mail.example",
								getString(R.string.local_mail_title_text),
								String.format(
										getString(R.string.local_mail_body_text),
										ApplicationDataManager.getInstance().getLoggedUserDetails()
												.getFirstName()), null);
					}
				})
				.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		licenseDialog.show();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate, so the receiver no longer refreshes a
		// destroyed fragment.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	public boolean isAddPropertyActionVisible() {
		return false;
	}
}
