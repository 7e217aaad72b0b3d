package com.dallerio.app.common;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

 /**
  * Animation that applies alpha and matrix transforms to a single view.
  */
 public final class TransformAnimation extends Animation {
     
     /** True below API 11, where View.setAlpha is not available */
     public static final boolean useLegacy = Build.VERSION.SDK_INT < 11;
     
     /** Per-view instance map */
     @SuppressWarnings("rawtypes" )
    private static final WeakHashMap<View,TransformAnimation> cache = new WeakHashMap();
     
     /** Reference to the View and associated with transformation animation */
     private final WeakReference<View> viewRef;
     
     /** Camera used for the 3D rotation */
     private final Camera camera = new Camera();
     
     /** Global Alpha Transform Factor */
     private float alpha = 1f;
     
     /** X-Scale and Y-Scale */
     private float scaleX = 1f, scaleY = 1f;
     
     /** Whether the pivot fields are used instead of the view center */
     private boolean useCenter;
     
     /** Pivot Coordinate X */
     private float pivotX;
     
     /** Pivot Coordinate Y */
     private float pivotY;
     
     /** Translation X */
     private float translationX;
     
     /** Translation Y */
     private float translationY;
     
     /** Rotation X */
     private float rotationX;
     
     /** Rotation Y */
     private float rotationY;
     
     /** Rotation Z */
     private float rotationZ;
     
     /**
      * Updates view alpha.
      */
     public static void setViewAlpha(View view,float alpha) {
    	 // Below API 11 alpha goes through a per-view animation instead of View.setAlpha.
    	 if(useLegacy) {
    		 TransformAnimation.of(view).setAlpha(alpha);
    	 } else {
    		 view.setAlpha(alpha);
    	 }
     }
     
     /** 
      * Returns the TransformAnimation for a view.
      * When necessary, a new animation will be created for the view.
      * @param view a view for the animation.
      * @return a handle to the animation
      */
     public static TransformAnimation of(final View view) {
         // Weak keys let views be collected. The cached instance is reused only while it is still
         // the view's current animation.
         TransformAnimation animator = cache.get(view);
         if (animator == null || animator != view.getAnimation()) {
             animator = new TransformAnimation(view);
             cache.put(view, animator);
         }
         return animator;
     }
 
     /**
      * Sole constructor.
      */
     private TransformAnimation(View view) {
         // Zero duration with fill-after holds the transformation permanently.
         setDuration(0);
         setFillAfter(true);
         view.setAnimation(this);
         viewRef = new WeakReference<View>(view);
     }
     
     /**
      * Sets affine alpha transform coefficient.
      */
     public void setAlpha(final float alpha) {
         // Redraws only when the value actually changes.
         if (this.alpha != alpha) {
             this.alpha = alpha;
             final View view = viewRef.get();
             if (view != null) {
                 view.invalidate();
             }
         }
     }
     
     /**
      * Affine matrix translate/scale/rotate
      */
     private void applyMatrix(Matrix matrix,View view) {
         final float width  = view.getWidth();
         final float height = view.getHeight();
 
         final boolean center = useCenter;
         // Without useCenter the pivot is the view center, e.g. 50,50 for a 100x100 view.
         final float px = center ? pivotX : width/2;
         final float py = center ? pivotY : height/2;
         
         final float rotX = rotationX;
         final float rotY = rotationY;
         final float rotZ = rotationZ;
         if (rotX != 0f || rotY != 0f || rotZ != 0f) {
                 final Camera c = this.camera;
                 c.save();
                 c.rotateX(rotX);
                 c.rotateY(rotY);
                 c.rotateZ(-rotZ);
                 // Overwrites the matrix, so rotation is the first transform applied.
                 c.getMatrix(matrix);
                 c.restore();
               
                 // Moves the pivot to the origin before rotating and back afterwards.
                 matrix.preTranslate(-px, -py);
                 matrix.postTranslate(px, py);
         }
 
         final float sX = scaleX;
         final float sY = scaleY;
         if (sX != 1f || sY != 1f) {
             matrix.postScale(sX, sY);
             // postScale scales about the origin; this shift keeps the pivot fixed. Width 100, px
             // 50, sX 2: shift -50, and 50 maps to 100 then back to 50.
             matrix.postTranslate(-(px/width)*(sX*width - width),
                                  -(py/height)*(sY*height - height));
         }
 
         // Translation is applied last, after rotation and scale.
         matrix.postTranslate(translationX, translationY);
     }
     
     /**
      * Applies the alpha and the matrix to the transformation.
      */
     @Override
     protected void applyTransformation(float interpolatedTime, Transformation transformation) {
         final View view = viewRef.get();
         if (view != null) {
             // The time argument is ignored; current values are applied as they are.
             transformation.setAlpha(alpha);
             final Matrix matrix = transformation.getMatrix();
             applyMatrix(matrix, view);
         }
     }
 
 }
