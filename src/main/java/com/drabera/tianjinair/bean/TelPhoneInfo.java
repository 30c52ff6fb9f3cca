/*
 * Holds one phone directory entry plus an optional list of TypeTableInfo, and is Serializable so
 * it can be passed whole. The String fields are initialized to empty strings rather than null, so
 * getters on an unset entry never return null; telTypeList alone starts null.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TelPhoneInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized entries readable after compatible field changes;
	 * changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 1L;
	String ID = "";
	String TypeID = "";//栏目id
	String TypeName = "";//栏目内容
	String PhoneName = "";//电话名称
	String PhoneLocal = "";        //电话位置
	String PhoneAll = "";              //电话号码
	String Stamp = "";
	String Times = "";
	private ArrayList<TypeTableInfo> telTypeList;
	public String getID() {
		return ID;
	}
	/**
	 * The fields keep capitalized names, so each setter assigns without this because its lowercase
	 * parameter does not shadow the field.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getTypeID() {
		return TypeID;
	}
	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public String getPhoneName() {
		return PhoneName;
	}
	public void setPhoneName(String phoneName) {
		PhoneName = phoneName;
	}
	public String getPhoneLocal() {
		return PhoneLocal;
	}
	public void setPhoneLocal(String phoneLocal) {
		PhoneLocal = phoneLocal;
	}
	public String getPhoneAll() {
		return PhoneAll;
	}
	public void setPhoneAll(String phoneAll) {
		PhoneAll = phoneAll;
	}
	public String getStamp() {
		return Stamp;
	}
	public void setStamp(String stamp) {
		Stamp = stamp;
	}
	public String getTimes() {
		return Times;
	}
	public void setTimes(String times) {
		Times = times;
	}
	public ArrayList<TypeTableInfo> getTelTypeList() {
		return telTypeList;
	}
	public void setTelTypeList(ArrayList<TypeTableInfo> telTypeList) {
		this.telTypeList = telTypeList;
	}

	
}
