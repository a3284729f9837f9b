package com.mitemex.android.jv.bibleis;

import java.io.File;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The main screen, opened from the launcher and by the audio widget's launch area: it shows the
 * file the player is on and its place among the files.
 */
public class BibleActivity extends BibleIsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView text = new TextView(this);
		File[] files = BibleService.getAudioFiles(this);
		// With no audio files, indexing would fail, so the no_audio text is shown instead.
		if (files.length == 0) {
			text.setText(R.string.no_audio);
		} else {
			// sCurrentFile counts from 0, so 1 is added: the first of two files shows as 1 / 2, in
			// the app's digits.
			text.setText(BibleService.getTitle(files[BibleService.sCurrentFile]) + "\n"
					+ getTranslatedNumber(BibleService.sCurrentFile + 1, null) + " / "
					+ getTranslatedNumber(files.length, null));
		}
		setContentView(text);
		trackPageView(LOG_TAG);
	}
}
