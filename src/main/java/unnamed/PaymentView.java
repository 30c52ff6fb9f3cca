/*
 * Builds a payment screen that holds only a WebView loading the URL from the PluginSetting in the
 * launching Intent, with no toolbar. The constructor's order matters: readSettings fills the
 * static screen size, intent and setting, and cancelUrl; setupWebView sizes and adds the WebView;
 * setupClients attaches PaymentWebViewClient and PaymentWebChromeClient; configureWebView loads
 * the page. PaymentWebViewClient checks each navigation against cancelUrl and calls confirmQuit
 * when the cancel address is reached.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selrelia.payment2.PluginHandler;
import com.selrelia.payment2.PluginSetting;

public class PaymentView extends LinearLayout {

    public static WebView webView;

    public static PluginSetting setting;

    public static Context context;

    /**
     * PaymentWebViewClient adds one for each navigation it does not intercept; being static, it
     * keeps counting across instances.
     */
    static int pageCount = 0;

    private static int screenWidth;

    private static int screenHeight;

    private long startTime;

    /**
     * Shared with PaymentWebViewClient, which dismisses it when a page finishes.
     */
    static ProgressDialog loadingDialog;

    static Intent intent;

    /**
     * Filled by readSettings from the CancelURL parameter of the settings URL, and left empty when
     * that parameter is absent.
     */
    String cancelUrl = "";

    private boolean pageLoaded = false;

    /**
     * Starting WebView height in dp, converted with dpToPx in setupWebView.
     */
    int webHeight = 393;

    int spacerHeight = 27;

    int toolbarHeight = 60;

    public PaymentView(Context context) {
        super(context);
        PaymentView.context = context;
        readSettings();// 读取配置文件
        setupWebView();
        setupClients();
        configureWebView();// 设置web视图
    }

    /**
     * Same rounding as PaymentLayout.dpToPx: 393 dp at density 2.0 gives 786.5, truncated to 786.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Not cancelable, so only its button closes it, returning the launching Intent with
     * S_PAY_SUCCESS; a PaymentView must have set the static context first.
     */
    public static void showPaySuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("支付成功");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new PaymentDoneListener());
        builder.create().show();
    }

    private void readSettings() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        intent = ((Activity) context).getIntent();
        setting = (PluginSetting) intent.getSerializableExtra("selrelia");

        String[] urls = setting.getUrl().split("&");

        for (int i = 0; i < urls.length; i++) {
            if (urls[i].contains("CancelURL")) {
                cancelUrl = urls[i].split("=")[1];
            }
        }
    }

    private void setupWebView() {
        this.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(context);

        // Weight 1 lets the WebView grow or shrink from webHeight to fill the layout's height.
        LayoutParams webParams = new LayoutParams(screenWidth, dpToPx(context,
                webHeight), 1.0F);

        webView.setLayoutParams(webParams);
        this.addView(webView);
        postInvalidate();
    }

    private void configureWebView() {
        webView.overlayVerticalScrollbar();
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setSupportZoom(false);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);

        // Exposed to page JavaScript as window.handler; PaymentWebViewClient calls its show method
        // with the body HTML after each load.
        PluginHandler ph = new PluginHandler();
        webView.addJavascriptInterface(ph, "handler");

        if (setting.getUrl() != null) {
            webView.loadUrl(setting.getUrl());// 载入url
        } else {
            Toast.makeText(context, "请设置url", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupClients() {
        webView.setWebViewClient(new PaymentWebViewClient(this));// 设置客户端
        webView.setWebChromeClient(new PaymentWebChromeClient(this));
    }

    /**
     * PaymentWebViewClient.onPageStarted calls this; it creates a new cancelable spinner each time
     * and stores it in the static field that onPageFinished dismisses.
     */
    final void showLoading() {
        startTime = System.currentTimeMillis();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Shown when PaymentWebViewClient meets the cancel address; confirming ends the activity with
     * S_PAY_FAIL, and cancelling keeps the page.
     */
    void confirmQuit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("没有完成支付，是否要退出？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new PaymentPageConfirmListener(this));
        builder.setNegativeButton("取消", new PaymentPageCancelListener(this));
        builder.create().show();
    }

}
