/*
 * Binds ReceiptAdapterDao rows to a list view and routes taps: a row with one receipt pushes a
 * ReceiptsDetailsFragment onto the current tab, and a row with several pushes a
 * ReceiptsSecodaryListFragment. When listType is 0, a long press asks for confirmation and then
 * deletes the row's first receipt through ReminderOperationBusinessObject. That object reports
 * back to onDeleteVendorSuccess or onDeleteVendorError on this adapter. The id of the pending
 * delete is kept in a field between the request and the callback. The callbacks send the
 * operation-finished broadcast that pairs with the started broadcast sent before the request, and
 * analytics events go through the application's GAUtilsUser.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

import java.util.List;

public class ReceiptsAdapter extends BaseAdapter implements OnDeleteVendorListener {

    private final Context context;
    private BaseTabBarActivity parentActivity;
    private LayoutInflater mLayoutInflater;
    private final ReminderOperationBusinessObject reminderOperationBusinessObject;
    /**
     * Id of the receipt most recently sent for deletion. onDeleteVendorSuccess reads it to tell
     * the listener which receipt went, and each new request overwrites it.
     */
    private String deletingReceiptId;

    /**
     * Selects behaviour. 0 enables long-press delete, while 1 and 2 choose which analytics event
     * is sent when a multi-receipt row is opened. It is fixed for the adapter's lifetime.
     */
    private final int listType;
    private List<ReceiptAdapterDao> receipts;

    /**
     * Null until setReceiptDeletedListener is called, and successful deletes go unreported while
     * it stays null.
     */
    private ReceiptDeletedListener listener;

    public ReceiptsAdapter(List<ReceiptAdapterDao> receipts, int listType, Context context, BaseTabBarActivity baseTabBarActivity) {
        this.receipts = receipts;
        this.context = context;
        this.parentActivity = baseTabBarActivity;
        this.listType = listType;
        mLayoutInflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reminderOperationBusinessObject = new ReminderOperationBusinessObject(context);
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public ReceiptAdapterDao getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes when rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ReceiptAdapterDao receipt = getItem(position);

        ViewHolder holder;
        // The first time a row view is built, it is inflated and its three text views and
        // background view are cached in a ViewHolder stored as the tag. A recycled view reuses
        // that holder, so inflation and lookups happen once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.userapp_receipt_row,
                    null);
            holder.text1 = (TextView) convertView
                    .findViewById(com.google.android.gms.R.id.text1);
            holder.text2 = (TextView) convertView
                    .findViewById(android.support.coreui.R.id.text2);
            holder.text3 = (TextView) convertView
                    .findViewById(R.id.text3);
            holder.backgroundView = convertView
                    .findViewById(R.id.backgroundView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text1.setText(receipt.getText1());
        holder.text2.setText(receipt.getText2());
        holder.text3.setText(receipt.getText3());

        // Listeners are set again on every bind because a recycled view still carries the previous
        // row's listener. Each new listener captures this position's receipt.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndOpenReceipt(receipt);
            }
        });

        // Stripes rows by position parity: even positions are white and odd ones light grey. For
        // example, position 3 gets grey.
        if (position % 2 == 0) {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.color_grey_light));
        }

        // Cleared explicitly for nonzero list types, so a recycled view keeps no delete handler.
        // Returning true from onLongClick consumes the press, so it does not also fire the click
        // that opens the receipt.
        if (listType!=0) {
            convertView.setOnLongClickListener(null);
        } else {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteLocationDialog(receipt);
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Builds and shows a yes/no confirmation. Yes sends the started broadcast, records the first
     * receipt's id and starts the delete with this adapter as callback. Any exception thrown
     * there, for example by an empty receipt list, is printed and no request is made. No only
     * dismisses the dialog.
     */
    private void showDeleteLocationDialog(final ReceiptAdapterDao receipt) {
        Dialog licenseDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.delete_receipt_text)
                .setMessage(R.string.delete_receipt_message)
                .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));

                        try {
                            deletingReceiptId = receipt.getReceiptArray().get(0).getId();
                            reminderOperationBusinessObject.deleteReceipt(deletingReceiptId, ReceiptsAdapter.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        licenseDialog.show();
    }



    private static class ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public View backgroundView;

    }


    /**
     * Does nothing for a row whose receipt list is null or empty. Exactly one receipt opens its
     * details, and two or more open the secondary list.
     */
    private void checkAndOpenReceipt(ReceiptAdapterDao receipt) {

        if (receipt.getReceiptArray()!=null && receipt.getReceiptArray().size()>0) {
            if (receipt.getReceiptArray().size()==1) {
                openReceipt(receipt.getReceiptArray().get(0));
            } else {
                openMultipleReceipts(receipt);
            }
        }
    }

    private void openMultipleReceipts(ReceiptAdapterDao receipt) {

        Bundle arguments = new Bundle();
        // Clears the JSON elements of each receipt's vendor before the row is serialized into the
        // Bundle below.
        if (receipt.getReceiptArray()!=null) {
            for (Receipt r : receipt.getReceiptArray()) {
                if (r.getVendor()!=null) {
                    r.getVendor().clearJsonElements();
                }
            }
        }
        // listType 1 logs the view with the row's text1, and listType 2 logs it with the first
        // receipt's vendor. Other values log nothing.
        if (listType == 1) {
            getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_View_Receipts_by_Product/Service", getTracker().getUsersDetailsStringPlusProductServiceName(receipt.getText1()));
        } else if (listType == 2) {
            Vendor vendor = null;
            // Any failure in the lookup is swallowed, leaving vendor null for the tracking call.
            try {
                vendor = receipt.getReceiptArray().get(0).getVendor();
            } catch (Exception e) {}
            getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_View_Receipts_by_Business", getTracker().getUserDetailsPlusCategoryAndVendorAndReceipt(null, vendor, null));
        }

        // The whole row, with all its receipts, goes to the secondary list together with its
        // category name. The fragment is pushed onto whichever tab is current.
        arguments.putSerializable("RECEIPT_ADAPTER_TAG", receipt);
        arguments.putString("CATEGORY_KEY", receipt.getCategoryName());

        ReceiptsSecodaryListFragment receiptsDetailsFragment = new ReceiptsSecodaryListFragment();
        receiptsDetailsFragment.setArguments(arguments);
        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, receiptsDetailsFragment);

    }

    /**
     * Clears the vendor's JSON elements, logs the view and hands the receipt to
     * ReceiptsDetailsFragment under RECEIPT_KEY. That fragment reads it back in
     * retrieveArgumentsData.
     */
    private void openReceipt(Receipt receipt) {

        Bundle arguments = new Bundle();
        if (receipt.getVendor()!=null) {
            receipt.getVendor().clearJsonElements();
        }

        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_View_Receipt", getTracker().getUsersDetailsStringReceipt(receipt));
        arguments.putSerializable(ReceiptsDetailsFragment.RECEIPT_KEY, receipt);

        ReceiptsDetailsFragment receiptsDetailsFragment = new ReceiptsDetailsFragment();
        receiptsDetailsFragment.setArguments(arguments);
        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, receiptsDetailsFragment);

    }

    @Override
    public void onDeleteVendorSuccess(ServerResponseData deleteVendorResponse) {
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        if (listener != null) {
            listener.onReceiptDeleted(deletingReceiptId);
        }
    }

    @Override
    public void onDeleteVendorError(String errorMessage) {
        Toast.makeText(context, "Delete receipt error", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000);
    }

    public void setReceiptDeletedListener(ReceiptDeletedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the id of a receipt whose deletion succeeded, as recorded in deletingReceiptId.
     */
    public interface ReceiptDeletedListener {
        void onReceiptDeleted(String receiptId);
    }

    /**
     * Requires the application object to be a MeltaZaProApplication. Otherwise the cast throws
     * ClassCastException.
     */
    protected GAUtilsUser getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }
}
