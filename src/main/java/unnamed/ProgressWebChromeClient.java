/*
 * Chrome client for PaymentLayout that updates whether the toolbar's back and forward buttons are
 * enabled once a page reports full progress.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {

	final PaymentLayout page;

	ProgressWebChromeClient(PaymentLayout page) {
		this.page = page;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		// Only 100 counts as done; progress values below it leave the buttons unchanged.
		if (progress == 100) {
			page.updateNavButtons();
		}

		super.onProgressChanged(view, progress);

	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
