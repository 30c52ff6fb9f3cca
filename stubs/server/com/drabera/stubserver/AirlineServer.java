// Replacement for the airline's services and feeds (not the real servers): one loopback HTTP server,
// run in-process by the tests and the start command, that tells the services apart by path and SOAP action.
package com.drabera.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AirlineServer {

	private static final String[][] SERVICES = {
			{ "/GS_Android/Android/WebService/WebServiceForUser_Android.asmx", "GetVersion", "GetAirPort", "UserLogin", "Register", "ModifyUserInfo", "Feedback",
					"SearchOrderNo", "SearchOrderNoByUserID", "SearchOrderByOrderNo" },
			{ "/GS_Android/Android/WebService/WebServiceForFlight_Andrid.asmx", "SearchFlights" },
			{ "/GS_Android/Android/WebService/WebServiceForOrder_Android.asmx", "PlaceOrder" },
			{ "/SearchFlt.asmx", "SearchFltByFltId", "SearchByCity" },
			{ "/WebService3.asmx", "Weather" },
			{ "/99Bill_Pay/WebServiceFor99billPay.asmx", "Payment" },
			{ "/GS_SelreLia/WebServiceForSign.asmx", "SignForTicket" },
			{ "/wsdltjticket/soap/yy_webservice.php", "getDatabaseInfo" } };

	private static HttpServer server;
	static String base;
	static volatile boolean paid;
	private static String latest, minimum;
	private static final Map<String, Map<String, String>> users = new HashMap<String, Map<String, String>>();
	private static final List<String[]> feedback = new ArrayList<String[]>();

	/** Starts the replacement once on a free loopback port; returns its base URL, e.g. http://127.0.0.1:41234 */
	public static synchronized String start() throws IOException {
		if (server != null) {
			return base;
		}
		for (String[] r : rows("version.txt")) {
			if (r[0].equals("latest")) latest = r[1];
			if (r[0].equals("minimum")) minimum = r[1];
		}
		final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", AirlineServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "airline-replacement");
			t.setDaemon(true);
			return t;
		}));
		// the dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		server = s;
		base = "http://127.0.0.1:" + s.getAddress().getPort();
		return base;
	}

	/** Billing stand-in: payments answer unpaid until a test sets this. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The release the replacement offers (default from version.txt): client below minimum must update, below latest may. */
	public static synchronized void setVersions(String latestVersion, String minimumVersion) {
		latest = latestVersion;
		minimum = minimumVersion;
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] in = ex.getRequestBody().readAllBytes();
		int code = 200;
		String type = "text/xml; charset=utf-8";
		byte[] out;
		try {
			synchronized (AirlineServer.class) {
				if (path.equals("/rateInterface.action")) {
					type = "application/json; charset=utf-8";
					out = utf8(rates());
				} else if (path.equals("/pay") || path.equals("/paycancel")) {
					type = "text/html; charset=utf-8";
					out = utf8(Bookings.payPage(path, query(ex.getRequestURI().getRawQuery())));
				} else if (path.startsWith("/update/")) {
					type = "application/vnd.android.package-archive";
					out = update(path.substring(8));
				} else {
					out = utf8(soap(path, in));
				}
			}
		} catch (Exception e) {
			code = e instanceof IllegalStateException ? 404 : 500;
			type = "text/xml; charset=utf-8";
			out = utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static String soap(String path, byte[] in) throws Exception {
		Element body = (Element) parse(in).getElementsByTagNameNS("*", "Body").item(0);
		Element act = null;
		for (Node n = body.getFirstChild(); n != null && act == null; n = n.getNextSibling()) {
			if (n instanceof Element) act = (Element) n;
		}
		String action = act.getLocalName();
		String where = null;
		for (String[] s : SERVICES) {
			for (int i = 1; i < s.length; i++) {
				if (s[i].equals(action)) where = s[0];
			}
		}
		if (!path.equals(where)) {
			throw new IllegalStateException("no service " + action + " at " + path);
		}
		if (action.equals("getDatabaseInfo")) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP-ENV:Body><ns1:getDatabaseInfoResponse xmlns:ns1=\"http://testuri.org\"><return>"
					+ esc(promotions()) + "</return></ns1:getDatabaseInfoResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		}
		String inner = answer(action, act);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body><"
				+ action + "Response xmlns=\"http://tempuri.org/\"><" + action + "Result>" + esc(inner) + "</" + action + "Result></" + action
				+ "Response></soap:Body></soap:Envelope>";
	}

	private static String answer(String action, Element p) throws Exception {
		switch (action) {
		case "GetVersion": return version(t(p, "VersionNo"), t(p, "Platform"));
		case "GetAirPort": return airports();
		case "UserLogin": return login(t(p, "UserName"), t(p, "PassWord"));
		case "Register": return register(p);
		case "ModifyUserInfo": return modify(p);
		case "Feedback": return feedback(p);
		case "Weather": return weather(t(p, "City"));
		case "SearchFlights": return Bookings.searchFlights(inner(p));
		case "SearchFltByFltId": return Bookings.statuses(t(p, "FlightNo"), null, null, t(p, "StartDate"), t(p, "EndDate"));
		case "SearchByCity": return Bookings.statuses(null, t(p, "DepCode"), t(p, "ArrCode"), t(p, "StartDate"), t(p, "EndDate"));
		case "PlaceOrder": return Bookings.placeOrder(inner(p));
		case "SearchOrderNo": return Bookings.findOrders(t(p, "ContactName"), t(p, "Mobile"), null, null, null);
		case "SearchOrderNoByUserID": return Bookings.findOrders(null, null, t(p, "UserID"), t(p, "StartDate"), t(p, "EndDate"));
		case "SearchOrderByOrderNo": return Bookings.orderDetail(t(p, "OrderNo"));
		case "SignForTicket": return Bookings.sign(t(p, "OrderId"), t(p, "Price"));
		case "Payment": return Bookings.cardPayment(inner(p));
		default: throw new IllegalStateException("no action " + action);
		}
	}

	// ---- version and update file

	private static String version(String client, String platform) throws IOException {
		BigDecimal c = new BigDecimal(client);
		String ifUpdate = c.compareTo(new BigDecimal(latest)) >= 0 ? "1" : c.compareTo(new BigDecimal(minimum)) >= 0 ? "2" : "3";
		Map<String, String> v = new HashMap<String, String>();
		for (String[] r : rows("version.txt")) v.put(r[0], r[1]);
		return "<UpdateInfo>" + el("IfUpdate", ifUpdate) + el("Platform", platform)
				+ el("UpdateURL", base + "/update/tianjinair-" + latest + ".apk") + el("VersionNo", latest)
				+ el("Confirm", "1".equals(ifUpdate) ? "当前已是最新版本" : "3".equals(ifUpdate) ? "当前版本已停止使用，请更新到" + latest + "版" : "发现新版本" + latest + "，是否更新？")
				+ el("VersionDate", v.get("date")) + el("Announce", v.get("announce")) + "</UpdateInfo>";
	}

	private static byte[] update(String file) throws IOException {
		for (String[] r : rows("version.txt")) {
			if (r[0].equals("file") && file.equals("tianjinair-" + r[1] + ".apk")) {
				// The file served here is a single line of UTF-8 text naming the version, not an
				// Android package archive, even though handle labels the response with the
				// package-archive content type.
				return utf8("update package " + r[1] + " of the airline client (replacement file)\n");
			}
		}
		throw new IllegalStateException("no file " + file);
	}

	// ---- users

	private static String login(String name, String password) {
		Map<String, String> u = users.get(name);
		if (u == null || !u.get("password").equals(password)) {
			return "<UserLogin>" + el("IfSeccuss", "false") + el("error", u == null ? "用户名不存在" : "密码错误") + "</UserLogin>";
		}
		StringBuilder sb = new StringBuilder("<UserLogin>").append(el("IfSeccuss", "true")).append(el("error", ""));
		for (String k : u.keySet()) {
			if (!k.equals("password")) sb.append(el(k, u.get(k)));
		}
		return sb.append("</UserLogin>").toString();
	}

	private static String register(Element p) {
		String name = t(p, "UserName");
		String error = name.isEmpty() || t(p, "PassWord").isEmpty() ? "用户名和密码不能为空"
				: users.containsKey(name) ? "用户名" + name + "已被注册" : null;
		if (error != null) {
			return "<Register>" + el("errorCode", "-2") + el("error", error) + "</Register>";
		}
		Map<String, String> u = new LinkedHashMap<String, String>();
		u.put("carrier", t(p, "AirlineCodeValue"));
		u.put("loginid", name);
		u.put("id", String.valueOf(10000 + users.size() + 1));
		u.put("idNo", "");
		u.put("email", t(p, "Email"));
		users.put(name, details(u, p));
		return "<Register>" + el("errorCode", "1") + el("error", "") + "</Register>";
	}

	private static String modify(Element p) {
		Map<String, String> u = users.get(t(p, "UserName"));
		String error = u == null ? "用户不存在" : !u.get("password").equals(t(p, "OldPassWord")) ? "原密码错误"
				: t(p, "PassWord").isEmpty() ? "密码不能为空" : null;
		if (error != null) {
			return "<ModifyUserInfo>" + el("errorCode", "-2") + el("error", error) + "</ModifyUserInfo>";
		}
		u.put("email", t(p, "Email"));
		u.put("idNo", t(p, "IdNo"));
		details(u, p);
		return "<ModifyUserInfo>" + el("errorCode", "1") + el("error", "") + "</ModifyUserInfo>";
	}

	/** the details that Register and ModifyUserInfo both send */
	private static Map<String, String> details(Map<String, String> u, Element p) {
		u.put("chiName", t(p, "RealName"));
		u.put("mobileNo", t(p, "Mobile"));
		u.put("securityQuestion", t(p, "SecurityQuestion"));
		u.put("securityAnswer", t(p, "SecurityAnswer"));
		u.put("acceptEmail", "true".equalsIgnoreCase(t(p, "AcceptEmail")) ? "true" : "false");
		u.put("password", t(p, "PassWord"));
		return u;
	}

	// ---- feeds from the data files

	private static String feedback(Element p) {
		String advice = t(p, "Advice");
		if (advice.isEmpty() || t(p, "Email").isEmpty() && t(p, "Tel").isEmpty()) {
			return "<FeedBack>" + el("result", "反馈内容或联系方式为空") + "</FeedBack>";
		}
		feedback.add(new String[] { t(p, "Email"), t(p, "Tel"), advice, t(p, "Platform"), t(p, "VersionNo") });
		return "<FeedBack>" + el("result", "Success!") + "</FeedBack>";
	}

	private static String airports() throws IOException {
		StringBuilder sb = new StringBuilder("<AirPorts>");
		for (String[] r : rows("airports.txt")) {
			sb.append("<AirPort>").append(el("id", r[0])).append(el("code", r[1])).append(el("airPortName", r[2]))
					.append(el("city", r[3])).append(el("cityPY", r[4])).append(el("hot", r[5].equals("1") ? "热门" : "0"))
					.append(el("letter", r[4].substring(0, 1))).append(el("stamp", r[6])).append("</AirPort>");
		}
		return sb.append("</AirPorts>").toString();
	}

	private static String weather(String city) throws IOException {
		StringBuilder sb = new StringBuilder();
		int day = 0;
		for (String[] r : rows("weather.txt")) {
			if (r[0].equals(city)) {
				String tag = "weather" + (24 * ++day);
				sb.append('<').append(tag).append('>').append(el("description", r[1])).append(el("tempHigh", r[2]))
						.append(el("tempLow", r[3])).append(el("wind", r[4])).append("</").append(tag).append('>');
			}
		}
		return "<Weather>" + el("flag", day == 0 ? "0" : "1") + sb + "</Weather>";
	}

	private static String promotions() throws IOException {
		String[] tags = { "prom_id", "prom_title", "prom_type", "prom_release", "prom_content", "prom_time", "prom_intime" };
		StringBuilder sb = new StringBuilder("<infos>");
		for (String[] r : rows("promotions.txt")) {
			sb.append("<info>");
			for (int i = 0; i < tags.length; i++) sb.append(el(tags[i], r[i]));
			sb.append("</info>");
		}
		return sb.append("</infos>").toString();
	}

	private static String rates() throws IOException {
		StringBuilder sb = new StringBuilder("{\"result\":{\"message\":\"\",\"resultCode\":\"\"}");
		String close = "";
		for (String[] r : rows("rates.txt")) {
			if (r[0].startsWith("@")) {
				sb.append(close).append(',').append(js(r[0].substring(1))).append(":{\"name\":").append(js(r[1])).append(",\"list\":[");
				close = "]}";
			} else {
				sb.append(sb.charAt(sb.length() - 1) == '}' ? "," : "").append("{\"code\":").append(js(r[0])).append(",\"name\":")
						.append(js(r[1])).append(",\"buy\":").append(js(r[2])).append(",\"sell\":").append(js(r[3])).append('}');
			}
		}
		return sb.append(close).append('}').toString();
	}

	// ---- helpers shared with Bookings

	static List<String[]> rows(String file) throws IOException {
		List<String[]> list = new ArrayList<String[]>();
		for (String line : lines(file)) {
			list.add(line.trim().split("\\|", -1));
		}
		return list;
	}

	/** data lines of a file in stubs/data (blank and # lines skipped), leading spaces kept */
	static List<String> lines(String file) throws IOException {
		List<String> list = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new InputStreamReader(
				AirlineServer.class.getResourceAsStream("/stubdata/" + file), StandardCharsets.UTF_8));
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) list.add(line);
		}
		r.close();
		return list;
	}

	static org.w3c.dom.Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	/** the inner document that a StrXML parameter carries as text */
	private static Element inner(Element p) throws Exception {
		return parse(utf8(t(p, "StrXML"))).getDocumentElement();
	}

	/** text of the first element named tag under e, "" when there is none */
	static String t(Element e, String tag) {
		NodeList l = e.getElementsByTagNameNS("*", tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	static String el(String tag, Object value) {
		return "<" + tag + ">" + esc(String.valueOf(value)) + "</" + tag + ">";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String js(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static LocalDateTime now() {
		return LocalDateTime.now(ZoneOffset.ofHours(8));
	}

	/** a day as yyyy-MM-dd or yyyyMMdd */
	static LocalDate day(String s) {
		return LocalDate.parse(s.replace("-", ""), DateTimeFormatter.BASIC_ISO_DATE);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
