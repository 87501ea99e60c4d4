/*
 * Shows the agent's dashboard tiles for vendors, clients, plan and messages, and blocks the client
 * and message features unless a current, paid subscription is cached. onCreateView binds the views
 * and sends a profile request. The callbacks then run a fixed chain: profile, locations,
 * subscriptions, notifications, clients. Every error path still moves on to the next step, and the
 * chain ends with a finished broadcast. Results are shared through the ApplicationDataManager
 * singleton, which updateAgentDetails and hasSubscriptionPlan read. onResume refreshes the
 * categories to drive the vendor badge, and a broadcast receiver shows or hides the profile image
 * spinner.
 */
package com.meltaza.homekeeprproapp.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.DashboardActivity;
import com.meltaza.homekeeprproapp.activities.MyClientsActivity;
import com.meltaza.homekeeprproapp.activities.MyMessagesToClientsActivity;
import com.meltaza.homekeeprproapp.activities.MyVendorsActivity;
import com.meltaza.homekeeprproapp.activities.OnBoardingActivity;
import com.meltaza.homekeeprproapp.activities.SubscriptionsActivity;
import com.meltaza.homekeeprproapp.activities.TranslucentAddActivity;
import com.meltaza.homekeeprproapp.activities.TutorialActivity;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datamodels.entities.Location;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.response.GetClientsResponse;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentLocationsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentSubcriptionsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetNotificationMessagesListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeeprproapp.listeners.OnGetClientsListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DashboardFragment extends BaseFragment implements
		View.OnClickListener, OnGetAgentLocationsListener, OnGetClientsListener, OnGetAgentSubcriptionsListener,
		OnGetProfileReceivedListener, OnGetNotificationMessagesListener {

	/**
	 * Action names matched by mImageUpdateReceiver; they are public constants, so any sender can
	 * use them to toggle the profile image spinner.
	 */
	public static final String SHOW_PROGRESS_BAR = "SHOW_PROGRESS_BAR";
	public static final String HIDE_PROGRESS_BAR = "HIDE_PROGRESS_BAR";

	private UserOperationsBusinessObject userOperationsBusinessObject;
	private CustomImageView myInfoImageView;
	private ImageView myVendorsImageView, myClientsImageView, myPlanImageView,
			myMessagesImageView;
	private TextView vendorsNumberTextView, clientsNumberTextView,
			chosenPlanNoClientsTextView, chosenPlanClientsTextView, chosenPlanTypeTextView,
			sentMessagesTextView;
	private LinearLayout addClientLayout;
	private ProgressBar imageLoadingBar;
	private View vendorExclamation;
	/**
	 * A profile picture equal to this path counts as having no custom picture, so
	 * onGetProfileSuccess skips loading it and hides the spinner.
	 */
	private static final String DEFAULT_IMAGE_PATH = "http://api.dashboard-service.example/images/default_profile.png";

	/**
	 * Registered in onCreate and unregistered in onDestroy. imageLoadingBar stays null until
	 * onCreateView binds it, so a broadcast that arrives before then is ignored by the null
	 * checks.
	 */
	private BroadcastReceiver mImageUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SHOW_PROGRESS_BAR)) {
				if (imageLoadingBar != null) {
					imageLoadingBar.setVisibility(View.VISIBLE);
				}
			} else if (intent.getAction().equals(HIDE_PROGRESS_BAR)) {
				if (imageLoadingBar != null) {
					imageLoadingBar.setVisibility(View.GONE);
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One filter holds both actions, so this single receiver handles both show and hide.
		IntentFilter intentFilter = new IntentFilter(SHOW_PROGRESS_BAR);
		intentFilter.addAction(HIDE_PROGRESS_BAR);
		Utils.registerAppReceiver(getActivity(), mImageUpdateReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		vendorExclamation = view.findViewById(R.id.vendor_exclamation);
		// The badge starts hidden and is only shown when updateExclamation finds a category with
		// an alert.
		vendorExclamation.setVisibility(View.GONE);
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedInUser();
		// Without a cached user the app is restarted, and the fragment binds no other views and
		// starts no requests.
		if (loginResponse == null) {
			Utils.restartApp(getActivity());
		} else {
			imageLoadingBar = (ProgressBar) view.findViewById(R.id.progress);
			myInfoImageView = (CustomImageView) view
					.findViewById(R.id.my_info_image_view);
			myInfoImageView.setImageResource(R.drawable.my_info);
			// The spinner stays visible until the profile callbacks hide it or a HIDE_PROGRESS_BAR
			// broadcast arrives.
			imageLoadingBar.setVisibility(View.VISIBLE);

			myInfoImageView.setOnClickListener(this);

			myVendorsImageView = (ImageView) view
					.findViewById(R.id.my_vendors_image_view);
			myVendorsImageView.setOnClickListener(this);
			myVendorsImageView.setImageResource(R.drawable.default_dashboard_button);
			vendorsNumberTextView = (TextView) view
					.findViewById(R.id.vendors_number_text);

			myClientsImageView = (ImageView) view
					.findViewById(R.id.my_clients_image_view);
			myClientsImageView.setOnClickListener(this);
			myClientsImageView.setImageResource(R.drawable.default_dashboard_button);
			clientsNumberTextView = (TextView) view
					.findViewById(R.id.clients_number_text);

			myPlanImageView = (ImageView) view
					.findViewById(R.id.my_plan_image_view);
			myPlanImageView.setOnClickListener(this);
			myPlanImageView.setImageResource(R.drawable.default_dashboard_button);
			chosenPlanNoClientsTextView = (TextView) view
					.findViewById(R.id.chosen_plan_clients_text);
			chosenPlanClientsTextView = (TextView) view
					.findViewById(R.id.clients_text);

			myMessagesImageView = (ImageView) view
					.findViewById(R.id.my_messages_image_view);
			myMessagesImageView.setOnClickListener(this);
			myMessagesImageView.setImageResource(R.drawable.default_orange_dashboard_button);
			sentMessagesTextView = (TextView) view
					.findViewById(R.id.my_messages_number_text);
            final TextView myMessagesLabelTextView = (TextView) view.findViewById(R.id.my_messages_label);
            myMessagesLabelTextView.setVisibility(View.VISIBLE);

			addClientLayout = (LinearLayout) view
					.findViewById(R.id.add_client_layout);
			addClientLayout.setOnClickListener(this);

			LinearLayout addVendorLayout = (LinearLayout) view
					.findViewById(R.id.add_vendor_layout);
			addVendorLayout.setOnClickListener(this);
			
			// Marks the start of the request chain; the matching FINISHED broadcast comes from
			// either clients callback, success or error.
			getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

			// The progress dialog opens only when the just-logged-in flag is unset and the stored
			// tutorial email equals the user's email, which is the case where onStart will not
			// launch the tutorial. updateExclamation or the categories error callback closes it.
			if (!ApplicationDataManager.getInstance().isJustLoggedIn()) {
					if(ApplicationDataManager.getInstance().getLoggedInUser() != null) {
						String tutorialEmail = ApplicationDataManager.getInstance().getUserViewedTutorial(ApplicationDataManager.getInstance().getLoggedInUser().getEmail(), getActivity());
						if(tutorialEmail != null) {
							if(tutorialEmail.equals(ApplicationDataManager.getInstance().getLoggedInUser().getEmail())) {
								// the user has viewed the tutorial, so let's wait for the server to respond to start the hud
								((DashboardActivity) getActivity()).showProgressDialog();
							}
						}
					} else {
						((DashboardActivity) getActivity()).showProgressDialog();
					}
				}
			// Starts the chain; the profile callbacks below continue it with locations, then
			// subscriptions, notifications and clients.
			userOperationsBusinessObject = new UserOperationsBusinessObject(getActivity());
			userOperationsBusinessObject.getDetails(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tiles are redrawn from cached data right away, and cached categories set the badge
		// before fresh categories are requested.
		updateAgentDetails();
		if (ApplicationDataManager.getInstance().getCategoryListResponse() != null) {
			updateExclamation(ApplicationDataManager.getInstance().getCategoryListResponse());
		}
		// Categories are fetched again on every resume; on success the listener caches them and
		// runs updateExclamation again.
		userOperationsBusinessObject.getCategories(getCategoriesListener);
		updateMessageToClientsButton();
	}

	/**
	 * Dims the messages tile when hasSubscriptionPlan is false. It runs on resume and again once
	 * subscriptions arrive, so the tile follows the latest cached list.
	 */
	private void updateMessageToClientsButton() {
		if (myMessagesImageView != null) {
			if (!hasSubscriptionPlan()) {
				setLocked(myMessagesImageView);
			} else {
				setUnlocked(myMessagesImageView);
			}
		}
	}

	/**
	 * Undoes setLocked by clearing the color filter and setting alpha back to the full 255.
	 */
	public static void setUnlocked (ImageView v)
	{
		v.setColorFilter(null);
		v.setAlpha(255);
	}

	// Greys out the image and makes it half transparent
	public static void setLocked (ImageView v)
	{
		// Saturation 0 turns the image grayscale, and alpha 128 out of 255 is about half opacity.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
		v.setColorFilter(cf);
		v.setAlpha(128);
	}

	/**
	 * On error the fragment may already be detached, so getActivity is checked before closing the
	 * dialog, and the badge is hidden because no category data is known.
	 */
	OnGetCategoriesListener getCategoriesListener = new OnGetCategoriesListener() {
		@Override
		public void onGetCategoriesSuccess(List<Category> categories) {
			ApplicationDataManager.getInstance().setCategoryListResponse(categories);
			updateExclamation(categories);
		}

		@Override
		public void onGetCategoriesError(String errorMessage) {
			if (getActivity() != null) {
				((DashboardActivity) getActivity()).hideProgressDialog();
			}
			if (vendorExclamation != null) {
				vendorExclamation.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Collects the ids of categories whose getMinAlert() is 1 and turns the badge on if there is
	 * at least one. For example, categories A (0) and B (1) give the map {B: true} and a visible
	 * badge. A null or empty list gives an empty map and a hidden badge.
	 */
	private void updateExclamation(List<Category> categories) {
		boolean isBadge = false;
		HashMap<String, Boolean> categoryHasMinMap = new HashMap<String, Boolean>();
		if (categories != null && categories.size() > 0) {
			for (Category category : categories) {
				if (category.getMinAlert() == 1) {
					isBadge = true;
					categoryHasMinMap.put(category.getId(), true);
				}
			}
		}
		// The map is stored even when it is empty, so flags from an earlier call do not stay
		// behind.
		ApplicationDataManager.getInstance().setCategoryHasMinMap(categoryHasMinMap);
		if (vendorExclamation != null) {
			if (isBadge) {
				vendorExclamation.setVisibility(View.VISIBLE);
			} else {
				vendorExclamation.setVisibility(View.GONE);
			}
		}
		// The warning dialog appears only while the just-logged-in flag is false. The flag is set
		// to true right after, so the warning shows at most once for as long as the flag stays
		// true.
		if (!ApplicationDataManager.getInstance().isJustLoggedIn() && isBadge) {
			AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
			bld.setTitle("Warning");
			bld.setMessage(Html.fromHtml("You have at least one vendor category that requires a minimum of <b><u>3</u></b> \u200b\u200bvendors in order for your clients to view it. Please check the Vendors tab to add vendors to this category."));
			bld.setPositiveButton("OK", null);
			bld.create().show();
		}
		ApplicationDataManager.getInstance().setJustLoggedIn(true);
		// Closes the progress dialog that onCreateView may have opened.
		if (getActivity() != null) {
			((DashboardActivity) getActivity()).hideProgressDialog();
		}
	}

	/**
	 * Returns true as soon as one cached subscription is both current and paid; a null or empty
	 * list gives false. It reads whatever onGetAgentSubcriptionsSuccess last stored, so its answer
	 * can change after the chain reaches that step.
	 */
	private boolean hasSubscriptionPlan() {
		List<Subscription> subscriptions = ApplicationDataManager
				.getInstance().getAgentSubcriptionList();
		if (subscriptions != null && !subscriptions.isEmpty()) {
			for (Subscription subscription : subscriptions) {
				if (subscription.isCurrent() && subscription.isPaid()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shown when a subscription-gated tile is tapped without a plan. The positive button opens
	 * SubscriptionsActivity and the neutral button only dismisses the dialog.
	 */
	private void showChooseSubscriptionDialog() {
		Dialog licenseDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.no_subscription_plan_title)
				.setMessage(R.string.no_subscription_plan_message)
				.setPositiveButton(R.string.action_choose_plan,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent subscriptionIntent = new Intent(
										getActivity(),
										SubscriptionsActivity.class);
								startActivity(subscriptionIntent);
							}
						})
				.setNeutralButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		licenseDialog.show();
	}

	/**
	 * These overrides configure the base fragment: the dashboard layout, the title, left menu
	 * actions with no right action, no next fragment and no custom back handling.
	 */
	@Override
	public int getLayoutResourceId() {
		return R.layout.dashboard;
	}

	@Override
	public String getTitleText() {
		return "Dashboard";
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
		// The tag is the fully qualified class name, so every instance of this fragment shares the
		// same tag.
		return this.getClass().getName();
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {

	}

	@Override
	public boolean isActionLeftMenu() {
		return true;
	}

	/**
	 * Every branch logs an analytics event first. Add client, My Clients and messages then need
	 * hasSubscriptionPlan, otherwise they show the plan dialog; add vendor, My Info and My Vendors
	 * never check the plan.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_client_layout:
				FlurryUtility.logAgentFlurryEvent("Agent_Add_Clients_Dashboard");
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Add_Clients", getTracker().getUsersDetailsString());
				if (hasSubscriptionPlan()) {
					Utils.showClientTypeAlert(getActivity(), "HERE_FROM_DASHBOARD");
				} else {
					showChooseSubscriptionDialog();
				}
				break;
			case R.id.add_vendor_layout:
				FlurryUtility.logAgentFlurryEvent("Agent_Add_Vendors_Dashboard");
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Add_Vendors", getTracker().getUsersDetailsString());
				Intent startAddNewVendorIntent = new Intent(getActivity(),
						TranslucentAddActivity.class);
				// These extras tell the add screen that a vendor is being added and that it was
				// opened from the dashboard.
				startAddNewVendorIntent.putExtra("is_vendor", true);
				startAddNewVendorIntent.putExtra(
						"HERE_FROM_KEY", "HERE_FROM_DASHBOARD");
				startActivity(startAddNewVendorIntent);
				break;
			case R.id.my_clients_image_view:
				FlurryUtility
						.logAgentFlurryEvent("Agent_My_Clients_Click");
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_My_Clients_Click", getTracker().getUsersDetailsString());
				if (hasSubscriptionPlan()) {
					Intent myClientsIntent = new Intent(getActivity(),
							MyClientsActivity.class);
					startActivity(myClientsIntent);
				} else {
					showChooseSubscriptionDialog();
				}
				break;
			case R.id.my_info_image_view:
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_My_Info_Click", getTracker().getUsersDetailsString());
				Intent myInfoIntent = new Intent(getActivity(),
						OnBoardingActivity.class);
				myInfoIntent.putExtra("my_info", true);
				startActivity(myInfoIntent);
				break;
			case R.id.my_messages_image_view:
				FlurryUtility
						.logAgentFlurryEvent("Agent_Messages_Click");
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_Messages_Click", getTracker().getUsersDetailsString());
				if (hasSubscriptionPlan()) {
					Intent myMessagesToClientsIntent = new Intent(
							getActivity(), MyMessagesToClientsActivity.class);
					startActivity(myMessagesToClientsIntent);
				} else {
					showChooseSubscriptionDialog();
				}
				break;
			case R.id.my_plan_image_view:
				getTracker().trackEvent(
						"AGENTS_DASHBOARD_ANDROID", "Agent_My_Plan_Click",
						getTracker().getUsersDetailsString());
				// When getDemo() returns 1, the tap is tracked but nothing opens.
				if(ApplicationDataManager.getInstance().getLoggedInUser().getDemo() != 1){
					Intent subscriptionIntent = new Intent(getActivity(),SubscriptionsActivity.class);
					startActivity(subscriptionIntent);
				}
				break;
			case R.id.my_vendors_image_view:
				getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
						"Agent_My_Vendors_Click", getTracker().getUsersDetailsString());
				FlurryUtility
						.logAgentFlurryEvent("Agent_My_Vendors_Click");
				Intent myVendors = new Intent(getActivity(),
					MyVendorsActivity.class);
				startActivity(myVendors);

			default:
				break;
		}
	}

	/**
	 * Locations are keyed by id, and for a repeated id the last one wins. A null or empty list
	 * leaves the cached map as it was. In both cases the chain moves on to subscriptions.
	 */
	@Override
	public void onGetAgentLocationsSuccess(List<Location> locations) {
		if (locations != null && !locations.isEmpty()) {
			HashMap<String, Location> locationsHashMap = new HashMap<String, Location>();
			for (Location location : locations) {
				locationsHashMap.put(location.getId(), location);
			}
			ApplicationDataManager.getInstance().setAgentLocations(
					locationsHashMap);
		}
		userOperationsBusinessObject.getAgentSubscriptions(this);
	}

	/**
	 * A failure does not stop the chain; subscriptions are still requested.
	 */
	@Override
	public void onGetAgentLocationsError(String errorMessage) {
		userOperationsBusinessObject.getAgentSubscriptions(this);
	}

	/**
	 * The list is cached first so that updateMessageToClientsButton and later updateAgentDetails
	 * calls see the new plan state.
	 */
	@Override
	public void onGetAgentSubcriptionsSuccess(List<Subscription> agentSubscriptionsList) {
		ApplicationDataManager.getInstance().setAgentSubcriptionList(
				agentSubscriptionsList);
		updateMessageToClientsButton();
		userOperationsBusinessObject.getNotifications(this);
	}

	/**
	 * Even without subscription data, the chain still goes on to notifications.
	 */
	@Override
	public void onGetAgentSubscriptionsError(String errorMessage) {
		userOperationsBusinessObject.getNotifications(this);
	}

	/**
	 * Caches the user, loads the picture or hides the spinner, redraws the tiles, then requests
	 * locations. If the profile fails isProfileComplete, onboarding is also opened with the
	 * my_info and my_info_incomplete flags.
	 */
	@Override
	public void onGetProfileSuccess(LoginResponse loginResponse) {
		ApplicationDataManager.getInstance().setLoggedInUser(loginResponse);
		// A null picture, an empty one or the default path all skip loading, so the spinner is
		// hidden here instead.
		if (loginResponse.getProfile_picture() != null && !loginResponse.getProfile_picture().equals(DEFAULT_IMAGE_PATH) && !loginResponse.getProfile_picture().equals("")) {
			ImageResourceHelper.getInstance(getActivity())
					.loadRoundedCornersCustomImageView(
							loginResponse.getProfile_picture(), myInfoImageView,
							R.drawable.my_info);
		} else {
			if (imageLoadingBar != null) {
				imageLoadingBar.setVisibility(View.GONE);
			}
		}
		updateAgentDetails();
		userOperationsBusinessObject.getLocations(this);
		if(!isProfileComplete(loginResponse)) {
			Intent myInfoIntent = new Intent(getActivity(),
					OnBoardingActivity.class);
			myInfoIntent.putExtra("my_info", true);
			myInfoIntent.putExtra("my_info_incomplete", true);
			startActivity(myInfoIntent);
		}
	}

	@Override
	public void onGetProfileError(String errorMessage) {
		if (imageLoadingBar != null) {
			imageLoadingBar.setVisibility(View.GONE);
		}
		userOperationsBusinessObject.getLocations(this);
	}

	/**
	 * Needs a non-empty mobile phone, a state and a company address. It also needs an association
	 * unless the partner code equals the first listed value, and a market center when the partner
	 * code equals the second. For example, no partner code, an association, phone "555", a state
	 * and an address gives true; the same profile without the association gives false.
	 */
	private boolean isProfileComplete(LoginResponse loginResponse) {
		return (loginResponse.getMobile_phone() != null &&
				!loginResponse.getMobile_phone().equals("")) &&
				loginResponse.getState() != null &&
				((loginResponse.getPartnerCompanyCode() != null &&
				loginResponse.getPartnerCompanyCode().equals("GENWORTH"))
				|| loginResponse.getAssociation() != null) &&
				loginResponse.getCompany_address() != null &&
				(loginResponse.getPartnerCompanyCode() == null ||
				!loginResponse.getPartnerCompanyCode().equals("KW") ||
				loginResponse.getMarketCenter() != null);
	}

	/**
	 * Redraws the tiles from the cached user and does nothing if that user is null. A zero count
	 * swaps in an image with no number; for example, a vendors count of 4 shows the plain button
	 * with the text "4".
	 */
	private void updateAgentDetails() {
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedInUser();
		if (loginResponse != null) {
			if (loginResponse.getVendors_count() != 0) {
				myVendorsImageView.setImageResource(R.drawable.default_dashboard_button);
				vendorsNumberTextView.setText(String.valueOf(loginResponse
						.getVendors_count()));
				vendorsNumberTextView.setVisibility(View.VISIBLE);
			} else {
				myVendorsImageView.setImageResource(R.drawable.my_vendors);
				vendorsNumberTextView.setVisibility(View.GONE);
			}
			myClientsImageView.setOnClickListener(this);
			// Without a plan the clients tile gets the disabled image, whatever the invited count
			// is.
			if (hasSubscriptionPlan()) {
				if (loginResponse.getClients_invited() != 0) {
					myClientsImageView.setImageResource(R.drawable.default_dashboard_button);
					clientsNumberTextView.setText(String.valueOf(loginResponse
							.getClients_invited()));
					clientsNumberTextView.setVisibility(View.VISIBLE);
				} else {
					myClientsImageView.setImageResource(R.drawable.my_clients);
					clientsNumberTextView.setVisibility(View.GONE);
				}
			} else {
				myClientsImageView.setImageResource(R.drawable.my_clients_disabled);
			}
			myPlanImageView.setOnClickListener(this);
			// The plan tile shows the subscription's client count. A null subscription shows the
			// choose-a-plan image and hides both texts.
			if (loginResponse.getSubscription() != null) {
				myPlanImageView.setImageResource(R.drawable.default_dashboard_button);
				chosenPlanNoClientsTextView.setText(String
						.valueOf(loginResponse.getSubscription().getClients()));

				chosenPlanNoClientsTextView.setVisibility(View.VISIBLE);
				chosenPlanClientsTextView.setVisibility(View.VISIBLE);
			} else {
				myPlanImageView.setImageResource(R.drawable.choose_a_plan);
				chosenPlanNoClientsTextView.setVisibility(View.GONE);
				chosenPlanClientsTextView.setVisibility(View.GONE);
			}

			myMessagesImageView.setOnClickListener(this);
			if (loginResponse.getMessage_count() != 0) {
				myMessagesImageView.setImageResource(R.drawable.default_orange_dashboard_button);
				sentMessagesTextView.setText(String.valueOf(loginResponse
						.getMessage_count()));
				sentMessagesTextView.setVisibility(View.VISIBLE);
			} else {
				myMessagesImageView.setImageResource(R.drawable.my_messages_dashboard_button);
				sentMessagesTextView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGetNotificationMessagesSuccess(
			List<NotificationMessage> getNotificationMessagesResponse) {
		// The messages are saved through the data manager with the activity as context, and then
		// the chain requests clients.
		ApplicationDataManager.getInstance().saveCurrentMessagesData(
				getNotificationMessagesResponse, getActivity());
		userOperationsBusinessObject.getClients(this);
	}

	@Override
	public void onGetNotificationMessagesError(String errorMessage) {
		userOperationsBusinessObject.getClients(this);
	}

	/**
	 * The last step of the chain caches the clients, redraws the tiles with the data gathered so
	 * far, and sends the finished broadcast.
	 */
	@Override
	public void onGetClientsSuccess(GetClientsResponse clients) {
		ApplicationDataManager.getInstance().setGetClientsResponse(clients);
		updateAgentDetails();
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	@Override
	public void onGetClientsError(String errorMessage) {
		updateAgentDetails();
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
	}

	/**
	 * Logs the dashboard view, then shows the tutorial once per email. If the saved tutorial email
	 * equals the user's email it returns early. Otherwise it launches TutorialActivity and saves
	 * the email, so the next start skips the tutorial.
	 */
	@Override
	public void onStart() {
		FlurryUtility.logAgentFlurryEvent("Agent_Dashboard");
		getTracker().trackEvent("AGENTS_DASHBOARD_ANDROID",
				"Agent_Dashboard", getTracker().getUsersDetailsString());

		super.onStart();
		if(ApplicationDataManager.getInstance().getLoggedInUser() != null) {
			String tutorialEmail = ApplicationDataManager.getInstance().getUserViewedTutorial(ApplicationDataManager.getInstance().getLoggedInUser().getEmail(), getActivity());
			if(tutorialEmail != null) {
				if(tutorialEmail.equals(ApplicationDataManager.getInstance().getLoggedInUser().getEmail())) {
					return;
				}
			}
			Intent tutorial = new Intent(getActivity(), TutorialActivity.class);
			startActivity(tutorial);
			ApplicationDataManager.getInstance().saveUserViewedTutorial(ApplicationDataManager.getInstance().getLoggedInUser().getEmail(), getActivity());
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate, so broadcasts no longer reach this
		// fragment's views.
		getActivity().unregisterReceiver(mImageUpdateReceiver);
		super.onDestroy();
	}
}
