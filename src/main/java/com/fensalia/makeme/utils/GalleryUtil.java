/*
 * Two media helpers. One broadcasts a media-scanner request so that a written file shows up in
 * galleries. The other reads a picked image's file path from the media store.
 */
package com.fensalia.makeme.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class GalleryUtil {
  public static void addPic(Context context, String path) {
    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
  }

  /** Returns the file path of a picked image, or null. */
  public static String getPathFromImageMedia(ContentResolver contentResolver, Intent data) {
    String[] projection = {MediaStore.Images.Media.DATA};
    try (Cursor cursor = contentResolver.query(data.getData(), projection, null, null, null)) {
      // Only the first row's DATA column, the file path, is read.
      return cursor.moveToFirst() ? cursor.getString(0) : null;
    }
  }
}
