/*
 * Checks the helpers the screens use for dates, server replies, airports, server addresses, the
 * HTTP form and the SOAP envelope. The date, reply and address tests run offline and put back any
 * JVM-wide setting they change in a finally block. The airport and envelope tests post real
 * requests to the server at the server.base property. The HTTP test starts its own echo server, so
 * it needs no other server.
 */
package com.drabera.tianjinair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.net.Connector;
import com.drabera.tianjinair.net.Request;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/** The rules of Common, NetConnector and the net package that the screens rest on. */
public class RulesTest extends AppTest {

	@Test
	public void datesCountInBeijingTimeAcrossMonthAndYearEnds() {
		// Moving the default zone far from UTC+8 checks that the day arithmetic gives the same
		// dates whatever zone the device is in. The saved zone is put back afterwards so later
		// tests in the JVM see the usual default.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
		try {
			assertEquals("2013-01-01", Common.getNextDay("2012-12-31"));
			// 2012 is a leap year, so the day after 02-28 is 02-29, not 03-01.
			assertEquals("2012-02-29", Common.getNextDay("2012-02-28"));
			// A negative count walks backwards: 2013 is not a leap year, so one day before 03-01
			// is 02-28.
			assertEquals("2013-02-28", Common.getFutureDay("2013-03-01", -1));
			assertEquals("2011-12-25", Common.getFutureDay("2012-01-01", -7));
			assertEquals("星期一", Common.getFullDateWeekTime("2012-12-31"));
			assertEquals("星期日", Common.getFullDateWeekTime("2013-01-06"));
			// The year and the seconds are cut off, leaving only month, day, hour and minute.
			assertEquals("12-31 23:59", Common.getDateNoYearSecond("2012-12-31 23:59:00"));
			assertEquals("", Common.getDateNoYearSecond("")); // not yet taken off
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void repliesFlightStatusesTicketsAndEmails() {
		// The reply holds two error elements, so the first one must win, and its entities must
		// come back decoded.
		String reply = "<Register><errorCode>-2</errorCode><error>用户名&lt;a&amp;b&gt;已被注册</error><error>2</error><orderNo></orderNo></Register>";
		assertEquals("-2", Common.getXmlValueByLabel(reply, "errorCode"));
		assertEquals("用户名<a&b>已被注册", Common.getXmlValueByLabel(reply, "error"));
		// An empty element gives "", while a label that is absent gives null (next line), so
		// callers can tell the two apart.
		assertEquals("", Common.getXmlValueByLabel(reply, "orderNo"));
		assertNull(Common.getXmlValueByLabel(reply, "orderID"));
		assertEquals("起飞", Common.getCnFltStatus("DEP"));
		// Lower case and a trailing space still match, so the status code is trimmed and compared
		// without case.
		assertEquals("到达", Common.getCnFltStatus("ata "));
		assertEquals("取消", Common.getCnFltStatus("CNL"));
		// An unknown code is passed through unchanged rather than dropped.
		assertEquals("XYZ", Common.getCnFltStatus("XYZ"));
		assertEquals("已售完", Common.getTicketDesc("0"));
		// A digit is a seat count ("3" gives 3 left), "0" means sold out, and "A" means plenty.
		assertEquals("剩余3张", Common.getTicketDesc("3"));
		assertEquals("余票充足", Common.getTicketDesc("A"));
		assertTrue(Common.isNameAdressFormat("zhang.san@tj-air.com.cn"));
		// An address needs a dot in its domain and no spaces.
		assertFalse(Common.isNameAdressFormat("zhang@tjair"));
		assertFalse(Common.isNameAdressFormat("zhang san@tjair.com"));
	}

	@Test
	public void airportsAreFoundByNameAndCode() throws Exception {
		ArrayList<AirPortInfo> airports = Common.getAirportList(NetConnector.post2FltInfo(
				NetConnector.getAriPortListXml("-10", "GetAirPort"), "GetAirPort", System.getProperty("server.base") + HomeTest.USERS));
		// A city name gives one code (上海 gives SHA), while the full airport name picks the exact
		// airport (PVG). A name that is not found gives "", not null.
		assertEquals("PEK", Common.getCodeByName("北京", airports));
		assertEquals("SHA", Common.getCodeByName("上海", airports));
		assertEquals("PVG", Common.getCodeByName("上海浦东国际机场", airports));
		assertEquals("", Common.getCodeByName("纽约", airports));
		assertEquals("广州", Common.getNameByCode("CAN", airports));
		assertEquals("天津滨海国际机场", Common.getStationByThreecode("TSN", airports));
		assertEquals("", Common.getStationByThreecode("JFK", airports));
	}

	@Test
	public void serverSettingSwapsOnlySchemeHostAndPort() {
		String base = System.getProperty("server.base");
		try {
			// server.base is swapped for this test and restored in finally, because other tests
			// read it.
			System.setProperty("server.base", "http://127.0.0.1:4321/");
			// Only the scheme, host and port are replaced; the path and the query string are kept
			// as they were.
			assertEquals("http://127.0.0.1:4321/GS_Android/x.asmx?a=1&b=2",
					NetConnector.toServer("http://example.invalid:8026/GS_Android/x.asmx?a=1&b=2"));
			// With no path, the query string follows the port directly, with no slash added.
			assertEquals("http://127.0.0.1:4321?city=tj", NetConnector.toServer("https://example.invalid?city=tj"));
			System.clearProperty("server.base");
			// With server.base cleared, the URL comes back untouched.
			assertEquals("http://example.invalid:8026/a?b=1", NetConnector.toServer("http://example.invalid:8026/a?b=1"));
		} finally {
			System.setProperty("server.base", base);
		}
	}

	@Test
	public void formsGoOutInUtf8AndCompressedRepliesAreUnpacked() throws Exception {
		// Port 0 lets the OS pick a free port, read back below through getAddress.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> { // answers with the form it got, gzipped as the client accepts
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
				gzip.write(ex.getRequestBody().readAllBytes());
			}
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
			ex.sendResponseHeaders(200, packed.size());
			ex.getResponseBody().write(packed.toByteArray());
			ex.close();
		});
		echo.start();
		try {
			Request login = new Request("http://127.0.0.1:" + echo.getAddress().getPort() + "/", Request.METHOD_POST, "UserLogin")
					.addParameters("UserName", "张三");
			// 张三 goes out as its UTF-8 bytes, percent-encoded (E5 BC A0 E4 B8 89). The echo comes
			// back as plain text only because excecuteRequest unpacks the gzip body.
			assertEquals("UserName=%E5%BC%A0%E4%B8%89", new String(new Connector().excecuteRequest(login).readAllBytes(), "UTF-8"));
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void envelopesEscapeTextAndReachTheirService() throws Exception {
		// The user name holds markup characters and the password is null.
		String login = NetConnector.getLoginXml("SYSCODE", "GS", "a<b&c", null, "UserLogin");
		assertTrue(login.contains("<soap:Body><UserLogin xmlns=\"http://tempuri.org/\"><AirlineCodeKey>SYSCODE</AirlineCodeKey>"));
		// The name survives the round trip, so the envelope escapes it and the reader decodes it.
		// The null password becomes an empty element.
		assertEquals("a<b&c", Common.getXmlValueByLabel(login, "UserName"));
		assertEquals("", Common.getXmlValueByLabel(login, "PassWord"));
		String reply = NetConnector.post2FltInfo(login, "UserLogin", System.getProperty("server.base") + HomeTest.USERS);
		// An unknown user gets its error in the error element of the reply.
		assertEquals("用户名不存在", Common.getXmlValueByLabel(reply, "error"));
	}
}
