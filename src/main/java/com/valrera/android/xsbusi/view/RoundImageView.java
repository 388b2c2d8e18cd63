/*
 * Clips the image to a circle centred in the view and strokes a coloured ring along the same
 * circle on top. The ring width and colour come from the RoundImageView styleable attributes when
 * the view is built, defaulting to 8 and a fixed gold colour. onDraw rebuilds the circle path on
 * every draw from the measured size.
 */
package com.valrera.android.xsbusi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valrera.android.sdk.R;

public class RoundImageView extends AppCompatImageView {

    //圆形的PATH
    private final Path mPath = new Path();
    private final Paint paint = new Paint();
    private final PaintFlagsDrawFilter pdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int barColor;
    private final float barWidth;


    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        // Read as an integer, then kept as the float stroke width in pixels.
        barWidth = typedArray.getInt(R.styleable.RoundImageView_barWidth, 8);
        barColor = typedArray.getColor(R.styleable.RoundImageView_barColor, Color.parseColor("#F5C778"));
        typedArray.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mPath.reset();
        mPath.addCircle(width / 2, height / 2, height / 2, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image inside the circle, whose radius is half the
        // height. The later stroke is centred on the same clipped path, so only its inner half
        // shows.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        canvas.setDrawFilter(pdf);
        paint.setStrokeWidth(barWidth);
        paint.setColor(barColor);
        canvas.drawPath(mPath, paint);
    }

}
