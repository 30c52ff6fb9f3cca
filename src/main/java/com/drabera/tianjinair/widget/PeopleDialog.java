/*
 * A title-less dialog for adding or editing one passenger's name and ID number, which reports the
 * result to a caller Handler. Add validates the fields and, on success, sends what=1 carrying
 * {name, number} and closes; delete sends what=2 with no data and closes. A failed check shows an
 * alert and leaves the dialog open for correction.
 */
package com.drabera.tianjinair.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.Common;

import java.util.HashMap;

public class PeopleDialog extends Dialog implements View.OnClickListener {

    private Context mcontext;
    private EditText edit_name, edit_num;
    private Button btn_add, btn_del;
    private String userName = "", userNO = "";
    private Handler mHandler;

    public PeopleDialog(Context context,
                        final Handler mHandler, int type,
                        HashMap<String, String> datamap) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.peopleedit_dialog);
        this.mHandler = mHandler;
        mcontext = context;
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_num = (EditText) findViewById(R.id.edit_num);

        // Pre-fills from the keys textview_name and textview_num; a null map leaves both fields
        // blank.
        if (datamap != null) {
            edit_name.setText(datamap.get("textview_name"));
            edit_num.setText(datamap.get("textview_num"));
        }
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        // Any type other than 1 keeps the delete button visible.
        if (type == 1) {//1代表添加还是 2 代表编辑联系人
            btn_del.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == btn_add) {
            userName = edit_name.getText().toString().trim();
            userNO = edit_num.getText().toString().trim();
            // Checks run in this order and stop at the first failure, e.g. "李" with a number
            // entered passes the first three and is rejected only by the length test.
            if (Common.isEmpty(userName)) {
                Common.Alert(mcontext, "温馨提示", "请输入乘客姓名");
            } else if (isContainDigit(userName)) {
                Common.Alert(mcontext, "温馨提示", "抱歉，乘客姓名中不能带有数字！");
            } else if (Common.isEmpty(userNO)) {
                Common.Alert(mcontext, "温馨提示", "请输入证件号码");
            } else if (userName.length() < 2) {
                Common.Alert(getContext(), "温馨提示", "联系人信息不正确,请重新输入");
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = new String[]{userName, userNO};
                mHandler.sendMessage(msg);
                dismiss();
                return;
            }


        } else if (v == btn_del) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
            dismiss();
        }

    }

    /**
     * 姓名验证
     */
    private boolean isContainDigit(String str) {
        boolean flag = false;
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit counts any Unicode digit, so full-width digits such as '３' are
            // caught too; "张3" returns true at its second character.
            if (Character.isDigit(str.charAt(i))) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
