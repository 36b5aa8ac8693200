/*
 * Rotates a view about the X, Y or Z axis while moving it along the depth axis, with the angle and
 * depth interpolated from the animation's progress. Each frame, applyTransformation sets up a
 * Camera, reads its matrix and shifts it so the turn pivots on the given centre. The Camera is
 * made in initialize, which the animation framework runs before any frame.
 */
package jalvidor.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D动画
 */
public class Rotate3dAnimation extends Animation {

    public static final Byte AXIS_X = 0;
    public static final Byte AXIS_Y = 1;
    public static final Byte AXIS_Z = 2;

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
    private Byte axis;

    /**
     *
     * @param fromDegrees 起始角度
     * @param toDegrees 结束角度
     * @param centerX 中心点x
     * @param centerY  中心点y
     * @param depth 深度
     * @param axis   旋转轴
     * @param reverse 深度变化方向
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
                             float centerX, float centerY, float depth, Byte axis,
                             boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.axis = axis;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear from fromDegrees to toDegrees; for example, 0 to 180 at time 0.5 gives 90.
        float degrees = fromDegrees + (toDegrees - fromDegrees)
                * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // With depth 300 at time 0.25, reverse translates 75 along z, rising to 300; otherwise it
        // is 225, falling to 0.
        if (reverse) {
            camera.translate(0, 0, depth * interpolatedTime);
        } else {
            camera.translate(0, 0, depth * (1 - interpolatedTime));
        }
        // Compared with equals, so any Byte of the same value matches; any other value, null
        // included, rotates about Z.
        if (AXIS_X.equals(axis)) {
            camera.rotateX(degrees);
        } else if (AXIS_Y.equals(axis)) {
            camera.rotateY(degrees);
        } else {
            camera.rotateZ(degrees);
        }
        camera.getMatrix(matrix);
        camera.restore();

        // Pre-translating moves the pivot to the origin before the camera transform, and
        // post-translating moves it back.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

}
