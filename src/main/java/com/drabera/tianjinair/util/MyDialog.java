/*
 * Builds and shows an AlertDialog as soon as it is constructed, with the constructor choosing its
 * kind. The kinds are a message with one OK button, a message with an optional custom view and one
 * to three buttons, or a non-cancelable list of strings. Each constructor first stores its
 * arguments in fields and then calls the builder method that reads them. Clicks in the
 * multi-button form go to set1/2/3ButtonOnclikListener, which are empty here, so any reaction
 * comes from an override.
 */
package com.drabera.tianjinair.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 
 * 自定义dialog 根据所传的参数来实现dialog 不同的类型
 * 
 * 1 以一个按钮 makeDialog1()
 * 
 * 2 以多个按钮 makeDialog()
 * 
 * 3 以传递数据String[] 类型显示ListView makeDialog3()
 * 
 * 根据不同的显示类型来调用不同的构造方法
 * 
 * 
 */

public class MyDialog {

	private Context context;
	/**
	 * Reassigned by each make method; makeDialog and makeDialog3 are public, so calling one again
	 * builds and shows another dialog.
	 */
	private AlertDialog.Builder dialog;
	private String title;
	private String msg;
	private String[] param;

	private View view;
	DialogInterface.OnClickListener listener;

	@SuppressWarnings("unused")
	// 3.传递进数据 以sting[] 的格式来展现出来
	public MyDialog(Context context, String title, String[] param,
			DialogInterface.OnClickListener listener) {
		this.context = context;
		this.title = title;
		this.param = param;
		this.listener = listener;
		makeDialog3();
	}

	/**
	 * 1.一个按钮 通过传递进信息 来实现dialog上面信息的展示,点击时候 dialog消失
	 * 
	 * @param context
	 *            上下文，
	 * @param title
	 *            显示的标题
	 * @param msg
	 *            显示的内容
	 */

	public MyDialog(Context context, String title, String msg) {
		this.context = context;
		this.title = title;
		this.msg = msg;

		makeDialog1();
	}

	// 2.多按钮的dialog
	public MyDialog(Context context, String title, String msg,
			String[] oneToThree, View view) {
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.view = view;
		this.param = oneToThree;

		makeDialog();
	}

	private void makeDialog1() {
		dialog = new AlertDialog.Builder(context);
		dialog.setMessage(msg);
		dialog.setTitle(title);
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void makeDialog() {
		// 布局
		dialog = new AlertDialog.Builder(context);
		dialog.setMessage(msg);
		dialog.setTitle(title);
		dialog.setView(view);
		// Only lengths 1 to 3 add buttons, filled in order positive, neutral, negative; a null,
		// empty or longer array shows the dialog with no buttons.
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
				break;
			}
		}
		dialog.show();
	}

	public void makeDialog3() {
		String[] items;
		if (param != null) {
			// The items are copied into a new array, so later writes to param's slots do not
			// change this list.
			items = new String[param.length];
			System.arraycopy(param, 0, items, 0, param.length);
		} else
			items = new String[] { "没有数据传进来" };

		dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setItems(items, listener);
		// Not cancelable, so back or an outside touch won't close it; it closes when an item is
		// chosen and listener gets that item's index.
		dialog.setCancelable(false);
		dialog.create();

		dialog.show();

	}

	/**
	 * Clicking any of the three buttons also closes the dialog, as AlertDialog buttons do by
	 * default, after the matching hook runs.
	 */
	private void set1Button() {
		dialog.setPositiveButton(param[0],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set1ButtonOnclikListener();
					}
				});
	}

	private void set2Button() {
		dialog.setNeutralButton(param[1],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set2ButtonOnclikListener();
					}

				});
	}

	private void set3Button() {
		dialog.setNegativeButton(param[2],
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						set3ButtonOnclikListener();
					}
				});
	}

	/*
	 * 3个按钮点击事件的监听 使用时重写方法自定义
	 */

	public void set1ButtonOnclikListener() {

	}

	public void set2ButtonOnclikListener() {

	}

	public void set3ButtonOnclikListener() {

	}

	/**
	 * 为dialog 设置取消监听
	 */
	public void dimiss() {
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dimiss();
			}
		});
	}

}
