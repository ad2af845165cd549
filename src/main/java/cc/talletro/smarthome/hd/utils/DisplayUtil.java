/*
 * Gives the view IDs where module content goes, converts dp to pixels and makes grey copies of
 * drawables.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cc.talletro.smarthome.hd.R;

public class DisplayUtil {

	/** Where a tab's child activity shows its fragment. */
	public static int getModulContentViewID() {
		return android.R.id.content;
	}

	/** The details pane of dual-panel layouts. */
	public static int getModulContentDetailsViewID() {
		return R.id.modul_content_details;
	}

	public static int dip2Pix(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5
		// rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** A new grey copy of the drawable; the original is left as it is. */
	public static Drawable toGrayscaleDrawable(Context context, Drawable drawable) {
		if (drawable == null)
			return null;
		// Drawables without a size report -1, and a bitmap needs at least 1 by 1, so each side is
		// at least 1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A mutated copy from the constant state takes the bounds set below, keeping them off the
		// drawable that was passed in.
		Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
		copy.setBounds(0, 0, w, h);
		copy.draw(new Canvas(src));
		Bitmap gray = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns every colour into grey while alpha is kept.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(src, 0, 0, paint);
		return new BitmapDrawable(context.getResources(), gray);
	}
}
