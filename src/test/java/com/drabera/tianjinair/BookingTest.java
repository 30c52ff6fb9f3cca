/*
 * Drives the booking path end to end under Robolectric: from the query screen through the flight
 * list, flight detail, passenger list and contact screen to the order and its hand-off to payment,
 * plus the older flight list and the Common fare helpers. Each screen is built by hand from the
 * intent the previous one started. Picked results are fed back to the asking screen with
 * receiveResult. The helpers share the main looper and the latest-dialog shadows, so each idles or
 * waits before it reads a dialog or a result.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.activity.AirlineTabs;
import com.drabera.tianjinair.activity.ContactActivity;
import com.drabera.tianjinair.activity.DateWidgetActivity;
import com.drabera.tianjinair.activity.FlightQueryActivity;
import com.drabera.tianjinair.activity.FltDetailActivity;
import com.drabera.tianjinair.activity.FltListActivity;
import com.drabera.tianjinair.activity.HistroyListActivity;
import com.drabera.tianjinair.activity.MyOrderActivity;
import com.drabera.tianjinair.activity.MyOrderPayActivity;
import com.drabera.tianjinair.activity.PeopleListActivity;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.FlightInfo;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.bean.Segment;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BookingTest extends AppTest {

	/** A Friday to Sunday from the day after tomorrow on (GMT+8): its day before and two days after are no Wednesday, when GS7503 does not fly. */
	private static LocalDate flyDay() {
		// Starting two days ahead keeps day.minusDays(1), which the flight list shows after its
		// previous-day button, at tomorrow or later.
		LocalDate d = LocalDate.now(ZoneOffset.ofHours(8)).plusDays(2);
		// DayOfWeek compares in Monday-to-Sunday order, so Monday to Thursday move forward (a
		// Tuesday gains three days to reach Friday), while a Saturday or Sunday is kept as it is.
		while (d.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) < 0) {
			d = d.plusDays(1);
		}
		return d;
	}

	/** Picks the day in the DateWidgetActivity the screen has just started, and returns it to the screen. */
	private static void pickDate(Activity from, LocalDate day) throws InterruptedException {
		// The screen's date click has already started the widget; next() waits for that intent,
		// and the widget is built from it so it sees the same extras.
		Intent asked = next(from);
		Activity widget = start(DateWidgetActivity.class, asked);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so March, month value 3, is passed as 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The widget's result is handed to the asking screen by hand, and the idle after it lets
		// the screen's onActivityResult work finish before the caller reads the screen.
		shadowOf(from).receiveResult(asked, shadowOf(widget).getResultCode(), shadowOf(widget).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks and waits for the worker behind the progress dialog the click shows. */
	private static void clickAndWait(Activity a, int id) throws InterruptedException {
		click(a, id);
		// Read straight after the click, so this is the progress dialog that click just showed;
		// the wait ends when the worker dismisses it.
		final Dialog busy = ShadowDialog.getLatestDialog();
		waitFor(() -> !busy.isShowing());
	}

	/** The flight list shows the day and both TSN-CAN flights, the cheaper first, each at its lowest fare. */
	private static void showsBothFlights(Activity list, LocalDate day) {
		String s = shown(list);
		// getValue gives Monday 1 to Sunday 7, and % 7 turns Sunday into 0, the index of 日; a
		// Saturday, 6, gives 星期六.
		String week = "星期" + "日一二三四五六".charAt(day.getDayOfWeek().getValue() % 7);
		// Two spaces sit between the date and the weekday, GS7501 has to come before GS7503, and
		// ￥990 and ￥1370 are the two flights' lowest fares.
		assertTrue(s, s.contains("单程：天津--广州") && s.contains(day + "  " + week) && s.contains("08:05--11:20")
				&& s.indexOf("GS7501") >= 0 && s.indexOf("GS7501") < s.indexOf("GS7503") && s.contains("￥990") && s.contains("￥1370"));
	}

	private static void addPassenger(PeopleListActivity people, String name, String id) {
		click(people, R.id.btn_add);
		// The add button opens an edit dialog; its fields are filled and its own add button,
		// sharing the screen button's id, saves the passenger.
		Dialog edit = ShadowDialog.getLatestDialog();
		((TextView) edit.findViewById(R.id.edit_name)).setText(name);
		((TextView) edit.findViewById(R.id.edit_num)).setText(id);
		edit.findViewById(R.id.btn_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the passenger's row, drawn again as the list does on a scroll, shows the passenger chosen. */
	private static boolean ticked(PeopleListActivity people, int row) {
		ListView list = (ListView) people.findViewById(R.id.peoplelist);
		// A null convertView makes the adapter build a fresh row, so the checkbox shows the
		// adapter's stored choice and not a view left from an earlier draw.
		return ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkbox_check)).isChecked();
	}

	@Test
	public void bookTwoPassengersOnTheCheaperFlight() throws Exception {
		TabActivity tabs = start(AirlineTabs.class);
		// The query screen is built from the intent the tab host holds for the query tab, as the
		// tabs would start it.
		FlightQueryActivity query = start(FlightQueryActivity.class,
				shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("query")).getContentAsIntent());
		// pick() walks app().getAirportList(), which loads on a worker, so the list must be set
		// before any city is picked.
		waitFor(() -> app().getAirportList() != null);
		click(query, R.id.btn_from);
		pick(query, "天津");
		click(query, R.id.btn_to);
		pick(query, "广州");
		LocalDate day = flyDay();
		click(query, R.id.btn_when);
		pickDate(query, day);
		click(query, R.id.btn_query);
		FltListActivity list = start(FltListActivity.class, next(query));
		showsBothFlights(list, day);
		// The previous-day button queries again behind a progress dialog, so the check waits for
		// it to close; the next-day button then brings the list back to the picked day.
		clickAndWait(list, R.id.btn_before);
		showsBothFlights(list, day.minusDays(1));
		clickAndWait(list, R.id.btn_next);
		showsBothFlights(list, day);
		// Tapping the date opens the date widget; the day two days on is queried again behind a
		// progress dialog that is waited out the same way.
		click(list, R.id.textview_date);
		pickDate(list, day.plusDays(2));
		final Dialog busy = ShadowDialog.getLatestDialog();
		waitFor(() -> !busy.isShowing());
		// From here on the booking is for this later day, which the detail and order screens must
		// show.
		day = day.plusDays(2);
		showsBothFlights(list, day);

		// Row 0 is the cheaper flight, GS7501, as showsBothFlights checked.
		tapRow(list, R.id.flt_list, 0);
		Intent chosen = next(list);
		assertEquals("GS7501", chosen.getStringExtra("fltno"));
		FltDetailActivity detail = start(FltDetailActivity.class, chosen);
		String s = shown(detail);
		// The economy query offers Q, K and Y with their fares, while the first-class fare ￥2940
		// must not show.
		assertTrue(s, s.contains("航班号：GS7501") && s.contains(day.toString()) && s.contains("天津滨海国际机场")
				&& s.contains("广州白云国际机场") && s.contains("起飞：08:05") && s.contains("经停：否")
				&& s.contains("Q\n经济舱特价\n") && s.contains("￥990") && s.contains("K\n津门乐\n") && s.contains("￥1180")
				&& s.contains("Y\n经济舱全价\n余票充足\n￥1960") && !s.contains("￥2940"));
		// Buying before a cabin is ticked only raises an alert; once checkbox_ticket is ticked the
		// buy shows the fare rules, and OK on them starts the passenger list.
		click(detail, R.id.btn_buy);
		assertEquals("请选择一个舱位", lastAlert());
		click(detail, R.id.checkbox_ticket);
		click(detail, R.id.btn_buy);
		assertTrue(lastAlert(), lastAlert().startsWith("1、航班起飞时间前（含）同舱位改期，每次收取票面价5%改期费，自愿退票收取票面价10%退票费；"));
		pressOk();

		Intent toPeople = next(detail);
		PeopleListActivity people = start(PeopleListActivity.class, toPeople);
		// The third passenger repeats the first one's name with another id, to trip the same-name
		// check below.
		addPassenger(people, "张三", "120101199001011234");
		addPassenger(people, "李四", "110101199202022345");
		addPassenger(people, "张三", "130101199303033456");
		assertTrue(ticked(people, 0) && ticked(people, 1) && ticked(people, 2)); // new passengers come chosen
		click(people, R.id.btn_next);
		assertEquals("抱歉，同一订单中不能包含同名的乘客！", lastAlert());
		// Tapping a row opens its dialog, whose delete button removes the third passenger; the
		// other two must stay chosen.
		tapRow(people, R.id.peoplelist, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_del).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ticked(people, 0) && ticked(people, 1));
		click(people, R.id.btn_next);
		Intent toContact = next(people);
		// Passengers are saved as name-id pairs, each followed by a comma, and only the two left
		// after the delete.
		assertEquals("张三-120101199001011234,李四-110101199202022345,",
				people.getSharedPreferences("user_info", 0).getString("passengers", null));
		// A new passenger list built from the same intent reads them back, and the deleted
		// passenger's id prefix 1303 does not appear.
		s = shown(start(PeopleListActivity.class, toPeople));
		assertTrue(s, s.contains("张三\n120101199001011234") && s.contains("李四\n110101199202022345") && !s.contains("1303"));

		ContactActivity contact = start(ContactActivity.class, toContact);
		// With only the phone typed the order click stops at the name alert; once the name is in,
		// the order screen starts.
		type(contact, R.id.edit_phone, "13800138000");
		click(contact, R.id.btn_order);
		assertEquals("请输入联系人姓名", lastAlert());
		type(contact, R.id.edit_name, "王五");
		click(contact, R.id.btn_order);
		MyOrderActivity order = start(MyOrderActivity.class, next(contact));
		s = shown(order);
		// The order number is GS followed by digits; the order waits for payment, lists both
		// passengers and totals 2300, all of it to be paid.
		assertTrue(s, s.matches("(?s).*订单号：\nGS\\d+\n.*") && s.contains("等待支付") && s.contains("GS 7501")
				&& s.contains(day + " 08:05") && s.contains("王五\n") && s.contains("13800138000") && s.contains("2人")
				&& s.contains("订单总额：\n2300") && s.contains("实付金额：\n2300") && s.contains("张三") && s.contains("李四"));
		// Paying checks the notice box first, then the agreement box, then asks for a payment
		// method; OK on that dialog starts the payment screen with the amount and a numeric order
		// id.
		click(order, R.id.btn_pay);
		assertEquals("请确认您已经阅读并同意订票须知...", lastAlert());
		click(order, R.id.checkbox_dpxz);
		click(order, R.id.btn_pay);
		assertEquals("请确认您已经阅读并同意订票协议...", lastAlert());
		click(order, R.id.checkbox_dpxy);
		click(order, R.id.btn_pay);
		assertEquals("请选择支付方式", lastAlert());
		pressOk();
		Intent pay = next(order);
		assertEquals(MyOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2300", pay.getStringExtra("factpay"));
		assertTrue(pay.getStringExtra("orderId").matches("\\d+"));
	}

	@Test
	public void olderFlightListQueriesTheDayAndListsItsFlights() throws Exception {
		LocalDate day = flyDay();
		// The older list gets its route, the city names, a date one day after the fly day and the
		// cabin type through extras, as a launching screen would pass them.
		HistroyListActivity list = start(HistroyListActivity.class, new Intent(RuntimeEnvironment.getApplication(), HistroyListActivity.class)
				.putExtra("cnfltline", "天津--广州").putExtra("fltline", new String[] { "TSN", "CAN" })
				.putExtra("currentDate", day.plusDays(1).toString()).putExtra("cabintype", "1"));
		// One step back lands on the fly day, where both flights show; row 1 there is GS7503.
		clickAndWait(list, R.id.btn_before);
		showsBothFlights(list, day);
		tapRow(list, R.id.flt_list, 1);
		Intent chosen = next(list);
		assertEquals(FltDetailActivity.class.getName(), chosen.getComponent().getClassName());
		assertEquals("GS7503", chosen.getStringExtra("fltno"));
		// The detail intent carries the flight number with its carrier, and the listed day.
		assertEquals(day.toString(), chosen.getStringExtra("date"));
	}

	@Test
	public void faresAndCabinsAreChosenByPriceOrFirstClassOnly() throws Exception {
		LocalDate day = flyDay();
		// The SearchFlights body is built by hand with its angle brackets escaped as entities; it
		// sends FiOrEm 1, where the first-class query below sends 0.
		String q = "<TjInterface><strOrgCity>TSN</strOrgCity><strDstCity>CAN</strDstCity><strDate>" + day
				+ "</strDate><FiOrEm>1</FiOrEm></TjInterface>";
		ArrayList<FlightInfo> flights = Common.getFlightList(NetConnector.post2FltInfo(NetConnector.getFltNewsDataXml(
				q.replace("<", "&lt;").replace(">", "&gt;"), "SearchFlights"), "SearchFlights", ConstantDefine.URL_FLTNEWS));
		// The first flight, GS7501, has four adult fares, and the price 1180 maps back to cabin K.
		assertEquals(4, Common.getAllAdultFares(flights.get(0)).size());
		assertEquals("K", Common.getCabinByPrice(flights.get(0), "1180").getCabinCode());
		// getSegmentByFltNo matches the bare number 7503, and the product code fclass finds cabin
		// F at 2940; an unknown code gives null.
		Segment seg = Common.getSegmentByFltNo(flights, "7503");
		assertEquals("18:40", seg.getDepartureTime());
		HashMap<String, Object> first = Common.getCabinByCode(seg, "fclass");
		assertEquals("F", ((Cabin) first.get("cabin")).getCabinCode());
		assertEquals("2940", ((ProductOffer) first.get("product")).getAdultFare().getFarePrice());
		assertNull(Common.getCabinByCode(seg, "JMJP"));
		// getAllTicketType needs the full number GS7501 and returns its cabins in rising fare
		// order, Q990 K1180 Y1960 F2940; the bare 7501 yields an empty cabin list.
		HashMap<String, Object> all = Common.getAllTicketType(flights, "GS7501");
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// The map's values are Objects, so each list is cast on the way out; index i of
			// cabinList pairs with index i of productList.
			order.append(((ArrayList<Cabin>) all.get("cabinList")).get(i).getCabinCode())
					.append(((ArrayList<ProductOffer>) all.get("productList")).get(i).getAdultFare().getFarePrice()).append(' ');
		}
		assertEquals("Q990 K1180 Y1960 F2940 ", order.toString());
		assertTrue(((ArrayList<?>) Common.getAllTicketType(flights, "7501").get("cabinList")).isEmpty());

		// first class only: the query sends FiOrEm 0 and the detail offers the FClass product alone
		FlightQueryActivity query = start(FlightQueryActivity.class);
		waitFor(() -> app().getAirportList() != null);
		// 成都 finds no flight that day, so the alert comes from the worker's answer and says()
		// waits for it before the destination is changed.
		type(query, R.id.edit_to, "成都");
		type(query, R.id.edit_when, day.toString());
		click(query, R.id.btn_query);
		says("没有查询到符合条件的结果，可能票已经售空，请重新查询一次或变更其他日期，谢谢！");
		type(query, R.id.edit_to, "广州");
		click(query, R.id.radiobtn_fcabin);
		click(query, R.id.btn_query);
		FltListActivity list = start(FltListActivity.class, next(query));
		String s = shown(list);
		// With the first-class radio set both flights show only ￥2940, so its first and last index
		// differ, and no economy fare appears.
		assertTrue(s, s.contains("单程：天津--广州") && s.indexOf("￥2940") < s.lastIndexOf("￥2940") && !s.contains("￥990"));
		tapRow(list, R.id.flt_list, 0);
		FltDetailActivity detail = start(FltDetailActivity.class, next(list));
		s = shown(detail);
		assertTrue(s, s.contains("F\n头等舱全价\n") && s.contains("￥2940"));
		// Only one cabin row is offered, so the second checkbox is hidden, and the rules shown on
		// buying are the first-class ones.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.checkbox_ticket2).getVisibility());
		click(detail, R.id.checkbox_ticket);
		click(detail, R.id.btn_buy);
		assertTrue(lastAlert(), lastAlert().startsWith("1、航班起飞时间前（含）免费改期、不限次数，免收退票费;"));
		// the screen's own launch helper names no flight: the screen closes
		FltDetailActivity.actionFltDetailActivity(detail);
		assertTrue(start(FltDetailActivity.class, next(detail)).isFinishing());
	}
}
