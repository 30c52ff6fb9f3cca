/*
 * Wraps AlertDialog.Builder to show one of three prompt styles, picked by constructor: a title and
 * message with a single OK button, a list of items reported to a caller listener, or a message
 * plus custom view with up to three buttons labelled from param. Each of these constructors stores
 * its arguments in fields and then calls its build method, which creates the builder and shows the
 * AlertDialog at once. Button clicks go to the public set*ButtonOnclikListener hooks, which a
 * subclass can override.
 */
package com.drabera.tianjinair.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 对话框，最多3个Button
 */
public class MyDialog extends Dialog {

    private AlertDialog.Builder dialog;
    private Context context;
    private String title, msg;
    private View view;
    private String[] param;
    /**
     * A DialogInterface listener; in the list style it receives the tapped item's index as which.
     */
    OnClickListener listener;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context, String title, String msg) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;
        makeDialog1();
    }

    public MyDialog(Context context, String title, String[] param,
                    OnClickListener listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.param = param;
        this.listener = listener;
        makeDialog3();
    }

    public MyDialog(Context context, String title, String msg, String[] param,
                    View view) {
        super(context);
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.view = view;
        this.param = param;
        makeDialog();
    }

    /**
     * The lone button does nothing but close the dialog.
     */
    private void makeDialog1() {
        dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void makeDialog() {
        dialog = new AlertDialog.Builder(context);
        dialog.setMessage(msg);
        dialog.setTitle(title);
        dialog.setView(view);
        // The label count picks the buttons: one gives positive, two adds neutral, three adds
        // negative. More than three labels adds no buttons, and a null or empty array leaves only
        // the message and view.
        if (param != null && param.length > 0) {
            switch (param.length) {
                case 1:
                    set1Button();
                    break;
                case 2:
                    set1Button();
                    set2Button();
                    break;
                case 3:
                    set1Button();
                    set2Button();
                    set3Button();
                default:
                    break;
            }
        }
        dialog.show();
    }

    public void makeDialog3() {
        String[] temp;
        // The list shows a copy of param; a null param shows a single placeholder item instead of
        // an empty list.
        if (param != null) {
            temp = new String[param.length];
            System.arraycopy(param, 0, temp, 0, param.length);
        } else {
            temp = new String[]{"没有数据传进来"};
        }

        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        // Tapping an item passes its index to listener, e.g. for {"A","B"} tapping B gives which =
        // 1.
        dialog.setItems(temp, listener);
        // Back and outside taps cannot close it, so an item has to be chosen.
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    private void set1Button() {
        dialog.setPositiveButton(param[0], new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                set1ButtonOnclikListener();

            }
        });
    }

    private void set2Button() {
        dialog.setNeutralButton(param[1], new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                set2ButtonOnclikListener();
            }
        });
    }

    private void set3Button() {
        dialog.setNegativeButton(param[2], new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                set3ButtonOnclikListener();
            }
        });
    }

    /**
     * Empty by default; runs when the positive button (param[0]) is clicked, before the
     * AlertDialog closes.
     */
    public void set1ButtonOnclikListener() {

    }

    public void set2ButtonOnclikListener() {
    }

    public void set3ButtonOnclikListener() {
    }

    public void dimiss() {

    }
}
