package com.drabera.tianjinair.bean;

/**
 * A currency row of rate source 工行.
 */
public class GongHangInfo extends ExchangeShowListInfo {
}
