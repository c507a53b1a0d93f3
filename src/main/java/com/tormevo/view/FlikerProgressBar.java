/*
 * A TextView that works as a download button. onDraw draws a pill-shaped outline plus a
 * translucent fill whose width matches progress, then the label on top. Four flags and progress
 * hold the state. Every mutator ends in refresh, which picks the label in fixed priority
 * (finished, paused, downloading, otherwise update or download) and requests a redraw.
 */
package com.tormevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带进度的下载按钮：边框、进度填充和状态文字
 * 下载 -> NN% -> 暂停/继续 -> 打开；有新版本时显示 更新
 */
public class FlikerProgressBar extends TextView {
    /**
     * Fully opaque colour (alpha 0xFF) for the outline and the label text.
     */
    private static final int COLOR = 0xFF2D8CF0;
    /**
     * Same RGB as COLOR with alpha 0x55, about one third opacity, so the progress fill is
     * translucent.
     */
    private static final int PROGRESS_COLOR = 0x552D8CF0;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();
    private int progress;
    private boolean isStart, isStop, isFinish, isUpdate;

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(COLOR);
        // Stroke width of 1 dp expressed in pixels.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        refresh();
    }

    /** 下载进度 0..100，到100即完成 */
    public void setProgress(int progress) {
        // Values above 100 are clamped, so setProgress(150) stores 100; the check below uses the
        // raw argument and finishes on any value of 100 or more.
        this.progress = Math.min(progress, 100);
        if (progress >= 100) {
            finishLoad();
        } else {
            refresh();
        }
    }

    /** 开始下载 */
    public void downloading() {
        isStart = true;
        isStop = false;
        isFinish = false;
        // Restarting clears any previous fill, so the bar begins empty.
        progress = 0;
        refresh();
    }

    /** 暂停/继续 */
    public void toggle() {
        // Flips the pause flag without checking isStart; while paused the label shows "暂停" but the
        // fill keeps its last width.
        isStop = !isStop;
        refresh();
    }

    /** 下载完成（或已安装） */
    public void finishLoad() {
        isFinish = true;
        // Clearing isStop makes "打开" win even if the bar was paused, and progress 100 gives a full
        // fill when isStart is set.
        isStop = false;
        progress = 100;
        refresh();
    }

    public boolean isStart() {
        return isStart;
    }

    /** false 时回到未下载状态 */
    public void setStart(boolean start) {
        // Passing false resets every flag and progress, returning the label to "下载" or "更新".
        isStart = start;
        if (!start) {
            isStop = false;
            isFinish = false;
            isUpdate = false;
            progress = 0;
        }
        refresh();
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /** "1" 有新版本 */
    public void setIs_update(String is_update) {
        // Any value other than "1", including null, clears the update flag.
        isUpdate = "1".equals(is_update);
        refresh();
    }

    private void refresh() {
        // Order matters: a finished download shows "打开" even when isStop or isStart is still set.
        if (isFinish) {
            setText("打开");
        } else if (isStop) {
            setText("暂停");
        } else if (isStart) {
            setText(progress + "%");
        } else {
            setText(isUpdate ? "更新" : "下载");
        }
        // invalidate is needed because the fill width depends on progress, which setText alone
        // does not redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting the rectangle by half the stroke keeps the outline inside the view bounds so
        // its edges are not clipped.
        float half = mPaint.getStrokeWidth() / 2;
        // A corner radius of half the height gives fully rounded ends.
        float r = getHeight() / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        if (isStart && progress > 0) {
            canvas.save();
            // Clips to the progress fraction of the width: a 200px-wide bar at 30% clips to 60px,
            // so the rounded fill shows only its left part.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(PROGRESS_COLOR);
            canvas.drawRoundRect(mRect, r, r, mPaint);
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(COLOR);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The label is drawn last, over the fill and outline.
        super.onDraw(canvas);
    }
}
