/*
 * Checks the state after MainActivity launches: TurboModules are off, SoLoader is initialised and
 * the activity is resumed. Its content shows a ReactRootView on the default UI manager, and the
 * host's instance manager holds the core package and both app packages.
 */
package com.peldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.common.UIManagerType;
import com.facebook.soloader.SoLoader;
import com.peldenia.nativeUtils.NativeUtilsPackage;
import com.peldenia.openMaps.OpenMapsPackage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainApplicationTest extends AppTest {
	@Test
	public void startsTheActivityWithAReactRootViewAndTheAppsPackages() {
		assertFalse(ReactFeatureFlags.useTurboModules);
		assertTrue(SoLoader.isInitialized());
		assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
		ViewGroup content = activity.findViewById(android.R.id.content);
		ReactRootView rootView = (ReactRootView) content.getChildAt(0);
		assertEquals(UIManagerType.DEFAULT, rootView.getUIManagerType());

		List<Class<?>> packages = new ArrayList<>();
		for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
			packages.add(reactPackage.getClass());
		}
		// containsAll ignores both the order and any extra packages. If it fails, the message
		// prints the actual class list.
		assertTrue(packages.toString(), packages.containsAll(
			List.of(MainReactPackage.class, OpenMapsPackage.class, NativeUtilsPackage.class)));
	}
}
