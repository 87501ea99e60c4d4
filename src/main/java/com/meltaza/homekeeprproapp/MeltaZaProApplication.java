/*
 * Application class that installs MultiDex, starts the image loader at launch and keeps a static
 * reference to itself in sContext. updateCategoryMinCounts asks the business object for categories
 * with this class as the listener. The success callback records which categories have a minimum
 * alert in ApplicationDataManager. It also lazily builds two analytics helpers, each around its
 * own tracker, for activities to fetch.
 */
package com.meltaza.homekeeprproapp;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.meltaza.homekeeprproapp.bussinessobject.UserOperationsBusinessObject;
import com.meltaza.homekeeprproapp.datamodels.entities.Category;
import com.meltaza.homekeeprproapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeeprproapp.utils.GAUtilsPro;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

import java.util.HashMap;
import java.util.List;

public class MeltaZaProApplication extends MultiDexApplication implements OnGetCategoriesListener {

    public MeltaZaProApplication() {
    }

    private Tracker mTrackerPro;
    private Tracker mTrackerUser;

    private GAUtilsPro gaUtilsPro = null;
    private GAUtilsUser gaUtilsUser = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // sContext is assigned here, so it stays null until the application's onCreate has run.
        sContext = MeltaZaProApplication.this;
        ImageResourceHelper.getInstance(getApplicationContext()).initializeImageLoader();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so secondary dex files are loaded before
        // onCreate and the rest of the app code run.
        MultiDex.install(this);
    }


    public void updateCategoryMinCounts() {
        UserOperationsBusinessObject userOperationsBusinessObject = new UserOperationsBusinessObject(getApplicationContext());
        userOperationsBusinessObject.getCategories(this);
    }

    @Override
    public void onGetCategoriesSuccess(List<Category> categories) {
        HashMap<String, Boolean> categoryHasMinMap = new HashMap<String, Boolean>();

        // Only categories whose getMinAlert() is 1 get an entry, and that entry is always true;
        // other categories are absent rather than false. A null or empty list stores an empty map,
        // which replaces any map stored earlier.
        if (categories != null && categories.size() > 0) {
            for (Category category : categories) {
                if (category.getMinAlert() == 1)
                categoryHasMinMap.put(category.getId(), true);
            }
        }
        ApplicationDataManager.getInstance().setCategoryHasMinMap(categoryHasMinMap);
    }

    /**
     * A failed fetch leaves the previously stored map in place.
     */
    @Override
    public void onGetCategoriesError(String errorMessage) {

    }

    public static MeltaZaProApplication sContext;

    /**
     * Synchronized so concurrent first calls build a single tracker and helper; later calls return
     * the cached helper. Each of the two getters creates its own Tracker from
     * R.xml.global_tracker.
     */
    synchronized public GAUtilsPro getGaUtilsPro() {

        if (gaUtilsPro == null) {
            if (mTrackerPro == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                mTrackerPro = analytics.newTracker(R.xml.global_tracker);

            }

            gaUtilsPro = new GAUtilsPro(mTrackerPro);
        }
        return gaUtilsPro;
    }

    synchronized public GAUtilsUser getGaUtilsUser() {

        if (gaUtilsUser == null) {
            if (mTrackerUser == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
                mTrackerUser = analytics.newTracker(R.xml.global_tracker);

            }

            gaUtilsUser = new GAUtilsUser(mTrackerUser);
        }
        return gaUtilsUser;
    }
}
