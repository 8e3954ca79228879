// Stand-in for MPAndroidChart 2.x LineChart: a plain View keeping data, axes, listeners and viewport; draws bare lines
// and circles (stubs/, not the real library).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * The viewport spans min(xValCount - 1, visible x range maximum) x units from its left edge, and
 * fills the view (no axis offsets). Touch: a drag pans when zoomed in and drag is enabled, else
 * highlights per drag; a tap highlights the entry at the tapped x index (tapping it again clears),
 * as BarLineChartTouchListener does.
 */
public class LineChart extends View {
	private LineData mData;
	private final XAxis mXAxis = new XAxis();
	private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
	private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
	private final Legend mLegend = new Legend();
	private OnChartValueSelectedListener mSelectionListener;
	private OnChartGestureListener mGestureListener;
	private boolean mTouchEnabled = true, mDragEnabled = true;
	private boolean mHighlightPerTap = true, mHighlightPerDrag = true;
	private float mVisibleXRangeMax = Float.MAX_VALUE;
	private float mViewLeft;
	private Highlight mLastHighlighted;
	private ChartGesture mLastGesture = ChartGesture.NONE;
	private boolean mMoved;
	private float mTouchStartX, mTouchStartY, mStartLeft;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setData(LineData data) {
		if (data == null) return;
		mData = data;
		notifyDataSetChanged();
	}

	public LineData getData() { return mData; }

	/** Recomputes the y axis ranges that are not custom from the data. */
	public void notifyDataSetChanged() {
		calcAxisRange(mAxisLeft);
		calcAxisRange(mAxisRight);
	}

	/** Removes all data sets (x labels stay) and redraws. */
	public void clearValues() {
		if (mData != null) mData.clearValues();
		invalidate();
	}

	private void calcAxisRange(YAxis axis) {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		if (mData != null) {
			for (LineDataSet set : mData.getDataSets()) {
				if (set.getAxisDependency() != axis.getAxisDependency() || set.getEntryCount() == 0) continue;
				min = Math.min(min, set.getYMin());
				max = Math.max(max, set.getYMax());
			}
		}
		if (min > max) { min = 0f; max = 0f; }
		if (!axis.isAxisMinCustom()) axis.mAxisMinimum = min;
		if (!axis.isAxisMaxCustom()) axis.mAxisMaximum = max;
	}

	public XAxis getXAxis() { return mXAxis; }
	public YAxis getAxisLeft() { return mAxisLeft; }
	public YAxis getAxisRight() { return mAxisRight; }
	private YAxis getAxis(YAxis.AxisDependency axis) { return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
	public Legend getLegend() { return mLegend; }

	/** Not drawn (no description, no-data text, borders, grid background, pinch zoom). */
	public void setDescription(String desc) {}
	public void setNoDataText(String text) {}
	public void setDrawBorders(boolean enabled) {}
	public void setDrawGridBackground(boolean enabled) {}
	public void setGridBackgroundColor(int color) {}
	public void setScaleEnabled(boolean enabled) {}
	public void setScaleXEnabled(boolean enabled) {}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
	public void setOnChartGestureListener(OnChartGestureListener l) { mGestureListener = l; }
	public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
	public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
	public void setHighlightPerTapEnabled(boolean enabled) { mHighlightPerTap = enabled; }
	public void setHighlightPerDragEnabled(boolean enabled) { mHighlightPerDrag = enabled; }
	public void setVisibleXRangeMaximum(float maxXRange) { mVisibleXRangeMax = maxXRange; }

	/** Moves the left edge of the viewport to the given x index. */
	public void moveViewToX(float xIndex) {
		mViewLeft = xIndex;
		invalidate();
	}

	private float axisRange() {
		return mData == null ? 0f : Math.max(mData.getXValCount() - 1, 0);
	}

	private float span() {
		return Math.min(axisRange(), mVisibleXRangeMax);
	}

	private float left() {
		return Math.max(0f, Math.min(mViewLeft, axisRange() - span()));
	}

	public int getLowestVisibleXIndex() {
		float x = left();
		return x <= 0 ? 0 : (int) (x + 1f);
	}

	public int getHighestVisibleXIndex() {
		float x = left() + span();
		int count = mData == null ? 0 : mData.getXValCount();
		return x >= count ? count - 1 : (int) x;
	}

	/** Selects the entry of high (nothing when null) and tells the selection listener. */
	private void highlightTouch(Highlight high) {
		Entry e = null;
		if (high != null) {
			e = mData.getEntryForHighlight(high);
			if (e == null || e.getXIndex() != high.getXIndex()) high = null;
		}
		if (mSelectionListener != null) {
			if (high == null) mSelectionListener.onNothingSelected();
			else mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
		}
		invalidate();
	}

	/** The highlight for the entry at the touched x index that is closest to y, or null. */
	private Highlight getHighlightByTouchPoint(float x, float y) {
		if (mData == null || getWidth() == 0) return null;
		int xIndex = Math.round(left() + x / getWidth() * span());
		int best = -1;
		float bestDist = Float.MAX_VALUE;
		for (int i = 0; i < mData.getDataSetCount(); i++) {
			LineDataSet set = mData.getDataSetByIndex(i);
			Entry e = set.getEntryForXIndex(xIndex);
			if (!set.isHighlightEnabled() || e == null || e.getXIndex() != xIndex) continue;
			float dist = Math.abs(pixelY(e.getVal(), getAxis(set.getAxisDependency())) - y);
			if (dist < bestDist) { bestDist = dist; best = i; }
		}
		return best < 0 ? null : new Highlight(xIndex, best);
	}

	private float pixelY(float val, YAxis axis) {
		float range = axis.mAxisMaximum - axis.mAxisMinimum;
		return getHeight() - (range == 0 ? 0.5f : (val - axis.mAxisMinimum) / range) * getHeight();
	}

	private void performHighlight(Highlight h) {
		if (h == null || h.equalTo(mLastHighlighted)) {
			mLastHighlighted = null;
			highlightTouch(null);
		} else {
			mLastHighlighted = h;
			highlightTouch(h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mData == null || !mTouchEnabled) return false;
		OnChartGestureListener l = mGestureListener;
		// Only down, move and up are handled; unlike MPAndroidChart, there is no pinch zoom,
		// double-tap zoom, long press or fling, so onChartScale, onChartDoubleTapped,
		// onChartLongPressed and onChartFling are never called here.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMoved = false;
			mTouchStartX = ev.getX();
			mTouchStartY = ev.getY();
			mStartLeft = left();
			if (l != null) l.onChartGestureStart(ev, mLastGesture);
			break;
		case MotionEvent.ACTION_MOVE:
			float dX = ev.getX() - mTouchStartX, dY = ev.getY() - mTouchStartY;
			if (!mMoved && Math.hypot(dX, dY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) break;
			mMoved = true;
			if (mDragEnabled && span() < axisRange()) {
				mLastGesture = ChartGesture.DRAG;
				if (l != null) l.onChartTranslate(ev, dX, dY);
				mViewLeft = mStartLeft - (getWidth() == 0 ? 0 : dX / getWidth() * span());
				invalidate();
			} else if (mHighlightPerDrag) {
				Highlight h = getHighlightByTouchPoint(ev.getX(), ev.getY());
				if (h != null && !h.equalTo(mLastHighlighted)) {
					mLastHighlighted = h;
					highlightTouch(h);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				mLastGesture = ChartGesture.SINGLE_TAP;
				if (l != null) l.onChartSingleTapped(ev);
				if (mHighlightPerTap) performHighlight(getHighlightByTouchPoint(ev.getX(), ev.getY()));
			}
			if (l != null) l.onChartGestureEnd(ev, mLastGesture);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the lines and circles of the data sets are drawn; unlike MPAndroidChart, axis
		// lines, labels, grid lines, limit lines, the legend and the highlight indicator are not
		// drawn, even where their settings are kept.
		if (mData == null || getWidth() == 0 || span() <= 0) return;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (LineDataSet set : mData.getDataSets()) {
			YAxis axis = getAxis(set.getAxisDependency());
			paint.setStrokeWidth(set.getLineWidth());
			float px = 0, py = 0;
			for (int j = 0; j < set.getEntryCount(); j++) {
				Entry e = set.getYVals().get(j);
				float x = (e.getXIndex() - left()) / span() * getWidth(), y = pixelY(e.getVal(), axis);
				if (j > 0) {
					paint.setColor(set.getColors().size() > 1 ? set.getColor(j - 1) : set.getColor());
					canvas.drawLine(px, py, x, y, paint);
				}
				paint.setColor(set.getCircleColor(j));
				canvas.drawCircle(x, y, set.getCircleSize(), paint);
				px = x;
				py = y;
			}
		}
	}
}
