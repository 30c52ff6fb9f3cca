/*
 * Turns a network response stream into a result object: fromInputStream builds a namespace-aware
 * XML pull parser over the stream and hands it to the subclass's parse, so each subclass only
 * walks XML events. Any XML or I/O failure, whether it happens while setting up or while parsing,
 * is logged and rethrown as StopException(0, "").
 */
package com.drabera.tianjinair.parser;

import android.content.Context;

import com.drabera.tianjinair.util.StopException;
import com.drabera.tianjinair.util.XLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class AbstractResultParser implements ResultParser {
	private static final String TAG = "AbstractResultParser";
	
    /**
     * Kept for subclasses; the base class itself never reads it.
     */
    protected Context mContext;

    public AbstractResultParser(Context context) {
        mContext = context;
    }
    
    public Object fromInputStream(InputStream inputStream) throws StopException {
        XLog.d(TAG, "fromInputStream()");
        
        try {
        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        	factory.setNamespaceAware(true);
        	
        	XmlPullParser xpp = factory.newPullParser();
        	xpp.setInput(new InputStreamReader(inputStream));  
        	return parse(xpp);
        	
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Both failure kinds end in the same StopException, so callers cannot tell malformed
			// XML from a broken read.
			throw new StopException(0, "");
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new StopException(0, "");
		}
    }
    
    /**
     * 用XmlPullParser 类型的输入来解析输结果
     * @param xpp
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    protected abstract Object parse(XmlPullParser xpp) throws XmlPullParserException, IOException;

}
