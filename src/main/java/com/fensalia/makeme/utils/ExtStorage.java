/*
 * Ensures the picture folder exists, throwing IOException if it can't be made, and returns an
 * empty file created in it.
 */
package com.fensalia.makeme.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ExtStorage {
  /** Creates a new, uniquely named file in Pictures/folderName. */
  public static File getOutputPictureFile(String folderName, Bitmap.CompressFormat format) throws IOException {
    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
    if (!folder.isDirectory() && !folder.mkdirs()) {
      throw new IOException("Can't create " + folder);
    }
    // JPEG gives .jpg and PNG gives .png; createTempFile puts random digits between IMG_ and the
    // extension.
    return File.createTempFile("IMG_", "." + format.name().toLowerCase(Locale.US).replace("jpeg", "jpg"), folder);
  }
}
