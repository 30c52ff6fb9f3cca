/*
 * Builds the payment screen as a vertical stack: a WebView that loads the URL from the
 * PluginSetting in the launching Intent, with a PaymentToolbar beneath it. The constructor's steps
 * depend on their order: initFromIntent fills the static screen size, intent and setting;
 * setupWebView sizes the views from them; setupClients attaches ToolbarWebViewClient and
 * ProgressWebChromeClient; configureWebView then loads the page. The WebView, context, setting,
 * intent and loading dialog are static, so the clients, listeners and showPaySuccess reach the
 * layout built most recently.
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

/**
 * 支付页面，包含支付的ＣＮＰ网页视图跟底部的导航工具条
 */
public class PaymentLayout extends LinearLayout {

	public static WebView webView;

	public static PluginSetting setting;

	public static Context context;

	/**
	 * Counts navigations that ToolbarWebViewClient loads itself; being static, it is not reset
	 * when a new layout is built.
	 */
	static int pageCount = 0;

	private static int screenWidth;

	private static int screenHeight;

	private long startTime;

	/**
	 * Replaced on each page start by showLoading and dismissed by
	 * ToolbarWebViewClient.onPageFinished.
	 */
	static ProgressDialog loadingDialog;

	/**
	 * The launching activity's Intent, which PaymentDoneFromPageListener hands back unchanged as
	 * the success result.
	 */
	static Intent intent;

	PaymentToolbar toolbar;

	DebugLogger logger;

	/**
	 * Copied into each new DebugLogger, so logging stays off unless this is true before
	 * construction.
	 */
	private static boolean debugEnabled = false;

	public PaymentLayout(Context context) {
		super(context);
		this.logger = new DebugLogger(debugEnabled);
		PaymentLayout.context = context;
		this.initFromIntent();// 读取配置文件
		logger.log(Thread.currentThread().getName());
		this.setupWebView();
		this.setupClients();
		this.configureWebView();// 设置web视图
	}

	/**
	 * Rounds to the nearest pixel: 393 dp at density 1.5 gives 589.5 + 0.5 = 590.
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Reads the static context, so a layout must be built first; the dialog is not cancelable, so
	 * only its button, which finishes with success, closes it.
	 */
	public static void showPaySuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage("支付成功");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new PaymentDoneFromPageListener());
		builder.create().show();
	}

	/**
	 * The context must be an Activity, because both the display metrics and the launching Intent
	 * come from it. The "selrelia" extra must hold a PluginSetting, because configureWebView calls
	 * methods on it directly.
	 */
	private void initFromIntent() {
		// 读取配置信息
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 从上一个界面读取参数
		intent = ((Activity) context).getIntent();
		setting = (PluginSetting) intent.getSerializableExtra("selrelia");
	}

	/**
	 * Enables back and forward to match the WebView history; ProgressWebChromeClient calls this
	 * when progress reaches 100.
	 */
	final void updateNavButtons() {
		this.toolbar.backButton.setEnabled(webView.canGoBack());
		this.toolbar.forwardButton.setEnabled(webView.canGoForward());
	}

	private void setupWebView() {
		this.setOrientation(LinearLayout.VERTICAL);
		webView = new WebView(context);
		// Weight 1 lets the WebView grow or shrink from 393 dp to fill whatever the 60 dp toolbar
		// leaves.
		LayoutParams webParams = new LayoutParams(screenWidth,
				dpToPx(context, 393), 1.0F);
		webView.setLayoutParams(webParams);
		this.addView(webView);
		// A sixth of the screen height is passed as barHeight, which is used only for drawing in
		// the toolbar; its layout height is the 60 dp set below.
		toolbar = new PaymentToolbar(context, screenWidth, screenHeight / 6,
				webView);
		LayoutParams toolbarParams = new LayoutParams(screenWidth,
				dpToPx(context, 60));

		toolbar.setLayoutParams(toolbarParams);
		// Creates backButton and forwardButton, so it must run before setupClients attaches
		// clients that touch them.
		toolbar.setupButtons();
		this.addView(toolbar);
		this.postInvalidate();
	}

	private void configureWebView() {
		webView.overlayVerticalScrollbar();
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setJavaScriptEnabled(true);
		// Exposed to page JavaScript as window.handler; ToolbarWebViewClient calls its show method
		// with the body HTML after every load.
		PluginHandler ph = new PluginHandler();// 用于处理ＪＳ传过来的值
		webView.addJavascriptInterface(ph, "handler");

		// Without a URL the WebView stays blank and only a short toast asks for one to be set.
		if (setting.getUrl() != null) {// 获取url连接，用于访问支付页面
			webView.loadUrl(setting.getUrl());// 载入url
		} else {
			Toast.makeText(context, "请设置url", Toast.LENGTH_SHORT).show();
		}

		logger.log("product env");
		// Published statically so that PaymentToolbar.confirmCall can display the service number.
		PaymentToolbar.serviceTel = setting.getServiceTel();
	}

	private void setupClients() {
		// 设置客户端
		webView.setWebViewClient(new ToolbarWebViewClient(this));// 设置客户端
		webView.setWebChromeClient(new ProgressWebChromeClient(this));

	}

	/**
	 * Creates a new cancelable spinner on each call and stores it in the static field that
	 * onPageFinished dismisses.
	 */
	final void showLoading() {
		startTime = System.currentTimeMillis();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

}
