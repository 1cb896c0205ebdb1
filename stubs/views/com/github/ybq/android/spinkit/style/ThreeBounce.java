// Stand-in for SpinKit's ThreeBounce (the library is not served here): an indeterminate drawable of three dots
// that grow and shrink in turn while a ProgressBar runs it.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

public class ThreeBounce extends Drawable implements Animatable {
    private static final long CYCLE_MS = 1400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startedAt = -1;

    public ThreeBounce() {
        paint.setColor(Color.GRAY);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width() / 6f, bounds.height() / 2f);
        long elapsed = isRunning() ? SystemClock.uptimeMillis() - startedAt : 0;
        for (int i = 0; i < 3; i++) {
            // Each dot runs a third of a cycle behind the one before: 0 -> full size -> 0.
            float phase = ((elapsed + CYCLE_MS - i * CYCLE_MS / 3) % CYCLE_MS) / (float) CYCLE_MS;
            float scale = isRunning() ? 1 - Math.abs(2 * phase - 1) : 1;
            canvas.drawCircle(bounds.exactCenterX() + (i - 1) * 2 * radius, bounds.exactCenterY(), radius * scale, paint);
        }
        if (isRunning()) invalidateSelf();
    }

    @Override
    public void start() {
        if (!isRunning()) startedAt = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        startedAt = -1;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return startedAt >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
