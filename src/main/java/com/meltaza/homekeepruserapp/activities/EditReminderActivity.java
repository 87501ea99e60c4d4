/*
 * Opens the edit-reminder screen, with all navigation and action-bar handling coming from
 * BaseActivity.
 */
package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.reminders.EditReminderFragment;

public class EditReminderActivity extends BaseActivity {

    @Override
    protected BaseFragment getContentFragment() {
        return new EditReminderFragment();
    }

}
