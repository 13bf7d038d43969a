/*
 * Application entry point that gives React Native its host: the autolinked packages plus two local
 * ones, the JS entry module "index", and developer support turned off. onCreate keeps the instance
 * in a static field, turns TurboModules off, then starts SoLoader.
 */
package com.peldenia;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.soloader.SoLoader;
import com.peldenia.nativeUtils.NativeUtilsPackage;
import com.peldenia.openMaps.OpenMapsPackage;

import java.util.List;

import host.AppReactNativeHost;

public class MainApplication extends Application implements ReactApplication {
	private static Application sApplication;

	private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
		/**
		 * A list of packages used by the app. If the app uses additional views
		 * or modules besides the default ones, add more packages here.
		 */
		@Override
		protected List<ReactPackage> getPackages() {
			// PackageList supplies the autolinked packages; the two local packages are added to
			// that list so their native modules register with the rest.
			List<ReactPackage> packages = new PackageList(this).getPackages();

			packages.add(new OpenMapsPackage());
			packages.add(new NativeUtilsPackage());

			return packages;
		}

		@Override
		protected String getJSMainModuleName() {
			return "index";
		}

		@Override
		public boolean getUseDeveloperSupport() {
			// With developer support off, the developer menu and loading from a dev server are
			// disabled.
			return false;
		}
	};

	private final ReactNativeHost alternateReactHost =
		new AppReactNativeHost(this);

	@Override
	public ReactNativeHost getReactNativeHost() {
		return mReactNativeHost;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sApplication = this;
		// The flag is set in onCreate, so it is in place before any activity starts React.
		ReactFeatureFlags.useTurboModules = false;

		// Starts the native library loader that React Native relies on before it loads its shared
		// libraries.
		SoLoader.init(this, false);

	}
}
