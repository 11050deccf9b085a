/*
 * Draws an endless loading spinner: an arc that turns steadily while its length alternates between
 * growing and shrinking. Four ValueAnimators write the rotation angle, sweep angle and end ratio.
 * onDraw combines these with an accumulated offset to place the arc. rotateAnimator repeats
 * forever, while the sweep and shrink animators start each other from their end listeners until a
 * cancel breaks the chain. Visibility reports start and stop everything, and detaching counts as
 * GONE. Attributes read during construction fix the speeds, colour, stroke and sweep range before
 * the animators are built from them.
 */
package com.talnero.paysdk.base.widget.circularprogress;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.talnero.paysdk.AppResources;

public class SPCircularProgressView extends View {

    private static final Interpolator linearInterpolator = new LinearInterpolator();

    private RectF bounds;
    private Paint paint;
    /**
     * Side of the square the arc fits in. onMeasure and onSizeChanged set it, and updateBounds
     * reads it.
     */
    private int size = 0;

    //rotation
    private float rotationOffset = 0;
    /**
     * Runs 0 to 360 from rotateAnimator. onDraw subtracts rotationOffset, which grows at every
     * grow/shrink switch so the arc never jumps.
     */
    private float currentRotationAngle = 0;
    private float rotationSpeed;
    /**
     * Fraction of the sweep that is drawn: 1 draws it all, fadeAnimator lowers it toward 0, and
     * resetSweep sets it back to 1.
     */
    private float endRatio = 1f;
    private int color;
    private ValueAnimator fadeAnimator;
    private float strokeWidth;

    //sweep
    private float sweepAngle;
    private float sweepSpeed;
    private int minSweepAngle;
    private int maxSweepAngle;
    /**
     * True only for the first sweep after start(), which grows from 0 instead of from
     * minSweepAngle.
     */
    private boolean fullSweep;
    /**
     * Tells onDraw whether the end of the arc moves (growing) or its start moves (shrinking).
     */
    private boolean isGrowing;

    //animator
    private ValueAnimator rotateAnimator;
    private ValueAnimator sweepAnimator;
    private ValueAnimator shrinkAnimator;

    //interpolator
    private Interpolator rotationInterpolator = new LinearInterpolator();
    private Interpolator sweepInterpolator = new SweepInterpolator();

    //visibility
    private int visibility = View.INVISIBLE;

    public SPCircularProgressView(Context context) {
        super(context);
        initView(null, 0);
    }

    public SPCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }


    public SPCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }

    /**
     * Each value falls back to a resource default. The speed defaults are stored as strings and
     * parsed, so they must be valid floats. Animators are built last because their durations and
     * shrink range come from these values.
     */
    private void readAttributes(AttributeSet attrs, int defStyleAttr){
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.SPCircularProgressView, defStyleAttr, 0);
        Resources resources = getResources();

        strokeWidth = attributes.getDimension(
                AppResources.Styleable.SPCircularProgressView_sp_cpv_stroke_width,
                resources.getDimension(AppResources.Dimens.sp_cpv_default_stroke_width)
        );

        sweepSpeed = attributes.getFloat(
                AppResources.Styleable.SPCircularProgressView_sp_cpv_sweep_speed,
                Float.parseFloat(resources.getString(AppResources.Strings.sp_cpv_default_sweep_speed))
        );

        rotationSpeed = attributes.getFloat(
                AppResources.Styleable.SPCircularProgressView_sp_cpv_rotation_speed,
                Float.parseFloat(resources.getString(AppResources.Strings.sp_cpv_default_rotation_speed))
        );

        // Without the attribute the colour is 0, which is fully transparent until setColor is
        // called.
        color = attributes.getColor(AppResources.Styleable.SPCircularProgressView_sp_cpv_color, 0);

        minSweepAngle = attributes.getInteger(
                AppResources.Styleable.SPCircularProgressView_sp_cpv_min_sweep_angle,
                resources.getInteger(AppResources.Integers.sp_cpv_default_min_sweep_angle));
        maxSweepAngle = attributes.getInteger(
                AppResources.Styleable.SPCircularProgressView_sp_cpv_max_sweep_angle,
                resources.getInteger(AppResources.Integers.sp_cpv_default_max_sweep_angle)
        );

        attributes.recycle();

        initAnimators();
    }

    /**
     * Insets by padding and by the full stroke width to keep the stroke inside the view. Example:
     * size 100, padding 0 and stroke 4 give the rect from 4,4 to 96,96. This must run again
     * whenever size or strokeWidth changes.
     */
    private void updateBounds(){
        int left = getPaddingLeft();
        int top = getPaddingTop();
        bounds.set(
                left + strokeWidth,
                top + strokeWidth,
                size - left - strokeWidth,
                size - top - strokeWidth);
    }

    private void updatePaint(){
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // BUTT caps end the arc flat at exactly its start and sweep angles.
        paint.setStrokeCap(Paint.Cap.BUTT);
    }

    /**
     * Makes the next sweep grow from 0 and makes the arc draw at full length.
     */
    private void resetSweep(){
        fullSweep = true;
        endRatio = 1f;
    }

    private void cancelAnimators() {
        rotateAnimator.cancel();
        sweepAnimator.cancel();
        shrinkAnimator.cancel();
        fadeAnimator.cancel();
    }

    /**
     * The previous shrink left an arc of length minSweepAngle whose end sat at the old base.
     * Moving the base back by that length puts the new growing arc's start where the shrunk arc
     * started, so nothing jumps at the switch.
     */
    private void onSweepGrow(){
        isGrowing = true;
        rotationOffset += minSweepAngle;
    }

    /**
     * Adding 360 - maxSweepAngle cancels the 360 - sweep shift that onDraw applies while
     * shrinking. At sweep = max, the start angle therefore equals where growing left it.
     */
    private void onSweepShrink() {
        isGrowing = false;
        rotationOffset += (360 - maxSweepAngle);
    }

    private void initAnimators(){
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setInterpolator(rotationInterpolator);
        // One full turn takes 2000 / rotationSpeed ms; for example, speed 1 gives 2 s and speed 2
        // gives 1 s.
        rotateAnimator.setDuration((long) (2000f / rotationSpeed));
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                setCurrentRotationAngle(angle);
            }
        });
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setInterpolator(sweepInterpolator);
        // Each grow or shrink phase lasts 600 / sweepSpeed ms; for example, speed 2 gives 300 ms.
        sweepAnimator.setDuration((long) (600f / sweepSpeed));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float angle;
                // The first sweep after start runs from 0 to max, and later ones run from min to
                // max. Example: min 20 and max 300 at value 0.5 give 20 + 280 × 0.5 = 160.
                if (fullSweep) {
                    angle = value * maxSweepAngle;
                } else {
                    angle = minSweepAngle + (maxSweepAngle - minSweepAngle) * value;
                }
                SPCircularProgressView.this.setCurrentSweepAngle(angle);
            }
        });

        sweepAnimator.addListener(new SweepAnimatorListener() {
            @Override
            protected void onEnd(Animator animation) {
                // Only a natural end hands over to the shrink phase. After a cancel isCompleted is
                // false, so stop() halts the cycle.
                if (isCompleted()) {
                    fullSweep = false;
                    onSweepShrink();
                    shrinkAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                // super must run so that started is set; otherwise isCompleted stays false and the
                // cycle would halt after the first grow.
                super.onAnimationStart(animator);
                isGrowing = true;
            }
        });

        // The range is fixed here from the angles read at construction.
        shrinkAnimator = ValueAnimator.ofFloat(maxSweepAngle, minSweepAngle);
        shrinkAnimator.setInterpolator(sweepInterpolator);
        shrinkAnimator.setDuration((long) (600f / sweepSpeed));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                setCurrentSweepAngle(angle);
            }
        });
        shrinkAnimator.addListener(new SweepAnimatorListener() {
            @Override
            protected void onEnd(Animator animation) {
                if (isCompleted()) {
                    onSweepGrow();
                    // Grow and shrink start each other in turn, so once started the sweep keeps
                    // cycling until it is cancelled.
                    sweepAnimator.start();
                }
            }
        });

        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setInterpolator(linearInterpolator);
        fadeAnimator.setDuration(200);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Built from the raw fraction, so endRatio falls linearly from 1 to 0 over 200 ms.
                float animatedValue = 1 - animation.getAnimatedFraction();
                SPCircularProgressView.this.setEndRatio(animatedValue);
            }
        });
    }

    private void setCurrentRotationAngle(float currentRotationAngle) {
        this.currentRotationAngle = currentRotationAngle;
        // Every setter invalidates, so each animator tick produces a redraw.
        invalidate();
    }

    private void setCurrentSweepAngle(float currentSweepAngle) {
        this.sweepAngle = currentSweepAngle;
        invalidate();
    }

    private void setEndRatio(float endRatio){
        this.endRatio = endRatio;
        invalidate();
    }


    /**
     * Cancels any fade and resets the sweep first, so the arc restarts at full length from 0.
     * Rotation and sweep then run independently.
     */
    public void start() {
        fadeAnimator.cancel();
        resetSweep();
        rotateAnimator.start();
        sweepAnimator.start();
    }

    /**
     * Order matters: readAttributes supplies the colour and strokeWidth that updatePaint uses.
     * Bounds stay empty until onSizeChanged fills them.
     */
    protected void initView(AttributeSet attrs, int defStyle){
        readAttributes(attrs, defStyle);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        updatePaint();
        bounds = new RectF();
    }

    /**
     * Cancelling also sets the listeners' cancelled flags, which stops the grow/shrink hand-over.
     */
    public void stop(){
        cancelAnimators();
    }

    public int getColor() {
        return color;
    }

    public int getStrokeWidth() {
        // The stored width is a float and is truncated here.
        return (int) strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        float startAngle = currentRotationAngle - rotationOffset;
        float sweepAngle = this.sweepAngle;
        // While shrinking, start = base + 360 - sweep. This keeps the arc's end at the base angle
        // (mod 360) while its start moves forward. While growing, the start stays put and the end
        // moves.
        if (!isGrowing) {
            startAngle = startAngle + (360f - sweepAngle);
        }
        // Java's % keeps the sign of the dividend, so startAngle may remain negative as
        // rotationOffset grows.
        startAngle %= 360f;

        // Example: sweep 200 and endRatio 0.5 give newSweep 100 and sweepDiff 100, so the start
        // moves by 200 degrees mod 360.
        if (endRatio < 1) {
            float newSweep = sweepAngle * endRatio;
            float sweepDiff = (sweepAngle - newSweep);
            startAngle = ((startAngle + sweepDiff) % 360f + sweepDiff) % 360f;
            sweepAngle = newSweep;
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int xPad = getPaddingLeft() + getPaddingRight();
        int yPad = getPaddingTop() + getPaddingBottom();
        // Makes the content square on the smaller side. Example: measured 200 by 120 with padding
        // 10 on every side leaves 180 by 100, so size is 100 and the view measures 120 by 120.
        int width = getMeasuredWidth() - xPad;
        int height = getMeasuredHeight() - yPad;
        size = width < height ? width : height;
        setMeasuredDimension(size + xPad, size + yPad);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Here size takes the full width and height, padding included, and the bounds are then
        // rebuilt from it.
        size = w < h ? w : h;
        updateBounds();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The field starts INVISIBLE, so the first VISIBLE report starts the animation, and
        // repeated reports of the same value do nothing.
        if (this.visibility != visibility) {
            this.visibility = visibility;
            if (visibility == View.VISIBLE) {
                start();
            } else {
                stop();
            }
        }
    }

    public void setColor(int color) {
        this.color = color;
        updatePaint();
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        updatePaint();
        // The bounds inset depends on the stroke width, so it is recomputed along with the paint.
        updateBounds();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animators; attaching again reports VISIBLE, which starts them again.
        onVisibilityChanged(this, View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Tells a natural end apart from a cancel, since ValueAnimator also calls onAnimationEnd after
     * onAnimationCancel.
     */
    private static class SweepAnimatorListener implements Animator.AnimatorListener{

        private boolean started = false;
        private boolean cancelled = false;

        protected void onEnd(Animator animator){}

        public boolean isCompleted() {
            return started && !cancelled;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Clears a cancel left over from an earlier run, so a restarted animator can complete.
            cancelled = false;
            started = true;
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // The method is final so started is always cleared, and subclasses hook onEnd instead.
            // Clearing started after onEnd keeps isCompleted true while onEnd runs.
            onEnd(animator);
            started = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
