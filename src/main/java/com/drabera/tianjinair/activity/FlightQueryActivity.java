/*
 * Lets the user pick a departure city, a destination city, a date and a cabin class, then searches
 * flights through a web service and opens the result list. City and date pickers send their
 * choices back through onActivityResult, and the fields hold them as text. At query time onClick
 * turns the city names into airport codes, using the airport list kept on the AppInfo application
 * object. The flight search and the airport-list download each run on their own thread and report
 * a message code to mhandler, which closes the shared progress dialog. onCreate downloads the
 * airport list when it is missing, since the pickers and the code lookup need it.
 */
package com.drabera.tianjinair.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.bean.AirPortInfo;
import com.drabera.tianjinair.bean.FlightInfo;
import com.drabera.tianjinair.util.Common;
import com.drabera.tianjinair.util.ComparatorValues;
import com.drabera.tianjinair.util.NetConnector;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * 航班信息查询活动类
 * */
public class FlightQueryActivity extends BaseActivity implements View.OnClickListener, Runnable
{
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * field the returned value fills.
     */
    public static final int Result_Code = 0;
    public static final int Get_From_Code = 1;
    public static final int Get_To_Code = 2;
    public static final int Get_Date_Code = 3;//获取日期
    /**
     * Extra key under which the airport picker returns the chosen AirPortInfo.
     */
    public static final String STATIONNAME = "com.drabera.ecabin.ser";

    /**
     * Starting codes only; onClick replaces both from the typed city names before each search.
     */
    private String code_from = "PEK";
    private String code_to = "HAK";
    /**
     * "1" for the normal cabin, "0" for the other radio button; it keeps its last value when
     * neither is checked.
     */
    private String cabinType = "";

    /**
     * Shared by the airport download and the flight search; mhandler dismisses whichever dialog
     * was shown last.
     */
    private ProgressDialog myProgressDialog;
    // 界面对象
    private EditText edit_from;
    private EditText edit_to;
    private EditText edit_when;
    private Button btn_from;
    private Button btn_to;
    private Button btn_when;
    private Button btn_query;

    private AppInfo myApp;
    private Calendar c;
    private RadioButton radiobtn_normalcabin;
    private RadioButton radiobtn_fcabin;
    private Handler mhandler;


    /**
     * Private preferences file "user_info", used only to store the route history in saveUserInfo.
     */
    SharedPreferences userinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flightnews_query);

        myApp = (AppInfo) getApplication();
        userinfo = this.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);

        // 获取各控件对象
        btn_from = (Button) findViewById(R.id.btn_from);
        btn_from.setOnClickListener(this);

        btn_to = (Button) findViewById(R.id.btn_to);
        btn_to.setOnClickListener(this);

        btn_when = (Button) findViewById(R.id.btn_when);
        btn_when.setOnClickListener(this);

        btn_query = (Button) findViewById(R.id.btn_query);
        btn_query.setOnClickListener(this);

        radiobtn_normalcabin = (RadioButton) findViewById(R.id.radiobtn_normalcabin);
        radiobtn_fcabin = (RadioButton) findViewById(R.id.radiobtn_fcabin);



        edit_from = (EditText) findViewById(R.id.edit_from);
        edit_from.setHint("天津");
        // Not focusable, so touching the field opens a picker instead of the keyboard.
        edit_from.setFocusable(false);
        edit_from.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The picker lists myApp's airports, so it only opens when that list has
                        // entries; otherwise an alert is shown.
                        if (myApp.getAirportList() == null || myApp.getAirportList().size() <= 0) {
                            Common.Alert(FlightQueryActivity.this, "错误提示", "机场列表为空");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(FlightQueryActivity.this, AirStationListActivity.class);
                            startActivityForResult(intent, Get_From_Code);
                            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch event unconsumed, so normal view handling still
                // runs.
                return false;
            }

        });

        edit_to = (EditText) findViewById(R.id.edit_to);
        edit_to.setFocusable(false);
        edit_to.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:

                        if (myApp.getAirportList() == null || myApp.getAirportList().size() <= 0) {
                            Common.Alert(FlightQueryActivity.this, "错误提示", "机场列表为空");
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(FlightQueryActivity.this, AirStationListActivity.class);
                            startActivityForResult(intent, Get_To_Code);
                            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

        });

        edit_when = (EditText) findViewById(R.id.edit_when);
        edit_when.setFocusable(false);
        edit_when.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The calendar activity returns its choice as the "date" extra, read in
                        // onActivityResult.
                        Intent intent = new Intent(FlightQueryActivity.this , DateWidgetActivity.class);
                        startActivityForResult(intent, Get_Date_Code);//打开日历界面
                        overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        //初始化日期，默认显示下一天
        c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        // Builds today's date in GMT+8 as year-MM-dd with zero padding; Calendar.MONTH starts at
        // 0, so month index 2 becomes "03" and day 5 becomes "05".
        String today = c.get(Calendar.YEAR)+"-"+(c.get(Calendar.MONTH) + 1>9?(c.get(Calendar.MONTH) + 1):("0" + (c.get(Calendar.MONTH) + 1)))+"-"+(c.get(Calendar.DAY_OF_MONTH)>9?c.get(Calendar.DAY_OF_MONTH):("0" + c.get(Calendar.DAY_OF_MONTH)));
        edit_when.setHint(Common.getNextDay(today));


        // Message codes: -1 is a failed search, 2 is a search with no flights, 1 is a search with
        // results, 3 is a loaded airport list and -3 is an empty airport reply. Only -1 and 2 show
        // an alert.
        mhandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                int result = msg.what;
                // Runs for every code, so the dialog closes whether the work succeeded or failed.
                myProgressDialog.dismiss();
                if (result == -1) {
                    Common.Alert(FlightQueryActivity.this, "错误提示", "查询航班数据失败...");
                }else if(result == 2){
                    Common.Alert(FlightQueryActivity.this, "温馨提示", "没有查询到符合条件的结果，可能票已经售空，请重新查询一次或变更其他日期，谢谢！");
                }
            }

        };
        // the worker answers through mhandler, so it starts once mhandler exists
        //获取机场列表
        if (myApp.getAirportList() == null || myApp.getAirportList().size() < 1) {
            // Only downloads when the application object holds no airports, so a later visit
            // reuses the list already stored.
            getAirporList();
        }


    }


    @Override
    public void onClick(View v) {
        // The buttons open the same pickers with the same request codes as touching the matching
        // fields.
        if (v == btn_from) {
            Intent intent = new Intent();
            intent.setClass(FlightQueryActivity.this, AirStationListActivity.class);
            startActivityForResult(intent, Get_From_Code);
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        } else if (v == btn_to) {
            Intent intent = new Intent();
            intent.setClass(FlightQueryActivity.this, AirStationListActivity.class);
            startActivityForResult(intent, Get_To_Code);
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        } else if (v == btn_when) {
            Intent intent = new Intent(FlightQueryActivity.this , DateWidgetActivity.class);
            startActivityForResult(intent, Get_Date_Code);//打开日历界面
            overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        } else if (v == btn_query) {
            // An empty field falls back to its hint, so an untouched departure field searches from
            // the hinted city.
            if("".equals(edit_from.getText().toString().trim())){ edit_from.setText(edit_from.getHint());}//当前值为空时
            if("".equals(edit_to.getText().toString().trim())){ edit_to.setText(edit_to.getHint());}//当前值为空时
            // 判断是否都已作出选择
            // 出发地为空
            if ("".equals(edit_from.getText().toString().trim())) {
                Common.Alert(FlightQueryActivity.this, "温馨提示", "请输入起飞地");
                return;
            }
            // 目的地为空
            else if ("".equals(edit_to.getText().toString().trim())) {
                Common.Alert(FlightQueryActivity.this, "温馨提示", "请输入目的地");
                return;
            }else{
                // City text is mapped to an airport code through the stored airport list; an empty
                // result means that city is not offered, and the search stops.
                code_from = Common.getCodeByName(edit_from.getText().toString().trim(),((AppInfo)getApplicationContext()).getAirportList());
                code_to = Common.getCodeByName(edit_to.getText().toString().trim(),((AppInfo)getApplicationContext()).getAirportList());
                if (Common.isEmpty(code_from)) {
                    Common.Alert(FlightQueryActivity.this, "温馨提示", "目前暂时不支持此起飞地");
                    return;
                }else if(Common.isEmpty(code_to)){
                    Common.Alert(FlightQueryActivity.this, "温馨提示", "目前暂时不支持此目的地");
                    return;
                }
                else {

                    // 设置起始日期
                    if ("".equals(edit_when.getText().toString().trim())) {
                        // An empty date field takes the hint, which is the next-day date set in
                        // onCreate.
                        edit_when.setText(edit_when.getHint());
                    }

                    if(radiobtn_normalcabin.isChecked())
                    {
                        cabinType = "1";
                    }else if(radiobtn_fcabin.isChecked())
                    {
                        cabinType = "0";
                    }

                    // The dialog can't be cancelled, so it stays until mhandler gets the worker's
                    // message.
                    myProgressDialog = ProgressDialog.show(FlightQueryActivity.this,
                            "获取数据中...", "正在连接网络", true, false);
                    // run() executes on this new thread and reads the fields and cabinType set
                    // just above.
                    new Thread(this).start();
                }
            }


        }
    }

    /**
     * 获取上一个窗口返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Get_From_Code == requestCode) {
            // A cancelled picker leaves the field unchanged. Only the city name is shown; its code
            // is looked up again when the query runs.
            if (resultCode == RESULT_OK) {
                AirPortInfo info = (AirPortInfo) data.getSerializableExtra(STATIONNAME);
                // 更换默认的城市
                edit_from.setText(info.getCity());
            }
        }else if (Get_To_Code == requestCode) {
            if (resultCode == RESULT_OK) {
                AirPortInfo info = (AirPortInfo) data.getSerializableExtra(STATIONNAME);
                // 更换默认的城市
                edit_to.setText(info.getCity());
            }
        }else if (Get_Date_Code == requestCode) {
            if (resultCode == RESULT_OK) {
                // 更换出发日期
                String date = data.getStringExtra("date");
                edit_when.setText(date);
            }
        }
    }

    @Override
    public void run() {
        //SearchFlights
        String param = "<TjInterface><strSysCodeKey>SYSCODE</strSysCodeKey><strSysCodeValue>GS</strSysCodeValue><strOrgCity>"+code_from+"</strOrgCity><strDstCity>"+code_to+"</strDstCity><strDate>"+edit_when.getText().toString()+"</strDate><FiOrEm>"+cabinType+"</FiOrEm><strBackDate></strBackDate></TjInterface>";
        // The whole inner XML is entity-escaped so it travels as text inside the outer request.
        // For example, "<strDate>" becomes "&lt;strDate&gt;".
        param = param.replace("<", "&lt;").replace(">", "&gt;");
        // The message starts with code 0; each path below sets its own code before it is sent.
        Message msg = Message.obtain();
        try {
            String xmlResult = NetConnector.post2FltInfo(NetConnector.getFltNewsDataXml(param,"SearchFlights"),"SearchFlights","http://203.0.113.1:8026/GS_Android/Android/WebService/WebServiceForFlight_Andrid.asmx");
            // An empty reply counts as a failure, the same as an exception.
            if(Common.isEmpty(xmlResult)){
                msg.what = -1;
            }else{
                ArrayList<FlightInfo> list = Common.getFlightList(xmlResult);
                // Only a non-empty list goes on to the result screen; an empty or null list gives
                // code 2.
                if(list!=null && list.size()>0){
                    msg.what = 1;
                    ((AppInfo)(this.getApplication())).setFlights(null);
                    ((AppInfo)(this.getApplication())).setFlights(list);
                    // The route is recorded in the history only after flights were found.
                    saveUserInfo();

                    Intent intent = new Intent();
                    // The extras give the list screen the route names joined by "--", the two
                    // codes, the date and the cabin type.
                    intent.putExtra("cnfltline", edit_from.getText().toString() + "--" + edit_to.getText().toString());
                    intent.putExtra("fltline", new String[]{code_from,code_to});
                    intent.putExtra("currentDate", edit_when.getText().toString());
                    intent.putExtra("cabintype", cabinType);
                    intent.setClass(FlightQueryActivity.this, FltListActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);

                }else{
                    msg.what = 2;
                }
            }
        } catch (Exception e) {
            msg.what = -1;
        }
        // Sent on every path, so mhandler always dismisses the dialog.
        mhandler.sendMessage(msg);
    }

    private void saveUserInfo(){
        // The history is one string of "from-to" entries joined by commas, for example "A-B,C-D".
        String histroy = userinfo.getString("histroy",null);
        SharedPreferences.Editor edit = userinfo.edit();
        // With no history yet, the first route is written alone.
        if(Common.isEmpty(histroy)){
            edit.putString("histroy", edit_from.getText().toString()+"-"+edit_to.getText().toString());
        }else{
            String fltline = edit_from.getText().toString()+"-"+edit_to.getText().toString();
            int index = histroy.indexOf(fltline);
            if(index >= 0){
                // A route already in the string is found by indexOf, and the method returns
                // without writing.
                return;
            }else{
                // A new route is added after a comma, so with "A-B" stored, searching C to D
                // stores "A-B,C-D".
                histroy +=","+edit_from.getText().toString()+"-"+edit_to.getText().toString();
                edit.putString("histroy", histroy);
            }
        }
        // commit writes the change before returning; the duplicate branch above never reaches it.
        edit.commit();
    }

    protected void onActivityForResult(){}

    /**
     * 获取所有机场列表
     * */
    private void getAirporList(){
        // Shown from onCreate before the thread starts; mhandler closes it when code 3 or -3
        // arrives.
        myProgressDialog = ProgressDialog.show(this, "正在连接网络", "获取机场列表...",true,false);
        new Thread(){
            @Override
            public void run() {
                String getAirportParam = NetConnector.getAriPortListXml("-10", "GetAirPort");
                Message msg = Message.obtain();
                try {
                    String xmlResult = NetConnector.post2FltInfo(getAirportParam,"GetAirPort","http://203.0.113.1:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx");
                    Log.i("ROM", "结果： ("+xmlResult+")");
                    if(Common.isEmpty(xmlResult)){
                        // An empty reply gives -3, which only closes the dialog; the airport list
                        // stays empty, so the pickers keep showing their alert.
                        msg.what  = -3;
                    }else{
                        ArrayList<AirPortInfo> mList = new ArrayList<AirPortInfo>();

                        ArrayList<AirPortInfo> list = Common.getAirportList(xmlResult);
                        // The list is sorted with ComparatorValues.UP before copies are made, so
                        // the hot copies and the full list follow that order.
                        Collections.sort(list, new ComparatorValues(ComparatorValues.UP));
                        // 热门机场复制一份放在列表最前面
                        for(int i=0;i<list.size();i++){
                            // Each airport marked "热门" is copied to the front of the new list,
                            // with letter "热" so it forms its own group.
                            if("热门".equals(list.get(i).getHot())){
                                AirPortInfo info = new AirPortInfo();
                                info.setAirPortName(list.get(i).getAirPortName());
                                info.setCity(list.get(i).getCity());
                                info.setCityPY(list.get(i).getCityPY());
                                info.setCode(list.get(i).getCode());
                                info.setHot("热门");
                                info.setId(list.get(i).getId());
                                // The copies keep the original's name, city, code, id and stamp,
                                // so picking either entry returns the same airport.
                                info.setLetter("热");
                                info.setStamp(list.get(i).getStamp());
                                mList.add(info);
                            }
                        }
                        // Every original then follows with hot set to "0"; for three airports with
                        // one marked hot, mList ends with four entries.
                        for(int i=0;i<list.size();i++){
                            list.get(i).setHot("0");
                            mList.add(list.get(i));
                        }

                        // The new list replaces the stored one in full, so no old entries remain.
                        myApp.setAirportList(null);
                        myApp.setAirportList(mList);
                        msg.what = 3;
                    }
                } catch (Exception e) {
                    // After an exception msg.what stays 0, and for that code mhandler only closes
                    // the dialog.
                    e.printStackTrace();
                }
                // Sent on every path, so the dialog shown above is always dismissed.
                mhandler.sendMessage(msg);
            }
        }.start();
    }

}
