/*
 * Presents notification messages grouped under string keys, one section per map entry, through the
 * SectionedBaseAdapter hooks. Each section index is resolved by turning the map's keys or values
 * into an array and taking that index. Headers therefore show the key, and rows show that entry's
 * messages, both in the map's iteration order. Rows display subject, body and a formatted date.
 * Tapping a row logs a Flurry event and opens a MessageDetailsFragment through the hosting
 * BaseActivity, passing the message id and subject.
 */
package com.meltaza.homekeeprproapp.fragments.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.activities.BaseActivity;
import com.meltaza.homekeeprproapp.datamodels.entities.NotificationMessage;
import com.meltaza.homekeeprproapp.fragments.MessageDetailsFragment;
import com.meltaza.homekeeprproapp.utils.FlurryUtility;
import com.meltaza.homekeeprproapp.utils.SectionedBaseAdapter;

import java.util.List;
import java.util.Map;

public class MyMessagesListAdapter extends SectionedBaseAdapter {
		/**
		 * Section order is the map's iteration order, so the map type decides how headers are
		 * ordered. The map is only read here.
		 */
		private Map<String, List<NotificationMessage>> messageList;
		
		private LayoutInflater mLayoutInflater;
		private Context context;
	
	
	public MyMessagesListAdapter(Map<String, List<NotificationMessage>> messageList, Context context) {
		
		this.messageList = messageList;
		this.context = context;
		
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public NotificationMessage getItem(int section, int position) {
		
		NotificationMessage notificationMessage = null;
		
		if(messageList == null || messageList.isEmpty())
			return notificationMessage;
		
		// The values array is rebuilt on each call, so a lookup costs time in proportion to the
		// number of sections. Example: with keys "May" then "June" in iteration order, section 1
		// selects June's list.
		List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];
		
		notificationMessage = (NotificationMessage) tasks.get(position);
		
		return notificationMessage;
	}

	@Override
	public long getItemId(int section, int position) {
		
		int taskId = -1;
		
		if(messageList == null || messageList.isEmpty())
			return taskId;
		
		// A position of -1 returns the same -1 id as an empty map, without touching any list.
		if(position == -1)
			return taskId;
		else{
			List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];
		    // The item id is the hash of the message's string id, so ids with equal hashes share
		    // an item id. A null id gives -1.
		    taskId = (tasks.get(position).getId() != null) ? tasks.get(position).getId().hashCode() : -1;
		}
		
		return taskId;
	}

	@Override
	public int getSectionCount() {
		
		return messageList.size();
	}

	@Override
	public int getCountForSection(int section) {
		
		int taskSectionCount = 0;
			
		if(messageList == null || messageList.isEmpty())
			return taskSectionCount;
		
		// Uses the same values order as getItem, so a section's count matches the items it
		// returns.
		List<NotificationMessage> tasks = (List<NotificationMessage>) messageList.values().toArray()[section];

		taskSectionCount = tasks.size();			
				
		return taskSectionCount;
	}
	
	/**
	 * Text and the click listener are rebound on every call, so a recycled row shows and opens the
	 * message it currently holds.
	 */
	@Override
	public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
		
		TextView messageNameTextView, messageDueDateTextView, messageSubjectTextView;
		RelativeLayout messageContainer;
		
		final NotificationMessage message = getItem(section, position);
		
		String messageSubject = message.getSubject();
		String messageDate = message.getMonthDayYearSlashFormattedDateString();
		
		if(convertView == null){
		
			convertView = mLayoutInflater.inflate(R.layout.notfication_message_list_item_layout, null);
			messageNameTextView = (TextView) convertView.findViewById(R.id.message_name_text_view);
			messageDueDateTextView = (TextView) convertView.findViewById(R.id.message_due_date_text_view);
			messageContainer = (RelativeLayout) convertView.findViewById(R.id.messageContainer);
			messageSubjectTextView = (TextView) convertView.findViewById(R.id.message_subject_text_view);
			
			ViewHolder viewHolder = new ViewHolder(messageNameTextView, messageDueDateTextView, messageContainer, messageSubjectTextView);
			convertView.setTag(viewHolder);
		}else {
			
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			messageNameTextView = viewHolder.getMessageNameTextView();
			messageDueDateTextView = viewHolder.getMessageDueDateTextView();
			messageContainer =viewHolder.getMessageContainer();
			messageSubjectTextView = viewHolder.getMessageSubjectTextView();
		}
		
		// The view named for the name shows the subject, and the view named for the subject shows
		// the body.
		messageNameTextView.setText(messageSubject);
		messageSubjectTextView.setText(message.getBody());
		messageDueDateTextView.setText(messageDate);
		
		messageContainer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				FlurryUtility.logAgentMessageFlurryEvent("Agent_View_Sent_Message", message.getId());
				
				openSelectedMessageDetailsFragment(message);
			}
			
		});
	
		return convertView;
	}
	
	/**
	 * One holder class serves two layouts. Item rows use the four-argument constructor; headers
	 * use the empty one and fill only messageHeaderTextView.
	 */
	private static class ViewHolder {
		public TextView messageHeaderTextView;
		public TextView messageNameTextView, messageDueDateTextView, messageSubjectTextView;
		public RelativeLayout messageContainer;
		
		public ViewHolder(){}
		
		public ViewHolder(TextView messageNameTextView, TextView messageDueDateTextView, RelativeLayout messageContainer, TextView messageSubjectTextView){
			
			this.messageNameTextView = messageNameTextView;
			this.messageDueDateTextView = messageDueDateTextView;
			this.messageContainer = messageContainer;
			this.messageSubjectTextView = messageSubjectTextView;
		}
		
		public TextView getMessageNameTextView(){
			return messageNameTextView;
		}
		
		public TextView getMessageDueDateTextView(){
			return messageDueDateTextView;
		}
		
		public RelativeLayout getMessageContainer(){
			return messageContainer;
		}
		
		public TextView getMessageSubjectTextView(){
			return messageSubjectTextView;
		}
	}
	
	/**
	 * The cast requires the context to be a BaseActivity. The fragment receives the id and subject
	 * under MESSAGE_ID_KEY and MESSAGE_SUBJECT_KEY before goToView shows it.
	 */
	private void openSelectedMessageDetailsFragment(NotificationMessage message){
    	
    	MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
        
    	Bundle arguments = new Bundle();
        arguments.putString("MESSAGE_ID_KEY", message.getId());
        arguments.putString("MESSAGE_SUBJECT_KEY", message.getSubject());
        
        messageDetailsFragment.setArguments(arguments);
        
    	((BaseActivity)context).goToView(messageDetailsFragment);
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// The keys are read in the same iteration order as values(), so the header text matches
		// the list used for that section's rows.
		String messageDate = (String) messageList.keySet().toArray()[section];
		
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.message_header_layout, null);
			holder = new ViewHolder();
			holder.messageHeaderTextView = (TextView) convertView
					.findViewById(R.id.message_header_text_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.messageHeaderTextView.setText(messageDate);

		return convertView;
	}
	 
}
