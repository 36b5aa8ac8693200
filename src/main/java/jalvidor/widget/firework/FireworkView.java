/*
 * Each launch call creates a Firework, adds it to a shared list and starts its own 1200 ms
 * animator. The animator feeds its animated fraction into that firework's progress and redraws the
 * view. onDraw paints every listed firework in list order with one shared Paint, so later bursts
 * draw over earlier ones and several can overlap. When an animator ends, its firework is removed
 * and the view redraws before the firework's listener is told.
 */
package jalvidor.widget.firework;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Transparent overlay that draws firework bursts. It takes no touches, so the views under it stay
 * usable.
 */
public class FireworkView extends View {

    private static final long DURATION = 1200;

    /**
     * Holds the bursts whose animators are still running; it is changed by the animator callbacks
     * and read by onDraw.
     */
    private final List<Firework> fireworks = new ArrayList<>();
    /**
     * A single anti-aliased Paint is reused for all bursts; Firework.draw sets colour and alpha
     * before each circle.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Bursts at (x, y) in this view's coordinates; listener is called when the burst has faded out.
     */
    public void launch(float x, float y, int wind, int size, Firework.AnimationEndListener listener) {
        final Firework firework = new Firework(x, y, wind, size, listener);
        fireworks.add(firework);
        // The fraction runs from 0 to 1, matching the progress range Firework.draw expects.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                firework.setProgress(animation.getAnimatedFraction());
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing before invalidate makes the next frame drop the faded burst; the
                // listener runs last, after the view no longer holds it.
                fireworks.remove(firework);
                invalidate();
                firework.end();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Firework firework : fireworks) {
            firework.draw(canvas, paint);
        }
    }
}
