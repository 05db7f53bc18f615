/*
 * Tests the privacy gate that MyLaunchActivity puts in front of the game. Each test builds the
 * activity fresh through Robolectric's full setup lifecycle and then checks what it loaded,
 * stored, started or killed. Accepting writes a flag to the shared preferences file "is", and a
 * second launch in the same test reads that flag to skip the gate. Robolectric resets preferences
 * between tests, so every test begins as a first launch.
 */
package com.gallevo.immortalislandt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Process;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchActivityTest {
	private static MyLaunchActivity launch() {
		return Robolectric.buildActivity(MyLaunchActivity.class).setup().get();
	}

	/**
	 * Takes the next started intent and checks that the gate handed over to SDKMainActivity and
	 * closed itself.
	 */
	private static void assertStartsGame(Activity gate) {
		assertEquals(SDKMainActivity.class.getName(),
				shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gate.isFinishing());
	}

	@Test
	public void firstLaunchShowsPolicyAndKeepsLinksInside() {
		MyLaunchActivity gate = launch();
		WebView web = gate.findViewById(R.id.web1);
		assertEquals("file:///android_asset/privacy.html", shadowOf(web).getLastLoadedUrl());
		// A true return means the gate handles the link itself; the next assertion shows it loads
		// the link into the same WebView rather than leaving the app.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/terms"));
		assertEquals("https://example.com/terms", shadowOf(web).getLastLoadedUrl());
		// Without a click on either button the gate stays open.
		assertFalse(gate.isFinishing());
	}

	@Test
	public void acceptStoresFlagStartsGameAndLaterLaunchSkipsGate() {
		MyLaunchActivity gate = launch();
		gate.findViewById(R.id.imgbtn_start).performClick();
		assertTrue(gate.getSharedPreferences("is", 0).getBoolean("hasAcceptPivacy", false));
		assertStartsGame(gate);

		MyLaunchActivity again = launch();
		// The second launch finds the stored flag and never inflates the policy layout, so web1 is
		// absent.
		assertNull(again.findViewById(R.id.web1));
		assertStartsGame(again);
	}

	@Test
	public void launchWithoutMetaDataSkipsGate() {
		// An ActivityInfo without metaData replaces the manifest entry for MyLaunchActivity, so
		// the gate sees no metadata and goes straight to the game.
		ActivityInfo info = new ActivityInfo();
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		info.name = MyLaunchActivity.class.getName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		assertStartsGame(launch());
	}

	@Test
	public void declineEndsProcess() {
		launch().findViewById(R.id.imgbtn_end).performClick();
		// Declining kills the app's own process; ShadowProcess only records the pid, so the test
		// JVM keeps running.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
