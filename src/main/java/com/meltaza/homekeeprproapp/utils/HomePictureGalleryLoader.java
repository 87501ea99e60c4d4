package com.meltaza.homekeeprproapp.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture behind a gallery or camera Uri, scaled down by powers of two so that
 * neither side is more than twice MAX_SIDE pixels.
 */
public class HomePictureGalleryLoader {

	private static final int MAX_SIDE = 1024;

	private final Uri imageUri;
	private final ContentResolver contentResolver;

	public HomePictureGalleryLoader(Uri imageUri, ContentResolver contentResolver) {
		this.imageUri = imageUri;
		this.contentResolver = contentResolver;
	}

	/**
	 * Reads the Uri twice: once for the size and once for the pixels. Returns null when the data
	 * is not an image.
	 */
	public Bitmap getBitmap() throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = contentResolver.openInputStream(imageUri)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		int sampleSize = 1;
		while (options.outWidth / sampleSize > 2 * MAX_SIDE || options.outHeight / sampleSize > 2 * MAX_SIDE) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		try (InputStream in = contentResolver.openInputStream(imageUri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
