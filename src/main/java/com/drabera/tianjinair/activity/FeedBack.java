/*
 * Collects a feedback message plus a phone number and/or an email, checks them, and submits them
 * on a worker thread. onClick validates the input into the fields mAdvice, mTel and mEmail, shows
 * the progress dialog and starts run(). run() builds the request XML from those fields, the OS
 * release and a device UUID. It posts the XML and reads the reply's result tag with
 * getFeedBackFlag. A result code goes back through mhandler to the main thread, which dismisses
 * the dialog and shows an alert.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.DeviceUuidFactory;
import com.drabera.tianjinair.util.NetConnector;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 类说明:意见反馈
 */
public class FeedBack extends BaseActivity implements Runnable,View.OnClickListener {

	/* 手机string */
	private String mTel, mAdvice,feedBackFlag;

	/* 邮箱 */
	private String mEmail = "";

	/* 是否有多个邮箱、手机号码空 */
	private int noEditNo = 0;

	/* 意见反馈Button */
	private Button btnFeedBack_OK;

	/* 留言EditText，手机EditText，邮箱Editext **/
	private EditText editFeedBack, editTEL, editEMAIL;

	/* 进度对话框 */
	private ProgressDialog myProgressDialog;

	/* Handler对象 */
	private Handler mhandler;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);
		ActivityStackControlUtil.add(this);//加入到管理Activity的堆栈里
		Close.add(this);

		/* 初始化Button和edittext */
		btnFeedBack_OK = (Button) findViewById(R.id.btnFeedBack_OK);
		editFeedBack = (EditText) findViewById(R.id.editFeedBack);
		editTEL = (EditText) findViewById(R.id.editTEL);
		editEMAIL = (EditText) findViewById(R.id.editEMAIL);

		// mAdvice and mTel have not been assigned yet at this point; only mEmail starts as an
		// empty string.
		editFeedBack.setText(mAdvice);
		editTEL.setText(mTel);
		editEMAIL.setText(mEmail);

		editTEL.setSingleLine(true);
		editEMAIL.setSingleLine(true);
		btnFeedBack_OK.setOnClickListener(this);

		/* 为进度条赋值 */
		myProgressDialog = new ProgressDialog(this);
		// The dialog cannot be cancelled; it closes only when the handler receives the worker's
		// result.
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("正在提交您的反馈意见");
		myProgressDialog.setIndeterminate(true);
		/**
		 * 为系统主线程注册
		 */
		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				// -1 means no reply or an exception, -2 means a reply other than "Success!", and 1
				// means success. Only the success path clears the advice; the phone and email stay
				// filled in.
				int result = msg.what;
				myProgressDialog.dismiss();
				//网络连接失败
				if(result == -1){
					Common.Alert(FeedBack.this, "错误提示", "反馈失败，请查看网络设置...");
				} else if(result == -2){
					Common.Alert(FeedBack.this, "温馨提示", "抱歉,您的意见未能成功反馈!");
				} else if(result == 1){
					Common.Alert(FeedBack.this, "温馨提示", "反馈意见成功!");
					mAdvice = "";
					editFeedBack.setText("");
				}
			}
		};
	}

	/**
	 * 重写mOnClickListener，响应Button相关的点击事件
	 */
	public void onClick(View v) {
		if (v == btnFeedBack_OK){// 当点击Button时
			
			// The counter is reset on each press so that empty fields from earlier attempts do not
			// add up.
			noEditNo = 0;
			mAdvice = editFeedBack.getText().toString().trim();
			mTel = editTEL.getText().toString().trim();
			mEmail = editEMAIL.getText().toString().trim();

			if (Common.isEmpty(mAdvice)) {
				Common.Alert(FeedBack.this, "温馨提示", "请输入您的反馈意见！");
			} else {
				if (Common.isEmpty(mTel)) {
					mTel = "";
					noEditNo++;
				} else {
					// Only the length is checked: exactly 11 characters passes, so a 10-character
					// entry is rejected, and nothing here checks that the characters are digits.
					if (mTel.length() != 11) {
						Common.Alert(FeedBack.this, "温馨提示", "您的手机号码输入有误！");
						return;
					}
				}

				if (Common.isEmpty(mEmail)) {
					mEmail = "";
					noEditNo++;
				} else {

					if (!Common.isNameAdressFormat(mEmail)) {
						Common.Alert(FeedBack.this, "温馨提示", "您的邮箱格式不正确");
						return;
					}
				}

				// Each empty contact field adds one, so 2 means both phone and email are empty; at
				// least one is required.
				if (noEditNo == 2) {
					Common.Alert(FeedBack.this, "温馨提示", "请输入您的邮箱或者电话号码，以便我们及时给您反馈处理结果");
				} else {

					// The fields are assigned before the thread starts, so run() reads the
					// validated values.
					myProgressDialog.show();
					// 生成线程
					new Thread(this).start();
				}
			}
		}
	}

	
	public void run() {
			// 获取系统版本
		String RELEASE = android.os.Build.VERSION.RELEASE;
		// 获取唯一识别码
		DeviceUuidFactory uuidFactory = new DeviceUuidFactory(this);
		// The device UUID and the OS release above are sent with every submission.
		String uuid_str = uuidFactory.getDeviceUuid().toString();
		// 构建XML
		String strXml = NetConnector.getFeedBackXml("Feedback", mEmail,
				mAdvice, mTel, RELEASE, uuid_str, ConstantDefine.SYS_PHONETYPE,
				ConstantDefine.SYS_VERSION);
		Message msg = Message.obtain();
		try {
			// 转换成String
			String str =NetConnector.post2FltInfo(strXml, "Feedback", "http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			if(Common.isEmpty(str)){
				msg.what = -1;
			} else {
				feedBackFlag = getFeedBackFlag(str);
				// Success requires an exact match with "Success!"; any other text, including an
				// empty result, counts as a failure.
				if(feedBackFlag.equals("Success!")){
					msg.what = 1;
				}else{
					msg.what = -2;
				}
				
			}

		} catch (Exception e) {
			msg.what = -1;
		}

		mhandler.sendMessage(msg);
	}
	/**
	 * 解析返回来的XML数据
	 */
	private String getFeedBackFlag(String str) {
		feedBackFlag = "";
		try {
			String encode = "UTF-8";
			byte[] by = str.getBytes(encode);
			ByteArrayInputStream bais = new ByteArrayInputStream(by);
			KXmlParser parser = new KXmlParser();
			parser.setInput(bais, "UTF-8");
			// next() is called only when the event type has not changed since the previous pass.
			// After the result tag's text has been read, getEventType already reports that text
			// event, so the loop does not skip past it; each event is visited once.
			int type = -1, oldType = -1;
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == oldType)
					type = parser.next();
				oldType = type;
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("result".equals(name)) {// 解析反馈结果

						parser.next();
						// Takes the text of the event that follows the result start tag; if more
						// than one result tag appears, the last one wins.
						feedBackFlag = parser.getText();
					}

				}
				type = parser.getEventType();
			}
		} catch (IOException e) {

			e.printStackTrace();
		} catch (XmlPullParserException e) {

			e.printStackTrace();
		}
		// If parsing fails or no result tag appears, no flag is returned, whatever an earlier reply
		// held.
		return feedBackFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the stack it joined in onCreate.
		ActivityStackControlUtil.remove(this);
	}
	

}
