/*
 * Shows the receipts of one group, either a product/service tag or a vendor company, newest first,
 * as chosen on the main receipts screen. The group arrives in the fragment arguments as a
 * serialized summary row together with its category name. retrieveArgumentsData is the only method
 * that reads these arguments, and it is called from getTitleText. A delete reported by the adapter
 * removes the receipt from this group's list and from the receipt list in ApplicationDataManager,
 * then rebuilds the adapter.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.TranslucentAddActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class ReceiptsSecodaryListFragment extends BaseFragment {

    /**
     * Argument keys: the first holds the serialized group row, the second the group name used for
     * the title and handed to the adapter.
     */
    public static final String RECEIPT_ADAPTER_KEY = "RECEIPT_ADAPTER_TAG";
    public static final String CATEGORY_KEY = "CATEGORY_KEY";
    public static final String FRAGMENT_TAG = "ReceiptsSecodaryListFragment";
    ListView listView;
    TextView header1;
    TextView header2;
    TextView header3;
    ReceiptsSecondaryAdapter adapter;
    private String category;
    /**
     * The group whose receipts are listed. Only retrieveArgumentsData sets it, and initData and
     * setupHeader read it.
     */
    private ReceiptAdapterDao receiptAdapterDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            getArguments();

            listView = (ListView) view.findViewById(R.id.listview);
            header1 = (TextView) view.findViewById(R.id.header1);
            header2 = (TextView) view.findViewById(R.id.header2);
            header3 = (TextView) view.findViewById(R.id.header3);

            // initData shows nothing if the group row has not been loaded yet. setupHeader also
            // reads the row's adapter type.
            initData(null);

            setupHeader();
        }
        return view;
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_secondary_list_fragment;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.receipts_title;
    }

    /**
     * Loading the arguments here fills category for the title, and also fills the group row that
     * the list needs.
     */
    @Override
    public String getTitleText() {
        retrieveArgumentsData();
        return category + " Receipts";
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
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
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public BaseFragment getRightActionView() {
        Intent startAddNewVendorIntent = new Intent(getActivity(), TranslucentAddActivity.class);
        startAddNewVendorIntent.putExtra("is_vendor", true);
        startAddNewVendorIntent.putExtra("HERE_FROM_KEY", "HERE_FROM_DASHBOARD");
        startActivity(startAddNewVendorIntent);

        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean needAddContentFragment() {
        return true;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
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
     * Each key is read only if present, so a missing key leaves its field unchanged.
     */
    private void retrieveArgumentsData() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();

            if (arguments.containsKey(RECEIPT_ADAPTER_KEY)) {
                receiptAdapterDao = (ReceiptAdapterDao) arguments.getSerializable(RECEIPT_ADAPTER_KEY);
            }
            if (arguments.containsKey(CATEGORY_KEY)) {
                category = arguments.getString(CATEGORY_KEY);
            }
        }
    }

    /**
     * Applies an optional deletion, sorts the group's receipts and installs a new adapter. The
     * list it sorts is the one held by the deserialized group row.
     */
    private void initData(final String deleteReceiptId) {
        if (receiptAdapterDao != null && receiptAdapterDao.getReceiptArray() != null) {
            ArrayList<Receipt> receiptArray = receiptAdapterDao.getReceiptArray();

            Iterator<Receipt> it = receiptArray.iterator();
            while (it.hasNext()) {
                Receipt receipt = it.next();
                // Every receipt in the group with that id is removed, and each removal is also
                // passed on to the ApplicationDataManager receipt list.
                if (deleteReceiptId != null && receipt.getId().equals(deleteReceiptId)) {
                    it.remove();
                    deleteReceiptFromPersistence(deleteReceiptId);
                }
            }

            // Compares receipts by their parsed date. If either date fails to parse, the pair
            // compares as equal.
            Collections.sort(receiptArray, new Comparator<Receipt>() {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

                @Override
                public int compare(Receipt emp1, Receipt emp2) {
                    int i = 0;
                    try {
                        i = df.parse(emp1.getDate_of_receipt()).compareTo(df.parse(emp2.getDate_of_receipt()));
                    } catch (ParseException e) {
                    }
                    return i;
                }
            });
            // Reversing the ascending sort puts the newest receipt first.
            Collections.reverse(receiptArray);

            adapter = new ReceiptsSecondaryAdapter(receiptArray, category, getActivity(), (BaseTabBarActivity) getActivity(), receiptAdapterDao.getAdapterType());
            // Each delete runs initData again, which builds and installs a fresh adapter with its
            // own listener.
            adapter.setReceiptDeletedListener(new ReceiptsSecondaryAdapter.ReceiptDeletedListener() {
                @Override
                public void onReceiptDeleted(String receiptId) {
                    initData(receiptId);
                }
            });
            listView.setAdapter(adapter);
        }
    }

    /**
     * Removes only the first receipt whose id matches from the list that ApplicationDataManager's
     * response returns, then stops.
     */
    private void deleteReceiptFromPersistence(String deleteReceiptId) {
        ReceiptServerResponse receiptServerResponse = ApplicationDataManager.getInstance().getReceiptServerResponse();
        if(receiptServerResponse != null && receiptServerResponse.getReceipts() != null) {
            ArrayList<Receipt> receipts = receiptServerResponse.getReceipts();

            Iterator<Receipt> it = receipts.iterator();
            while (it.hasNext()) {
                Receipt receipt = it.next();
                if (deleteReceiptId != null && deleteReceiptId.equals(receipt.getId())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * The middle column shows the grouping not used by this list: business when grouped by
     * category, and product/service otherwise.
     */
    private void setupHeader() {
        header1.setText("Date");
        if (receiptAdapterDao.getAdapterType().equals(ReceiptAdapterDao.AdapterType.BY_CATEGORY)) {
            header2.setText("Business");
        } else {
            header2.setText("Product/Service");
        }
        header3.setText("Cost");
    }
}
