/*
 * Splash screen that checks for a newer app version before opening the home page. Without network
 * access it only shows an alert and stays. Otherwise a worker thread posts the version request and
 * sends mhandler code 1 with the parsed UpdateInfo, or -1 on an empty reply, a null parse or an
 * exception. The handler opens the home page and finishes, unless an update flow or a download
 * error keeps the user here.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.UpdateInfo;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.NetConnector;

/**
 * 闪屏界面
 */
public class WelcomeActivity extends BaseActivity implements Runnable{
    private ProgressDialog dialog;
    private UpdateManager mUpdateManager;
    private Handler mhandler;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		if(!Common.hasInternet(this)){
			Common.Alert(this, "错误提示", "您的网络异常，请检查您的网络设置！");
		}else{
			dialog = ProgressDialog.show(this, "温馨提示","正在检测是否有升级版本，请您耐心等候");
			// Code -1 and ifUpdate values 0, 1 or any unlisted value fall through to the home
			// page. Values 2 and 3 hand control to UpdateManager and return, so the splash stays.
			mhandler = new Handler(){
				public void handleMessage(Message msg){
					if(msg.what==-1){
						dialog.dismiss();
					}else if(msg.what==1){
						dialog.dismiss();
						UpdateInfo info=(UpdateInfo)msg.obj;
						String isUpdate=info.getIfUpdate();
						if("1".equals(isUpdate)||"0".equals(isUpdate)){ //无需升级
							//中止升级提示
						}else if("2".equals(isUpdate)){//非强制升级
							mUpdateManager = new UpdateManager(WelcomeActivity.this,info.getUpdateURL(),mhandler,info.getConfirm());
							mUpdateManager.checkUpdateInfo();
							return;
						}else if("3".equals(isUpdate)){//强制升级
							mUpdateManager = new UpdateManager(WelcomeActivity.this,info.getUpdateURL(),mhandler,info.getConfirm());
							mUpdateManager.updateInfo();
							return;
						}
					}else if(msg.what==4){//下载出错
						dialog.dismiss();
						mUpdateManager.downloadDialog.dismiss();//取消下载进度
						Common.Alert(WelcomeActivity.this, "错误提示", "下载新版本出错，请退出系统稍后再试...");
						return;
					}
					//进入主页面
					Intent intent = new Intent();
					intent.setClass(WelcomeActivity.this, HomePageActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
					// finish() removes the splash, so Back from the home page does not return
					// here.
					finish();
				}
			};
			new Thread(this).start();
		}
		
	}
	@Override
	public void run() {
		String postXml= NetConnector.getVersionXml(ConstantDefine.SYS_VERSION,ConstantDefine.SYS_PHONETYPE,"GetVersion");
		Message msg =Message.obtain();
		try {
			String result=NetConnector.post2UpdateInfo(postXml,"GetVersion",
					"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			if(Common.isEmpty(result)){
				msg.what=-1;
			}else{
				UpdateInfo info=Common.getUpdateInfo(result);
				if(info!=null){
					msg.what=1;
					msg.obj=info;
				}else{
					msg.what=-1;
				}
			}
		} catch (Exception e) {
			msg.what=-1;	
		}
		mhandler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
}
