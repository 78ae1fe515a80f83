/*
 * Writes a shrunken JPEG copy of a bitmap to a file.
 */
package com.ky.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import android.graphics.Bitmap;

public class BitmapUtil {

	/** Scales the bitmap down to fit maxWidth x maxHeight, keeping its ratio, and writes it as JPEG. */
	public void ratioAndGenThumb(Bitmap bitmap, String outPath, float maxWidth, float maxHeight)
			throws FileNotFoundException {
		// Capped at 1 so images are never enlarged; e.g. 4000×3000 into 800×800 gives min(0.2,
		// 0.267) = 0.2, so 800×600.
		float ratio = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
		// Each side is at least 1 pixel, so a very thin image does not scale to zero.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * ratio)),
				Math.max(1, (int) (bitmap.getHeight() * ratio)), true);
		FileOutputStream out = new FileOutputStream(outPath);
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
		try {
			// A failure to close is only logged; the image may then be left incomplete.
			out.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
}
