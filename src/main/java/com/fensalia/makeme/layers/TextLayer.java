/*
 * Draws a single line of red text in the app's general font, positioned by the inherited matrix
 * mMatrix. The text follows a straight path as long as its measured width, and draw maps that path
 * through mMatrix on every call so that moves and rotations carry over. Because transforming the
 * path does not resize the glyphs, scale also multiplies the font size. confirm keeps the new size
 * and cancel restores the last confirmed one.
 */
package com.fensalia.makeme.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;

import com.photocameraguy.MakeMeGirl.R;

public class TextLayer extends Layer {
  private static final float initialTextSize = 50;

  private float backupTextSize = initialTextSize;
  private String text;
  private float initialTextWidth;
  private Path initialPath = new Path();
  private Path pathToDraw = new Path();
  private Paint paint;

  public TextLayer(String text, Context context) {
    this.text = text;

    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.general_font));

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setTextSize(initialTextSize);
    paint.setTypeface(tf);
    paint.setColor(Color.RED);

    initialPath.moveTo(0, 0);
    initialTextWidth = paint.measureText(text);
    initialPath.lineTo(initialTextWidth, 0);
  }

  @Override
  public void draw(Canvas canvas) {
    initialPath.transform(mMatrix, pathToDraw);
    canvas.drawTextOnPath(text, pathToDraw, 0, 0, paint);
  }

  @Override
  public void scale(final float scaleFactor, final float px, final float py) {
    // Example: 50 px text scaled by 1.2 becomes 60 px; cancel before confirm returns it to 50 px.
    paint.setTextSize(paint.getTextSize() * scaleFactor);
    super.scale(scaleFactor, px, py);
  }

  @Override
  public void confirm() {
    backupTextSize = paint.getTextSize();
    super.confirm();
  }

  @Override
  public void cancel() {
    paint.setTextSize(backupTextSize);
    super.cancel();
  }

  @Override
  public PointF getCenter() {
    // The horizontal centre is the path start plus half the scaled width: with translation 10,
    // scale 1.5 and width 200 it is 10 + 1.5 * 200 / 2 = 160.
    float[] values = new float[9];
    mMatrix.getValues(values);
    // The y value is the start of the baseline, not the vertical middle.
    float centerX = values[Matrix.MTRANS_X] + values[Matrix.MSCALE_X] * initialTextWidth / 2;
    float centerY = values[Matrix.MTRANS_Y];
    return new PointF(centerX, centerY);
  }
}
