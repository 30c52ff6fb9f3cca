package com.drabera.tianjinair.parser;

import com.drabera.tianjinair.util.StopException;

import java.io.InputStream;

/**
 * Implementations may return null, as NullParser always does, so callers must check the result.
 */
public interface ResultParser {
	/**
     * 把 inputStream 中的数据转换成 Object类型的数据
     * @param inputStream: 网络连接返回的 字节流
     * @return Object: 返回的解析数据
     */
    Object fromInputStream(InputStream inputStream) throws StopException;
}
