/*
 * Lets the user choose which passengers go on a booking, keeping a list of name and ID-number rows
 * that is loaded from and saved back to the "passengers" preference as comma-separated
 * "name-number" entries. The dialog for adding, editing or deleting a row reports back through the
 * handler. The fields state and position record which action and row the dialog was opened for, so
 * they are set before it is shown. The adapter reads and writes the same peoplelist, keeping each
 * row's checkbox flag in the row map. On continue, the checked rows are validated, the whole list
 * is saved, the chosen rows go to the application object and the contact screen starts.
 */
package com.drabera.tianjinair.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.Cabin;
import com.drabera.tianjinair.bean.ProductOffer;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.widget.PeopleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 乘机人列表
 */
public class PeopleListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * These four values come from the starting intent and are passed on unchanged to
	 * ContactActivity.
	 */
	private Cabin cabin;
	private ProductOffer offer;
	private String fltno;
	private String currentdate;

	private ListView mListView;
	private PeopleDialog mdlg;
	private SimpleAdapter adapter;
	private Button btn_add;
	private Button btn_next;
	private Handler handler;
	/**
	 * 0 means no dialog action is pending, 1 means adding a row and 2 means editing a row; onClick
	 * and onItemClick set it, and the handler reads it and then resets it to 0.
	 */
	private int state;
	/**
	 * Index of the row the edit dialog was opened for; the handler uses it to replace or delete
	 * that row.
	 */
	private int position;
	/**
	 * Backing list shared with the adapter; each map holds "textview_name", "textview_num" and
	 * "checkbox_check", the last being "true" or "false".
	 */
	private ArrayList<HashMap<String, String>> peoplelist = new ArrayList<HashMap<String, String>>();

	SharedPreferences userinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_list);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		cabin = (Cabin) getIntent().getSerializableExtra(
				"cabin");
		offer = (ProductOffer) getIntent()
				.getSerializableExtra("productoffer");
		fltno = getIntent().getStringExtra("fltno");
		currentdate = getIntent().getStringExtra("date");
		mListView = (ListView) findViewById(R.id.peoplelist);
		mListView.setOnItemClickListener(this);
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		userinfo = getSharedPreferences("user_info", MODE_PRIVATE);

		// For a stored value "A-1,B-2," split yields "A-1" and "B-2", because trailing empty
		// pieces are dropped; an empty preference gives one empty piece whose split has length 1,
		// so no row is added. Entries whose name or number contains "-" split into more than two
		// parts and are skipped too.
		String[] passenger = userinfo.getString("passengers", "").split(",");
		for (int i = 0; i < passenger.length; i++) {
			String[] mpassenger = passenger[i].split("-");
			if (mpassenger.length == 2) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("textview_name", mpassenger[0]);
				map.put("textview_num", mpassenger[1]);
				map.put("checkbox_check", "true");
				peoplelist.add(map);
			}
		}
		adapter = new MPhoneBtnSimpleAdapter(this, new String[] {
				"textview_name", "textview_num", "checkbox_check" }, new int[] {
				 R.id.textview_name, R.id.textview_num, R.id.checkbox_check });
		mListView.setAdapter(adapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// what 1 carries the dialog's name and number as a String[]; what 2 asks to delete the row
		// at position.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					String[] people = (String[]) msg.obj;
					if (state == 1) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("textview_name", people[0]);
						map.put("textview_num", people[1]);
						map.put("checkbox_check", "true");
						peoplelist.add(map);
						adapter.notifyDataSetChanged();
					} else if (state == 2) {
						// Removing and inserting at the same index keeps the edited passenger in
						// its place in the list.
						peoplelist.remove(position);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("textview_name", people[0]);
						map.put("textview_num", people[1]);
						map.put("checkbox_check", "true");
						peoplelist.add(position, map);
						adapter.notifyDataSetChanged();
					}

				} else if (msg.what == 2) {

					// Builds the exact "name-number," token the preference stores, so replace
					// strips it; a row added in this session and never saved matches nothing and
					// leaves the preference as it was.
					String temp = peoplelist.get(position).get("textview_name")
							+ "-"
							+ peoplelist.get(position).get("textview_num")
							+ ",";

					String passengers = userinfo.getString("passengers", "");
					SharedPreferences.Editor editor = userinfo.edit();
					passengers = passengers.replace(temp, "");
					editor.putString("passengers", passengers);
					editor.commit();

					peoplelist.remove(position);
					adapter.notifyDataSetChanged();
				}
				// With state back at 0, a later what 1 message changes nothing until a dialog is
				// opened again.
				state = 0;
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		state = 2;
		this.position = position;
		// Mode 2 gets the tapped row's map so the dialog can show the current values.
		mdlg = new PeopleDialog(this, handler, 2, peoplelist.get(position));
		mdlg.setTitle(null);
		mdlg.show();
	}

	@Override
	public void onClick(View view) {
		if (view == btn_add) {
			state = 1;
			// Mode 1 with no row opens the dialog for a new passenger.
			mdlg = new PeopleDialog(PeopleListActivity.this, handler, 1, null);
			mdlg.setTitle(null);
			mdlg.show();
		} else if (view == btn_next) {
			// Only rows whose checkbox flag is exactly "true" take part in the checks and the
			// booking.
			ArrayList<HashMap<String, String>> templist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < peoplelist.size(); i++) {
				HashMap<String, String> map = peoplelist.get(i);
				if (!Common.isEmpty(map.get("checkbox_check"))
						&& "true".equals(map.get("checkbox_check"))) {
					templist.add(map);
				}
			}
			if (templist.size() > 0) {
				// The duplicate checks remove entries from the list they are given, so each gets
				// its own shallow copy and templist stays whole; the row maps themselves are
				// shared.
				ArrayList<HashMap<String, String>> temp = (ArrayList<HashMap<String, String>>) templist
						.clone();
				if (isNameUnder2(temp)) {
					Common.Alert(PeopleListActivity.this, "温馨提示",
							"联系人信息不正确,请重新输入");
					return;
				}

				if (isDuplicateObject(temp)) {

					Common.Alert(PeopleListActivity.this, "温馨提示",
							"抱歉，同一订单中不能包含同名的乘客！");
					return;
				}

				ArrayList<HashMap<String, String>> tempIds = (ArrayList<HashMap<String, String>>) templist
						.clone();
				if (isDuplicateNum(tempIds)) {
					Common.Alert(PeopleListActivity.this, "温馨提示",
							"抱歉，同一订单中不能包含身份证号相同的乘客！");
					return;
				}

				// For the "JMJP" offer every chosen passenger's number must start with "120"; the
				// first one that does not stops the flow.
				if (offer.getCode().equals("JMJP")) {
					for (int i = 0; i < templist.size(); i++) {
						if (!templist.get(i).get("textview_num")
								.startsWith("120")) {
							Common.Alert(PeopleListActivity.this, "温馨提示",
									"您选择的是津门乐产品，请确认您是天津籍人士，即身份证是以120开头!");
							return;
						}

					}
				}

				// Saves all rows, checked or not, before the checked rows are stored on the
				// application object for the next screen.
				saveUserInfo();
				((AppInfo) getApplication()).setPeoplelist(templist);
				Intent intent = new Intent();
				intent.putExtra("cabin", cabin);
				intent.putExtra("productoffer", offer);
				intent.putExtra("fltno", fltno);
				intent.putExtra("date", currentdate);
				intent.setClass(PeopleListActivity.this, ContactActivity.class);
				startActivity(intent);
			} else {
				Common.Alert(PeopleListActivity.this, "温馨提示", "请最少选择一个乘客");
			}
		}
	}

	/**
	 * Rebuilds the preference from the current list; a token already present in the string is not
	 * appended again, so two identical rows are saved once.
	 */
	private void saveUserInfo() {
		String passengers = "";
		SharedPreferences.Editor editor = userinfo.edit();
		for (int i = 0; i < peoplelist.size(); i++) {
			String temp = peoplelist.get(i).get("textview_name")
					+ "-"
					+ peoplelist.get(i).get("textview_num");
			if(passengers.indexOf(temp)<0){
				passengers += (temp +","); 
			}
		}
		editor.putString("passengers", passengers);
		editor.commit();
	}

	/**
	 * Binds rows straight from peoplelist and writes checkbox changes back into the row maps,
	 * which onClick reads to pick passengers.
	 */
	public class MPhoneBtnSimpleAdapter extends SimpleAdapter {
		private String[] keyString;
		private int[] valueViewID;
		private final Context mContext;
		private LayoutInflater mInflater;

		public MPhoneBtnSimpleAdapter(Context context, String[] from, int[] to) {
			super(context, peoplelist, R.layout.people_list_item, from, to);
			this.mContext = context;
			this.mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// getView reads indexes 0, 1 and 2, so the arrays need at least three entries in name,
			// number, checkbox order.
			keyString = new String[from.length];
			valueViewID = new int[to.length];
			System.arraycopy(from, 0, keyString, 0, from.length);
			System.arraycopy(to, 0, valueViewID, 0, to.length);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// A new row view is inflated on every call rather than reusing convertView.
			View view = mInflater.inflate(R.layout.people_list_item, null,
					true);
			Map<String, String> medMap = peoplelist.get(position);
			TextView itemTitle = (TextView) view
					.findViewById(valueViewID[0]);
			itemTitle.setText(medMap.get(keyString[0]));

			TextView itemText = (TextView) view
					.findViewById(valueViewID[1]);
			itemText.setText(medMap.get(keyString[1]));
			CheckBox box = (CheckBox) view
					.findViewById(valueViewID[2]);
			// a row drawn again shows the choice its passenger holds
			box.setChecked("true".equals(medMap.get("checkbox_check")));
			// The listener is attached after setChecked, so restoring the stored state does not
			// fire a write back.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						peoplelist.get(position).put("checkbox_check", "true");
					} else {
						peoplelist.get(position).put("checkbox_check", "false");
					}
				}
			});
			return view;
		}

		@Override
		public int getCount() {
			return peoplelist.size();
		}

		@Override
		public Object getItem(int position) {
			return peoplelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes from the same list the activity holds, then redraws.
		 */
		public void removeItem(int position) {
			peoplelist.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}

	/**
	 * Returns true when any name is shorter than two characters, e.g. "A", and also for an empty
	 * list; onClick only calls it with at least one row.
	 */
	private boolean isNameUnder2(
			ArrayList<HashMap<String, String>> peoplelist) {
		if (peoplelist.size() > 0) {
			for (int i = 0; i < peoplelist.size(); i++) {
				String userName = peoplelist.get(i).get("textview_name");
				if (userName.length() < 2) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 判断订单中是否包含同名的用户对象
	 */
	private boolean isDuplicateObject(
			ArrayList<HashMap<String, String>> peoplelist) {

		// Compares the first name with each later one, then drops the first and recurses, e.g. [A,
		// B, A] matches at once, while [A, B, C] recurses down to [B, C] and returns false; the
		// argument list is emptied down to one entry.
		if (peoplelist.size() > 1) {
			String textview_name = peoplelist.get(0).get("textview_name");
			for (int i = 1; i < peoplelist.size(); i++) {
				if (textview_name.equals(peoplelist.get(i).get("textview_name"))) {
					return true;
				}

			}

			peoplelist.remove(0);
			return isDuplicateObject(peoplelist);
		}
		return false;
	}

	/**
	 * Same scheme as isDuplicateObject but on ID numbers, and it also shrinks the list it is
	 * given.
	 */
	private boolean isDuplicateNum(
			ArrayList<HashMap<String, String>> peoplelist) {
		if (peoplelist.size() > 1) {
			String textview_num = peoplelist.get(0).get("textview_num");
			for (int i = 1; i < peoplelist.size(); i++) {
				if (textview_num.equals(peoplelist.get(i).get("textview_num"))) {
					return true;
				}
			}
			peoplelist.remove(0);
			return isDuplicateNum(peoplelist);
		}
		return false;
	}

}
