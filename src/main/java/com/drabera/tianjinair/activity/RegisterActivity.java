/*
 * Registers a new user: onClick copies every form field into string fields and checks them in a
 * fixed order, showing the first failure. If all pass, a progress dialog is shown and run posts
 * the values on a background thread, then sends one message whose what code the handler maps to an
 * alert or to success. Success stores a User on the application object and opens the home page
 * with "isregister" set.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;

/**
 * 注册功能
 *
 */
public class RegisterActivity extends BaseActivity implements Runnable,
		View.OnClickListener {
	private EditText username;
	private EditText password;
	private EditText repassword;
	private EditText realname;
	private EditText phone;
	private EditText email;
	private EditText mbquestion;
	private EditText mbpassword;
	private Button regeditbutton;
	private CheckBox checkbox_email;

	/**
	 * Snapshot written by onClick on the main thread before the worker starts and read by run, so
	 * the request never reads the EditTexts off the UI thread.
	 */
	private String name;
	private String paswd;
	private String repaswd;
	private String relname;
	private String strphone;
	private String stremail;
	private String strmbquestion;
	private String strmbpassword;

	/**
	 * Sent to the server as the text "true" or "false" from the email checkbox.
	 */
	private String isemail;

	private Handler mhandler;
	private ProgressDialog myProgressDialog;

	/**
	 * 启动自身的Activity
	 */
	public static void actionRegisterActivity(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		ActivityStackControlUtil.add(this);
		Close.add(this);

		phone = (EditText) findViewById(R.id.phone);
		
		email = (EditText) findViewById(R.id.email);

		mbquestion = (EditText) findViewById(R.id.mbquestion);

		mbpassword = (EditText) findViewById(R.id.mbpassword);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		repassword = (EditText) findViewById(R.id.repassword);
		realname = (EditText) findViewById(R.id.realname);

		checkbox_email = (CheckBox) findViewById(R.id.checkbox_email);
		regeditbutton = (Button) findViewById(R.id.btn_register);
		regeditbutton.setOnClickListener(this);

		// Runs on the main thread; -1 is a network failure or empty reply, -2 carries the server's
		// error text in obj, 1 is success.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				int result = msg.what;
				// Dismissing before the branches closes the dialog that onClick showed, whatever
				// the outcome.
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(RegisterActivity.this, "错误提示", "注册失败，请查看网络设置...");
				} else if (result == -2) {
					Common.Alert(RegisterActivity.this, "温馨提示",
							(String) msg.obj);
				} else if (result == 1) {

					Intent intent = new Intent(RegisterActivity.this,
							HomePageActivity.class);
					intent.putExtra("isregister", true);
					startActivity(intent);
					RegisterActivity.this.finish();
				}
			}
		};

		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setTitle("获取数据中...");
		// Not cancelable, so the screen waits until the handler dismisses it.
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("正在提交注册信息");
		myProgressDialog.setIndeterminate(true);
	}

	@Override
	public void onClick(View v) {
		if (v == regeditbutton) {
			name = username.getText().toString().trim();
			paswd = password.getText().toString().trim();
			repaswd = repassword.getText().toString().trim();
			relname = realname.getText().toString().trim();
			strphone = phone.getText().toString().trim();
			stremail = email.getText().toString().trim();
			strmbquestion = mbquestion.getText().toString().trim();
			strmbpassword = mbpassword.getText().toString().trim();
			if (checkbox_email.isChecked()) {
				isemail = "true";
			} else {
				isemail = "false";
			}
			// Checks run top to bottom and only the first failure is shown; the phone field is
			// never checked and may be empty. For example "_ab" fails the first underscore check,
			// "a-b" fails the pattern, and "a_b" passes.
			if (Common.isEmpty(name)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入用户账号");
			} else if (name.startsWith("_")) {
				Common.Alert(RegisterActivity.this, "温馨提示", "用户名不能以下划线开头");
			} else if (name.endsWith("_")) {
				Common.Alert(RegisterActivity.this, "温馨提示", "用户名不能以下划线结尾");
			} else if (!name.matches("^[0-9a-zA-Z_]{1,}$")) {
				Common.Alert(RegisterActivity.this, "温馨提示", "用户名只能由数字、字母和下划线构成");
			} else if (Common.isEmpty(paswd)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入用户密码");
			} else if (Common.isEmpty(repaswd)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "用户重复密码不能为空!");
			} else if (!paswd.equals(repaswd)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "输入的密码不一致!");
			} else if (Common.isEmpty(stremail)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入邮箱");
			} else if (!Common.isNameAdressFormat(stremail)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "邮箱格式不正确");
			} else if (Common.isEmpty(relname)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入真实姓名");
			} else if (Common.isEmpty(strmbquestion)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入密保问题");
			} else if (Common.isEmpty(strmbpassword)) {
				Common.Alert(RegisterActivity.this, "温馨提示", "请输入密保答案");
			} else {
				// The dialog is shown before the thread starts, so the handler always has an open
				// dialog to dismiss.
				myProgressDialog.show();
				Thread thread = new Thread(this);
				thread.start();
			}
		}
	}

	@Override
	public void run() {
		// The request is built only from the snapshot fields plus fixed literal codes.
		String postXml = NetConnector.getRegisterXml("SYSCODE", "GS", strphone, stremail,
				strmbquestion, strmbpassword, isemail, name, paswd, relname,
				"Register");

		Message msg = Message.obtain();
		try {
			String result = NetConnector
					.post2FltInfo(
							postXml,
							"Register",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				String errorcode = Common.getXmlValueByLabel(result,
						"errorCode");
				// Any errorCode other than "1", including a missing one, is a failure, and the
				// "error" tag's text is what the user sees.
				if (!"1".equals(errorcode)) {
					msg.what = -2;
					msg.obj = Common.getXmlValueByLabel(result, "error");
				} else {
					// The user is built from the submitted values, not the reply, and is stored
					// before the message is sent so the home page can read it.
					User user = new User();
					user.setChiName(relname);
					user.setLoginid(name);
					user.setMobileNo(strphone);
					user.setPassWord(paswd);
					user.setAcceptEmail(isemail);
					user.setEmail(stremail);
					((AppInfo) getApplication()).setUser(user);
					msg.what = 1;

				}
			}
		} catch (Exception e) {
			// Any exception during the post or parsing is reported the same way as an empty reply.
			msg.what = -1;
		}
		// Exactly one message is sent per run, so the dialog is dismissed once.
		mhandler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

}
