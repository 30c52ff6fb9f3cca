/*
 * Describes one flight leg, with every field as text, plus its cabins. ContactActivity finds a
 * Segment by flight number and sends its carrier, flightNo, originCity and destinationCity in
 * PlaceOrder. It is Serializable, but serializing it with its cabins list also requires Cabin to
 * be Serializable.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One leg of a flight with its cabins; times as the service gives them.
 */
public class Segment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String carrier;		//航空公司
	private String flightNo;		//航班号
	/**
	 * Times are kept as the service's text, and no format is enforced here.
	 */
	private String departureTime;		//起飞时间
	private String arriveTime;		//到达时间
	private String aircraftStyle;		//机型
	private String stops;		//经停
	/**
	 * The city fields hold three-letter codes, and ContactActivity sends them unchanged as OrgCity
	 * and DstCity.
	 */
	private String originCity;		//出发三字码
	private String destinationCity;		//到达三字码
	private ArrayList<Cabin> cabins;		//舱位

	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	public String getDepartureTime() {
		return departureTime;
	}
	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}
	public String getArriveTime() {
		return arriveTime;
	}
	public void setArriveTime(String arriveTime) {
		this.arriveTime = arriveTime;
	}
	public String getAircraftStyle() {
		return aircraftStyle;
	}
	public void setAircraftStyle(String aircraftStyle) {
		this.aircraftStyle = aircraftStyle;
	}
	public String getStops() {
		return stops;
	}
	public void setStops(String stops) {
		this.stops = stops;
	}
	public String getOriginCity() {
		return originCity;
	}
	public void setOriginCity(String originCity) {
		this.originCity = originCity;
	}
	public String getDestinationCity() {
		return destinationCity;
	}
	public void setDestinationCity(String destinationCity) {
		this.destinationCity = destinationCity;
	}
	public ArrayList<Cabin> getCabins() {
		return cabins;
	}
	public void setCabins(ArrayList<Cabin> cabins) {
		this.cabins = cabins;
	}
}
