/*
 * Draws a horizontal progress bar and, once setCustomText(true) is on and the text is not null,
 * paints that text in black at 14sp centred over the bar. Each setter calls invalidate, so the
 * next draw shows the change.
 */
package Control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal ProgressBar that draws its text centred over the bar when custom text is on.
 */
public class TextProgressBar extends ProgressBar {

	private String mText = "";
	private boolean mCustomText;
	private Paint mPaint;

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// Passing progressBarStyleHorizontal as the default style attribute makes the bar
		// horizontal even when it is built from code with no attributes.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		// Multiplying by scaledDensity turns 14 into scaled pixels, so the text follows the user's
		// font size setting.
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setCustomText(boolean customText) {
		mCustomText = customText;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCustomText && mText != null) {
			Rect rect = new Rect();
			mPaint.getTextBounds(mText, 0, mText.length(), rect);
			// The x value centres the text width, and the y value is the baseline placed half the
			// text height below the middle. For example, a height of 40 and a text height of 14
			// give a baseline of 27.
			canvas.drawText(mText, (getWidth() - rect.width()) / 2f, (getHeight() + rect.height()) / 2f, mPaint);
		}
	}
}
