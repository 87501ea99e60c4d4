/*
 * Single-method callback for objects that act when back is pressed.
 */
package com.meltaza.homekeepruserapp.activities.tabnavigationframework;

public interface BackButtonAction {
    public void back ();
}
