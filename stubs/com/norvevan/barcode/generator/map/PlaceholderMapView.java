// Stand-in for a map view (a real map needs a tile service and a key): a plain surface labelled
// "Map placeholder" that turns a tap into a latitude/longitude by a linear projection of the view
// onto -180..180 (left to right) and 90..-90 (top to bottom).
package com.norvevan.barcode.generator.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PlaceholderMapView extends View {
    public interface OnPointPickedListener {
        void onPointPicked(double latitude, double longitude);
    }

    private static final String LABEL = "Map placeholder";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPointPickedListener listener;

    public PlaceholderMapView(Context context) {
        this(context, null);
    }

    public PlaceholderMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xB3, 0xD9, 0xF2));
        textPaint.setColor(Color.rgb(0x1A, 0x23, 0x7E));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        setClickable(true);
    }

    public void setOnPointPickedListener(OnPointPickedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(LABEL, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null
                && getWidth() > 0 && getHeight() > 0) {
            double longitude = -180 + 360 * clamp(event.getX() / getWidth());
            double latitude = 90 - 180 * clamp(event.getY() / getHeight());
            listener.onPointPicked(latitude, longitude);
        }
        return super.onTouchEvent(event);
    }

    private static double clamp(double fraction) {
        return Math.max(0, Math.min(1, fraction));
    }
}
