/*
 * Draws the photo scaled to fit and centred, then the layers in insertion order; only the last
 * layer takes drags and pinches. Layer matrices map into view coordinates. render() reuses the
 * same layer drawing on a full-size copy of the photo by first applying the inverse of the fit
 * matrix. setPhoto must come before any draw or render.
 */
package com.fensalia.makeme.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The photo fitted to the view, with the layers over it in view coordinates. */
public class LayersView extends View {
  private final List<Layer> mLayers = new ArrayList<>();
  private final ScaleGestureDetector mScaleDetector;
  private Bitmap mPhoto;
  private float mLastX;
  private float mLastY;

  public LayersView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // Scaling about the layer's own centre keeps it in place; onTouchEvent has already checked
        // that a layer exists.
        PointF center = getCurrentLayer().getCenter();
        getCurrentLayer().scale(detector.getScaleFactor(), center.x, center.y);
        invalidate();
        return true;
      }
    });
  }

  public void setPhoto(Bitmap photo) {
    mPhoto = photo;
  }

  /** Adds the layer, confirmed in the middle of the view. */
  public void addLayer(Layer layer) {
    PointF center = layer.getCenter();
    // Uses the current view size, so a layer added before layout is centred on the top-left
    // corner.
    layer.translate(getWidth() / 2f - center.x, getHeight() / 2f - center.y);
    layer.confirm();
    mLayers.add(layer);
    invalidate();
  }

  public Layer getCurrentLayer() {
    return mLayers.isEmpty() ? null : mLayers.get(mLayers.size() - 1);
  }

  /** The photo at its own size with the layers on it. */
  public Bitmap render() {
    Bitmap result = mPhoto.copy(Bitmap.Config.ARGB_8888, true);
    Canvas canvas = new Canvas(result);
    Matrix viewToPhoto = new Matrix();
    // A 2000x1000 photo in a 1000x1000 view fits at scale 0.5, shifted down 250; the inverse maps
    // view (500,500) to photo (1000,500).
    getPhotoMatrix().invert(viewToPhoto);
    canvas.concat(viewToPhoto);
    drawLayers(canvas);
    return result;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawBitmap(mPhoto, getPhotoMatrix(), null);
    drawLayers(canvas);
  }

  private void drawLayers(Canvas canvas) {
    for (Layer layer : mLayers) {
      layer.draw(canvas);
    }
  }

  private Matrix getPhotoMatrix() {
    Matrix matrix = new Matrix();
    matrix.setRectToRect(new RectF(0, 0, mPhoto.getWidth(), mPhoto.getHeight()),
        new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
    return matrix;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (getCurrentLayer() == null) {
      return false;
    }
    mScaleDetector.onTouchEvent(event);
    // Two-finger moves are left to the scale detector, so a pinch never also drags.
    if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
      getCurrentLayer().translate(event.getX() - mLastX, event.getY() - mLastY);
      invalidate();
    }
    // Kept on every event, including down, so each drag delta starts from the previous pointer
    // position.
    mLastX = event.getX();
    mLastY = event.getY();
    return true;
  }
}
