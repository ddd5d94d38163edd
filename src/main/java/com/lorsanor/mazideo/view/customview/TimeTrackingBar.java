/*
 * Draws a horizontal seek bar: a played segment up to the thumb, a buffered segment from the
 * start, and a remaining segment after the thumb. Position is kept on an internal min..max scale
 * (0..1000), not in time, and converted through duration in both directions, so setDuration should
 * come before setProgress and before drags are reported. onDraw recomputes centerY,
 * horizontalPadding and thumb size on each pass, and onTouchEvent relies on those values, so
 * touches only line up after a first draw. While the user drags, setProgress is ignored and a
 * bubble with the formatted time is drawn above the thumb.
 */
package com.lorsanor.mazideo.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.StyleAttrs;
import com.lorsanor.mazideo.utils.DisplayUtils;
import com.lorsanor.mazideo.utils.TimeUtils;

@SuppressLint("DrawAllocation")
public class TimeTrackingBar extends View {

  private final float defaultTextSize = 14;
  private final int initialOffset = 0;
  private OnValueChangedListener onValueChangedListener;
  private Paint thumbPaint;
  private Paint shadowPaint;
  private Paint progressPaint;
  private Paint secondaryPaint;
  private Paint bufferedPaint;
  private Paint textPaint;
  private Paint bubblePaint;
  private int thumbColor;
  private int progressColor;
  private int secondaryColor;
  private int bufferedColor;
  private int duration;
  private int value;
  private int min;
  private int max;
  private int buffered;
  private int strokeWidth;
  private boolean dragging;
  private int bubbleOffset = 150;
  private int horizontalPadding;
  private int centerY;
  private int thumbSize;
  private int thumbRadius;
  private float pixelsPerUnit;

  public TimeTrackingBar(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public TimeTrackingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public TimeTrackingBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  public OnValueChangedListener getOnValueChangedListener() {
    return onValueChangedListener;
  }

  public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
    this.onValueChangedListener = onValueChangedListener;
  }

  private void readAttributes(Context context, AttributeSet attributeSet) {
    // Colors are read by position 0 to 3 in the styleable array, each falling back to its default
    // when the attribute is absent.
    TypedArray array = context.obtainStyledAttributes(attributeSet, StyleAttrs.Styleable.TimeTrackingBar);
    try {
      thumbColor = array.getColor(0, Color.BLUE);
      progressColor = array.getColor(1, Color.RED);
      secondaryColor = array.getColor(2, Color.GRAY);
      bufferedColor = array.getColor(3, Color.WHITE);
    } catch (Exception e) {
      // keep whatever colors were read so far
    }
    array.recycle();

    value = 0;
    min = 0;
    // value and buffered both live on this 0..1000 scale, so pixel and time conversions divide by
    // max - min.
    max = 1000;
    buffered = 0;

    strokeWidth = 5;
    dragging = false;

    thumbPaint = new Paint();
    thumbPaint.setColor(thumbColor);
    thumbPaint.setAntiAlias(true);
    thumbPaint.setStyle(Style.FILL_AND_STROKE);
    thumbPaint.setStrokeCap(Cap.ROUND);

    shadowPaint = new Paint(thumbPaint);
    shadowPaint.setColor(context.getResources().getColor(R.color.transparent_black));

    textPaint = new Paint(thumbPaint);
    textPaint.setColor(Color.WHITE);
    float textSize = DisplayUtils.dpToPx(defaultTextSize - 1);
    textPaint.setTextSize(textSize);
    // The bubble size follows the text size; for a 26 px text size the offset is 91 px and the
    // bubble radius, offset / 2.2, is about 41 px.
    bubbleOffset = (int) (textSize * 3.5);

    bubblePaint = new Paint(thumbPaint);

    progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    progressPaint.setColor(progressColor);
    progressPaint.setStrokeCap(Cap.ROUND);
    progressPaint.setStrokeJoin(Join.ROUND);

    secondaryPaint = new Paint(progressPaint);
    secondaryPaint.setColor(secondaryColor);

    bufferedPaint = new Paint(progressPaint);
    bufferedPaint.setColor(bufferedColor);
  }

  public int getValue() {
    return value;
  }

  public void setProgress(int progress) {
    if (!dragging) {
      // The float cast keeps the ratio from truncating to zero; with duration 200000 and progress
      // 50000, value becomes 1000 / 200000 * 50000 = 250.
      value = (int) ((float) (max - min) / duration * progress);
      postInvalidate();
    }
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setBuffered(int buffered) {
    this.buffered = buffered;
    // A buffered value of exactly 100 is treated as fully buffered and stretched to max; any other
    // value is drawn as-is on the 0..max scale.
    if (this.buffered == 100) {
      this.buffered = max;
    }
    postInvalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.save();

    // horizontalPadding still holds the previous pass's value here, so it is 0 on the first draw.
    int progressWidth = getWidth() - horizontalPadding * 2 - getPaddingLeft() - getPaddingRight();

    thumbSize = 20;

    centerY = getHeight() / 2;
    // Padding and stroke widths are only set again when the padding changes, which in practice is
    // the first draw; this gives a padding of 40 and a thumb radius of 20.
    if (horizontalPadding != thumbSize * 2.0f) {
      horizontalPadding = (int) (thumbSize * 2.0f);
      thumbRadius = thumbSize;
      progressPaint.setStrokeWidth(strokeWidth);
      secondaryPaint.setStrokeWidth(strokeWidth);
      bufferedPaint.setStrokeWidth(strokeWidth);
    }

    // With a 1080 px view and no view padding, progressWidth is 1000, pixelsPerUnit is 1.0, and
    // value 250 puts the thumb at x = 290.
    pixelsPerUnit = ((float) progressWidth / (max - min));
    float xPos = (value - min) * pixelsPerUnit + horizontalPadding;
    float bufferedPos = buffered > 0 ? buffered * pixelsPerUnit : 0;

    // Drawing order matters: the buffered line is drawn before the progress line so the played
    // segment paints over it.
    canvas.drawLine(xPos + getPaddingLeft(), centerY, getWidth() - horizontalPadding - getPaddingRight(), centerY, secondaryPaint);
    canvas.drawLine(0 + getPaddingLeft() + horizontalPadding, centerY, bufferedPos + getPaddingLeft() + horizontalPadding, centerY, bufferedPaint);
    canvas.drawLine(0 + getPaddingLeft() + horizontalPadding, centerY, xPos + getPaddingLeft(), centerY, progressPaint);

    if (dragging) {
      canvas.drawCircle(xPos + getPaddingLeft(), centerY, thumbRadius, thumbPaint);
      // bubble above the thumb showing the time at the dragged position
      String timeText = TimeUtils.formatDuration((int) ((float) duration / (max - min) * value));
      canvas.drawCircle(xPos + getPaddingLeft(), centerY - bubbleOffset, (float) (bubbleOffset / 2.2), bubblePaint);
      Rect bounds = new Rect();
      textPaint.getTextBounds(timeText, 0, timeText.length(), bounds);
      // The text is offset by half its measured bounds so it sits centred on the bubble's middle.
      canvas.drawText(timeText, xPos - bounds.width() / 2 + getPaddingLeft(), centerY - bubbleOffset + bounds.height() / 2, textPaint);
    } else {
      canvas.drawCircle(xPos + getPaddingLeft(), centerY, thumbRadius, thumbPaint);
    }

  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isEnabled()) {
      // A drag starts only when the press lands within thumbSize above or below the track line, at
      // any x position.
      if (event.getAction() == MotionEvent.ACTION_DOWN && (event.getY() >= centerY - thumbSize && event.getY() < centerY + thumbSize)) {
        dragging = true;
      } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
        // Any action other than a move ends the drag; the listener gets the time value on a
        // release during a drag or on a cancel.
        if ((dragging && event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
          if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged((int) ((float) duration / (max - min) * value));
          }
        }
        dragging = false;
      }

      if (dragging && event.getAction() == MotionEvent.ACTION_MOVE && event.getX() <= getWidth() && event.getX() >= 0) {
        int progressWidth = getWidth() - horizontalPadding * 2 - getPaddingLeft() - getPaddingRight();
        int newValue = min;
        // Touch x is compared against the unpadded track width; with progressWidth 1000, x = 500
        // gives 500, and x >= 1000 snaps to max.
        if (event.getX() >= progressWidth) {
          newValue = max;
        } else if (event.getX() <= 0) {
          newValue = min;
        } else {
          newValue = (int) (((float) (max - min) / progressWidth * event.getX()) + min);
        }

        if (value != newValue) {
          if (newValue >= min && newValue <= max) {
            value = newValue;
          }
        }
        postInvalidate();
      }

      if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        dragging = false;
        postInvalidate();
      }
      // This fires on every touch event while enabled, including each move, not only when dragging
      // changes.
      if (onValueChangedListener != null) {
        onValueChangedListener.onDraggingChanged(dragging);
      }
    }
    // The event is always consumed, even when the view is disabled.
    return true;
  }

  /**
   * Values passed to onValueChanged are in time units, converted through duration.
   */
  public interface OnValueChangedListener {
    void onValueChanged(int value);

    void onDraggingChanged(boolean dragging);
  }
}
