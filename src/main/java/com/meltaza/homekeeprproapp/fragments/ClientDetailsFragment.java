/*
 * Lets an agent add a new client or edit an existing one, depending on whether the fragment
 * arguments carry EDIT_CLIENT_KEY, whose value is the client id looked up in the cached clients
 * response. Submitting validates the form and sends an add or edit request through
 * UserOperationsBusinessObject. A success in either mode then chains a clients refresh and a
 * profile refresh, and only the last callback of that chain ends the progress indicator and leaves
 * the screen. Progress is signalled with ACTION_BUSINESS_OPERATION_STARTED and
 * ACTION_BUSINESS_OPERATION_FINISHED broadcasts. A chosen location comes back from
 * LocationPickerFragment as a location id in a local broadcast.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.activities.PreviewInvitationEmailActivity;
import com.meltaza.homekeeprproapp.activities.SubscriptionsActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Client;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.request.content.AddNewClientContentData;
import com.meltaza.homekeeprproapp.datamodels.request.content.EditClientContentData;
import com.meltaza.homekeeprproapp.datamodels.response.AddEntityResponse;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnAddNewClientListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditClientListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for every asynchronous result it requests, so the request chain
 * continues inside these callbacks rather than at the call sites.
 */
public class ClientDetailsFragment extends BaseFragment implements View.OnClickListener, OnAddNewClientListener,
		OnGetClientsListener, OnGetAgentLocationsListener, OnEditClientListener, OnGetProfileReceivedListener {

	private EditText firstNameEditText;
	private EditText lastNameEditText;
	private EditText emailAddressEditText;
	private EditText statusEditText;
	private EditText locationEditText;
	private UserOperationsBusinessObject userOperationsBusinessObject;
	private Context context;
	/**
	 * Set to true only by getFragmentArguments and never reset, so once edit mode is detected it
	 * stays for the fragment's life.
	 */
	private boolean isEditClient;
	public static final String EDIT_CLIENT_KEY = "is_edit_client";
	/**
	 * Resolved by id from the cached clients response; stays null when no cached client matches
	 * the argument.
	 */
	private Client selectedClient;
	/**
	 * Location sent with add or edit requests; filled by the picker broadcast, by the edited
	 * client's own location, or automatically when the agent has exactly one location.
	 */
	private Location selectedLocation;
	/**
	 * Backing list for the picker, built from the cached location map or from the locations
	 * request.
	 */
	private List<Location> locations;
	/**
	 * Snapshot of the submitted form, kept so the add result can be reported with the entered
	 * name, email and location.
	 */
	private Client newClientData;

	/**
	 * Registered for two actions, but a location selection is recognised by the extra alone,
	 * whichever action delivered it.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("SELECTED_LOCATION_INTENT_KEY") != null) {
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(locationEditText.getWindowToken(), 0);
				String locationIdString = intent.getStringExtra("SELECTED_LOCATION_INTENT_KEY");
				if (locationIdString != null) {
					// Matching compares ids and does not stop at the first hit, so with duplicate
					// ids the last matching location wins; an unknown id leaves the field and
					// selection unchanged.
					for (Location location : locations) {
						if (location.getId().equals(locationIdString)) {
							locationEditText.setText(location.getName());
							selectedLocation = location;
						}
					}
				}
			}

			if (intent.getAction() != null) {
				if (intent.getAction().equals("SCREEN_DISSMISSED_INTENT_KEY")) {
					// A screen-dismissed broadcast closes the whole host activity, not just this
					// fragment.
					getActivity().finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Receiver registration and argument parsing happen only for a logged-in user;
		// onCreateView restarts the app in the other case.
		if (loginResponse != null) {
			IntentFilter intentFilter = new IntentFilter("DIALOG_DISMISSED_INTENT_KEY");
			intentFilter.addAction("SCREEN_DISSMISSED_INTENT_KEY");
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
					intentFilter);
			// Must run before onCreateView, because isEditClient decides which fields, buttons and
			// listeners the view setup uses.
			getFragmentArguments();
		}
	}

	private String hereFrom = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedInUser();
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			firstNameEditText = (EditText)view.findViewById(R.id.first_name_edit_text_content);
			lastNameEditText = (EditText)view.findViewById(R.id.last_name_edit_text_content);
			emailAddressEditText = (EditText)view.findViewById(R.id.email_edit_text);
			// In add mode email is the last visible input, so the keyboard shows a Done action
			// instead of moving to a next field.
			if (!isEditClient) {
				emailAddressEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			statusEditText = (EditText)view.findViewById(R.id.status_edit_text);
			locationEditText = (EditText)view.findViewById(R.id.location_edit_text);
			// These are only initial visibilities; the location field is shown or hidden again
			// below according to how many locations the agent has.
			statusEditText.setVisibility(isEditClient ? View.VISIBLE : View.GONE);
			locationEditText.setVisibility(isEditClient ? View.VISIBLE : View.GONE);
			context = getActivity();
			userOperationsBusinessObject = new UserOperationsBusinessObject(context);
			View addClientLinearLayout = view.findViewById(R.id.add_client_layout);
			addClientLinearLayout.setOnClickListener(this);
			View previewInvitationLinearLayout = view.findViewById(R.id.preview_invitation_layout);
			View orangeButtonsContainer = view.findViewById(R.id.orange_buttons_container);
			if (isEditClient) {
				orangeButtonsContainer.setVisibility(View.VISIBLE);
				view.findViewById(R.id.add_property_details).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Re-reads the arguments if the client was not resolved yet, so the link
						// can be built with the client id.
						if (selectedClient == null) {
							getFragmentArguments();
						}

						// Opens the client's edit page on the configured website host in an
						// external browser.
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://pros." + ApplicationDataManager.getWebsiteUrl() + "/#/clients/"
										+ selectedClient.getId() + "/edit"));
						startActivity(intent);
					}
				});

				view.findViewById(R.id.add_appliances).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (selectedClient == null) {
							getFragmentArguments();
						}

						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://pros." + ApplicationDataManager.getWebsiteUrl() + "/#/add-appliance/" + selectedClient.getId()));
						startActivity(intent);
					}
				});
			} else {
				orangeButtonsContainer.setVisibility(View.GONE);
			}
			// hereFrom only picks the analytics category reported after a successful add.
			if (getArguments() != null && getArguments().containsKey("HERE_FROM_KEY")) {
				hereFrom = getArguments().getString("HERE_FROM_KEY", "");
			}

			if (isEditClient) {
				// Without cached locations the form is filled later by onGetAgentLocationsSuccess;
				// with a cache the picker list is built and the form filled at once.
				if (ApplicationDataManager.getInstance().getAgentLocations() == null) {
					userOperationsBusinessObject.getLocations(this);
					context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
				} else {
					locations = new ArrayList<>(ApplicationDataManager.getInstance().getAgentLocations().values());
					locationEditText.setOnClickListener(this);
					completeClientDetails();
				}
				((TextView)view.findViewById(R.id.add_client_layout)).setText(R.string.update_client);
				previewInvitationLinearLayout.setVisibility(View.GONE);
			} else {
				previewInvitationLinearLayout.setOnClickListener(this);
			}

			HashMap<String, Location> locationsHashMap = ApplicationDataManager.getInstance().getAgentLocations();
			// Location choice depends on the count: with 3 locations the field is shown for
			// picking; with exactly 1 it is selected silently and shown only in edit mode; with
			// none or no cache the field stays hidden.
			if (locationsHashMap != null && locationsHashMap.values().size() > 1) {
				locations = new ArrayList<>(locationsHashMap.values());
				locationEditText.setOnClickListener(this);
				locationEditText.setVisibility(View.VISIBLE);
				completeClientDetails();
			}
			else {
				locationEditText.setVisibility(View.GONE);
				if (locationsHashMap != null && locationsHashMap.values().size() == 1) {
					locations = new ArrayList<>(locationsHashMap.values());
					Location location = locations.get(0);
					selectedLocation = location;
					if (isEditClient) {
						locationEditText.setOnClickListener(this);
						locationEditText.setVisibility(View.VISIBLE);
					}
				}
			}
			// The picker listener is attached in every branch, so a tap on a visible location
			// field always opens the picker.
			locationEditText.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Hides the soft keyboard using each input's window token before a submit or before the picker
	 * dialog opens.
	 */
	private void closeKBInput() {
		InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(emailAddressEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(statusEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(firstNameEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(lastNameEditText.getWindowToken(), 0);
		mgr.hideSoftInputFromWindow(locationEditText.getWindowToken(), 0);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.client_details_layout;
	}

	@Override
	public String getTitleText() {
		// Reads the arguments first so the title follows the current mode, e.g. "Edit Client
		// Details" whenever EDIT_CLIENT_KEY is present.
		getFragmentArguments();
		return isEditClient ? "Edit Client Details" : "Add Client Details";
	}

	/**
	 * Does nothing in add mode or when the client was not found; otherwise it copies the client
	 * into the form and takes over the client's location as the current selection.
	 */
	private void completeClientDetails() {
		if (selectedClient != null) {
			firstNameEditText.setText(selectedClient.getFirst_name());
			lastNameEditText.setText(selectedClient.getLast_name());
			emailAddressEditText.setText(selectedClient.getEmail());
			if (selectedClient.getLocation() != null) {
				locationEditText.setText(selectedClient.getLocation().getName());
				selectedLocation = selectedClient.getLocation();
			}
			statusEditText.setText(selectedClient.getInvitedStatus());
		}
	}

	/**
	 * The key's presence alone switches to edit mode, and its string value is the client id; with
	 * duplicate ids in the cached list the last match is kept.
	 */
	private void getFragmentArguments() {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey(EDIT_CLIENT_KEY)) {
			isEditClient = true;
			String clientId = arguments.getString(EDIT_CLIENT_KEY);
			GetClientsResponse clientsResponse = ApplicationDataManager.getInstance().getAgentClientsResponse();
			for (Client client: clientsResponse.getClients()) {
				if (client.getId().equals(clientId)) {
					selectedClient = client;
				}
			}
		}
	}

	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}

	@Override
	public boolean isActionRightEnabled() {
		return false;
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
	public boolean isActionLeftMenu() {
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
	public BaseFragment getRightActionView() {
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

	@Override
	public void executeSpecificBackAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit path: hide the keyboard, validate, then either edit the current client or add a
		// new one, or ask for a plan when no current paid subscription exists.
		case R.id.add_client_layout:
			closeKBInput();
			if (validateEnteredData()) {
				String agent_id = ApplicationDataManager.getInstance().getLoggedInUser().getAgent_id();
				// Stays null when no location was chosen or auto-selected, and is sent that way in
				// the request.
				String location_id = null;
				if (selectedLocation != null) {
					location_id = selectedLocation.getId();
				}
				if (isEditClient) {
					FlurryUtility.logAgentClientFlurryEvent("Agent_Client_View", selectedClient.getId(),
							selectedClient.getFirst_name() + " " + selectedClient.getLast_name());

					getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Client_Info_Edit", getTracker().getClientAndUserDetails(selectedClient));

					// An edit resends the client's stored password along with the changed name,
					// email and location.
					EditClientContentData editClientContentData = new EditClientContentData(emailAddressEditText.getEditableText().toString(),
							firstNameEditText.getEditableText().toString(),
							lastNameEditText.getEditableText().toString(),
							selectedClient.getPassword(),
							location_id,
							agent_id);
					userOperationsBusinessObject.editClient(selectedClient.getId(), editClientContentData, this);
					context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
				} else {
					if (hasSubscriptionPlan()) {
						AddNewClientContentData addNewClientContentData = new AddNewClientContentData(emailAddressEditText.getEditableText().toString(),
								firstNameEditText.getEditableText().toString(),
								lastNameEditText.getEditableText().toString(),
								location_id,
								agent_id,
								ApplicationDataManager.getInstance().getSelectedClientType());

						// Taken from the same fields as the request, so the result lists show
						// exactly what was submitted.
						newClientData = new Client(firstNameEditText.getText().toString(),
								lastNameEditText.getText().toString(),
								emailAddressEditText.getText().toString(),
								selectedLocation);

						FlurryUtility.logAgentFlurryEvent("Agent_Add_Clients_Manually_Submit");
						userOperationsBusinessObject.addClient(addNewClientContentData, this);
						context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
					} else {
						showChooseSubscriptionDialog();
					}
				}
			}
			break;
		case R.id.location_edit_text:
			closeKBInput();
			// The picker receives the current locations list and reports the chosen id back
			// through mMessageReceiver.
			LocationPickerFragment locationPickerFragment = new LocationPickerFragment(locations);
			locationPickerFragment.show(getFragmentManager(), LocationPickerFragment.class.getName());
			break;

			case R.id.preview_invitation_layout:
				FlurryUtility.logAgentFlurryEvent("Agent_Preview_Invitation");
				Intent startPreviewInvitationIntent = new Intent(getActivity(), PreviewInvitationEmailActivity.class);
				startActivity(startPreviewInvitationIntent);
				break;
		}
	}

	// A client may only be added while a current, paid subscription exists
	private boolean hasSubscriptionPlan() {
		List<Subscription> subscriptions = ApplicationDataManager.getInstance().getAgentSubcriptionList();
		// A null or empty list means no plan; otherwise the first subscription that is both
		// current and paid is enough.
		if (subscriptions != null && !subscriptions.isEmpty()) {
			for (Subscription subscription: subscriptions) {
				if (subscription.isCurrent() && subscription.isPaid()) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean validateEnteredData() {
		// First name is checked before email and only the first empty field is reported; last name
		// is optional, and a value of spaces counts as filled.
		boolean validData = false;
		String firstName = firstNameEditText.getEditableText().toString();
		if (firstName != null && !firstName.isEmpty()) {
			String emailString = emailAddressEditText.getEditableText().toString();
			if (emailString != null && !emailString.isEmpty()) {
				validData = true;
			} else {
				Toast.makeText(getActivity(), "Email field cannot be empty", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), "First Name field cannot be empty", Toast.LENGTH_SHORT).show();
		}
		return validData;
	}

	@Override
	public void onGetAgentLocationsSuccess(List<Location> locations) {
		// Ends the progress started in onCreateView, fills the form once locations exist, and
		// caches them in a map keyed by id so later visits skip this request.
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		this.locations = locations;
		// An empty result hides the location field; any location makes it visible.
		locationEditText.setVisibility(locations.isEmpty() ? View.GONE : View.VISIBLE);
		completeClientDetails();
		HashMap<String, Location> locationsHashMap = new HashMap<>();
		for (Location location : locations) {
			locationsHashMap.put(location.getId(), location);
		}
		ApplicationDataManager.getInstance().setAgentLocations(locationsHashMap);
	}

	@Override
	public void onGetAgentLocationsError(String errorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onAddNewClientSuccess(AddEntityResponse addClientsResponse) {
		// The invited-clients map holds a single entry: a success header with the new client, or a
		// failure header with the client carrying the server message.
		List<Client> sucessfullyInvitedClients = new ArrayList<>();
		List<Client> unsucessfullyInvitedClients = new ArrayList<>();
		HashMap<String, List<Client>> invitedClients = new HashMap<>();

		// Only a success value of 1 counts as added; a null response or any other value goes to
		// the failure branch.
		if (addClientsResponse != null && addClientsResponse.getSuccess() == 1) {

			if (hereFrom.equals("HERE_FROM_DASHBOARD")) {
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID", "Agent_Add_Client_Manually_Submit", getTracker().getClientAndUserDetails(addClientsResponse));
			} else if (hereFrom.equals("HERE_FROM_MY_CLIENTS")) {
				getTracker().trackEvent("AGENTS_CLIENTS_ANDROID", "Agent_Add_Client_Manually_Submit", getTracker().getClientAndUserDetails(addClientsResponse));
			}

			sucessfullyInvitedClients.add(newClientData);
			invitedClients.put("Invitations sent successfully", sucessfullyInvitedClients);
		} else {
			// With a null response the error message is set to null.
			newClientData.setError_message(addClientsResponse != null ? addClientsResponse.getMessage() : null);
			unsucessfullyInvitedClients.add(newClientData);
			invitedClients.put("Invitations not sent successfully", unsucessfullyInvitedClients);
		}

		// Stored for InvitedClientsFragment, which is shown after the refresh chain completes in
		// add mode.
		ApplicationDataManager.getInstance().setInvitedClients(invitedClients);
		// No FINISHED broadcast here: progress stays on while clients and then the profile are
		// refreshed.
		userOperationsBusinessObject.getClients(this);
	}

	@Override
	public void onAddNewClientError(String errorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGetClientsSuccess(GetClientsResponse clients) {
		// Updates the cached clients so other screens see the added or edited client, then fetches
		// the profile as the last step.
		ApplicationDataManager.getInstance().setGetClientsResponse(clients);
		userOperationsBusinessObject.getDetails(this);
	}

	@Override
	public void onGetClientsError(String errorMessage) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		// A failed clients refresh still ends the progress and leaves the screen, the same way a
		// completed chain does.
		if (!isEditClient) {
			InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
			((BaseActivity) getActivity()).goToView(invitedClientsFragment);
		} else {
			((BaseActivity) getActivity()).goBackAction();
		}
	}

	@Override
	public void onEditClientSuccess(Client client) {
		// An edit success follows the same refresh chain as an add, ending in goBackAction because
		// isEditClient is true.
		userOperationsBusinessObject.getClients(this);
	}

	/**
	 * An edit failure ends the progress and keeps the form open so the user can retry.
	 */
	@Override
	public void onEditClientError(String error) {
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered with the same LocalBroadcastManager.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	}

	private void showChooseSubscriptionDialog() {

		// Offers to open SubscriptionsActivity or to cancel; the form stays open either way.
		Dialog licenseDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.no_subscription_plan_title)
				.setMessage(R.string.no_subscription_plan_message)
				.setPositiveButton(R.string.action_choose_plan, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent subscriptionIntent = new Intent(getActivity(), SubscriptionsActivity.class);
						startActivity(subscriptionIntent);
					}
				})
				.setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		licenseDialog.show();
	}

	@Override
	public void onGetProfileSuccess(LoginResponse loginResponse) {
		// The refreshed profile replaces the cached logged-in user before progress ends and the
		// screen is left.
		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		// Add mode moves on to the invited-clients result screen; edit mode returns to the
		// previous view.
		if (!isEditClient) {
			InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
			((BaseActivity) getActivity()).goToView(invitedClientsFragment);
		} else {
			((BaseActivity) getActivity()).goBackAction();
		}
	}

	@Override
	public void onGetProfileError(String errorMessage) {
		// A failed profile refresh keeps the old cached user but still ends the progress and
		// navigates as on success.
		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		if (!isEditClient) {
			InvitedClientsFragment invitedClientsFragment = new InvitedClientsFragment();
			((BaseActivity) getActivity()).goToView(invitedClientsFragment);
		} else {
			((BaseActivity) getActivity()).goBackAction();
		}
	}
}
