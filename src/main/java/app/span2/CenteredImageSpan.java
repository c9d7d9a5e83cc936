/*
 * ImageSpan that can draw its drawable vertically centred on the text line when built with the
 * custom alignment -100, and that re-tints the drawable from a theme attribute each time the QMUI
 * skin manager calls handle. Its width comes from the drawable bounds, the ImageSpan default, or a
 * multiple of the width of the glyph 子. The result is stored in measuredWidth.
 */
package app.span2;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import com.qmuiteam.qmui.skin.IQMUISkinHandlerSpan;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDrawableHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;

/**
 * 支持主题颜色
 * 居中对齐
 */
public class CenteredImageSpan extends ImageSpan implements IQMUISkinHandlerSpan {

    /**
     * When true, getSize uses the drawable's right bound as the width instead of ImageSpan's own
     * measurement.
     */
    public boolean useDrawableWidth = false;

    public final Drawable spanDrawable;
    /**
     * 0 means no tint, so handle leaves the drawable unchanged.
     */
    public int tintAttrRes;

    /**
     * 设置span宽度。大于0时使用，单位为“子”字宽度，可以为小数。
     */
    public float scale = -1;
    /** 缓存测量宽度 */
    public int measuredWidth = 0;

    public CenteredImageSpan(Drawable drawable) {
        // -100：自定义的居中对齐标记
        super(drawable.mutate(), -100);
        // The constructor passes drawable.mutate(), so tinting in handle changes only this span's
        // drawable state and not other users of the same resource.
        spanDrawable = getDrawable();

        // Resets the -1 default to 0, which still fails the scale > 0 test in getSize until a
        // caller sets a positive value.
        scale = 0;
    }

    @Override
    public void handle(View view, QMUISkinManager manager, int skinIndex, Resources.Theme theme) {
        if (tintAttrRes != 0) {
            QMUIDrawableHelper.setDrawableTintColor(spanDrawable,
                    QMUIResHelper.getAttrColor(theme, tintAttrRes));
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom,
                     Paint paint) {
        if (mVerticalAlignment == -100) {
            Drawable drawable = spanDrawable;
            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the bounds height inside the font's top-to-bottom box. For example, with
            // y=100, top=-30, bottom=8 and a 20px drawable: 70 + (38-20)/2 = 79, so the drawable
            // spans 79 to 99 around the box centre at 89.
            int transY = (y + fm.top) + ((fm.bottom - fm.top) - (drawable.getBounds()
                    .bottom - drawable.getBounds().top)) / 2;

            canvas.translate(x, transY);
            drawable.draw(canvas);

            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        if (useDrawableWidth) {
            measuredWidth = getDrawable().getBounds().right;
        } else {
            measuredWidth = super.getSize(paint, text, start, end, fm);
        }
        // This overrides either earlier branch, but that branch still ran, so super.getSize may
        // already have adjusted fm. For example, if 子 measures 40px and scale is 1.5, the width is
        // 60.
        if (scale > 0) {
            float cell = paint.measureText("子");
            measuredWidth = (int) (cell * scale);
        }
        return measuredWidth;
    }

}
