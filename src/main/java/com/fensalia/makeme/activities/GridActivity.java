/*
 * Shows the images of one pack folder in a grid and returns the path of the tapped image to the
 * activity that started it. The folder comes from the launch intent under
 * EditorActivity.PACK_FOLDER_KEY and feeds an ImageAdapter. A tap plays a random sound from the
 * dress-up assets, puts the adapter's item into the launch intent under IMAGE_PATH_KEY, sets
 * RESULT_OK and finishes. One MediaPlayer is created in onCreate and shared by playSound and
 * onDestroy, and each lifecycle callback is also forwarded to Wrapper.getInstance(this).
 */
package com.fensalia.makeme.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.am.wrapper.Wrapper;
import com.photocameraguy.MakeMeGirl.R;
import com.fensalia.makeme.adapters.ImageAdapter;
import com.fensalia.makeme.utils.PublishTools;

import java.util.Random;

public class GridActivity extends Activity implements AdapterView.OnItemClickListener {
  private final static String SOUNDS_PATH_DRESS_UP = "sounds/dress_up";
  private static final Random sRandom = new Random();
  private GridView mGridView;
  private ImageAdapter mImagesAdapter;
  /**
   * Built from the package name, so it reads com.fensalia.makeme.activities.imagePath, the same
   * string as MainActivity.IMAGE_PATH_KEY in this package.
   */
  public static final String IMAGE_PATH_KEY = GridActivity.class.getPackage().getName() + ".imagePath";
  /**
   * Stays null when onCreate finishes early on a missing folder, which is why onDestroy checks it
   * before releasing.
   */
  private MediaPlayer mMediaPlayer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_grid);
    PublishTools.setupAdHolder(this);

    String packFolder = this.getIntent().getExtras().getString(EditorActivity.PACK_FOLDER_KEY);
    // Without a folder there is nothing to list, so the user sees an error toast and the activity
    // closes before the grid, player or Wrapper are set up.
    if (packFolder == null) {
      Toast.makeText(GridActivity.this, R.string.something_went_wrong_sorry_message, Toast.LENGTH_SHORT).show();
      finish();
    } else {
      initGridView(packFolder);
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      Wrapper.getInstance(this).onCreate(this, savedInstanceState);
    }
  }

  private void initGridView(final String packFolder) {
    mGridView = findViewById(R.id.grid_images_view);

    mImagesAdapter = new ImageAdapter(this, packFolder);
    mGridView.setAdapter(mImagesAdapter);

    mGridView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    playSound();
    String selectedImagePath = (String) mImagesAdapter.getItem(position);
    // Reusing the launch intent hands the caller back its own extras, including the pack folder,
    // together with the chosen path.
    Intent resultingIntent = getIntent();
    resultingIntent.putExtra(IMAGE_PATH_KEY, selectedImagePath);
    setResult(RESULT_OK, resultingIntent);
    finish();
  }

  public void playSound() {
    try {

      String[] listSounds = getAssets().list(SOUNDS_PATH_DRESS_UP);
      // An empty sound folder makes nextInt(0) throw; the catch below swallows it, so the tap
      // still returns a result, just without sound.
      String soundName = listSounds[sRandom.nextInt(listSounds.length)];
      Log.i("TAG", "PlaySound " + SOUNDS_PATH_DRESS_UP + "/" + soundName);
      AssetFileDescriptor descriptor = getAssets().openFd(SOUNDS_PATH_DRESS_UP + "/" + soundName);
      mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

      // The player has already taken the descriptor's offset and length, so the descriptor can be
      // closed before prepare.
      descriptor.close();
      mMediaPlayer.setLooping(false);
      mMediaPlayer.prepare();
      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mp.start();
        }
      });
      mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          // Once the activity is destroyed the player is released here, because onDestroy skips
          // the release while a sound is still playing; otherwise reset returns it to the idle
          // state, ready for a new data source.
          if (isDestroyed()) {
            mp.release();
          } else {
            mp.reset();
          }
        }
      });
      mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          mp.reset();
          // Returning false makes the player also call the completion listener.
          return false;
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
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
  // Teardown callbacks forward to Wrapper before calling super, while start-up callbacks forward
  // after super.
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
    // A player that is still playing is left to its completion listener, which releases it once
    // isDestroyed is true.
    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
      mMediaPlayer.release();
    }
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
