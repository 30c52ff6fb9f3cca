/*
 * Parses a login response in two passes. The outer XML is scanned for string elements, and the
 * text of the last one is itself XML. parseSubResult reads that text with a second pull parser and
 * returns a User.
 */
package com.drabera.tianjinair.parser;

import android.content.Context;

import com.drabera.tianjinair.bean.User;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserLoginParser extends AbstractResultParser {

	public UserLoginParser(Context context) {
		super(context);

	}

	@Override
	protected Object parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		int eventType;
		String subResult = null;
		
		// Each string element overwrites subResult, so only the last one's text survives; with
		// none, parse returns null instead of a User.
		while ( ( eventType = xpp.next() )!= XmlPullParser.END_DOCUMENT){			
			System.out.println(xpp.getName());
			if(eventType == XmlPullParser.START_TAG && "string".equals(xpp.getName())){
				subResult = xpp.nextText();
				System.out.println(subResult);
			}
		}
				
		return subResult == null ? null : parseSubResult(subResult);
	}
	
	public static User parseSubResult(String subResult) throws XmlPullParserException, IOException {
		System.out.println("parseSubResult()");
		User user = new User();	
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	factory.setNamespaceAware(true);
    	
    	XmlPullParser xpp = factory.newPullParser();
    	xpp.setInput(new StringReader(subResult));
		
		// Starts from getEventType rather than next, so the START_DOCUMENT event is seen too.
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("IfSeccuss".equals(xpp.getName())) {
				}
				break;

			}
			eventType = xpp.next();
		}
		
		return user;
	}

}
