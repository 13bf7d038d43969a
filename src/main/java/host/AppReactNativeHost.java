/*
 * Configures the app's React Native host. Developer support follows the debug build flag, and the
 * JavaScript entry module is "index". The package list is the autolinked core package followed by
 * OpenMapsPackage and NativeUtilsPackage. For the new architecture it returns the app's
 * TurboModule delegate builder and a JSI package with one spec. That spec builds Fabric's UI
 * manager only when its provider is requested.
 */
package host;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.peldenia.BuildConfig;
import com.peldenia.nativeUtils.NativeUtilsPackage;
import com.peldenia.newarchitecture.components.MainComponentsRegistry;
import com.peldenia.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;
import com.peldenia.openMaps.OpenMapsPackage;

import java.util.Collections;
import java.util.List;

/**
 * The new architecture's host: TurboModules through the app's delegate, Fabric with its components.
 * Their C++ side must be built for it to run.
 */
public class AppReactNativeHost extends ReactNativeHost {
	public AppReactNativeHost(Application application) {
		super(application);
	}

	@Override
	public boolean getUseDeveloperSupport() {
		return BuildConfig.DEBUG;
	}

	@Override
	protected List<ReactPackage> getPackages() {
		// PackageList builds a new ArrayList on each call, so appending the app's packages here
		// leaves no shared list changed.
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
	protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
		return new MainApplicationTurboModuleManagerDelegate.Builder();
	}

	@Override
	protected JSIModulePackage getJSIModulePackage() {
		// The package ignores jsContext, and each call makes a new one-item spec list.
		return (reactApplicationContext, jsContext) -> Collections.singletonList(new JSIModuleSpec<UIManager>() {
			@Override
			public JSIModuleType getJSIModuleType() {
				return JSIModuleType.UIManager;
			}

			@Override
			public JSIModuleProvider<UIManager> getJSIModuleProvider() {
				// Both registries must add their components to the factory before the provider is
				// built, the core ones first and then the app's. The view manager registry is
				// filled from the instance manager's view managers for this same context.
				ComponentFactory componentFactory = new ComponentFactory();
				CoreComponentsRegistry.register(componentFactory);
				MainComponentsRegistry.register(componentFactory);
				ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
					getReactInstanceManager().getOrCreateViewManagers(reactApplicationContext));
				return new FabricJSIModuleProvider(reactApplicationContext, componentFactory,
					ReactNativeConfig.DEFAULT_CONFIG, viewManagerRegistry);
			}
		});
	}
}
