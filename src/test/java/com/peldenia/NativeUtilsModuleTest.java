/*
 * Tests NativeUtilsModule as found through AppTest's module lookup. It covers the APK download
 * against a local HTTPS server, the unknown-sources setting and the two settings screens the
 * module opens. The download tests send the JVM's HTTPS traffic through a MockWebServer acting as
 * a proxy, so the module's own host name is reached with no network. download() then polls the
 * main looper until one of the two callbacks answers.
 */
package com.peldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.peldenia.nativeUtils.NativeUtilsModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.After;
import org.junit.Test;

public class NativeUtilsModuleTest extends AppTest {
	private final MockWebServer updateServer = new MockWebServer();

	private NativeUtilsModule utils() {
		return module("NativeUtilsAndroid");
	}

	/** The update server, on this machine: the JVM's HTTPS proxy setting and trust store lead to it. */
	private void startUpdateServer(MockResponse response) throws Exception {
		// The certificate names the host the module connects to, so the TLS handshake through the
		// tunnel matches that name.
		HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("updates.example").build();
		updateServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
		// The first queued response answers the proxy CONNECT and upgrades the socket to TLS. The
		// second serves the request sent through that tunnel, which is why the test takes a
		// CONNECT and then a GET, in that order.
		updateServer.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
		updateServer.enqueue(response);
		updateServer.start();
		// A PKCS12 store holding only the server's certificate is written to a temp file and set
		// as the JVM trust store, so the client accepts the handshake.
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("updates", certificate.certificate());
		File trustStore = File.createTempFile("trusted", ".p12");
		try (OutputStream out = new FileOutputStream(trustStore)) {
			trusted.store(out, "trusted".toCharArray());
		}
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
		// Pointing the HTTPS proxy at the local server turns the module's request into a CONNECT
		// tunnel to it.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(updateServer.getPort()));
	}

	@After
	public void stopUpdateServer() throws IOException {
		// Clearing the proxy host and trust store makes later tests connect directly again.
		System.clearProperty("https.proxyHost");
		System.clearProperty("javax.net.ssl.trustStore");
		updateServer.shutdown();
	}

	private void download() throws InterruptedException {
		// Clearing answers means a second download in the same test is judged only by its own
		// callback.
		answers.clear();
		utils().downloadAppWithVersion("6.0.16", args -> answers.add("done"), args -> answers.add("failed"));
		// Waits at most about 5 seconds (500 rounds of 10 ms). Each round idles the main looper so
		// callbacks posted to it can run, and the loop stops at the first answer.
		for (int i = 0; i < 500 && answers.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadAppWithVersionInstallsTheDownloadedApk() throws Exception {
		startUpdateServer(new MockResponse().setBody("apk bytes"));
		download();
		assertEquals(List.of("done"), answers);
		assertEquals("CONNECT updates.example:443 HTTP/1.1", updateServer.takeRequest().getRequestLine());
		assertEquals("GET /api/v1/download/6.0.16 HTTP/1.1", updateServer.takeRequest().getRequestLine());
		File apk = new File(Environment.getExternalStorageDirectory(), "to_inst.apk");
		assertEquals("apk bytes", Files.readString(apk.toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer is started from the application context, as shadowOf(app) shows, so the
		// flags must be exactly FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void downloadAppWithVersionFailsOnAnHttpErrorOrNoServer() throws Exception {
		startUpdateServer(new MockResponse().setResponseCode(404));
		download();
		assertEquals(List.of("failed"), answers);
		// With the server shut down the proxy connection fails, and the failure callback must
		// still be the only answer. No installer starts and the activity keeps running.
		updateServer.shutdown();
		download();
		assertEquals(List.of("failed"), answers);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void isNonPlayAppAllowedFollowsTheGlobalSetting() {
		// With the setting unset, the module is expected to answer false. Once the setting is 1,
		// it answers true.
		utils().isNonPlayAppAllowed(args -> answers.add(args[0]));
		Settings.Global.putInt(app.getContentResolver(), Settings.Global.INSTALL_NON_MARKET_APPS, 1);
		utils().isNonPlayAppAllowed(args -> answers.add(args[0]));
		assertEquals(List.of(false, true), answers);
	}

	@Test
	public void openSecureSettingsStartsTheSecuritySettings() {
		utils().openSecureSettings();
		assertEquals("android.settings.SECURITY_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void openAppDetailsSettingsStartsTheAppsOwnDetails() {
		utils().openAppDetailsSettings();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		// The details screen is opened for the app's own package through a package: URI.
		assertEquals("package:com.peldenia", started.getDataString());
	}
}
