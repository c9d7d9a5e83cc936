/*
 * Draws an indeterminate progress ring: a full circle in the background color, a shorter arc in
 * the foreground color that turns around it, and optional centered text below. Colors, ring size,
 * stroke width, rotation period, text and autoStart start from defaults, and XML attributes can
 * override them. A repeating ValueAnimator moves startAngle from 0 to 360 once per period and
 * invalidates the view, and onDraw reads startAngle and sweepAngle. The running flag stops
 * startAnimation from building a second animator. Attach, detach and visibility changes start or
 * cancel the animator, depending on autoStart.
 */
package com.brarovik.tptp.ui.views;

import kotlin.jvm.internal.Intrinsics;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brarovik.paywizard.demo.R;



public final class LoadingView extends View {
    public static final int NONE = 0;
    public ValueAnimator animator;
    /**
     * The square the arcs are drawn in; only onSizeChanged recomputes it.
     */
    public final RectF arcBounds;
    public boolean autoStart;
    public int loadingBackgroundColor;
    public int loadingColor;
    public final Paint backgroundPaint;
    public float size;
    public final Paint textPaint;
    /**
     * Duration in milliseconds of one full 360-degree turn, so a larger value spins slower.
     */
    public int animationSpeed;
    public float textSize;
    public int textColor;
    public String text;
    /**
     * Current rotation in degrees, from 0 up to 360, written by the animator's update listener.
     */
    public float startAngle;
    /**
     * Length in degrees of the moving foreground arc.
     */
    public float sweepAngle;
    /**
     * True while an animator started by startAnimation exists; every path that cancels the
     * animator also clears it.
     */
    public boolean running;
    public float strokeWidth;
    public final Paint foregroundPaint;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        this.loadingColor = Color.parseColor("#0055ff");
        this.loadingBackgroundColor = Color.parseColor("#E0E0E0");
        this.size = dpToPx(48, context);
        this.strokeWidth = dpToPx(4, context);
        this.animationSpeed = 1000;
        // scaledDensity makes this 14sp, so the text follows the user's font scale, unlike the
        // dp-based sizes.
        this.textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        this.textColor = Color.parseColor("#666666");
        this.autoStart = true;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives smooth arc edges and text.
        this.backgroundPaint = new Paint(1);
        this.foregroundPaint = new Paint(1);
        this.textPaint = new Paint(1);
        this.arcBounds = new RectF();
        this.sweepAngle = 90.0f;
        // attrs is null when the view is built in code, and then every default above is kept.
        if (attrs != null) {
            TypedArray typedArrayObtainStyledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
            Intrinsics.checkNotNullExpressionValue(typedArrayObtainStyledAttributes, "context.obtainStyledAttr…          0\n            )");
            this.loadingColor = typedArrayObtainStyledAttributes.getColor(2, this.loadingColor);
            this.loadingBackgroundColor = typedArrayObtainStyledAttributes.getColor(1, this.loadingBackgroundColor);
            this.size = typedArrayObtainStyledAttributes.getDimension(3, this.size);
            this.strokeWidth = typedArrayObtainStyledAttributes.getDimension(5, this.strokeWidth);
            this.animationSpeed = typedArrayObtainStyledAttributes.getInt(4, this.animationSpeed);
            // getString takes no default, so a layout without this attribute leaves text null and
            // no text is measured or drawn.
            this.text = typedArrayObtainStyledAttributes.getString(6);
            this.textSize = typedArrayObtainStyledAttributes.getDimension(8, this.textSize);
            this.textColor = typedArrayObtainStyledAttributes.getColor(7, this.textColor);
            this.autoStart = typedArrayObtainStyledAttributes.getBoolean(0, this.autoStart);
            typedArrayObtainStyledAttributes.recycle();
        }
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        this.backgroundPaint.setColor(this.loadingBackgroundColor);
        this.foregroundPaint.setStyle(Paint.Style.STROKE);
        this.foregroundPaint.setStrokeWidth(this.strokeWidth);
        this.foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        this.foregroundPaint.setColor(this.loadingColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // Layout previews never animate; onDraw shows a fixed 270-degree arc there instead.
        if (isInEditMode() || !this.autoStart) {
            return;
        }
        // Starting here and again in onAttachedToWindow is harmless, because the running guard in
        // startAnimation turns the second call into a no-op.
        startAnimation();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode() || !this.autoStart) {
            return;
        }
        startAnimation();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // The animator is dropped and running is cleared, so reattaching builds a fresh animator.
        this.animator = null;
        this.running = false;
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Horizontal center of the ring; padding is not taken into account here.
        float fWidth = getWidth() / 2.0f;
        float height;
        // With text, the ring center moves 10dp above the text's top half. Example: height 200px,
        // textSize 42px and density 3 give textTop 100 - 21 = 79 and a center at 79 - 30 = 49.
        if (this.text != null) {
            float textTop = (getHeight() / 2.0f) - (this.textSize / 2.0f);
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            height = textTop - dpToPx(10, context);
        } else {
            height = getHeight() / 2.0f;
        }
        // Radius of the arc measured to the middle of the stroke
        float radius = (this.size - this.strokeWidth) / 2.0f;
        // Example: size 144px and stroke 12px give radius 66, so the stroke's outer edge reaches
        // 72, exactly half of size.
        this.arcBounds.set(fWidth - radius, height - radius, fWidth + radius, height + radius);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired size is the ring diameter plus padding on each axis.
        float measuredWidth = this.size + getPaddingLeft() + getPaddingRight();
        float measuredHeight = this.size + getPaddingTop() + getPaddingBottom();
        if (this.text != null) {
            float f = this.textSize;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Text adds a 20dp gap plus one text height, matching the baseline position used in
            // onDraw.
            measuredHeight += dpToPx(20, context) + f;
        }
        // resolveSize keeps this wish under AT_MOST or UNSPECIFIED specs, but an EXACTLY spec
        // wins.
        setMeasuredDimension(View.resolveSize((int) measuredWidth, widthMeasureSpec), View.resolveSize((int) measuredHeight, heightMeasureSpec));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        RectF rectF = this.arcBounds;
        // The full background circle is drawn first, so the moving arc paints over its track.
        canvas.drawArc(rectF, 0.0f, 360.0f, false, this.backgroundPaint);
        if (isInEditMode()) {
            canvas.drawArc(rectF, 0.0f, 270.0f, false, this.foregroundPaint);
        } else {
            canvas.drawArc(rectF, this.startAngle, this.sweepAngle, false, this.foregroundPaint);
        }
        String str = this.text;
        if (str != null) {
            float fWidth = getWidth() / 2.0f;
            float f = rectF.bottom;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Text baseline is 20dp plus one text height under the ring's bottom edge.
            canvas.drawText(str, fWidth, f + dpToPx(20, context) + this.textSize, this.textPaint);
        }
    }

    @Override // android.view.View
    public final void onVisibilityChanged(View changedView, int visibility) {
        Intrinsics.checkNotNullParameter(changedView, "changedView");
        super.onVisibilityChanged(changedView, visibility);
        // Visibility 0 is View.VISIBLE. Any other value, or autoStart off, stops the animator, so
        // with autoStart off even a manually started spin stops on a visibility change.
        if (visibility != 0 || isInEditMode() || !this.autoStart) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            this.animator = null;
            this.running = false;
            return;
        }
        startAnimation();
    }

    public final void setAnimationSpeed(int speed) {
        this.animationSpeed = speed;
        // A running animator keeps the duration it was built with, so it is rebuilt. When stopped,
        // the new speed applies at the next start.
        if (this.running) {
            ValueAnimator valueAnimator = this.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
            }
            this.animator = null;
            this.running = false;
            startAnimation();
        }
    }

    public final void setLoadingBackgroundColor(int color) {
        this.loadingBackgroundColor = color;
        this.backgroundPaint.setColor(color);
        invalidate();
    }

    public final void setLoadingColor(int color) {
        this.loadingColor = color;
        this.foregroundPaint.setColor(color);
        invalidate();
    }

    public final void setLoadingText(String text) {
        this.text = text;
        // Text changes the measured height in onMeasure, so a new layout pass is requested.
        requestLayout();
        invalidate();
    }

    public static float dpToPx(int i, Context context) {
        // Example: 4dp at density 2.75 gives 11px.
        return i * context.getResources().getDisplayMetrics().density;
    }

    public final void startAnimation() {
        if (this.running) {
            return;
        }
        // One 0-to-360 sweep per animationSpeed milliseconds, at constant speed because of the
        // linear interpolator.
        ValueAnimator valueAnimatorOfFloat = ValueAnimator.ofFloat(0.0f, 360.0f);
        valueAnimatorOfFloat.setDuration(this.animationSpeed);
        valueAnimatorOfFloat.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE and repeat mode 1 is RESTART, so the jump from 360 back to
        // 0 lands on the same angle with no visible step.
        valueAnimatorOfFloat.setRepeatCount(-1);
        valueAnimatorOfFloat.setRepeatMode(1);
        valueAnimatorOfFloat.addUpdateListener(animation -> {
            this.startAngle = (Float) animation.getAnimatedValue();
            invalidate();
        });
        this.animator = valueAnimatorOfFloat;
        valueAnimatorOfFloat.start();
        this.running = true;
    }

    public final void setSweepAngle(float angle) {
        this.sweepAngle = angle;
        // Only a redraw is needed, because the sweep does not affect size or arcBounds.
        invalidate();
    }
}
