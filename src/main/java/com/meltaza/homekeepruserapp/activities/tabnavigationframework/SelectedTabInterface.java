/*
 * Contract for reporting the currently selected tab as an int.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

public interface SelectedTabInterface {
    public int getSelectedTab();
}
