/*
 * Shows a dialog listing 36 frequency choices and reports the one the user taps through a local
 * broadcast. onCreateView builds the labels from a format string and hands them to an inner
 * adapter. Each row's click listener stores the chosen number in selectedFrequency and dismisses
 * the dialog, and onDismiss then broadcasts that number. If no user is logged in, the app is
 * restarted and the list is left without an adapter.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;

import java.util.ArrayList;
import java.util.List;

public class FrequencyPickerFragment extends DialogFragment {

    /**
     * Extra key under which onDismiss puts the chosen frequency; receivers of the
     * DIALOG_DISMISSED_INTENT_KEY action read the value with this key.
     */
    public static final String SELECTED_FREQUENCY_INTENT_KEY = "SELECTED_FREQUENCY_INTENT_KEY";
    private ListView frequencyListView;
    private List<String> frequencyList;
    private String frequencyString;
    /**
     * Chosen number as a string, from "1" to "36". It stays null until a row is tapped, so a
     * dialog closed any other way broadcasts a null extra.
     */
    private String selectedFrequency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.userapp_frequency_list_layout, container);
        LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
        if (loginResponse == null) {
            Utils.restartApp(getActivity());
        } else {
            frequencyString = getString(R.string.frequency_text);
            frequencyListView = (ListView) view.findViewById(R.id.frequencyListView);
            generateFrequencyList();
            frequencyListView.setAdapter(new FrequencyListAdapter(frequencyList, getActivity()));
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title is set on the dialog built by the superclass, since onCreateView only supplies
        // the dialog's content.
        final Dialog frequencyDialog = super.onCreateDialog(savedInstanceState);
        frequencyDialog.setTitle(R.string.select_frequency_text);
        return frequencyDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Sent on each dismissal, including the one started by the row click listener, so
        // listeners get one broadcast per closing.
        Intent frequencyBroadcastIntent = new Intent("DIALOG_DISMISSED_INTENT_KEY");
        frequencyBroadcastIntent.putExtra(SELECTED_FREQUENCY_INTENT_KEY, selectedFrequency);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(frequencyBroadcastIntent);
        super.onDismiss(dialog);
    }

    /**
     * Fills frequencyList with 36 labels, each made by formatting frequency_text with i from 1 to
     * 36: the label at position 0 uses 1, and the label at position 35 uses 36.
     */
    private void generateFrequencyList() {
        frequencyList = new ArrayList<String>();
        for (int i = 1; i < 37; i++) {
            frequencyList.add(String.format(frequencyString, i));
        }
    }

    private class FrequencyListAdapter extends BaseAdapter {

        private List<String> frequencyList;
        private LayoutInflater mLayoutInflater;

        public FrequencyListAdapter(List<String> frequencyList, Context context) {
            this.frequencyList = frequencyList;
            this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return frequencyList.size();
        }

        @Override
        public String getItem(int position) {
            return frequencyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final String frequency = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated only when ListView offers no recycled view; recycled rows
                // reuse the ViewHolder kept in the tag and skip the findViewById lookups.
                convertView = mLayoutInflater.inflate(R.layout.userapp_frequency_item_layout, null);
                holder.frequencyNameTextView = (TextView) convertView.findViewById(R.id.frequency_name_text_view);
                holder.frequencyNameContainer = (LinearLayout) convertView.findViewById(R.id.frequencyNameContainer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.frequencyNameTextView.setText(frequency);
            // A new listener is set on every bind because a recycled row may have shown another
            // position. Adding 1 turns the zero-based position into the number in its label:
            // tapping position 4 gives "5", matching the label formatted with 5.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrequency = String.valueOf(position + 1);
                    dismiss();
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        public TextView frequencyNameTextView;
        public LinearLayout frequencyNameContainer;
    }
}
