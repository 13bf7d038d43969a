/*
 * React Native module, exposed as OpenMapsAndroid, that reports through callbacks whether
 * notifications and location services are on and opens the location settings screen. It also asks
 * one external maps app to build a route between two coordinates, or opens that app's store page
 * when nothing can handle the route intent.
 */
package com.peldenia.openMaps;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.List;

public class OpenMapsModule extends ReactContextBaseJavaModule {
	ReactContext reactContext;

	public OpenMapsModule(ReactApplicationContext context) {
		super(context);
		reactContext = context;
	}


	@ReactMethod
	public void arePushNotificationsEnabled(Callback areEnabled) {
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.reactContext);
		areEnabled.invoke(notificationManager.areNotificationsEnabled());
	}

	@ReactMethod
	public void isLocationEnabled(final Callback isLocEnabled){
		// OFF is the starting value, so only a successful read can report location as enabled.
		int locationMode = Settings.Secure.LOCATION_MODE_OFF;

		try {
			// getInt without a default throws SettingNotFoundException when the setting is
			// missing, and the callback then receives false.
			locationMode= Settings.Secure.getInt(this.reactContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			isLocEnabled.invoke(false);
			return;
		}
		// Any mode other than OFF, such as a battery-saving mode, counts as enabled.
		isLocEnabled.invoke(locationMode != Settings.Secure.LOCATION_MODE_OFF);
	}

	@ReactMethod
	public void openLocationPreferences() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// NEW_TASK is needed because the activity is started from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.reactContext.startActivity(intent);
	}

	@ReactMethod
	public void open(double latFrom, double lonFrom, double latTo, double lonTo) {
		Intent intent =  new Intent("ru.yandex.yandexmaps.action.BUILD_ROUTE_ON_MAP");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setPackage("ru.yandex.yandexmaps");

		// Checks whether any activity in the target package handles the route action before the
		// intent is sent.
		List<ResolveInfo> activities = this.reactContext.getPackageManager().queryIntentActivities(intent, 0);

		if(activities == null || activities.size()==0){
			Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
			appStoreIntent.setData(Uri.parse("market://details?id=ru.yandex.yandexmaps"));
			appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.reactContext.startActivity(appStoreIntent);
		} else {
			// Coordinates travel as double extras, and the "rtt" extra is passed exactly as
			// written.
			intent.putExtra("lat_from", latFrom);
			intent.putExtra("lon_from", lonFrom);
			intent.putExtra("lat_to", latTo);
			intent.putExtra("lon_to", lonTo);
			intent.putExtra("rtt", "mt");
			this.reactContext.startActivity(intent);
		}

	}

	@Override
	public String getName() {
		return "OpenMapsAndroid";
	}
}
