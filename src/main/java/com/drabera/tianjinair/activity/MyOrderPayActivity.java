/*
 * Collects credit card details to pay for an order and sends them to a payment web service; the
 * order's amount and id arrive as intent extras. The bank spinner decides which optional rows are
 * shown (CVV2, holder ID, mobile), and both the checks and the submitted values depend on that
 * visibility. Pressing pay runs the checks, asks for confirmation, disables the button and runs
 * run() on a worker thread. run() encrypts the card number, expiry and CVV2, builds an inner XML
 * document, escapes it and wraps it in a SOAP envelope. mhandler receives the outcome: failures
 * re-enable the button, and success shows the server's message and then closes every screen
 * registered with Close.
 */
package com.drabera.tianjinair.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ConstantDefine;
import com.drabera.tianjinair.util.EncryptManager;
import com.drabera.tianjinair.util.NetConnector;

public class MyOrderPayActivity extends BaseActivity implements Runnable{
	/**
	 * The order matters: onItemSelected maps each spinner position both to this array and to a
	 * fixed choice of visible rows, so reordering or adding entries must be matched there.
	 */
	private static final String[] BANKS = {  
	"中国银行", "农业银行", "工商银行", "建设银行", "兴业银行", "浦发银行", "广发银行", "交通银行", "上海银行", "华夏银行", "民生银行", "中信银行", "光大银行", "宁波银行"
    };
	private EditText edit_cardnum;
	private EditText edit_validate;
	private EditText edit_cvv2;
	private EditText edit_holdername;
	private EditText edit_holderId;
	private EditText edit_mobile;
	private EditText edit_money;
	private TableRow tablerow_cvv2;
	private TableRow tablerow_cardno;
	private TableRow tablerow_mobileno;
	private Spinner spinner_bank;
	private Button btn_pay;
	private ProgressDialog myProgressDialog;
	private Handler mhandler;
	private ArrayAdapter<String> adapter;
	/**
	 * factpay and orderId are read from the launching intent. bank holds the spinner's current
	 * entry and stays empty until a selection is reported.
	 */
	String factpay="";
	String orderId="";
	String bank="";
	/**
	 * Launches the screen with no extras; onCreate reads factpay and orderId from the intent.
	 */
	public static void actionMyOrderPayActivity(Context context) {
		Intent intent = new Intent(context, MyOrderPayActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_order_pay);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		factpay = getIntent().getStringExtra("factpay");
		orderId = getIntent().getStringExtra("orderId");
		edit_money = (EditText) findViewById(R.id.edit_money);
		// The amount field only displays factpay; run() sends factpay itself, not the field's
		// text.
		edit_money.setText(factpay);
		tablerow_cvv2 = (TableRow)findViewById(R.id.tablerow_cvv2);
		tablerow_cardno = (TableRow)findViewById(R.id.tablerow_cardno);
		tablerow_mobileno =  (TableRow)findViewById(R.id.tablerow_mobileno);
		spinner_bank = (Spinner)findViewById(R.id.spinner_bank);
		adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, BANKS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_bank.setAdapter(adapter);
		spinner_bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				bank = BANKS[position];
				if(position==0){
					initInput(View.VISIBLE,View.GONE,View.GONE);
				} else if(position==1){
					initInput(View.VISIBLE,View.GONE,View.GONE);
				} else if(position==2){
					initInput(View.VISIBLE,View.VISIBLE,View.GONE);
				} else if(position==3){
					initInput(View.VISIBLE,View.GONE,View.GONE);
				} else if(position==4){
					initInput(View.GONE,View.GONE,View.GONE);
				} else if(position==5){
					initInput(View.VISIBLE,View.VISIBLE,View.GONE);
				} else if(position==6){
					initInput(View.GONE,View.VISIBLE,View.GONE);
				} else if(position==7){
					initInput(View.GONE,View.GONE,View.GONE);
				} else if(position==8){
					initInput(View.GONE,View.GONE,View.GONE);
				} else if(position==9){
					initInput(View.GONE,View.GONE,View.GONE);
				} else if(position==10){
					initInput(View.GONE,View.GONE,View.GONE);
				} else if(position==11){
					initInput(View.VISIBLE,View.VISIBLE,View.VISIBLE);
				} else if(position==12){
					initInput(View.VISIBLE,View.GONE,View.GONE);
				} else if(position==13){
					initInput(View.GONE,View.GONE,View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		spinner_bank.setVisibility(View.VISIBLE);
		edit_cardnum = (EditText) findViewById(R.id.edit_cardnum);
		edit_validate = (EditText) findViewById(R.id.edit_validate);
		edit_cvv2 = (EditText) findViewById(R.id.edit_cvv2);
		edit_holdername = (EditText) findViewById(R.id.edit_holdername);
		
		
		
		edit_holderId = (EditText) findViewById(R.id.edit_holderId);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);

		btn_pay = (Button) findViewById(R.id.btn_pay);

		
		btn_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the fields of hidden rows so that leftover input is not sent. Here and in
				// the checks below, tablerow_cardno is paired with edit_holderId.
				if(tablerow_cvv2.getVisibility()==View.GONE){
					edit_cvv2.setText("");
				}
				if(tablerow_cardno.getVisibility()==View.GONE){
					edit_holderId.setText("");
				}
				if(tablerow_mobileno.getVisibility()==View.GONE){
					edit_mobile.setText("");
				}
				String holdername = edit_holdername.getText().toString().trim();
				String cardnum = edit_cardnum.getText().toString().trim();
				String validate = edit_validate.getText().toString().trim();
				String cvv2 = edit_cvv2.getText().toString().trim();
				String holderId = edit_holderId.getText().toString().trim();
				String mobile = edit_mobile.getText().toString().trim();
				// The checks run in order and only the first failure is shown. The CVV2, holder ID
				// and mobile checks apply only while their rows are visible.
				if (Common.isEmpty(holdername)) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "姓名不能为空");
				} else if (Common.isEmpty(bank)) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "发卡行不能为空");
				} else if (Common.isEmpty(cardnum)) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "信用卡卡号不能为空");
				} else if (Common.isEmpty(validate)) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "有效期不能为空");
				} else if (Common.isEmpty(cvv2) && tablerow_cvv2.getVisibility()==View.VISIBLE) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "CVV2不能为空");
				} else if (Common.isEmpty(holderId) && tablerow_cardno.getVisibility()==View.VISIBLE) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "证件号不能为空");
				} else if (Common.isEmpty(mobile) && tablerow_mobileno.getVisibility()==View.VISIBLE) {
					Common.Alert(MyOrderPayActivity.this, "温馨提示", "联系电话不能为空");
				} else {
					// Passing the checks does not start the payment yet; makeDialog asks for
					// confirmation first.
					makeDialog(MyOrderPayActivity.this);
				}
			}
		});
		
		// Created in onCreate, so it runs on the main thread. -1 and -2 re-enable the pay button
		// that makeDialog disabled. 1 leaves it disabled and shows the server's message before
		// closing all screens.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int result = msg.what;
				myProgressDialog.dismiss();
				if (result == -1) {
					Common.Alert(MyOrderPayActivity.this, "错误提示",
							"订单支付失败...");
					btn_pay.setClickable(true);
					btn_pay.setFocusable(true);
					btn_pay.setEnabled(true);
				} else if (result == -2) {
					Common.Alert(MyOrderPayActivity.this, "错误提示",
							(String) msg.obj);
					btn_pay.setClickable(true);
					btn_pay.setFocusable(true);
					btn_pay.setEnabled(true);
				} else if (result == 1) {
					back2homePage(MyOrderPayActivity.this, (String) msg.obj);
				}
			}
		};
		
	}
	/**
	 * Runs on the worker thread. The card number and expiry are always encrypted; CVV2 is
	 * encrypted only when it is non-empty, so a hidden CVV2 row sends an empty element.
	 */
	public void run() {
		String cardnum =  EncryptManager.tripleDESEncrypt(edit_cardnum.getText().toString().trim(), "ENCRYPTION_KEY_PLACEHOLDER");
		String validate =  EncryptManager.tripleDESEncrypt(edit_validate.getText().toString().trim(), "ENCRYPTION_KEY_PLACEHOLDER");
		String cvv2 = edit_cvv2.getText().toString().trim();
		if(!Common.isEmpty(cvv2)){
			cvv2 = EncryptManager.tripleDESEncrypt(cvv2, "ENCRYPTION_KEY_PLACEHOLDER");
		}
		
		// The free-text fields are escaped before they enter the inner XML. The encrypted values,
		// factpay and orderId are inserted as they are.
		String holdername = escapeXml(edit_holdername.getText().toString().trim());
		String holderId = escapeXml(edit_holderId.getText().toString().trim());
		String mobile = escapeXml(edit_mobile.getText().toString().trim());
		// The inner request document. codeKey, codeValue and PlatForm are fixed values; the other
		// elements come from the form and the intent.
		String postXml = (new StringBuilder())
		.append("<TjInterface>")
		.append("<cardNo>")
		.append(cardnum)
		.append("</cardNo>")
		.append("<expiredDate>")
		.append(validate)
		.append("</expiredDate>")
		.append("<cvv2>")
		.append(cvv2)
		.append("</cvv2>")
		.append("<amount>")
		.append(factpay)
		.append("</amount>")
		.append("<cardHolderName>")
		.append(holdername)
		.append("</cardHolderName>")
		.append("<cardHolderId>")
		.append(holderId)
		.append("</cardHolderId>")
		.append("<codeKey>")
		.append("SYSCODE")
		.append("</codeKey>")
		.append("<codeValue>")
		.append("GS")
		.append("</codeValue>")
		.append("<orderID>")
		.append(orderId)
		.append("</orderID>")
		.append("<phoneNum>")
		.append(mobile)
		.append("</phoneNum>")
		.append("<PlatForm>")
		.append(ConstantDefine.SYS_PHONETYPE)
		.append("</PlatForm>")
		.append("</TjInterface>").toString();
		// the inner XML travels as text inside the SOAP body
		postXml = postXml.replace("&", "&amp;");
		// These replacements run after the & replacement so that the & in each new entity is not
		// escaped again. Together they turn "<cardNo>" into "&lt;cardNo&gt;".
		postXml = postXml.replace("<", "&lt;");
		postXml = postXml.replace(">", "&gt;");
		Message msg = Message.obtain();
		try {
			// The operation name "Payment" is used both as the envelope's element and in the post
			// to this endpoint.
			String domain = "http://203.0.113.10:8022/99Bill_Pay/WebServiceFor99billPay.asmx";
			String result = NetConnector.post2FltInfo(MyOrderPayActivity.getFltNewsDataXml(postXml, "Payment"), "Payment", domain);
			 if (Common.isEmpty(result)) {
				msg.what = -1;
			 } else {
				// resultKey is compared without regard to case: False gives -2, True or Wait gives
				// 1, and anything else gives -1. ResponseValue is attached as obj in each of these
				// cases.
				String strresult = Common.getXmlValueByLabel(result, "resultKey");
				 if("False".equalsIgnoreCase(strresult)){
					 msg.what = -2;
				 }else if("True".equalsIgnoreCase(strresult)){
					msg.what = 1;
				 }else if("Wait".equalsIgnoreCase(strresult)){
					msg.what = 1;
				 }else{
					msg.what = -1;
				 } 
				 msg.obj = Common.getXmlValueByLabel(result, "ResponseValue");
			    }
		    } catch (Exception e) {
			  // An exception reports -1 with no obj, so the handler shows its fixed failure text.
			  msg.what = -1;
		     }
		 // Sent on every path, so the progress dialog is dismissed whatever the outcome.
		 mhandler.sendMessage(msg);
	}
	/**
	 * Null passes through as null. & is replaced first so the entities added for < and > are not
	 * escaped again: "a<b" becomes "a&lt;b".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	/**
	 * The arguments are View visibility constants, in the order CVV2 row, tablerow_cardno, mobile
	 * row.
	 */
	private void initInput(int cvv2Visibility,int cardnoVisibility,int mobilenoVisibility){
		tablerow_cvv2.setVisibility(cvv2Visibility);
		tablerow_cardno.setVisibility(cardnoVisibility);
		tablerow_mobileno.setVisibility(mobilenoVisibility);
	}
	/**
	 * Puts strXml unchanged inside the StrXML element of operation fuction, within a SOAP
	 * envelope. The caller must escape strXml first, as run() does.
	 */
	public static String getFltNewsDataXml(String strXml, String fuction) {

		String strSOAP = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
				+ "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
				+ "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + "<" + fuction
				+ " xmlns=\"http://tempuri.org/\">" + "<StrXML>" + strXml
				+ "</StrXML>" + "</" + fuction + ">" + "</soap:Body>"
				+ "</soap:Envelope>";
		return strSOAP;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * Confirming disables the pay button before the worker starts, so the button cannot be pressed
	 * again until a failure re-enables it. Cancelling only closes the dialog.
	 */
	private void makeDialog(Context context) {
		new AlertDialog.Builder(context)
		.setMessage("您确定支付并出票吗?")
		.setTitle("温馨提示")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				btn_pay.setClickable(false);
				btn_pay.setFocusable(false);
				btn_pay.setEnabled(false);
				myProgressDialog = ProgressDialog.show(MyOrderPayActivity.this, "网络连接中...","正在提交支付信息",true, false);
				new Thread(MyOrderPayActivity.this).start();
			} 
		}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Shows the server's message. Its OK button finishes every activity registered with Close,
	 * including this one.
	 */
	private void back2homePage(Context context,String msg) {
		new AlertDialog.Builder(context)
		.setMessage(msg)
		.setTitle("温馨提示")
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Close.finishAll();
		}
	}).show();
}
}
