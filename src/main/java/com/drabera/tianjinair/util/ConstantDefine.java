/*
 * Holds the fixed values the client uses to reach its web services: endpoint addresses, the SOAP
 * namespace, text encodings, a ready-made SOAP request, client version text and sort keys. Every
 * field is a public static final String literal, so the compiler copies the value into each class
 * that uses it. Changing a value therefore means rebuilding those classes as well.
 */
package com.drabera.tianjinair.util;

 /**
  * 
  *常量定义
  * 
  */  
public class ConstantDefine  { 
		
	public static final String URL_WEATHER = "http://weather.service.example:8091/WebService3.asmx";							//天气预报
	public static final String URL_SEARCHFLT = "http://203.0.113.30:8087/SearchFlt.asmx";					//航班动态信息查询
	public static final String URL_EXCHANGE = "http://admin.transforex.com.cn/rateInterface.action";				//汇率查询
	/**
	 * URL_UERS, URL_EDIT_USERINFO, URL_NOUSER_ORDER, URL_NOUSER_ORDER_DETAIL, URL_USER_ORDER,
	 * URL_USER_ORDER_DETAIL, URL_TEL and URL_ARI all hold the same address, so the endpoint alone
	 * does not tell these operations apart; the action name sent with a call has to. URL_ORDER is
	 * the only one here pointing at a different service on that host.
	 */
	public static final String URL_UERS="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";						//用户操作
	public static final String URL_EDIT_USERINFO="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";				//编辑页面用户信息修改
	public static final String URL_NOUSER_ORDER ="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";				//未登录用户飞机票订单数
	public static final String URL_NOUSER_ORDER_DETAIL="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";			//未登录用户飞机票订单所有信息
	public static final String URL_ORDER = "http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForOrder_Android.asmx";							//订单操作
	public static final String URL_USER_ORDER="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";					//查询登录用户的订单数目
	public static final String URL_USER_ORDER_DETAIL="http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";			//查询登录用户的订单详细信息
	public static final String URL_PROMOTION = "http://203.0.113.20:8023/wsdltjticket/soap/yy_webservice.php?wsdl";													//订阅促销信息 
	public static final String URL_PAY = "http://203.0.113.20:8022/99Bill_Pay/WebServiceFor99billPay.asmx";														//在线支付
	public static final String URL_FLTNEWS = "http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForFlight_Andrid.asmx";						//1.获取所有航线
	public static final String URL_TEL = "http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";							//获取短信混编验证码
	public static final String URL_ARI = "http://203.0.113.20:8026/GS_Android/Android/WebService/WebServiceForUser_Android.asmx";
	public static final String URL_ORDER_HUIFU = "http://203.0.113.20:8022/GS_SelreLia/WebServiceForSign.asmx";									//获取汇付验证码
	
	/*-----------------------------------服务名称------------------------------------*/
	public static final String SOAP_ACTION = "http://tempuri.org/";//服务名称
	
	/*-----------------------------------编码方式------------------------------------*/
	public static final String ENCODING_UTF8 = "UTF-8"; 						//采用UTF8编码
	public static final String ENCODING_GB2312 = "GB2312"; 						//采用GB2312编码
	/**
	 * A complete RPC-encoded SOAP envelope whose two string arguments are fixed, so it can be
	 * posted unchanged rather than built per call; the backslash escapes exist only for Java and
	 * are not part of the XML sent.
	 */
	public static final String PROMOTION= "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:si=\"http://soapinterop.org/xsd\"><SOAP-ENV:Body><ns1:getDatabaseInfo xmlns:ns1=\"http://testuri.org\"><soapVal xsi:type=\"xsd:string\">pp</soapVal><soapVal xsi:type=\"xsd:string\">pp</soapVal></ns1:getDatabaseInfo></SOAP-ENV:Body></SOAP-ENV:Envelope>";
	/*-----------------------------------系统版本信息---------------------------------*/
	public static final String SYS_PHONETYPE="Android"; 	//手机平台
	/**
	 * Kept as text so it can be appended to SYS_INFO, whose value ends in "V", to form a client
	 * label.
	 */
	public static final String SYS_VERSION="1.09"; 	//版本号码
	public static final String SYS_INFO="云程商旅客户端Android版 V"; 	//客户端名称
	/**
	 * Values equal their names, except FCLASS, whose value is the mixed-case "FClass".
	 */
	public static final String JJJJ = "JJJJ"; //交易城市
	
	/*-----------------------------------排序信息---------------------------------*/
	public static final String JMJP = "JMJP"; //简码简拼
	public static final String FCLASS = "FClass"; //等级 A-E
	
	
	
}
