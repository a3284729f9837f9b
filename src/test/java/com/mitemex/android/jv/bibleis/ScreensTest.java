/*
 * Checks the shared screen base classes through BibleActivity and the plain base activities:
 * launch target and locale, page-view logging, swallowing of the search key, digit translation,
 * Arabic reshaping done by setContentView, and the network-error receiver's lifetime.
 */
package com.mitemex.android.jv.bibleis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The screens' base classes, through BibleActivity and the plain base classes.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Test
	public void theAppStartsOnBibleActivityInJavanese() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		assertEquals(BibleActivity.class.getName(), launch.getComponent().getClassName());
		BibleActivity screen = Robolectric.buildActivity(BibleActivity.class, launch).setup().get();
		assertEquals("jv", BibleIs.getCurrentLanguageCode(screen));
		// No audio files exist in this test, so BibleActivity takes its no_audio branch.
		assertEquals("No audio files", ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText());
		assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().filter(log -> log.msg.equals(
				"pageview /BibleActivity {1=hostname=Android scope 3, 2=api_level=35 scope 3}")).count());
		// The search key is swallowed, so onSearchRequested reports that it did not start a
		// search.
		assertFalse(screen.onSearchRequested());
	}

	@Test
	public void numbersComeOutInJavaneseDigits() {
		BibleActivity screen = Robolectric.buildActivity(BibleActivity.class).setup().get();
		assertEquals("\uA9D1\uA9D2\uA9D0\uA9D9", screen.getTranslatedNumber(1209, null));
		// Passing "en" still yields the current language's digits for a number, while the digit
		// table for "en" below is plain ASCII.
		assertEquals("\uA9D1\uA9D2\uA9D0\uA9D9", screen.getTranslatedNumber(1209, "en"));
		assertArrayEquals(new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }, BibleIs.getTranslatedDigits(screen, "en", false));
		// An empty code means the current language, so this is that language's nine, not "9".
		assertEquals("\uA9D9", BibleIs.getTranslatedDigits(screen, "", false)[9]);
	}

	@Test
	public void setContentViewReshapesArabicTitleTextAndHints() {
		Activity screen = Robolectric.buildActivity(BibleIsActivity.class).setup().get();
		screen.setTitle("بيت");
		LinearLayout outer = new LinearLayout(screen);
		LinearLayout inner = new LinearLayout(screen);
		TextView text = new TextView(screen);
		text.setText("بيت 12 Kitab");
		EditText edit = new EditText(screen);
		edit.setHint("بيت");
		inner.addView(text);
		outer.addView(inner);
		outer.addView(edit);
		// Reshaping reaches text in nested groups as well as the title and EditText hints; the
		// non-Arabic part "12 Kitab" is left as it is.
		screen.setContentView(outer);
		assertEquals("\uFE91\uFEF4\uFE96", screen.getTitle());
		assertEquals("\uFE91\uFEF4\uFE96 12 Kitab", text.getText().toString());
		assertEquals("\uFE91\uFEF4\uFE96", edit.getHint().toString());
	}

	@Test
	public void eachKindOfScreenShowsTheNetworkErrorUntilItIsDestroyed() {
		for (Class<? extends Activity> kind : new Class[] { BibleIsActivity.class, BibleIsListActivity.class, BibleIsPreferenceActivity.class }) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(kind).setup();
			// Clearing earlier toasts means only the broadcast below can satisfy the check.
			ShadowToast.reset();
			mApp.sendBroadcast(new Intent("com.mitemex.android.jv.bibleis.NETWORK_ERROR"));
			// The broadcast is delivered only when the main looper runs.
			ShadowLooper.idleMainLooper();
			assertEquals(kind.getName(), mApp.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

			screen.destroy();
			ShadowToast.reset();
			mApp.sendBroadcast(new Intent("com.mitemex.android.jv.bibleis.NETWORK_ERROR"));
			ShadowLooper.idleMainLooper();
			// No toast after destroy shows that the receiver is unregistered by the time the
			// screen is destroyed.
			assertNull(ShadowToast.getTextOfLatestToast());
		}
	}
}
