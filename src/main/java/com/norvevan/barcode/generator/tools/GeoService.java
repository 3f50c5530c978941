/*
 * A started, unbound service that turns intent actions into location tracking and, optionally,
 * broadcasts of the best recent fix. The static tracking flag records whether updates were
 * requested. A single static LocationUpdater registers with the GPS, network and passive providers
 * and keeps the last location. When broadcasting is on, it sends that location as an
 * ACT_LOCATION_UPDATE broadcast. A SecurityException during registration comes back to the service
 * as an ACT_GEO_SECURITY_ERROR intent, which stops tracking.
 */
package com.norvevan.barcode.generator.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.util.concurrent.Semaphore;

public class GeoService extends Service
{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY lets the system restart the service with a null intent, which the null
		// check skips.
		super.onStartCommand(intent, flags, startId);
		if (intent != null)
			handleIntent(intent);
		return Service.START_STICKY;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	protected void handleIntent(@NonNull Intent intent)
	{
		String action = intent.getAction();
		if (action == null)
			return;
		switch (action)
		{
			case ACT_SUBSCRIBE_LOCATION_UPDATES:
				// Subscribing twice is harmless, because the flag blocks a second request while
				// tracking.
				if (!tracking)
				{
					tracking = true;
					LocationUpdater.subscribe(this);
				}
				break;
			case ACT_UNSUBSCRIBE_LOCATION_UPDATES:
				if (tracking)
				{
					tracking = false;
					LocationUpdater.unsubscribe();
				}
				break;
			case ACT_ENABLE_BROADCAST:
				Log.d("GeoService", "Enabling broadcast...");
				LocationUpdater updater = LocationUpdater.subscribe(this);
				// in any case, service must be tracking location
				tracking = true;
				updater.setBroadcasting(true);
				break;
			case ACT_DISABLE_BROADCAST:
				if (tracking)
				{
					// subscribe returns the existing updater, but also requests updates from the
					// providers again.
					updater = LocationUpdater.subscribe(this);
					updater.setBroadcasting(false);
				}
				break;
			case ACT_GEO_SECURITY_ERROR:
				// updates could not be requested: stop tracking and tell the user
				tracking = false;
				LocationUpdater.unsubscribe();
				Toast.makeText(this, "Unable to request location updates", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Both helpers only send an intent; the change happens later in handleIntent on the service's
	 * main thread.
	 */
	public static void stopUpdates(@NonNull Context context)
	{
		Intent intent = new Intent(context, GeoService.class);
		intent.setAction(GeoService.ACT_UNSUBSCRIBE_LOCATION_UPDATES);
		context.startService(intent);
	}

	public static void enableBroadcast(Context context)
	{
		Intent intent = new Intent(context, GeoService.class);
		intent.setAction(GeoService.ACT_ENABLE_BROADCAST);
		context.startService(intent);
	}

	/**
	 * Holds one static instance. It keeps the context from the call that created it and is dropped
	 * by unsubscribe, so the next subscribe builds a fresh instance with broadcasting off.
	 * lastLocation is static and survives that.
	 */
	private static class LocationUpdater implements LocationListener
	{

		static void unsubscribe()
		{
			if (locationManager != null && instance != null)
			{
				try
				{
					//noinspection MissingPermission
					locationManager.removeUpdates(instance);
				}
				catch (SecurityException e)
				{
					Log.e("GeoService", e.toString());
				}
				instance = null;
			}
		}

		/**
		 * The one-permit semaphore guards broadcasting and lastLocation. If interrupted while
		 * waiting, the flag is left unchanged.
		 */
		private void setBroadcasting(boolean enabled)
		{
			boolean acquired = false;
			try
			{
				lock.acquire();
				acquired = true;
				broadcasting = enabled;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// only give back a permit that was actually taken
				if (acquired)
					lock.release();
			}
		}

		private boolean isBroadcasting()
		{
			boolean isBroadcast = false;
			boolean acquired = false;
			try
			{
				lock.acquire();
				acquired = true;
				isBroadcast = broadcasting;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (acquired)
					lock.release();
			}
			return isBroadcast;
		}

		static LocationUpdater subscribe(@NonNull final Context context)
		{
			if (instance == null)
			{
				instance = new LocationUpdater();
				instance.context = context;
			}

			if (locationManager == null)
				locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

			if (locationManager != null)
			{
				try
				{
					//noinspection MissingPermission
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, instance);
					//noinspection MissingPermission
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, instance);
					//noinspection MissingPermission
					locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, instance);
				}
				catch (SecurityException e)
				{
					// The error is routed through the service, which unsubscribes and shows a
					// toast; this call still returns the instance.
					Intent intent = new Intent(context, GeoService.class);
					intent.setAction(ACT_GEO_SECURITY_ERROR);
					context.startService(intent);
				}
			}
			else
			{
				// The toast is posted to the main looper so it can be shown from any calling
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(context, "Unable to request location updates", Toast.LENGTH_SHORT).show();
					}
				});
			}
			return instance;
		}

		/**
		 * The first fix is stored by reference; later ones are copied into it with set. A fix
		 * replaces the stored one if its accuracy value is smaller or its time differs by more
		 * than 3000 ms either way. For example, with a 20 m fix stored at t=1000, a 30 m fix at
		 * t=3500 (2500 ms) is ignored, and one at t=4500 (3500 ms) replaces it. A null location
		 * clears the stored fix.
		 */
		@Override
		public void onLocationChanged(@Nullable Location location)
		{
			Log.d("GeoService", "On location changed");
			boolean acquired = false;
			try
			{
				lock.acquire();
				acquired = true;
				if (location != null)
				{
					if (lastLocation == null)
					{
						lastLocation = location;
					}
					else
					{
						long delay = Math.abs(location.getTime() - lastLocation.getTime());
						if (lastLocation.getAccuracy() > location.getAccuracy() || delay > 3000)
							lastLocation.set(location);
					}
				}
				else
				{
					lastLocation = null;
				}
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (acquired)
					lock.release();
			}

			// isBroadcasting takes the lock itself, so this check runs only after the lock above
			// is released.
			if (isBroadcasting() && lastLocation != null)
			{
				Intent intent = new Intent(ACT_LOCATION_UPDATE);
				intent.putExtra(EXTRA_LOCATION, lastLocation);
				context.sendBroadcast(intent);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{

		}

		@Override
		public void onProviderEnabled(String provider)
		{

		}

		@Override
		public void onProviderDisabled(String provider)
		{

		}

		private LocationUpdater()
		{
			broadcasting = false;
		}

		private Context context;
		private static final Semaphore lock = new Semaphore(1);
		private static Location lastLocation = null;
		private boolean broadcasting;
		private static LocationManager locationManager;
		private static LocationUpdater instance;
	}

	/**
	 * Static, so it is shared with every GeoService instance the system creates.
	 */
	private static boolean tracking = false;
	private static final String ACT_SUBSCRIBE_LOCATION_UPDATES = "ACT_SUBSCRIBE_LOCATION_UPDATES";
	private static final String ACT_UNSUBSCRIBE_LOCATION_UPDATES = "ACT_UNSUBSCRIBE_LOCATION_UPDATES";
	public static final String ACT_LOCATION_UPDATE = "ACT_LOCATION_UPDATE";
	public static final String ACT_ENABLE_BROADCAST = "ACT_ENABLE_BROADCAST";
	public static final String ACT_DISABLE_BROADCAST = "ACT_DISABLE_BROADCAST";

	public static final String ACT_GEO_SECURITY_ERROR = "ACT_GEO_SECURITY_ERROR";
	public static final String EXTRA_LOCATION = "EXTRA_LOCATION";
}
