/*
 * Lists vendors by name and shows an invite control only for vendors that are neither master nor
 * child. Tapping a row logs analytics events and passes the vendor to the selection listener. A
 * long press asks for confirmation, then deletes the vendor through the business object, with this
 * adapter receiving the result as its OnDeleteVendorListener. Invite either emails the vendor at
 * once or first asks for an address and saves it with editVendor. Each delete or edit is bracketed
 * by ACTION_BUSINESS_OPERATION_STARTED and ACTION_BUSINESS_OPERATION_FINISHED broadcasts.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.BaseVendor;
import com.meltaza.homekeeprproapp.datamodels.entities.Vendor;
import com.meltaza.homekeeprproapp.datamodels.response.DeleteVendorResponse;
import com.meltaza.homekeeprproapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeeprproapp.datasource.listeners.OnEditVendorListener;
import com.meltaza.homekeeprproapp.listeners.OnVendorSelectionListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.Utils;

import java.util.List;

public class MyVendorsListAdapter extends BaseAdapter implements OnDeleteVendorListener {
	/**
	 * Held by reference, not copied; getCount and getItem read it on every call, so the caller's
	 * changes show once the list redraws.
	 */
	private List<Vendor> vendorList;
	private LayoutInflater mLayoutInflater;
	private OnVendorSelectionListener onVendorSelectionListener;
	private UserOperationsBusinessObject userOperationsBusinessObject;
	/**
	 * An Activity rather than a plain Context because it is used to build AlertDialogs as well as
	 * to send broadcasts.
	 */
	private Activity context;
	/**
	 * Null until setSearchTextView is called, and while null hideSoftKey does nothing.
	 */
	private EditText searchTextView;
	/**
	 * Receives focus after the keyboard is hidden, so the search field does not keep it.
	 */
	private final View dummyView;

	public MyVendorsListAdapter(List<Vendor> vendorList,
			OnVendorSelectionListener onVendorSelectionListener,
			Activity context, View dummyView) {
		this.vendorList = vendorList;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.onVendorSelectionListener = onVendorSelectionListener;
		this.userOperationsBusinessObject = new UserOperationsBusinessObject(
				context);
		this.context = context;
		this.dummyView = dummyView;
	}

	public void setSearchTextView(EditText searchTextView) {
		this.searchTextView = searchTextView;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {

		public TextView vendorNameTextView;
		public RelativeLayout vendorContainer;
		public View inviteVendor;
	}

	@Override
	public int getCount() {
		return vendorList.size();
	}

	@Override
	public Vendor getItem(final int position) {
		return vendorList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder;
		final Vendor vendor = getItem(position);
		final String vendorName = vendor.getName();

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.vendor_list_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.vendorContainer = (RelativeLayout) convertView
					.findViewById(R.id.category_item_container);
			viewHolder.vendorNameTextView = (TextView) convertView
					.findViewById(R.id.category_name_text_view);
			viewHolder.inviteVendor = convertView
					.findViewById(R.id.vendor_claimed_or_invite);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.vendorNameTextView.setText(vendorName);

		// The tag carries the vendor to the one shared invite listener. The else branch also
		// clears the listener, so a recycled row cannot invite the vendor it showed before.
		if (!vendor.is_master() && !vendor.is_child()) {
			viewHolder.inviteVendor.setVisibility(View.VISIBLE);
			viewHolder.inviteVendor.setTag(vendor);
			viewHolder.inviteVendor
					.setOnClickListener(inviteThisVendorClickListener);
		} else {
			viewHolder.inviteVendor.setVisibility(View.GONE);
			viewHolder.inviteVendor.setOnClickListener(null);
		}

		// Both listeners are rebuilt on every bind because they capture this row's vendor; reusing
		// them on a recycled row would act on the previous vendor.
		viewHolder.vendorContainer
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						showDeleteLocationDialog(vendor);
						// Returning true consumes the long press, so releasing the finger does
						// not reach the click listener below.
						return true;
					}
				});
		viewHolder.vendorContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Logs the tap to the GA tracker and to Flurry before handing the vendor to the
				// listener.
				getTracker().trackEvent(
						"AGENTS_VENDORS_ANDROID",
						"Agent_Vendor_View",
				getTracker().getVendorAndUserDetails(vendor));
				FlurryUtility.logAgentVendorFlurryEvent("Agent_Vendor_Name_Click", vendor.getId(), vendor.getName());
				onVendorSelectionListener.onVendorSelected(vendor);
			}
		});

		return convertView;
	}

	/**
	 * Only the yes button starts a delete, and no just closes the dialog.
	 */
	private void showDeleteLocationDialog(final Vendor vendor) {
		final Dialog licenseDialog;
		licenseDialog = new AlertDialog.Builder(context)
				.setTitle(R.string.delete_vendor_text)
				.setMessage(R.string.delete_vendor_message)
				.setPositiveButton(R.string.yes_text,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								getTracker().trackEvent(
										"AGENTS_VENDORS_ANDROID",
										"Agent_Vendor_Delete",
										getTracker().getVendorAndUserDetails(vendor));
								FlurryUtility.logAgentVendorFlurryEvent(
										"Agent_Vendor_Delete",
										vendor.getId(), vendor.getName());
								// Paired with the FINISHED broadcast that onDeleteVendorSuccess or
								// onDeleteVendorError sends when the delete ends.
								context.sendBroadcast(new Intent(
										"ACTION_BUSINESS_OPERATION_STARTED"));
								userOperationsBusinessObject.deleteVendor(
										vendor,
										MyVendorsListAdapter.this);
							}
						}).setNegativeButton(R.string.no_text,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}).create();
		licenseDialog.show();

	}

	/**
	 * On success it sends "vendor_deleted" through LocalBroadcastManager and recomputes the
	 * application's category counts. It then sends FINISHED 1000 ms later. Receivers of
	 * "vendor_deleted" must register locally, while STARTED and FINISHED go through
	 * context.sendBroadcast.
	 */
	@Override
	public void onDeleteVendorSuccess(DeleteVendorResponse deleteVendorResponse) {
		final Intent intent = new Intent(
				"vendor_deleted");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		((MeltaZaProApplication) context.getApplicationContext())
				.updateCategoryMinCounts();
		// make a delay of 1 secs and send completion broadcast
		Handler handler = new Handler();
		// new Handler() binds to the calling thread's Looper, so this callback must run on a
		// thread that has one, such as the main thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(new Intent(
						"ACTION_BUSINESS_OPERATION_FINISHED"));
			}
		}, 1000);

	}

	/**
	 * The toast text is fixed; errorMessage is not shown. FINISHED is sent at once, with no delay.
	 */
	@Override
	public void onDeleteVendorError(String errorMessage) {
		Toast.makeText(context, "Delete vendor error", Toast.LENGTH_SHORT)
				.show();
		context.sendBroadcast(new Intent(
				"ACTION_BUSINESS_OPERATION_FINISHED"));

	}

	/**
	 * One instance serves every row; it finds its vendor in the clicked view's tag, which getView
	 * sets.
	 */
	private View.OnClickListener inviteThisVendorClickListener = new View.OnClickListener() {

		@Override
		 public void onClick(final View v) {
			Vendor vendor = null;
			// A view without a Vendor tag leaves vendor null, and the click does nothing.
			if (v.getTag() != null && v.getTag() instanceof Vendor) {
				vendor = (Vendor) v.getTag();
			}
			if (vendor != null) {
				final Vendor editingVendor = vendor;
				getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
						"Agent_Invite_Vendor_Click ",
				getTracker().getVendorAndUserDetails(editingVendor));
				if (editingVendor != null) {
					// A vendor with a non-empty email is invited straight away. A null or empty
					// email opens a dialog asking for one.
					if (editingVendor.getEmail() != null
							&& !editingVendor.getEmail().isEmpty()) {
						Utils.inviteVendorEmail(context, editingVendor);		
					} else {

				        final EditText edittext = new EditText(context);
				        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

				        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

				        alert.setMessage(Html.fromHtml("Please add an email address for<br><b>" + editingVendor.getName() + "</b>"));

				        alert.setView(edittext);

				        // the positive button gets its own listener after show() so the dialog stays open on invalid input
				        alert.setPositiveButton("Save", null); 
				        alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int whichButton) {
				                hideSoftKey();
				            }
				        });
				        final AlertDialog alertDialog = alert.create();
				        alertDialog.show();
				        // This listener replaces the dialog's default button handling. So the
				        // dialog closes only through alertDialog.dismiss() on edit success; an
				        // edit error leaves it open to retry.
				        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				            	if(Utils.isValidEmail(edittext.getText())) {
				            		getTracker().trackEvent("AGENTS_VENDORS_ANDROID",
				            				"Agent_Add_Vendor_Email_to_Invite ",
				            			getTracker().getVendorAndUserDetails(editingVendor));
				            		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				            		mgr.hideSoftInputFromWindow(edittext.getWindowToken(), 0);
				            		context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
				            		// The email is written onto the list's own vendor before
				            		// editVendor, so the request carries it. The error branch
				            		// resets both fields to "", so the next invite tap again fails
				            		// the isEmpty check and reopens this dialog.
				            		editingVendor.setEmail(edittext.getText().toString());
				            		editingVendor.setDisplay_email(edittext.getText().toString());
									userOperationsBusinessObject.editVendor(editingVendor, new OnEditVendorListener() {
										
										@Override
										public void onEditVendorSuccess(BaseVendor vendor) {
											try {
												// Copies the saved email into the matching vendor,
												// matched by id, in the cached agent vendors
												// response. Any exception there is swallowed, so the
												// invite still goes ahead.
												for (Vendor tempVendor: ApplicationDataManager.getInstance().getAgentVendorsResponse().getVendors()) {
													if (tempVendor.getId().equals(vendor.getId())) {
														tempVendor.setEmail(vendor.getEmail());
														break;
													}
												}
											} catch (Exception e) {}
											// The cached copy above takes getEmail, but
											// editingVendor takes getDisplay_email for both fields
											// before the invite is sent.
											editingVendor.setEmail(vendor.getDisplay_email());
											editingVendor.setDisplay_email(vendor.getDisplay_email());
											Utils.inviteVendorEmail(context, editingVendor);
										    alertDialog.dismiss();
											context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
											hideSoftKey();
										}
										
										@Override
										public void onEditVendorError(String errorMessage) {
											Toast.makeText(context, "The operation failed. Please try again", Toast.LENGTH_SHORT).show();
											context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
											editingVendor.setEmail("");
											editingVendor.setDisplay_email("");
											hideSoftKey();
										}
									});
				            	} else {
				            		Toast.makeText(context, "The email address is not valid", Toast.LENGTH_SHORT).show();
				            	}
				            }
				        });
				        // The message view is looked up only after show(), then centered and given
				        // 1.2 line spacing.
				        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
				        messageView.setLineSpacing(0, 1.2f);  
				        messageView.setGravity(Gravity.CENTER); 
					}
				}
			}

		}
	};
	
	/**
	 * Looked up on each call; the application object must be a MeltaZaProApplication or the cast
	 * throws.
	 */
	protected GAUtilsPro getTracker() {
		return ((MeltaZaProApplication) context.getApplicationContext())
				.getGaUtilsPro();
	}
	
	/**
	 * Waits 50 ms, rechecks searchTextView, then hides the keyboard for its window and moves focus
	 * to dummyView.
	 */
	private void hideSoftKey() {
		if (searchTextView != null) {
			searchTextView.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (searchTextView != null) {
						InputMethodManager mgr = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(
								searchTextView.getWindowToken(), 0);
						dummyView.requestFocus();
					}
				}
			}, 50);
		}
	}
}
