/*
 * A VideoView that always measures to the pixel size setDimensions last stored, requesting a
 * layout so that size applies.
 */
package ralmenix.videoplayerplay.allactivity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A VideoView that measures to the size given by setDimensions.
 */
public class CustomVideoView extends android.widget.VideoView {

	private int dimensionWidth;
	private int dimensionHeight;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDimensions(int width, int height) {
		dimensionWidth = width;
		dimensionHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored; before setDimensions both fields are 0, so the view
		// measures 0 by 0.
		setMeasuredDimension(dimensionWidth, dimensionHeight);
	}
}
