package com.meltaza.homekeepruserapp.fragments.vendors;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;

/**
 * This fragment is used for listing all the vendors matching the filters selected by the user in
 * the vendors directory section
 */
public class VendorsFragment extends BaseFragment {
    /**
     * The key used to attach the category id to the bundle for displaying the correct vendor list
     */
    public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";

    /**
     * The key used to attach the category name to the bundle for displaying the correct vendor list
     */
    public static final String CATEGORY_NAME_KEY = "CATEGORY_NAME_KEY";

    /**
     * The user selected location ids key
     */
    public static final String LOCATION_IDS_KEY = "location_ids";

    /**
     * The user selected location names key
     */
    public static final String LOCATION_NAMES_KEY = "location_names";

    /**
     * The user selected category ids key
     */
    public static final String CATEGORY_IDS_KEY = "category_ids";

    /**
     * The user selected category names key
     */
    public static final String CATEGORY_NAMES_KEY = "category_names";

    /**
     * The user selected vendor discount key
     */
    public static final String DISCOUNT_KEY = "discount";

    /**
     * The user selected vendor id key
     */
    public static final String VENDOR_ID_KEY = "vendor_id";

    /**
     * The user selected vendor business name key
     */
    public static final String BUSSINESS_NAME_KEY = "bussiness_name";

    /**
     * The user selected vendor website address key
     */
    public static final String WEBSITE_KEY = "website";

    /**
     * Apart from the bundle keys above, every override returns a neutral value: no layout, no
     * title and no actions. CATEGORY_IDS_KEY and CATEGORY_NAMES_KEY have the same values as those
     * in ChooseCategoriesFragment, so extras written under one can be read with the other.
     */
    @Override
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    public int getTitleResourceId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    @Override
    public BaseFragment getNextContentFragment() {
        return null;
    }

    @Override
    public boolean isActionRightEnabled() {
        return false;
    }

    @Override
    public int getActionRightLabelResourceId() {
        return 0;
    }

    @Override
    public boolean isActionLeftCancel() {
        return false;
    }

    @Override
    public boolean hasSpecificCancelAction() {
        return false;
    }

    @Override
    public void executeSpecificCancelAction() {

    }

    @Override
    public boolean isActionLeftEnabled() {
        return false;
    }

    @Override
    public boolean isHomeActionBar() {
        return false;
    }

    @Override
    public boolean needAddContentFragment() {
        // Returns false here, while ChooseCategoriesFragment returns true.
        return false;
    }

    @Override
    public BaseFragment getRightActionView() {
        return null;
    }

    @Override
    public String getFragmentTag() {
        // Returns null, while ChooseCategoriesFragment uses its class name as the tag.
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
    public boolean isAddPropertyActionVisible() {
        return false;
    }
}
