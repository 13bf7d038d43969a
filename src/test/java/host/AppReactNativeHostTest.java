/*
 * Reads MainApplication's private alternateReactHost field by reflection. It checks that the host
 * returns the app's TurboModule delegate builder and a JSI package whose first spec is the UI
 * manager, while the Fabric renderer flag stays off.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.config.ReactFeatureFlags;
import com.peldenia.AppTest;
import com.peldenia.MainApplication;
import com.peldenia.newarchitecture.modules.MainApplicationTurboModuleManagerDelegate;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;

public class AppReactNativeHostTest extends AppTest {
	@Test
	public void handsOnTheAppsTurboModuleDelegateAndFabricComponents() throws Exception {
		Field field = MainApplication.class.getDeclaredField("alternateReactHost");
		field.setAccessible(true);
		AppReactNativeHost host = (AppReactNativeHost) field.get(app);

		assertTrue(host.getReactPackageTurboModuleManagerDelegateBuilder()
			instanceof MainApplicationTurboModuleManagerDelegate.Builder);
		// Only the spec's type is read, so Fabric's provider is never built. A null jsContext is
		// enough because the package ignores it.
		List<JSIModuleSpec> specs = host.getJSIModulePackage().getJSIModules(new ReactApplicationContext(app), null);
		assertEquals(JSIModuleType.UIManager, specs.get(0).getJSIModuleType());
		assertFalse(ReactFeatureFlags.enableFabricRenderer);
	}
}
