/*
 * React Native module, exposed as NativeUtilsAndroid, that downloads an APK for a given version to
 * external storage and then starts the system package installer on it. It also reports whether
 * installs from unknown sources are allowed and opens the security or app-details settings
 * screens. The download runs on an RxJava io thread. Its result is delivered on the main thread,
 * where the stored JS callbacks run and the install then begins.
 */
package com.peldenia.nativeUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import rx.Subscriber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NativeUtilsModule extends ReactContextBaseJavaModule {
	ReactContext reactContext;

	/**
	 * Each downloadAppWithVersion call sets these, and the subscriber reads them when a download
	 * ends, so they hold the callbacks of the most recent call.
	 */
	Callback successCallback,failureCallback;

	private void installNewVersion() {
		Intent intent = new Intent(Intent.ACTION_VIEW)
					.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory().toString() + "/to_inst.apk")),
					"application/vnd.android.package-archive").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		reactContext.startActivity(intent);

		Activity activity = this.getCurrentActivity();
		if (activity != null) {
			activity.finish();
		}
	}


	public NativeUtilsModule(ReactApplicationContext context) {
		super(context);
		reactContext = context;
	}

	@ReactMethod
	public void downloadAppWithVersion(String version, Callback onSuccess ,Callback onFailure) {

		Log.d("RN_APP_UPDATE", version);
		// The version string is appended to the download path as given.
		String url = "https://updates.example/api/v1/download/"+version;
		// Must match the path that installNewVersion opens, or the installer gets a different
		// file.
		String file=Environment.getExternalStorageDirectory().toString()+"/to_inst.apk";

		successCallback = onSuccess;
		failureCallback = onFailure;


		OkHttpClient client = new OkHttpClient.Builder().build();

		Request request = new Request.Builder()
		.url(url)
		.build();


		rx.Observable.create(new rx.Observable.OnSubscribe<Integer>() {
			@Override
			public void call(Subscriber<? super Integer> subscriber) {

				Log.d("RN_APP_UPDATE", "CALL");

				InputStream inputStream = null;
				OutputStream outputStream = null;

				try {
					// Runs the call synchronously on the subscribing io thread; the Firebase
					// wrapper records the request for performance monitoring.
					Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

					long fileSize;

					// Any non-2xx status closes the response and emits an error, which ends in the
					// failure callback.
					if (response.isSuccessful()) {

						byte[] b;
						int len;

						inputStream = response.body().byteStream();
						fileSize=response.body().contentLength();
						outputStream = new FileOutputStream(file);

						b = new byte[1024];
						long received = 0;

						subscriber.onNext(0);
						while ((len = inputStream.read(b)) != -1) {
							received += len;
							// Progress percentage, computed in long before the cast: 512 of 2048
							// bytes received gives 100*512/2048 = 25.
							subscriber.onNext((int)(100 * received / fileSize));
							outputStream.write(b, 0, len);
						}

						outputStream.flush();

						outputStream.close();
						inputStream.close();
						// Completion is signalled only after the file is flushed and closed, so
						// the installer opens a fully written file.
						subscriber.onCompleted();
					} else {
						response.close();
						subscriber.onError(new IOException("HTTP " + response.code()));
					}
				} catch (IOException e) {
					subscriber.onError(e);
				} finally {

					// Closes any stream an exception left open; errors from a second close are
					// ignored.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException ignored) {}
					}

					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException ignored) {}
					}
				}
			}
		})
		.debounce(10, TimeUnit.MILLISECONDS)

		.subscribeOn(rx.schedulers.Schedulers.io())
		.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())

		.subscribe(new Subscriber<Integer>() {
			// Runs on the main thread: JS hears of success first, then the installer is launched.
			@Override
			public void onCompleted() {
				Log.d("RN_APP_UPDATE", "DOWNLOAD_COMPLATE");
				successCallback.invoke();
				installNewVersion();
			}

			@Override
			public void onError(Throwable e) {
				Log.d("RN_APP_UPDATE", "FAILURE");
				// No error detail reaches JS; the failure callback is invoked with no arguments.
				failureCallback.invoke();
			}

			@Override
			public void onNext(Integer integer) {
				// Progress values are only logged and are not forwarded to JS.
				Log.d("RN_APP_UPDATE", "NEXT_CHUNK_RECEIVED");
			}
		});
	}

	@ReactMethod
	public void isNonPlayAppAllowed(Callback isEnabled) {
		// Reads the global unknown-sources setting, with 0 when it is absent; the callback
		// receives true only for 1.
		isEnabled.invoke(Settings.Global.getInt(reactContext.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1);
	}

	@ReactMethod
	public void openSecureSettings() {
		// Starts from the current activity when there is one, otherwise from the application
		// context, which NEW_TASK allows.
		Activity activity = this.reactContext.getCurrentActivity();
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		(activity != null ? activity : reactContext).startActivity(intent);
	}

	@ReactMethod
	public void openAppDetailsSettings() {
		Activity activity = this.reactContext.getCurrentActivity();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI points the details screen at this app itself.
		Uri uri = Uri.parse("package:" + reactContext.getPackageName());
		intent.setData(uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		(activity != null ? activity : reactContext).startActivity(intent);
	}

	@Override
	public String getName() {
		return "NativeUtilsAndroid";
	}
}
