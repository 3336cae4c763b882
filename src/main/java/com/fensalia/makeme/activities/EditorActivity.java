/*
 * Loads the photo at the path MainActivity passes, shows it in a LayersView, and lets the user
 * stack sticker and text layers on top of it. Stickers are chosen in GridActivity, which returns
 * an asset path. Ok and cancel confirm or roll back the placement of the newest layer only. Save
 * renders everything at the photo's own size into a new JPEG under Pictures and asks the media
 * scanner to index it. Lifecycle callbacks are forwarded to Wrapper, after super on the way up and
 * before super on the way down.
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.photocameraguy.MakeMeGirl.R;
import com.fensalia.makeme.layers.BitmapLayer;
import com.fensalia.makeme.layers.Layer;
import com.fensalia.makeme.layers.LayersView;
import com.fensalia.makeme.layers.TextLayer;
import com.fensalia.makeme.utils.ExtStorage;
import com.fensalia.makeme.utils.GalleryUtil;
import com.fensalia.makeme.utils.PublishTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Puts stickers and text on the photo as layers and saves the result. */
public class EditorActivity extends Activity {
  /**
   * Prefixed with the package name to keep it apart from other apps' extras.
   */
  public static final String PACK_FOLDER_KEY = EditorActivity.class.getPackage().getName() + ".packFolder";

  private static final int SELECT_STICKER_REQUEST_CODE = 1;
  /**
   * ExtStorage builds the file extension from this same format, so the file's name and content
   * always agree.
   */
  private static final Bitmap.CompressFormat savedFileFormat = Bitmap.CompressFormat.JPEG;
  private LayersView mLayersView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_editor);
    PublishTools.setupAdHolder(this);

    // No path or file throws; a file that isn't an image decodes to null.
    Bitmap photo = null;
    try (InputStream in = new FileInputStream(getIntent().getStringExtra(MainActivity.IMAGE_PATH_KEY))) {
      photo = BitmapFactory.decodeStream(in);
    } catch (IOException | NullPointerException e) {
      e.printStackTrace();
    }
    // On this path mLayersView stays null and Wrapper gets no onCreate.
    if (photo == null) {
      Toast.makeText(EditorActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      mLayersView = findViewById(R.id.editor_layers_view);
      mLayersView.setPhoto(photo);
      Wrapper.getInstance(this).onCreate(this, savedInstanceState);
    }
  }

  /** A pack button's tag is its asset folder. */
  public void packClick(View view) {
    Intent intent = new Intent(this, GridActivity.class);
    intent.putExtra(PACK_FOLDER_KEY, (String) view.getTag());
    // The pick comes back to onActivityResult under this request code.
    startActivityForResult(intent, SELECT_STICKER_REQUEST_CODE);
  }

  public void addTextClick(View view) {
    EditText textEdit = findViewById(R.id.editor_text);
    // Text is taken as typed, so an empty field still adds a layer.
    mLayersView.addLayer(new TextLayer(textEdit.getText().toString(), this));
  }

  public void okClick(View view) {
    // Confirm and cancel act only on the newest layer, the one touch gestures move; with no layers
    // they do nothing.
    Layer layer = mLayersView.getCurrentLayer();
    if (layer != null) {
      layer.confirm();
    }
  }

  public void cancelClick(View view) {
    Layer layer = mLayersView.getCurrentLayer();
    if (layer != null) {
      layer.cancel();
      // Cancel changes the matrix without redrawing, so the view is invalidated here; confirm
      // leaves the picture as it is.
      mLayersView.invalidate();
    }
  }

  public void saveClick(View view) {
    try {
      File file = ExtStorage.getOutputPictureFile(getString(R.string.app_name), savedFileFormat);
      try (FileOutputStream out = new FileOutputStream(file)) {
        // 95 is the JPEG quality out of 100.
        mLayersView.render().compress(savedFileFormat, 95, out);
      }
      // Broadcast only after the stream is closed, so the scanner sees the whole file.
      GalleryUtil.addPic(this, file.getPath());
      Toast.makeText(EditorActivity.this, R.string.picture_saved_message, Toast.LENGTH_SHORT).show();
    } catch (IOException e) {
      Toast.makeText(EditorActivity.this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SELECT_STICKER_REQUEST_CODE && resultCode == RESULT_OK) {
      // The extra is an asset path such as packs/flowers/yellow_circle.png; other request codes
      // and cancelled picks never reach here.
      try (InputStream in = getAssets().open(data.getStringExtra(GridActivity.IMAGE_PATH_KEY))) {
        mLayersView.addLayer(new BitmapLayer(BitmapFactory.decodeStream(in)));
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    Wrapper.getInstance(this).onStart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Wrapper.getInstance(this).onResume(this);
  }

  @Override
  protected void onPause() {
    Wrapper.getInstance(this).onPause(this);
    super.onPause();
  }

  @Override
  protected void onStop() {
    Wrapper.getInstance(this).onStop(this);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    Wrapper.getInstance(this).onDestroy(this);
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    Wrapper.getInstance(this).onBackPressed(this);
    super.onBackPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Wrapper.getInstance(this).onConfigurationChanged(this, newConfig);
  }
}
