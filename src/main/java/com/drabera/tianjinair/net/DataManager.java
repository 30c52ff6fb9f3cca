/*
 * Turns a login call into an HTTP POST and the server's reply into a User. UserLogin packs its
 * four values as form fields, Connector sends them and returns the body stream, and a parser
 * chosen by the same base address and action name converts that stream; the parser's result is
 * cast to User.
 */
package com.drabera.tianjinair.net;

import android.content.Context;

import com.drabera.tianjinair.bean.User;
import com.drabera.tianjinair.parser.ResultParser;
import com.drabera.tianjinair.parser.ResultParserFactory;
import com.drabera.tianjinair.parser.ResultParserFactoryImpl;
import com.drabera.tianjinair.util.StopException;

import java.io.InputStream;

public class DataManager {

	private Connector mConnector;
	private ResultParserFactory rpf;
	private Context mContext;
	
	/**
	 * The parser factory and the Connector are made once and reused by every call on this
	 * instance; the Context is only passed on to the factory.
	 */
	public DataManager(Context context){
		mContext = context;
		rpf = new ResultParserFactoryImpl();
		mConnector = new Connector();
	}

	public User UserLogin(String AirlineCodeKey,String AirlineCodeValue,String UserName,String PassWord) throws StopException{
		Request request = new Request("http://10.72.32.53:8022/WebServiceForUser.asmx/", Request.METHOD_POST, "UserLogin");
		request.addParameters("AirlineCodeKey", AirlineCodeKey);
		request.addParameters("AirlineCodeValue", AirlineCodeValue);
		request.addParameters("UserName", UserName);
		request.addParameters("PassWord", PassWord);
		InputStream is = mConnector.excecuteRequest(request);
		// The base address and action given here must match those of the request so the factory
		// picks the parser for this reply; a StopException from sending is thrown before any
		// parser is made.
		ResultParser parser = rpf.createParser(mContext, "http://10.72.32.53:8022/WebServiceForUser.asmx/", "UserLogin");
		return (User) parser.fromInputStream(is);
	}
	
	public String Register(
			String syscodeKey,
			String syscodevalue,
			String mobile,
			String email,
			String question,
			String answer,
			Boolean acceptEmail,
			String UserName,
			String PassWord,
			String realName
			){
		
		return null;
	}
	
	public String Payment(String StrXML){
		return null;
	}
	
	public String SearchUserOrderByUserID(String UserID,String StartDate,String EndDate,String status){
		return null;
	}
	
	public String PlaceOrder(String StrXML){
		return null;
	}
	
	public String SearchUserOrders(String Mobile,String contactName){
		return null;
	}
	
}
