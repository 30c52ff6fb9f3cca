package com.drabera.tianjinair.parser;

import android.content.Context;

/**
 * The parser is chosen from the request's uri and action together.
 */
public interface ResultParserFactory {
	    /**
	     * 创建网络结果返回数据的 解析器
	     * @param context
	     * @param uri
	     * @param action
	     * @return
	     */
	    ResultParser createParser(Context context, String uri, String action);
}
