/*
 * Drives the app end to end under Robolectric, faking the camera, the gallery and the media store
 * through shadows. Results are checked through toasts, broadcasts and what layers draw. The
 * helpers chain: start() opens the launcher screen, and pickPhoto() stores a 200x100 PNG, picks it
 * and returns the intent MainActivity starts. openEditor() launches EditorActivity on that intent,
 * and addText() adds a "Hi" text layer. RecordingCanvas paints nothing and only keeps the last
 * bitmap, matrix, text size, typeface and path bounds, so a test reads what a layer would paint.
 */
package com.fensalia.makeme.activities;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.fensalia.makeme.layers.*;
import com.photocameraguy.MakeMeGirl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

import java.io.*;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  /**
   * Each canvas records only its last draw call, so draw() gives every check a fresh instance.
   */
  static class RecordingCanvas extends Canvas {
    Bitmap mBitmap;
    Matrix mMatrix;
    float mTextSize;
    Typeface mTypeface;
    RectF mPathBounds = new RectF();

    @Override
    public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
      mBitmap = bitmap;
      mMatrix = matrix;
    }

    @Override
    public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
      mTextSize = paint.getTextSize();
      mTypeface = paint.getTypeface();
      // Only the bounds survive, so a drag shows as an offset rectangle.
      path.computeBounds(mPathBounds, true);
    }
  }

  static RecordingCanvas draw(Layer layer) {
    RecordingCanvas canvas = new RecordingCanvas();
    layer.draw(canvas);
    return canvas;
  }

  static void click(Activity activity, int textId) {
    ArrayList<View> views = new ArrayList<>();
    // Buttons are found by their visible label and the first match is clicked, so a changed string
    // breaks the lookup.
    activity.getWindow().getDecorView().findViewsWithText(views, activity.getString(textId), View.FIND_VIEWS_WITH_TEXT);
    views.get(0).performClick();
  }

  static void touch(View view, int action, float... xy) {
    // xy holds one x,y pair per pointer, and the pointers get ids 0, 1 and so on in order; an odd
    // trailing value is ignored.
    PointerProperties[] ids = new PointerProperties[xy.length / 2];
    PointerCoords[] coords = new PointerCoords[ids.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = new PointerProperties();
      ids[i].id = i;
      coords[i] = new PointerCoords();
      coords[i].x = xy[2 * i];
      coords[i].y = xy[2 * i + 1];
    }
    // Event times are all 0; the action may carry a pointer index, as in the pinch test.
    view.dispatchTouchEvent(obtain(0, 0, action, ids.length, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0));
  }

  static MainActivity start() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.photocameraguy.MakeMeGirl");
    return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
  }

  static File capture(MainActivity main, int resultCode) {
    ResolveInfo cameraApp = new ResolveInfo();
    cameraApp.activityInfo = new ActivityInfo();
    cameraApp.activityInfo.packageName = "camera.app";
    // Makes the capture intent resolvable; before this, a take-photo click shows
    // no_camera_app_message, which failedCapturesLeaveNoFileAndTellWhy checks.
    shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    click(main, R.string.take_photo);
    Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
    shadowOf(main).receiveResult(capture, resultCode, null);
    // The fake camera returns no data, so the result is the file MainActivity named in
    // EXTRA_OUTPUT.
    return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
  }

  static Intent pickPhoto() throws Exception {
    MainActivity main = start();
    // An empty media row gives a content URI for the pick result to carry.
    Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    try (OutputStream out = main.getContentResolver().openOutputStream(picked)) {
      Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
    }
    click(main, R.string.select_photo);
    Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
    shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    return shadowOf(main).getNextStartedActivity();
  }

  static EditorActivity openEditor() throws Exception {
    return Robolectric.buildActivity(EditorActivity.class, pickPhoto()).setup().get();
  }

  static LayersView addText(EditorActivity editor) {
    ((EditText) editor.findViewById(R.id.editor_text)).setText("Hi");
    click(editor, R.string.add_text);
    return editor.findViewById(R.id.editor_layers_view);
  }

  static File announcedFile(Activity activity) {
    // Reads only the first broadcast, so each test should announce at most one file before calling
    // this.
    Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    return new File(scan.getData().getPath());
  }

  @Test
  public void launcherOpensMainScreenWithSizedBanner() {
    MainActivity main = start();
    assertEquals(View.INVISIBLE, main.findViewById(R.id.main_button_take_photo).getVisibility());
    View banner = main.findViewById(R.id.bannerPlaceholder);
    int side = Math.min(banner.getRootView().getWidth(), banner.getRootView().getHeight());
    // The banner should span the shorter screen side at 320:50; a 480 px side gives 75 px.
    assertEquals(side * 50 / 320, banner.getHeight());
    assertEquals(side, banner.getWidth());
  }

  @Test
  public void takenPhotoIsAnnouncedAndOpensTheEditor() {
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    MainActivity main = start();
    File photo = capture(main, Activity.RESULT_OK);
    assertTrue(photo.exists() && photo.getPath().matches(".*/Pictures/MakeMeGirl/[^/]*\\.jpg"));
    assertEquals(photo, announcedFile(main));
    assertEquals(photo.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra(MainActivity.IMAGE_PATH_KEY));
  }

  @Test
  public void failedCapturesLeaveNoFileAndTellWhy() {
    ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    MainActivity main = start();
    click(main, R.string.take_photo);
    assertEquals(main.getString(R.string.no_camera_app_message), ShadowToast.getTextOfLatestToast());
    assertFalse(capture(main, Activity.RESULT_CANCELED).exists());
  }

  @Test
  public void pickedPhotoOpensInTheEditorFittedToItsView() throws Exception {
    Intent intent = pickPhoto();
    assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
    View view = Robolectric.buildActivity(EditorActivity.class, intent).setup().get().findViewById(R.id.editor_layers_view);
    RecordingCanvas canvas = new RecordingCanvas();
    view.draw(canvas);
    // Mapping the photo's 200x100 rectangle through the drawn matrix must fill the view's width
    // and sit centred vertically.
    RectF shown = new RectF(0, 0, 200, 100);
    canvas.mMatrix.mapRect(shown);
    assertEquals(view.getWidth(), shown.width(), 0.01);
    assertEquals(view.getHeight() / 2f, shown.centerY(), 0.01);
  }

  @Test
  public void screensWithoutTheirInputTellAndFinish() {
    assertTrue(Robolectric.buildActivity(EditorActivity.class, new Intent()
        .putExtra(MainActivity.IMAGE_PATH_KEY, "/no/photo.jpg")).setup().get().isFinishing());
    // A GridActivity with no pack folder must also finish, and each screen shows one toast, giving
    // two.
    assertTrue(Robolectric.buildActivity(GridActivity.class, new Intent().putExtra("", 1)).setup().get().isFinishing());
    assertEquals(2, ShadowToast.shownToastCount());
  }

  @Test
  public void stickerTappedInAPackBecomesTheCurrentLayer() throws Exception {
    EditorActivity editor = openEditor();
    click(editor, R.string.flowers);
    Intent pack = shadowOf(editor).getNextStartedActivityForResult().intent;
    var screen = Robolectric.buildActivity(GridActivity.class, pack).setup();
    GridActivity grid = screen.get();
    ((GridView) grid.findViewById(R.id.grid_images_view)).performItemClick(null, 2, 2);
    Intent result = shadowOf(grid).getResultIntent();
    assertEquals("packs/flowers/yellow_circle.png", result.getStringExtra(GridActivity.IMAGE_PATH_KEY));
    shadowOf(editor).receiveResult(pack, shadowOf(grid).getResultCode(), result);
    screen.pause().stop().destroy();
    // Destroying the grid must release its player, read through the private mMediaPlayer field.
    assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(grid, "mMediaPlayer")).getState());
    Layer sticker = ((LayersView) editor.findViewById(R.id.editor_layers_view)).getCurrentLayer();
    // One pixel of the drawn bitmap is compared to catch a wrong asset.
    assertEquals(0xfff5d700, draw(sticker).mBitmap.getPixel(48, 48));
  }

  @Test
  public void addedTextIsDrawnInTheGeneralFont() throws Exception {
    EditorActivity editor = openEditor();
    Typeface font = draw(addText(editor).getCurrentLayer()).mTypeface;
    assertEquals(editor.getString(R.string.general_font), shadowOf(font).getFontDescription().getFamilyName());
  }

  @Test
  public void dragMovesAndPinchScalesTheCurrentLayerUntilCancelled() throws Exception {
    EditorActivity editor = openEditor();
    LayersView view = addText(editor);
    Layer layer = view.getCurrentLayer();
    RectF moved = draw(layer).mPathBounds;
    // Expected bounds after the finger moves from (10,10) to (30,50).
    moved.offset(20, 40);
    touch(view, ACTION_DOWN, 10, 10);
    touch(view, ACTION_MOVE, 30, 50);
    click(editor, android.R.string.ok);
    float textSize = draw(layer).mTextSize;
    assertEquals(moved, draw(layer).mPathBounds);

    // Fingers 200, 300, then 600 px apart: the scale starts, then doubles.
    touch(view, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 0, 100, 200, 100);
    touch(view, ACTION_MOVE, -50, 100, 250, 100);
    touch(view, ACTION_MOVE, -200, 100, 400, 100);
    // Text size must double while the horizontal centre stays put, since scale pivots on the
    // layer's centre.
    assertEquals(2 * textSize, draw(layer).mTextSize, 0.01);
    assertEquals(moved.centerX(), draw(layer).mPathBounds.centerX(), 0.01);
    click(editor, android.R.string.cancel);
    // Cancel undoes the pinch exactly but keeps the drag that ok confirmed.
    assertEquals(textSize, draw(layer).mTextSize, 0);
    assertEquals(moved, draw(layer).mPathBounds);
  }

  @Test
  public void saveWritesThePhotoToANewAnnouncedPicture() throws Exception {
    EditorActivity editor = openEditor();
    click(editor, R.string.save);
    // Height 100 shows the save used the photo's own size, not the view's.
    assertEquals(100, BitmapFactory.decodeFile(announcedFile(editor).getPath()).getHeight());
    assertEquals(editor.getString(R.string.picture_saved_message), ShadowToast.getTextOfLatestToast());
  }
}
