/*
 * A LinearLayout that inflates view_login into itself, keeps a switcher row, an info text view,
 * two action text views and a container in fields, and exposes them through getters and setters so
 * callers can fill in text or attach listeners. The container starts hidden, and each click on the
 * switcher flips it between GONE and VISIBLE, so the switcher works as an expand/collapse control.
 */
package com.drabera.tianjinair.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabera.tianjinair.R;

public class LoginView extends LinearLayout {

    private RelativeLayout mSwitcherRelativeLayout;// 切换按钮
    private TextView textview_viewlogin_text;// 展示登陆信息
    private TextView textview_viewlogin_zhuxiao;// 注销
    private TextView textview_viewlogin_xiugaiziliao;// 修改资料
    private ViewGroup mContainer;

    public RelativeLayout getmSwitcherButton() {
        return mSwitcherRelativeLayout;
    }

    /**
     * Only replaces the stored reference: the click listener stays on the switcher view inflated
     * in the constructor, so the new view does not toggle the container.
     */
    public void setmSwitcherButton(RelativeLayout mSwitcherRelativeLayout) {
        this.mSwitcherRelativeLayout = mSwitcherRelativeLayout;
    }

    public TextView getTextview_viewlogin_text() {
        return textview_viewlogin_text;
    }

    public void setTextview_viewlogin_text(TextView textview_viewlogin_text) {
        this.textview_viewlogin_text = textview_viewlogin_text;
    }

    public ViewGroup getmContainer() {
        return mContainer;
    }

    /**
     * The switcher's listener reads this field when it is clicked, so after this call clicks
     * toggle the new view instead of the inflated one.
     */
    public void setmContainer(ViewGroup mContainer) {
        this.mContainer = mContainer;
    }

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated straight into this view, so the findViewById lookups below must follow it or
        // they would find nothing and return null.
        inflater.inflate(R.layout.view_login, this);
        mSwitcherRelativeLayout = (RelativeLayout) findViewById(R.id.switcher);
        textview_viewlogin_text = (TextView) findViewById(R.id.textview_viewlogin_text);
        textview_viewlogin_zhuxiao = (TextView) findViewById(R.id.textview_viewlogin_zhuxiao);
        textview_viewlogin_xiugaiziliao = (TextView) findViewById(R.id.textview_viewlogin_xiugaiziliao);
        mContainer = (ViewGroup) findViewById(R.id.container);
        // Collapsed at first, so the first switcher click shows it and the second hides it again.
        mContainer.setVisibility(View.GONE);
        mSwitcherRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mContainer.setVisibility(mContainer.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
            }
        });

    }

    public TextView getTextview_viewlogin_zhuxiao() {
        return textview_viewlogin_zhuxiao;
    }

    public void setTextview_viewlogin_zhuxiao(TextView textview_viewlogin_zhuxiao) {
        this.textview_viewlogin_zhuxiao = textview_viewlogin_zhuxiao;
    }

    public TextView getTextview_viewlogin_xiugaiziliao() {
        return textview_viewlogin_xiugaiziliao;
    }

    public void setTextview_viewlogin_xiugaiziliao(TextView textview_viewlogin_xiugaiziliao) {
        this.textview_viewlogin_xiugaiziliao = textview_viewlogin_xiugaiziliao;
    }


}
