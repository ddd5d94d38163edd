package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsanor.mazideo.model.ModelManager;

/**
 * Circular seek bar: a full ring running clockwise from the top, 0 there and max back at the top,
 * so a quarter of max sits at the right, half at the bottom and three quarters at the left. The
 * progress arc ends in a thumb; a touch anywhere on the view moves it to the finger's angle.
 */
public class SeekArc extends View {

    private OnSeekArcChangeListener onSeekArcChangeListener;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint thumbPaint;
    private RectF arcRect = new RectF();
    private float thumbRadius;
    /**
     * Starts at 100 until setMax changes it.
     */
    private int max = 100;
    private int progress;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);

        progressPaint = new Paint(trackPaint);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ModelManager.accentColor);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(ModelManager.accentColor);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Keeps the value within 0..max and reports it to the listener as not coming from the user.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener onSeekArcChangeListener) {
        this.onSeekArcChangeListener = onSeekArcChangeListener;
    }

    private void updateProgress(int progress, boolean fromUser) {
        // The listener is called even when the clamped value equals the old one.
        this.progress = Math.max(0, Math.min(max, progress));
        if (onSeekArcChangeListener != null) {
            onSeekArcChangeListener.onProgressChanged(this, this.progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Leaves room for the thumb so it is not cut off at the view's edge. Example: a 200x300
        // view with a 10 px thumb gives radius 90.
        float radius = Math.min(centerX, centerY) - thumbRadius;
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // With max at 0 no arc is drawn, rather than dividing by zero. Example: progress 25 of 100
        // sweeps 90 degrees.
        float sweep = max > 0 ? 360f * progress / max : 0;

        canvas.drawOval(arcRect, trackPaint);
        // Angles of drawArc start at 3 o'clock, so -90 is the top.
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        // The thumb sits at the arc's end. A sweep of 90 gives angle 0, which is straight right of
        // the centre.
        double thumbAngle = Math.toRadians(sweep - 90);
        canvas.drawCircle(centerX + radius * (float) Math.cos(thumbAngle),
                centerY + radius * (float) Math.sin(thumbAngle), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStartTrackingTouch(this);
                }
                // The wrap guard is off for a touch down, so a tap may jump to any angle.
                seekTo(event, false);
                break;
            case MotionEvent.ACTION_MOVE:
                seekTo(event, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private void seekTo(MotionEvent event, boolean dragging) {
        // Degrees clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        // Example: 270 degrees with max 100 gives 75.
        int value = (int) Math.round(angle / 360 * max);
        // A drag across the top stops at the end it came from instead of jumping to the other.
        if (dragging && progress > max * 3 / 4 && value < max / 4) {
            value = max;
        } else if (dragging && progress < max / 4 && value > max * 3 / 4) {
            value = 0;
        }
        updateProgress(value, true);
    }

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
