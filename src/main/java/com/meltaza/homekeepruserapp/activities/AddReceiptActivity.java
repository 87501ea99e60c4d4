package com.meltaza.homekeepruserapp.activities;

import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.receipts.AddReceiptFragment;

/**
 * Hosts AddReceiptFragment. The extras are handed on when they carry KEY_RECEIPT (edit); without
 * it the fragment gets no arguments and adds a new receipt.
 */
public class AddReceiptActivity extends BaseActivity {

	@Override
	protected BaseFragment getContentFragment() {
		AddReceiptFragment addReceiptFragment = new AddReceiptFragment();
		if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AddReceiptFragment.KEY_RECEIPT)) {
			addReceiptFragment.setArguments(getIntent().getExtras());
		}
		return addReceiptFragment;
	}

}
