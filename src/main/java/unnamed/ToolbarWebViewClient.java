/*
 * Web client for PaymentLayout. It loads every link that does not start with tel inside the
 * WebView and shows the loading spinner when a page starts. When a page finishes, it sends the
 * body HTML to the JavaScript handler, sets the back and forward images from the history and
 * dismisses the spinner.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrelia.payment2.Payment;

class ToolbarWebViewClient extends WebViewClient {

	final PaymentLayout page;

	ToolbarWebViewClient(PaymentLayout page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Passes document.body.innerHTML to window.handler.show, the PluginHandler bound in
		// PaymentLayout.configureWebView.
		view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");

		// Without back history the back button gets index 1, otherwise index 2; forward gets index
		// 3 without forward history and 4 with it.
		if (!PaymentLayout.webView.canGoBack()) {
			page.logger.log("finish can not go back");
			page.toolbar.backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(1));
		} else {
			page.logger.log("finish can go back");
			page.toolbar.backButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(2));
		}

		if (!PaymentLayout.webView.canGoForward()) {
			page.logger.log("finish can not forward");
			page.toolbar.forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(3));

		} else {
			page.logger.log("finish can forward");
			page.toolbar.forwardButton.setBackgroundDrawable((Drawable) Payment.bitmaplist
					.get(4));
		}

		page.postInvalidate();
		page.logger.log("load finish");
		// Dismisses the most recent dialog that showLoading stored.
		PaymentLayout.loadingDialog.dismiss();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		page.showLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag = false;

		// tel links are left to the system
		if (!url.startsWith("tel")) {
			view.loadUrl(url);
			PaymentLayout.pageCount++;
			flag = true;
		}
		
		return flag;
	}

}
