/*
 * Shows subscription plans in a sectioned list: each map key becomes a section header and its list
 * of Subscription objects becomes that section's rows, priced as dollars per repeat period.
 * Section i is found by turning the map's keys or values into an array and taking index i, so
 * headers and rows line up only while the map iterates keys and values in the same order. Binding
 * rows updates shared flags recording whether a current paid plan exists and whether it is hidden
 * or visible; these decide how other rows look and react. Touching a selectable row flips its
 * selection, notifies the listener, clears every other plan seen so far and redraws the list. When
 * a current paid plan exists, touching a non-current row instead opens a dialog to manage the plan
 * on the web or in the store.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datamodels.entities.Subscription;
import com.meltaza.homekeeprproapp.listeners.OnSubscriptionCanceledListener;
import com.meltaza.homekeeprproapp.listeners.OnSubscriptionSelectionListener;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A custom adapter class to supply Subscriptions, grouped in sections, to a ListView in the app.
 *
 */
public class SubscriptionsAdapter extends SectionedBaseAdapter {

    /**
     * Keys are section header texts and values are that section's rows; its iteration order is the
     * section order.
     */
    private Map<String, List<Subscription>> subscriptions;
    private LayoutInflater mLayoutInflater;
    private OnSubscriptionSelectionListener onSubscriptionSelectionListener;
    private OnSubscriptionCanceledListener onSubscriptionCanceledListener;
    /**
     * Scratch value for the touch handler: the touched plan's selection state before the touch,
     * then after the flip.
     */
    private boolean isSelected;
    /**
     * True once any current and paid plan is known; set in the constructor and again whenever such
     * a plan is bound.
     */
    private boolean isCurrentExists;
    /**
     * Taken from the last current paid plan bound, as isHidden or isVisible; chooses between the
     * web and store paths in the manage dialog.
     */
    private boolean isCurrentHiddenExists;
    /**
     * Every subscription bound so far, so a new selection can clear the flag on all the others;
     * the Boolean value records selection at bind time.
     */
    private Map<Subscription, Boolean> subscriptionImageViewMap = new HashMap<Subscription, Boolean>();

    private Context context;

    private int size;

    public SubscriptionsAdapter(Map<String, List<Subscription>> subscriptions,
    		OnSubscriptionSelectionListener onSubscriptionSelectionListener,
    		OnSubscriptionCanceledListener onSubscriptionCanceledListener,
    		Context context) {
    	
        this.subscriptions = subscriptions;

        // Pre-scans all sections so rows can be greyed from the very first bind, before the
        // current plan's own row has been drawn.
        for (String key : subscriptions.keySet()) {
        	for (Subscription subscription : subscriptions.get(key)) {
        		if (subscription.isCurrent() && subscription.isPaid()) {
        			isCurrentExists = true;
        		}
        	}
        }

        this.context = context;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.size = subscriptions.size();
        this.onSubscriptionCanceledListener = onSubscriptionCanceledListener;
        this.onSubscriptionSelectionListener = onSubscriptionSelectionListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Subscription getItem(int section, int position) {

        Subscription subscription = null;
        // A null or empty map yields null rather than an exception.
        if (this.subscriptions != null && !this.subscriptions.isEmpty()) {

            // Builds a fresh array of the map's values on each call, then indexes it by section.
            List<Subscription> subscriptionList = (List<Subscription>) (this.subscriptions.values().toArray()[section]);
            subscription = subscriptionList.get(position);
        }
        return subscription;
    }

    @SuppressWarnings("unchecked")
    @Override
    public long getItemId(int section, int position) {
        int taskId = -1;
        // Returns -1 for an empty map, a position of -1 or a plan without an id; otherwise the
        // id's hashCode, so two ids with equal hashes give equal item ids.
        if (this.subscriptions != null && !this.subscriptions.isEmpty() && position != -1) {

            List<Subscription> subscriptionList = (List<Subscription>) (this.subscriptions.values().toArray()[section]);
            if(subscriptionList.get(position).getId() != null)
                taskId = subscriptionList.get(position).getId().hashCode();
        }

        return taskId;
    }

    @Override
    public int getSectionCount() {
        return this.subscriptions.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getCountForSection(int section) {
        int count = 0;
        if (this.subscriptions != null && !this.subscriptions.isEmpty()) {
            List<Subscription> tasks = (List<Subscription>) (this.subscriptions.values().toArray()[section]);
            count = tasks.size();
        }

        return count;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {

        final Subscription subscription = getItem(section, position);

        TextView titleTextView;
        ImageView subscriptionCheckImageView;
        TextView freeTrialTextView;
        RelativeLayout subscriptionItemLayout;

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.subscription_item, null);

            titleTextView = (TextView) convertView.findViewById(R.id.subscription_title);
            subscriptionCheckImageView = (ImageView) convertView.findViewById(R.id.selectionImageView);

            // The icon set here is set again below on every bind; this block matters for the flags
            // it sets before setViewListeners reads isCurrentExists.
            if(subscription.isCurrent() && subscription.isPaid()) {
                subscriptionCheckImageView.setImageResource(R.drawable.simple_check);
                isCurrentExists = true;
                isCurrentHiddenExists = subscription.isHidden() || subscription.isVisible();
            } else {
                subscriptionCheckImageView.setImageResource(R.drawable.radio_unchecked);
            }
            
            freeTrialTextView = (TextView) convertView.findViewById(R.id.freeTrialText);
            subscriptionItemLayout = (RelativeLayout) convertView.findViewById(R.id.subscription_item_layout);
           
            convertView.setTag(new ViewHolder(titleTextView, subscriptionCheckImageView, freeTrialTextView, subscriptionItemLayout));
            // Listeners and grey styling are chosen once, from the plan bound when the row is
            // inflated; the selectable handler later reads the touched plan from the image tag.
            setViewListeners(convertView, parent, subscription);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
            titleTextView = viewHolder.getTitleTextView();
            subscriptionCheckImageView = viewHolder.getSubscriptionCheckImageView();
            freeTrialTextView = viewHolder.getFreeTrialTextView();
            subscriptionItemLayout = viewHolder.getSubscriptionItemLayout();
        }
        
        // Icon priority: a current paid plan gets the plain check whatever its selection, then a
        // selected plan gets the filled radio, and every other plan gets the empty radio.
        if(subscription.isCurrent() && subscription.isPaid()) {
            subscriptionCheckImageView.setImageResource(R.drawable.simple_check);
            isCurrentExists = true;
            isCurrentHiddenExists = subscription.isHidden() || subscription.isVisible();
        } else if (subscription.isSelected()) {
        	subscriptionCheckImageView.setImageResource(R.drawable.radio_checked);
        } else {
        	subscriptionCheckImageView.setImageResource(R.drawable.radio_unchecked);
        }
        
        subscriptionImageViewMap.put(subscription, subscription.isSelected());
        // The tag is how the touch handler finds which plan the row shows now.
        subscriptionCheckImageView.setTag(subscription);
        
        // For example, a price of 20 and a repeat of "month" give "$20/month".
        titleTextView.setText("$" + subscription.getPrice() + "/" + subscription.getRepeat());
        
        // Free-trial text is shown only when it is non-null and not empty; otherwise the view is
        // hidden and cleared, so a recycled row loses the old text.
        freeTrialTextView.setVisibility(subscription.getFree() != null && !subscription.getFree().equals("") ? View.VISIBLE : View.GONE);
        freeTrialTextView.setText(subscription.getFree() != null && !subscription.getFree().equals("") ? subscription.getFree() : "");

        return convertView;
    }

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		// Same index-into-array lookup as the rows, over the keys; a key K is shown as "K
		// Clients".
		final String headerText = (String) this.subscriptions.keySet().toArray()[section];
		
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.subscription_header_item, null);
            // Header rows use the empty ViewHolder and fill only its header field.
            viewHolder = new ViewHolder();
            
            viewHolder.headerTitleTextView = (TextView) convertView.findViewById(R.id.subscriptionHeaderText);
            
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.headerTitleTextView.setText(headerText + " Clients");
        
 		return convertView;
	}
	
	 /**
	  * The title is fixed; when the current plan is hidden or visible, the message and button
	  * point to the web account page, otherwise to this app's store listing found by package name.
	  */
	 private void showManageSubscriptionDialog() {
		 
			// Points the user to the web or the store to manage the current plan
	        Dialog licenseDialog = new AlertDialog.Builder(context)
					.setTitle(R.string.manage_subscription_plan_title)
					.setMessage(isCurrentHiddenExists ? 
							R.string.manage_subscription_plan_web_message : 
								R.string.manage_subscription_plan_message)
					.setPositiveButton(isCurrentHiddenExists ? 
							R.string.go_to_web_text : R.string.go_to_store_text, 
							new DialogInterface.OnClickListener() {
	
						public void onClick(DialogInterface dialog, int whichButton) {
							
							Uri uri = isCurrentHiddenExists ? 
									Uri.parse("https://pros.provider.example/#/account/subscription") : 
									Uri.parse("http://market.android.com/details?id=" + context.getPackageName());
									
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
							// Opens the URI with ACTION_VIEW, started from the adapter's context.
							context.startActivity(marketIntent);
						}
					}).setNeutralButton(R.string.action_cancel, 
								new DialogInterface.OnClickListener() {

	                            public void onClick(DialogInterface dialog, int which) {
	                        		// Cancel only closes the dialog.
	                        		dialog.dismiss();
	                            }
                        	}).create();
	        
			licenseDialog.show();

	}
	
	 private void setViewListeners(final View view, final ViewGroup parent, final Subscription subscription) {
	    	
	    	RelativeLayout subscriptionItem = (RelativeLayout) view.findViewById(R.id.subscription_item_layout);
	    	TextView subscriptionTitle = (TextView) view.findViewById(R.id.subscription_title);
	    	
	    	// Once a current paid plan exists, every non-current row is greyed and can't be
	    	// selected; touching it opens the manage dialog instead.
	    	if (isCurrentExists && !subscription.isCurrent()) {
	    		subscriptionItem.setBackgroundColor(context.getResources().getColor(R.color.background_grey_color));
	    		subscriptionTitle.setTextColor(context.getResources().getColor(R.color.separator_grey_color));
	    		
	    		subscriptionItem.setOnTouchListener(new View.OnTouchListener() {
		    		
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
	
		    			showManageSubscriptionDialog();
		    			// Returning false leaves the touch unconsumed by this listener.
		    			return false;
		    		}
	    		});
	    	} else {
	    		
	    		subscriptionItem.setOnTouchListener(new View.OnTouchListener() {
		    		
		    		@Override
		    		public boolean onTouch(View v, MotionEvent event) {
		    			
		    			// The event name carries the price; for example, a price of 20 logs
		    			// "Agent_Plan_$20".
		    			FlurryUtility.logAgentFlurryEvent(String.format("Agent_Plan_$%s", subscription.getPrice()));
		    			
		    			ImageView cb = (ImageView) v.findViewById(R.id.selectionImageView);
		    			// Read from the tag rather than the captured plan so the plan the row
		    			// shows now is used.
		    			Subscription subscription = (Subscription) cb.getTag();
		    			isSelected = subscription.isSelected();
		    			// A current plan can't be toggled here; only the log above happens.
		    			if (!subscription.isCurrent()) {
		    				if (isSelected) {
			            		// Deselecting: tell the listener and show the empty radio.
			            		onSubscriptionSelectionListener.onSubscriptionUnselected(subscription);
			            	
			            		if(!subscription.isCurrent() || 
			                    		(subscription.isCurrent() && 
			                    				!subscription.isPaid())) {
			            			cb.setImageResource(R.drawable.radio_unchecked);
			                    }
			            	} else {
			            		// Selecting: tell the listener, then show the filled radio for a
			            		// non-current plan.
			            		onSubscriptionSelectionListener.onSubscriptionSelected(subscription);
			                    
			                    if(!subscription.isCurrent()) {
			                    	cb.setImageResource(R.drawable.radio_checked);
			                    } else { 
			                    	cb.setImageResource(R.drawable.radio_unchecked);
			                    }
			                    // Single selection: every other plan bound so far, matched by id,
			                    // is cleared, and notifyDataSetChanged redraws those rows with the
			                    // empty radio.
			                    for (Subscription iteratedSubscription : subscriptionImageViewMap.keySet()) {
			                    	if (!iteratedSubscription.getId().equals(subscription.getId())) {
			                    		iteratedSubscription.setSelected(false);
			                    	}
			                    }
			                    
			                    notifyDataSetChanged();
			            	}
		    				
		    				// Flipped only after the listener calls, so they receive the plan in
		    				// its pre-touch state; afterwards the plan's selected flag matches its
		    				// icon.
		    				isSelected = isSelected ? false : true;	
	    					subscription.setSelected(isSelected);
		    			}
		    			
		    			return false;
		    		}
	    		});
	    	}
	    }

	/**
	 * Shared by header rows, which fill only headerTitleTextView through the empty constructor,
	 * and plan rows, which fill the other four fields through the second constructor.
	 */
	private static class ViewHolder {
		public TextView headerTitleTextView;
        public TextView titleTextView;
        public ImageView subscriptionCheckImageView;
        public TextView freeTrialTextView;
        public RelativeLayout subscriptionItemLayout;

        public ViewHolder(){}
                                   
        public ViewHolder(TextView titleTextView,
        				  ImageView subscriptionCheckImageView,
        				  TextView freeTrialTextView,
        				  RelativeLayout subscriptionItemLayout){
        	
            this.titleTextView = titleTextView;
            this.subscriptionCheckImageView = subscriptionCheckImageView;
            this.freeTrialTextView = freeTrialTextView;
            this.subscriptionItemLayout = subscriptionItemLayout;
        }

        public TextView getHeaderTitleTextView() {
            return this.headerTitleTextView;
        }
        
        public TextView getTitleTextView() {
            return this.titleTextView;
        }
        
        public ImageView getSubscriptionCheckImageView() {
            return this.subscriptionCheckImageView;
        }
        
        public TextView getFreeTrialTextView() {
            return this.freeTrialTextView;
        }
                                   
        public RelativeLayout getSubscriptionItemLayout() {
			return subscriptionItemLayout;
		}
    }
}
