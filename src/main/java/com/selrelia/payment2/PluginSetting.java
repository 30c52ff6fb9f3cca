/*
 * Serializable holder for the payment page URL and a service phone string; Payment reads it from
 * the intent extra named selrelia.
 */
package com.selrelia.payment2;

import java.io.Serializable;

public class PluginSetting implements Serializable {
	private String url;
	private String serviceTel = "4000000000 ?";

	public PluginSetting(String url) {
		this.url = url;
	}

	public String getServiceTel() {
		return serviceTel;
	}

	public String getUrl() {
		return url;
	}

	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
