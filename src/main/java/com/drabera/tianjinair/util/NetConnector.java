/*
 * Builds SOAP 1.1 request bodies and sends them by HTTP POST, then pulls one element's text out of
 * the reply. Each getXxxXml method passes name and value pairs to soap, which escapes the values
 * and wraps them through envelope in an element named after the action. post2FltInfo and postWSDL
 * then call post and resultOf. toServer rewrites every outgoing address, and read is also used by
 * Common.connServerForResult.
 */
package com.drabera.tianjinair.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 组装SOAP 1.1请求报文并提交到服务器，取回结果
 */
public class NetConnector {

	/**
	 * 服务器地址：系统属性server.base（如 http://127.0.0.1:41234）设置时，替换地址的协议、主机和端口，保留路径和参数
	 */
	public static String toServer(String url) {
		String base = System.getProperty("server.base");
		if (base == null || base.length() == 0 || url == null) {
			return url;
		}
		// A trailing slash on base is dropped because the part kept from url starts with its own
		// slash.
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		int start = url.indexOf("://");
		start = start < 0 ? 0 : start + 3;
		int end = url.length();
		for (int i = start; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		return base + url.substring(end);
	}

	/** 按参数名依次生成 <ACTION xmlns="http://tempuri.org/"> 的请求报文，参数值做XML转义 */
	private static String soap(String action, String... nameValues) {
		StringBuilder params = new StringBuilder();
		// Arguments are read as name, value pairs; an odd count drops the last unpaired name.
		// Names go in raw and only values are escaped; pair order is element order in the body.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.append('<').append(nameValues[i]).append('>')
					.append(escape(nameValues[i + 1]))
					.append("</").append(nameValues[i]).append('>');
		}
		return envelope(action, params.toString());
	}

	// SOAP 1.1报文，params为已转义的参数元素
	private static String envelope(String action, String params) {
		// action and params are inserted without escaping, so action must be a valid element name
		// and params must already be escaped XML; the action element's default namespace is
		// ConstantDefine.SOAP_ACTION.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + action + " xmlns=\"" + ConstantDefine.SOAP_ACTION + "\">"
				+ params + "</" + action + "></soap:Body></soap:Envelope>";
	}

	// XML转义（& < >），null为空串
	public static String escape(String value) {
		if (value == null) {
			return "";
		}
		// & is replaced first so the & in the later &lt; and &gt; is not escaped a second time;
		// quotes are left unchanged.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// 版本检测
	public static String getVersionXml(String versionNo, String platform, String action) {
		return soap(action, "VersionNo", versionNo, "Platform", platform);
	}

	// 机场列表，-10取全部
	public static String getAriPortListXml(String stamp, String action) {
		return soap(action, "Stamp", stamp);
	}

	// 用户登录
	public static String getLoginXml(String airlineCodeKey, String airlineCodeValue,
			String userName, String passWord, String action) {
		return soap(action, "AirlineCodeKey", airlineCodeKey, "AirlineCodeValue", airlineCodeValue,
				"UserName", userName, "PassWord", passWord);
	}

	// 用户注册
	public static String getRegisterXml(String airlineCodeKey, String airlineCodeValue,
			String mobile, String email, String securityQuestion, String securityAnswer, String acceptEmail,
			String userName, String passWord, String realName, String action) {
		return soap(action, "AirlineCodeKey", airlineCodeKey, "AirlineCodeValue", airlineCodeValue,
				"Mobile", mobile, "Email", email, "SecurityQuestion", securityQuestion, "SecurityAnswer", securityAnswer,
				"AcceptEmail", acceptEmail, "UserName", userName, "PassWord", passWord,
				"RealName", realName);
	}

	// 修改用户信息
	public static String getEditUserInfoXml(String airlineCodeValue, String mobile, String email,
			String securityQuestion, String securityAnswer, String acceptEmail, String userName,
			String passWord, String realName, String idNo, String id, String oldPassWord,
			String action) {
		return soap(action, "AirlineCodeValue", airlineCodeValue, "Mobile", mobile, "Email", email,
				"SecurityQuestion", securityQuestion, "SecurityAnswer", securityAnswer,
				"AcceptEmail", acceptEmail, "UserName", userName, "PassWord", passWord,
				"RealName", realName, "IdNo", idNo, "Id", id, "OldPassWord", oldPassWord);
	}

	// strXml由调用者转义
	public static String getFltNewsDataXml(String strXml, String action) {
		return envelope(action, "<StrXML>" + strXml + "</StrXML>");
	}

	// 按航班号查航班动态
	public static String getFltListByFltIdXml(String flightNo, String startDate, String endDate,
			String action) {
		return soap(action, "FlightNo", flightNo, "StartDate", startDate, "EndDate", endDate);
	}

	// 按起降城市查航班动态
	public static String getFltListByCityXml(String startDate, String endDate, String depCode,
			String arrCode, String action) {
		return soap(action, "StartDate", startDate, "EndDate", endDate, "DepCode", depCode,
				"ArrCode", arrCode);
	}

	// 未登录用户按联系人查订单
	public static String getNoUserOrderXml(String mobile, String contactName, String action) {
		return soap(action, "Mobile", mobile, "ContactName", contactName);
	}

	// 登录用户按日期查订单
	public static String getUserOrderXml(String userID, String startDate, String endDate,
			String action) {
		return soap(action, "UserID", userID, "StartDate", startDate, "EndDate", endDate);
	}

	// 订单详情
	public static String getOrderDetailXml(String orderNo, String airlineCodeValue, String action) {
		return soap(action, "OrderNo", orderNo, "AirlineCodeValue", airlineCodeValue);
	}

	// 汇付签名
	public static String getHuifuXml(String orderId, String price, String flightNo, String date,
			String userID, String source, String action) {
		return soap(action, "OrderId", orderId, "Price", price, "FlightNo", flightNo, "Date", date,
				"UserID", userID, "Source", source);
	}

	// 意见反馈
	public static String getFeedBackXml(String action, String email, String advice, String tel,
			String release, String deviceId, String platform, String versionNo) {
		return soap(action, "Email", email, "Advice", advice, "Tel", tel, "Release", release,
				"DeviceId", deviceId, "Platform", platform, "VersionNo", versionNo);
	}

	// 天气预报
	public static String getWeatherXml(String city, String action) {
		return soap(action, "City", city);
	}

	/**
	 * 提交SOAP报文，返回<ACTIONResult>的文本（内层XML），没有时返回null
	 */
	public static String post2FltInfo(String xml, String action, String url) throws Exception {
		// The SOAPAction header is the namespace followed by the action, in double quotes, and the
		// wanted reply element is the action name plus Result. A non-200 reply makes post return
		// null, which resultOf passes through.
		return resultOf(post(xml, "\"" + ConstantDefine.SOAP_ACTION + action + "\"", url),
				action + "Result");
	}

	// 版本检测，与post2FltInfo相同
	public static String post2UpdateInfo(String xml, String action, String url) throws Exception {
		return post2FltInfo(xml, action, url);
	}

	/**
	 * 提交现成的报文（促销信息），返回<return>的文本，出错时返回null
	 */
	public static String postWSDL(String envelope, String action, String url) {
		try {
			// Here the header is the action alone in quotes and the reply element is return;
			// network and parse errors are logged and become null.
			return resultOf(post(envelope, "\"" + action + "\"", url), "return");
		} catch (Exception e) {
			XLog.i("postWSDL: " + e);
			return null;
		}
	}

	private static String post(String xml, String soapAction, String url) throws Exception {
		// Each call opens its own connection and disconnects in finally, even when writing or
		// reading throws.
		HttpURLConnection conn = (HttpURLConnection) new URL(toServer(url)).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction);
			byte[] body = xml.getBytes(ConstantDefine.ENCODING_UTF8);
			// Fixed-length mode has to be set before getOutputStream; it sends the exact byte
			// count, so the length comes from the UTF-8 bytes, not the character count.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Only status 200 is read; any other code yields null without reading the error body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// All bytes are collected before decoding, so a UTF-8 character split across two 4096-byte
		// reads still decodes whole.
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString(ConstantDefine.ENCODING_UTF8);
	}

	// 取第一个本地名为tag的元素的文本（已反转义）
	private static String resultOf(String response, String tag) throws Exception {
		// A null response from post, meaning a non-200 status, passes through as null.
		if (response == null) {
			return null;
		}
		XmlPullParser parser = new KXmlParser();
		parser.setInput(new StringReader(response));
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// With namespace processing off, the XmlPull default, getName keeps any prefix, so
				// both tag and prefix:tag match. nextText returns the text with entities decoded,
				// so an escaped inner XML result comes back as plain XML.
				if (name.equals(tag) || name.endsWith(":" + tag)) {
					return parser.nextText();
				}
			}
		}
		return null;
	}
}
