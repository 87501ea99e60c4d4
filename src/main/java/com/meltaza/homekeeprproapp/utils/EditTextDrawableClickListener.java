package com.meltaza.homekeeprproapp.utils;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listeners that turn a tap on one of a text field's compound drawables into a click.
 */
public class EditTextDrawableClickListener {

	/**
	 * Calls onDrawableClick when a touch ends on the left drawable. Other touches are left to the
	 * field, so typing works as usual.
	 */
	public static abstract class LeftDrawableClickListener implements View.OnTouchListener {

		private final TextView textView;

		public LeftDrawableClickListener(TextView textView) {
			this.textView = textView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Drawable leftDrawable = textView.getCompoundDrawables()[0];
			if (leftDrawable != null && event.getAction() == MotionEvent.ACTION_UP
					&& event.getX() <= textView.getPaddingLeft() + leftDrawable.getBounds().width()) {
				return onDrawableClick();
			}
			return false;
		}

		/**
		 * @return true when the tap was handled and the field should not get it
		 */
		public abstract boolean onDrawableClick();
	}
}
