/*
 * Implements the airline app's home screen: a login bar above a list of six feature entries, each
 * of which opens another screen. Tapping login validates the two fields and starts this activity
 * as a Runnable on a worker thread, which posts the SOAP login to the user web service, parses the
 * XML reply with getLoginData and sends a result code to mhandler. On create, if the application
 * object holds no airport list, getAirporList fetches one on another thread and reports code 3 or
 * -3 through the same handler. The logged-in user, airport list and edit-profile flag live on the
 * AppInfo application object, and onResume re-syncs the login bar from it.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.baidumap.MyLocation;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ComparatorValues;
import com.drabera.tianjinair.util.NetConnector;
import com.drabera.tianjinair.util.XLog;
import com.drabera.tianjinair.widget.LoginView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 天津航空的首页。
 */
public class HomePageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, Runnable {

	/**
	 * Shared by the login flow and the airport fetch; each reassigns it before starting its
	 * thread, and mhandler dismisses whichever dialog is current.
	 */
	private ProgressDialog myProgressDialog;
	
	/**
	 * Application-wide holder for the logged-in user, airport list and edit-profile flag, read and
	 * written from both threads here.
	 */
	private AppInfo myApp;

	private LoginView mLoginView;

	private EditText edit_name;

	private EditText edit_password;

	private Button mLoginButton;

	private Button mRegisterButton;

	private ListView mListView;

	/**
	 * Logout label inside the login bar, visible only while a user is logged in.
	 */
	private TextView btn_logout;

	/**
	 * Built on the UI thread in onCreate, so handleMessage runs there; worker threads only send it
	 * messages with result codes in what.
	 */
	private Handler mhandler;

	private TextView textview_viewlogin_text;

	private TextView textview_viewlogin_xiugaiziliao;

	/**
	 * 图片数组。
	 */
	private static final int[] ICON = { R.drawable.ic_jpyd, R.drawable.ic_ddcx,
			R.drawable.ic_hbdt, R.drawable.ic_cxxx, R.drawable.ic_weather_bg,
			R.drawable.icon_map };

	/**
	 * 标题数组。
	 */
	private static final String[] TITLE = { "机票预订", "订单查询", "航班动态", "市场活动",
			"天气预报", "地图功能" };

	/**
	 * 描述文字
	 */
	private static final String[] HINT = { "向天航预订", "查询您预订的订单信息",
			"关注天津航空航班信息", "天航机票劲爆促销", "查询您所关注的城市天气信息", "链接您的目的地" };

	/**
	 * 进入天航首页。
	 */
	public static void actionTianjinAirActivity(final Context context) {
		// A plain intent with no extras, so onCreate reads isregister as false and skips the
		// registered-user branch.
		final Intent intent = new Intent(context, HomePageActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 初始化首页、登录栏和功能列表
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		ActivityStackControlUtil.add(this);

		myApp = (AppInfo)getApplication();
		
		mLoginView = (LoginView) findViewById(R.id.login);
		
		edit_name = (EditText) mLoginView.findViewById(R.id.username);
		edit_password = (EditText) mLoginView.findViewById(R.id.password);

		mRegisterButton = (Button) mLoginView.findViewById(R.id.btn_register);
		textview_viewlogin_text = (TextView) mLoginView.findViewById(R.id.textview_viewlogin_text);
		textview_viewlogin_xiugaiziliao = (TextView)mLoginView.findViewById(R.id.textview_viewlogin_xiugaiziliao);
		// The edit-profile link is only visible when logged in; onResume reacts when that screen
		// sets the edit flag to "OK".
		textview_viewlogin_xiugaiziliao.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomePageActivity.this, InformationActivity.class);
		        startActivity(intent);
				
			}
			
		});
		
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				Intent intent = new Intent(HomePageActivity.this,
						RegisterActivity.class);
				HomePageActivity.this.startActivity(intent);
				// Finishes the home screen after launching registration, so it is not left on the
				// back stack beneath it.
				finish();
			}
		});

		mLoginButton = (Button) mLoginView.findViewById(R.id.btn_login);
		mLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				final String name = edit_name.getText().toString().trim();
				final String password = edit_password.getText().toString().trim();
				// Both checks run on trimmed text, so input made only of spaces counts as empty
				// and no request is sent.
				if (Common.isEmpty(name)) {
					Common.Alert(HomePageActivity.this, "温馨提示", "请输入用户账号");
				} else if (Common.isEmpty(password)) {
					Common.Alert(HomePageActivity.this, "温馨提示", "请输入密码");
				}
				else {
					myProgressDialog = ProgressDialog.show(
							HomePageActivity.this, "正在连接网络", "登录中...", true,
							false);
					// run() re-reads the two fields itself rather than receiving the values
					// checked here.
					new Thread(HomePageActivity.this).start();
				}
			}
		});

		mListView = (ListView) findViewById(R.id.list);
		final TextView titleView = (TextView) findViewById(R.id.title);
		titleView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						// Returns early once the login bar already sits at the title's bottom;
						// setting layout params on every pass would request a new layout and keep
						// firing this listener.
						if (mLoginView.getTop() == titleView.getBottom()) {
							return;
						}
						final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, 0,
								titleView.getBottom());
						mLoginView.setLayoutParams(params);
						// Top padding equal to the login bar's height keeps the first list item
						// from being drawn under the overlaid bar.
						mListView.setPadding(0, mLoginView.getHeight(), 0, 0);
					}
				});
		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(this);

		// Must be assigned before getAirporList runs below, because that worker thread sends its
		// result to this handler.
		this.mhandler = new Handler() {
			public void handleMessage(Message msg) {
				int res = msg.what;
				myProgressDialog.dismiss();
				// Codes: -1 network failure or empty reply, -2 server rejection with its error
				// text in obj, 1 success with the User in obj, -3 nothing usable, 3 airport list
				// stored.
				if (res == -1) {
					Common.Alert(HomePageActivity.this, "错误提示",
							"登陆失败，请查看网络设置...");
				} else if (res == -2) {
					Common.Alert(HomePageActivity.this, "温馨提示",
							(String) msg.obj);
				} else if (res == 1) {
					User user = (User) msg.obj;
					textview_viewlogin_text.setText("欢迎您，" + user.getChiName());
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Logged-in layout: welcome text left-aligned 30px in from the left edge and
					// centred vertically, instead of centred in the parent as in the logged-out
					// state.
					params.leftMargin = 30;
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					textview_viewlogin_text.setLayoutParams(params);
					// Disabling the switcher and hiding the container keeps the login form closed
					// while a user is logged in.
					mLoginView.getmSwitcherButton().setEnabled(false);
					mLoginView.getmContainer().setVisibility(View.GONE);
					btn_logout.setVisibility(View.VISIBLE);
					textview_viewlogin_xiugaiziliao.setVisibility(View.VISIBLE);
					// 隐藏软件盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mLoginView.getWindowToken(), 0);
				} else if (res == -3) {
					Common.Alert(HomePageActivity.this, "错误提示",
							"未获取到任何信息...");
				} else if (res == 3) {
					myProgressDialog.dismiss();
					Log.i("ROM", "完成机场列表");
					return;
				}
			}
		};

		// Configured but not shown here; getAirporList and the login click replace it with a
		// dialog that is shown.
		myProgressDialog = new ProgressDialog(this);
		myProgressDialog.setTitle("获取数据中...");
		myProgressDialog.setCancelable(false);
		myProgressDialog.setMessage("正在连接网络");
		myProgressDialog.setIndeterminate(true);
		btn_logout = (TextView) mLoginView.findViewById(R.id.textview_viewlogin_zhuxiao);
		btn_logout.setVisibility(View.GONE);
		textview_viewlogin_xiugaiziliao.setVisibility(View.GONE);
		btn_logout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((AppInfo) getApplication()).setUser(null);
				textview_viewlogin_text.setText("登录或注册");
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				textview_viewlogin_text.setLayoutParams(params);
				edit_name.setText("");
				edit_password.setText("");
				mLoginView.getmSwitcherButton().setEnabled(true);
				mLoginView.getmContainer().setVisibility(View.GONE);
				btn_logout.setVisibility(View.GONE);
				textview_viewlogin_xiugaiziliao.setVisibility(View.GONE);
			}
		});

		boolean isregister = this.getIntent().getBooleanExtra("isregister",
				false);
		if (isregister) {
			// Depends on the application already holding a user when isregister is true; the
			// welcome text reads its Chinese name directly.
			User user = ((AppInfo) this.getApplication()).getLoginUser();
			textview_viewlogin_text.setText("欢迎您，" + user.getChiName());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 30;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			textview_viewlogin_text.setLayoutParams(params);
			mLoginView.getmSwitcherButton().setEnabled(false);
			mLoginView.getmContainer().setVisibility(View.GONE);
			btn_logout.setVisibility(View.VISIBLE);
			textview_viewlogin_xiugaiziliao.setVisibility(View.VISIBLE);
		}
		/*
		 * 机场信息没有。
		 */
		if (myApp.getAirportList() == null
				|| myApp.getAirportList().size() < 1) {
			// Runs only when the application's list is null or empty, so a list fetched once is
			// reused on later creations.
			getAirporList();
		}
	}

	/**
	 * 获取机场列表信息
	 */
	private void getAirporList() {
		myProgressDialog = ProgressDialog.show(HomePageActivity.this,
				"正在连接网络", "获取机场列表...", true, false);
		new Thread() {
			@Override
			public void run() {
				String postXml = NetConnector.getAriPortListXml("-10",
						"GetAirPort");
				Message msg = Message.obtain();
				try {
					String res = NetConnector
							.post2FltInfo(
									postXml,
									"GetAirPort",
									"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
					XLog.i("机场列表结果： (" + res + ")");
					if (!Common.isEmpty(res)) {
						// The result lists the hot airports first and then every airport. Example:
						// sorted [A(热门), B, C(热门)] becomes [A copy, C copy, A, B, C], five
						// entries.
						ArrayList<AirPortInfo> finalAirportList = new ArrayList<AirPortInfo>();
						ArrayList<AirPortInfo> airportList = Common
								.getAirportList(res);
						// 添加热门城市
						Collections.sort(airportList, new ComparatorValues(ComparatorValues.UP));
						for (int i = 0; i < airportList.size(); i++) {
							if ("热门".equals(airportList.get(i).getHot())) {
								// A new object is needed because the second pass sets hot to "0"
								// on the originals; reusing them would change the hot entries as
								// well.
								AirPortInfo airPortInfo = new AirPortInfo();
								airPortInfo.setAirPortName(airportList.get(i)
										.getAirPortName());
								airPortInfo.setCity(airportList.get(i)
										.getCity());
								airPortInfo.setCityPY(airportList.get(i)
										.getCityPY());
								airPortInfo.setCode(airportList.get(i)
										.getCode());
								airPortInfo.setHot("热门");
								airPortInfo.setId(airportList.get(i).getId());
								// Every copy gets the letter "热", grouping hot airports under a
								// single letter apart from each airport's own letter.
								airPortInfo.setLetter("热");
								airPortInfo.setStamp(airportList.get(i)
										.getStamp());
								finalAirportList.add(airPortInfo);
							}
						}
						// 第二步，生成标准的list.
						for (int i = 0; i < airportList.size(); i++) {
							airportList.get(i).setHot("0");
							finalAirportList.add(airportList.get(i));
						}
						myApp.setAirportList(null);
						myApp.setAirportList(finalAirportList);
						msg.what = 3;
					} else {
						// An empty reply and a thrown exception both end as -3, which shows the
						// "no information" alert.
						msg.what = -3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -3;
				}
				mhandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 首页点击事件
	 */
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Positions follow the order of the ICON, TITLE and HINT arrays, so reordering those
		// arrays requires reordering these branches.
		if (position == 0) {// 机票预订
			Intent intent = new Intent(HomePageActivity.this,
					AirlineTabs.class);
			startActivity(intent);
		} else if (position == 1) {// 订单查询
			// Logged-in users go to their order list; otherwise a query form is opened.
			User u = ((AppInfo) getApplication()).getLoginUser();
			if (u != null) {
				Intent intent = new Intent(HomePageActivity.this,
						MyOrderListQryActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(HomePageActivity.this,
						MyOrderQryActivity.class);
				startActivity(intent);
			}
		} else if (position == 2) {// 航班动态
			Intent intent = new Intent(HomePageActivity.this,
					FlightNewsTabs.class);
			startActivity(intent);
		} else if (position == 3) {// 市场活动
			Intent intent = new Intent(HomePageActivity.this,
					SalesActivity.class);
			startActivity(intent);
		} else if (position == 4) {// 天气预报
			Intent intent = new Intent(HomePageActivity.this,
					WeatherActivity.class);
			startActivity(intent);
		}
		else if (position == 5) {// 地图定位
			Intent intent = new Intent(HomePageActivity.this,
					MyLocation.class);
			startActivity(intent);
		}
	}

	/**
	 * Feeds the static arrays to the list; ICON, TITLE and HINT are parallel and must stay the
	 * same length, because getCount uses ICON's length to index all three.
	 */
	private class MyAdapter extends BaseAdapter {

		public int getCount() {
			return ICON.length;
		}

		public Object getItem(final int position) {
			// Returns the drawable id boxed as Integer; getView unboxes it.
			return ICON[position];
		}

		public long getItemId(final int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder vh;
			// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(HomePageActivity.this)
						.inflate(R.layout.home_page_list_item, null);
				vh = new ViewHolder();
				convertView.setTag(vh);
				vh.mImageView = (ImageView) convertView
						.findViewById(R.id.image);
				vh.mTextView = (TextView) convertView.findViewById(R.id.text);
				vh.mHintTextView = (TextView) convertView.findViewById(R.id.hint);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final int resid = (Integer) getItem(position);
			vh.mImageView.setImageResource(resid);
			vh.mTextView.setText(TITLE[position]);
			vh.mHintTextView.setText(HINT[position]);
			return convertView;
		}

		private class ViewHolder {
			private ImageView mImageView;
			private TextView mTextView;
			private TextView mHintTextView;
		}

	}

	/**
	 * Runs on the worker thread started by the login button and reports exactly one message. Empty
	 * reply or any exception gives -1; IfSeccuss "true" gives 1 and stores the user; "false" gives
	 * -2 with the server error; any other value, including a missing tag, gives -3.
	 */
	public void run() {
		String userid = edit_name.getText().toString().trim();
		String password = edit_password.getText().toString().trim();
		String postXml = NetConnector.getLoginXml("SYSCODE",
				"GS", userid, password, "UserLogin");
		Message msg = Message.obtain();
		try {
			String res = NetConnector
					.post2FltInfo(postXml, "UserLogin",
							"http://203.0.113.10:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
			if (Common.isEmpty(res)) {
				msg.what = -1;
			} else {
				// getLoginData returns a User even when parsing fails, holding whatever fields
				// were read before the failure.
				User login = getLoginData(res);
				if (login != null) {
					if ("true".equals(login.getIfSeccuss())) {
						msg.what = 1;
						msg.obj = login;
						((AppInfo) getApplication()).setUser(login);
						((AppInfo) getApplication()).getLoginUser()
								.setPassWord(password);
					} else if ("false".equals(login.getIfSeccuss())) {
						msg.what = -2;
						msg.obj = login.getError();
					} else {
						msg.what = -3;
					}
				}
			}
		} catch (Exception e) {
			msg.what = -1;
		}
		mhandler.sendMessage(msg);
	}

	private User getLoginData(final String result) {
		User login = new User();
		try {
			byte[] xmlbytes = result.getBytes("UTF-8");// 此处必须添加UTF-8,
														// 否则中文会乱码。

			final InputStream inputStream = new ByteArrayInputStream(xmlbytes);
			final XmlPullParser parser = new KXmlParser();
			parser.setInput(inputStream, "UTF-8");
			// Last event seen, used below to decide whether the loop must step the parser forward.
			int oldEvent = -1;
			// 同一事件再次出现时才前进，避免跳过读取文本后所在的位置
			for (int event = -1; event != XmlPullParser.END_DOCUMENT; event = parser.getEventType()) {
				if (event == oldEvent) {
					event = parser.next();
				}
				oldEvent = event;
				if (event == XmlPullParser.START_TAG) {
					String tagName = parser.getName();
					// Tag names are matched case-sensitively and by local name only; the value
					// stored is the text of the event right after the start tag.
					if ("IfSeccuss".equals(tagName)) {
						parser.next();
						login.setIfSeccuss(parser.getText());
					} else if ("error".equals(tagName)) {
						parser.next();
						login.setError(parser.getText());
					} else if ("carrier".equals(tagName)) {
						parser.next();
						login.setCarrier(parser.getText());
					} else if ("chiName".equals(tagName)) {
						parser.next();
						login.setChiName(parser.getText());
					} else if ("loginid".equals(tagName)) {
						parser.next();
						login.setLoginid(parser.getText());
					} else if ("mobileNo".equals(tagName)) {
						parser.next();
						login.setMobileNo(parser.getText());
					} else if ("idNo".equals(tagName)) {
						parser.next();
						login.setIdNo(parser.getText());
					} else if ("id".equals(tagName)) {
						parser.next();
						login.setId(parser.getText());
					} else if ("securityQuestion".equals(tagName)) {
						parser.next();
						login.setSecurityQuestion(parser.getText());
					} else if ("securityAnswer".equals(tagName)) {
						parser.next();
						login.setSecurityAnswer(parser.getText());
					} else if ("acceptEmail".equals(tagName)) {
						parser.next();
						login.setAcceptEmail(parser.getText());
					} else if ("email".equals(tagName)) {
						parser.next();
						login.setEmail(parser.getText());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Parse errors are printed and swallowed, returning a partly filled User rather than null.
		return login;
	}

	public void onDestroy() {
		// Clearing the user when this screen is destroyed means a login does not outlive the home
		// screen.
		super.onDestroy();
		((AppInfo) this.getApplication()).setUser(null);
	}

	/**
	 * 重载返回键，退出的时候提示退出
	 */
	@Override
	public void onBackPressed() {
		// The superclass call is skipped, so back does not finish this activity directly; exiting
		// is left to Common.Logout.
		Common.Logout(HomePageActivity.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 用户修改资料
		if ("OK".equals(((AppInfo) getApplication()).getEditUserInfo())) {
			Common.Alert(HomePageActivity.this, "温馨提示", "用户信息修改成功，请重新登录");

			((AppInfo) getApplication()).setUser(null);
			((AppInfo) getApplication()).setEditUserInfo("no");
			textview_viewlogin_text.setText("登录或注册");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			textview_viewlogin_text.setLayoutParams(params);
			edit_name.setText("");
			edit_password.setText("");
			mLoginView.getmSwitcherButton().setEnabled(true);
			mLoginView.getmContainer().setVisibility(View.GONE);
			btn_logout.setVisibility(View.GONE);
			textview_viewlogin_xiugaiziliao.setVisibility(View.GONE);
		}
		// After the block above clears the user, this check fails, so the logged-out state set
		// there is kept.
		if (((AppInfo) this.getApplication()).getLoginUser() != null) {
			User user = ((AppInfo) this.getApplication()).getLoginUser();
			textview_viewlogin_text.setText("欢迎您，" + user.getChiName());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 30;
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			textview_viewlogin_text.setLayoutParams(params);
			mLoginView.getmSwitcherButton().setEnabled(false);
			mLoginView.getmContainer().setVisibility(View.GONE);
			btn_logout.setVisibility(View.VISIBLE);
			textview_viewlogin_xiugaiziliao.setVisibility(View.VISIBLE);
		}
	}

}
