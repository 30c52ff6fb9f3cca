/*
 * Picks a parser by endpoint and action: only the exact user-login pair gets UserLoginParser, and
 * every other pair gets NullParser.
 */
package com.drabera.tianjinair.parser;

import android.content.Context;

public class ResultParserFactoryImpl implements ResultParserFactory {


    @Override
    public ResultParser createParser(Context context, String uri, String action) {
    	if("http://203.0.113.10:8022/WebServiceForUser.asmx/".equals(uri) && "UserLogin".equals(action))
    		return new UserLoginParser(context);
        return new NullParser(context);
    }

}
