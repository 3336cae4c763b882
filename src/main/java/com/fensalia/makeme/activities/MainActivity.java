/*
 * Lets the user either take a picture with a camera app or pick one from the gallery, then opens
 * EditorActivity with the image's file path. Both routes go through startActivityForResult, and
 * the request code tells the two results apart in onActivityResult. mImagePath is the shared
 * state. It is set before the camera launches to the file the photo will be written to, and it is
 * replaced by the resolved path after a gallery pick. It is kept in the saved instance state so it
 * survives the activity being recreated while the other app is in front. Lifecycle callbacks are
 * also forwarded to Wrapper.getInstance(this).
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.photocameraguy.MakeMeGirl.R;
import com.fensalia.makeme.utils.ExtStorage;
import com.fensalia.makeme.utils.GalleryUtil;
import com.fensalia.makeme.utils.PublishTools;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {
  static final String IMAGE_PATH_KEY = MainActivity.class.getPackage().getName() + ".imagePath";

  /**
   * Request codes matched in onActivityResult: 1 for a camera capture and 2 for a gallery pick.
   */
  private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1,
      SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 2;

  private static final Bitmap.CompressFormat cameraFileFormat = Bitmap.CompressFormat.JPEG;
  private String mImagePath = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    PublishTools.setupAdHolder(this);

    // Check that camera is available
    if (Camera.getNumberOfCameras() == 0) {
      // INVISIBLE rather than GONE, so the button still holds its place in the layout.
      findViewById(R.id.main_button_take_photo).setVisibility(View.INVISIBLE);
    }
    Wrapper.getInstance(this).onCreate(this, savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Needed because the camera result may arrive in a recreated instance; without it, mImagePath
    // would be null when the capture is registered or deleted.
    savedInstanceState.putString(IMAGE_PATH_KEY, mImagePath);
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    mImagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
    super.onRestoreInstanceState(savedInstanceState);
  }

  public void takePhotoClick(View view) {
    dispatchTakePictureIntent();
  }

  public void selectPhotoClick(View view) {
    dispatchSelectPictureIntent();
  }

  protected void dispatchSelectPictureIntent() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    startActivityForResult(intent, SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
  }

  protected void dispatchTakePictureIntent() {
    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // No app can handle the capture intent, so only a toast is shown and mImagePath is left
    // unchanged.
    if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
      Toast.makeText(MainActivity.this, R.string.no_camera_app_message, Toast.LENGTH_SHORT).show();
    } else {
      try {
        Uri uri = Uri.fromFile(ExtStorage.getOutputPictureFile(
            getString(R.string.app_name),
            cameraFileFormat));
        // Recorded before launch because the camera app writes to this file and the result is read
        // from this stored path rather than from the returned intent.
        mImagePath = uri.getPath();
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(takePictureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

      } catch (IOException | NullPointerException e) {
        // Reached if creating the output file fails with an I/O error or a null; the camera is
        // then not started.
        Toast.makeText(MainActivity.this, R.string.no_file_created_message, Toast.LENGTH_SHORT).show();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
        // Registers the new photo with the gallery, while a picked image only needs its path
        // resolved from the returned intent.
        GalleryUtil.addPic(this, mImagePath);
      }
      if (requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
        mImagePath = GalleryUtil.getPathFromImageMedia(getContentResolver(), data);
      }
      Intent intent = new Intent(this, EditorActivity.class);
      intent.putExtra(IMAGE_PATH_KEY, mImagePath);
      startActivity(intent);
      Log.d("activityResult", mImagePath);
    } else {
      if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
        // A cancelled or failed capture leaves behind the file prepared in
        // dispatchTakePictureIntent, so it is deleted; a cancelled pick needs no cleanup.
        File file = new File(mImagePath);
        boolean deleted = file.delete();
        Log.d("file", "deleted = " + deleted);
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
