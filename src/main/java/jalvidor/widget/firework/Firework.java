package jalvidor.widget.firework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * One burst of particles from a point. Each particle flies out at its own angle and speed, is pulled
 * down by gravity, drifts sideways with the wind and fades out; progress runs from 0 to 1.
 */
public class Firework {

    /** Called once when the burst has faded out. */
    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private static final int PARTICLE_COUNT = 40;
    private static final int[] COLORS = {0xFFFBE986, 0xFFE565E0, 0xFF2F80ED, 0xFFFFFFFF};

    private final float x, y;
    private final int wind;
    private final float[] velocityX = new float[PARTICLE_COUNT], velocityY = new float[PARTICLE_COUNT];
    private final int[] colors = new int[PARTICLE_COUNT];
    private final AnimationEndListener listener;
    private float progress;

    /**
     * @param x      centre of the burst
     * @param y      centre of the burst
     * @param wind   sideways drift in pixels over the whole burst (negative to the left)
     * @param size   how far the fastest particles fly, in pixels
     */
    public Firework(float x, float y, int wind, int size, AnimationEndListener listener) {
        this.x = x;
        this.y = y;
        this.wind = wind;
        this.listener = listener;
        Random random = new Random();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            double angle = 2 * Math.PI * i / PARTICLE_COUNT;
            float speed = size * (0.5f + random.nextFloat() / 2);
            velocityX[i] = (float) Math.cos(angle) * speed;
            velocityY[i] = (float) Math.sin(angle) * speed;
            colors[i] = COLORS[random.nextInt(COLORS.length)];
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Particles slow down as they go (1 - (1 - t)^2) while gravity pulls them down (t^2).
        float travel = 1 - (1 - progress) * (1 - progress);
        float fall = progress * progress * Math.abs(velocityY[PARTICLE_COUNT / 4]);
        int alpha = (int) (255 * (1 - progress));
        float radius = 6 * (1 - progress / 2);
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            paint.setColor(colors[i]);
            paint.setAlpha(alpha);
            canvas.drawCircle(x + velocityX[i] * travel + wind * progress, y + velocityY[i] * travel + fall, radius, paint);
        }
    }

    void end() {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
