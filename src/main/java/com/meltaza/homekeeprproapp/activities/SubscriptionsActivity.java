package com.meltaza.homekeeprproapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.billingutils.IabHelper;
import com.android.vending.billing.billingutils.IabResult;
import com.android.vending.billing.billingutils.Inventory;
import com.android.vending.billing.billingutils.Purchase;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.PurchaseOrder;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.datamodels.response.LoginResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnFreeSubscriptionPurchaseListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetAgentSubcriptionsListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetProfileReceivedListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnUploadSubscriptionPurchaseListener;
import com.meltaza.homekeeprproapp.fragments.adapters.SubscriptionsAdapter;
import com.meltaza.homekeeprproapp.listeners.OnSubscriptionSelectionListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.PinnedHeaderListView;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the agent's plans from the backend, grouped by number of clients, leaving out disabled
 * ones. Subscribe takes the chosen plan: a free one (price 0) through the backend, a paid one
 * through an in-app subscription purchase whose receipt is then posted to the backend. After
 * either, the profile and the plans are loaded again.
 */
public class SubscriptionsActivity extends Activity implements View.OnClickListener,
		OnSubscriptionSelectionListener, OnGetAgentSubcriptionsListener, OnFreeSubscriptionPurchaseListener,
		OnUploadSubscriptionPurchaseListener, OnGetProfileReceivedListener,
		IabHelper.OnIabPurchaseFinishedListener {

	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final int PURCHASE_REQUEST_CODE = 10001;

	private UserOperationsBusinessObject userOperationsBusinessObject;
	private IabHelper iabHelper;
	private boolean isBillingReady;
	private PinnedHeaderListView subscriptionsListView;
	private ProgressDialog progressDialog;
	/**
	 * The plans shown, null until they have loaded.
	 */
	private List<Subscription> plans;
	private Subscription selectedPlan;
	private Subscription purchasingPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ApplicationDataManager.getInstance().getLoggedInUser() == null) {
			Utils.restartApp(this);
			return;
		}
		setTitle(R.string.subscriptions_title);
		setContentView(R.layout.subscriptions_layout);
		subscriptionsListView = (PinnedHeaderListView) findViewById(R.id.subscriptions_list);
		findViewById(R.id.subscribe_button).setOnClickListener(this);
		userOperationsBusinessObject = new UserOperationsBusinessObject(this);

		iabHelper = new IabHelper(this, BASE64_PUBLIC_KEY);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				isBillingReady = result.isSuccess();
				queryStoreListings();
			}
		});
		loadPlans();
	}

	private void loadPlans() {
		showProgressDialog();
		userOperationsBusinessObject.getAgentSubscriptions(this);
	}

	@Override
	public void onGetAgentSubcriptionsSuccess(List<Subscription> subscriptions) {
		hideProgressDialog();
		ApplicationDataManager.getInstance().setAgentSubcriptionList(subscriptions);
		// Sections keep the order in which the backend lists the plans.
		plans = new ArrayList<Subscription>();
		Map<String, List<Subscription>> plansByClients = new LinkedHashMap<String, List<Subscription>>();
		for (Subscription plan : subscriptions) {
			if (plan.isDisabled()) continue;
			plans.add(plan);
			if (!plansByClients.containsKey(plan.getClients())) {
				plansByClients.put(plan.getClients(), new ArrayList<Subscription>());
			}
			plansByClients.get(plan.getClients()).add(plan);
		}
		selectedPlan = null;
		// The adapter never reports a cancellation, so no cancel listener is given.
		subscriptionsListView.setAdapter(new SubscriptionsAdapter(plansByClients, this, null, this));
		queryStoreListings();
	}

	@Override
	public void onGetAgentSubscriptionsError(String message) {
		hideProgressDialog();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Once billing is set up and the plans have loaded, attaches the store's listing to each plan,
	 * whose id is its store product id.
	 */
	private void queryStoreListings() {
		if (!isBillingReady || plans == null) return;
		final List<Subscription> queriedPlans = plans;
		List<String> productIds = new ArrayList<String>();
		for (Subscription plan : queriedPlans) {
			productIds.add(plan.getId());
		}
		iabHelper.queryInventoryAsync(true, productIds, new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isFailure()) return;
				for (Subscription plan : queriedPlans) {
					plan.setPlayStoreSubDetails(inventory.getSkuDetails(plan.getId()));
				}
			}
		});
	}

	@Override
	public void onSubscriptionSelected(Subscription subscription) {
		selectedPlan = subscription;
	}

	@Override
	public void onSubscriptionUnselected(Subscription subscription) {
		if (subscription == selectedPlan) selectedPlan = null;
	}

	@Override
	public void onClick(View v) {
		if (selectedPlan == null) {
			Toast.makeText(this, R.string.choose_plan_first_text, Toast.LENGTH_SHORT).show();
		} else if (isFree(selectedPlan)) {
			showProgressDialog();
			userOperationsBusinessObject.uploadFreeSubscriptonPayment(selectedPlan, this);
		} else if (isBillingReady) {
			purchasingPlan = selectedPlan;
			iabHelper.launchSubscriptionPurchaseFlow(this, purchasingPlan.getId(), PURCHASE_REQUEST_CODE, this,
					ApplicationDataManager.getInstance().getLoggedInUser().getId());
		} else {
			Toast.makeText(this, R.string.billing_unavailable_text, Toast.LENGTH_SHORT).show();
		}
	}

	private static boolean isFree(Subscription plan) {
		try {
			return plan.getPrice() != null && Double.parseDouble(plan.getPrice()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isFailure()) {
			Toast.makeText(this, R.string.purchase_not_completed_text, Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog();
		userOperationsBusinessObject.uploadSubscriptionPurchase(new PurchaseOrder(purchase,
				purchasingPlan.getPlayStoreSubDetails(), purchase.getSignature(),
				ApplicationDataManager.getInstance().getRegistrationId(this)), this);
	}

	@Override
	public void onUploadSubscriptionPurchaseSuccess(List<Subscription> subscriptions, Context context) {
		onPlanChanged();
	}

	@Override
	public void onUploadSubscriptionPurchaseError(String errorMessage) {
		hideProgressDialog();
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFreeSubscriptionPurchaseSuccess() {
		onPlanChanged();
	}

	@Override
	public void onFreeSubscriptionPurcheaseError(String errorMessage) {
		hideProgressDialog();
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The profile carries the plan the dashboard shows, so it is loaded again before the plans.
	 */
	private void onPlanChanged() {
		Toast.makeText(this, R.string.plan_updated_text, Toast.LENGTH_SHORT).show();
		userOperationsBusinessObject.getDetails(this);
	}

	@Override
	public void onGetProfileSuccess(LoginResponse response) {
		ApplicationDataManager.getInstance().setLoggedInUser(response);
		loadPlans();
	}

	@Override
	public void onGetProfileError(String message) {
		loadPlans();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing()) progressDialog.show();
	}

	private void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
		if (iabHelper != null) iabHelper.dispose();
	}
}
