/*
 * Tests cover paying for an order by card on MyOrderPayActivity, paying through the payment plugin
 * started from the order detail, and the triple DES helpers of EncryptManager. In both payment
 * tests a payment is first refused and succeeds once AirlineServer.setPaid(true) has been called.
 * For the plugin, PaymentView exposes its web view and pay page settings as statics. payPage
 * fetches the page body from the URL those settings hold. pageLoads feeds that body to the page's
 * script handler from a second thread and then idles the main looper, so any alert the handler
 * posts is shown before the assertions.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drabera.desede.DWORDCollection;
import com.drabera.stubserver.AirlineServer;
import com.drabera.tianjinair.activity.MyOrderPayActivity;
import com.drabera.tianjinair.activity.MydetailOrderActivity;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.EncryptManager;
import com.drabera.tianjinair.util.NetConnector;
import com.selrelia.payment2.Payment;
import com.selrelia.payment2.PluginHandler;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PaymentView;

public class PayTest extends AppTest {

	/** Opens the order as MyOrderListActivity does: the airports and the order's details (SearchOrderByOrderNo) in AppInfo. */
	private static MydetailOrderActivity detail(String orderNo) throws Exception {
		loadAirports();
		// The order details are fetched and stored in the app the way the list screen does, so the
		// detail screen renders from app state.
		app().setOrderInfo(Common.getOrderDatilXml(NetConnector.post2FltInfo(NetConnector.getOrderDetailXml(orderNo, "GS",
				"SearchOrderByOrderNo"), "SearchOrderByOrderNo", ConstantDefine.URL_NOUSER_ORDER_DETAIL)));
		// The contact name extra matches the contact the order was placed with.
		return start(MydetailOrderActivity.class, new Intent(app(), MydetailOrderActivity.class).putExtra("contactname", "孙八"));
	}

	/** Chooses the payment plugin (the second way to pay) for the order and returns the screen it starts. */
	private static Intent plugin(Activity order) throws InterruptedException {
		click(order, R.id.btn_pay);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(1).performClick();
		// The choice is confirmed with pressOk, and next(order) then reads the intent that starts
		// the plugin.
		pressOk();
		return next(order);
	}

	/** The body of the pay page that the sign named, as the replacement serves it. */
	private static String payPage() throws Exception {
		// The page is read over HTTP from the address the plugin was pointed at and decoded as
		// UTF-8.
		return new String(new URL(PaymentView.setting.getUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The plugin's web view shows the page at the address given (the pay page's own when none) and hands its body to the
	 * page's script handler on a thread of its own, as web views do. */
	private static void pageLoads(String page, String... shownAt) throws Exception {
		WebView web = PaymentView.webView;
		web.loadUrl(shownAt.length > 0 ? shownAt[0] : PaymentView.setting.getUrl());
		// The handler is called off the main thread, as from a web view's script bridge. The join
		// waits for it, and the idle runs whatever it posted to the main thread.
		Thread bridge = new Thread(() -> ((PluginHandler) shadowOf(web).getJavascriptInterface("handler")).show(page));
		bridge.start();
		bridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cardPaymentIsRefusedUntilTheBankConfirms() throws Exception {
		String placed = placeOrder("7501", "", "周九", "13500135000", "周九", "110101198505052222");
		MyOrderPayActivity pay = start(MyOrderPayActivity.class, new Intent(app(), MyOrderPayActivity.class)
				.putExtra("orderId", Common.getXmlValueByLabel(placed, "orderID"))
				.putExtra("factpay", Common.getXmlValueByLabel(placed, "infactPay")));
		// The amount shown is the order's infactPay for flight 7501 with one passenger, 2120.
		assertEquals("2120", ((TextView) pay.findViewById(R.id.edit_money)).getText().toString());
		((Spinner) pay.findViewById(R.id.spinner_bank)).setSelection(2);
		// The spinner's selection callback runs through the looper. Bank index 2 then shows the
		// card number and CVV2 rows and hides the mobile number row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tablerow_cvv2).getVisibility());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tablerow_cardno).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.tablerow_mobileno).getVisibility());
		click(pay, R.id.btn_pay);
		assertEquals("姓名不能为空", lastAlert());
		type(pay, R.id.edit_holdername, "周九");
		type(pay, R.id.edit_cardnum, "6222020200112233445");
		type(pay, R.id.edit_validate, "1228");
		type(pay, R.id.edit_cvv2, "123");
		click(pay, R.id.btn_pay);
		// With the card fields filled, the holder's identity number is the next required field.
		assertEquals("证件号不能为空", lastAlert());
		type(pay, R.id.edit_holderId, "110101198505052222");
		click(pay, R.id.btn_pay);
		assertEquals("您确定支付并出票吗?", lastAlert());
		pressOk();
		// Before the server is marked paid, the bank does not confirm and the payment fails.
		says("银行未确认扣款，支付未成功");
		AirlineServer.setPaid(true);
		click(pay, R.id.btn_pay);
		pressOk();
		// Once paid, the success message names the order number, and accepting it closes the
		// screen.
		says("支付成功，订单" + Common.getXmlValueByLabel(placed, "orderNo") + "已支付");
		pressOk();
		assertTrue(pay.isFinishing());
	}

	@Test
	public void tripleDesRoundTripsInEachForm() throws Exception {
		String key = "ENCRYPTION_KEY_PLACEHOLDER"; // the key MyOrderPayActivity passes
		for (String text : new String[] { "6222020200112233445", "持卡人：张三 1228" }) {
			String secret = EncryptManager.tripleDESEncrypt(text, key);
			// The encrypted form must use only the letters A to P and have a length divisible by
			// 16. Decrypting it with the same key must give back the input, Chinese text included.
			assertTrue(secret, secret.matches("[A-P]+") && secret.length() % 16 == 0);
			assertEquals(text, EncryptManager.tripleDESDecrypt(secret, key));
		}
		// The same text under another key must encrypt differently.
		assertNotEquals(EncryptManager.tripleDESEncrypt("1228", key), EncryptManager.tripleDESEncrypt("1228", "another key"));
		// marked parts are decrypted in place; one that does not decrypt stays as it came
		assertEquals("卡号：6222XYZ", EncryptManager.replaceDecrypt("卡号：[_Encrypt_]" + EncryptManager.tripleDESEncrypt("6222", key)
				+ " [_Encrypt_]XYZ", key));
		// CBC: the IV goes first, so the text decrypts again
		byte[] sent = Base64.getDecoder().decode(EncryptManager.desEncrypt("6222020200112233445", "0123456789abcdefghijklmn"));
		Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// The 24-byte key suits DESede. The first 8 decoded bytes are the IV, and the rest is the
		// ciphertext.
		des.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdefghijklmn".getBytes(), "DESede"), new IvParameterSpec(sent, 0, 8));
		assertEquals("6222020200112233445", new String(des.doFinal(sent, 8, sent.length - 8), StandardCharsets.UTF_8));
		DWORDCollection words = DWORDCollection.wrap(new byte[8]);
		// In 8 bytes the word at offset 4 covers bytes 4 to 7, so this checks a word that ends
		// exactly at the array's end.
		words.setInt(4, 0x01020304); // the last word of the array
		assertEquals(0x01020304, words.getInt(4));
	}

	@Test
	public void pluginPayPageAsksBeforeLeavingAndReportsPaidOnlyOnceTheBankConfirms() throws Exception {
		// One passenger on flight 7501, so the plugin URL below carries the amount 2120.00.
		String no = Common.getXmlValueByLabel(placeOrder("7501", "", "孙八", "13600136000", "孙八", "120101198001011111"), "orderNo");
		MydetailOrderActivity order = detail(no);
		click(order, R.id.checkbox_dpxz);
		click(order, R.id.checkbox_dpxy);
		Intent asked = plugin(order);
		Payment pay = start(Payment.class, asked);
		assertEquals(9, Payment.bitmaplist.size()); // the toolbar's pictures from assets/data.bin
		String url = shadowOf(PaymentView.webView).getLastLoadedUrl();
		// The pay URL is built from the server.base system property, the order number and the
		// amount with two decimals.
		assertTrue(url, url.startsWith(System.getProperty("server.base") + "/pay?CmdId=PHPay&OrdId=" + no + "&OrdAmt=2120.00&"));
		pageLoads(payPage());
		// Before the server is marked paid, the pay page's body reports no success.
		assertNotEquals("支付成功", lastAlert());
		pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("没有完成支付，是否要退出？", lastAlert());
		pressOk();
		// Confirming the exit ends the plugin with S_PAY_FAIL, and that result is handed to the
		// order screen, which shows the cancellation toast.
		assertEquals(Payment.S_PAY_FAIL, shadowOf(pay).getResultCode());
		// The plugin's result is passed to the order screen by hand with receiveResult.
		shadowOf(order).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

		AirlineServer.setPaid(true);
		asked = plugin(order);
		pay = start(Payment.class, asked);
		String done = payPage();
		pageLoads(done, "http://elsewhere.invalid/pay"); // the same words on another site's page report nothing
		assertNotEquals("支付成功", lastAlert());
		// The same body at the pay page's own address reports success.
		pageLoads(done);
		assertEquals("支付成功", lastAlert());
		pressOk();
		assertEquals(Payment.S_PAY_SUCCESS, shadowOf(pay).getResultCode());
		// Handing S_PAY_SUCCESS to the order screen shows the success toast and finishes that
		// screen.
		shadowOf(order).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		MydetailOrderActivity paid = detail(no);
		assertTrue(shown(paid).contains("订单状态：\n已支付"));
		// Reloaded from the server, the order shows as paid and its pay button is hidden while
		// still taking its space.
		assertEquals(View.INVISIBLE, paid.findViewById(R.id.btn_pay).getVisibility());
	}
}
