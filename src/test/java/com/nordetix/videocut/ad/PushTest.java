/*
 * Tests the push path end to end. A local HTTP server answers every request with the app logo PNG
 * and counts the fetches. push() feeds a JSON message to the broadcast receiver and checks that it
 * starts InAppGcmService. It then runs the service's onHandleIntent synchronously and returns the
 * notification manager, so the tests can read what was posted.
 */
package com.nordetix.videocut.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nordetix.videocut.activity.EditActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private HttpServer server;
	private final AtomicInteger fetched = new AtomicInteger();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startIconServer() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/app_logo.png"));
		// Port 0 lets the system pick a free port, which message() reads back when it builds the
		// URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path returns the same PNG, so both the icon URL and the picture URL succeed.
		server.createContext("/", exchange -> {
			fetched.incrementAndGet();
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(png);
			}
		});
		server.start();
	}

	@After
	public void stopIconServer() {
		server.stop(0);
	}

	/** The SDK's broadcast reaches the receiver, which hands the message on to the service. */
	private NotificationManager push(String extra) {
		new InAppGcmBroadcastReceiver().onReceive(app, new Intent().putExtra("extra", extra));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(InAppGcmService.class.getName(), started.getComponent().getClassName());
		// Creates the service and calls onHandleIntent directly on the test thread, so the
		// notification is posted before this returns.
		Robolectric.buildService(InAppGcmService.class, started).create().get().onHandleIntent(started);
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String message(int displayType, int pushType, int versionCode) {
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		return "{displayType:" + displayType + ",pushType:" + pushType + ",versionCode:" + versionCode + ",iconUrl:'" + url
				+ "/icon.png',pictureUrl:'" + url + "/picture.png',title:'New',desc:'Try it',googleplayUrl:'market://details?id=new.app'}";
	}

	@Test
	public void pushShowsIconOrBigPictureNotificationOpeningAppOrNewerVersion() {
		// The notification is looked up under an id equal to the message's pushType, here 3.
		Notification opensApp = shadowOf(push(message(1, 3, 0))).getNotification(3);
		assertEquals("New", opensApp.extras.getString(Notification.EXTRA_TITLE));
		assertNotNull(opensApp.getLargeIcon());
		assertEquals(EditActivity.class.getName(), shadowOf(opensApp.contentIntent).getSavedIntent().getComponent().getClassName());
		// displayType 2 carries a big picture. With versionCode 2, tapping opens the market URL
		// instead of the app; versionCode 1 counts as the same version per the next test.
		Notification newer = shadowOf(push(message(2, 1, 2))).getNotification(1);
		assertNotNull(newer.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("market://details?id=new.app", shadowOf(newer.contentIntent).getSavedIntent().getDataString());
		// Three requests in all reached the server across the two pushes.
		assertEquals(3, fetched.get());
	}

	@Test
	public void pushShowsNothingForSameVersionUnknownDisplayTypeOrBadJson() {
		// Each case posts nothing, so the manager's count stays at 0 through all three pushes.
		assertEquals(0, shadowOf(push(message(1, 1, 1))).size());
		assertEquals(0, shadowOf(push(message(5, 3, 0))).size());
		assertEquals(0, shadowOf(push("not json")).size());
	}
}
