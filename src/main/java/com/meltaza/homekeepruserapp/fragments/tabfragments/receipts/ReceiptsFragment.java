/*
 * Builds the receipts screen with three views of the same receipts, switched by three tab buttons:
 * every receipt by date, per product/service tag, and per vendor company. initData reads the
 * receipts from ApplicationDataManager, turns each into a date row and sorts it into a tag group
 * and a company group. initCountsAndPrices then makes one summary row for each group. It builds
 * one adapter per view, and the changeTabTo methods install one of them and relabel the column
 * headers. The selected tab survives recreation through the saved state bundle, and onResume
 * rebuilds everything when the shared data is flagged as changed.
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
import com.meltaza.homekeepruserapp.activities.AddReceiptActivity;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class ReceiptsFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "AppliancesFragment";
    /**
     * Index of the visible view: 0 is by date, 1 by product/service and 2 by business. Each
     * changeTabTo method sets it, and setupHeader and the rebuild paths read it back to choose the
     * same view again.
     */
    private int selectedTab = 0;
    ListView listView;
    View dateButton;
    View productButton;
    View businessButton;
    TextView header1;
    TextView header2;
    TextView header3;
    ReceiptsAdapter dateAdapter;
    ReceiptsAdapter productAdapter;
    ReceiptsAdapter businessAdapter;
    /**
     * df reads the stored date_of_receipt text, and dfNice formats it for display. Neither is
     * given a locale, so month names follow the device default.
     */
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat dfNice = new SimpleDateFormat("MMM dd, yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        // With no logged-in user the app is restarted and none of the views are looked up, so no
        // tab method may run on this path.
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            listView = (ListView) view.findViewById(R.id.listview);
            dateButton = view.findViewById(R.id.date_button);
            productButton = view.findViewById(R.id.product_button);
            businessButton = view.findViewById(R.id.business_button);
            header1 = (TextView) view.findViewById(R.id.header1);
            header2 = (TextView) view.findViewById(R.id.header2);
            header3 = (TextView) view.findViewById(R.id.header3);

            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking the tab that is already selected does nothing, so the event is not
                    // tracked twice and the adapter is not reset.
                    if (selectedTab != 0) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Sort_by_Date", getTracker().getUsersDetailsString());
                        changeTabToDate();
                    }
                }
            });
            productButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTab != 1) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Sort_by_Product/Service", getTracker().getUsersDetailsString());
                        changeTabToProduct();
                    }
                }
            });
            businessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedTab != 2) {
                        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Sort_by_Business", getTracker().getUsersDetailsString());
                        changeTabToBusiness();
                    }
                }
            });

            // The adapters must exist before any changeTabTo call, because those methods hand them
            // straight to the list view.
            initData(null);

            // A restored index replaces the field's default of 0. Any value other than 1 or 2
            // falls through to the date view.
            if (savedInstanceState != null && savedInstanceState.containsKey("SELECTED_POS")) {
                selectedTab = savedInstanceState.getInt("SELECTED_POS");
            }
            if (selectedTab == 1) {
                changeTabToProduct();
            } else if (selectedTab == 2) {
                changeTabToBusiness();
            } else {
                changeTabToDate();
            }
        }
        return view;
    }

    @Override
    public boolean isAddPropertyActionVisible() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_receipts_fragment;
    }

    @Override
    public boolean isHomeActionBar() {
        return true;
    }

    @Override
    public int getTitleResourceId() {
        return R.string.receipts_title;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.action_add_property;
    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    /**
     * Tapping the right action opens the add-receipt screen and records a tracking event. It
     * returns no fragment to show.
     */
    @Override
    public BaseFragment getRightActionView() {
        Intent startNewVendorActivity = new Intent(getActivity(), AddReceiptActivity.class);
        startActivity(startNewVendorActivity);

        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Add_Receipt", getTracker().getUsersDetailsString());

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

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild happens only when the shared flag is set, and initData clears it again. The
        // current tab is then reapplied so that the list shows the new adapter.
        if (ApplicationDataManager.getInstance().isReceiptDataHasChanged()) {
            initData(null);
            if (selectedTab == 1) {
                changeTabToProduct();
            } else if (selectedTab == 2) {
                changeTabToBusiness();
            } else {
                changeTabToDate();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_POS", selectedTab);
    }

    /**
     * The three tab methods keep four things in step: which button is activated, selectedTab, the
     * list adapter and the header labels.
     */
    private void changeTabToDate() {
        dateButton.setActivated(true);
        productButton.setActivated(false);
        businessButton.setActivated(false);
        selectedTab = 0;
        listView.setAdapter(dateAdapter);
        setupHeader();
    }

    private void changeTabToProduct() {
        dateButton.setActivated(false);
        productButton.setActivated(true);
        businessButton.setActivated(false);
        selectedTab = 1;
        listView.setAdapter(productAdapter);
        setupHeader();
    }

    private void changeTabToBusiness() {
        dateButton.setActivated(false);
        productButton.setActivated(false);
        businessButton.setActivated(true);
        selectedTab = 2;
        listView.setAdapter(businessAdapter);
        setupHeader();
    }

    /**
     * Rebuilds all three row lists and adapters from the receipts in ApplicationDataManager. When
     * deletedReceiptId is non-null, the matching receipts are first removed, through the iterator,
     * from the list that getReceipts returns. With no response or no receipt list, all three
     * adapters are built empty.
     */
    private void initData(String deletedReceiptId) {
        ArrayList<ReceiptAdapterDao> listDate = new ArrayList<ReceiptAdapterDao>();
        ArrayList<ReceiptAdapterDao> listProduct = new ArrayList<ReceiptAdapterDao>();
        ArrayList<ReceiptAdapterDao> listBusiness = new ArrayList<ReceiptAdapterDao>();
        HashMap<String, ArrayList<Receipt>> productMap = new HashMap<String, ArrayList<Receipt>>();
        HashMap<String, ArrayList<Receipt>> businessMap = new HashMap<String, ArrayList<Receipt>>();

        ReceiptServerResponse receiptServerResponse = ApplicationDataManager.getInstance().getReceiptServerResponse();
        if (receiptServerResponse != null && receiptServerResponse.getReceipts() != null) {
            ArrayList<Receipt> receipts = receiptServerResponse.getReceipts();

            Iterator<Receipt> it = receipts.iterator();
            while (it.hasNext()) {
                Receipt receipt = it.next();
                // The iterator's remove is used because removing from the list inside this loop
                // would break the iteration. A deleted receipt is left out of all three views.
                if (deletedReceiptId != null && receipt.getId().equals(deletedReceiptId)) {
                    it.remove();
                } else {
                    Vendor vendor = receipt.getVendor();
                    // A receipt without a vendor gets an empty business name instead of failing.
                    String vendorName = "";
                    if (vendor != null) {
                        vendorName = vendor.getName();
                    }

                    String receiptCost = receipt.getCost();
                    // A null or empty cost shows as blank. Any other cost is run through the two
                    // Utils price helpers and shown with a leading dollar sign.
                    if (receiptCost != null && !receiptCost.isEmpty()) {
                        receiptCost = "$" + Utils.toFormattedPriceFromInt(Utils.parseFormattedPrice(receiptCost));
                    } else {
                        receiptCost = "";
                    }

                    String prettyDate;
                    // dateLong stays 0 when the date does not parse. Such rows then show the raw
                    // date text and sort as the oldest.
                    long dateLong = 0;
                    try {
                        Date parse = df.parse(receipt.getDate_of_receipt());
                        prettyDate = dfNice.format(parse);
                        dateLong = parse.getTime();
                    } catch (ParseException e) {
                        prettyDate = receipt.getDate_of_receipt();
                    }

                    // The date row's sort number is the date in epoch milliseconds, so after the
                    // descending sort the newest receipt comes first.
                    ReceiptAdapterDao dateDao = new ReceiptAdapterDao(ReceiptAdapterDao.AdapterType.SIMPLE, prettyDate, vendorName, receiptCost, receipt, null, dateLong);
                    listDate.add(dateDao);

                    // Receipts are grouped by their exact tag string. Receipts with no tag appear
                    // only in the date view.
                    if (receipt.getTag() != null) {
                        ArrayList<Receipt> listReceipt = productMap.get(receipt.getTag());
                        if (listReceipt != null) {
                            listReceipt.add(receipt);
                        } else {
                            listReceipt = new ArrayList<Receipt>();
                            listReceipt.add(receipt);
                        }
                        productMap.put(receipt.getTag(), listReceipt);
                    }

                    // Business grouping uses the vendor's company name, not the vendor name shown
                    // in the date rows. Receipts without a vendor or company name are left out of
                    // this view.
                    if (receipt.getVendor() != null && receipt.getVendor().getCompany_name() != null) {
                        ArrayList<Receipt> listReceipt = businessMap.get(receipt.getVendor().getCompany_name());
                        if (listReceipt != null) {
                            listReceipt.add(receipt);
                        } else {
                            listReceipt = new ArrayList<Receipt>();
                            listReceipt.add(receipt);
                        }
                        businessMap.put(receipt.getVendor().getCompany_name(), listReceipt);
                    }
                }
            }
        }

        // Every group becomes one summary row, typed by category or by vendor so the adapters and
        // the secondary list can tell them apart.
        initCountsAndPrices(productMap, listProduct, ReceiptAdapterDao.AdapterType.BY_CATEGORY);
        initCountsAndPrices(businessMap, listBusiness, ReceiptAdapterDao.AdapterType.BY_VENDOR);

        // Each of the three sorts is ascending by sort number and is followed by a reverse, so all
        // three lists end up in descending order: dates newest first, groups by highest total.
        Collections.sort(listDate, new Comparator<ReceiptAdapterDao>() {
            @Override
            public int compare(ReceiptAdapterDao emp1, ReceiptAdapterDao emp2) {
                return Double.compare(emp1.getSortNumber(), emp2.getSortNumber());
            }
        });
        Collections.reverse(listDate);
        Collections.sort(listProduct, new Comparator<ReceiptAdapterDao>() {
            @Override
            public int compare(ReceiptAdapterDao emp1, ReceiptAdapterDao emp2) {
                return Double.compare(emp1.getSortNumber(), emp2.getSortNumber());
            }
        });
        Collections.reverse(listProduct);

        Collections.sort(listBusiness, new Comparator<ReceiptAdapterDao>() {
            @Override
            public int compare(ReceiptAdapterDao emp1, ReceiptAdapterDao emp2) {
                return Double.compare(emp1.getSortNumber(), emp2.getSortNumber());
            }
        });
        Collections.reverse(listBusiness);

        // The third argument to each adapter is its view index, matching selectedTab. Only the
        // date adapter gets a deletion listener.
        dateAdapter = new ReceiptsAdapter(listDate, 0, getActivity(), (BaseTabBarActivity) getActivity());
        dateAdapter.setReceiptDeletedListener(new ReceiptsAdapter.ReceiptDeletedListener() {
            @Override
            public void onReceiptDeleted(String receiptId) {
                // A delete reported by the adapter rebuilds every list without that receipt, then
                // reapplies the current tab so the new adapter is shown.
                initData(receiptId);
                if (selectedTab == 1) {
                    changeTabToProduct();
                } else if (selectedTab == 2) {
                    changeTabToBusiness();
                } else {
                    changeTabToDate();
                }
            }
        });
        productAdapter = new ReceiptsAdapter(listProduct, 1, getActivity(), (BaseTabBarActivity) getActivity());
        businessAdapter = new ReceiptsAdapter(listBusiness, 2, getActivity(), (BaseTabBarActivity) getActivity());

        // Clearing the flag here means onResume will not rebuild again until something sets it.
        ApplicationDataManager.getInstance().setReceiptDataHasChanged(false);
    }

    /**
     * Turns each group of receipts into one summary row holding the count and the cost total, and
     * adds it to the given list. For example, a tag group with costs "1,200.50" and "30" gives
     * count "2" and total 1230.5. That total is shown with a dollar sign and also becomes the
     * row's sort number. Map order is unspecified, but the caller sorts the list afterwards.
     */
    private void initCountsAndPrices(HashMap<String, ArrayList<Receipt>> productMap, ArrayList<ReceiptAdapterDao> listProduct, ReceiptAdapterDao.AdapterType byCategory) {
        Iterator<String> iterator = productMap.keySet().iterator();
        NumberFormat usNf = Utils.getNumberFormatInstance();

        while (iterator.hasNext()) {
            String val = iterator.next();
            ArrayList<Receipt> receipts = productMap.get(val);

            int size = 0;
            double totalCost = 0;
            if (receipts != null) {
                size = receipts.size();
                for (Receipt receipt : receipts) {
                    try {
                        // Costs are parsed with US grouping and decimal marks, so "1,200.50" reads
                        // as 1200.5. A cost that throws while parsing adds nothing to the total,
                        // but it still counts in the receipt count.
                        NumberFormat nf = NumberFormat.getInstance(Locale.US);
                        Number number = nf.parse(receipt.getCost());
                        totalCost += number.doubleValue();
                    } catch (Exception e) {
                    }
                }
            }

            // A NaN total is shown and sorted as 0.
            if (Double.isNaN(totalCost)) {
                totalCost = 0;
            }

            // The group key is passed twice, as the row title and as the category carried along
            // with the row's receipt list.
            ReceiptAdapterDao dao = new ReceiptAdapterDao(byCategory, val, Integer.toString(size), "$" + usNf.format(totalCost), receipts, val, totalCost);
            listProduct.add(dao);
        }
    }

    /**
     * Sets the column titles to match selectedTab. For an index outside 0 to 2, the labels are
     * left as they were.
     */
    private void setupHeader() {
        if (selectedTab == 0) {
            header1.setText("Date");
            header2.setText("Business");
            header3.setText("Cost");
        } else if (selectedTab == 1) {
            header1.setText("Product/Service");
            header2.setText("Receipts");
            header3.setText("Total");
        } else if (selectedTab == 2) {
            header1.setText("Business");
            header2.setText("Receipts");
            header3.setText("Total");
        }
    }
}
