package com.drabera.tianjinair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.stubserver.AirlineServer;
import com.drabera.tianjinair.activity.AirStationListActivity;
import com.drabera.tianjinair.activity.AppInfo;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Base of the app's tests: the replacement in stubs/ runs in-process and server.base points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// Every test starts the stub server and points server.base at the address start() returns.
		System.setProperty("server.base", AirlineServer.start());
		// Clears the stub's paid flag, so no test starts with an order already marked paid.
		AirlineServer.setPaid(false);
	}

	/** Points the app at a closed port, as when the network is down, until online(). */
	protected static void offline() {
		// Nothing is expected to listen on port 1, so every request fails as it would with no
		// network.
		System.setProperty("server.base", "http://127.0.0.1:1");
	}

	protected static void online() throws Exception {
		System.setProperty("server.base", AirlineServer.start());
	}

	protected static AppInfo app() {
		return (AppInfo) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while the screens' worker threads run (bounded). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds with 30 ms sleeps, about 9 seconds, before the test fails with "timed
		// out".
		for (int i = 0; i < 300; i++) {
			// Idling runs what workers posted to the main thread; without it the condition may
			// never turn true.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(30);
		}
		throw new AssertionError("timed out");
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Waits for the screen to start another one and returns its intent. */
	protected static Intent next(final Activity from) throws InterruptedException {
		final Intent[] started = new Intent[1];
		// The array lets the lambda hand the intent out. Each call takes an intent off the queue,
		// so a found intent must not be read twice.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The message of the alert dialog shown last (one a click showed at once). */
	protected static String lastAlert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Waits until the alert dialog shown last has this message, whether a click showed it at once or a worker's answer did. */
	protected static void says(final String message) throws InterruptedException {
		try {
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(lastAlert()));
		} catch (AssertionError e) {
			throw new AssertionError("expected the alert \"" + message + "\", saw \""
					+ (ShadowAlertDialog.getLatestAlertDialog() == null ? null : lastAlert()) + "\"");
		}
	}

	/** Picks the city's row in the airport picker that the screen has just started, and returns the choice to the screen. */
	protected static void pick(Activity from, String city) throws InterruptedException {
		Intent asked = next(from);
		Activity picker = start(AirStationListActivity.class, asked);
		int row = 0;
		// Rows are matched by index into the app's airport list, so the picker must list airports
		// in that order. A city not in the list runs past the end and throws.
		while (!city.equals(app().getAirportList().get(row).getCity())) {
			row++;
		}
		((ListView) picker.findViewById(R.id.listView)).performItemClick(null, row, row);
		// The picker's result is handed back by hand, since the two activities are not linked by a
		// real task.
		shadowOf(from).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a list (its item click) and lets the main looper run. */
	protected static void tapRow(Activity a, int list, int position) {
		((AdapterView<?>) a.findViewById(list)).performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the positive button of the alert dialog shown last. */
	protected static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Books economy (Y, YClass) on flight GS+no for tomorrow through the app's NetConnector, in the form ContactActivity
	 * sends; passengers as name, id, name, id...; returns the PlaceOrder answer. */
	protected static String placeOrder(String no, String user, String contact, String mobile, String... people) throws Exception {
		// Tomorrow is counted in GMT+8, so the date does not shift with the machine's time zone.
		StringBuilder request = new StringBuilder("<TjInterface><UserID>" + user + "</UserID><ContactName>" + contact
				+ "</ContactName><ContactMobile>" + mobile + "</ContactMobile><Carrier>GS</Carrier><FlightNo>" + no
				+ "</FlightNo><DepDate>" + LocalDate.now(ZoneOffset.ofHours(8)).plusDays(1)
				+ "</DepDate><CabinCode>Y</CabinCode><ProductCode>YClass</ProductCode><Passengers>");
		// people holds name and id pairs; an odd count throws at people[i + 1].
		for (int i = 0; i < people.length; i += 2) {
			request.append("<Passenger><Name>" + people[i] + "</Name><CertificateNo>" + people[i + 1] + "</CertificateNo></Passenger>");
		}
		// The inner request is escaped so it travels as text inside the outer envelope.
		String inner = NetConnector.escape(request.append("</Passengers></TjInterface>").toString());
		return NetConnector.post2FltInfo(NetConnector.getFltNewsDataXml(inner, "PlaceOrder"), "PlaceOrder", ConstantDefine.URL_ORDER);
	}

	/** The airport list in AppInfo, as the home page loads it (GetAirPort). */
	protected static void loadAirports() throws Exception {
		app().setAirportList(Common.getAirportList(NetConnector.post2FltInfo(NetConnector.getAriPortListXml("-10", "GetAirPort"),
				"GetAirPort", ConstantDefine.URL_ARI)));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of a screen's view, or of a view inside a list row. */
	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View in, int id) {
		return String.valueOf(((TextView) in.findViewById(id)).getText());
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** All the text a screen shows, list rows included. */
	protected static String shown(Activity a) {
		StringBuilder out = new StringBuilder();
		collect(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// Hidden or gone views are skipped, children included, so the text matches only what is
		// shown.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// List rows are built from the adapter with no recycled view, so rows off screen are read
		// too.
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				collect(list.getAdapter().getView(i, null, (ViewGroup) v), out);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		} else if (v instanceof TextView) {
			// Each text ends in a newline, which lets the tests match whole labels in sequence.
			out.append(((TextView) v).getText()).append('\n');
		}
	}
}
