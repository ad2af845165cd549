// Stand-in for a barcode scanner's capture screen, answering com.google.zxing.client.android.SCAN
// in this app's own package. The camera can't be had here: its frame is the picture in the file
// that the system property standin.scan.picture names, decoded with zxing core.
package com.google.zxing.library.integration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ScanActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty("standin.scan.picture");
		Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (frame != null) {
			int w = frame.getWidth(), h = frame.getHeight();
			int[] pixels = new int[w * h];
			frame.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				Result code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText())
						.putExtra("SCAN_RESULT_FORMAT", code.getBarcodeFormat().toString()));
			} catch (ReaderException e) {
				// no code in the frame: cancelled, as a scanner left with Back
			}
		}
		finish();
	}
}
