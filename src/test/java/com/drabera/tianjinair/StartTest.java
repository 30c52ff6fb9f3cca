/*
 * Runs the launcher screen against the local server with different version pairs and checks where
 * it goes: to the home page, to an update question, to the package installer, or to an error
 * message. The first argument of setVersions is the version offered, and the second is the lowest
 * version allowed to go on without updating. With the client at 1.09, 1.10/1.00 is optional and
 * 1.10/1.10 is forced. The pair is reset after each test, because the server keeps it between
 * tests.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.drabera.stubserver.AirlineServer;
import com.drabera.tianjinair.activity.HomePageActivity;
import com.drabera.tianjinair.activity.WelcomeActivity;


import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@After
	public void defaultVersions() {
		AirlineServer.setVersions("1.09", "1.00"); // as in stubs/data/version.txt; the client is 1.09
	}

	@Test
	public void noUpdateGoesOnToHomePage() throws Exception {
		Intent next = next(start(WelcomeActivity.class));
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void optionalUpdateAsksFirstAndDecliningGoesOnToHomePage() throws Exception {
		AirlineServer.setVersions("1.10", "1.00");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		says("发现新版本1.10，是否更新？");
		// While the question is open, nothing has been started yet.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(HomePageActivity.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void forcedUpdateDownloadsAtOnceAndHandsItToTheInstaller() throws Exception {
		AirlineServer.setVersions("1.10", "1.10");
		Intent install = next(start(WelcomeActivity.class));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's URI opens and yields at least one byte, so the download finished and was
		// saved.
		assertTrue(app().getContentResolver().openInputStream(install.getData()).read() >= 0);
	}

	@Test
	public void failedDownloadSaysSo() throws Exception {
		AirlineServer.setVersions("1.11", "1.11"); // the replacement has no file for 1.11
		WelcomeActivity welcome = start(WelcomeActivity.class);
		says("下载新版本出错，请退出系统稍后再试...");
		// After the error the app stays on the launcher screen.
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
