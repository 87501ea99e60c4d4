package com.meltaza.homekeeprproapp.fragments.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;

import java.io.File;

/**
 * Shows the logged-in agent's stored picture, whose file name (for example "profile_picture.png")
 * is the view's tag, and lets the user move it with one finger and resize it with two, so the
 * wanted part lies in the crop frame. The picture starts centred and fitted to the view.
 */
public class ResizableImageView extends ImageView {

	private final Matrix imageMatrix = new Matrix();
	private ScaleGestureDetector scaleGestureDetector;
	private float lastTouchX;
	private float lastTouchY;

	public ResizableImageView(Context context) {
		this(context, null);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				imageMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				setImageMatrix(imageMatrix);
				return true;
			}
		});
		reloadImage();
	}

	/**
	 * Reads the stored file again, for example after a new picture was saved there. The file is
	 * the one for the logged-in email or, after a LinkedIn sign-up, for the LinkedIn email when the
	 * first is missing. Without a file the view keeps what it shows.
	 */
	public void reloadImage() {
		ApplicationDataManager dataManager = ApplicationDataManager.getInstance();
		String email = dataManager.getLoggedUserEmail(getContext());
		if (email == null || getTag() == null) return;
		File file = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH + email.hashCode() + "_" + getTag());
		if (!file.exists() && dataManager.isLinkedInSignUp() && dataManager.getLinkedInEmailString() != null) {
			file = new File(ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH
					+ dataManager.getLinkedInEmailString().hashCode() + "_" + getTag());
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap != null) {
			setImageBitmap(bitmap);
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
		imageMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(imageMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!scaleGestureDetector.isInProgress() && event.getPointerCount() == 1) {
					imageMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
					setImageMatrix(imageMatrix);
				}
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Moving goes on from the finger that stays down.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				lastTouchX = event.getX(remaining);
				lastTouchY = event.getY(remaining);
				break;
			default:
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				break;
		}
		return true;
	}
}
