package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.drabera.tianjinair.activity.FlightNewsTabs;
import com.drabera.tianjinair.activity.FlightQueryByNoActivity;
import com.drabera.tianjinair.activity.FlightQueryByPortActivity;
import com.drabera.tianjinair.activity.FltNewsListActivity;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FlightNewsTest extends AppTest {

	/** The status a flight of today's schedule (GMT+8) has at this moment, as the screens say it. */
	private static String status(String etd, String eta, DayOfWeek cancelledOn) {
		// Today is taken in GMT+8, the same zone as the stub's schedule.
		LocalDateTime now = LocalDateTime.now(ZoneOffset.ofHours(8));
		// The flight is cancelled all day on cancelledOn. Otherwise it reads 计划 before etd, 起飞
		// until eta and 到达 after: at 10:00 with 08:05 and 11:20, 起飞.
		return now.getDayOfWeek() == cancelledOn ? "取消" : now.toLocalTime().isBefore(LocalTime.parse(etd)) ? "计划"
				: now.toLocalTime().isBefore(LocalTime.parse(eta)) ? "起飞" : "到达";
	}

	/** The status shown fits the clock before or after the query (the clock may pass a schedule time meanwhile). */
	private static void assertStatus(String shown, String before, String after) {
		// Either status is accepted, since a schedule time may pass between the two readings.
		assertTrue(shown, shown.contains("航班状态：" + before) || shown.contains("航班状态：" + after));
	}

	private static Intent tab(String tag) {
		TabActivity tabs = start(FlightNewsTabs.class);
		return shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Queries again from the screen, taps the follow button of the list's row there and comes back; returns the toast. */
	private static String toggleOnList(ActivityController<? extends Activity> screen, int row) throws InterruptedException {
		click(screen.get(), R.id.btn_query);
		FltNewsListActivity list = start(FltNewsListActivity.class, next(screen.get()));
		((ViewGroup) list.findViewById(R.id.linelayout_flt)).getChildAt(row).findViewById(R.id.btn_attention).performClick();
		// Pausing and resuming the query screen, as on coming back to it, makes it refresh its
		// followed-flight panel.
		screen.pause().resume();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void flightByNumberIsFollowedAndUnfollowed() throws Exception {
		ActivityController<FlightQueryByNoActivity> screen = Robolectric.buildActivity(FlightQueryByNoActivity.class, tab("no")).setup();
		FlightQueryByNoActivity query = screen.get();
		waitFor(() -> app().getAirportList() != null);
		click(query, R.id.btn_query);
		assertEquals("请输入航班号", lastAlert());

		// The status is read before the query, for assertStatus.
		String before = status("08:05", "11:20", null);
		type(query, R.id.edit_no, "GS7501");
		click(query, R.id.btn_query);
		Intent found = next(query);
		// With the airport list cleared, the list screen must load it itself, and here it fails
		// while offline.
		app().setAirportList(null); // the list screen fetches the airports itself, and says so when they do not come
		offline();
		start(FltNewsListActivity.class, found);
		says("未获取到任何信息...");
		online();
		FltNewsListActivity list = start(FltNewsListActivity.class, found);
		waitFor(() -> shown(list).contains("航班号：GS7501"));
		String s = shown(list);
		assertTrue(s, s.contains("航班号：GS7501") && s.contains("天津滨海国际机场---广州白云国际机场"));
		assertTrue(s, s.matches("(?s).*计划起飞：\\d\\d-\\d\\d 08:05\n计划到达：\\d\\d-\\d\\d 11:20\n.*"));
		assertStatus(s, before, status("08:05", "11:20", null));
		// an arrived flight hides its follow button; the follow itself is the same click
		View follow = list.findViewById(R.id.btn_attention);
		// An arrived flight hides its follow button; otherwise the button shows.
		assertEquals(s.contains("航班状态：到达") ? View.INVISIBLE : View.VISIBLE, follow.getVisibility());
		follow.performClick();
		assertEquals("您已经成功添加对该航班动态的关注", ShadowToast.getTextOfLatestToast());

		screen.pause().resume();
		waitFor(() -> shown(query).contains("航班号：GS7501"));
		assertTrue(shown(query), shown(query).contains("天津滨海国际机场---广州白云国际机场"));
		// unfollowed on the list, then followed there again: the panel shows it again
		assertEquals("您已经成功取消对该航班动态的关注", toggleOnList(screen, 0));
		// After unfollowing, the panel of the followed flight is gone.
		assertEquals(View.GONE, query.findViewById(R.id.linelayout_fltitem).getVisibility());
		toggleOnList(screen, 0);
		waitFor(() -> shown(query).contains("航班号：GS7501"));
		// The panel's own button unfollows too.
		click(query, R.id.btn_attention);
		assertEquals(View.GONE, query.findViewById(R.id.linelayout_fltitem).getVisibility());
		// Unfollowing leaves an empty string under attention_flt rather than removing the key.
		assertEquals("", query.getSharedPreferences("user_info", 0).getString("attention_flt", null));
	}

	@Test
	public void flightsByRouteShowInOrderOfDeparture() throws Exception {
		offline();
		start(FlightQueryByPortActivity.class);
		// Offline, the screen's own airport load fails and says so.
		says("未获取到任何信息...");
		pressOk();
		online();
		// a flight already followed is looked up once the airport list is in, and no busy dialog stays up
		app().getSharedPreferences("user_info", 0).edit().putString("attention_flt", "GS7501").commit();
		ActivityController<FlightQueryByPortActivity> screen = Robolectric.buildActivity(FlightQueryByPortActivity.class, tab("port")).setup();
		FlightQueryByPortActivity query = screen.get();
		waitFor(() -> shown(query).contains("天津滨海国际机场---广州白云国际机场")
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		click(query, R.id.btn_query);
		assertEquals("请输入目的地", lastAlert());

		click(query, R.id.btn_to);
		pick(query, "广州");
		// GS7503's status counts it cancelled on Wednesdays.
		String before1 = status("08:05", "11:20", null), before3 = status("19:05", "22:20", DayOfWeek.WEDNESDAY);
		click(query, R.id.btn_query);
		FltNewsListActivity list = start(FltNewsListActivity.class, next(query));
		String s = shown(list);
		int first = s.indexOf("航班号：GS7501"), second = s.indexOf("航班号：GS7503");
		assertTrue(s, first >= 0 && second > first);
		// Each flight's status is checked only in its own part of the text.
		assertStatus(s.substring(0, second), before1, status("08:05", "11:20", null));
		assertStatus(s.substring(second), before3, status("19:05", "22:20", DayOfWeek.WEDNESDAY));

		((ViewGroup) list.findViewById(R.id.linelayout_flt)).getChildAt(1).findViewById(R.id.btn_attention).performClick();
		screen.pause().resume();
		waitFor(() -> shown(query).contains("航班号：GS7503"));
		assertEquals("您已经成功取消对该航班动态的关注", toggleOnList(screen, 1));
		assertEquals(View.GONE, query.findViewById(R.id.linelayout_fltitem).getVisibility());
		toggleOnList(screen, 1);
		waitFor(() -> shown(query).contains("航班号：GS7503"));
	}
}
