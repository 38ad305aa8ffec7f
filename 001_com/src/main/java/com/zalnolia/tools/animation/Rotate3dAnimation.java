package com.zalnolia.tools.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 翻转Animation
 *
 */
public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    private final String axis_;
    
    /**
     * Creates a new 3D rotation on the Y or X axis. The rotation is defined by its
     * start angle and its end angle. Both angles are in degrees. The rotation
     * is performed around a center point on the 2D space, defined by a pair
     * of X and Y coordinates, called centerX and centerY. When the animation
     * starts, a translation on the Z axis (depth) is performed. The length
     * of the translation can be specified, as well as whether the translation
     * should be reversed in time.
     *
     * @param fromDegrees the start angle of the 3D rotation
     * @param toDegrees the end angle of the 3D rotation
     * @param centerX the X center of the 3D rotation
     * @param centerY the Y center of the 3D rotation
     * @param depthZ the length of the translation on the Z axis
     * @param reverse true if the translation should be reversed, false otherwise
     * @param axis 轴向,当axis为"y"的时候是绕y轴转，否则是绕x轴转
     */
    public Rotate3dAnimation(float fromDegrees, float toDegrees,
            float centerX, float centerY, float depthZ, boolean reverse, String axis){
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
        axis_ = axis;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera exists only after initialize, so applyTransformation depends on initialize
        // having run.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t){
        final float fromDegrees = mFromDegrees;
        float degrees = fromDegrees + ((mToDegrees - fromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final Matrix matrix = t.getMatrix();

        // save/restore keeps each frame's translation and rotation from piling up on the shared
        // Camera.
        camera.save();
        // With reverse, depth grows from 0 to mDepthZ. Otherwise it shrinks from mDepthZ to 0.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        
        // axis_ must be non-null. Any value other than "y" or "Y" rotates about X.
        if(axis_.equalsIgnoreCase("y")){
        	camera.rotateY(degrees);
        } else {
        	// The angle is negated for the X axis.
        	camera.rotateX(-degrees);	
       }
        
        camera.getMatrix(matrix);
        camera.restore();

        if(axis_.equalsIgnoreCase("y")){
	        // Moving the center to the origin before the camera transform and back afterwards
	        // makes the rotation pivot on (centerX, centerY).
	        matrix.preTranslate(-centerX, -centerY);
	        matrix.postTranslate(centerX, centerY);
        } else {
        	matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
       }
    }
}
