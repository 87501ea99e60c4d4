/*
 * Shows one receipt (date, tag, vendor name, cost, notes and an optional photo) with links to the
 * vendor's details, to a full-screen view of the photo and, through the right action, to
 * AddReceiptActivity for editing. The receipt is read from the fragment arguments under
 * RECEIPT_KEY by retrieveArgumentsData, which runs from getTitleText and from onResume. setData
 * dereferences it, so it must already be set when onCreateView reaches setData. setData also
 * clears the shared receiptEdited flag in ApplicationDataManager. onResume refills the views only
 * after that flag has been set again, taking the updated receipt by id from the stored receipt
 * server response.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.receipts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.activities.AddReceiptActivity;
import com.meltaza.homekeepruserapp.activities.VendorDetailsHomeActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.Receipt;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.utils.Utils;
import com.meltaza.homekeepruserapp.utils.gallery.FullScreenImageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptsDetailsFragment extends BaseFragment {

    public static final String RECEIPT_KEY = "RECEIPT_KEY";
    /**
     * The current receipt. Click handlers read this field at click time, so after onResume swaps
     * in an edited receipt they act on the new one.
     */
    private Receipt receipt;


    private TextView dateText;
    private TextView productText;
    private TextView businessText;
    private TextView costText;
    private TextView notesText;
    private ImageView image;
    private View relatedBusinessContainer;
    private View imageContainer;


    private static final String FRAGMENT_TAG = "ReceiptsDetailsFragment";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();

        if (loginResponse == null) {
            // no logged user, restart the app
            Utils.restartApp(getActivity());
        } else {
            // Views must be bound before setData writes into them, and setData must run before the
            // layout listener reads receipt's image URL.
            initView(view);

            setData();

            // The photo is loaded only once the ImageView has a nonzero width. The listener then
            // removes itself, so the load runs once per view creation, and layout passes with zero
            // width are ignored until a later one. A null or empty image URL hides the whole image
            // container instead.
            image.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (image.getWidth() > 0) {
                        if (receipt.getUploaded_image() != null && !receipt.getUploaded_image().isEmpty()) {
                            ImageResourceHelper.getInstance(getActivity()).loadImageSkipMemoryCache(receipt.getUploaded_image(), image);
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // On tap, opens FullScreenImageActivity with the receipt's
                                    // image URL and a fixed title, after logging the click.
                                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Click_Photo_of_Receipt", getTracker().getUsersDetailsStringReceipt(receipt));
                                    Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
                                    intent.putExtra(FullScreenImageActivity.KEY_IMAGE_URL, receipt.getUploaded_image());
                                    intent.putExtra(FullScreenImageActivity.KEY_IMAGE_TITLE, "Receipt Image");
                                    startActivity(intent);

                                }
                            });
                        } else {
                            imageContainer.setVisibility(View.GONE);
                        }
                        image.removeOnLayoutChangeListener(this);
                    }
                }
            });

        }

        return view;
    }



    private void setData() {


        // A date in yyyy-MM-dd form is shown with the pattern MMM dd, yyyy in the default locale.
        // Text that fails to parse shows as an empty string, while a null or empty date leaves the
        // view's current text unchanged.
        if (receipt.getDate_of_receipt() != null && !receipt.getDate_of_receipt().isEmpty()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String date = "";
            try {
                Date dateParsed = dateFormat.parse(receipt.getDate_of_receipt());
                SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
                date = df.format(dateParsed);
            } catch (ParseException e) {
            }
            dateText.setText(date);
        }
        // A null tag leaves the view's current text unchanged.
        if (receipt.getTag() != null) {
            productText.setText(receipt.getTag());
        }
        businessText.setText(receipt.getVendor()!=null && receipt.getVendor().getName() != null ? receipt.getVendor().getName():"");
        // The vendor row is clickable only for a vendor with a non-empty id whose name is not TBA.
        // The click opens VendorDetailsHomeActivity with the vendor id and the whole receipt,
        // clearing the vendor's JSON elements first and ignoring any failure while doing so.
        if (receipt.getVendor() != null && receipt.getVendor().getId() != null && !receipt.getVendor().getId().isEmpty() && !("TBA".equals(receipt.getVendor().getName()))) {
            relatedBusinessContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent startNewVendorActivity = new Intent(getActivity(), VendorDetailsHomeActivity.class);
                    getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_View_Vendor", getTracker().getUserDetailsPlusCategoryAndVendorAndReceipt(null, receipt.getVendor(), receipt));
                    startNewVendorActivity.putExtra("VENDOR_KEY", receipt.getVendor().getId());
                    try {
                        receipt.getVendor().clearJsonElements();
                    }catch (Exception e) {}
                    startNewVendorActivity.putExtra("KEY_RECEIPT", receipt);
                    startNewVendorActivity.putExtra("HERE_FROM_VENDOR_DETAILS", "USERAPP_IN_PROAPP_RECEIPTS_ANDROID");
                    startNewVendorActivity.putExtra("IS_FROM_APPLIANCE_OR_RECEIPT", true);
                    startActivity(startNewVendorActivity);

                }
            });
        }

        notesText.setText(receipt.getNotes()!=null ? receipt.getNotes():"");
        // A null or empty cost shows as blank. Otherwise the value is parsed and re-formatted
        // through Utils and prefixed with a dollar sign.
        costText.setText(receipt.getCost()!=null && !receipt.getCost().isEmpty() ? "$"+ Utils.toFormattedPriceFromInt(Utils.parseFormattedPrice(receipt.getCost())):"");


        // Marks the shown data as current, so onResume skips the refresh until the flag is set
        // again.
        ApplicationDataManager.getInstance().setReceiptEdited(false);

    }


    @Override
    public void onResume() {
        super.onResume();
        // if was come back from the edit view and there are changes than update view with the right data
        if (ApplicationDataManager.getInstance().isReceiptEdited()) {
            // If the receipt was never loaded it comes from the arguments. Otherwise the edited
            // version is looked up by id.
            if (receipt == null) {
                retrieveArgumentsData();
            } else {
                setReceiptFromBackingData();
            }
            setData();
        }
    }

    /**
     * If the receipt was edited then retrieve from backing data the modified receipt
     */
    private void setReceiptFromBackingData() {
        // Scans the receipts of the stored server response for a matching id and stops at the
        // first match. With no match, or when the current receipt has no id, the old receipt is
        // kept. Each list entry needs a non-null id because equals is called on it.
        if (receipt != null && receipt.getId()!=null) {
            ArrayList<Receipt> appliances = ApplicationDataManager.getInstance().getReceiptServerResponse().getReceipts();
            for (Receipt temp : appliances) {
                if (temp.getId().equals(receipt.getId())) {
                    this.receipt = temp;
                    break;
                }
            }
        }
    }

    private void initView(View view) {

        dateText = (TextView) view.findViewById(R.id.date_text);
        productText = (TextView) view.findViewById(R.id.product_text);
        businessText = (TextView) view.findViewById(R.id.business_name);
        costText = (TextView) view.findViewById(R.id.cost_text);
        notesText = (TextView) view.findViewById(R.id.notes_text);
        image = (ImageView) view.findViewById(R.id.image);
        relatedBusinessContainer = view.findViewById(R.id.related_business_container);
        imageContainer = view.findViewById(R.id.imageContainer);
    }


    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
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
    public boolean isAddPropertyActionVisible() {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.userapp_receipt_details_fragment;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        // Besides returning the fixed title, this loads the receipt from the arguments. It is one
        // of the two callers of retrieveArgumentsData.
        retrieveArgumentsData();
        return "Receipt Details";
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return true;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return R.string.edit;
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
        return false;
    }

    private void retrieveArgumentsData() {
        // Leaves receipt unchanged when there are no arguments or the key is absent.
        if (getArguments() != null && getArguments().containsKey(RECEIPT_KEY) ) {
            receipt = (Receipt) getArguments().getSerializable(RECEIPT_KEY);
        }
    }


    /**
     * Clears the vendor's JSON elements, logs the edit and opens AddReceiptActivity with the
     * current receipt under KEY_RECEIPT, then returns null rather than a fragment.
     */
    @Override
    public BaseFragment getRightActionView() {

        Intent startNewVendorActivity = new Intent(getActivity(), AddReceiptActivity.class);

        if (receipt.getVendor()!=null) {
            receipt.getVendor().clearJsonElements();
        }

        getTracker().trackEvent("USERAPP_IN_PROAPP_RECEIPTS_ANDROID", "User_Edit_Receipt", getTracker().getUsersDetailsStringReceipt(receipt));
        startNewVendorActivity.putExtra("KEY_RECEIPT", receipt);
        startActivity(startNewVendorActivity);

        return null;
    }




}
