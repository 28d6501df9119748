/*
 * Custom View that draws a progress ring and its percentage from max and progress. The setters
 * clamp the value and schedule a redraw, and onDraw derives every size from the smaller side of
 * the view.
 */
package com.cyvator.bluebook.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Score ring: a grey ring, the progress arc from the top clockwise, and the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Clamped into 0..max, so setProgress(120) with a max of 100 stores 100 and
        // setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // Sizes scale with the view: at 240 px the stroke is 20, the radius 100 (so the ring's
        // outer edge sits at 110) and the text 48 px.
        float stroke = size / 12;
        float radius = size / 2 - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.parseColor("#0FAFFE"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees, which is the top, and sweeps clockwise; a progress of 60 with a
        // max of 100 sweeps 216 degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // An integer percentage, truncated, so 2 of 3 shows 66%. Moving the baseline by half of
        // ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress * 100 / max + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
    }
}
