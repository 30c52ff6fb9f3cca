/*
 * Describes one cabin offer: a code and its description, inventory and status text, the AdultFare
 * priced for it, and a list of ProductOffer entries. It is Serializable, and its non-transient
 * fields, including the AdultFare and the list, are serialized with it.
 */
package com.drabera.tianjinair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Cabin implements Serializable {

	/**
	 * cabin
	 */
	private static final long serialVersionUID = 431575994471752383L;

	private AdultFare adultFare;

	private String cabinCode;

	private String  cabinCodeDesc;

	private String inventory;

	private String  status;
	
	/**
	 * The getter hands back this stored list itself, so changes made through it alter this Cabin;
	 * it is null until set.
	 */
	private ArrayList<ProductOffer> productOffers;

	public AdultFare getAdultFare() {
		return adultFare;
	}

	public void setAdultFare(AdultFare adultFare) {
		this.adultFare = adultFare;
	}

	public String getCabinCode() {
		return cabinCode;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public String getCabinCodeDesc() {
		return cabinCodeDesc;
	}

	public void setCabinCodeDesc(String cabinCodeDesc) {
		this.cabinCodeDesc = cabinCodeDesc;
	}

	public String getInventory() {
		return inventory;
	}

	public void setInventory(String inventory) {
		this.inventory = inventory;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ArrayList<ProductOffer> getProductOffers() {
		return productOffers;
	}

	public void setProductOffers(ArrayList<ProductOffer> productOffers) {
		this.productOffers = productOffers;
	}
	
}
