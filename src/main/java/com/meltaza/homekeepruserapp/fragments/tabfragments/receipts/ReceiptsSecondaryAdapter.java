/*
 * Lists receipts as rows and lets the user open or delete each one. getView binds a recycled row
 * to a receipt: it sets the formatted date, the vendor company name or the tag depending on the
 * adapter type, the reformatted cost and an alternating background. It then attaches a tap that
 * pushes a details fragment onto the current tab and a long press that asks to confirm deletion. A
 * confirmed delete remembers the receipt id and calls the business object with this adapter as its
 * callback. On success the registered listener receives that id.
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
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReceiptsSecondaryAdapter extends BaseAdapter implements OnDeleteVendorListener {

    /**
     * Reads the stored receipt date in year-month-day digit form; dfNice renders the parsed result
     * as abbreviated month, day and year.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dfNice = new SimpleDateFormat("MMM dd, yyyy");
    private List<Receipt> receipts;
    private final Context context;
    private final ReminderOperationBusinessObject reminderOperationBusinessObject;
    private final ReceiptAdapterDao.AdapterType adapterType;
    private final String category;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the id of the receipt whose delete request was sent last and is handed to the listener
     * on success. A second delete started before the first answers replaces it.
     */
    private String deletingReceiptId;
    /**
     * Stays null until setReceiptDeletedListener is called; the success callback skips
     * notification while it is null.
     */
    private ReceiptDeletedListener listener;
    private BaseTabBarActivity parentActivity;

    public ReceiptsSecondaryAdapter(final List<Receipt> receipts,
                                    final String category, final Context context, BaseTabBarActivity baseTabBarActivity,
                                    ReceiptAdapterDao.AdapterType adapterType) {
        this.receipts = receipts;
        this.context = context;
        this.category = category;
        this.parentActivity = baseTabBarActivity;
        this.adapterType = adapterType;
        mLayoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.reminderOperationBusinessObject = new ReminderOperationBusinessObject(context);
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Receipt getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything taken from the receipt, so it changes when the
        // list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final Receipt receipt = getItem(position);
        // A new row is inflated and its views are cached in a ViewHolder on the tag, while a
        // recycled row reuses the cached views. Every field below must therefore be set again, or
        // the row keeps the previous receipt's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.userapp_receipt_row, null);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.text3 = (TextView) convertView.findViewById(R.id.text3);
            holder.backgroundView = convertView.findViewById(R.id.backgroundView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Falls back to the raw date string when it cannot be parsed
        String prettyDate;
        try {
            Date date = df.parse(receipt.getDate_of_receipt());
            prettyDate = dfNice.format(date);
        } catch (ParseException e) {
            prettyDate = receipt.getDate_of_receipt();
        }

        holder.text1.setText(prettyDate);

        // In BY_CATEGORY mode the second column shows the vendor's company name; any other type
        // shows the receipt's tag. Missing values become an empty string so a recycled row shows
        // no stale text.
        if (adapterType.equals(ReceiptAdapterDao.AdapterType.BY_CATEGORY)) {
            if (receipt.getVendor() != null && receipt.getVendor().getCompany_name() != null) {
                holder.text2.setText(receipt.getVendor().getCompany_name());
            } else {
                holder.text2.setText("");
            }
        } else {
            if (receipt.getTag() != null) {
                holder.text2.setText(receipt.getTag());
            } else {
                holder.text2.setText("");
            }
        }

        // Stripes rows by position: even positions (0, 2, 4) are white and odd ones are light
        // grey.
        if (position % 2 == 0) {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.color_grey_light));
        }

        // Parses the cost into a number and formats it again, so the display follows Utils' price
        // format however the cost string was stored.
        holder.text3.setText(Utils.toFormattedPriceFromInt(Utils.parseFormattedPrice(receipt.getCost())));

        // Listeners are replaced on each bind so they capture this position's receipt, not the one
        // the recycled row showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReceipt(receipt);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                showDeleteLocationDialog(receipt);
                // Returning true consumes the long press so the tap listener does not also open
                // the receipt.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Confirming starts the delete and declining only closes the dialog. The result arrives later
     * through onDeleteVendorSuccess or onDeleteVendorError.
     */
    private void showDeleteLocationDialog(final Receipt receipt) {

        Dialog licenseDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.delete_receipt_text)
                .setMessage(R.string.delete_receipt_message)
                .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                        try {
                            deletingReceiptId = receipt.getId();
                            reminderOperationBusinessObject.deleteReceipt(deletingReceiptId, ReceiptsSecondaryAdapter.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        licenseDialog.show();
    }

    /**
     * Stores the receipt under RECEIPT_KEY, logs a view event and pushes a ReceiptsDetailsFragment
     * onto the stack of the tab the parent activity currently shows.
     */
    private void openReceipt(Receipt receipt) {
        Bundle arguments = new Bundle();
        if (receipt.getVendor() != null) {
            // Called on the receipt object itself before it is stored as a Serializable, so the
            // change also affects the receipt held in this adapter's list.
            receipt.getVendor().clearJsonElements();
        }
        arguments.putSerializable("RECEIPT_KEY", receipt);
        getTracker().trackEvent(
                "USERAPP_IN_PROAPP_RECEIPTS_ANDROID",
                "User_View_Receipt",
                getTracker().getUsersDetailsStringReceipt(receipt)
        );
        final ReceiptsDetailsFragment receiptsDetailsFragment = new ReceiptsDetailsFragment();
        receiptsDetailsFragment.setArguments(arguments);
        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, receiptsDetailsFragment);

    }

    /**
     * Acts as the success callback of deleteReceipt. The adapter does not remove the receipt from
     * its own list; it only tells the listener which id was deleted.
     */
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
        // Sends the finished action one second after the toast. new Handler() binds to the calling
        // thread's Looper, so this callback must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000L);
    }

    public void setReceiptDeletedListener(ReceiptDeletedListener listener) {
        this.listener = listener;
    }

    /**
     * Throws ClassCastException if the application object is not a MeltaZaProApplication.
     */
    protected GAUtilsUser getTracker() {
        return ((MeltaZaProApplication) context.getApplicationContext()).getGaUtilsUser();
    }

    public interface ReceiptDeletedListener {
        void onReceiptDeleted(String deletedReceiptId);
    }

    /**
     * Caches a row's child views so they are looked up only when the row is first inflated.
     */
    private static class ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public View backgroundView;
    }

}
