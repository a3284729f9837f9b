package com.mitemex.android.jv.bibleis;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the audio widget's buttons; shows nothing. It hands the pressed button and the
 * appWidgetId on to BibleService, then finishes.
 */
public class AudioWidgetActivity extends BibleIsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Only a press that carries start_bible_service reaches the service; any other intent just
		// closes.
		if (intent.getBooleanExtra("start_bible_service", false)) {
			startService(new Intent(this, BibleService.class).putExtras(intent));
		}
		finish();
	}
}
