/*
 * Holds one promotion entry as seven String fields. The fields are package-private, so code in the
 * same package can read or write them directly without the getters, and each is null until set. It
 * is not Serializable.
 */
package com.drabera.tianjinair.bean;

public class PromotionInfo {
	String prom_id;
	String prom_title;
	String prom_type;
	String prom_release;
	String prom_content;
	/**
	 * prom_time and prom_intime are separate strings; neither is parsed or derived from the other.
	 */
	String prom_time;
	String prom_intime;
	
	public String getProm_id() {
		return prom_id;
	}
	public void setProm_id(String prom_id) {
		this.prom_id = prom_id;
	}
	public String getProm_title() {
		return prom_title;
	}
	public void setProm_title(String prom_title) {
		this.prom_title = prom_title;
	}
	public String getProm_type() {
		return prom_type;
	}
	public void setProm_type(String prom_type) {
		this.prom_type = prom_type;
	}
	public String getProm_release() {
		return prom_release;
	}
	public void setProm_release(String prom_release) {
		this.prom_release = prom_release;
	}
	public String getProm_content() {
		return prom_content;
	}
	public void setProm_content(String prom_content) {
		this.prom_content = prom_content;
	}
	public String getProm_time() {
		return prom_time;
	}
	public void setProm_time(String prom_time) {
		this.prom_time = prom_time;
	}
	public String getProm_intime() {
		return prom_intime;
	}
	public void setProm_intime(String prom_intime) {
		this.prom_intime = prom_intime;
	}

	
	
	
}
