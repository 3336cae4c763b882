/*
 * Lists one assets folder as adapter items and builds a new ImageView on every getView call,
 * decoding the asset again each time because convertView is never reused.
 */
package com.fensalia.makeme.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** A folder's asset images; each item is an asset path. */
public class ImageAdapter extends ArrayAdapter<String> {
  public ImageAdapter(Context context, String packFolder) {
    super(context, 0);
    try {
      // list() gives bare names, so the folder is prefixed; an unreadable folder leaves the
      // adapter empty.
      for (String name : context.getAssets().list(packFolder)) {
        add(packFolder + "/" + name);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageView imageView = new ImageView(getContext());
    try (InputStream in = getContext().getAssets().open(getItem(position))) {
      imageView.setImageBitmap(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return imageView;
  }
}
