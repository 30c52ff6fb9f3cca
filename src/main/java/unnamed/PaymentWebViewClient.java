/*
 * Web client for PaymentView. It shows the loading spinner when a page starts, hands the page body
 * to the JavaScript handler and dismisses the spinner when the page finishes, and intercepts
 * navigation to the cancel address.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {

    final PaymentView page;

    PaymentWebViewClient(PaymentView page) {
        this.page = page;
    }

    /**
     * Resends form data without asking, so a reposted form reloads with no prompt.
     */
    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        resend.sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs script in the loaded page that passes document.body.innerHTML to
        // window.handler.show, the PluginHandler bound in configureWebView.
        view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
        page.postInvalidate();
        PaymentView.loadingDialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        page.showLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean flag = false;
        System.out.println(url);

        // Intercepts a URL only when it contains cancelUrl but not the literal CancelURL, so the
        // payment URL that carries CancelURL as a parameter still loads. Returning true stops the
        // WebView from loading it; otherwise the count rises and the WebView loads the URL itself.
        if (!url.contains("CancelURL") && url.contains(page.cancelUrl)) {
            // 取消支付
            page.confirmQuit();
            flag = true;
        } else {
            PaymentView.pageCount++;
        }

        return flag;
    }

}
