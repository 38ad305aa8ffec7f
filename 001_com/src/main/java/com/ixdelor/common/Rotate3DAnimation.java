/*
 * Rotates a view about its vertical axis from fromDegrees to toDegrees, pivoting at (centerX,
 * centerY); a Camera built in initialize turns each frame's angle into the transformation matrix.
 */
package com.ixdelor.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D旋转效果
 */
public final class Rotate3DAnimation extends Animation {
    private float fromDegrees;
    private float toDegrees;
    private float translateX;
    private float translateY;
    private float centerX;
    private float centerY;
    private Camera camera;

    public Rotate3DAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.translateX = 0;
        this.translateY = 0;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear in interpolatedTime: going from 0 to 90, time 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;

        final Matrix matrix = t.getMatrix();
        // Past 76 degrees either way the angle snaps to ±90 and the depth shift is dropped, so
        // going from 0 to 90, time 0.9 gives 81, which is drawn as 90 with the view edge-on.
        if (degrees <= -76.0f) {
            degrees = -90.0f;
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
        } else if (degrees >= 76.0f) {
            degrees = 90.0f;
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
        } else {
            camera.save();
            // Moves by centerX along z before rotating and back afterwards, so the rotation is
            // applied at that depth.
            camera.translate(0.0f, 0.0f, centerX);
            camera.rotateY(degrees);
            camera.translate(0.0f, 0.0f, -centerX);
            camera.getMatrix(matrix);
            camera.restore();
        }
        // Shifting by the negative center first and back afterwards makes the rotation pivot on
        // (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
