/*
 * Shows a promotion: the "pTitle" extra goes into a text view and the "pContent" extra is rendered
 * as HTML in a WebView with JavaScript enabled.
 */
package com.drabera.tianjinair.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabera.tianjinair.R;
import com.drabera.tianjinair.util.ActivityStackControlUtil;
import com.drabera.tianjinair.util.Close;

public class PromotionActivity extends BaseActivity{
	String strContent;
	
	private TextView tvTitle;
	private WebView wvContent;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airmiaoshamsg);
		ActivityStackControlUtil.add(this);
		Close.add(this);
		
		tvTitle = (TextView)findViewById(R.id.miaosha_logo);
		wvContent = (WebView)findViewById(R.id.miaosha_msg);
		
		tvTitle.setText(getIntent().getStringExtra("pTitle"));
		// Seven non-breaking spaces indent the first line; a missing extra is concatenated as the
		// text "null".
		strContent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getIntent().getStringExtra("pContent");
		
		wvContent.getSettings().setJavaScriptEnabled(true);

		wvContent.loadData(strContent, mimeType, encoding);
		// Loads the same HTML again with "about:blank" as base URL, replacing the first load; an
		// exception is only printed.
		try{
			wvContent.loadDataWithBaseURL("about:blank", strContent, 
					mimeType, encoding, "");
		} catch(Exception e){
			e.printStackTrace();
		}
	}   
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	} 
}
