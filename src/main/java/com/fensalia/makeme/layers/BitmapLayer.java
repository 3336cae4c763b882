/*
 * Draws a bitmap through the matrix inherited from Layer.
 */
package com.fensalia.makeme.layers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

public class BitmapLayer extends Layer {
  private final Bitmap mBitmap;

  public BitmapLayer(Bitmap bitmap) {
    mBitmap = bitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    canvas.drawBitmap(mBitmap, mMatrix, null);
  }

  @Override
  public PointF getCenter() {
    // The bitmap's middle mapped by the matrix: a 96x96 bitmap moved by (10,0) gives (58,48).
    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
    mMatrix.mapPoints(center);
    return new PointF(center[0], center[1]);
  }
}
