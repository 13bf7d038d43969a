package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * What React Native's autolinking generates: the core package, no linked library.
 */
public class PackageList {
	public PackageList(ReactNativeHost reactNativeHost) {
	}

	public List<ReactPackage> getPackages() {
		List<ReactPackage> packages = new ArrayList<>();
		packages.add(new MainReactPackage());
		return packages;
	}
}
