package com.mitemex.android.jv.bibleis;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's start, run by the README's start command: as a phone would, it starts the activity
 * that the launcher's intent resolves to, adds the audio widget to the home screen, and prints
 * what the screen and the widget show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launcher intent, not a fixed name, so the printout follows the
		// manifest.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen " + activity.getLocalClassName() + ", " + activity.getTitle()
				+ ", language " + BibleIs.getCurrentLanguageCode(activity) + ":");
		print(activity.findViewById(android.R.id.content));

		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// A single widget, added after the screen has started.
		int id = shadowOf(manager).createWidget(BibleAudioWidgetProvider.class, R.layout.audio_widget);
		System.out.println("Audio widget " + id + ":");
		print(shadowOf(manager).getViewFor(id));
	}

	private static void print(View view) {
		// Hidden views are skipped, so of play and pause only the one shown is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
