/*
 * Collects a named event with optional string parameters and sends it to Firebase Analytics. Build
 * it with create, chain addParam calls, then call log, which copies the parameters into a Bundle
 * before logging.
 */
package com.norvevan.barcode.generator.tools;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent
{
	public static AnalyticsEvent create(@NonNull String event)
	{
		return new AnalyticsEvent(event);
	}

	private AnalyticsEvent(String event)
	{
		eventName = event;
	}

	public AnalyticsEvent addParam(@NonNull String key, @NonNull String val)
	{
		// The map is created by the first addParam, so a parameterless event keeps it null; a
		// repeated key overwrites the earlier value.
		if (params == null)
			params = new HashMap<>();
		params.put(key, val);
		return this;
	}

	public void log(Context context)
	{
		Bundle bundle = new Bundle();

		if (params != null)
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				bundle.putString(entry.getKey(), entry.getValue());
			}
		}

		FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
		Log.d("FBA", "event was logged: " + eventName);
	}

	private String eventName;
	private Map<String, String> params;

}
