package com.drabera.tianjinair.bean;

/**
 * A currency row of rate source 通汇.
 */
public class TonghuiInfo extends ExchangeShowListInfo {
}
