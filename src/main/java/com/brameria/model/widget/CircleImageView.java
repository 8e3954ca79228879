/*
 * Draws the view's drawable as a center-cropped circle with an optional ring around it. The
 * constructor reads width, color and overlay of the ring from the CircleImageView styleable
 * attributes. onDraw turns the drawable into a bitmap through toBitmap, scales it with a shader
 * matrix so it covers the inner circle, then strokes the ring. Nothing is drawn while the view has
 * zero width or height or no drawable.
 */
package com.brameria.model.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brameria.ganli.R;

/**
 * Round image (center-cropped into a circle) with an optional ring border.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;
	private boolean borderOverlay;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int w = getWidth(), h = getHeight();
		if (bitmap == null || w == 0 || h == 0) {
			return;
		}
		float cx = w / 2f, cy = h / 2f;
		float outer = Math.min(w, h) / 2f;
		// With overlay the picture fills the whole circle and the ring covers its edge; otherwise
		// it shrinks by the border, e.g. a 100×100 view with a 4 px border gives outer 50 and
		// inner 46.
		float inner = borderOverlay ? outer : outer - borderWidth;
		// Center-crop the bitmap so it covers the circle.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		// Centers the scaled bitmap: in that 100×100 view a 200×100 bitmap scales by max(0.46,
		// 0.92) = 0.92 to 184×92 and moves to (−42, 4), so its middle lies under the circle.
		m.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(m);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centered on its path, so radius outer minus half the width keeps the
			// whole ring inside the view.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap toBitmap(Drawable d) {
		if (d == null) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// A drawable with no intrinsic size reports −1; clamping to 1 keeps createBitmap from
		// getting a zero or negative size.
		int bw = Math.max(d.getIntrinsicWidth(), 1), bh = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, bw, bh);
		d.draw(c);
		return b;
	}
}
