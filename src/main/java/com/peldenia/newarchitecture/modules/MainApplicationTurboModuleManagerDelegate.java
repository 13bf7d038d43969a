/*
 * Delegate that lets the TurboModule manager build modules from the given packages, with hybrid
 * setup and module lookup done in native code. The manager creates it through the nested Builder.
 * The app's native library is loaded at most once per process, guarded by a static volatile flag
 * inside a synchronized method.
 */
package com.peldenia.newarchitecture.modules;

import com.facebook.jni.HybridData;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.soloader.SoLoader;

import java.util.List;

/**
 * Class responsible to load the TurboModules. This class has native methods and needs a
 * corresponding C++ implementation to work correctly.
 */
public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {
	/**
	 * Static, so the once-only load is tracked per process and not per delegate instance.
	 */
	private static volatile boolean soLoaded;

	protected MainApplicationTurboModuleManagerDelegate(
		ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
		super(reactApplicationContext, packages);
	}

	@Override
	protected native HybridData initHybrid();
	native boolean canCreateTurboModule(String moduleName);

	public static class Builder
		extends ReactPackageTurboModuleManagerDelegate.Builder {

		@Override
		protected MainApplicationTurboModuleManagerDelegate build(
			ReactApplicationContext reactApplicationContext, List<ReactPackage> packages) {
			return new MainApplicationTurboModuleManagerDelegate(
				reactApplicationContext, packages);
		}
	}

	@Override
	protected synchronized void maybeLoadOtherSoLibraries() {
		if (!soLoaded) {
			SoLoader.loadLibrary("peldenia_appmodules");
			// Set only after loadLibrary returns, so a failed load throws, leaves the flag false,
			// and a later call tries again.
			soLoaded = true;
		}
	}
}
