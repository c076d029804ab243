/*
 * Stand-in for the wave progress view library (not served): fills the given percent of its
 * height from the bottom and draws the centre title in its middle. The title is also its
 * content description, as a reader of the screen hears it.
 */
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progressValue;
    private String centerTitle = "";

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(225, 245, 254));
        wavePaint.setColor(Color.rgb(3, 169, 244));
        titlePaint.setColor(Color.rgb(33, 33, 33));
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
        invalidate();
    }

    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle;
        setContentDescription(centerTitle);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getHeight() * (100 - progressValue) / 100f;
        canvas.drawRect(0, top, getWidth(), getHeight(), wavePaint);
        canvas.drawText(centerTitle, getWidth() / 2f, (getHeight() - titlePaint.ascent() - titlePaint.descent()) / 2f, titlePaint);
    }
}
