// Stand-in for DrawerArrowDrawable (AppCompat): draws three plain bars (a "menu" icon) in one colour.
package c.b.m.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws three equal bars scaled to the bounds' height; progress only triggers a redraw and never
 * changes the drawing, unlike AppCompat, which morphs the bars into an arrow.
 */
public class d_2 extends Drawable {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int size;
    /** 0 while the drawer is closed, 1 when it is open. */
    public float progress;

    public d_2(Context context, int color) {
        paint.setColor(color);
        size = Math.round(24 * context.getResources().getDisplayMetrics().density);
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float unit = bounds.height() / 24f;
        float left = bounds.left + 3 * unit;
        float right = bounds.right - 3 * unit;
        for (int i = 0; i < 3; i++) {
            float top = bounds.top + (6 + 5 * i) * unit;
            canvas.drawRect(left, top, right, top + 2 * unit, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
