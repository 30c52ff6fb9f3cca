/*
 * Starts the local replacement server and points server.base at it, then runs the launcher screen
 * under Robolectric. It drives the main looper until the launcher starts its next screen, builds
 * that screen from the intent, and waits for the application's airport list to fill. After each
 * screen is up it prints the tree of views, with the rows of lists expanded. It only prints and
 * asserts nothing; if no next screen starts within the wait, it says so and stops.
 */
package com.drabera.tianjinair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabera.stubserver.AirlineServer;
import com.drabera.tianjinair.activity.AppInfo;
import com.drabera.tianjinair.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): runs the app under Robolectric against the replacement in stubs/,
 * from the launcher through its update check to the home page, and prints what each screen shows.
 * Its name keeps surefire from running it with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// This must be set before the first screen is built, so that its requests go to the local
		// server.
		System.setProperty("server.base", AirlineServer.start());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		show("WelcomeActivity", welcome);
		Intent next = null;
		// Polls for up to 200 × 50 ms = 10 s. Idling the main looper runs the work posted from
		// background threads, such as the update check's reply.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null) {
			System.out.println("WelcomeActivity did not go on to the home page");
			return;
		}
		// The next screen is built from the intent's own class name and the intent itself, so its
		// extras arrive as in a real start.
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(type, next).setup().get();
		AppInfo app = (AppInfo) RuntimeEnvironment.getApplication();
		// Waits up to another 10 s for the airport list that the home page loads into the
		// application.
		for (int i = 0; i < 200 && (app.getAirportList() == null || app.getAirportList().isEmpty()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle lets the screen apply what the last load posted before it is printed.
		shadowOf(Looper.getMainLooper()).idle();
		show("HomePageActivity", home);
		System.out.println("airports loaded: " + (app.getAirportList() == null ? 0 : app.getAirportList().size()));
	}

	private static void show(String name, Activity activity) {
		System.out.println("=== " + name + " ===");
		print(activity.getWindow().getDecorView(), "");
	}

	/**
	 * A hidden view is skipped together with all its children. AdapterView is tested before
	 * ViewGroup because it is also a ViewGroup; its rows come from the adapter, each built fresh
	 * by getView, so every row prints even if it is not laid out. An AdapterView without an
	 * adapter falls through to the plain child walk. Only TextViews with text print a line.
	 */
	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(list.getAdapter().getView(i, null, (ViewGroup) v), indent + "  ");
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
	}
}
