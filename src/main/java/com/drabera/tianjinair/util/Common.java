/*
 * Static helpers shared across screens: dialogs and view tweaks, input checks, day arithmetic on
 * yyyy-MM-dd strings in UTC+8, lookups over parsed flight and airport beans, and parsing of server
 * replies. Flight lookups walk FlightInfo, Segment, Cabin and ProductOffer through segmentsOf and
 * offersOf, which skip missing lists and offers without an adult fare price. XML replies go
 * through readXml, a pull-parse loop that builds nested beans with link and fills their fields
 * with setText by reflection. The class keeps no mutable state; each date call makes its own
 * formatter.
 */
package com.drabera.tianjinair.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AdultFare;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.DetailOrderInfo;
import com.drabera.tianjinair.bean.ExchangeGongHangInfo;
import com.drabera.tianjinair.bean.ExchangeInfo;
import com.drabera.tianjinair.bean.ExchangeShowListInfo;
import com.drabera.tianjinair.bean.ExchangeTongHuiInfo;
import com.drabera.tianjinair.bean.ExchangeZhongHangInfo;
import com.drabera.tianjinair.bean.FlightInfo;
import com.drabera.tianjinair.bean.Flightnews;
import com.drabera.tianjinair.bean.GongHangInfo;
import com.drabera.tianjinair.bean.OrderNoListInfo;
import com.drabera.tianjinair.bean.Passenger;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.bean.Segment;
import com.drabera.tianjinair.bean.TonghuiInfo;
import com.drabera.tianjinair.bean.UpdateInfo;
import com.drabera.tianjinair.bean.ZhongHangInfo;
import com.drabera.tianjinair.parcelable.OrderNoListparceble;

import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 公共方法：对话框、校验、日期（yyyy-MM-dd，东八区）、航班数据和服务器回复的解析
 */
public class Common {

	/**
	 * Both parsing and Calendar arithmetic use this zone, so a day string maps to the same day
	 * whatever zone the device is set to.
	 */
	private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+08:00");

	/*----------------------------------- 对话框和视图 ---------------------------------*/

	public static void Alert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	// 询问后关闭所有界面
	public static void Logout(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed first, then the screens registered with Close
						// are finished, then finishAffinity ends this activity and those below it
						// in the same task.
						dialog.dismiss();
						Close.finishAll();
						activity.finishAffinity();
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void missKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so the call is
		// skipped.
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the int cast rounds half up: 3 dip at density 1.5 is 4.5, plus 0.5
		// gives 5.0, so 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static SpannableString getUnderline4text(String text) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	// 左("1")、中("2")、右("3")按钮的选中/未选中背景
	public static void getButtonBackground(String which, View button, boolean selected) {
		// Any value other than "1", "2" or "3", including null, leaves the background unchanged.
		if ("1".equals(which)) {
			button.setBackgroundResource(selected ? R.drawable.bg_routenav_left_hl : R.drawable.bg_routenav_left_nl);
		} else if ("2".equals(which)) {
			button.setBackgroundResource(selected ? R.drawable.bg_routenav_middle_hl : R.drawable.bg_routenav_middle_nl);
		} else if ("3".equals(which)) {
			button.setBackgroundResource(selected ? R.drawable.bg_routenav_right_hl : R.drawable.bg_routenav_right_nl);
		}
	}

	/**
	 * CURRENCIES and FLAGS are parallel arrays: the flag for CURRENCIES[i] is FLAGS[i], so both
	 * must be edited together in the same order.
	 */
	private static final String[] CURRENCIES = { "aud", "cad", "chf", "cny", "dkk", "eur", "gbp",
			"hkd", "jpy", "mop", "nok", "sek", "sgd", "usd" };
	private static final int[] FLAGS = { R.drawable.aud, R.drawable.cad, R.drawable.chf,
			R.drawable.cny, R.drawable.dkk, R.drawable.eur, R.drawable.gbp, R.drawable.hkd,
			R.drawable.jpy, R.drawable.mop, R.drawable.nok, R.drawable.sek, R.drawable.sgd,
			R.drawable.usd };

	// 币种代码（小写）对应的国旗
	public static int getCountryPic(String code) {
		// The lookup is case-sensitive: "eur" is index 5 and gives FLAGS[5], while "EUR", null or
		// an unlisted code gives -1 and the fallback drawable no.
		int i = Arrays.asList(CURRENCIES).indexOf(code);
		return i < 0 ? R.drawable.no : FLAGS[i];
	}

	/*----------------------------------- 校验 ---------------------------------*/

	public static boolean isEmpty(String str) {
		// A string of only spaces counts as empty because it is trimmed first.
		return str == null || str.trim().length() == 0;
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 邮箱格式
	public static boolean isNameAdressFormat(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/*----------------------------------- 日期 ---------------------------------*/

	private static SimpleDateFormat dayFormat() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe. Non-lenient parsing
		// rejects an out-of-range month or day instead of rolling it over; parse reads from the
		// start and may stop early, so trailing text after the date part is ignored.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(GMT8);
		format.setLenient(false);
		return format;
	}

	private static Calendar calendarOf(String date) throws Exception {
		Calendar c = Calendar.getInstance(GMT8);
		c.setTime(dayFormat().parse(date));
		return c;
	}

	public static String getNextDay(String date) {
		return getFutureDay(date, 1);
	}

	// date之后days天（负数为之前）
	public static String getFutureDay(String date, int days) {
		try {
			Calendar c = calendarOf(date);
			// Calendar.add carries across month and year ends; a negative days steps backward. An
			// unparseable date falls to the catch and is returned unchanged.
			c.add(Calendar.DAY_OF_MONTH, days);
			return dayFormat().format(c.getTime());
		} catch (Exception e) {
			return date;
		}
	}

	// 星期几
	public static String getFullDateWeekTime(String date) {
		try {
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus 1 indexes this
			// seven-character string: Monday is 2, index 1, giving 一. Bad input gives an empty
			// string.
			return "星期" + "日一二三四五六".charAt(calendarOf(date).get(Calendar.DAY_OF_WEEK) - 1);
		} catch (Exception e) {
			return "";
		}
	}

	// yyyy-MM-dd HH:mm:ss 转为 MM-dd HH:mm
	public static String getDateNoYearSecond(String time) {
		if (time == null) {
			return "";
		}
		// substring(5, 16) drops the year prefix and the seconds: "YYYY-MM-DD hh:mm:ss" becomes
		// "MM-DD hh:mm". Strings shorter than 16 characters are returned as given.
		return time.length() >= 16 ? time.substring(5, 16) : time;
	}

	/*----------------------------------- 航班 ---------------------------------*/

	private static final String[] FLT_STATUS = { "SCH", "计划", "DEP", "起飞", "ATA", "到达",
			"CNL", "取消", "DLY", "延误", "ALT", "备降", "RTR", "返航" };

	public static String getCnFltStatus(String status) {
		if (status == null) {
			return "";
		}
		// The array holds code, name pairs, so the loop steps by 2 and returns the name right
		// after a code. Matching ignores case and surrounding spaces: "dly " gives 延误; an unknown
		// code is returned as it came.
		for (int i = 0; i < FLT_STATUS.length; i += 2) {
			if (FLT_STATUS[i].equalsIgnoreCase(status.trim())) {
				return FLT_STATUS[i + 1];
			}
		}
		return status;
	}

	// 余票：数字为剩余张数，A或10张以上为充足
	public static String getTicketDesc(String inventory) {
		if (isEmpty(inventory)) {
			return "";
		}
		try {
			// A number gives a count: "0" or less is 已售完, "3" gives 剩余3张, "12" gives 余票充足. Any
			// non-number, such as "A", hits the catch and also reads as 余票充足.
			int count = Integer.parseInt(inventory.trim());
			if (count <= 0) {
				return "已售完";
			}
			return count >= 10 ? "余票充足" : "剩余" + count + "张";
		} catch (NumberFormatException e) {
			return "余票充足";
		}
	}

	// 城市名对应的机场三字码，没有时为空串
	public static String getCodeByName(String name, ArrayList<AirPortInfo> airports) {
		if (airports != null && name != null) {
			for (AirPortInfo info : airports) {
				// Either the city or the airport name must match exactly, without trimming; the
				// first airport in list order wins.
				if (name.equals(info.getCity()) || name.equals(info.getAirPortName())) {
					return info.getCode();
				}
			}
		}
		return "";
	}

	// 三字码对应的城市名
	public static String getNameByCode(String code, ArrayList<AirPortInfo> airports) {
		AirPortInfo info = airportOf(code, airports);
		return info == null ? "" : info.getCity();
	}

	// 三字码对应的机场名
	public static String getStationByThreecode(String code, ArrayList<AirPortInfo> airports) {
		AirPortInfo info = airportOf(code, airports);
		return info == null ? "" : info.getAirPortName();
	}

	private static AirPortInfo airportOf(String code, ArrayList<AirPortInfo> airports) {
		if (airports != null && code != null) {
			for (AirPortInfo info : airports) {
				// Unlike the name lookup, codes are trimmed on both sides before comparing, and
				// airports with a null code are skipped.
				if (info.getCode() != null && code.trim().equals(info.getCode().trim())) {
					return info;
				}
			}
		}
		return null;
	}

	// 航班所有带成人票价的产品
	public static ArrayList<ProductOffer> getAllAdultFares(FlightInfo flight) {
		ArrayList<ProductOffer> offers = new ArrayList<ProductOffer>();
		// Offers are flattened across every segment and cabin in list order; fareless offers are
		// already left out by offersOf.
		for (Segment seg : segmentsOf(flight)) {
			for (Object[] pair : offersOf(seg)) {
				offers.add((ProductOffer) pair[1]);
			}
		}
		return offers;
	}

	// 有此票价产品的舱位
	public static Cabin getCabinByPrice(FlightInfo flight, String price) {
		for (Segment seg : segmentsOf(flight)) {
			for (Object[] pair : offersOf(seg)) {
				// Prices are compared as strings, so "800" does not match "800.0"; the first
				// matching cabin in segment and cabin order is returned.
				if (((ProductOffer) pair[1]).getAdultFare().getFarePrice().equals(price)) {
					return (Cabin) pair[0];
				}
			}
		}
		return null;
	}

	// 航班号（不带航空公司代码）对应的航段
	public static Segment getSegmentByFltNo(ArrayList<FlightInfo> flights, String fltNo) {
		if (flights != null) {
			for (FlightInfo flight : flights) {
				for (Segment seg : segmentsOf(flight)) {
					// fltNo is compared to the bare flight number, without the carrier prefix, and
					// must not be null.
					if (fltNo.equals(seg.getFlightNo())) {
						return seg;
					}
				}
			}
		}
		return null;
	}

	// 产品代码为code的舱位和产品（"cabin"、"product"），没有时为null
	public static HashMap<String, Object> getCabinByCode(Segment seg, String code) {
		for (Object[] pair : offersOf(seg)) {
			// The product code match ignores case; code must not be null. Each call builds a fresh
			// map, and only the first match is returned.
			if (code.equalsIgnoreCase(((ProductOffer) pair[1]).getCode())) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("cabin", pair[0]);
				map.put("product", pair[1]);
				return map;
			}
		}
		return null;
	}

	// 航班（带航空公司代码）的所有舱位和产品，按票价升序："cabinList"与"productList"一一对应
	public static HashMap<String, Object> getAllTicketType(ArrayList<FlightInfo> flights, String fltNo) {
		ArrayList<Object[]> pairs = new ArrayList<Object[]>();
		if (flights != null) {
			for (FlightInfo flight : flights) {
				for (Segment seg : segmentsOf(flight)) {
					// Here the key is carrier and flight number joined with no separator, so
					// carrier "AB" and number "123" match fltNo "AB123". Offers from every
					// matching segment are pooled.
					if (fltNo.equals(seg.getCarrier() + seg.getFlightNo())) {
						pairs.addAll(offersOf(seg));
					}
				}
			}
		}
		// Fares are compared as integers; a fare that is not a whole number throws
		// NumberFormatException to the caller. Collections.sort is stable, so equal fares keep
		// segment and cabin order, which keeps cabinList and productList aligned by index.
		Collections.sort(pairs, new Comparator<Object[]>() {
			public int compare(Object[] left, Object[] right) {
				return Integer.valueOf(((ProductOffer) left[1]).getAdultFare().getFarePrice())
						.compareTo(Integer.valueOf(((ProductOffer) right[1]).getAdultFare().getFarePrice()));
			}
		});
		ArrayList<Cabin> cabinList = new ArrayList<Cabin>();
		ArrayList<ProductOffer> productList = new ArrayList<ProductOffer>();
		for (Object[] pair : pairs) {
			cabinList.add((Cabin) pair[0]);
			productList.add((ProductOffer) pair[1]);
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cabinList", cabinList);
		map.put("productList", productList);
		return map;
	}

	private static ArrayList<Segment> segmentsOf(FlightInfo flight) {
		// A null segment list becomes an empty one so callers can loop without checks; flight
		// itself must not be null.
		return flight.getSegments() == null ? new ArrayList<Segment>() : flight.getSegments();
	}

	// 航段中每个带成人票价的产品及其舱位 {cabin, offer}
	private static ArrayList<Object[]> offersOf(Segment seg) {
		// Each pair is {cabin, offer}, and only offers with an adult fare price are added, so
		// callers may cast pair[1] and read its fare price without null checks.
		ArrayList<Object[]> pairs = new ArrayList<Object[]>();
		if (seg == null || seg.getCabins() == null) {
			return pairs;
		}
		for (Cabin cabin : seg.getCabins()) {
			if (cabin.getProductOffers() == null) {
				continue;
			}
			for (ProductOffer offer : cabin.getProductOffers()) {
				if (offer.getAdultFare() != null && offer.getAdultFare().getFarePrice() != null) {
					pairs.add(new Object[] { cabin, offer });
				}
			}
		}
		return pairs;
	}

	/*----------------------------------- 服务器回复 ---------------------------------*/

	// 第一个名为label的元素的文本，没有时为null
	public static String getXmlValueByLabel(String xml, String label) {
		try {
			XmlPullParser parser = new KXmlParser();
			parser.setInput(new StringReader(xml));
			// Only the first element with that name is read; nextText returns its text, and a
			// parse error is logged and gives null.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && label.equals(parser.getName())) {
					return parser.nextText();
				}
			}
		} catch (Exception e) {
			XLog.i("getXmlValueByLabel: " + e);
		}
		return null;
	}

	public static UpdateInfo getUpdateInfo(String xml) {
		UpdateInfo info = new UpdateInfo();
		// With no tags, every text-only element in the reply is offered to info through setText;
		// if none set IfUpdate (element ifUpdate or IfUpdate, since the first letter is
		// capitalised), null is returned.
		readXml(xml, info, new String[0], new Class<?>[0]);
		return info.getIfUpdate() == null ? null : info;
	}

	public static ArrayList<AirPortInfo> getAirportList(String xml) {
		return readXml(xml, null, new String[] { "AirPort" }, new Class<?>[] { AirPortInfo.class });
	}

	public static ArrayList<FlightInfo> getFlightList(String xml) {
		// The five tags nest in this order: each Flight goes into the returned list because the
		// root is null, and each inner bean is linked to the bean whose tag encloses it, one level
		// down.
		return readXml(xml, null, new String[] { "Flight", "Segment", "Cabin", "ProductOffer", "AdultFare" },
				new Class<?>[] { FlightInfo.class, Segment.class, Cabin.class, ProductOffer.class, AdultFare.class });
	}

	public static ArrayList<Flightnews> GetFltNewsList(String xml) {
		return readXml(xml, null, new String[] { "Flightnews" }, new Class<?>[] { Flightnews.class });
	}

	public static ArrayList<OrderNoListparceble> getNoUserOderNoList(String xml) {
		ArrayList<OrderNoListInfo> orders = readXml(xml, null, new String[] { "Order" },
				new Class<?>[] { OrderNoListInfo.class });
		ArrayList<OrderNoListparceble> list = new ArrayList<OrderNoListparceble>();
		// Every parsed order is wrapped in the parcelable type, one for one and in reply order.
		for (OrderNoListInfo info : orders) {
			list.add(new OrderNoListparceble(info));
		}
		return list;
	}

	public static DetailOrderInfo getOrderDatilXml(String xml) {
		DetailOrderInfo info = new DetailOrderInfo();
		// The list is set up front so an order without Passenger elements still has an empty,
		// non-null passenger list.
		info.setPassengers(new ArrayList<Passenger>());
		readXml(xml, info, new String[] { "Passenger" }, new Class<?>[] { Passenger.class });
		return info;
	}

	/**
	 * 读回复XML：tags中的标签新建classes中对应的bean，挂到外层bean上（setXxx(bean)，或加入getXxxs()列表），
	 * 外层没有bean时放进返回的列表；只含文本的标签交给当前bean的setXxx(String)，root为最外层bean。
	 */
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> readXml(String xml, Object root, String[] tags, Class<?>[] classes) {
		ArrayList<T> list = new ArrayList<T>();
		// open is a stack of the beans whose tags are still open; its bottom entry is root, which
		// is never popped.
		ArrayList<Object> open = new ArrayList<Object>();
		open.add(root);
		List<String> tagList = Arrays.asList(tags);
		try {
			XmlPullParser parser = new KXmlParser();
			parser.setInput(new StringReader(xml));
			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					int i = tagList.indexOf(tag);
					// The enclosing bean is taken before the parser moves on, since the next event
					// may be a child start tag.
					Object current = open.get(open.size() - 1);
					// Reading one event ahead tells a text-only element (TEXT then END_TAG, or
					// END_TAG at once) apart from one that holds child elements.
					event = parser.next();
					if (i >= 0) {
						// Each bean class needs an accessible no-argument constructor; a failure
						// here ends parsing, and the beans built so far are returned.
						Object bean = classes[i].getDeclaredConstructor().newInstance();
						if (current == null) {
							list.add((T) bean);
						} else {
							link(current, bean);
						}
						// The new bean becomes the target of the text elements and child beans
						// that follow until its end tag.
						open.add(bean);
					} else if (event == XmlPullParser.TEXT || event == XmlPullParser.END_TAG) {
						String text = "";
						if (event == XmlPullParser.TEXT) {
							text = parser.getText();
							event = parser.next();
						}
						// Text followed by a start tag is whitespace before a child, not a value;
						// it is dropped and the loop continues with that start tag. An empty
						// element sets an empty string.
						if (event == XmlPullParser.END_TAG && current != null) {
							setText(current, tag, text);
						}
					}
					// The event was already advanced above, so skipping the parser.next() at the
					// bottom keeps any event from being lost.
					continue;
				}
				// Only end tags of listed tags pop the stack, and size above 1 keeps root on it.
				// Example: "<AirPort><Code>X</Code></AirPort>" pushes an AirPortInfo, calls
				// setCode("X") on it if that setter exists, then pops it.
				if (event == XmlPullParser.END_TAG && open.size() > 1 && tagList.contains(parser.getName())) {
					open.remove(open.size() - 1);
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// A parse error stops the loop; the list is still returned with the beans completed so
			// far.
			XLog.i("readXml: " + e);
		}
		return list;
	}

	private static void setText(Object bean, String tag, String text) {
		try {
			// The element name gets its first letter capitalised and is prefixed with set, so
			// chiName calls setChiName(String). A bean without such a setter ignores the element
			// silently.
			bean.getClass().getMethod("set" + Character.toUpperCase(tag.charAt(0)) + tag.substring(1),
					String.class).invoke(bean, text);
		} catch (NoSuchMethodException e) {
			// 不认识的标签
		} catch (Exception e) {
			XLog.i("setText: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void link(Object parent, Object child) throws Exception {
		String name = child.getClass().getSimpleName();
		Class<?> type = parent.getClass();
		try {
			// One-to-one: the parent needs set plus the child's simple class name, taking exactly
			// the child's class, such as setSegment(Segment).
			type.getMethod("set" + name, child.getClass()).invoke(parent, child);
			return;
		} catch (NoSuchMethodException e) {
			// 一对多
		}
		// One-to-many: get plus the simple name plus s, such as getSegments(); a null list is
		// replaced by a new one through setSegments(ArrayList) before the child is added.
		ArrayList<Object> children = (ArrayList<Object>) type.getMethod("get" + name + "s").invoke(parent);
		if (children == null) {
			children = new ArrayList<Object>();
			type.getMethod("set" + name + "s", ArrayList.class).invoke(parent, children);
		}
		children.add(child);
	}

	// 汇率：result、tonghui、zhonghang、gonghang（各有name和list）
	public static ExchangeInfo getJsonExchange(String json) throws JSONException {
		// Each of the three sources must be present with a name and a list; getJSONObject and
		// getString throw JSONException when a key is missing.
		JSONObject object = new JSONObject(json);
		ExchangeInfo info = new ExchangeInfo();
		JSONObject source = object.getJSONObject("tonghui");
		ExchangeTongHuiInfo tongHui = new ExchangeTongHuiInfo();
		tongHui.setName(source.getString("name"));
		tongHui.setThList(rates(source, TonghuiInfo.class));
		info.setExchangeTongHuiInfo(tongHui);
		source = object.getJSONObject("zhonghang");
		ExchangeZhongHangInfo zhongHang = new ExchangeZhongHangInfo();
		zhongHang.setName(source.getString("name"));
		zhongHang.setThList(rates(source, ZhongHangInfo.class));
		info.setExchangeZhongHangInfo(zhongHang);
		source = object.getJSONObject("gonghang");
		ExchangeGongHangInfo gongHang = new ExchangeGongHangInfo();
		gongHang.setName(source.getString("name"));
		gongHang.setThList(rates(source, GongHangInfo.class));
		info.setExchangeGongHangInfo(gongHang);
		return info;
	}

	private static <T extends ExchangeShowListInfo> ArrayList<T> rates(JSONObject source, Class<T> type)
			throws JSONException {
		ArrayList<T> list = new ArrayList<T>();
		JSONArray array = source.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject rate = array.getJSONObject(i);
			T row;
			try {
				// Reflection errors are rethrown as JSONException, so callers handle a single
				// exception type.
				row = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new JSONException(e.toString());
			}
			// Every row needs code, name, buy and sell; a missing one throws and no partial list
			// is returned.
			row.setCode(rate.getString("code"));
			row.setName(rate.getString("name"));
			row.setBuy(rate.getString("buy"));
			row.setSell(rate.getString("sell"));
			list.add(row);
		}
		return list;
	}

	// HTTP GET，返回内容，出错时为null
	public static String connServerForResult(String url) {
		HttpURLConnection conn = null;
		try {
			// toServer may swap the scheme, host and port; connect waits up to 15 s and reading up
			// to 30 s.
			conn = (HttpURLConnection) new URL(NetConnector.toServer(url)).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status but 200 gives null without reading the body, so null stands for both a
			// network error and a rejected request.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return NetConnector.read(conn.getInputStream());
		} catch (Exception e) {
			XLog.i("connServerForResult: " + e);
			return null;
		} finally {
			// disconnect runs on every path, including the early null return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
