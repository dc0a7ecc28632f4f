/*
 * Draws a semicircular gauge: a black stroked arc across the top half of the view, with a colored
 * arc over it whose length follows a progress value clamped to 0..1. onSizeChanged computes the
 * arc bounds and builds the angle-based color gradient. onDraw paints both arcs from that state,
 * and the setters store new values and request a redraw. The stroke width comes from the
 * borderWidth attribute and defaults to 15 px.
 */
package vp.mocca.app.gui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import vp.mocca.app.R;

public class ProgressHalfCircle extends View
{
    /**
     * Clamping bounds used by setProgress; these ints are compared against the float argument.
     */
    private static final int MAX_PROGRESS         = 1;
    private static final int MIN_PROGRESS         = 0;
    private              int borderWidth;
    private              float progress = 0.0f;

    private              Paint backgroundPaint;
    private              Paint progressPaint;
    private              RectF circleBounds;

    public ProgressHalfCircle(Context context)
    {
        super(context);
        init(null);
    }

    public ProgressHalfCircle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(Color.BLACK);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressHalfCircle, 0, 0);

        // Without the attribute the width defaults to 15 px. The paints are created first because
        // setBorderWidth sets the stroke on both, and the typed array is recycled even if that
        // call fails.
        try{ setBorderWidth(ta.getDimensionPixelSize(R.styleable.ProgressHalfCircle_borderWidth, 15)); }
        finally{ ta.recycle(); }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the oval by half the stroke, so the stroke, which is centered on the path, stays
        // inside the view. With a 15 px border on a 200x200 view, the bounds run from 7.5 to
        // 192.5.
        float circleLeft   = borderWidth / 2.0f;
        float circleTop    = circleLeft;
        float circleRight  = w - circleLeft;
        float circleBottom = h - circleLeft;
        circleBounds = new RectF(circleLeft, circleTop, circleRight, circleBottom);

        int[]   circleColors = new int[]{Color.RED, Color.GREEN, Color.YELLOW, 0xffffa500, Color.RED};
        float[] stops        = new float[]{0.0f, 0.5f, 0.63f, 0.83f, 1.0f};
        // The sweep gradient maps angle to color, starting at 3 o'clock and going clockwise, so
        // the drawn top half spans stops 0.5 to 1.0: green at the left end, yellow at 0.63, the
        // fixed ARGB color at 0.83 and red at the right end.
        SweepGradient sweepGradient = new SweepGradient(w / 2.0f, h / 2.0f, circleColors, stops);
        progressPaint.setShader(sweepGradient);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
            /* Draw background */
        canvas.drawArc(circleBounds, -180, 180, false, backgroundPaint);

            /* Draw progress */
        float sweepAngle = progress * 180;
        // Both arcs start at -180 degrees, the left end, and sweep clockwise over the top. A
        // progress of 0.5 gives 90 degrees, ending at the top center.
        canvas.drawArc(circleBounds, -180, sweepAngle, false, progressPaint);
    }

    /**
     * Clamps the value first, so 1.4 becomes 1.0 and -0.2 becomes 0.0, then requests a redraw.
     */
    public void setProgress(float progress)
    {
            /* Ensure the progress is within bounds */
        if(progress < MIN_PROGRESS)
        {
            this.progress = 0.0f;
        }
        else if(progress > MAX_PROGRESS)
        {
            this.progress = 1.0f;
        }
        else
        {
            this.progress = progress;
        }
        invalidate();
    }

    public void setBorderWidth(int borderWidth)
    {
        // Applies the width to both strokes at once and keeps it for the next bounds computation
        // in onSizeChanged.
        this.borderWidth = borderWidth;
        backgroundPaint.setStrokeWidth(borderWidth);
        progressPaint.setStrokeWidth(borderWidth);
        invalidate();
    }
}
