/*
 * Connects a VendorDetailsHomeFragment to its views. The constructor looks up each view by id in
 * source and stores it in the matching fragment field, and unbind sets those same fields back to
 * null. Every lookup is required, so a layout lacking one of the ids makes the constructor throw
 * with the field name in the message. unbind works once per binding; a second call throws.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.directory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.fragments.widgets.ExpandableTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public class VendorDetailsHomeFragment_ViewBinding implements Unbinder {
  private VendorDetailsHomeFragment target;

  @UiThread
  public VendorDetailsHomeFragment_ViewBinding(VendorDetailsHomeFragment target, View source) {
    this.target = target;

    // The description string names the field only for the error raised when the view is missing or
    // of the wrong type.
    target.converImage = Utils.findRequiredViewAsType(source, R.id.coverImage, "field 'converImage'", ImageView.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.logoImage, "field 'logoImage'", RoundedImageView.class);
    target.callButton = Utils.findRequiredView(source, R.id.callButton, "field 'callButton'");
    target.messageButton = Utils.findRequiredView(source, R.id.messageButton, "field 'messageButton'");
    target.websiteButton = Utils.findRequiredView(source, R.id.websiteButton, "field 'websiteButton'");
    target.vendorNameTextView = Utils.findRequiredViewAsType(source, R.id.vendor_name_text_view, "field 'vendorNameTextView'", TextView.class);
    target.vendorContactNameTextView = Utils.findRequiredViewAsType(source, R.id.vendor_contact_name_text_view, "field 'vendorContactNameTextView'", TextView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'addressText'", ExpandableTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VendorDetailsHomeFragment target = this.target;
    // Clearing target first marks this binding as spent, so a repeated unbind fails here instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.converImage = null;
    target.logoImage = null;
    target.callButton = null;
    target.messageButton = null;
    target.websiteButton = null;
    target.vendorNameTextView = null;
    target.vendorContactNameTextView = null;
    target.addressText = null;
    target.scrollView = null;
  }
}
