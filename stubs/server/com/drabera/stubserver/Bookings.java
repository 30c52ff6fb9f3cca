// Replacement for the airline's services (not the real servers): flights, flight status, orders and
// the billing stand-in, worked out from stubs/data/schedule.txt, the clock (GMT+8) and the orders placed.
package com.drabera.stubserver;

import static com.drabera.stubserver.AirlineServer.el;
import static com.drabera.stubserver.AirlineServer.t;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Bookings {

	static final String WAITING = "等待支付", PAID = "已支付";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static List<Flight> schedule;
	private static final List<Order> orders = new ArrayList<Order>();

	static class Flight {
		String no, org, dst, dep, arr, type, stops, days, cancelled;
		int delay, tax, fuel;
		List<Cabin> cabins = new ArrayList<Cabin>();

		boolean flies(LocalDate d) {
			return days.indexOf('0' + d.getDayOfWeek().getValue()) >= 0;
		}

		boolean cancelledOn(LocalDate d) {
			return cancelled.indexOf('0' + d.getDayOfWeek().getValue()) >= 0;
		}
	}

	static class Cabin {
		String code, desc;
		int seats;
		List<String[]> offers = new ArrayList<String[]>(); // code, name, fare, market fare
	}

	static class Order {
		String no, id, user, contact, mobile, created, status = WAITING;
		Flight flight;
		Cabin cabin;
		String[] offer;
		LocalDate date;
		List<String[]> passengers = new ArrayList<String[]>(); // name, certificate number

		int each() {
			return Integer.parseInt(offer[2]) + flight.tax + flight.fuel;
		}

		int total() {
			return each() * passengers.size();
		}
	}

	private static List<Flight> schedule() throws IOException {
		if (schedule == null) {
			schedule = new ArrayList<Flight>();
			Flight f = null;
			Cabin c = null;
			for (String line : AirlineServer.lines("schedule.txt")) {
				String[] r = line.trim().split("\\|", -1);
				if (line.startsWith("  ")) {
					c.offers.add(r);
				} else if (line.startsWith(" ")) {
					c = new Cabin();
					c.code = r[0];
					c.desc = r[1];
					c.seats = Integer.parseInt(r[2]);
					f.cabins.add(c);
				} else {
					f = new Flight();
					f.no = r[0]; f.org = r[1]; f.dst = r[2]; f.dep = r[3]; f.arr = r[4]; f.type = r[5]; f.stops = r[6];
					f.days = r[7]; f.cancelled = r[8];
					f.delay = Integer.parseInt(r[9]);
					f.tax = Integer.parseInt(r[10]);
					f.fuel = Integer.parseInt(r[11]);
					schedule.add(f);
				}
			}
		}
		return schedule;
	}

	private static Flight flight(String no) throws IOException {
		String n = no.replace(" ", "").toUpperCase();
		for (Flight f : schedule()) {
			if (f.no.equals(n) || f.no.substring(2).equals(n)) return f;
		}
		return null;
	}

	/** seats of a cabin still free on a day */
	private static int free(Flight f, Cabin c, LocalDate d) {
		int n = c.seats;
		for (Order o : orders) {
			if (o.flight == f && o.cabin == c && o.date.equals(d)) n -= o.passengers.size();
		}
		return n;
	}

	/** on sale: flown that day, not cancelled, not yet departed */
	private static boolean onSale(Flight f, LocalDate d) {
		return f.flies(d) && !f.cancelledOn(d) && d.atTime(LocalTime.parse(f.dep)).isAfter(AirlineServer.now());
	}

	// ---- SearchFlights

	static String searchFlights(Element q) throws IOException {
		LocalDate d = AirlineServer.day(t(q, "strDate"));
		boolean firstOnly = "0".equals(t(q, "FiOrEm"));
		StringBuilder sb = new StringBuilder("<FlightInfos>");
		for (Flight f : schedule()) {
			if (!f.org.equals(t(q, "strOrgCity")) || !f.dst.equals(t(q, "strDstCity")) || !onSale(f, d)) continue;
			StringBuilder cabins = new StringBuilder();
			for (Cabin c : f.cabins) {
				int free = free(f, c, d);
				if (free <= 0 || firstOnly && !c.code.equals("F")) continue;
				cabins.append("<Cabin>").append(el("cabinCode", c.code)).append(el("cabinCodeDesc", c.desc))
						.append(el("inventory", free > 9 ? "A" : String.valueOf(free))).append(el("status", "A"));
				for (String[] o : c.offers) {
					cabins.append("<ProductOffer>").append(el("code", o[0])).append(el("name", o[1])).append("<AdultFare>")
							.append(el("commission", 0)).append(el("farePrice", o[2])).append(el("fuelSurcharge", f.fuel))
							.append(el("marketFare", o[3])).append(el("otherCharges", 0)).append(el("pnCMBCardMile", 0))
							.append(el("policyNo", "")).append(el("remark", "")).append(el("airportTax", f.tax))
							.append("</AdultFare></ProductOffer>");
				}
				cabins.append("</Cabin>");
			}
			if (cabins.length() == 0) continue;
			sb.append("<Flight><Segment>").append(el("carrier", f.no.substring(0, 2)))
					.append(el("flightNo", f.no.substring(2))).append(el("departureTime", f.dep)).append(el("arriveTime", f.arr))
					.append(el("aircraftStyle", f.type)).append(el("stops", f.stops)).append(el("originCity", f.org))
					.append(el("destinationCity", f.dst)).append(cabins).append("</Segment></Flight>");
		}
		return sb.append("</FlightInfos>").toString();
	}

	// ---- SearchFltByFltId, SearchByCity: status of each flight on each asked day (at most a week)

	static String statuses(String no, String org, String dst, String from, String to) throws IOException {
		LocalDate d = AirlineServer.day(from), end = AirlineServer.day(to);
		LocalDateTime now = AirlineServer.now();
		Flight only = no == null ? null : flight(no);
		StringBuilder sb = new StringBuilder("<FlightNewsList>");
		for (int i = 0; i < 7 && !d.isAfter(end); i++, d = d.plusDays(1)) {
			for (Flight f : schedule()) {
				if (no != null ? f != only : !f.org.equals(org) || !f.dst.equals(dst)) continue;
				if (!f.flies(d)) continue;
				LocalDateTime std = d.atTime(LocalTime.parse(f.dep)), sta = d.atTime(LocalTime.parse(f.arr));
				LocalDateTime etd = std.plusMinutes(f.delay), eta = sta.plusMinutes(f.delay);
				String status = f.cancelledOn(d) ? "CNL" : now.isBefore(etd) ? "SCH" : now.isBefore(eta) ? "DEP" : "ATA";
				boolean off = status.equals("DEP") || status.equals("ATA"), down = status.equals("ATA");
				sb.append("<Flightnews>").append(el("flightdate", d)).append(el("fltid", f.no)).append(el("depstn", f.org))
						.append(el("arrstn", f.dst)).append(el("std", std.format(STAMP))).append(el("sta", sta.format(STAMP)))
						.append(el("depstatus", off ? "DEP" : status)).append(el("arrstatus", status))
						.append(el("etd", status.equals("CNL") ? "" : etd.format(STAMP)))
						.append(el("eta", status.equals("CNL") ? "" : eta.format(STAMP)))
						.append(el("atd", off ? etd.format(STAMP) : "")).append(el("toff", off ? etd.format(STAMP) : ""))
						.append(el("tdwn", down ? eta.format(STAMP) : "")).append(el("ata", down ? eta.format(STAMP) : ""))
						.append(el("actyp", f.type)).append(el("acown", f.no.substring(0, 2))).append(el("ac", ""))
						.append("</Flightnews>");
			}
		}
		return sb.append("</FlightNewsList>").toString();
	}

	// ---- orders

	static String placeOrder(Element q) throws IOException {
		Order o = new Order();
		o.flight = flight(t(q, "Carrier") + t(q, "FlightNo"));
		String error = null;
		try {
			o.date = AirlineServer.day(t(q, "DepDate"));
		} catch (RuntimeException e) {
			error = "航班日期有误";
		}
		if (error == null && (o.flight == null || !onSale(o.flight, o.date))) error = "该航班当日不可预订";
		if (error == null) {
			for (Cabin c : o.flight.cabins) {
				if (c.code.equals(t(q, "CabinCode"))) o.cabin = c;
			}
			if (o.cabin != null) {
				for (String[] offer : o.cabin.offers) {
					if (offer[0].equals(t(q, "ProductCode"))) o.offer = offer;
				}
			}
			if (o.offer == null) error = "没有该舱位或产品";
		}
		NodeList ps = q.getElementsByTagNameNS("*", "Passenger");
		for (int i = 0; i < ps.getLength(); i++) {
			Element p = (Element) ps.item(i);
			o.passengers.add(new String[] { t(p, "Name"), t(p, "CertificateNo") });
		}
		o.contact = t(q, "ContactName");
		o.mobile = t(q, "ContactMobile");
		o.user = t(q, "UserID");
		if (error == null && o.passengers.isEmpty()) error = "请至少添加一位乘机人";
		if (error == null && (o.contact.isEmpty() || o.mobile.isEmpty())) error = "联系人姓名和电话不能为空";
		if (error == null && free(o.flight, o.cabin, o.date) < o.passengers.size()) error = "该舱位余票不足";
		if (error != null) {
			return "<PlaceOrder>" + el("errorCode", "-1") + el("error", error) + "</PlaceOrder>";
		}
		LocalDateTime now = AirlineServer.now();
		o.id = String.valueOf(5000 + orders.size() + 1);
		o.no = "GS" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + o.id;
		o.created = now.toLocalDate().toString();
		orders.add(o);
		return "<PlaceOrder>" + el("errorCode", "1") + el("error", "") + el("orderNo", o.no) + el("orderID", o.id)
				+ el("infactPay", o.total()) + el("ifFree", "0") + el("freePrice", "0") + "</PlaceOrder>";
	}

	/** by contact name and phone, or by user and booking dates */
	static String findOrders(String contact, String mobile, String user, String from, String to) {
		StringBuilder sb = new StringBuilder();
		for (Order o : orders) {
			boolean hit = user == null ? o.contact.equals(contact) && o.mobile.equals(mobile)
					: o.user.equals(user) && o.created.compareTo(AirlineServer.day(from).toString()) >= 0
							&& o.created.compareTo(AirlineServer.day(to).toString()) <= 0;
			if (hit) {
				sb.append("<Order>").append(el("orderNo", o.no)).append(el("startCode", o.flight.org))
						.append(el("endCode", o.flight.dst)).append("</Order>");
			}
		}
		return sb.length() == 0 ? "<Orders>" + el("errorCode", "0") + el("error", "没有查询到符合条件的订单") + "</Orders>"
				: "<Orders>" + el("errorCode", "1") + el("error", "") + sb + "</Orders>";
	}

	private static Order order(String noOrId) {
		for (Order o : orders) {
			if (o.no.equals(noOrId) || o.id.equals(noOrId)) return o;
		}
		return null;
	}

	static String orderDetail(String no) {
		Order o = order(no);
		if (o == null) {
			return "<OrderDetail>" + el("errorCode", "-1") + el("error", "订单不存在") + "</OrderDetail>";
		}
		StringBuilder sb = new StringBuilder("<OrderDetail>").append(el("errorCode", "1")).append(el("orderNo", o.no))
				.append(el("orderId", o.id)).append(el("depCode", o.flight.org)).append(el("arrCode", o.flight.dst))
				.append(el("flightNo", o.flight.no)).append(el("cabinClass", o.cabin.code))
				.append(el("depTime", o.date + " " + o.flight.dep)).append(el("contactMobile", o.mobile))
				.append(el("factPay", o.total())).append(el("status", o.status)).append(el("orderAllMoney", o.total()));
		for (String[] p : o.passengers) {
			sb.append("<Passenger>").append(el("name", p[0])).append(el("certificateNo", p[1]))
					.append(el("passengerSegments", o.flight.org + "-" + o.flight.dst + " " + o.flight.no))
					.append(el("airportTaxMoney", o.flight.tax)).append(el("fuelTaxMoney", o.flight.fuel))
					.append(el("ticketMoney", o.offer[2])).append(el("allMoney", o.each())).append("</Passenger>");
		}
		return sb.append("</OrderDetail>").toString();
	}

	// ---- billing stand-in: unpaid unless a test called AirlineServer.setPaid(true)

	/** an order waiting for payment whose amount is the one asked, else the reason why not */
	private static String payable(Order o, String amount) {
		if (o == null) return "订单不存在";
		if (!o.status.equals(WAITING)) return "订单状态为" + o.status + "，无需支付";
		try {
			return Double.parseDouble(amount) == o.total() ? null : "支付金额与订单金额不符";
		} catch (RuntimeException e) {
			return "支付金额有误";
		}
	}

	static String sign(String no, String price) {
		Order o = order(no);
		String error = payable(o, price);
		if (error != null) {
			return "<SignForTicket>" + el("error", error) + "</SignForTicket>";
		}
		String cancel = AirlineServer.base + "/paycancel";
		return "<SignForTicket>" + el("sign", AirlineServer.base + "/pay?CmdId=PHPay&OrdId=" + o.no + "&OrdAmt="
				+ o.total() + ".00&CancelURL=" + cancel) + "</SignForTicket>";
	}

	static String cardPayment(Element q) {
		Order o = order(t(q, "orderID"));
		String error = payable(o, t(q, "amount"));
		// Unlike a real card payment, no card issuer or bank is asked: the number and expiry date
		// are only checked for being non-empty, and the outcome below rests on the paid flag
		// alone.
		if (error == null && (t(q, "cardNo").isEmpty() || t(q, "expiredDate").isEmpty())) error = "银行卡信息不完整";
		if (error == null && !AirlineServer.paid) error = "银行未确认扣款，支付未成功";
		if (error != null) {
			return "<Payment>" + el("resultKey", "False") + el("ResponseValue", error) + "</Payment>";
		}
		o.status = PAID;
		return "<Payment>" + el("resultKey", "True") + el("ResponseValue", "支付成功，订单" + o.no + "已支付") + "</Payment>";
	}

	/** the pay page that sign names, and the page its CancelURL names */
	static String payPage(String path, Map<String, String> q) {
		String text;
		if (path.equals("/paycancel")) {
			text = "支付已取消";
		} else {
			Order o = order(String.valueOf(q.get("OrdId")));
			String error = payable(o, String.valueOf(q.get("OrdAmt")));
			if (error != null) {
				text = error;
			} else if (AirlineServer.paid) {
				// Opening this page with a matching order number and amount marks the order paid
				// at once when the paid flag is set, with no card entry or bank step in between.
				o.status = PAID;
				text = "订单" + o.no + "支付完成。您本次支付金额为" + o.total() + ".00元。返回商户页面";
			} else {
				text = "订单" + o.no + "待支付" + o.total() + ".00元，银行尚未确认扣款。<a href=\"" + q.get("CancelURL") + "\">取消</a>";
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text + "</p></body></html>";
	}
}
