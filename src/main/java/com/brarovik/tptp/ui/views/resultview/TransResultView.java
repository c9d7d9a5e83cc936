/*
 * Draws a result indicator: a circular outline arc of sweepAngle degrees, with a check mark inside
 * for SUCCESS or a cross for any other state. setState picks the shape and gives both paints the
 * state's color resource. sweepAngle, leftProgress and rightProgress set how much of the arc and
 * of each of the two strokes appears when onDraw runs. All geometry is recomputed on every draw
 * from the view's current width and height.
 */
package com.brarovik.tptp.ui.views.resultview;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import resultstate.ResultState;

public class TransResultView extends View {
    /**
     * Starts as UNKNOWN, so until setState is called a cross is drawn in UNKNOWN's color.
     */
    public ResultState state = ResultState.UNKNOWN;

    // 弧线进度
    public int sweepAngle;

    // 矩形包围框
    public final RectF arcBounds = new RectF();

    // 画笔
    public final Paint strokePaint;

    public final Paint checkPaint; // 绘制对勾或叉号


    /**
     * Only the field and the paint colors change here; no redraw is requested.
     */
    public void setState(ResultState state){
        this.state = state;
        strokePaint.setColor(getContext().getResources().getColor(state.getColorRes()));
        checkPaint.setColor(getContext().getResources().getColor(state.getColorRes()));
    }

    /**
     * Fractions of each stroke's full length: 0 draws a zero-length line and 1 draws the whole
     * stroke.
     */
    public Float leftProgress = 0f;
    public Float rightProgress = 0f;
    public ValueAnimator sweepAnimator; // 进度条动画
    public ValueAnimator leftAnimator;  // 左侧直线动画
    public ValueAnimator rightAnimator; // 右侧直线动画
    public final AnimatorSet animatorSet = new AnimatorSet(); // 组合动画


    // 居中中心点
    private float getCenterX(){
        // getWidth() / 2 is integer division before widening to float, so a 201 px width gives a
        // center of 100.0.
        return getWidth() / 2;
    }
    private float getCenterY(){
        return getHeight() /2 ;
    }

    private float getRadius(){
        // Integer math on the shorter side leaves a 20 px margin: a 200x300 view gives 100 - 20 =
        // 80. Sides under 40 px give a negative radius.
        return Math.min(getWidth(), getHeight()) / 2 - 20; // 减去边距
    }


    public TransResultView(Context context, AttributeSet attrs){
        super(context, attrs, 0);

        // 初始化画笔
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(3f);
        strokePaint.setColor(context.getResources().getColor(state.getColorRes()));
        strokePaint.setStyle(Paint.Style.STROKE);


        // 初始化对勾画笔
        checkPaint = new Paint();
        checkPaint.setAntiAlias(true);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setStrokeWidth(3f);
        checkPaint.setColor(context.getResources().getColor(state.getColorRes()));
        checkPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * 重绘
     */
    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);

        // 计算居中圆形区域
        arcBounds.left = getCenterX() - getRadius();
        // In the 200x300 example (center 100,150, radius 80) the bounds are left 20, top 70, right
        // 180, bottom 230. The arc starts at 0 degrees (3 o'clock) and runs sweepAngle degrees
        // clockwise without lines to the center.
        arcBounds.top = getCenterY() - getRadius();
        arcBounds.right = getCenterX() + getRadius();
        arcBounds.bottom  = getCenterY() + getRadius();

        // 绘制圆形轮廓
        canvas.drawArc(arcBounds, 0, sweepAngle, false, strokePaint);

        // 自定义手绘对勾
        if (state == ResultState.SUCCESS){
            // At full progress the first stroke ends at (cx - r/4, cy + r/2), the point where the
            // second stroke starts, so the two meet at the bottom of the check. With r = 80 and
            // center (100,150), the first goes from (40,150) to (80,190) and the second rises to
            // (160,110).
            canvas.drawLine(
                    getCenterX() - 3 * getRadius() / 4,  // 起点X
                    getCenterY(),                      // 起点Y
                    getCenterX() - 3 * getRadius() / 4 + leftProgress * (getRadius() / 2),    // 终点X
                    getCenterY() + leftProgress * (getRadius() / 2),                // 终点Y
                    checkPaint);
            canvas.drawLine(
                    getCenterX() - 1 * getRadius() / 4,  // 起点X
                    getCenterY() + getRadius() / 2,                      // 起点Y
                    getCenterX() - 1 * getRadius() / 4 + rightProgress * (getRadius()),    // 终点X
                    getCenterY() + getRadius() / 2 - rightProgress * (getRadius()),                // 终点Y
                    checkPaint);
        }else {
            // x 形状绘制的逻辑
            canvas.drawLine(
                    getCenterX() - getRadius() / 2,  // 起点X
                    getCenterY() - getRadius() / 2,                      // 起点Y
                    getCenterX() - getRadius() / 2 + leftProgress * getRadius(),    // 终点X
                    getCenterY() - getRadius() / 2 + leftProgress * getRadius(),                // 终点Y
                    checkPaint);
            // With the previous line this forms an X inside a square of side r centered on the
            // view. One diagonal runs from top-left to bottom-right and this one from top-right to
            // bottom-left, each growing with its own progress value.
            canvas.drawLine(
                    getCenterX() + getRadius() / 2,  // 起点X
                    getCenterY() - getRadius() / 2,                      // 起点Y
                    getCenterX() + getRadius() / 2 - rightProgress * getRadius(),    // 终点X
                    getCenterY() - getRadius() / 2 + rightProgress * getRadius(),                // 终点Y
                    checkPaint);
        }
    }
}
