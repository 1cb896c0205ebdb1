// Stand-in for AVLoadingIndicatorView (the library is not served here): bars that rise and fall while the view
// shows (show/hide).
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int BARS = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Whatever indicator or color the layout names, this stub always draws the same bars in a
     * fixed color; the library takes its animation and color from those attributes.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF607D8B);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (BARS * 2f - 1);
        double time = SystemClock.uptimeMillis() / 200.0;
        for (int i = 0; i < BARS; i++) {
            float height = getHeight() * (0.3f + 0.7f * (float) Math.abs(Math.sin(time + i * 1.3)));
            canvas.drawRect(i * 2 * width, getHeight() - height, i * 2 * width + width, getHeight(), paint);
        }
        if (isShown()) postInvalidateOnAnimation();
    }
}
