/*
 * Custom Animation that, on each frame, can skew the view by a factor interpolated between two
 * angles, replace the frame's matrix with a 3x3 matrix interpolated element by element between two
 * arrays, or do both. setSkew and setMatrix fill in the state that applyTransformation reads, and
 * both write the same pivot px_/py_, so whichever is called last sets it. When both are active,
 * the setValues call in the matrix branch overwrites the skew applied earlier in that frame.
 */
package com.zalnolia.tools.animation;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.HashMap;

/**
 * 改变动画的实现类
 * 包含：
 *       拉伸以及平移的变化
 *       翻转的变化
 *       翻转消失的变化
 */
public class EmpAnimation extends Animation{
	float skewXFromAngle_;
	float skewYFromAngle_;
	float skewXToAngle_;
	float skewYToAngle_;

	float px_;
	float py_;
	
	public HashMap fromHash_ ;
	public HashMap toHash_ ;
	public float fromMatrix_[]; 
	public float toMatrix_[];
	boolean isSkew_;
	
	boolean isXDisappear_ = false;
	boolean isYDisappear_ = false;

	protected void applyTransformation(float interpolatedTime, Transformation t){
		Matrix matrix = t.getMatrix(); 

		if(isSkew_){
			// Each angle becomes a skew factor through tan(deg·π/180), and the factors, not the
			// angles, are interpolated linearly; for example, going from 0° to 45° at time 0.5
			// gives a factor of 0.5, which is about 26.6°.
			float sx = (float)Math.tan(skewXFromAngle_ * Math.PI / 180);
			float sx1 = (float)Math.tan(skewXToAngle_ * Math.PI / 180);
			sx += ((sx1 - sx) * interpolatedTime);
			float sy = (float)Math.tan(skewYFromAngle_ * Math.PI / 180);
			float sy1 = (float)Math.tan(skewYToAngle_ * Math.PI / 180);
			sy += ((sy1 - sy) * interpolatedTime);
			
			matrix.postSkew(sx, sy,px_,py_);
			
			// On the final frame, a target that was clamped from ±90 or beyond adds a second skew
			// by tan(π/2), a huge finite float, on top of the one already applied, so that axis is
			// stretched until the view effectively vanishes.
			if(interpolatedTime == 1){
				if(isXDisappear_ && isYDisappear_){
					matrix.postSkew((float)Math.tan(Math.PI/2), (float)Math.tan(Math.PI/2), px_,py_);
				} else if(isXDisappear_){
					float x = (float)Math.tan(Math.PI/2);
					float y = (float)Math.tan(skewYToAngle_ * Math.PI / 180);
					matrix.postSkew(x, y, px_,py_);
				} else if(isYDisappear_){
					float x = (float)Math.tan(skewXToAngle_ * Math.PI / 180);
					float y = (float)Math.tan(Math.PI/2);
					matrix.postSkew(x, y, px_,py_);
				}
			}
		}

		if(toMatrix_ != null){
			// Starting from identity means any entries past toMatrix_.length stay at identity.
			float value[] = new float[9];
			value[0] = 1.0f; 
			value[1] = 0f;
			value[2] = 0f;
			value[3] = 0f;
			value[4] = 1.0f;
			value[5] = 0f;
			value[6] = 0f;
			value[7] = 0f;
			value[8] = 1.0f;
			
			// The loop is bounded by toMatrix_.length, so fromMatrix_ needs at least that many
			// entries; the nine values follow the row-major order of Matrix.setValues.
			for(int i = 0; i < toMatrix_.length; i ++){
				value[i] = fromMatrix_[i] + (toMatrix_[i] - fromMatrix_[i]) * interpolatedTime;;
			}
			
			matrix.setValues(value);
			// Translating to the pivot before and back after makes the interpolated matrix act
			// around (px_, py_) rather than the view's origin.
			matrix.preTranslate(-px_, -py_);
	        matrix.postTranslate(px_, py_);
		}
		
	}

	public void setMatrix(float[] fromMatrix, float[] toMatrixf, float px, float py){
		fromMatrix_ = fromMatrix;
		// A null start defaults to identity, so the animation begins from the untransformed view.
		if(fromMatrix_ == null){
			fromMatrix_ = new float[9];
			fromMatrix_[0] = 1.0f; 
			fromMatrix_[1] = 0f;
			fromMatrix_[2] = 0f;
			fromMatrix_[3] = 0f;
			fromMatrix_[4] = 1.0f;
			fromMatrix_[5] = 0f;
			fromMatrix_[6] = 0f;
			fromMatrix_[7] = 0f;
			fromMatrix_[8] = 1.0f;
		}
		toMatrix_ = toMatrixf;
		px_ = px; //View的中心
		py_ = py; //View的中心
	}

	/**
	 * 设置跷跷板效果
	 * 参数的也就是角度，角度值过大会产生很大的失真，为解决这个将角度值设置在一个90度范围内,而对结束的角度如
	 * 果超过或者等于90的话就设置视图为不显示
	 * @param isSkew
	 * @param skew_x_FromAngle
	 * @param skew_x_ToAngle
	 * @param skew_y_FromAngle
	 * @param skew_y_ToAngle
	 * @param px
	 * @param py
	 */
	public void setSkew(boolean isSkew, float skew_x_FromAngle,float skew_x_ToAngle,float skew_y_FromAngle,float skew_y_ToAngle, float px, float py){
		isSkew_ = isSkew;
		
		skewXFromAngle_ = skew_x_FromAngle;
		// Start angles are only clamped to [-90, 90]; end angles at or beyond ±90 become ±89,
		// because tan is unbounded there, and they set the disappear flag instead. The flags are
		// only ever set to true here, so a later call with smaller angles keeps a flag set by an
		// earlier call.
		if(skewXFromAngle_ > 90){
			skewXFromAngle_ = 90;
		} else if(skewXFromAngle_ < -90){
			skewXFromAngle_ = -90;
		}
		skewXToAngle_ = skew_x_ToAngle;
		if(skewXToAngle_ >= 90){
			skewXToAngle_ = 89;
			isXDisappear_ = true;
		} else if(skewXToAngle_ <= -90){
			skewXToAngle_ = -89;
			isXDisappear_ = true;
		}
		
		skewYFromAngle_ = skew_y_FromAngle;
		if(skewYFromAngle_ > 90){
			skewYFromAngle_ = 90;
		} else if(skewYFromAngle_ < -90){
			skewYFromAngle_ = -90;
		}
		skewYToAngle_ = skew_y_ToAngle;
		if(skewYToAngle_ >= 90){
			skewYToAngle_ = 89;
			isYDisappear_ = true;
		} else if(skewYToAngle_ <= -90){
			skewYToAngle_ = -89;
			isYDisappear_ = true;
		}
		
		px_ = px;
		py_ = py; 
	}

}
