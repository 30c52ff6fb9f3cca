/*
 * Keeps what the screens share while the app runs: airports, flight search results, chosen
 * passengers, order details, weather, map position, the login user and the phone directory.
 * Screens store and read these through plain setters and getters, so a value exists only after
 * some screen has set it. The phone directory alone is loaded on demand. The first call to
 * getTelphoneList or getTelTypeList parses an asset file into both lists at once.
 */
package com.drabera.tianjinair.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.DetailOrderInfo;
import com.drabera.tianjinair.bean.FlightInfo;
import com.drabera.tianjinair.bean.Flightnews;
import com.drabera.tianjinair.bean.PromotionInfo;
import com.drabera.tianjinair.bean.TelPhoneInfo;
import com.drabera.tianjinair.bean.TypeTableInfo;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.bean.Weather;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The application: holds what the screens share while the app runs.
 */
public class AppInfo extends Application {
	public BMapManager mBMapMan = null;		//百度地图管理
	public String mStrKey = null;			//地图key：不写入

	private ArrayList<AirPortInfo> airportList;					//机场列表
	private ArrayList<FlightInfo> flights;						//航班查询结果
	private ArrayList<Flightnews> fltnewslist;					//航班动态
	private ArrayList<HashMap<String, String>> peoplelist;		//选中的乘机人
	private DetailOrderInfo orderInfo;							//订单详情
	private ArrayList<PromotionInfo> promotionInfolist;			//促销信息
	private ArrayList<Weather> weatherList;						//天气
	private String city;										//天气城市
	private String moveKey;									//地图是否已移到我的位置
	private String editUserInfo;								//"OK"：用户信息已修改
	private GeoPoint myLocationPt;								//我的位置
	private ArrayList<TelPhoneInfo> telphoneList;				//电话列表
	private ArrayList<TypeTableInfo> telTypeList;				//电话栏目
	private User user;											//登录用户

	public ArrayList<AirPortInfo> getAirportList() {
		return airportList;
	}
	public void setAirportList(ArrayList<AirPortInfo> airportList) {
		this.airportList = airportList;
	}
	public ArrayList<FlightInfo> getFlights() {
		return flights;
	}
	public void setFlights(ArrayList<FlightInfo> flights) {
		this.flights = flights;
	}
	public ArrayList<Flightnews> getFltnewslist() {
		return fltnewslist;
	}
	public void setFltnewslist(ArrayList<Flightnews> fltnewslist) {
		this.fltnewslist = fltnewslist;
	}
	public ArrayList<HashMap<String, String>> getPeoplelist() {
		return peoplelist;
	}
	public void setPeoplelist(ArrayList<HashMap<String, String>> peoplelist) {
		this.peoplelist = peoplelist;
	}
	public DetailOrderInfo getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(DetailOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
	public void setPromotionInfolist(ArrayList<PromotionInfo> promotionInfolist) {
		this.promotionInfolist = promotionInfolist;
	}
	public ArrayList<Weather> getWeatherList() {
		return weatherList;
	}
	public void setWeatherList(ArrayList<Weather> weatherList) {
		this.weatherList = weatherList;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getMoveKey() {
		return moveKey;
	}
	public void setMoveKey(String moveKey) {
		this.moveKey = moveKey;
	}
	public String getEditUserInfo() {
		return editUserInfo;
	}
	public void setEditUserInfo(String editUserInfo) {
		this.editUserInfo = editUserInfo;
	}
	public GeoPoint getMyLocationPt() {
		return myLocationPt;
	}
	public void setMyLocationPt(GeoPoint myLocationPt) {
		this.myLocationPt = myLocationPt;
	}
	/**
	 * Each getter tests only its own list, but loadTelephone fills both, so whichever is called
	 * first loads the directory. After a read failure the lists are non-null, though empty or
	 * partial, and are not loaded again.
	 */
	public ArrayList<TelPhoneInfo> getTelphoneList() {
		if (telphoneList == null) {
			loadTelephone();
		}
		return telphoneList;
	}
	public ArrayList<TypeTableInfo> getTelTypeList() {
		if (telTypeList == null) {
			loadTelephone();
		}
		return telTypeList;
	}
	/**
	 * 电话簿随应用发布：assets/telephone.txt，每行“栏目,名称,号码”，同一栏目的行相连
	 */
	private void loadTelephone() {
		// Both lists are created before reading, so a missing or unreadable asset leaves them
		// empty rather than null.
		telphoneList = new ArrayList<TelPhoneInfo>();
		telTypeList = new ArrayList<TypeTableInfo>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					getAssets().open("telephone.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are split at every comma. A line with fewer than three fields is skipped,
				// and fields after the third are ignored.
				String[] f = line.split(",");
				if (f.length < 3) {
					continue;
				}
				// A new group starts only when the first field differs from the last group's name,
				// so a group name that comes back later, after other groups, makes a second group.
				// Group IDs count from 1: with two groups already present, last is 1 and the new
				// group gets "3".
				int last = telTypeList.size() - 1;
				if (last < 0 || !f[0].equals(telTypeList.get(last).getTypeName())) {
					TypeTableInfo type = new TypeTableInfo();
					type.setTypeID(String.valueOf(last + 2));
					type.setTypeName(f[0]);
					telTypeList.add(type);
				}
				TelPhoneInfo info = new TelPhoneInfo();
				// Phone IDs count from 1 in file order. A phone's typeID is the size of the group
				// list, which is the ID of the group just added or matched. For example, lines
				// "A,x,1", "A,y,2", "B,z,3" give group 1 A and group 2 B, with phones 1 and 2 in
				// group 1 and phone 3 in group 2.
				info.setID(String.valueOf(telphoneList.size() + 1));
				info.setTypeID(String.valueOf(telTypeList.size()));
				info.setTypeName(f[0]);
				info.setPhoneName(f[1]);
				info.setPhoneAll(f[2]);
				telphoneList.add(info);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns what setUser stored, which is null until a login sets it. ContactActivity then sends
	 * an empty UserID.
	 */
	public User getLoginUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
