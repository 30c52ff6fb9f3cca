package com.selrelia.payment2;

import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import unnamed.PaymentLayout;
import unnamed.PaymentView;

public class PluginHandler {
	// The page calls in on the web view's own thread: the page it shows and the dialogs belong to
	// the main thread, and only a page of the pay site that the sign named may report payment.
	@JavascriptInterface
	public void show(final String json) {
		Payment.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Each set of markers reports success only on its own view, checked against that
				// view's page and setting.
				if (json.contains("返回商户页面")&&json.contains("您本次支付金额为")) {
					if (fromPaySite(PaymentView.webView, PaymentView.setting))
						PaymentView.showPaySuccess();
				} else if (json.contains("您已经支付成功")) {
					if (fromPaySite(PaymentLayout.webView, PaymentLayout.setting))
						PaymentLayout.showPaySuccess();
				}
			}
		});
	}

	/**
	 * Compares the host ignoring case, plus the scheme and port. A URL without a port gives -1, so
	 * it does not match one with an explicit default port. Any null gives false.
	 */
	private static boolean fromPaySite(WebView webView, PluginSetting setting) {
		if (webView == null || webView.getUrl() == null || setting == null || setting.getUrl() == null) {
			return false;
		}
		Uri page = Uri.parse(webView.getUrl()), pay = Uri.parse(setting.getUrl());
		return page.getHost() != null && page.getHost().equalsIgnoreCase(pay.getHost())
				&& String.valueOf(page.getScheme()).equalsIgnoreCase(pay.getScheme()) && page.getPort() == pay.getPort();
	}
}
