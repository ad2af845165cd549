package cc.talletro.smarthome.hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An image with a frame in the theme's highlight colour while it is selected or pressed.
 */
public class ColorFrameImageView extends ImageView {

	private final Paint mPaint = new Paint();

	public ColorFrameImageView(Context context) {
		super(context);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xFF33B5E5);
		mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected() || isPressed() || isActivated())
			canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
}
