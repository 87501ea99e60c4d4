package com.meltaza.homekeeprproapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton around the shared Universal Image Loader: sets it up for the agent side, loads images
 * into views, clears its caches, and saves bitmaps as PNG files under
 * ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH.
 */
public class ImageResourceHelper {

	/**
	 * Receives the absolute path of a file written by saveBitmapWithResponse.
	 */
	public interface ImagePathSavedListener {
		void onImageSavedPath(String path);
	}

	private static ImageResourceHelper instance;

	private final Context context;

	private ImageResourceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageResourceHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageResourceHelper(context);
		}
		return instance;
	}

	/**
	 * Images are kept in memory and on disk by default. Calling this while the loader is already
	 * set up leaves the existing setup in place.
	 */
	public void initializeImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(configuration);
	}

	public void clearCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * Deletes the folder with everything in it. A missing folder is left alone.
	 */
	public void deleteDirectory(File directory) {
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		directory.delete();
	}

	/**
	 * Shows the placeholder until the image arrives (or when the url is empty or fails); the view
	 * rounds the corners itself. SHOW_PROGRESS_BAR is broadcast when loading starts and
	 * HIDE_PROGRESS_BAR when it ends, whatever the outcome.
	 */
	public void loadRoundedCornersCustomImageView(String url, CustomImageView imageView, int placeholderResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId).showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId).cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				context.sendBroadcast(new Intent("SHOW_PROGRESS_BAR"));
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				context.sendBroadcast(new Intent("HIDE_PROGRESS_BAR"));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				context.sendBroadcast(new Intent("HIDE_PROGRESS_BAR"));
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				context.sendBroadcast(new Intent("HIDE_PROGRESS_BAR"));
			}
		});
	}

	/**
	 * For images that change under the same url: nothing is kept in memory, so each display
	 * decodes again.
	 */
	public void loadImageSkipMemoryCache(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Shows a file from this device, decoded to fit the view.
	 */
	public void loadImageFitLocal(String path, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true).build();
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}

	/**
	 * Writes the bitmap as IMAGE_STORAGE_FOLDER_PATH + hash of the email + "_" + imageName, the
	 * naming ApplicationDataManager uses for the profile picture and logo, or as
	 * IMAGE_STORAGE_FOLDER_PATH + imageName when there is no email. The listener is told only
	 * after a successful write.
	 */
	public void saveBitmap(Bitmap bitmap, String imageName, String userEmail,
						   final OnImageSavedListener onImageSavedListener) {
		String prefix = userEmail != null ? userEmail.hashCode() + "_" : "";
		saveBitmapToFile(bitmap, ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH + prefix + imageName,
				new ImagePathSavedListener() {
					@Override
					public void onImageSavedPath(String path) {
						if (onImageSavedListener != null) onImageSavedListener.onImageSavedSuccess();
					}
				});
	}

	/**
	 * Writes the bitmap to IMAGE_STORAGE_FOLDER_PATH + imageName + ".png" and hands that path to
	 * the listener after a successful write.
	 */
	public void saveBitmapWithResponse(Bitmap bitmap, String imageName, ImagePathSavedListener listener) {
		saveBitmapToFile(bitmap, ApplicationDataManager.IMAGE_STORAGE_FOLDER_PATH + imageName + ".png", listener);
	}

	private void saveBitmapToFile(final Bitmap bitmap, final String path, final ImagePathSavedListener listener) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				File file = new File(path);
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				if (saved && listener != null) listener.onImageSavedPath(path);
			}
		}.execute();
	}
}
