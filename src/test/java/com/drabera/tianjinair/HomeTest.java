/*
 * Tests the home page and its account flows against the in-process server. The six list rows and
 * the four options-menu items each start their screen, and the airport list loads in a fixed
 * order. Sign-in, registration and a profile change update the welcome text and AppInfo's login
 * user. Users are created either straight through NetConnector or through the register screen. The
 * helpers home(), registerScreen() and signIn() chain the home page, its login panel and the waits
 * each test needs.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.activity.AboutActivity;
import com.drabera.tianjinair.activity.AirStationListActivity;
import com.drabera.tianjinair.activity.AirlineTabs;
import com.drabera.tianjinair.activity.ExchangeRate;
import com.drabera.tianjinair.activity.FlightNewsTabs;
import com.drabera.tianjinair.activity.HomePageActivity;
import com.drabera.tianjinair.activity.InformationActivity;
import com.drabera.tianjinair.activity.MyOrderListQryActivity;
import com.drabera.tianjinair.activity.MyOrderQryActivity;
import com.drabera.tianjinair.activity.RegisterActivity;
import com.drabera.tianjinair.activity.SalesActivity;
import com.drabera.tianjinair.activity.TelephoneListActivity;
import com.drabera.tianjinair.activity.TjAirAccountActivity;
import com.drabera.tianjinair.activity.WeatherActivity;
import com.drabera.tianjinair.baidumap.MyLocation;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.util.NetConnector;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTest {

	/**
	 * Path of the user web service, appended to server.base when a test registers a user without
	 * the register screen.
	 */
	static final String USERS = "/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";

	@Test
	public void homePageOffersSixRowsLoadsTheAirportsAndAsksBeforeLeaving() throws Exception {
		HomePageActivity home = home();
		StringBuilder codes = new StringBuilder();
		// Each entry is written as its index letter then its code, so the expected string checks
		// the list's own order: five popular airports under 热, then nine more, 14 in all.
		for (AirPortInfo a : app().getAirportList()) {
			codes.append(a.getLetter()).append(a.getCode()).append(' ');
		}
		// the popular ones first under 热, then all by pinyin
		assertEquals("热PEK 热CAN 热SHA 热SZX 热TSN BPEK CCTU GCAN HHAK SSHA SPVG SSZX TTSN XXIY ", codes.toString());
		// the picker's letter overlay names the top row's section: with the last popular city on top, still 热
		AirStationListActivity picker = start(AirStationListActivity.class);
		((ListView) picker.findViewById(R.id.listView)).setSelection(4);
		// Selecting row 4, the fifth and last popular airport, puts it on top; the idle lets the
		// selection's callbacks run before the overlay is read.
		shadowOf(Looper.getMainLooper()).idle();
		// mDialogText is private, so reflection reads the overlay's text.
		Field overlay = AirStationListActivity.class.getDeclaredField("mDialogText");
		overlay.setAccessible(true);
		assertEquals("热", ((TextView) overlay.get(picker)).getText().toString());
		String[] titles = { "机票预订", "订单查询", "航班动态", "市场活动", "天气预报", "地图功能" };
		Class<?>[] leads = { AirlineTabs.class, MyOrderQryActivity.class, FlightNewsTabs.class, SalesActivity.class,
				WeatherActivity.class, MyLocation.class };
		// Row i is titled titles[i] and starts leads[i]; getView with no convertView draws the row
		// afresh, and getNextStartedActivity takes each intent off the queue, so every pass sees
		// only its own.
		ListView rows = (ListView) home.findViewById(R.id.list);
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(rows.getAdapter().getView(i, null, rows), R.id.text));
			rows.performItemClick(null, i, i);
			assertEquals(leads[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// Back shows a confirmation instead of leaving, and only its positive button finishes the
		// home page.
		home.onBackPressed();
		says("您确定要退出吗？");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void optionsMenuOpensRatesPhonesNoticesAndAbout() throws Exception {
		HomePageActivity home = home();
		// onCreateOptionsMenu fills the RoboMenu, whose items are checked one by one for id and
		// title before clickMenuItem runs each.
		RoboMenu menu = new RoboMenu(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		int[] items = { R.id.item01, R.id.item02, R.id.item03, R.id.item04 };
		String[] titles = { "汇率查询", "常用电话", "旅客须知", "关于我们" };
		Class<?>[] screens = { ExchangeRate.class, TelephoneListActivity.class, TjAirAccountActivity.class, AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], menu.getItem(i).getItemId());
			assertEquals(titles[i], menu.getItem(i).getTitle().toString());
			assertTrue(shadowOf(home).clickMenuItem(items[i]));
			// next() waits for and takes the intent the item started, so the four checks do not
			// see one another's screens.
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
	}

	@Test
	public void signInShowsTheNameAndSignOutForgetsIt() throws Exception {
		// The user taSignIn, with password secret3 and real name 李三, is registered straight
		// through the web service, so the login form has an account to sign in to.
		NetConnector.post2FltInfo(NetConnector.getRegisterXml("SYSCODE", "GS", "13800000003", "s@example.com", "q", "a", "false", "taSignIn",
				"secret3", "李三", "Register"), "Register", System.getProperty("server.base") + USERS);
		HomePageActivity home = home();
		// The switcher opens the login panel; an empty account or password is refused at once,
		// while a wrong password comes back from the server and says() waits for it.
		click(home, R.id.switcher);
		click(home, R.id.btn_login);
		assertEquals("请输入用户账号", lastAlert());
		type(home, R.id.username, "taSignIn");
		click(home, R.id.btn_login);
		assertEquals("请输入密码", lastAlert());
		type(home, R.id.password, "secret4");
		click(home, R.id.btn_login);
		says("密码错误");
		signIn(home, "taSignIn", "secret3");
		// After sign-in the welcome names the real name, and the second home row opens the
		// signed-in order list instead of the order query screen.
		assertEquals("欢迎您，李三", text(home, R.id.textview_viewlogin_text));
		((ListView) home.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertEquals(MyOrderListQryActivity.class.getName(), next(home).getComponent().getClassName());
		// Signing out brings back the login prompt and clears AppInfo's login user.
		click(home, R.id.textview_viewlogin_zhuxiao);
		assertEquals("登录或注册", text(home, R.id.textview_viewlogin_text));
		assertNull(app().getLoginUser());
	}

	@Test
	public void registerComesBackHomeSignedInAndRefusesABadEmailOrATakenName() throws Exception {
		RegisterActivity register = registerScreen("taRegister", "王四");
		type(register, R.id.email, "wang@tjair");
		click(register, R.id.btn_register);
		assertEquals("邮箱格式不正确", lastAlert());
		type(register, R.id.email, "wang@tjair.com");
		click(register, R.id.btn_register);
		HomePageActivity home = start(HomePageActivity.class, next(register));
		assertEquals("欢迎您，王四", text(home, R.id.textview_viewlogin_text));
		// A second register screen with the same user name gets the taken-name message, which
		// arrives from a worker.
		register = registerScreen("taRegister", "王五");
		click(register, R.id.btn_register);
		says("用户名taRegister已被注册");
	}

	@Test
	public void changedDetailsAskToSignInAgain() throws Exception {
		RegisterActivity register = registerScreen("taChange", "赵六");
		click(register, R.id.btn_register);
		// The controller is kept so the home page can be paused and resumed after the profile
		// screen closes.
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class, next(register)).setup();
		HomePageActivity home = controller.get();
		click(home, R.id.textview_viewlogin_xiugaiziliao);
		InformationActivity info = start(InformationActivity.class, next(home));
		assertEquals("taChange", text(info, R.id.textview_information_username));
		// A repeat password that differs is refused on the screen before anything is sent.
		type(info, R.id.edittext_information_newpsw, "654321");
		type(info, R.id.edittext_information_newpsw_again, "654320");
		type(info, R.id.edittext_information_realname, "赵七");
		type(info, R.id.edittext_information_email, "zhao@tjair.com");
		type(info, R.id.edittext_information_mbquestion, "我出生在哪个城市");
		type(info, R.id.edittext_information_mbpassword, "天津市河西区");
		click(info, R.id.button_information_sumbit);
		assertEquals("两次输入密码不一致", lastAlert());
		type(info, R.id.edittext_information_newpsw_again, "654321");
		click(info, R.id.button_information_sumbit);
		// The submit finishes the profile screen once the server answers; resuming the home page
		// then shows the message with the login user gone, so signing in needs the new password
		// and shows the new real name.
		waitFor(info::isFinishing);
		controller.pause().resume();
		assertEquals("用户信息修改成功，请重新登录", lastAlert());
		assertNull(app().getLoginUser());
		signIn(home, "taChange", "654321");
		assertEquals("欢迎您，赵七", text(home, R.id.textview_viewlogin_text));
	}

	/** The home page once its airport list has come. */
	private static HomePageActivity home() throws InterruptedException {
		// The airport list loads on a worker, and the tests and pick() read it, so callers get the
		// page only once it is set.
		HomePageActivity home = start(HomePageActivity.class);
		waitFor(() -> app().getAirportList() != null);
		return home;
	}

	/** The register screen that the home page's login panel opens, filled in as a new user would. */
	private static RegisterActivity registerScreen(String name, String realName) throws InterruptedException {
		// Each call builds a fresh home page and opens the register screen from its login panel;
		// the password, phone, email and security answer are the same for every user.
		HomePageActivity home = home();
		click(home, R.id.switcher);
		click(home, R.id.btn_register);
		RegisterActivity register = start(RegisterActivity.class, next(home));
		type(register, R.id.username, name);
		type(register, R.id.password, "123456");
		type(register, R.id.repassword, "123456");
		type(register, R.id.realname, realName);
		type(register, R.id.phone, "13800000004");
		type(register, R.id.email, "zhao@tjair.com");
		type(register, R.id.mbquestion, "我出生在哪个城市");
		type(register, R.id.mbpassword, "天津");
		return register;
	}

	private static void signIn(HomePageActivity home, String name, String password) throws InterruptedException {
		// The switcher is clicked only while the container is not visible, so a panel that is
		// already open stays open.
		if (home.findViewById(R.id.container).getVisibility() != View.VISIBLE) {
			click(home, R.id.switcher);
		}
		type(home, R.id.username, name);
		type(home, R.id.password, password);
		click(home, R.id.btn_login);
		// Login runs on a worker, and the sign-out link becoming visible marks that it has
		// finished.
		waitFor(() -> home.findViewById(R.id.textview_viewlogin_zhuxiao).getVisibility() == View.VISIBLE);
	}
}
