/*
 * Callback letting a fragment react when its hosting activity handles back.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

public interface BackNotifyFragment
{
    void onActivityBackPressed();
}
