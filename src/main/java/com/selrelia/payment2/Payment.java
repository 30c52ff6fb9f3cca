/*
 * Hosts a payment screen. onCreate loads images from the data.bin asset into the static bitmaplist
 * and keeps itself in payment_activity for getActivity. If NetworkUtil reports a network, it takes
 * a PluginSetting from the intent and shows PaymentView when the URL contains CmdId=PHPay, or
 * PaymentLayout otherwise; without a network it shows an error dialog instead. Back opens an exit
 * confirmation dialog. bitmaplist, urlGet and payment_activity are static, so each new instance
 * replaces what the last one left.
 */
package com.selrelia.payment2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.ByteUtil;
import unnamed.NetworkErrorListener;
import unnamed.NetworkUtil;
import unnamed.PaymentDismissListener;
import unnamed.PaymentExitListener;
import unnamed.PaymentLayout;
import unnamed.PaymentView;
import unnamed.WirelessSettingsListener;

public class Payment extends Activity {
	public static Activity payment_activity;
	public static ArrayList bitmaplist = new ArrayList();
	public static String urlGet = null;
	public static final boolean DEBUG_STATE = false;
	private PaymentLayout webPayView;
	private PaymentView phPayView;
	private PluginSetting setting = null;
	public static final int S_PAY_SUCCESS = 10;
	public static final int S_PAY_FAIL = 11;
	public static final int S_CHECK_REQUESTCODE = 100;

	/**
	 * True only when a connectivity service exists and its active network is available and
	 * connected. Any exception gives false.
	 */
	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivitymanager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivitymanager != null) {
				NetworkInfo networkinfo = connectivitymanager
						.getActiveNetworkInfo();
				if (networkinfo != null && networkinfo.isAvailable()
						&& networkinfo.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	public static Activity getActivity() {
		return payment_activity;
	}

	void showNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E");
		builder.setTitle("\u63D0\u793A");
		// The positive button goes to WirelessSettingsListener and the negative one to
		// NetworkErrorListener, each given this activity.
		builder.setPositiveButton("\u786E\u5B9A",
				new WirelessSettingsListener(this));
		builder.setNegativeButton("\u53D6\u6D88", new NetworkErrorListener(this));
		builder.create().show();
	}

	void showExitConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setMessage("\u6CA1\u6709\u5B8C\u6210\u652F\u4ED8\uFF0C\u662F\u5426\u8981\u9000\u51FA\uFF1F");
		builder.setTitle("\u63D0\u793A");
		builder
				.setPositiveButton("\u786E\u5B9A",
						new PaymentExitListener(this));
		builder.setNegativeButton("\u53D6\u6D88", new PaymentDismissListener(this));
		builder.create().show();
	}

	public void loadPic() {
		try {
			// The asset holds a four-byte count, then for each image a four-byte length and that
			// many bytes, with each number read by ByteUtil.readIntLittleEndian.
			InputStream inputStream = getResources().getAssets().open(
					"data.bin");
			DataInputStream instream = new DataInputStream(inputStream);
			// Clearing comes after the open, so if the asset cannot be opened the previous images
			// stay in the list.
			bitmaplist.clear();
			byte bytes[] = new byte[4];
			instream.readFully(bytes);
			Log.i("test",new String(bytes));
			int i = ByteUtil.readIntLittleEndian(bytes);
			Log.i("test","----i="+i);
			for (int j = 0; j < i; j++) {
				bytes = new byte[4];
				instream.readFully(bytes);
				int len = ByteUtil.readIntLittleEndian(bytes);
				Log.i("test","----len="+len);
				byte bitmap[] = new byte[len];
				instream.readFully(bitmap, 0, len);
				Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmap, 0, len);
				BitmapDrawable bitmapdrawable = new BitmapDrawable(bitmap1);
				bitmaplist.add(bitmapdrawable);
			}

			instream.close();
			inputStream.close();
		} catch (Exception exception) {
		}
	}

	public void onCreate(Bundle bundle) {
		// requestWindowFeature has to run before any content view is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		loadPic();
		payment_activity = this;
		if (NetworkUtil.isNetworkReady(this)) {
			setting = (PluginSetting) getIntent().getSerializableExtra("selrelia");
			urlGet = setting.getUrl();
			// With a null URL no content view is set.
			if (urlGet != null)
				if (urlGet.contains("CmdId=PHPay")) {
					phPayView = new PaymentView(this);
					setContentView(phPayView);
				} else {
					webPayView = new PaymentLayout(this);
					setContentView(webPayView);
				}
		} else {
			showNetworkErrorDialog();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		boolean flag = false;
		// Back is consumed, so the activity stays until a choice is made in the dialog. Other keys
		// return false and are left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitConfirmDialog();
			flag = true;
		}
		return flag;
	}

}
