/*
 * Robolectric tests drive the app's information screens through their views: sale promotions, city
 * weather, the about page with its links, feedback, passenger notices, exchange rates and the
 * phone directory. Each test starts screens with helpers inherited from AppTest, acts on views by
 * resource id, and checks the texts shown, the alerts raised and the intents that taps launch.
 * Some tests call offline() and then online() to see both the failing and the loaded state of one
 * screen. The row helper pairs a list tap with the intent it starts, so a test can open the screen
 * that the tap leads to.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drabera.tianjinair.activity.AboutActivity;
import com.drabera.tianjinair.activity.DPXYActivity;
import com.drabera.tianjinair.activity.DPXZActivity;
import com.drabera.tianjinair.activity.ExchangeRate;
import com.drabera.tianjinair.activity.FeedBack;
import com.drabera.tianjinair.activity.GongSijianjieActivity;
import com.drabera.tianjinair.activity.PromotionActivity;
import com.drabera.tianjinair.activity.SalesActivity;
import com.drabera.tianjinair.activity.TelPhoneActivity;
import com.drabera.tianjinair.activity.TelephoneListActivity;
import com.drabera.tianjinair.activity.TjAirAccountActivity;
import com.drabera.tianjinair.activity.WeatherActivity;
import com.drabera.tianjinair.activity.ZJXZAcitvity;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InfoTest extends AppTest {

	/** Taps a row of a list and returns the screen the tap starts. */
	private static Intent row(Activity a, int list, int position) throws InterruptedException {
		// The tap must come before next(a), which reads the intent started from a. Positions count
		// from zero: row 0 of the about list opens the company page.
		tapRow(a, list, position);
		return next(a);
	}

	@Test
	public void promotionOpensFromTheList() throws Exception {
		SalesActivity sales = start(SalesActivity.class);
		// The rows are read only once the list has an adapter, because until then the shown text
		// lacks the three sale titles.
		waitFor(() -> ((ListView) sales.findViewById(R.id.sale_list)).getAdapter() != null);
		String s = shown(sales);
		assertTrue(s, s.contains("天津-海口特价机票") && s.contains("津门乐产品上线") && s.contains("手机购票直减燃油"));
		// The intent from tapping row 1, the second sale, starts the promotion screen, and its
		// title must match that sale's name.
		PromotionActivity promotion = start(PromotionActivity.class, row(sales, R.id.sale_list, 1));
		assertEquals("津门乐产品上线", text(promotion, R.id.miaosha_logo));
		WebView content = promotion.findViewById(R.id.miaosha_msg);
		// The body is loaded through loadDataWithBaseURL, so the shadow's record of that last call
		// holds the HTML checked here.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("天津籍旅客"));
	}

	@Test
	public void weatherOfThePickedCityForThreeDays() throws Exception {
		offline(); // the airport list does not come
		start(WeatherActivity.class);
		// With the airport list missing, the screen reports a login or network failure instead of
		// prompting for a city.
		says("登陆失败，请查看网络设置...");
		online();
		WeatherActivity weather = start(WeatherActivity.class);
		says("请选择城市,然后后点击\"查询\"按钮即可获得您所关注的城市天气信息!");
		click(weather, R.id.btnWeatherGo);
		// A query with no city picked raises the pick-a-city alert and sends nothing.
		assertEquals("请选择城市", lastAlert());

		// The city field is driven by a raw ACTION_UP touch event, and the same event object is
		// reused for the second pick.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		weather.findViewById(R.id.editChangeCity).dispatchTouchEvent(up);
		pick(weather, "天津");
		// the three days are Beijing's, also on a phone whose zone has another date just now
		TimeZone zone = TimeZone.getDefault();
		// Before 18:00 in UTC+8 the default zone becomes UTC-12 (the POSIX name inverts the sign),
		// so 10:00 in Beijing is 14:00 of the previous day there. From 18:00 it becomes UTC+14, so
		// 20:00 in Beijing is 02:00 of the next day. Either way the phone's date differs from
		// Beijing's, so the date labels prove that the screen dates the forecast in UTC+8.
		TimeZone.setDefault(TimeZone.getTimeZone(LocalTime.now(ZoneOffset.ofHours(8)).getHour() < 18 ? "Etc/GMT+12" : "Etc/GMT-14"));
		try {
			click(weather, R.id.btnWeatherGo);
			waitFor(() -> "天津".equals(text(weather, R.id.textview_weather_city)));
		} finally {
			// The zone is restored in finally, so a failing wait cannot leave later tests in the
			// shifted zone.
			TimeZone.setDefault(zone);
		}
		LocalDate today = LocalDate.now(ZoneOffset.ofHours(8));
		// Each date label begins with the ISO date and two spaces, counted from today in UTC+8
		// plus one and two days.
		assertTrue(text(weather, R.id.textview_weather_date_48).startsWith(today.plusDays(1) + "  "));
		assertTrue(text(weather, R.id.textview_weather_date_72).startsWith(today.plusDays(2) + "  "));
		assertEquals("晴   南风3-4级", text(weather, R.id.textview_weather_describe_24));
		assertEquals("多云", text(weather, R.id.textview_weather_describe_48));
		assertEquals("雷阵雨", text(weather, R.id.textview_weather_describe_72));
		assertEquals("22℃～31℃", text(weather, R.id.textview_weather_temperature_24));
		assertEquals("20℃～27℃", text(weather, R.id.textview_weather_temperature_72));

		weather.findViewById(R.id.editChangeCity).dispatchTouchEvent(up);
		pick(weather, "深圳");
		click(weather, R.id.btnWeatherGo);
		// Shenzhen has no forecast, so the query ends with the not-found message.
		says("抱歉,您所查询天气预报不存在！");

		// back on the screen later, the city it keeps and shows is the one queried
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		WeatherActivity again = start(WeatherActivity.class);
		// A new screen instance shows the last city queried, not the last one that gave a
		// forecast.
		assertEquals("深圳", text(again, R.id.editChangeCity));
		click(again, R.id.btnWeatherGo);
		// The wait passes over the progress dialog shown during the request and stops at the first
		// other new dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("抱歉,您所查询天气预报不存在！", lastAlert());
	}

	@Test
	public void aboutLeadsToCompanyWebPhoneAndFeedback() throws Exception {
		AboutActivity about = start(AboutActivity.class);
		assertTrue(shown(about).contains("联系电话：000000"));
		// Row 0 opens the company introduction, started here from the intent the tap produced.
		Activity company = start(GongSijianjieActivity.class, row(about, R.id.lvAbout, 0));
		assertTrue(shown(company).contains("本公司是以天津为主运营基地的航空公司"));
		Intent web = row(about, R.id.lvAbout, 1);
		// Row 1 opens the web site in a browser through ACTION_VIEW, and row 2 opens the dialer
		// with the listed number prefilled, without calling it.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.airline.example/index.jsp", web.getDataString());
		Intent dial = row(about, R.id.lvAbout, 2);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000000", dial.getDataString());
		// Row 3 starts the feedback screen inside the app, so only the target class is checked.
		assertEquals(FeedBack.class.getName(), row(about, R.id.lvAbout, 3).getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentOnceContactsAreRight() throws Exception {
		FeedBack feedback = start(FeedBack.class);
		type(feedback, R.id.editFeedBack, "希望手机上也能办理值机");
		type(feedback, R.id.editTEL, "1380000");
		click(feedback, R.id.btnFeedBack_OK);
		// A seven-digit phone number is rejected. The eleven-digit number below passes and moves
		// the check on to the email field.
		assertEquals("您的手机号码输入有误！", lastAlert());
		type(feedback, R.id.editTEL, "13800000000");
		type(feedback, R.id.editEMAIL, "someone@example");
		click(feedback, R.id.btnFeedBack_OK);
		// An address with no dotted domain part is refused. The next one, with a domain suffix,
		// passes.
		assertEquals("您的邮箱格式不正确", lastAlert());
		type(feedback, R.id.editEMAIL, "someone@example.com");
		click(feedback, R.id.btnFeedBack_OK);
		says("反馈意见成功!");
		// After a successful send the feedback text box is emptied. The phone and email fields are
		// not checked.
		assertEquals("", text(feedback, R.id.editFeedBack));
	}

	@Test
	public void passengerNoticesOpenEach() throws Exception {
		TjAirAccountActivity notices = start(TjAirAccountActivity.class);
		// screens and titles are parallel arrays: row i must start screens[i], and that screen
		// must show titles[i].
		Class<?>[] screens = { ZJXZAcitvity.class, DPXZActivity.class, DPXYActivity.class };
		String[] titles = { "值机须知", "订票须知", "订票协议" };
		for (int i = 0; i < 3; i++) {
			Intent in = row(notices, R.id._list, i);
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			// asSubclass turns the Class<?> entry into a Class of Activity for start, and throws
			// at once if an entry is not an Activity.
			assertTrue(shown(start(screens[i].asSubclass(Activity.class), in)).contains(titles[i]));
		}
	}

	@Test
	public void ratesOfThreeSourcesAndRefresh() throws Exception {
		offline();
		ExchangeRate rates = start(ExchangeRate.class);
		says("未获取到任何数据");
		// Switching source with no data loaded yields no rows at all.
		click(rates, R.id.button_exchange_zhonghang); // no rates yet: no rows
		assertFalse(shown(rates).contains("澳大利亚元AUD"));
		online();
		click(rates, R.id.button_exchange_refresh);
		waitFor(() -> shown(rates).contains("美元USD"));
		String s = shown(rates);
		// The first source lists US dollars and pounds sterling.
		assertTrue(s, s.contains("美元USD") && s.contains("631.20") && s.contains("英镑GBP"));
		click(rates, R.id.button_exchange_zhonghang);
		s = shown(rates);
		// The second source lists Australian dollars but no pound row, so the rows shown depend on
		// the source button pressed.
		assertTrue(s, s.contains("澳大利亚元AUD") && s.contains("630.95") && !s.contains("英镑GBP"));
		click(rates, R.id.button_exchange_gonghang);
		assertTrue(shown(rates).contains("加拿大元CAD"));
		click(rates, R.id.button_exchange_refresh);
		// The second refresh is waited on until the pound row shows again.
		waitFor(() -> shown(rates).contains("英镑GBP"));
	}

	@Test
	public void phoneDirectoryGroupsAndDials() throws Exception {
		TelephoneListActivity phones = start(TelephoneListActivity.class);
		ExpandableListView list = phones.findViewById(R.id.listview_telphone_list);
		String s = shown(phones);
		// All groups start collapsed, so only group names show and no entry such as the customer
		// centre is visible.
		assertTrue(s, s.contains("客服热线") && s.contains("机场问询") && s.contains("行李服务") && !s.contains("客服中心"));
		list.expandGroup(1);
		s = shown(phones);
		assertTrue(s, s.contains("天津机场问询") && s.contains("000-0000-0103") && !s.contains("客服中心"));
		// With only group 1 open, flat positions 0 and 1 are the first two group headers and 2
		// onward are group 1's children. Position 3 is therefore its second child, the one the
		// dialog title names.
		list.performItemClick(null, 3, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("北京机场问询", shadowOf(dialog).getTitle().toString());
		ListView numbers = dialog.findViewById(R.id.choiceList);
		// A row view is built from the dialog's adapter and its call button clicked, so the
		// button's own listener runs for the first number.
		numbers.getAdapter().getView(0, null, numbers).findViewById(R.id.button_telphone_kick_call).performClick();
		Intent dial = next(phones);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-0000-0102", dial.getDataString());
		// Dialing also closes the number dialog.
		assertFalse(dialog.isShowing());

		s = shown(start(TelPhoneActivity.class));
		// TelPhoneActivity lists entries without collapsed groups, so the customer centre and
		// lost-and-found lines show at once.
		assertTrue(s, s.contains("客服热线") && s.contains("客服中心") && s.contains("400-000-0001") && s.contains("失物招领"));
	}
}
