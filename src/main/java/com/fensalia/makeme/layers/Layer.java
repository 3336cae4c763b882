/*
 * Keeps a layer's placement as a matrix that gestures extend, plus a saved copy that confirm()
 * takes and cancel() restores.
 */
package com.fensalia.makeme.layers;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/** Something drawn over the photo; cancel() returns it to its last confirmed place. */
public abstract class Layer {
  protected Matrix mMatrix = new Matrix();
  private final Matrix mConfirmedMatrix = new Matrix();

  public abstract void draw(Canvas canvas);

  public abstract PointF getCenter();

  public void translate(float dx, float dy) {
    // Post-concatenation applies each step after the earlier ones, so dx and dy are always in view
    // pixels.
    mMatrix.postTranslate(dx, dy);
  }

  public void scale(float scaleFactor, float px, float py) {
    mMatrix.postScale(scaleFactor, scaleFactor, px, py);
  }

  public void confirm() {
    mConfirmedMatrix.set(mMatrix);
  }

  public void cancel() {
    mMatrix.set(mConfirmedMatrix);
  }
}
