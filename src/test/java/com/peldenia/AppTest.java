package com.peldenia;

import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Starts the app as Android does, and creates its native modules as the bridge does. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTest {
	protected final List<Object> answers = new ArrayList<>();
	protected MainApplication app;
	protected MainActivity activity;

	@Before
	public void startApp() {
		// Robolectric gives the app no native library folder
		SoLoader.setInTestMode();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		app = (MainApplication) activity.getApplication();
	}

	/** From the packages of the app's own host, on a context whose current activity is MainActivity. */
	protected <T extends NativeModule> T module(String name) {
		ReactApplicationContext context = new ReactApplicationContext(app);
		context.onHostResume(activity);
		for (ReactPackage reactPackage : app.getReactNativeHost().getReactInstanceManager().getPackages()) {
			// the core packages make their modules for the C++ bridge only
			if (!(reactPackage instanceof TurboReactPackage)) {
				for (NativeModule module : reactPackage.createNativeModules(context)) {
					if (module.getName().equals(name)) {
						return (T) module;
					}
				}
			}
		}
		throw new AssertionError(name);
	}
}
