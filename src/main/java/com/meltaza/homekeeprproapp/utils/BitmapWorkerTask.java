/*
 * Writes one image to a destination file on a background thread, then notifies the listener.
 * execute takes the source string and then the destination path. The ImageUriType fixed at
 * construction selects how the source is read: RAW_DATA Base64-decodes it straight to bytes, while
 * URL and STORAGE_PATH load it through the shared ImageLoader and re-encode it as PNG. Exceptions
 * are printed and swallowed.
 */
package com.meltaza.homekeeprproapp.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.meltaza.homekeeprproapp.listeners.OnImageSavedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.commons.codec.binary.Base64;

public class BitmapWorkerTask extends AsyncTask<String, Void, Void> {

	public enum ImageUriType { URL, STORAGE_PATH, RAW_DATA }
	
	private OnImageSavedListener onImageSavedListener;
	private ImageUriType imageUriType;

	public BitmapWorkerTask(OnImageSavedListener onImageSavedListener, ImageUriType imageUriType) {
		this.onImageSavedListener = onImageSavedListener;
		this.imageUriType = imageUriType;
	}

	@Override
	protected Void doInBackground(String... params) {
		FileOutputStream out = null;

		try {
			String src = params[0];
			String destinationPath = params[1];
			
			// create path directory if it is not present
			File filePath = new File(destinationPath);
			if (!filePath.exists()) filePath.getParentFile().mkdirs();

			if (imageUriType.equals(ImageUriType.RAW_DATA)) {
				byte[] rawData = src.getBytes();
				byte[] data = Base64.decodeBase64(rawData);
				
				try {
					FileOutputStream os = new FileOutputStream(destinationPath);
					// Assigned to out so that the finally block also closes this stream when write
					// throws before os.close runs.
					out = os;
					os.write(data);
					os.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				
				if (imageUriType.equals(ImageUriType.URL) && src != null) {
					try {
						// Percent-escapes and '+' become characters again, e.g. "a%20b+c" becomes
						// "a b c", before the loader sees the address.
						src = URLDecoder.decode(src, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
				if (src != null && destinationPath != null ) {

					DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();
					Bitmap src_bm = ImageLoader.getInstance().loadImageSync(src, options);
					
					// loadImageSync blocks this worker thread and yields null when loading fails;
					// then nothing is written, but onPostExecute still runs.
					if (src_bm == null) return null;
					
					File file = new File(destinationPath);
					File createParentFolder = new File(file.getParent());
					
					/*
					 * If there isn't a parent folder to the destination path,
					 * create all the necessary parent folders to the destination
					 * path.
					 */
					if (file.getParent() != null && !createParentFolder.isDirectory()) {
						createParentFolder.mkdirs();
					}

					out = new FileOutputStream(destinationPath);
					// PNG is lossless, so Android ignores the quality argument of 100.
					src_bm.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both paths set out, so the stream is closed here even if writing failed.
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// doInBackground returns null on every path, so this callback fires once per execution and
		// carries nothing about whether a file was written.
		if (onImageSavedListener != null) onImageSavedListener.onImageSavedSuccess();
	}
}
