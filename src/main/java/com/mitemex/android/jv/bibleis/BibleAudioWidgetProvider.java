package com.mitemex.android.jv.bibleis;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

public class BibleAudioWidgetProvider extends AppWidgetProvider {

	@Override
	public void onDisabled(Context context) {
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Each widget instance gets its own RemoteViews carrying its appWidgetId in the extras,
		// and its button PendingIntents get request codes of their own, derived from that id.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];


			Intent play_button_intent = new Intent(context, AudioWidgetActivity.class)
				.putExtra("start_bible_service", true)
				.putExtra("play_button_pressed", true)
				.putExtra("appWidgetId", appWidgetId);        
			Intent forward_button_intent = new Intent(context, AudioWidgetActivity.class)
			.putExtra("start_bible_service", true)
			.putExtra("forward_button_pressed", true)
			.putExtra("appWidgetId", appWidgetId); 
			Intent back_button_intent = new Intent(context, AudioWidgetActivity.class)
			.putExtra("start_bible_service", true)
			.putExtra("back_button_pressed", true)
			.putExtra("appWidgetId", appWidgetId); 

			Intent launchActivity = new Intent(context, BibleActivity.class).putExtra("from_player_notification", true);
			
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.audio_widget);

			// The launch intent carries no widget's extras, so every widget shares request code 0
			// for it. The three button intents all target AudioWidgetActivity and differ only in
			// extras, which PendingIntent matching ignores, so each widget's play, forward and back
			// get the request codes 3 * appWidgetId, + 1 and + 2, which no other widget uses.
			int request_code = 3 * appWidgetId;
			views.setOnClickPendingIntent(R.id.btn_widget_launch, PendingIntent.getActivity(context, 0, launchActivity, 0));
			views.setOnClickPendingIntent(R.id.btn_audio_widget_play, PendingIntent.getActivity(context, request_code, play_button_intent, 0));
			// Pause reuses the play intent, so both buttons send "play_button_pressed" and the
			// receiving activity has to treat it as a toggle.
			views.setOnClickPendingIntent(R.id.btn_audio_widget_pause, PendingIntent.getActivity(context, request_code, play_button_intent, 0));
			views.setOnClickPendingIntent(R.id.btn_audio_widget_forward, PendingIntent.getActivity(context, request_code + 1, forward_button_intent, 0));            
			views.setOnClickPendingIntent(R.id.btn_audio_widget_back, PendingIntent.getActivity(context, request_code + 2, back_button_intent, 0));            

			appWidgetManager.updateAppWidget(appWidgetId, views);
		} 
	}

	/**
	 * play_mode true means audio is playing, so pause is shown and play hidden; false is the
	 * reverse. Only one of the two buttons is visible at a time.
	 */
	public static void setPlayButtonMode(Context context, int appWidgetId, boolean play_mode) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.audio_widget);

		if(play_mode){
			remoteView.setViewVisibility(R.id.btn_audio_widget_pause, View.VISIBLE);
			remoteView.setViewVisibility(R.id.btn_audio_widget_play,View.GONE);
		} else {
			remoteView.setViewVisibility(R.id.btn_audio_widget_pause, View.GONE);
			remoteView.setViewVisibility(R.id.btn_audio_widget_play,View.VISIBLE);           
		}

		// A partial update changes only these views and keeps the rest, such as the click
		// handlers set in onUpdate.
		AppWidgetManager.getInstance( context ).partiallyUpdateAppWidget( appWidgetId, remoteView );
	}

	public static void setWidgetText(Context context, int appWidgetId, String text) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.audio_widget);
		remoteView.setTextViewText(R.id.txt_audio_widget_title, text);
		AppWidgetManager.getInstance( context ).partiallyUpdateAppWidget( appWidgetId, remoteView );

	}

	/**
	 * progress and duration are passed straight to setProgressBar as current value and max; e.g.
	 * 30 of 120 fills a quarter of the bar.
	 */
	public static void setWidgetProgress(Context context, int appWidgetId, int progress, int duration) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),R.layout.audio_widget);
		remoteView.setProgressBar(R.id.audio_widget_progress, duration, progress, false);

		AppWidgetManager.getInstance( context ).partiallyUpdateAppWidget( appWidgetId, remoteView );

	}



}
