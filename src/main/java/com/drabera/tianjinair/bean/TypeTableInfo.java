package com.drabera.tianjinair.bean;

import java.io.Serializable;

/**
 * A group of the phone directory; phones name it by typeID.
 */
public class TypeTableInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * AppInfo.loadTelephone sets the typeID as "1", "2"... in file order. Each phone of the group
	 * carries the same value.
	 */
	private String typeID;		//栏目id
	private String typeName;		//栏目内容

	public String getTypeID() {
		return typeID;
	}
	public void setTypeID(String typeID) {
		this.typeID = typeID;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
