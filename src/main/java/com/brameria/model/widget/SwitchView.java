/*
 * Draws a pill-shaped switch whose color and knob side follow the opened flag. A tap never changes
 * the flag itself: performClick tells the listener which way the user wants to go, and the flag
 * moves only when someone calls setOpened, which also redraws. With no listener set, a tap changes
 * nothing.
 */
package com.brameria.model.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap only asks the listener (toggleToOn / toggleToOff); the listener sets the
 * new state with setOpened.
 */
public class SwitchView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean opened;
	private OnStateChangedListener listener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
		invalidate();
	}

	public boolean isOpened() {
		return opened;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		if (listener != null) {
			if (opened) {
				listener.toggleToOff(this);
			} else {
				listener.toggleToOn(this);
			}
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50×30 dp, scaled by screen density, unless the parent's spec fixes an exact
		// size or a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2f;
		paint.setColor(opened ? Color.rgb(0x4E, 0xBE, 0x5B) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob's radius is half the height less 2 px, so it sits inside the track at the left
		// end when off and at the right end when on.
		canvas.drawCircle(opened ? w - r : r, r, r - 2, paint);
	}

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}
}
