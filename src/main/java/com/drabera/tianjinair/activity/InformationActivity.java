/*
 * Lets the logged-in user edit their password, contact details, security question and answer, ID
 * number and email subscription, then submits them to a web service. onCreate fills the form from
 * the application's login user and sets onClick as the listener for both buttons. On submit,
 * checking copies the form into fields and validates them in a fixed order. If all checks pass, it
 * shows a progress dialog and starts a thread on this object. run builds the request from those
 * fields, posts it and sends a result code to the handler, which dismisses the dialog and then
 * either alerts or finishes.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.NetConnector;

/**
 * 信息修改界面
 */
public class InformationActivity extends BaseActivity implements View.OnClickListener, Runnable {

	private EditText edittext_information_oldpsw, edittext_information_newpsw, edittext_information_newpsw_again,
			edittext_information_realname, edittext_information_phone, edittext_information_email,
			edittext_information_mbquestion, edittext_information_mbpassword, edittext_information_idno;
	private Button button_information_sumbit, button_information_cancel;
	private CheckBox checkbox_information_checkbox_email;
	private TextView textview_information_username;

	/**
	 * The login user is read from the application in onCreate, and checking reads its password
	 * again as oldPsw.
	 */
	private User userInfo;
	/**
	 * These fields are written by checking on the UI thread and read by run on the worker thread.
	 * id and syscodevalue come only from the login user.
	 */
	private String userName, oldPsw, newPsw, newPswAgain, realName, newPhone, newEmail,
			newSecurityQuestion, newSecurityAnswer, newAcceptEmail, syscodevalue, id, newidno;
	/**
	 * The dialog is shown by checking before the thread starts and dismissed by the handler
	 * whatever code arrives.
	 */
	private ProgressDialog myProgressDialog;
	private Handler mhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_information);

		ActivityStackControlUtil.add(this);
		Close.add(this);

		textview_information_username = (TextView) findViewById(R.id.textview_information_username);
		edittext_information_oldpsw = (EditText) findViewById(R.id.edittext_information_oldpsw);
		edittext_information_newpsw = (EditText) findViewById(R.id.edittext_information_newpsw);
		edittext_information_newpsw_again = (EditText) findViewById(R.id.edittext_information_newpsw_again);
		edittext_information_realname = (EditText) findViewById(R.id.edittext_information_realname);
		edittext_information_phone = (EditText) findViewById(R.id.edittext_information_phone);
		edittext_information_email = (EditText) findViewById(R.id.edittext_information_email);
		edittext_information_mbquestion = (EditText) findViewById(R.id.edittext_information_mbquestion);
		edittext_information_mbpassword = (EditText) findViewById(R.id.edittext_information_mbpassword);
		edittext_information_idno = (EditText) findViewById(R.id.edittext_information_idno);
		checkbox_information_checkbox_email = (CheckBox) findViewById(R.id.checkbox_information_checkbox_email);
		button_information_cancel = (Button) findViewById(R.id.button_information_cancel);
		button_information_sumbit = (Button) findViewById(R.id.button_information_sumbit);

		userInfo = ((AppInfo) getApplication()).getLoginUser();
		userName = userInfo.getLoginid();
		oldPsw = userInfo.getPassWord();
		String realName = userInfo.getChiName();
		String phone = userInfo.getMobileNo();
		String email = userInfo.getEmail();
		String securityQuestion = userInfo.getSecurityQuestion();
		String securityAnswer = userInfo.getSecurityAnswer();
		String acceptEmail = userInfo.getAcceptEmail();
		syscodevalue = userInfo.getCarrier();
		id = userInfo.getId();
		String idNo = userInfo.getIdNo();

		textview_information_username.setText(userName);
		// checking takes the old password from the login user, not from this field.
		edittext_information_oldpsw.setText(oldPsw);
		edittext_information_realname.setText(realName);
		edittext_information_phone.setText(phone);
		edittext_information_email.setText(email);
		edittext_information_mbquestion.setText(securityQuestion);
		edittext_information_mbpassword.setText(securityAnswer);
		edittext_information_idno.setText(idNo);

		// The flag is compared after upper-casing, so "true" or "True" both check the box, and any
		// other text leaves it unchecked.
		if ("TRUE".equals(acceptEmail.toUpperCase())) {
			checkbox_information_checkbox_email.setChecked(true);
		} else {
			checkbox_information_checkbox_email.setChecked(false);
		}

		// The handler is created on the UI thread, so handleMessage runs there and can safely
		// touch the dialog and views. The codes are -1 for an exception or empty reply, -2 for a
		// refusal with the server's error text in obj, and 1 for success.
		mhandler = new Handler() {

			public void handleMessage(Message msg) {
				int result = msg.what;

				myProgressDialog.dismiss();

				// 错误提示
				if (result == -1) {
					Common.Alert(InformationActivity.this, "错误提示", "提交失败，请查看网络设置");
				} else if (result == -2) {
					Common.Alert(InformationActivity.this, "温馨提示", (String) msg.obj);
				} else if (result == 1) {
					// 标记用户信息已修改
					((AppInfo) getApplication()).setEditUserInfo("OK");
					finish();
				}
			}
		};

		button_information_sumbit.setOnClickListener(this);
		button_information_cancel.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The view is compared by identity because both buttons share this listener.
		if (v == button_information_cancel) {
			finish();
			// 释放内存
			System.gc();
		} else if (v == button_information_sumbit) {
			// 先验证，后连接
			checking();
		}
	}

	// 验证输入信息
	private void checking() {
		oldPsw = userInfo.getPassWord();
		newPsw = edittext_information_newpsw.getText().toString();
		newPswAgain = edittext_information_newpsw_again.getText().toString();
		realName = edittext_information_realname.getText().toString();
		newPhone = edittext_information_phone.getText().toString();
		newEmail = edittext_information_email.getText().toString();
		newSecurityQuestion = edittext_information_mbquestion.getText().toString();
		newSecurityAnswer = edittext_information_mbpassword.getText().toString();
		newidno = edittext_information_idno.getText().toString();

		// The checks run in order and only the first failing one alerts. An empty new password
		// skips the length and repeat checks. For example, a new password of "abc" alerts at once,
		// while "" with a repeat of "" passes the equality check and later falls back to the old
		// password.
		if ((!Common.isEmpty(newPsw)) && (newPsw.length() < 6)) {
			Common.Alert(InformationActivity.this, "温馨提示", "密码长度不能小于6");
		} else if ((!Common.isEmpty(newPsw)) && (Common.isEmpty(newPswAgain))) {
			Common.Alert(InformationActivity.this, "温馨提示", "用户重复新密码不能为空");
		} else if ((!Common.isEmpty(newPswAgain)) && (newPswAgain.length() < 6)) {
			Common.Alert(InformationActivity.this, "温馨提示", "重复密码长度不能小于6");
		} else if (!newPsw.equals(newPswAgain)) {
			// 密码比较
			Common.Alert(InformationActivity.this, "温馨提示", "两次输入密码不一致");
		} else if (Common.isEmpty(realName)) {
			Common.Alert(InformationActivity.this, "温馨提示", "请输入用户名");
		} else if (Common.isEmpty(newEmail)) {
			Common.Alert(InformationActivity.this, "温馨提示", "请输入邮箱");
		} else if (!Common.isNameAdressFormat(newEmail)) {
			Common.Alert(InformationActivity.this, "温馨提示", "邮箱格式不正确");
		} else if (Common.isEmpty(newSecurityQuestion)) {
			Common.Alert(InformationActivity.this, "温馨提示", "请输入密保问题");
		} else if ((!Common.isEmpty(newSecurityQuestion)) && (newSecurityQuestion.length() < 6)) {
			Common.Alert(InformationActivity.this, "温馨提示", "密保问题长度不能小于6");
		} else if (Common.isEmpty(newSecurityAnswer)) {
			Common.Alert(InformationActivity.this, "温馨提示", "请输入密保答案");
		} else if ((!Common.isEmpty(newSecurityAnswer)) && (newSecurityAnswer.length() < 6)) {
			Common.Alert(InformationActivity.this, "温馨提示", "密保答案长度不能小于6");
		} else {
			// The checkbox state is sent as the text "true" or "false".
			if (checkbox_information_checkbox_email.isChecked()) {
				newAcceptEmail = "true";
			} else {
				newAcceptEmail = "false";
			}

			// Leaving both password fields blank keeps the current password, because newPsw
			// becomes oldPsw and the request still carries a value.
			if (Common.isEmpty(newPsw)) {
				newPsw = oldPsw;
			}

			// 连接网络
			myProgressDialog = ProgressDialog.show(InformationActivity.this, "正在连接网络", "提交用户修改信息...", true, false);

			// The dialog must already be showing here, because the handler dismisses it when run
			// reports back. run reads the fields set above.
			new Thread(this).start();
		}

	}

	// 连接网络并返回值
	public void run() {
		// The operation name "ModifyUserInfo" goes both into the XML body and into the post call.
		String postXml = NetConnector.getEditUserInfoXml(syscodevalue, newPhone, newEmail, newSecurityQuestion,
				newSecurityAnswer, newAcceptEmail, userName, newPsw, realName, newidno, id, oldPsw, "ModifyUserInfo");

		Message msg = Message.obtain();
		String result = null;
		try {
			result = NetConnector.post2FltInfo(postXml, "ModifyUserInfo",
					"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			// An empty reply is treated like a thrown exception and reported as -1.
			if (Common.isEmpty(result)) {
				msg.what = -1;
			} else {
				String code = Common.getXmlValueByLabel(result, "errorCode");
				String errorInfo = Common.getXmlValueByLabel(result, "error");

				// Only an errorCode of "1" counts as success. Any other value passes the server's
				// error text to the handler as -2.
				if ("1".equals(code)) {
					msg.what = 1;
				} else {
					msg.obj = errorInfo;
					msg.what = -2;
				}
			}
		} catch (Exception e) {
			msg.what = -1;
		}

		// One message is sent per run, which is what dismisses the progress dialog.
		mhandler.sendMessage(msg);
	}

}
