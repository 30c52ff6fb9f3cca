package com.drabera.tianjinair.baidumap;

import android.app.ActivityThread;
import android.widget.Toast;

import com.baidu.mapapi.MKEvent;
import com.baidu.mapapi.MKGeneralListener;

/**
 * Holds the listener that the map screens hand to BMapManager.init.
 */
public class BMapApiDemoApp {

	/** Tells the user, in a toast, of a network error and of a refused map key. */
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Every network error gives the same message; iError is not looked at.
		 */
		public void onGetNetworkState(int iError) {
			show("网络出错，请检查网络连接");
		}

		public void onGetPermissionState(int iError) {
			// Other permission codes pass without a message.
			if (iError == MKEvent.ERROR_PERMISSION_DENIED) {
				show("地图授权未通过，地图服务不可用");
			}
		}

		private void show(String text) {
			// The process's Application is used as the context, because the listener holds no
			// context of its own.
			Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_LONG).show();
		}
	}
}
