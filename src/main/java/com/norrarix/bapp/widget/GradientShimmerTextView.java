/*
 * Paints the text with a horizontal two-colour gradient plus a moving highlight band, joined by an
 * additive ComposeShader on the view's own text paint. onSizeChanged rebuilds the shaders and
 * restarts an endless linear animator whenever the width changes. Each animator tick stores an
 * offset and invalidates, and onDraw turns that offset into a translation of the band before the
 * normal text drawing. Attach and detach restart and cancel that animator.
 */
package com.norrarix.bapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientShimmerTextView extends AppCompatTextView {
    /**
     * getPaint returns the TextView's own paint, so the shader set on it is what the inherited
     * onDraw uses for the text.
     */
    private Paint mPaint;
    private LinearGradient mTextGradient;
    private LinearGradient mShimmerGradient;
    private int mViewWidth = 0;
    private float mTranslateX;
    private ValueAnimator mValueAnimator;
    private Matrix mShimmerMatrix;

    // 文字渐变颜色
    private int mStartColor = Color.parseColor("#FF6B6B"); // 起始颜色
    private int mEndColor = Color.parseColor("#4D96FF");   // 结束颜色
    
    // shimmer效果颜色
    private int mShimmerColor = Color.parseColor("#FFFF00"); // 闪光颜色

    // shimmer效果宽度占文字宽度的比例
    private float mShimmerWidthFraction = 0.5f;
    
    // 动画持续时间，毫秒
    private int mAnimationDuration = 2500;

    public GradientShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = getPaint();
        mShimmerMatrix = new Matrix();
    }

    /**
     * 设置文字渐变颜色
     */
    public void setGradientColors(int startColor, int endColor) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        // Before the first layout the width is 0 and updateShaders returns early; onSizeChanged
        // later builds the shaders with these colours.
        updateShaders();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewWidth != w) {
            mViewWidth = w;
            if (mViewWidth > 0) {
                updateShaders();
                setupAnimator();
            }
        }
    }

    private void updateShaders() {
        if (mViewWidth <= 0) return;

        // 文字渐变
        mTextGradient = new LinearGradient(
                0, 0, mViewWidth, 0,
                new int[]{mStartColor, mEndColor},
                null, Shader.TileMode.CLAMP
        );

        // shimmer效果
        int transparentColor = Color.argb(0, Color.red(mShimmerColor), 
                                        Color.green(mShimmerColor), 
                                        Color.blue(mShimmerColor));
        
        // The band spans the width times the fraction and is opaque only at its centre; CLAMP
        // keeps it transparent elsewhere, where ADD leaves the text gradient as it is. Example:
        // width 400 and fraction 0.5 give a 200-pixel band, brightest 100 pixels in.
        mShimmerGradient = new LinearGradient(
                0, 0, mViewWidth * mShimmerWidthFraction, 0,
                new int[]{transparentColor, mShimmerColor, transparentColor},
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP
        );

        // 合并两个渐变
        ComposeShader composeShader = new ComposeShader(
                mTextGradient, mShimmerGradient, PorterDuff.Mode.ADD
        );
        mPaint.setShader(composeShader);
    }

    private void setupAnimator() {
        // Cancelling first keeps a single animator invalidating the view after a width change.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        
        // onDraw shifts the band by value times width minus the band width. Example: width 400,
        // band 200: value 0 puts it at -200, fully left; value 1 at 200; from value 1.5 it starts
        // at 400 or beyond, so no band shows for the last 625 ms of each 2500 ms cycle.
        mValueAnimator = ValueAnimator.ofFloat(0, 2);
        mValueAnimator.setDuration(mAnimationDuration);
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            mTranslateX = mViewWidth * value;
            invalidate();
        });
        mValueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set just before super.onDraw so the text is drawn at the current offset; the check skips
        // this until the shaders exist.
        if (mShimmerMatrix != null && mShimmerGradient != null) {
            // 更新shimmer效果位置
            mShimmerMatrix.setTranslate(mTranslateX - mViewWidth * mShimmerWidthFraction, 0);
            mShimmerGradient.setLocalMatrix(mShimmerMatrix);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view re-attached at the same width keeps its animator, so it starts again here.
        if (mValueAnimator != null && !mValueAnimator.isStarted()) {
            mValueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mValueAnimator != null) {
            // Cancel stops invalidations while detached; the animator is kept so
            // onAttachedToWindow can restart it.
            mValueAnimator.cancel();
        }
    }
}
