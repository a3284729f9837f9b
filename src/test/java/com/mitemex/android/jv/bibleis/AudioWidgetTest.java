/*
 * Drives the audio widget the way a phone would: a button click on the second of two widgets opens
 * AudioWidgetActivity, whose start-service intent is handed to one BibleService instance kept
 * across presses. Each test then reads the widget's views after the service's updates. The
 * HomeScreen shadow merges partial updates into the stored views, so a view reflects every update
 * so far. Time is moved on by idling the main looper, which runs the service's once-a-second
 * progress callbacks and the fake player's clock together.
 */
package com.mitemex.android.jv.bibleis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

/**
 * The audio widget on the home screen, its buttons, AudioWidgetActivity and BibleService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioWidgetTest.HomeScreen.class)
public class AudioWidgetTest {
	/**
	 * The phone's side of partial updates, which Robolectric leaves out: the widget's views take in
	 * each partial update, as the home screen's widget service merges it.
	 */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Last full views per widget id. A partial update for an id needs an earlier full update
		 * for that id, or the get below finds null.
		 */
		private final Map<Integer, RemoteViews> mViews = new HashMap<>();

		@Implementation
		protected void updateAppWidget(int appWidgetId, RemoteViews views) {
			mViews.put(appWidgetId, views);
			super.updateAppWidget(appWidgetId, views);
		}

		@Implementation
		protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
			// Merging into the stored views, not replacing them, keeps earlier title, button and
			// progress changes when a later update sets only some views.
			mViews.get(appWidgetId).mergeRemoteViews(views);
			super.updateAppWidget(appWidgetId, mViews.get(appWidgetId));
		}
	}

	private Application mApp;
	private File mAudioDir;
	private int[] mWidgetIds;
	private ServiceController<BibleService> mService;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// sCurrentFile is static and outlives each test, so it is reset here.
		BibleService.sCurrentFile = 0;
		// Every data source gets a 3000 ms duration and no preparation delay, so prepare() returns
		// at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		mAudioDir = mApp.getExternalFilesDir("audio");
		// Created out of name order so that the service's name sort, not creation order, puts "1
		// Purwaning Dumadi" first.
		new File(mAudioDir, "2 Pangentasan.mp3").createNewFile();
		new File(mAudioDir, "1 Purwaning Dumadi.mp3").createNewFile();
		// Two widgets are made and the tests use the second, so a passing test shows the
		// appWidgetId travels with each command rather than defaulting to the first widget.
		mWidgetIds = shadowOf(AppWidgetManager.getInstance(mApp)).createWidgets(BibleAudioWidgetProvider.class, R.layout.audio_widget, 2);
	}

	private View widget() {
		return shadowOf(AppWidgetManager.getInstance(mApp)).getViewFor(mWidgetIds[1]);
	}

	private Intent click(int button) {
		widget().findViewById(button).performClick();
		return shadowOf(mApp).getNextStartedActivity();
	}

	/** Presses a button of the second widget and runs what it starts, as the phone would. */
	private void press(int button) {
		Robolectric.buildActivity(AudioWidgetActivity.class, click(button)).setup();
		Intent command = shadowOf(mApp).getNextStartedService();
		// The service is created once and reused, so mPlayer and mAppWidgetId persist between
		// presses as in one running service.
		if (mService == null) {
			mService = Robolectric.buildService(BibleService.class, command).create();
		}
		mService.withIntent(command).startCommand(0, 1);
	}

	private String title() {
		return ((TextView) widget().findViewById(R.id.txt_audio_widget_title)).getText().toString();
	}

	private boolean showsPlay() {
		boolean play = widget().findViewById(R.id.btn_audio_widget_play).getVisibility() == View.VISIBLE;
		// Exactly one of play and pause must be visible; the assertion fails if both or neither
		// are.
		assertEquals(!play, widget().findViewById(R.id.btn_audio_widget_pause).getVisibility() == View.VISIBLE);
		return play;
	}

	private int progress() {
		return ((ProgressBar) widget().findViewById(R.id.audio_widget_progress)).getProgress();
	}

	@Test
	public void eachButtonOpensItsScreenForItsOwnWidget() {
		int[] buttons = { R.id.btn_audio_widget_play, R.id.btn_audio_widget_pause, R.id.btn_audio_widget_forward, R.id.btn_audio_widget_back };
		String[] pressed = { "play_button_pressed", "play_button_pressed", "forward_button_pressed", "back_button_pressed" };
		for (int i = 0; i < buttons.length; i++) {
			Intent intent = click(buttons[i]);
			assertEquals(AudioWidgetActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(mWidgetIds[1], intent.getIntExtra("appWidgetId", -1));
			assertTrue(intent.getBooleanExtra(pressed[i], false));
		}
		assertEquals(BibleActivity.class.getName(), click(R.id.btn_widget_launch).getComponent().getClassName());
	}

	@Test
	public void playPauseTogglesTheAudioAndTheButtons() {
		assertTrue(showsPlay());
		press(R.id.btn_audio_widget_play);
		assertEquals("1 Purwaning Dumadi", title());
		assertTrue(!showsPlay());
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().anyMatch(log -> log.msg.equals(
				"event Audio/play/1 Purwaning Dumadi/0 {1=hostname=Android scope 3, 2=api_level=35 scope 3}")));

		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Progress updates run at 0 and 1000 ms, so after 1500 ms the bar still shows 1000.
		assertEquals(1000, progress());
		assertEquals(3000, ((ProgressBar) widget().findViewById(R.id.audio_widget_progress)).getMax());

		press(R.id.btn_audio_widget_pause);
		assertTrue(showsPlay());
		int played = progress();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(played, progress());
		// The pause command's own update reads the player at about 1500 ms; afterwards no callback
		// is posted, so the value stays put.
		assertEquals(1500, played, 100);
	}

	@Test
	public void theWidgetShowsPlayAgainWhenTheFileEnds() {
		press(R.id.btn_audio_widget_play);
		// The 3000 ms file ends before 3500 ms; onCompletion's update shows play and a full bar.
		ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
		assertTrue(showsPlay());
		assertEquals(3000, progress());
	}

	@Test
	public void forwardAndBackChangeTheFileAndTheLaunchAreaOpensIt() {
		press(R.id.btn_audio_widget_play);
		// With two files, forward from index 0 gives 1, forward again gives floorMod(2, 2) = 0,
		// and back gives 1.
		press(R.id.btn_audio_widget_forward);
		assertEquals("2 Pangentasan", title());
		assertTrue(!showsPlay());
		press(R.id.btn_audio_widget_forward);
		assertEquals("1 Purwaning Dumadi", title());
		press(R.id.btn_audio_widget_back);
		assertEquals("2 Pangentasan", title());

		press(R.id.btn_audio_widget_pause);
		// Paused, back moves to index 0 without starting playback, since the toggle only happens
		// on a play press.
		press(R.id.btn_audio_widget_back);
		assertEquals("1 Purwaning Dumadi", title());
		assertTrue(showsPlay());

		BibleActivity screen = Robolectric.buildActivity(BibleActivity.class, click(R.id.btn_widget_launch)).setup().get();
		// BibleActivity shows the title, then position 1 of 2 in the current language's digits.
		assertEquals("1 Purwaning Dumadi\n\uA9D1 / \uA9D2",
				((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}

	@Test
	public void theWidgetKeepsItsButtonsAndTitleWhenTheHomeScreenRebuildsIt() {
		press(R.id.btn_audio_widget_play);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// Rebuilding from the stored views only keeps state because partial updates were merged
		// into them.
		shadowOf(AppWidgetManager.getInstance(mApp)).reconstructWidgetViewAsIfPhoneWasRotated(mWidgetIds[1]);
		assertEquals("1 Purwaning Dumadi", title());
		assertTrue(!showsPlay());
		assertEquals(1000, progress());
		press(R.id.btn_audio_widget_forward);
		assertEquals("2 Pangentasan", title());
	}

	@Test
	public void withNoFilesTheWidgetSaysSoAndNothingPlays() {
		for (File file : mAudioDir.listFiles()) {
			file.delete();
		}
		press(R.id.btn_audio_widget_play);
		assertEquals(mApp.getString(R.string.no_audio), title());
		// The no-files branch never sets the button mode, so the widget keeps its initial play
		// button.
		assertTrue(showsPlay());
	}
}
