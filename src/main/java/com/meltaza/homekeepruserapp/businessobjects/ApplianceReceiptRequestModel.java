/*
 * Loads a user's appliances, appliance categories and receipts through a
 * ReminderOperationBusinessObject and stores each successful result in the ApplicationDataManager
 * singleton. Calls are chained from the asynchronous callbacks: the full load goes appliances,
 * then categories, then receipts, while the single-item entry points stop after their one fetch.
 * An error in any step does not stop the chain; it only skips storing that step's data. Whichever
 * step ends the chain fires the optional listener once, so callers learn of completion but not of
 * success or failure.
 */
package com.meltaza.homekeepruserapp.businessobjects;

import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceCategoriesResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.ApplianceServerResponse;
import com.meltaza.homekeepruserapp.datamodels.entities.ReceiptServerResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetApplianceCategoriesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetAppliancesListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetReceiptsListener;

public class ApplianceReceiptRequestModel
{
    /**
     * Performs the actual requests; it must not be null, since every fetch calls it directly.
     */
    private ReminderOperationBusinessObject reminderOperationBusinessObject;
    public ApplianceReceiptRequestModel(ReminderOperationBusinessObject reminderOperationBusinessObject,
                                        OnReceiptAppliancesDataListener onReceiptDataListener)
    {
        this.reminderOperationBusinessObject = reminderOperationBusinessObject;
        this.listener = onReceiptDataListener;
    }
    /**
     * May be null; each completion point checks it before notifying.
     */
    private final OnReceiptAppliancesDataListener listener;
    public interface OnReceiptAppliancesDataListener
    {
        void onReceiptAppliacesDataListenerFinished();
    }
    public void getAllAppliancesAndReceipts()
    {
        getAppliances(true); // appliances, then categories, then receipts.
    }
    /**
     * Fetches only appliances; the listener fires right after that one response.
     */
    public void getAllAppliances()
    {
        getAppliances(false);
    }
    /**
     * Fetches only receipts, skipping appliances and categories.
     */
    public void getAllReceipts()
    {
        getReceipts();
    }
    /**
     * The flag is captured by the callbacks and passed on to getApplianceCategories, so one
     * boolean steers the whole chain.
     */
    private void getAppliances(final boolean followWithReceipts)
    {
        reminderOperationBusinessObject.getAppliancesForUser(new OnGetAppliancesListener()
        {
            @Override
            public void onGetAppliances(ApplianceServerResponse applianceServerResponse) {
                ApplicationDataManager.getInstance().setApplianceData(applianceServerResponse);
                if(followWithReceipts)
                {
                    getApplianceCategories(true);
                }
                else
                {
                    if(listener != null)
                    {
                        listener.onReceiptAppliacesDataListenerFinished();
                    }
                }
            }

            @Override
            public void onGetAppliancesError(String errorMessage) {
                // On error the stored appliance data is left as it was, yet the flow proceeds
                // exactly as on success.
                if(followWithReceipts)
                {
                    getApplianceCategories(true);
                }
                else
                {
                    if(listener != null)
                    {
                        listener.onReceiptAppliacesDataListenerFinished();
                    }
                }
            }
        });
    }
    /**
     * Public so categories can be fetched alone: with false the listener fires after categories,
     * and with true receipts follow, as getAppliances requests.
     */
    public void getApplianceCategories(final boolean followWithReceipts)
    {
        reminderOperationBusinessObject.getAppliancesCategories(new OnGetApplianceCategoriesListener()
        {
            @Override
            public void onGetAppliancesCategories(ApplianceCategoriesResponseData applianceCategoriesData)
            {
                ApplicationDataManager.getInstance().setApplianceCategoriesResponseData(applianceCategoriesData);
                if(followWithReceipts == true)
                {
                    getReceipts();
                }
                else
                {
                    if (listener != null) {
                        listener.onReceiptAppliacesDataListenerFinished();
                    }
                }
            }
            @Override
            public void onGetAppliancesCategoriesError(String errorMessage)
            {
                if(followWithReceipts == true)
                {
                    getReceipts();
                }
                else
                {
                    if (listener != null) {
                        listener.onReceiptAppliacesDataListenerFinished();
                    }
                }
            }
        });
    }
    private void getReceipts()
    {

        // Receipts are always the last step, so both outcomes end the chain by notifying the
        // listener.
        reminderOperationBusinessObject.getReceiptsForUser(new OnGetReceiptsListener() {
            @Override
            public void onGetReceipts(ReceiptServerResponse receiptServerResponse) {
                ApplicationDataManager.getInstance().setReceiptServerResponse(receiptServerResponse);
                if(listener != null)
                {
                    listener.onReceiptAppliacesDataListenerFinished();
                }
            }

            @Override
            public void onGetReceiptError(String errorMessage) {
                if(listener != null)
                {
                    listener.onReceiptAppliacesDataListenerFinished();
                }
            }
        });
    }


}
