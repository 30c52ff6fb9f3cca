package com.drabera.tianjinair.bean;

/**
 * A currency row of rate source 中行.
 */
public class ZhongHangInfo extends ExchangeShowListInfo {
}
