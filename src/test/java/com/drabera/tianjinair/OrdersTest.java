/*
 * Tests cover looking up placed orders, both by contact name and phone without signing in, and by
 * account within a booking date range when signed in. Each test first places orders with
 * placeOrder, whose reply gives the order number and id. It then drives the query screen and
 * checks the order list, the detail screen and the pay intent. The list helper waits for the order
 * list's adapter, so rows are read only after the query reply has filled it.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.drabera.tianjinair.activity.MyOrderListActivity;
import com.drabera.tianjinair.activity.MyOrderListQryActivity;
import com.drabera.tianjinair.activity.MyOrderPayActivity;
import com.drabera.tianjinair.activity.MyOrderQryActivity;
import com.drabera.tianjinair.activity.MydetailOrderActivity;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrdersTest extends AppTest {

	/** Starts the order list the query screen opens and waits for it to show its rows. */
	private static MyOrderListActivity list(Intent intent) throws InterruptedException {
		MyOrderListActivity list = start(MyOrderListActivity.class, intent);
		waitFor(() -> ((ListView) list.findViewById(R.id.order_list)).getAdapter() != null);
		return list;
	}

	@Test
	public void ordersFoundByContactOpenWithTheirDetails() throws Exception {
		// The same contact places two orders: flight 7501 with two passengers and flight 7595 with
		// one.
		placeOrder("7501", "", "吴十", "13300133000", "吴十", "120101197001013333", "郑一", "110101197102024444");
		String placed = placeOrder("7595", "", "吴十", "13300133000", "吴十", "120101197001013333");
		// The order number comes from the reply XML of the second order.
		String no = Common.getXmlValueByLabel(placed, "orderNo");
		MyOrderQryActivity query = start(MyOrderQryActivity.class);
		type(query, R.id.edit_phone, "13300133000");
		click(query, R.id.btn_orderqry);
		// A phone number alone is not enough, because the contact name is required too.
		assertEquals("联系人姓名不能为空", lastAlert());
		type(query, R.id.edit_name, "吴十");
		click(query, R.id.btn_orderqry);
		MyOrderListActivity list = list(next(query));
		String s = shown(list);
		assertTrue(s, s.contains("天津-广州\nGS") && s.contains("天津-上海\n" + no + "\n"));

		// Row 1 is the Shanghai order placed second, as the flight GS7595 in its details confirms.
		tapRow(list, R.id.order_list, 1);
		MydetailOrderActivity detail = start(MydetailOrderActivity.class, next(list));
		s = shown(detail);
		assertTrue(s, s.contains("订单号：\n" + no) && s.contains("订单状态：\n等待支付") && s.contains("上海虹桥国际机场")
				&& s.contains("GS7595") && s.contains("联系人：\n吴十") && s.contains("13300133000") && s.contains("1人")
				&& s.contains("吴十\n120101197001013333") && s.contains("票价：\n1100") && s.contains("实付金额：\n1220"));
		// Both notice boxes are ticked before pay, and the confirmation is accepted with pressOk.
		click(detail, R.id.checkbox_dpxz);
		click(detail, R.id.checkbox_dpxy);
		click(detail, R.id.btn_pay);
		pressOk();
		Intent pay = next(detail);
		assertEquals(MyOrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay screen gets the order id from the placing reply and the amount actually due as
		// text.
		assertEquals(Common.getXmlValueByLabel(placed, "orderID"), pay.getStringExtra("orderId"));
		assertEquals("1220", pay.getStringExtra("factpay"));
	}

	@Test
	public void signedInUserFindsOrdersBookedWithinTheDates() throws Exception {
		String registered = NetConnector.post2FltInfo(NetConnector.getRegisterXml("SYSCODE", "GS", "13200132000", "", "问题", "答案",
				"false", "chener", "secret1", "陈二", "Register"), "Register", ConstantDefine.URL_UERS);
		// errorCode 1 is taken as a successful registration in the reply XML.
		assertEquals("1", Common.getXmlValueByLabel(registered, "errorCode"));
		User user = new User(); // signed in as RegisterActivity leaves a new user
		user.setLoginid("chener");
		user.setChiName("陈二");
		app().setUser(user);
		placeOrder("7501", "chener", "陈二", "13200132000", "陈二", "120101196001015555");
		placeOrder("7595", "chener", "陈二", "13200132000", "陈二", "120101196001015555");

		// The airports are loaded before the query screen opens, as the order rows are shown with
		// city names.
		loadAirports();
		MyOrderListQryActivity query = start(MyOrderListQryActivity.class);
		// The account field is prefilled from the signed-in user's login id.
		assertEquals("chener", ((TextView) query.findViewById(R.id.edit_account)).getText().toString());
		type(query, R.id.edit_account, "");
		click(query, R.id.btn_orderqry);
		assertEquals("账号不能为空", lastAlert());
		type(query, R.id.edit_account, "chener");
		LocalDate today = LocalDate.now(ZoneOffset.ofHours(8));
		// The start date defaults to seven days before today, counted in UTC+8.
		assertEquals(today.minusDays(7).toString(), ((TextView) query.findViewById(R.id.edit_startDate)).getText().toString());
		for (LocalDate end : new LocalDate[] { today.minusDays(1), today }) {
			// An ACTION_UP touch on the end date field opens a DatePickerDialog, the latest dialog
			// afterwards.
			query.findViewById(R.id.edit_endDate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months are zero-based, so June (month value 6) is passed as 5.
			picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The date set callback is delivered through the looper, so the field is read only
			// after idling.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(end.toString(), ((TextView) query.findViewById(R.id.edit_endDate)).getText().toString());
			click(query, R.id.btn_orderqry);
			if (end.isBefore(today)) {
				says("没有查询到符合条件的订单"); // the orders were booked today
			}
		}
		// Only the query ending today found the orders, so the last started intent is the order
		// list's.
		Intent found = next(query);
		// The list is asked for with the user's Chinese name as the contact.
		assertEquals("陈二", found.getStringExtra("contactname"));
		String s = shown(list(found));
		assertTrue(s, s.contains("天津-广州\nGS") && s.contains("天津-上海\nGS"));
	}
}
