/*
 * Draws a vertical list of strings around a center band and lets a vertical drag shift it.
 * selected holds the settled index and offset the live drag distance in pixels; onDraw places item
 * i at center + (i − selected)·unitHeight + offset, and target turns the offset back into the
 * nearest index. On release selected becomes that index and offset returns to zero, with no fling
 * or animation. Sizes and colors come from the NumberPicker styleable attributes.
 */
package com.brameria.model.widget.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brameria.ganli.R;

import java.util.ArrayList;

/**
 * A wheel of strings. Dragging scrolls it; on release it snaps to the nearest item and reports
 * endSelect(index, text).
 */
public class ScrollerNumberPicker extends View {

	private ArrayList<String> data = new ArrayList<String>();
	private int selected;
	/**
	 * Pixels dragged since the current touch went down; zero whenever no drag is in progress.
	 */
	private float offset;
	private float downY;
	private int normalColor, selectedColor, lineColor, itemNumber;
	private float normalSize, selectedSize, unitHeight;
	private boolean enable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener listener;

	public ScrollerNumberPicker(Context context) {
		this(context, null);
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalColor = a.getColor(R.styleable.NumberPicker_normalTextColor, Color.GRAY);
		normalSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * d);
		selectedColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, Color.BLACK);
		selectedSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * d);
		unitHeight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * d);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, Color.LTGRAY);
		enable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		this.data = data == null ? new ArrayList<String>() : data;
		// With empty data size − 1 is −1, so min gives −1 and max lifts it to 0; selected stays 0
		// even when there is nothing to show.
		selected = Math.max(0, Math.min(selected, this.data.size() - 1));
		offset = 0;
		invalidate();
	}

	public void setDefault(int index) {
		selected = Math.max(0, Math.min(index, data.size() - 1));
		offset = 0;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	/** Index the wheel would stop at for the current drag offset. */
	private int target() {
		// A downward drag shows earlier items: with unitHeight 40, a 90 px drag rounds 2.25 to 2,
		// so from index 10 the target is 8, clamped to the list bounds.
		return Math.max(0, Math.min(selected - Math.round(offset / unitHeight), data.size() - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel hands the event to the default View handling and never calls
		// the listener.
		if (!enable || data.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Measured from the down point, not added up across gestures, because each release
			// folds the offset into selected.
			offset = event.getY() - downY;
			if (listener != null) {
				int t = target();
				listener.selecting(t, data.get(t));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel commits the position just like a release, so the listener also hears
			// endSelect then.
			offset = event.getY() - downY;
			selected = target();
			offset = 0;
			invalidate();
			if (listener != null) {
				listener.endSelect(selected, data.get(selected));
			}
			break;
		}
		// Returning true keeps the MOVE and UP events for this gesture coming to this view.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (unitHeight * itemNumber), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			float y = cy + (i - selected) * unitHeight + offset;
			// Skips items more than one row beyond the top or bottom edge.
			if (y < -unitHeight || y > getHeight() + unitHeight) {
				continue;
			}
			// Whichever item lies within half a row of the center gets the selected color and
			// size, so the highlight moves during a drag.
			boolean center = Math.abs(y - cy) < unitHeight / 2;
			paint.setColor(center ? selectedColor : normalColor);
			paint.setTextSize(center ? selectedSize : normalSize);
			// Shifts the baseline by half of ascent plus descent so the text is centered on y
			// rather than sitting on it.
			canvas.drawText(data.get(i), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
		paint.setColor(lineColor);
		canvas.drawLine(0, cy - unitHeight / 2, getWidth(), cy - unitHeight / 2, paint);
		canvas.drawLine(0, cy + unitHeight / 2, getWidth(), cy + unitHeight / 2, paint);
	}

	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}
}
