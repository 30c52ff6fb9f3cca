/*
 * Carries one flight's status record as seventeen String fields with getters and setters, and is
 * Serializable so it can be passed whole. Dates and times are not parsed: each time is a separate
 * field, null until set, so comparing or ordering them needs parsing by the caller.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;

public class Flightnews implements Serializable {

	/**
	 * FlightNews
	 */
	private static final long serialVersionUID = -1762785024969982671L;

	/**
	 * No format is enforced on this date string; whatever the setter receives is returned
	 * unchanged.
	 */
	private String flightdate;//航班日期

	private String fltid;//航班号

	private String depstn;//起飞机场

	private String arrstn;	//到达机场

	/**
	 * The time fields from std to ata are independent strings, and setting one never updates
	 * another.
	 */
	private String std;//计划起飞时间

	private String sta;//计划到达时间

	/**
	 * Status strings are stored as given; no set of allowed values is checked here.
	 */
	private String depstatus;//起飞状态Main

	private String arrstatus;//到达信息Main

	private String etd;//预计起飞时间

	private String eta;//预计到达时间

	private String atd;//实际起飞时间

	private String toff;//业务离

	private String tdwn;// 实际到达时间

	private String ata;//业务到

	private String actyp;// 机型
	
	/**
	 * acown is a plain String like the others, null until set.
	 */
	private String acown;
	
	private String ac;//飞机
	
	public String getFlightdate() {
		return flightdate;
	}

	public void setFlightdate(String flightdate) {
		this.flightdate = flightdate;
	}

	public String getFltid() {
		return fltid;
	}

	public void setFltid(String fltid) {
		this.fltid = fltid;
	}

	public String getDepstn() {
		return depstn;
	}

	public void setDepstn(String depstn) {
		this.depstn = depstn;
	}

	public String getArrstn() {
		return arrstn;
	}

	public void setArrstn(String arrstn) {
		this.arrstn = arrstn;
	}

	public String getStd() {
		return std;
	}

	public void setStd(String std) {
		this.std = std;
	}

	public String getSta() {
		return sta;
	}

	public void setSta(String sta) {
		this.sta = sta;
	}

	public String getDepstatus() {
		return depstatus;
	}

	public void setDepstatus(String depstatus) {
		this.depstatus = depstatus;
	}

	public String getArrstatus() {
		return arrstatus;
	}

	public void setArrstatus(String arrstatus) {
		this.arrstatus = arrstatus;
	}

	public String getEtd() {
		return etd;
	}

	public void setEtd(String etd) {
		this.etd = etd;
	}

	public String getEta() {
		return eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getAtd() {
		return atd;
	}

	public void setAtd(String atd) {
		this.atd = atd;
	}

	public String getToff() {
		return toff;
	}

	public void setToff(String toff) {
		this.toff = toff;
	}

	public String getTdwn() {
		return tdwn;
	}

	public void setTdwn(String tdwn) {
		this.tdwn = tdwn;
	}

	public String getAta() {
		return ata;
	}

	public void setAta(String ata) {
		this.ata = ata;
	}

	public String getActyp() {
		return actyp;
	}

	public void setActyp(String actyp) {
		this.actyp = actyp;
	}

	public String getAcown() {
		return acown;
	}

	public void setAcown(String acown) {
		this.acown = acown;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	
}
