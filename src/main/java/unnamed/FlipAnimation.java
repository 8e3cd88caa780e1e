/*
 * Rotates two views about a vertical axis through their centre over one second. The first half
 * turns the shown view edge-on, and the second half brings the other view round from edge-on.
 * initialize captures the pivot and a Camera, and applyTransformation builds each frame's matrix
 * from them. swapViews exchanges the two views and reverses the turning direction for the return
 * flip.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This class creates horizontal flipping effect for the two view.
 *
 */

public class FlipAnimation extends Animation {

    private View frontView;
    private View backView;
    private boolean forward = true;
    private Camera camera;
    private float pivotX;
    private float pivotY;

    public FlipAnimation(View frontView, View backView) {
        this.frontView = frontView;
        this.backView = backView;

        setDuration(1000);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void swapViews() {
        // Nothing here sets forward back to true, so every run after the first call keeps the
        // reverse direction.
        this.forward = false;
        View swapView;
        swapView = backView;
        backView = frontView;
        frontView = swapView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division happens before the float conversion, so a width of 101 gives a pivot of
        // 50.
        this.pivotX = width / 2;
        this.pivotY = height / 2;
        this.camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // The PI factors cancel, leaving interpolatedTime times 180, so 0.25 gives 45 degrees.
        float degrees = (float) (Math.PI * interpolatedTime * 180 / Math.PI);

        // Past halfway the angle is shifted back by 180, so the incoming view turns from -90
        // towards 0 rather than being shown mirrored; for example 0.75 gives 135 - 180 = -45. The
        // visibility swap repeats on every later frame.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            frontView.setVisibility(View.GONE);
            backView.setVisibility(View.VISIBLE);
        }

        if (forward)
            degrees = -degrees;

        final Matrix matrix = t.getMatrix();

        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the pivot to the origin before the rotation and back after it makes the turn
        // happen about the view's centre instead of its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);

    }

}
