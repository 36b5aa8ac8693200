package jalvidor.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Animation;

/**
 * Ready-made view effects: a bounce, a pulse and the two halves of a flip about the Y axis.
 * animate(view, duration, delay) plays one effect once on the view.
 */
public enum AnimationEffect {

    /** Jumps up and falls back twice, the second jump lower. */
    BOUNCE {
        @Override
        public void animate(View view, long duration, long delay) {
            float height = view.getHeight() > 0 ? view.getHeight() : 30;
            start(ObjectAnimator.ofFloat(view, "translationY", 0, -height / 3, 0, -height / 6, 0), duration, delay);
        }
    },
    /** Grows a little and shrinks back. */
    PULSE {
        @Override
        public void animate(View view, long duration, long delay) {
            start(ObjectAnimator.ofPropertyValuesHolder(view,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)), duration, delay);
        }
    },
    /** First half of a flip: turns from facing the viewer to edge-on. */
    FLIP_IN_Y_0_90 {
        @Override
        public void animate(View view, long duration, long delay) {
            flip(view, 0, 90, duration, delay);
        }
    },
    /** Second half of a flip: turns from edge-on back to facing the viewer. */
    FLIP_IN_Y_270_360 {
        @Override
        public void animate(View view, long duration, long delay) {
            flip(view, 270, 360, duration, delay);
        }
    };

    public abstract void animate(View view, long duration, long delay);

    private static void start(ObjectAnimator animator, long duration, long delay) {
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    private static void flip(View view, float from, float to, long duration, long delay) {
        Animation animation = new Rotate3dAnimation(from, to, view.getWidth() / 2f, view.getHeight() / 2f,
                0, Rotate3dAnimation.AXIS_Y, false);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
