// Stand-in for MPAndroidChart's PieChart (the library is not served by a registry): a plain view that
// holds its data and draws each entry as a slice of a circle, with the centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private ChartData data;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private int centerTextColor = 0xFF000000;
    private int holeColor = 0xFFFFFFFF;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final float[] offsets = new float[4];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ChartData data) {
        this.data = data;
    }

    public ChartData getData() {
        return data;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setEntryLabelColor(int color) {
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Neither the description nor the legend is drawn here, while MPAndroidChart draws both when
     * they are enabled.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - offsets[0] - offsets[2], getHeight() - offsets[1] - offsets[3]);
        // The pie sits at the top-left corner of the space inside the offsets, where
        // MPAndroidChart centres it.
        RectF box = new RectF(offsets[0], offsets[1], offsets[0] + size, offsets[1] + size);
        if (data != null && size > 0) {
            float total = 0;
            for (PieEntry entry : data.getDataSet().getEntries()) {
                total += Math.abs(entry.getValue());
            }
            float start = -90;
            int i = 0;
            for (PieEntry entry : data.getDataSet().getEntries()) {
                float sweep = total == 0 ? 0 : 360 * Math.abs(entry.getValue()) / total;
                paint.setColor(data.getDataSet().getColor(i++));
                canvas.drawArc(box, start, sweep, true, paint);
                start += sweep;
            }
            paint.setColor(holeColor);
            canvas.drawCircle(box.centerX(), box.centerY(), size / 4, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(32);
            canvas.drawText(centerText.toString(), box.centerX(), box.centerY(), paint);
        }
    }
}
