/*
 * Adapts a flat list of notification messages to rows showing subject, body and a slash-formatted
 * date; tapping a row opens a details fragment for that message. The list is kept by reference, so
 * changes the owner makes to it, such as clearing search results, appear after
 * notifyDataSetChanged.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.datamodels.entities.NotificationMessage;

import java.util.List;

public class SimpleMessagesListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mLayoutInflater;
	private List<NotificationMessage> messageList;
	private Activity parentActivity;

	public SimpleMessagesListAdapter(List<NotificationMessage> messageList, Context context,
			Activity baseTabBarActivity) {
		// The caller's list is stored, not copied.
		this.messageList = messageList;
		this.context = context;
		parentActivity = baseTabBarActivity;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public NotificationMessage getItem(int i) {
		return messageList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids change whenever the list changes.
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final NotificationMessage message = getItem(position);
		String reminderName = message.getSubject();
		String dueDateString = message.getMonthDayYearSlashFormattedDateString();
		final ViewHolder holder;
		// A row is inflated, and its child views cached in a ViewHolder tag, only when no recycled
		// view is offered; otherwise the cached holder is read back.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.notfication_message_list_item_layout, null);

			holder = new ViewHolder();
			holder.messageNameTextView = (TextView) view.findViewById(R.id.message_name_text_view);
			holder.messageDueDateTextView = (TextView) view.findViewById(R.id.message_due_date_text_view);
			holder.messageContainer = (RelativeLayout) view.findViewById(R.id.messageContainer);
			holder.messageSubjectTextView = (TextView) view.findViewById(R.id.message_subject_text_view);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The name view shows the subject and the subject view shows the body.
		holder.messageNameTextView.setText(reminderName);
		holder.messageSubjectTextView.setText(message.getBody());
		holder.messageDueDateTextView.setText(dueDateString);

		// The listener is replaced on every bind, so a recycled row opens the message it now shows
		// rather than the one it was first built for.
		holder.messageContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelectedMessageDetailsFragment(message);
			}
		});

		return view;
	}

	/**
	 * Uses the same argument keys as the fragment's pending-message path, but the back stack tag
	 * MESSAGE_DETAIL_SIMPLE; parentActivity must be a BaseActivity or the cast throws.
	 */
	private void openSelectedMessageDetailsFragment(NotificationMessage message) {
		MessageDetailsFragment messageDetailsFragment = new MessageDetailsFragment();
		Bundle args = new Bundle();
		args.putString("MESSAGE_ID_KEY", message.getId());
		args.putString("MESSAGE_SUBJECT_KEY", message.getSubject());
		messageDetailsFragment.setArguments(args);
		((BaseActivity) parentActivity).addFragmentToViewWithBackstack(messageDetailsFragment,
				"MESSAGE_DETAIL_SIMPLE");
	}

    /**
     * Child views of one row, found once at inflation and kept as the row's tag.
     */
    private static class ViewHolder {
		public TextView messageNameTextView;
		public TextView messageDueDateTextView;
		public RelativeLayout messageContainer;
		public TextView messageSubjectTextView;
	}
}
