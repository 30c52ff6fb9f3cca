/*
 * A plain data holder for one account: a login outcome, error text and the profile fields, each a
 * String that is null until its setter runs. It has no logic, and each getter returns what was
 * last set. Setter names are set plus the field name with its first letter capitalised, the form
 * Common.setText looks up by reflection when it fills a bean from XML elements of the same name.
 */
package com.drabera.tianjinair.bean;

/**
 * The signed-in user as UserLogin answers it; passWord is kept from the login form.
 */
public class User {

	/**
	 * The success flag and the error are Strings with no default here, so a field the reply never
	 * set reads as null.
	 */
	private String ifSeccuss;		//登录是否成功
	private String error;
	private String carrier;
	private String chiName;		//姓名
	private String loginid;		//用户名
	private String passWord;		//密码
	private String mobileNo;		//手机
	private String idNo;		//证件号
	private String id;
	private String securityQuestion;		//密保问题
	private String securityAnswer;		//密保答案
	/**
	 * acceptEmail is text, not a boolean, so callers compare its String value.
	 */
	private String acceptEmail;
	private String email;

	public String getIfSeccuss() {
		return ifSeccuss;
	}
	public void setIfSeccuss(String ifSeccuss) {
		this.ifSeccuss = ifSeccuss;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getCarrier() {
		return carrier;
	}
	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}
	public String getChiName() {
		return chiName;
	}
	public void setChiName(String chiName) {
		this.chiName = chiName;
	}
	public String getLoginid() {
		return loginid;
	}
	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String getIdNo() {
		return idNo;
	}
	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSecurityQuestion() {
		return securityQuestion;
	}
	public void setSecurityQuestion(String securityQuestion) {
		this.securityQuestion = securityQuestion;
	}
	public String getSecurityAnswer() {
		return securityAnswer;
	}
	public void setSecurityAnswer(String securityAnswer) {
		this.securityAnswer = securityAnswer;
	}
	public String getAcceptEmail() {
		return acceptEmail;
	}
	public void setAcceptEmail(String acceptEmail) {
		this.acceptEmail = acceptEmail;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
