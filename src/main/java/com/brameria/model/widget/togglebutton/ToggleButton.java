/*
 * Draws a pill-shaped switch from styleable colors and border width. When on, the track is filled
 * with onColor; when off, a track in offBorderColor is covered by an inset offColor track, leaving
 * a ring of borderWidth. The spot sits at the right end when on and at the left end when off.
 */
package com.brameria.model.widget.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brameria.ganli.R;

/**
 * Two-state switch. A tap flips the state and reports it through OnToggleChanged; setToggleOn and
 * setToggleOff set the state without reporting.
 */
public class ToggleButton extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean toggleOn;
	private int borderWidth, offBorderColor, offColor, onColor, spotColor;
	private OnToggleChanged listener;

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		// The fallback 2 is in pixels, not dp, because getDimensionPixelSize returns its default
		// unchanged.
		borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_borderWidth, 2);
		offBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, Color.parseColor("#DADBDA"));
		offColor = a.getColor(R.styleable.ToggleButton_offColor, Color.WHITE);
		onColor = a.getColor(R.styleable.ToggleButton_onColor, Color.parseColor("#4EBB7F"));
		spotColor = a.getColor(R.styleable.ToggleButton_spotColor, Color.WHITE);
		a.recycle();
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	@Override
	public boolean performClick() {
		// The state flips and a redraw is requested before the listener runs, so the listener and
		// isToggleOn both see the new value.
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Asks for 50×30 dp unless the parent's spec fixes an exact size or a smaller limit.
		setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2f;
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		if (!toggleOn) {
			paint.setColor(offColor);
			// The inner radius shrinks by the border so the gap between the two tracks stays
			// borderWidth wide along the curved ends too.
			canvas.drawRoundRect(new RectF(borderWidth, borderWidth, w - borderWidth, h - borderWidth), r - borderWidth, r - borderWidth, paint);
		}
		paint.setColor(spotColor);
		// The spot's radius is half the height less the border, so it fits inside the border ring.
		canvas.drawCircle(toggleOn ? w - r : r, r, r - borderWidth, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
