/*
 * Downloads a new APK and opens the system installer on it. A caller either calls checkUpdateInfo,
 * which asks first and sends 0 to the caller's handler on refusal, or calls updateInfo directly. A
 * worker thread writes the download to the app's files directory and reports progress and
 * completion to downHandler. downHandler updates the dialog and, when the download is done,
 * launches the install. On any error the caller's handler receives 4.
 */
package com.drabera.tianjinair.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drabera.tianjinair.util.NetConnector;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：询问后（或强制时直接）下载新版本，交给系统安装
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private Context mContext;
	private String apkUrl;
	/** 闪屏界面的handler：4 下载出错，0 不升级，进入主页面 */
	private Handler mHandler;
	private String confirm;
	public ProgressDialog downloadDialog;

	/**
	 * Created as the UpdateManager is constructed, so it posts to that thread's looper. Construct
	 * this object on the main thread, because the handler touches the dialog.
	 */
	private Handler downHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DOWN_UPDATE) {
				downloadDialog.setProgress(msg.arg1);
			} else if (msg.what == DOWN_OVER) {
				downloadDialog.dismiss();
				installApk();
			}
		}
	};

	public UpdateManager(Context context, String url, Handler handler, String confirm) {
		this.mContext = context;
		this.apkUrl = url;
		this.mHandler = handler;
		this.confirm = confirm;
	}

	/**
	 * 非强制升级：询问是否下载
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(confirm)
				.setCancelable(false)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateInfo();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mHandler.sendEmptyMessage(0);
					}
				}).create().show();
	}

	/**
	 * 显示下载进度并下载新版本
	 */
	public void updateInfo() {
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("软件版本更新");
		downloadDialog.setMessage("正在下载新版本...");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		new Thread() {
			public void run() {
				download();
			}
		}.start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(
					NetConnector.toServer(apkUrl)).openConnection();
			// This is -1 when the server gives no length. Progress is then not reported, and the
			// bar stays at zero.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(UpdateProvider.apkFile(mContext));
			byte[] buf = new byte[4096];
			long count = 0;
			int n;
			while ((n = is.read(buf)) > 0) {
				fos.write(buf, 0, n);
				count += n;
				if (length > 0) {
					// Percent done, computed as a long so that count * 100 cannot overflow an int:
					// 1,500,000 of 3,000,000 bytes gives 50.
					downHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100 / length), 0).sendToTarget();
				}
			}
			fos.close();
			is.close();
			downHandler.sendEmptyMessage(DOWN_OVER);
		} catch (Exception e) {
			// Any failure, including opening the URL or the output file, is reported to the caller
			// as 4.
			mHandler.sendEmptyMessage(4);
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(UpdateProvider.APK, "application/vnd.android.package-archive");
		// NEW_TASK is needed because mContext may not be an Activity. The read grant lets the
		// installer open UpdateProvider's content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(intent);
	}
}
