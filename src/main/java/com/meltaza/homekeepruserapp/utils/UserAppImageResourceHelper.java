package com.meltaza.homekeepruserapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.listeners.OnImageSavedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * The homeowner side's image helper. It works on the same shared Universal Image Loader as the
 * agent side's ImageResourceHelper, and hands to that helper what both sides do alike (caches,
 * folders, writing files). Besides urls it takes paths of files on this device.
 */
public class UserAppImageResourceHelper {

	private static UserAppImageResourceHelper instance;

	private final ImageResourceHelper imageResourceHelper;

	private UserAppImageResourceHelper(Context context) {
		imageResourceHelper = ImageResourceHelper.getInstance(context);
	}

	public static synchronized UserAppImageResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserAppImageResourceHelper(context);
		}
		return instance;
	}

	/**
	 * Placeholder while loading and for an empty or failed image; the view rounds the corners.
	 */
	public void loadRoundedCustomImageView(String url, CustomImageView imageView, int placeholderResId) {
		getImageLoader();
		imageResourceHelper.loadRoundedCornersCustomImageView(toUri(url), imageView, placeholderResId);
	}

	/**
	 * The image is decoded to the view's size; the placeholder shows while loading and for an
	 * empty or failed image.
	 */
	public void loadImageFit(String url, ImageView imageView, int placeholderResId) {
		getImageLoader().displayImage(toUri(url), imageView, fitOptions(placeholderResId));
	}

	/**
	 * As loadImageFit, but once the image has arrived the view switches to CENTER_CROP, so the
	 * placeholder keeps the view's own scale type.
	 */
	public void loadImageFitCenterCropAfter(String url, final ImageView imageView, int placeholderResId) {
		getImageLoader().displayImage(toUri(url), imageView, fitOptions(placeholderResId), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
		});
	}

	public void clearCache() {
		imageResourceHelper.clearCache();
	}

	public void deleteDirectory(File directory) {
		imageResourceHelper.deleteDirectory(directory);
	}

	/**
	 * Stops the shared loader and drops its setup; ImageResourceHelper.initializeImageLoader sets it
	 * up again.
	 */
	public void destroyImageLoaderInstance() {
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Writes the bitmap as a PNG file named after imageName, records the file as the local image
	 * of the property being edited (the one ApplicationDataManager holds open), then tells the
	 * listener. Nothing is reported when the write fails.
	 */
	public void saveBitmap(Bitmap bitmap, String imageName, final OnImageSavedListener onImageSavedListener) {
		imageResourceHelper.saveBitmapWithResponse(bitmap, imageName, new ImageResourceHelper.ImagePathSavedListener() {
			@Override
			public void onImageSavedPath(String path) {
				UserPropertyResponse property = ApplicationDataManager.getInstance().getCurrentOpenUserPropertyInstance();
				if (property != null) {
					property.setLocalImagePath(path);
				}
				if (onImageSavedListener != null) {
					onImageSavedListener.onImageSavedSuccess();
				}
			}
		});
	}

	/**
	 * The shared loader, set up again first if destroyImageLoaderInstance left it without a setup.
	 */
	private ImageLoader getImageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			imageResourceHelper.initializeImageLoader();
		}
		return ImageLoader.getInstance();
	}

	private DisplayImageOptions fitOptions(int placeholderResId) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId).showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Local files (absolute paths, such as a property's picture not yet uploaded) become file://
	 * uris, which the loader reads; urls are left as they are.
	 */
	private static String toUri(String url) {
		return url != null && url.startsWith("/") ? "file://" + url : url;
	}
}
