/*
 * Feeds a sectioned list of appliances grouped under category headers: sections follow the
 * TreeMap's sorted key order, and each section's rows are that key's list. Tapping a row pushes a
 * details fragment onto the current tab. In manuals mode a PDF icon opens the appliance's manual
 * link in a browser; otherwise a long press asks whether to delete the appliance. A delete
 * broadcasts an operation-started intent, stores the id in a field and calls the business object
 * with this adapter as callback. Success or error then broadcasts operation-finished, and success
 * also passes the stored id to the registered ApplianceDeletedListener.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.appliances;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Appliance;
import com.meltaza.homekeepruserapp.datasource.listeners.OnDeleteVendorListener;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;

import java.util.List;
import java.util.TreeMap;

public class AppliancesAdapter extends SectionedBaseAdapter implements OnDeleteVendorListener {

    /**
     * Used to inflate nothing directly, but to start the browser, build dialogs, send the
     * busy-state broadcasts, show toasts and reach the application's tracker.
     */
    private final Context context;
    private final boolean isManuals;
    private LayoutInflater mLayoutInflater;
    private BaseTabBarActivity parentActivity;

    /**
     * Maps category name to appliances. Section index n means the nth key in ascending key order,
     * so every lookup turns values() or keySet() into an array and indexes it.
     */
    private TreeMap<String, List<Appliance>> applianceList;

    private final ReminderOperationBusinessObject reminderOperationBusinessObject;

    /**
     * Set just before a delete request so the success callback can report which appliance went. It
     * holds only the id of the latest request.
     */
    private String deletingApplianceId;


    /**
     * Builds its own ReminderOperationBusinessObject from the given context. The caller decides
     * the mode once: isManuals cannot change for this adapter.
     */
    public AppliancesAdapter(TreeMap<String, List<Appliance>> applianceList, Context context, BaseTabBarActivity parentActivity, boolean isManuals) {
        this.applianceList = applianceList;
        this.parentActivity = parentActivity;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.isManuals = isManuals;
        reminderOperationBusinessObject = new ReminderOperationBusinessObject(context);
    }


    @Override
    public Appliance getItem(int section, int position) {
        Appliance app = null;
        if (applianceList != null && !applianceList.isEmpty()) {
            // values() iterates in key order, so section 0 is the first category key. Converting
            // to an array on every call costs time in proportion to the number of sections.
            List<Appliance> lista = (List<Appliance>) applianceList.values().toArray()[section];
            app = lista.get(position);
        }
        return app;
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns -1 when the map is empty, when the position is -1 or when the appliance has no
        // id. Otherwise it returns the id string's hashCode, so two ids with the same hash give
        // equal item ids.
        int dataId = -1;
        if (applianceList != null && !applianceList.isEmpty() && position != -1) {
            List<Appliance> lista = (List<Appliance>) applianceList.values().toArray()[section];
            if(lista.get(position).getId()!=null){
                dataId = lista.get(position).getId().hashCode();
            }

        }
        return dataId;
    }

    @Override
    public int getSectionCount() {
        // Unlike the other lookups this does no null check, so the adapter needs a non-null map.
        return applianceList.size();
    }

    @Override
    public int getCountForSection(int section) {
        int size = 0;
        if (applianceList != null && !applianceList.isEmpty()) {
            List<Appliance> lista = (List<Appliance>) applianceList.values().toArray()[section];
            size = lista.size();
        }
        return size;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final Appliance appliance = getItem(section, position);
        // The brand is used as is, so a null brand prints as "null". A null model becomes an empty
        // string, so brand X without a model shows as "X ".
        String brand = appliance.getBrand();
        String model = "";
        if(appliance.getModel() != null){
            model = appliance.getModel();
        }
        ViewHolder viewHolder = null;

        // Recycled rows carry their ViewHolder in the view's tag, which saves the findViewById
        // calls on rebinding.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.userapp_appliance_item_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.categoryContainer = (LinearLayout) convertView.findViewById(R.id.category_item_container);
            viewHolder.categoryNameTextView = (TextView) convertView.findViewById(R.id.category_name_text_view);
            viewHolder.pdfIcon = (ImageView) convertView.findViewById(R.id.pdf_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.categoryNameTextView.setText(brand + " " + model);

        // A new listener is set on each bind, so a recycled row opens the appliance and section it
        // shows now, not the ones it was first built for.
        viewHolder.categoryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectedVendorListFragment(appliance, section);
            }
        });

        if(isManuals){
            viewHolder.pdfIcon.setVisibility(View.VISIBLE);
            // The appliance goes into the icon's tag so the single shared pdfClickListener can
            // tell which row was tapped.
            viewHolder.pdfIcon.setTag(appliance);
            viewHolder.pdfIcon.setOnClickListener(pdfClickListener);
        } else {
            // Clearing the listener in the other branch keeps a reused view from carrying one it
            // was given on an earlier bind.
            viewHolder.pdfIcon.setVisibility(View.GONE);
            viewHolder.pdfIcon.setOnClickListener(null);
        }

        if(isManuals){
            convertView.setOnLongClickListener(null);
        } else {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long click, so the row's click does not also
                    // open the appliance.
                    showDeleteLocationDialog(appliance);
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Shared by every row. It does nothing unless the tagged appliance has a non-empty manual
     * string; in that case it logs an analytics event and hands the string to ACTION_VIEW as a
     * URI.
     */
    private View.OnClickListener pdfClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag()!=null){
                Appliance appliance = (Appliance)v.getTag();
                if(appliance!=null && appliance.getManual()!=null && !appliance.getManual().isEmpty()) {

                    getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_View_Manual", getTracker().getUsersDetailsStringAppliance(appliance));

                    String url = appliance.getManual();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            }
        }
    };

    /**
     * On Yes, the started broadcast goes out first, and the id is stored before the request so it
     * is already set whenever the callback comes. No just dismisses the dialog.
     */
    private void showDeleteLocationDialog(final Appliance appliance) {
        AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setTitle(R.string.delete_appliance_text)
                        .setMessage(R.string.delete_appliance_message)
                        .setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));
                                deletingApplianceId = appliance.getId();
                                reminderOperationBusinessObject.deleteAppliance(appliance, AppliancesAdapter.this);
                            }
                        }).setNegativeButton(R.string.no_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Passes the section's category name and the appliance as fragment arguments. The clear on
     * installed_by acts on the same appliance object held in this adapter's map, and it runs
     * before the appliance is put in as Serializable.
     */
    private void openSelectedVendorListFragment(Appliance appliance, int section) {
        Bundle arguments = new Bundle();
        String headerText = (String) applianceList.keySet().toArray()[section];

        getTracker().trackEvent("USERAPP_IN_PROAPP_APPLIANCES_ANDROID", "User_View_Appliance", getTracker().getUsersDetailsStringAppliance(appliance));

        arguments.putString("CATEGORY_KEY", headerText);
        if (appliance.getInstalled_by() != null) {
            appliance.getInstalled_by().clearJsonElements();
        }
        arguments.putSerializable("APPLIANCE_KEY", appliance);
        ApplianceDetailsFragment applianceDetailsFragment = new ApplianceDetailsFragment();
        applianceDetailsFragment.setArguments(arguments);
        // The details fragment goes onto whichever tab is current in the parent activity.
        TabInfo tab = parentActivity.getCurrentTabInfo();
        parentActivity.pushFragment(tab, applianceDetailsFragment);
    }


    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The header text is the section's key, found by the same key-order index that the rows
        // use.
        String headerText = (String) applianceList.keySet().toArray()[section];
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.userapp_category_header_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.categoryHeaderTextView = (TextView) convertView.findViewById(R.id.category_header_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.categoryHeaderTextView.setText(headerText);
        return convertView;
    }

    @Override
    public void onDeleteVendorSuccess(ServerResponseData deleteVendorResponse) {
        // Ends the busy state and then reports the id stored when the delete began. The server
        // response itself is not read.
        context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
        if(listener!=null){
            listener.onApplianceDeletedListener(deletingApplianceId);
        }
    }

    @Override
    public void onDeleteVendorError(String errorMessage) {
        Toast.makeText(context, "Delete appliance error", Toast.LENGTH_SHORT).show();
        // The error toast shows at once, while the finished broadcast waits 1000 ms. new Handler()
        // binds to the calling thread's Looper, so this callback must run on a thread that has
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
            }
        }, 1000);
    }

    public void setApplianceDeletedListener(ApplianceDeletedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds a single listener. While it is null, deletions are not reported.
     */
    private ApplianceDeletedListener listener;

    public interface ApplianceDeletedListener{
        public void onApplianceDeletedListener(String applianceId);
    }

    /**
     * One holder type serves both item and header rows. An item view fills the first three fields,
     * and a header view fills only categoryHeaderTextView.
     */
    private static class ViewHolder {
        public LinearLayout categoryContainer;
        public TextView categoryNameTextView;
        public ImageView pdfIcon;
        public TextView categoryHeaderTextView;
    }

    /**
     * The application context must be a MeltaZaProApplication, or the cast throws
     * ClassCastException.
     */
    protected GAUtilsUser getTracker() {
        // The application context must be a MeltaZaProApplication, or the cast throws
        // ClassCastException.
        return ((MeltaZaProApplication)context.getApplicationContext()).getGaUtilsUser();
    }

}
