package com.mitemex.android.jv.bibleis;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

/**
 * The audio player that the widget controls. It plays the audio files in the app's "audio"
 * folder in name order, and shows the file, the play/pause mode and the progress on the widget
 * named by the last command's appWidgetId.
 */
public class BibleService extends BibleIsService implements MediaPlayer.OnCompletionListener {

	/**
	 * Index of the file the player is on, in name order; BibleActivity shows it too.
	 */
	static int sCurrentFile = 0;

	private MediaPlayer mPlayer = null;
	private String mTitle;
	private int mAppWidgetId;
	private final Handler mHandler = new Handler();
	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			updateWidget();
		}
	};

	static File[] getAudioFiles(Context context) {
		File[] files = context.getExternalFilesDir("audio").listFiles();
		// Name order is play order, so the number at the front of a name sets its place: "1
		// Purwaning Dumadi.mp3" plays before "2 Pangentasan.mp3".
		Arrays.sort(files);
		return files;
	}

	/**
	 * A file's title is its name without the extension.
	 */
	static String getTitle(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a name whose only dot is its first character, such as ".mp3", whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Drops any pending progress tick, so that only one runs; updateWidget posts a new one if
		// still playing.
		mHandler.removeCallbacks(mProgressUpdater);
		// A command without an appWidgetId goes to the last widget used.
		mAppWidgetId = intent.getIntExtra("appWidgetId", mAppWidgetId);

		// play_button_pressed toggles: the widget's play and pause buttons send the same intent
		boolean playing = mPlayer != null && mPlayer.isPlaying();
		String action = "update";
		int step = 0;
		if (intent.getBooleanExtra("play_button_pressed", false)) {
			playing = !playing;
			action = playing ? "play" : "pause";
		} else if (intent.getBooleanExtra("forward_button_pressed", false)) {
			action = "forward";
			step = 1;
		} else if (intent.getBooleanExtra("back_button_pressed", false)) {
			action = "back";
			step = -1;
		}

		File[] files = getAudioFiles(this);
		// The player, if any, is left as it was; only the widget is told.
		if (files.length == 0) {
			trackEvent("Audio", action, null, 0);
			BibleAudioWidgetProvider.setWidgetText(this, mAppWidgetId, getString(R.string.no_audio));
			return START_NOT_STICKY;
		}
		try {
			// A player is opened on the first command, or on forward and back. floorMod wraps:
			// back from index 0 of 2 files gives 1.
			if (mPlayer == null || step != 0) {
				sCurrentFile = Math.floorMod(sCurrentFile + step, files.length);
				open(files[sCurrentFile]);
			}
		} catch (IOException e) {
			// sCurrentFile has already moved to the file that failed.
			Log.e(LOG_TAG, "Can't play " + files[sCurrentFile], e);
			return START_NOT_STICKY;
		}
		// playing was read before open, so forward and back keep the play state: a paused player
		// stays paused on the new file.
		if (playing) {
			mPlayer.start();
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
		trackEvent("Audio", action, mTitle, sCurrentFile);
		updateWidget();
		return START_NOT_STICKY;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the end of a file isPlaying is false, so the widget shows play and the ticks stop.
		updateWidget();
	}

	private void open(File file) throws IOException {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		MediaPlayer player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setDataSource(file.getPath());
		player.prepare();
		mPlayer = player;
		mTitle = getTitle(file);
	}

	/**
	 * Shows play or pause, the title and the progress; while playing, again about once a second.
	 */
	private void updateWidget() {
		boolean playing = mPlayer.isPlaying();
		BibleAudioWidgetProvider.setPlayButtonMode(this, mAppWidgetId, playing);
		BibleAudioWidgetProvider.setWidgetText(this, mAppWidgetId, mTitle);
		BibleAudioWidgetProvider.setWidgetProgress(this, mAppWidgetId, mPlayer.getCurrentPosition(), mPlayer.getDuration());
		if (playing) {
			// Each tick posts the next one, for as long as the player plays.
			mHandler.postDelayed(mProgressUpdater, 1000);
		}
	}
}
