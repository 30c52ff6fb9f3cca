/*
 * Carries an app update notice as seven String fields with getters and setters, each null until
 * set. It is Serializable so it can be passed whole.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

	/**
	 * Changing this serialVersionUID would make instances serialized under the current value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -5903748925256048964L;

	/**
	 * IfUpdate and Confirm are text, not booleans, so callers must compare strings; no accepted
	 * values are defined here.
	 */
	private String IfUpdate;
	private String Platform;
	private String UpdateURL;
	private String VersionNo;
	private String Confirm;
	private String VersionDate;
	private String Announce;
	
	public String getIfUpdate() {
		return IfUpdate;
	}
	public void setIfUpdate(String ifUpdate) {
		IfUpdate = ifUpdate;
	}
	public String getPlatform() {
		return Platform;
	}
	public void setPlatform(String platform) {
		Platform = platform;
	}
	public String getUpdateURL() {
		return UpdateURL;
	}
	public void setUpdateURL(String updateURL) {
		UpdateURL = updateURL;
	}
	public String getVersionNo() {
		return VersionNo;
	}
	public void setVersionNo(String versionNo) {
		VersionNo = versionNo;
	}
	public String getConfirm() {
		return Confirm;
	}
	public void setConfirm(String confirm) {
		Confirm = confirm;
	}
	public String getVersionDate() {
		return VersionDate;
	}
	public void setVersionDate(String versionDate) {
		VersionDate = versionDate;
	}
	public String getAnnounce() {
		return Announce;
	}
	public void setAnnounce(String announce) {
		Announce = announce;
	}
	
	
	
	
	
	
	
}
