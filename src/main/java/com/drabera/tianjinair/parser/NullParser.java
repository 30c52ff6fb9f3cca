/*
 * Fallback parser: parse reads no events and returns null, so fromInputStream yields null for any
 * response.
 */
package com.drabera.tianjinair.parser;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

public class NullParser extends AbstractResultParser {

    public NullParser(Context context) {
        super(context);
    }

    @Override
    protected Object parse(XmlPullParser xpp) {
        return null;
    }
}
