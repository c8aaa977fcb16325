/*
 * Stand-in for the chat SDK's picture reader (the vendor's chat service can't be had here):
 * reads the picture behind a content or file Uri, scales it to fit the given size and returns
 * it as JPEG bytes under the given byte cap.
 */
package com.gotye.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriImage {

	private final Context context;
	private final Uri uri;

	public UriImage(Context context, Uri uri) {
		this.context = context;
		this.uri = uri;
	}

	/** The picture scaled to fit widthLimit x heightLimit as JPEG of at most byteLimit bytes; null if unreadable. */
	public byte[] getResizedImage(int widthLimit, int heightLimit, int byteLimit) {
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException | RuntimeException e) {
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) widthLimit / bitmap.getWidth(),
				(float) heightLimit / bitmap.getHeight()));
		byte[] data;
		int quality = 90;
		do {
			if (scale < 1f) {
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
						Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			data = out.toByteArray();
			// 先降质量，再缩小尺寸，直到不超过上限
			if (quality > 50) {
				quality -= 20;
				scale = 1f;
			} else {
				scale = 0.75f;
			}
		} while (data.length > byteLimit && bitmap.getWidth() > 1);
		return data;
	}
}
