package com.selrelia.payment2;

import android.webkit.JavascriptInterface;

import unnamed.PaymentLayout;
import unnamed.PaymentView;

public class PluginHandler {
	@JavascriptInterface
	public void show(String json) {
		if (json.contains("返回商户页面")&&json.contains("您本次支付金额为")) {
			PaymentView.showPaySuccess();
		} else if (json.contains("您已经支付成功")) {
			PaymentLayout.showPaySuccess();
		}
	}
}
