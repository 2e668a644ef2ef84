/*
 * Draws a full-screen launch loader: a ring with a spinning accent arc and a rolling dot around a
 * centered logo, over a striped, vignetted background, with a message TextView below it. onLayout
 * derives the geometry and every shader and path from the view size. onDraw advances a time clock,
 * eases a progress value toward the current stage's range and schedules the next frame while the
 * view is shown. setStage only moves forward; once dismissing and ready both hold, a finish
 * sequence opens a growing hole through the loader and posts runnables, and hide ends everything
 * once by restoring the status bar, sibling accessibility and calling hideCallback.
 */
package com.sytalio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import b3.CanvasHelper;

import com.chelsi_bet.R;

import e3.GraphicsMath;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;

import l4.ColorUtils;

import app.webview.LanguageSupport;
import app.webview.LoadingStrings;
import app.webview.LoadingText;
import app.webview.LoadingRunnable;
import app.webview.LoaderStage;
import app.webview.StatusBarColorListener;
import app.webview.ThemeColors;




/**
 * The animation runs on the time field instead of animators: each frame in onDraw reads and
 * updates the fields below, so all of them are shared between layout, drawing and the public
 * control methods.
 */
public final class LaunchLoaderView extends FrameLayout {
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Invoked by hide at most once and then cleared; after the first hide, hide returns early and
     * never runs it again.
     */
    public Function0 hideCallback;

    public final float density;
    public final ThemeColors palette;
    /**
     * Alpha multipliers for the stripes, horizontal lines and background trace arc, slightly
     * stronger on a dark theme.
     */
    public final float stripeAlpha;
    public final float linePaintAlpha;
    public final float arcAlpha;
    public final Drawable logoDrawable;
    public final Bitmap logoBitmap;
    /**
     * Source rectangle of the bitmap's visible content, found by the constructor's alpha scan;
     * drawLogo crops the bitmap to it.
     */
    public final Rect logoBounds;
    public final TextView messageView;
    public final Paint stripePaint;
    public final Paint backgroundPaint;
    public final Paint linePaint;
    public final Paint arcPaint;
    public final Paint sweepPaint;
    public final Paint sweepStrokePaint;
    public final Paint dotPaint;
    public final Paint dotStrokePaint;
    public final Paint dotBorderPaint;
    public final Paint bitmapPaint;
    public final Paint spokePaint;
    public final Paint spokeStrokePaint;
    /**
     * Square of side 2·radius around the ring center, shared by every arc drawn on the ring.
     */
    public final RectF ringBounds;
    public final RectF logoDestination;
    public final Rect logoDrawBounds;
    public final Matrix sweepMatrix;
    public final Path petalPath;
    public final Path spokePath;
    public final PointF spokeEnd;
    public final Path clipPath;
    /**
     * Receives getLocationInWindow results in onLayout.
     */
    public final int[] locationBuffer;

    public final LoadingRunnable stageChangedRunnable;
    public final LoadingRunnable completeRunnable;
    public final LoadingRunnable finishRunnable;

    /**
     * Siblings hidden from accessibility while the loader shows, paired with their previous
     * importance so hide can put it back.
     */
    public final ArrayList<Pair<View, Integer>> hiddenAccessibilityViews;

    /**
     * Animation clock in seconds, advanced only in onDraw by the clamped frame delta; every timing
     * threshold in onDraw is measured on it.
     */
    public float time;
    /**
     * Value of time when the current stage began; the stage easing in onDraw restarts from here.
     */
    public float stageStartTime;
    /**
     * Timestamp of the previous frame, or 0 when the next frame must use a zero delta.
     */
    public long lastFrameTime;
    /**
     * Accumulated spin in turns; arcAngle is derived from it each frame.
     */
    public double spinPhase;
    public double arcAngle;
    /**
     * Rounded sweep in degrees that the cached sweepShader was built for.
     */
    public int sweepSegments;

    public LoadingText language;
    public LoaderStage stage;
    public float centerX;
    public float centerY;
    public float radius;
    public float ringWidth;
    public float maxRadius;
    /**
     * Time at which dismissal was captured, or -1 while loading.
     */
    public float completeTime;
    /**
     * Displayed progress; onDraw only ever raises it.
     */
    public float progress;
    public boolean dismissing;
    public boolean ready;
    public float logoWidth;
    public float logoHeight;
    /**
     * Last value posted through stageChangedRunnable.
     */
    public int lastStageState;
    public SweepGradient sweepShader;
    public RadialGradient dotGlowShader;
    public RadialGradient dotHighlightShader;
    public RadialGradient dotShadowShader;
    public RadialGradient dotEdgeShader;
    public RadialGradient backgroundShader;
    public RadialGradient glowShader;
    public boolean active;

    public Window window;
    public int originalStatusBarColor;
    public boolean statusBarRestored;
    public boolean lightStatusBar;

    public LaunchLoaderView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        Intrinsics.checkNotNullParameter(ctx, "context");
        this.active = true;
        float density = getResources().getDisplayMetrics().density;
        this.density = density;
        int splashBackground = ContextCompat.getColor(ctx, R.color.splashBackground);
        int accent = ContextCompat.getColor(ctx, R.color.colorPrimary);
        // ORing in full alpha makes the background opaque, so its luminance and the canvas fill
        // ignore any transparency in the resource.
        int background = splashBackground | 0xff000000;
        // Contrast ratio of white against the splash background decides the dark theme.
        double whiteLuminance = ColorUtils.luminance(Color.WHITE);
        double backgroundLuminance = ColorUtils.luminance(background);
        // With white at luminance 1.0 and a background of luminance 0.2, (1.05)/(0.25) = 4.2,
        // which reaches 2.2, so the palette turns dark with a white foreground.
        boolean dark = (Math.max(whiteLuminance, backgroundLuminance) + 0.05)
                / (Math.min(whiteLuminance, backgroundLuminance) + 0.05) >= 2.2;
        int foreground = dark ? Color.WHITE : -15656921;
        int accentColor = accent | 0xff000000;
        double accentLuminance = ColorUtils.luminance(accentColor);
        double accentBackgroundLuminance = ColorUtils.luminance(background);
        // The accent survives only with a contrast ratio of at least 3 against the background;
        // otherwise the foreground replaces it, which also sends glow to white below.
        if (!((Math.max(accentLuminance, accentBackgroundLuminance) + 0.05)
                / (Math.min(accentLuminance, accentBackgroundLuminance) + 0.05) >= 3.0)) {
            accentColor = foreground;
        }
        // Glow uses the accent only on a light theme whose accent was kept; in every other case it
        // is white.
        int glow = !dark && accentColor != foreground ? accentColor : Color.WHITE;
        ThemeColors palette = new ThemeColors(background, foreground, accentColor, glow, dark);
        this.palette = palette;
        this.stripeAlpha = palette.dark ? 0.022f : 0.020f;
        this.linePaintAlpha = palette.dark ? 0.12f : 0.10f;
        this.arcAlpha = palette.dark ? 0.17f : 0.12f;
        this.language = LoadingStrings.getLoadingText(null);
        this.logoBounds = new Rect();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without density scaling the bitmap keeps its resource pixel size, which onLayout later
        // divides by density to get dp.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_logo, options);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int[] pixels = new int[bitmap.getHeight() * width];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                    bitmap.getHeight());
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int minX = bitmapWidth;
            int minY = bitmapHeight;
            int maxX = -1;
            int maxY = -1;
            // Bounding box of the pixels whose alpha is at least 8.
            for (int row = 0; row < bitmapHeight; row++) {
                int rowOffset = row * bitmapWidth;
                for (int column = 0; column < bitmapWidth; column++) {
                    // Pixels are ARGB, so the unsigned shift leaves the alpha byte; alpha below 8
                    // counts as empty.
                    if (pixels[rowOffset + column] >>> 24 >= 8) {
                        if (column < minX) {
                            minX = column;
                        }
                        if (column > maxX) {
                            maxX = column;
                        }
                        if (row < minY) {
                            minY = row;
                        }
                        // Rows are scanned top-down, so the last row with a hit is the bottom edge
                        // and needs no comparison.
                        maxY = row;
                    }
                }
            }
            int[] contentBounds;
            // maxX stays -1 only when no pixel passed, as with a fully transparent image.
            if (maxX < 0) {
                contentBounds = null;
            } else {
                // Right and bottom are exclusive: content in columns 10 to 89 and rows 20 to 79
                // gives (10, 20, 90, 80).
                contentBounds = new int[]{minX, minY, maxX + 1, maxY + 1};
            }
            if (contentBounds == null) {
                // A bitmap with no visible content is dropped, which makes the next lines load the
                // drawable form of the same resource instead.
                bitmap = null;
            } else {
                this.logoBounds.set(contentBounds[0], contentBounds[1], contentBounds[2], contentBounds[3]);
            }
        }
        this.logoBitmap = bitmap;
        this.logoDrawable = this.logoBitmap == null ? ContextCompat.getDrawable(ctx, R.drawable.splash_logo) : null;
        this.stage = LoaderStage.CONNECTING;
        // -1 marks that dismissal has not been captured yet; onDraw tests for a non-negative
        // value.
        this.completeTime = -1.0f;
        // -1 equals the stage value onDraw computes during the first three seconds, so nothing is
        // posted at startup.
        this.lastStageState = -1;
        this.ringBounds = new RectF();
        this.locationBuffer = new int[2];
        this.stripePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint = createStrokePaint(1.5f);
        this.arcPaint = createStrokePaint(2.0f);
        this.sweepStrokePaint = createStrokePaint(3.0f);
        Paint rotatingSweepPaint = createStrokePaint(10.0f);
        // Alpha 56 of 255 turns this wide stroke into a faint halo under the thinner sweep stroke
        // drawn with the same shader.
        rotatingSweepPaint.setAlpha(56);
        this.sweepPaint = rotatingSweepPaint;
        this.dotStrokePaint = createStrokePaint(3.0f);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint spokeFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        spokeFillPaint.setColor(-14736336);
        this.spokePaint = spokeFillPaint;
        Paint spokeLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        spokeLinePaint.setStyle(Paint.Style.STROKE);
        spokeLinePaint.setColor(-14736336);
        spokeLinePaint.setStrokeCap(Paint.Cap.ROUND);
        spokeLinePaint.setStrokeJoin(Paint.Join.ROUND);
        this.spokeStrokePaint = spokeLinePaint;
        Paint dotOutlinePaint = createStrokePaint(0.8f);
        dotOutlinePaint.setColor(ColorUtils.withAlpha(-15656921, 0.18f));
        this.dotBorderPaint = dotOutlinePaint;
        this.sweepMatrix = new Matrix();
        this.petalPath = new Path();
        this.spokePath = new Path();
        this.spokeEnd = new PointF();
        this.clipPath = new Path();
        this.logoDestination = new RectF();
        this.logoDrawBounds = new Rect();
        TextView view = new TextView(ctx);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(2);
        // The message starts fully transparent.
        view.setAlpha(0f);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        view.setTextColor(ColorUtils.withAlpha(this.palette.foreground, 0.82f));
        if (this.palette.dark) {
            // Only the dark theme gets a soft shadow, offset one dp downward, to lift light text
            // off the background.
            view.setShadowLayer(3.0f * density, 0.0f, density * 1.0f, 1073741824);
        }
        int logoMessageFont = R.font.default_font_base;
        Typeface typeface;
        try {
            Context fontContext = getContext();
            // A restricted context or a missing font resource leaves typeface null, and the
            // TextView then keeps its default face.
            if (!fontContext.isRestricted()) {
                typeface = ResourcesCompat.getFont(fontContext, logoMessageFont);
            } else {
                typeface = null;
            }
        } catch (Resources.NotFoundException e) {
            typeface = null;
        }
        view.setTypeface(typeface);
        // A polite live region lets accessibility services announce message changes without
        // interrupting.
        view.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        this.messageView = view;
        // Codes 0, 1 and 2 select the runnables onDraw posts on a stage change, on capturing
        // dismissal and at the end of the finish sequence.
        this.stageChangedRunnable = new LoadingRunnable(this, 0);
        this.completeRunnable = new LoadingRunnable(this, 1);
        this.finishRunnable = new LoadingRunnable(this, 2);
        this.hiddenAccessibilityViews = new ArrayList<>();
        // FrameLayout skips onDraw by default; this enables it so the loader is painted.
        setWillNotDraw(false);
        // Being clickable makes the loader consume taps, so views beneath it don't receive them.
        setClickable(true);
        // The loader itself is skipped by accessibility, while its children, such as the message,
        // remain reachable.
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        int messageMargin = MathKt.roundToInt(density * 24.0f);
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(messageMargin, 0, messageMargin, 0);
        addView(this.messageView, messageParams);
        // With system animations disabled the clock starts at one second, past the intro
        // thresholds in onDraw, so the loader appears in its running state and dismissal can be
        // captured on the first frame.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? ValueAnimator.areAnimatorsEnabled() : true)) {
            this.time = 1.0f;
        }
    }

    /**
     * Draws the logo centered on the ring at its laid-out size times scale, with alpha from 0 to
     * 1.
     */
    public final void drawLogo(Canvas canvas, float scale, float alpha) {
        // logoWidth stays 0 before the first sized layout and when no logo could be loaded.
        if (this.logoWidth <= 0.0f || alpha <= 0.0f) {
            return;
        }
        float halfWidth = (this.logoWidth * scale) / 2.0f;
        float halfHeight = (this.logoHeight * scale) / 2.0f;
        RectF rectF = this.logoDestination;
        rectF.set(this.centerX - halfWidth, this.centerY - halfHeight, this.centerX + halfWidth, this.centerY + halfHeight);
        Bitmap bitmap = this.logoBitmap;
        if (bitmap != null) {
            this.bitmapPaint.setAlpha(GraphicsMath.toAlpha(alpha));
            // Using logoBounds as the source crops away transparent margins, so the content fills
            // the destination rectangle.
            canvas.drawBitmap(bitmap, this.logoBounds, rectF, this.bitmapPaint);
            return;
        }
        Drawable drawable = this.logoDrawable;
        if (drawable != null) {
            // Drawables need integer bounds; rounding outward keeps the whole destination covered.
            rectF.roundOut(this.logoDrawBounds);
            drawable.setBounds(this.logoDrawBounds);
            drawable.setAlpha(GraphicsMath.toAlpha(alpha));
            drawable.draw(canvas);
        }
    }

    public final void setStage(LoaderStage stage) {
        Intrinsics.checkNotNullParameter(stage, "stage");
        // Stages only advance, and only while active: an earlier, equal or post-hide stage is
        // ignored.
        if (this.active && stage.ordinal() > this.stage.ordinal()) {
            this.stage = stage;
            // Restarting the stage clock makes onDraw ease from this stage's start value again.
            this.stageStartTime = this.time;
        }
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        Intrinsics.checkNotNullParameter(view, "changedView");
        super.onVisibilityChanged(view, visibility);
        if (visibility == View.VISIBLE) {
            // A zero timestamp gives the next frame a zero delta, and invalidate restarts the
            // frame loop, which stops posting while the view is not shown.
            this.lastFrameTime = 0L;
            invalidate();
        }
    }

    public final void hide() {
        // The active flag makes hide a one-shot; it also blocks later setStage calls and the
        // accessibility capture in onAttachedToWindow.
        if (!this.active) {
            return;
        }
        this.active = false;
        setVisibility(View.GONE);
        // Zero durations take the immediate branch of restoreStatusBar.
        restoreStatusBar(0L, 0L);
        for (Pair<View, Integer> state : this.hiddenAccessibilityViews) {
            state.getFirst().setImportantForAccessibility(state.getSecond());
        }
        this.hiddenAccessibilityViews.clear();
        Function0 callback = this.hideCallback;
        if (callback != null) {
            callback.invoke();
        }
        // Cleared after invoking so the callback is not retained.
        this.hideCallback = null;
    }

    public final void restoreStatusBar(long delay, long exitDuration) {
        // Marked restored before the window check, so this runs at most once even when no window
        // was set.
        if (this.statusBarRestored) {
            return;
        }
        this.statusBarRestored = true;

        Window window = this.window;
        if (window == null) {
            return;
        }
        // Dropping the reference means later calls can't reach the window again.
        this.window = null;

        View decorView = window.getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);

        // No duration means the original color and icon appearance are applied at once.
        if (exitDuration <= 0L) {
            // No transition — apply the color immediately.
            window.setStatusBarColor(this.originalStatusBarColor);
            controller.setAppearanceLightStatusBars(this.lightStatusBar);
            return;
        }

        // Shared with the update listener and starting false.
        Ref.BooleanRef appearanceRestored = new Ref.BooleanRef();

        // Animate from the current status bar color to the original one.
        int startColor = window.getStatusBarColor();
        // ofArgb interpolates per channel, avoiding the color shifts of plain integer
        // interpolation; the listener receives each frame's value after the start delay.
        ValueAnimator colorAnimator = ValueAnimator.ofArgb(startColor, this.originalStatusBarColor);
        colorAnimator.setStartDelay(delay);
        colorAnimator.setDuration(exitDuration);
        colorAnimator.addUpdateListener(new StatusBarColorListener(window, appearanceRestored, controller, this));
        colorAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Until onLayout sets a radius nothing is drawn and the clock does not advance.
        if (this.radius <= 0.0f) {
            return;
        }
        long nowMs = AnimationUtils.currentAnimationTimeMillis();
        // Deltas are capped at 0.05 s, so a 200 ms stall advances the animation by only 50 ms.
        float dt = this.lastFrameTime == 0 ? 0.0f : RangesKt.coerceIn((nowMs - this.lastFrameTime) / 1000.0f, 0.0f, 0.05f);
        this.lastFrameTime = nowMs;
        this.time += dt;
        LoaderStage currentStage = this.stage;
        float stageStart = currentStage.start;
        // Eases from the stage's start toward its end with a 3 s time constant: for a stage
        // spanning 0.2 to 0.6, three seconds in gives 0.2 + 0.632·0.4 ≈ 0.45.
        float localState = (1.0f - (float) Math.exp(-(this.time - this.stageStartTime) / 3.0f)) * (currentStage.end - stageStart) + stageStart;
        float desiredProgress = (this.completeTime >= 0.0f && this.ready) ? 1.0f : localState;
        float previousProgress = this.progress;
        // Taking the max with the current value means progress never moves backward.
        float progressDelta = Math.max(desiredProgress, previousProgress) - this.progress;
        // Frame-rate independent smoothing with a 0.35 s time constant; at dt = 0.016 it closes
        // about 4.5% of the gap.
        this.progress = (1.0f - (float) Math.exp(-dt / 0.35f)) * progressDelta + previousProgress;
        // Dismissal is captured only once the clock passes one second; completeTime then stays
        // non-negative, so the runnable is posted once.
        if (this.dismissing && this.completeTime < 0.0f && this.time >= 1.0f) {
            this.completeTime = this.time;
            post(this.completeRunnable);
        }
        if (this.time >= 0.85f) {
            // After completion the spin speed rises smoothly from 1× to 2.3× over 0.3 s.
            float speedBoost = this.completeTime < 0.0f || !this.ready
                    ? 1.0f
                    : GraphicsMath.smoothStep((this.time - this.completeTime) / 0.30f) * 1.3f + 1.0f;
            // spinPhase grows by dt/1.9 turns, so one revolution takes 1.9 s at normal speed.
            double phaseAngle = 6.2831855f * (this.spinPhase += (double) (dt / 1.9f * speedBoost));
            // Subtracting 0.22·sin makes the angular speed swing between 0.78 and 1.22 of its mean
            // over each turn, giving the arc a pulsing rhythm.
            this.arcAngle = phaseAngle - Math.sin(phaseAngle) * 0.22f;
        }
        // -1 during the first three seconds or while dismissing, otherwise 0 for CONNECTING and 1
        // for any later stage.
        int localStage = (this.dismissing || this.time < 3.0f)
                ? -1
                : (this.stage == LoaderStage.CONNECTING ? 0 : 1);
        // Posts only on change, not every frame.
        if (localStage != this.lastStageState) {
            this.lastStageState = localStage;
            post(this.stageChangedRunnable);
        }
        float localTime = this.time;
        // Time since completion, or -1 while still loading.
        float finishElapsed = (this.completeTime >= 0.0f && this.ready) ? localTime - this.completeTime : -1.0f;
        // The reveal hole grows from zero to maxRadius between 0.4 s and 0.92 s after completion.
        float revealRadius = finishElapsed >= 0.0f
                ? GraphicsMath.smoothStep((finishElapsed - 0.4f) / 0.52f) * this.maxRadius
                : 0.0f;
        // The dot fades out between 0.34 s and 0.5 s after completion.
        float dotFade = finishElapsed >= 0.0f ? GraphicsMath.smoothStep((finishElapsed - 0.34f) / 0.16f) : 0.0f;
        boolean revealLogoIntro = finishElapsed >= 0.4f;
        // Everything drawn until the matching restore below is excluded from inside the reveal
        // circle, so the hole shows what lies beneath the loader.
        if (revealRadius > 0.0f) {
            canvas.save();
            Path clipPath = this.clipPath;
            clipPath.rewind();
            clipPath.addCircle(this.centerX, this.centerY, revealRadius, Path.Direction.CW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CanvasHelper.clipOutPath(canvas, clipPath);
            } else {
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
            }
        }
        // Fades background layers in over the first 0.9 s.
        float activity = GraphicsMath.easeOut(localTime / 0.9f);
        canvas.drawColor(this.palette.background);
        float step = this.radius * 0.6f;
        this.stripePaint.setColor(ColorUtils.withAlpha(this.palette.foreground, this.stripeAlpha * activity));
        // Alternating horizontal stripes aligned to the ring's center.
        int startRow = -((int) Math.ceil(this.centerY / step));
        for (int row = startRow; this.centerY + (row * step) < getHeight(); row++) {
            // Java's remainder is negative for odd negative rows, so only even rows, including
            // negative ones, are filled.
            if (row % 2 == 0) {
                float top = (row * step) + this.centerY;
                canvas.drawRect(0.0f, top, getWidth(), (row + 1) * step + this.centerY, this.stripePaint);
            }
        }
        this.backgroundPaint.setShader(this.backgroundShader);
        this.backgroundPaint.setAlpha(GraphicsMath.toAlpha(activity));
        canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), this.backgroundPaint);
        this.backgroundPaint.setShader(this.glowShader);
        // The glow pulses with a 3.6 s period between 70% and 100% of the activity fade.
        this.backgroundPaint.setAlpha(GraphicsMath.toAlpha(((float) Math.sin(localTime * 6.2831855f / 3.6f) * 0.15f + 0.85f) * activity));
        canvas.drawCircle(this.centerX, this.centerY, this.radius * 2.1f, this.backgroundPaint);
        float lineProgress = GraphicsMath.easeOut((localTime - 0.25f) / 0.65f);
        if (lineProgress > 0.0f) {
            this.linePaint.setColor(ColorUtils.withAlpha(this.palette.foreground, this.linePaintAlpha * activity));
            // These are x coordinates of the ring's left and right edges; the lines grow outward
            // from them to the view edges between 0.25 s and 0.9 s.
            float startRadius = this.centerX - this.radius;
            float endRadius = this.centerX + this.radius;
            canvas.drawLine(startRadius, this.centerY, startRadius - (startRadius * lineProgress), this.centerY, this.linePaint);
            canvas.drawLine(endRadius, this.centerY, (getWidth() - endRadius) * lineProgress + endRadius, this.centerY, this.linePaint);
        }
        float arcProgress = GraphicsMath.smoothStep((localTime - 0.05f) / 0.75f);
        if (arcProgress > 0.0f) {
            this.arcPaint.setColor(ColorUtils.withAlpha(this.palette.foreground, this.arcAlpha));
            // The faint trace ring is drawn clockwise from the top over 0.05 s to 0.8 s.
            canvas.drawArc(this.ringBounds, -90.0f, arcProgress * 360.0f, false, this.arcPaint);
        }
        if (!revealLogoIntro) {
            float localLogoAlpha = GraphicsMath.easeOut(localTime / 0.7f);
            // During the intro the logo settles from 1.12× to 1× over 0.7 s.
            drawLogo(canvas, localLogoAlpha * -0.120000005f + 1.12f, 1.0f);
        }
        int localAccent = this.palette.accent;
        if (localTime >= 0.85f) {
            // The sweep length maps progress to 70° to 300°, then widens to a full circle in 0.42
            // s after completion.
            float targetSweep = this.progress * 230.0f + 70.0f;
            if (finishElapsed >= 0.0f) {
                targetSweep = targetSweep + (360.0f - targetSweep) * GraphicsMath.easeOut(finishElapsed / 0.42f);
            }
            // Capping by the degrees already travelled stops the arc from being longer than the
            // spin at the start.
            float sweepDegrees = Math.min(targetSweep, (float) Math.toDegrees(this.arcAngle));
            if (sweepDegrees > 1.0f) {
                // The head sits at arcAngle measured from the top, with the tail sweepDegrees
                // behind it.
                float startAngle = (float) (Math.toDegrees(this.arcAngle) % 360.0) - 90.0f - sweepDegrees;
                int roundedSweep = RangesKt.coerceIn(MathKt.roundToInt(sweepDegrees), 1, 360);
                // The gradient is rebuilt only when the rounded length changes; its stops run
                // transparent, accent at sweep/360, then transparent, so a 120° sweep uses 0,
                // 0.333 and 1.
                if (this.sweepShader == null || roundedSweep != this.sweepSegments) {
                    int leadingColor = ColorUtils.withAlpha(localAccent, 0.0f);
                    // A full circle has no transparent return, so a two-color gradient is used.
                    this.sweepShader = (roundedSweep == 360)
                            ? new SweepGradient(this.centerX, this.centerY, leadingColor, localAccent)
                            : new SweepGradient(this.centerX, this.centerY,
                                    new int[]{leadingColor, localAccent, leadingColor},
                                    new float[]{0.0f, ((float) roundedSweep) / 360.0f, 1.0f});
                    this.sweepSegments = roundedSweep;
                }
                // Rotating the shader to the start angle puts the transparent tail at the arc
                // start and full accent at its head.
                this.sweepMatrix.setRotate(startAngle, this.centerX, this.centerY);
                this.sweepShader.setLocalMatrix(this.sweepMatrix);
                this.sweepPaint.setShader(this.sweepShader);
                this.sweepStrokePaint.setShader(this.sweepShader);
                canvas.drawArc(this.ringBounds, startAngle, sweepDegrees, false, this.sweepPaint);
                canvas.drawArc(this.ringBounds, startAngle, sweepDegrees, false, this.sweepStrokePaint);
            }
        }
        // The solid ring appears 0.22 s to 0.42 s after completion and stays until the hole grows
        // past it.
        if (finishElapsed >= 0.0f && revealRadius <= this.radius) {
            float finishProgress = GraphicsMath.easeOut((finishElapsed - 0.22f) / 0.2f);
            if (finishProgress > 0.0f) {
                this.dotStrokePaint.setStrokeWidth(this.density * 3.0f);
                this.dotStrokePaint.setColor(ColorUtils.withAlpha(localAccent, finishProgress * 0.95f));
                canvas.drawCircle(this.centerX, this.centerY, this.radius, this.dotStrokePaint);
            }
        }
        float dotTime = GraphicsMath.clamp01((localTime - 0.62f) / 0.38f) - 1.0f;
        // Ease-out with overshoot for the dot's entrance.
        float dotOvershoot = 1.70158f * dotTime * dotTime + (2.70158f * dotTime * dotTime * dotTime + 1.0f);
        if (dotOvershoot > 0.0f && dotFade < 1.0f) {
            // Subtracting a quarter turn measures the dot's angle from the top, matching the arc
            // head.
            double dotAngle = this.arcAngle - 1.5707964f;
            float dotX = this.radius * ((float) Math.cos(dotAngle)) + this.centerX;
            float dotY = this.radius * ((float) Math.sin(dotAngle)) + this.centerY;
            float dotScale = (1.0f - 0.3f * dotFade) * dotOvershoot;
            float opacity = 1.0f - dotFade;
            // The dot's radius equals the ring width; this local shadows the radius field.
            float radius = this.ringWidth;
            if (opacity < 1.0f) {
                float bounds = radius * 2.8f * dotScale;
                // While fading, an offscreen layer covering the glow radius applies one alpha to
                // all dot parts, so overlapping parts don't show through each other.
                canvas.saveLayerAlpha(dotX - bounds, dotY - bounds, dotX + bounds, dotY + bounds, GraphicsMath.toAlpha(opacity));
            } else {
                canvas.save();
            }
            canvas.translate(dotX, dotY);
            canvas.scale(dotScale, dotScale);
            Paint dotPaint = this.dotPaint;
            dotPaint.setShader(this.dotShadowShader);
            canvas.drawCircle(0.0f, radius * 0.45f, 1.7f * radius, dotPaint);
            if (this.palette.dark) {
                dotPaint.setShader(this.dotGlowShader);
                canvas.drawCircle(0.0f, 0.0f, radius * 2.8f, dotPaint);
            }
            dotPaint.setShader(this.dotHighlightShader);
            canvas.drawCircle(0.0f, 0.0f, radius, dotPaint);
            canvas.save();
            // The petals and spokes spin 2.6 times faster than the dot travels, so it appears to
            // roll.
            canvas.rotate((float) (Math.toDegrees(this.arcAngle * 2.6f) % 360.0));
            canvas.drawPath(this.petalPath, this.spokePaint);
            canvas.drawPath(this.spokePath, this.spokeStrokePaint);
            canvas.restore();
            dotPaint.setShader(this.dotEdgeShader);
            canvas.drawCircle(0.0f, 0.0f, radius, dotPaint);
            if (!this.palette.dark) {
                canvas.drawCircle(0.0f, 0.0f, radius, this.dotBorderPaint);
            }
            canvas.restore();
        }
        if (revealRadius > 0.0f) {
            // Matches the save made for the reveal clip, so the reveal ring below is drawn without
            // clipping.
            canvas.restore();
            if (revealRadius < this.radius) {
                this.dotStrokePaint.setStrokeWidth(this.density * 1.5f);
                this.dotStrokePaint.setColor(ColorUtils.withAlpha(localAccent, 0.5f));
            } else {
                // travel runs 0 to 1 as the hole grows from the ring to maxRadius; the guard
                // avoids dividing by zero when they are equal.
                float travel = this.maxRadius <= this.radius ? 1.0f : GraphicsMath.clamp01((revealRadius - this.radius) / (this.maxRadius - this.radius));
                // Beyond the ring the stroke widens from 3 dp to 6 dp while fading from 0.9 to 0.
                this.dotStrokePaint.setStrokeWidth((travel * 3.0f + 3.0f) * this.density);
                this.dotStrokePaint.setColor(ColorUtils.withAlpha(localAccent, (1.0f - travel) * 0.9f));
            }
            canvas.drawCircle(this.centerX, this.centerY, revealRadius, this.dotStrokePaint);
        }
        if (revealLogoIntro) {
            float logoProgress = GraphicsMath.clamp01((finishElapsed - 0.4f) / 0.28f);
            drawLogo(canvas, GraphicsMath.easeOut(logoProgress) * 0.35f + 1.0f, 1.0f - GraphicsMath.smoothStep(logoProgress));
        }
        // 0.92 s is when the reveal reaches maxRadius; the frame loop stops there.
        if (finishElapsed >= 0.91999996f) {
            post(this.finishRunnable);
        } else if (isShown()) {
            // Frames are requested only while shown; onVisibilityChanged restarts the loop.
            postInvalidateOnAnimation();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips when already hidden or when siblings were captured on an earlier attach, so
        // original values are never overwritten by the hidden state.
        if (!this.active || !this.hiddenAccessibilityViews.isEmpty()) {
            return;
        }
        ViewParent parent = getParent();

        ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (parentGroup == null) {
            return;
        }
        int childCount = parentGroup.getChildCount();
        // Only siblings present at attach time are hidden from accessibility; their original
        // importance is recorded first.
        for (int index = 0; index < childCount; index++) {
            View child = parentGroup.getChildAt(index);

            if (child == this) {
                continue;
            }
            Integer original = child.getImportantForAccessibility();
            this.hiddenAccessibilityViews.add(new Pair<>(child, original));
            child.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        float localDensity = this.density;
        RadialGradient localGradient;

        // Geometry is recomputed only on a real size change with non-zero dimensions.
        if (changed) {
            int localWidth = right - left;
            int localHeight = bottom - top;
            if (localWidth != 0 && localHeight != 0) {
                // Radius is 29% of the shorter side clamped to 96 to 140 dp: 1080 px wide at
                // density 3 gives 313.2 px, inside 288 to 420.
                this.radius = RangesKt.coerceIn(Math.min(localWidth, localHeight) * 0.29f, 96.0f * localDensity, 140.0f * localDensity);
                this.ringWidth = Math.max(9.0f * localDensity, this.radius * 0.105f);
                this.centerX = localWidth / 2.0f;
                // The ring stays at least 40 dp below the top of the view.
                float minCenterY = (40.0f * localDensity) + this.radius;
                int rootHeight = getRootView().getHeight();
                float rootCenterOffset;
                if (rootHeight <= 0) {
                    rootCenterOffset = localHeight / 2.0f;
                } else {
                    getLocationInWindow(this.locationBuffer);
                    // Converts the root view's vertical center into this view's coordinates so the
                    // ring centers on the screen, not just on this view.
                    rootCenterOffset = (rootHeight / 2.0f) - this.locationBuffer[1];
                }
                // The max keeps the range valid when the view is too short for both margins.
                this.centerY = RangesKt.coerceIn(rootCenterOffset, minCenterY, Math.max(minCenterY, localHeight - this.radius - (80.0f * localDensity)));
                // Distance to the farthest corner, so a reveal circle of this radius covers the
                // whole view.
                this.maxRadius = (float) Math.hypot(Math.max(this.centerX, localWidth - this.centerX), Math.max(this.centerY, localHeight - this.centerY));
                this.ringBounds.set(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);
                // Vignette: clear inside half its radius, darkening toward 60% of the diagonal,
                // stronger on a dark theme.
                localGradient = new RadialGradient(this.centerX, this.centerY,
                        (float) Math.hypot(localWidth, localHeight) * 0.60f,
                        new int[]{0, 0, ColorUtils.withAlpha(-16777216, palette.dark ? 0.34f : 0.06f)},
                        new float[]{0.0f, 0.50f, 1.0f},
                        Shader.TileMode.CLAMP
                );
                this.backgroundShader = localGradient;

                float localGlowAlpha = this.palette.dark ? 0.16f : 0.10f;

                float glowRadius = this.radius * 2.1f;
                int glowColor = this.palette.glow;

                localGradient = new RadialGradient(this.centerX, this.centerY, glowRadius,
                        new int[]{ColorUtils.withAlpha(glowColor, localGlowAlpha), ColorUtils.withAlpha(glowColor, localGlowAlpha * 0.4f), ColorUtils.withAlpha(glowColor, 0.0f)},
                        new float[]{0.0f, 0.45f, 1.0f},
                        Shader.TileMode.CLAMP
                );
                this.glowShader = localGradient;

                // Cleared so onDraw rebuilds the sweep gradient around the new center.
                this.sweepShader = null;
                // Dot shaders are built at the origin because onDraw translates the canvas to the
                // dot's center before using them.
                this.dotShadowShader = new RadialGradient(0.0f, this.ringWidth * 0.45f, this.ringWidth * 1.7f, ColorUtils.withAlpha(-16777216, 0.30f), 0, Shader.TileMode.CLAMP);

                float ringRadius = this.ringWidth;
                int dotGlowColor = ColorUtils.withAlpha(this.palette.accent, 0.38f);
                localGradient = new RadialGradient(0.0f, 0.0f, ringRadius * 2.8f,
                        new int[]{dotGlowColor, dotGlowColor, ColorUtils.withAlpha(this.palette.accent, 0.0f)},
                        new float[]{0.0f, 0.21428573f, 1.0f},
                        Shader.TileMode.CLAMP
                );
                this.dotGlowShader = localGradient;

                this.dotHighlightShader = new RadialGradient(ringRadius * -0.35f, ringRadius * -0.40f, ringRadius * 1.50f, new int[]{-1, -920586, -3551271}, new float[]{0.0f, 0.45f, 1.0f}, Shader.TileMode.CLAMP);
                this.dotEdgeShader = new RadialGradient(0.0f, 0.0f, this.ringWidth, new int[]{0, 0, ColorUtils.withAlpha(-16777216, 0.22f)}, new float[]{0.0f, 0.55f, 1.0f}, Shader.TileMode.CLAMP);

                this.petalPath.rewind();
                // A center petal pointing up, then five more spaced 72° apart on a circle of the
                // dot radius, each pointing inward.
                GraphicsMath.addPetal(this.petalPath, 0.0f, 0.0f, this.ringWidth * 0.38f, -1.5707964f);
                Path spokeUnion = new Path();

                for (int index = 0; index < 5; index += 1) {

                    float angle = index * 1.2566371f + -1.5707964f;

                    GraphicsMath.addPetal(spokeUnion, (float) Math.cos(angle) * this.ringWidth, (float) Math.sin(angle) * this.ringWidth, this.ringWidth * 0.34f, angle + 3.1415927f);
                }
                Path innerClip = new Path();
                innerClip.addCircle(0.0f, 0.0f, this.ringWidth, Path.Direction.CW);
                // Intersecting with the dot circle trims petals that reach past the dot's edge.
                spokeUnion.op(innerClip, Path.Op.INTERSECT);
                this.petalPath.addPath(spokeUnion);
                this.spokePath.rewind();
                for (int index = 0; index < 5; index++) {
                    double angle = index * 1.2566371f + -1.5707964f;
                    // Five short radial spokes from 0.38 to 0.66 of the dot radius, each followed
                    // by a segment between points from setSpokePoint for this and the next index.
                    this.spokePath.moveTo((float) Math.cos(angle) * 0.38f * this.ringWidth, (float) Math.sin(angle) * 0.38f * this.ringWidth);
                    this.spokePath.lineTo((float) Math.cos(angle) * 0.66f * this.ringWidth, (float) Math.sin(angle) * 0.66f * this.ringWidth);

                    setSpokePoint(index, -1, this.ringWidth);
                    this.spokePath.moveTo(spokeEnd.x, spokeEnd.y);

                    setSpokePoint(index + 1, 1, this.ringWidth);
                    this.spokePath.lineTo(spokeEnd.x, spokeEnd.y);
                }
                this.spokeStrokePaint.setStrokeWidth(this.ringWidth * 0.085f);
                float rawW = 0.0f;
                float rawH = 0.0f;
                if (this.logoBitmap != null) {
                    Rect bounds = this.logoBounds;
                    // Logo size in dp; for the bitmap this relies on the unscaled decode.
                    rawW = bounds.width() / this.density;
                    rawH = bounds.height() / this.density;
                } else {
                    Drawable drawable = this.logoDrawable;
                    if (drawable != null) {
                        rawW = Math.max(0, drawable.getIntrinsicWidth()) / this.density;
                        rawH = Math.max(0, drawable.getIntrinsicHeight()) / this.density;
                    }
                }
                float diagonal = (float) Math.hypot(rawW, rawH) / 2.0f;
                // Fits the logo's half-diagonal inside the ring with a 22 dp margin, capped at
                // 1.6×; a 40 × 26.7 dp logo in a 104.4 dp ring gives 3.43, so the cap of 1.6
                // applies.
                float scaleFactor = diagonal <= 0.0f ? 0.0f : Math.min((this.radius / this.density - 22.0f) / diagonal, 1.6f);
                this.logoWidth = rawW * scaleFactor * this.density;
                this.logoHeight = rawH * scaleFactor * this.density;
            }
        }
        // The message sits 30 dp below the ring; it is repositioned on every layout, using the
        // height from the preceding measure pass.
        int messageTop = MathKt.roundToInt(localDensity * 30.0f + (this.centerY + this.radius));
        TextView messageView = this.messageView;
        messageView.layout(messageView.getLeft(), messageTop, messageView.getRight(), messageView.getMeasuredHeight() + messageTop);
    }

    /**
     * Stores in spokeEnd a point distance along the spoke's base angle plus 0.34·distance along
     * base + 180° + direction·72°.
     */
    public final void setSpokePoint(int index, int direction, float distance) {

        float baseAngle = index * 1.2566371f + -1.5707964f;
        double tipAngle = direction * 1.2566371f + (3.1415927f + baseAngle);

        this.spokeEnd.set(
                (float) Math.cos(tipAngle) * 0.34f * distance + (float) Math.cos(baseAngle) * distance,
                (float) Math.sin(tipAngle) * 0.34f * distance + (float) Math.sin(baseAngle) * distance);
    }

    public final void setLanguage(String simpleName) {
        // Stores the text for this language, then picks a font for its script.
        this.language = LoadingStrings.getLoadingText(simpleName);
        TextView messageView = this.messageView;
        String normalizeLanguage = LanguageSupport.normalizeLanguage(simpleName);
        // Languages are normalized before the right-to-left check; a null normalization counts as
        // left-to-right.
        boolean isRightToLeft = normalizeLanguage != null && LanguageSupport.RTL_LANGUAGES.contains(normalizeLanguage);
        Typeface typeface = null;
        try {
            if (isRightToLeft) {
                int id = R.font.yekan_bakh;
                Context context = getContext();
                if (!context.isRestricted()) {
                    typeface = ResourcesCompat.getFont(context, id);
                }
            } else {
                int defaultFont = R.font.default_font_base;
                Context context = getContext();
                if (!context.isRestricted()) {
                    typeface = ResourcesCompat.getFont(context, defaultFont);
                }
            }
        } catch (Resources.NotFoundException e) {
        }
        messageView.setTypeface(typeface);
    }

    public final Paint createStrokePaint(float widthMultiplier) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Widths are given in dp and converted to pixels by density.
        paint.setStrokeWidth(widthMultiplier * this.density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
}
