/*
 * Spins a view about its vertical axis from 0 to 350 degrees while the camera moves 1 unit along
 * the z axis as the animation runs. initialize works out the view's own size and creates the
 * Camera, and applyTransformation then uses both on every frame, so initialize must run before the
 * first frame.
 */
package com.obvanex.appcloud.core.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {
    
    private int widthType = 0;  // Animation.ABSOLUTE(0) / RELATIVE_TO_SELF(1) / RELATIVE_TO_PARENT(2)
    private int heightType =0;
    private float widthValue = 0.0F;
    private float heightValue = 0.0F;
    private float width; 
    private float height;
    private final float fromDegrees = 0.0F;
    /**
     * 380 - 30 gives 350 degrees, so the turn stops 10 degrees short of a full turn.
     */
    private final float toDegrees = 380.0F-30.0F;
    private final float depth = 1.0F;
    private final boolean reverse = true;
    private Camera camera;

    public FlipAnimation() {
        super();
        // Type 1 with value 1.0 makes resolveSize return the view's own width and height. For
        // example, a 200 px wide view gives width 200.
        this.widthType = 1;
        this.heightType = 1;
        this.widthValue = 1.0F;
        this.heightValue = 1.0F;
    }

    protected final void applyTransformation(float fTime, Transformation transformation) {
        // Linear in time. At fTime 0.5 the angle is 0 + 350 * 0.5 = 175 degrees.
        float angle = this.fromDegrees + (this.toDegrees - this.fromDegrees) * fTime;
        float centerWidth = this.width;
        float centerHeight = this.height;
        Camera camera = this.camera;
        Matrix matrix = transformation.getMatrix();
        camera.save();
        // reverse is fixed true, so the z offset grows from 0 to depth (1.0) as fTime goes from 0
        // to 1.
        if(this.reverse)
            camera.translate(0.0F, 0.0F, this.depth * fTime);
        else
            camera.translate(0.0F, 0.0F, this.depth * (1.0F - fTime));
        camera.rotateY(angle);
        // save and restore wrap the translate and rotate, so they do not build up on the shared
        // camera from frame to frame.
        camera.getMatrix(matrix);
        camera.restore();
        // Shifting the center to the origin before the rotation and back after it makes the view
        // turn about its middle rather than its left edge.
        matrix.preTranslate(-centerWidth / 2.0F, -centerHeight / 2.0F);
        matrix.postTranslate(centerWidth / 2.0F, centerHeight / 2.0F);
    }

    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.width = resolveSize(widthType, widthValue, width, parentWidth);
        this.height = resolveSize(heightType, heightValue, height, parentHeight);
        this.camera = new Camera();
    }
}
