/*
 * Chrome client for PaymentView that passes progress and focus callbacks unchanged to
 * WebChromeClient and adds no behavior of its own.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class PaymentWebChromeClient extends WebChromeClient {

    final PaymentView page;

    PaymentWebChromeClient(PaymentView page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

}
