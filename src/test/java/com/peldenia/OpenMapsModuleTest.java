/*
 * Tests OpenMapsModule as found through AppTest: the notification switch, the location mode,
 * opening the location settings, and opening a map route with a store-page fallback.
 */
package com.peldenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.peldenia.openMaps.OpenMapsModule;

import java.util.List;

import org.junit.Test;

public class OpenMapsModuleTest extends AppTest {
	private OpenMapsModule maps() {
		return module("OpenMapsAndroid");
	}

	@Test
	public void arePushNotificationsEnabledFollowsTheAppsSwitch() {
		// Notifications start out enabled, so the answers are true and then false once the switch
		// is turned off.
		maps().arePushNotificationsEnabled(args -> answers.add(args[0]));
		shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		maps().arePushNotificationsEnabled(args -> answers.add(args[0]));
		assertEquals(List.of(true, false), answers);
	}

	@Test
	public void isLocationEnabledAnswersOnceFromTheLocationMode() {
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
		maps().isLocationEnabled(args -> answers.add(args[0]));
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_ON);
		maps().isLocationEnabled(args -> answers.add(args[0]));
		// A null location mode must answer false, like LOCATION_MODE_OFF. The three-item list also
		// shows that each call answers exactly once.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_MODE, null);
		maps().isLocationEnabled(args -> answers.add(args[0]));
		assertEquals(List.of(false, true, false), answers);
	}

	@Test
	public void openLocationPreferencesStartsTheLocationSettings() {
		maps().openLocationPreferences();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
	}

	@Test
	public void openStartsTheRouteOrElseTheStorePage() {
		// With no app resolving the route intent, open falls back to a market: URI for the maps
		// package.
		maps().open(1, 2, 3, 4);
		assertEquals("market://details?id=ru.yandex.yandexmaps", shadowOf(app).getNextStartedActivity().getDataString());

		ResolveInfo route = new ResolveInfo();
		route.activityInfo = new ActivityInfo();
		route.activityInfo.packageName = "ru.yandex.yandexmaps";
		// Registering a ResolveInfo for the route action, limited to the maps package, lets the
		// package manager resolve it, so open starts the route instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
			new Intent("ru.yandex.yandexmaps.action.BUILD_ROUTE_ON_MAP").setPackage("ru.yandex.yandexmaps"), route);
		maps().open(55.75, 37.61, 59.93, 30.31);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("ru.yandex.yandexmaps.action.BUILD_ROUTE_ON_MAP", started.getAction());
		// The four coordinates come back as doubles in the order they were given to open, followed
		// by the route type extra.
		for (String extra : List.of("lat_from", "lon_from", "lat_to", "lon_to", "rtt")) {
			answers.add(started.getExtras().get(extra));
		}
		assertEquals(List.of(55.75, 37.61, 59.93, 30.31, "mt"), answers);
	}
}
