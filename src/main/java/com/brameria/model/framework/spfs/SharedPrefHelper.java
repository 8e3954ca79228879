/*
 * Wraps one private SharedPreferences file that holds the user's profile, login flags,
 * paired-device details and settings, exposing each value as a setter/getter pair over a fixed
 * key. The singleton's constructor obtains the file from SoftApplication.softApplication, so that
 * application object must exist before getInstance is first called. Every setter writes through
 * commit(), which blocks the caller until the value is on disk. saveObj and getObj add Java
 * serialization of arbitrary objects, Base64-encoded into strings whose keys are suffixed with the
 * current uid, so objects are stored and looked up per uid.
 */
package com.brameria.model.framework.spfs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.brameria.model.application.SoftApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPrefHelper {
	/**
	 * One file name is shared by the constructor and both static object helpers, so all of them
	 * read and write the same preferences.
	 */
	private static final String SP_FILE_NAME = "APPLICATION_SP";
	/**
	 * Static so that saveObj and getObj can use it without the singleton; either the constructor
	 * or one of those helpers may be the first to assign it.
	 */
	private static SharedPreferences sharedPreferences;

	private static SharedPrefHelper sharedPrefHelper = null;

	/**
	 * The first call runs the constructor, which assigns sharedPreferences from the application
	 * context even if a static helper set it earlier.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
			return sharedPrefHelper;
		}
		return sharedPrefHelper;
	}

	private SharedPrefHelper() {
		sharedPreferences = SoftApplication.softApplication.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setPassword(String password) {
		// commit() writes to disk before returning and gives back a success flag, which is not
		// checked here or in any other setter.
		sharedPreferences.edit().putString("password", password).commit();
	}

	public String getPassword() {
		// A missing key reads as an empty string, as it does in every string getter except
		// getBloodSugarUnit.
		return sharedPreferences.getString("password", "");
	}

	public void setMobile(String mobile) {
		sharedPreferences.edit().putString("mobile", mobile).commit();
	}

	public String getMobile() {
		return sharedPreferences.getString("mobile", "");
	}

	public void setUid(String uid) {
		sharedPreferences.edit().putString("uid", uid).commit();
	}

	public String getUid() {
		// This uid also namespaces the keys used by saveObj and getObj, so changing it changes
		// which stored objects getObj can find.
		return sharedPreferences.getString("uid", "");
	}
	
	/**
	 * @param deviceAddress 连接过的血糖设备对应的蓝牙地址
	 */
	public void setDeviceAddress(String deviceAddress){
		sharedPreferences.edit().putString("deviceAddress", deviceAddress).commit();
	}
	
	/**
	 * @return 连接过的血糖设备对应的蓝牙地址
	 */
	public String getDeviceAddress(){
		return sharedPreferences.getString("deviceAddress", "");
	}
	
	/**血糖设备对应的名字
	 * @param deviceName 连接过的血糖设备对应的名字
	 */
	public void setDeviceName(String deviceName){
		sharedPreferences.edit().putString("deviceName", deviceName).commit();
	}
	
	/**血糖设备对应的名字
	 * @return 连接过的血糖设备对应的名字
	 */
	public String getDeviceName(){
		return sharedPreferences.getString("deviceName", "");
	}
	
	/**头像完整路径，便于显示
	 * @param headImagePath
	 */
	public void setHeadImagePath(String headImagePath) {
		sharedPreferences.edit().putString("headImagePath", headImagePath).commit();

	}
	
	/**头像完整路径，便于显示
	 * @return
	 */
	public String getHeadImagePath(){
		return sharedPreferences.getString("headImagePath", "");
	}
	
	
	/**记住密码真或假
	 * @param rememberAccount
	 */
	public void setRememberAccount(boolean rememberAccount){
		sharedPreferences.edit().putBoolean("rememberAccount", rememberAccount).commit();
	}
	
	/**记住密码真或假
	 * @return
	 */
	public boolean isRememberAccount(){
		return sharedPreferences.getBoolean("rememberAccount", false); 
	}
	
	/**血糖单位
	 * @param bloodSugarUnit
	 */
	public void setBloodSugarUnit(String bloodSugarUnit){
		sharedPreferences.edit().putString("bloodSugarUnit", bloodSugarUnit).commit();
	}
	
	/**血糖单位
	 * @return
	 */
	public String getBloodSugarUnit(){
		// Unlike the other string getters, this one defaults to "mmol/l", so a unit exists before
		// the user ever saves one.
		return sharedPreferences.getString("bloodSugarUnit", "mmol/l");
	}

	/**用户姓名
	 * @param username
	 */
	public void setUserName(String username) {
		sharedPreferences.edit().putString("username", username).commit();

	}
	
	/**用户姓名
	 * @return
	 */
	public String getUserName(){
		return sharedPreferences.getString("username", "");
	}
	
	/**男或女的描术
	 * @param sex
	 */
	public void setSex(String sex){
		sharedPreferences.edit().putString("sex", sex).commit();
	}
	
	/**男或女的描术
	 * @return
	 */
	public String getSex(){
		return sharedPreferences.getString("sex", "");
	}
	/**出生日期
	 * @param birthday
	 */
	public void setBirthday(String birthday){
		sharedPreferences.edit().putString("birthday", birthday).commit();
	}
	
	public String getBirthday(){
		return sharedPreferences.getString("birthday", "");
	}
	
	/**证件号
	 * @param idcard
	 */
	public void setIdCard(String idcard){
		sharedPreferences.edit().putString("idcard", idcard).commit();
	}
	
	/**证件号
	 * @return
	 */
	public String getIdCard(){
		return sharedPreferences.getString("idcard", "");
	}
	
	/**地址
	 * @param address
	 */
	public void setAddress(String address){
		sharedPreferences.edit().putString("address", address).commit();
	}
	
	/**地址
	 * @return
	 */
	public String getAddress(){
		return sharedPreferences.getString("address", "");
	}
	
	/**邮编
	 * @param postman
	 */
	public void setPostman(String postman){
		sharedPreferences.edit().putString("postman", postman).commit();
	}
	
	/**邮编
	 * @return
	 */
	public String getPostman(){
		return sharedPreferences.getString("postman", "");
	}
	
	/**联系电话
	 * @param phoneNumber
	 */
	public void setPhoneNumber(String phoneNumber){
		sharedPreferences.edit().putString("phoneNumber", phoneNumber).commit();
	}
	
	/**联系电话
	 * @return
	 */
	public String getPhoneNumber(){
		return sharedPreferences.getString("phoneNumber", "");
	}

	/**体重
	 * @param weight 体重
	 */
	public void setWeight(String weight) {
		// Weight and height are kept as text, so parsing and range checks are up to the callers.
		sharedPreferences.edit().putString("weight", weight).commit();
	}

	/**体重
	 * @return
	 */
	public String getWeight() {
		return sharedPreferences.getString("weight", "");
	}

	/**身高
	 * @param height
	 */
	public void setHeight(String height) {
		sharedPreferences.edit().putString("height", height).commit();
	}

	/**身高
	 * @return
	 */
	public String getHeight() {
		return sharedPreferences.getString("height", "");
	}
	
	/**糖尿病类型
	 * @param diabetesType
	 */
	public void setDiabetesType(String diabetesType){
		sharedPreferences.edit().putString("diabetesType", diabetesType).commit();
	}

	/**糖尿病类型
	 * @return
	 */
	public String getDiabetesType(){
		return sharedPreferences.getString("diabetesType", "");
	}
	
	/**确诊日期
	 * @param diabetesDiagnoseDate
	 */
	public void setDiabetesDiagnoseDate(String diabetesDiagnoseDate){
		sharedPreferences.edit().putString("diabetesDiagnoseDate", diabetesDiagnoseDate).commit();
	}

	
	/**确诊日期
	 * @return
	 */
	public String getDiabetesDiagnoseDate(){
		return sharedPreferences.getString("diabetesDiagnoseDate", "");
	}
	
	/**仪器类型
	 * @param apparatusType
	 */
	public void setApparatusType(String apparatusType){
		sharedPreferences.edit().putString("apparatusType", apparatusType).commit();
	}

	/**仪器类型
	 * @return
	 */
	public String getApparatusType(){
		return sharedPreferences.getString("apparatusType", "");
	}
	
	public void setBuyDate(String buyDate){
		sharedPreferences.edit().putString("buyDate", buyDate).commit();
	}
	
	public String getBuyDate(){
		return sharedPreferences.getString("buyDate", "");
	}

	/**仪器编号
	 * @param apparatusId
	 */
	public void setApparatusId(String apparatusId){
		sharedPreferences.edit().putString("apparatusId", apparatusId).commit();
	}
	
	/**仪器编号
	 * @return
	 */
	public String getApparatusId(){
		return sharedPreferences.getString("apparatusId", "");
	}
	
	/**医院名称
	 * @param hospitalName
	 */
	public void setHospitalName(String hospitalName){
		sharedPreferences.edit().putString("hospitalName", hospitalName).commit();
	}

	/**医院名称
	 * @return
	 */
	public String getHospitalName(){
		return sharedPreferences.getString("hospitalName", "");
	}
	
	/**医生姓名
	 * @param doctorName
	 */
	public void setDoctorName(String doctorName){
		sharedPreferences.edit().putString("doctorName", doctorName).commit();
	}

	/**医生姓名
	 * @return
	 */
	public String getDoctorName(){
		return sharedPreferences.getString("doctorName", "");
	}
	
	/**是否有验证码
	 * @param hasLoginCode
	 */
	public void setHasLoginCode(boolean hasLoginCode){
		sharedPreferences.edit().putBoolean("hasLoginCode", hasLoginCode).commit();
		
	}

	/**是否有验证码
	 * @return
	 */
	public boolean getHasLoginCode() {
		// Like every boolean getter except getRecMsgState, this one reads false when nothing has
		// been saved.
		return sharedPreferences.getBoolean("hasLoginCode", false);
	}

	/**判断是否已经登录
	 * @param hasLogin
	 */
	public void setHasLogin(boolean hasLogin) {
		sharedPreferences.edit().putBoolean("hasLogin", hasLogin).commit();
	}

	/**
	 * 判断是否已经登录
	 * 
	 * @return
	 */
	public boolean getHasLogin() {
		return sharedPreferences.getBoolean("hasLogin", false);
	}
	
	/**接受提示信息
	 * @param recMsgState
	 */
	public void setRecMsgState(boolean recMsgState){
		sharedPreferences.edit().putBoolean("recMsgState", recMsgState).commit();
	}
	
	/**接受提示信息
	 * @return
	 */
	public boolean getRecMsgState() {
		// Defaults to true, so this flag reads as on until false is explicitly stored.
		return sharedPreferences.getBoolean("recMsgState", true);
	}
	
	
	
	public void setRemindClock(String clockIdString){
		// The whole value is stored as one string under the key clockIdString; whatever list
		// format it uses is defined by the callers.
		sharedPreferences.edit().putString("clockIdString", clockIdString).commit();
	}
	
	public String getRemindClock(){
		return sharedPreferences.getString("clockIdString", "");
	}
	

	/**
	 * 封装后的SharedPreferences存入对象
	 * @param ctx 当前活动Activity
	 * @param key 存入的倍的key
	 * @param object 需要存入的对象
	 */
	public static void saveObj(Context ctx, String key, Object object) {
		// Uses the given context only if the singleton's constructor has not run yet; the
		// getInstance call on the next line runs it anyway and reassigns this field to the
		// application's copy of the same file.
		if(sharedPreferences==null){
			sharedPreferences=ctx.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		}
		// Suffixes the key with the current uid; for example, "remind" with uid "42" becomes
		// "remind_42", so getObj must build the same suffix to find it.
		key=key+"_"+getInstance().getUid();
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The object, and everything it references, must be Serializable; otherwise writeObject
		// throws NotSerializableException, an IOException, which is printed here and nothing is
		// stored.
		try {
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(object);
			// 将字节流编码成base64的字符窜
			String objBase64 = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			// The text is encoded with Base64.DEFAULT, and getObj decodes with the same flag, so
			// the round trip matches.
			sharedPreferences.edit().putString(key, objBase64).commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 封装后的SharedPreferences读取对象
	 * @param ctx 当前活动Activity
	 * @param key 需要读出的倍的key
	 * @return 所读的倍所指的对象
	 */
	public static Object getObj(Context ctx, String key) {
		// Returns null when nothing is stored under the suffixed key, when decoding or
		// deserialization fails, or when the object's toString is empty.
		Object obj = null;
		if(sharedPreferences==null){
			sharedPreferences=ctx.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
		}
		// Builds the same "_" + uid suffix as saveObj, so objects saved while another uid was
		// current are not returned.
		key +="_"+getInstance().getUid();
		String objBase64 = sharedPreferences.getString(key, null);
		// TextUtils.isEmpty covers both a missing key (the null default) and an empty stored
		// string, so neither case reaches the decoder.
		if (!TextUtils.isEmpty(objBase64)) {
			byte[] base64Bytes = Base64.decode(objBase64.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			try {
				// readObject needs the object's class to be present and compatible;
				// ClassNotFoundException or InvalidClassException is caught by the broad catch
				// below, which leaves obj null.
				ObjectInputStream ois = new ObjectInputStream(bais);
				obj = ois.readObject();
				ois.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When deserialization has failed, obj is still null, so the toString call throws
			// NullPointerException and this catch turns that into a null result.
			try {
				// 对象的字符串形式为空时视为没有读到
				if (TextUtils.isEmpty(obj.toString())) {
					obj = null;
				}
			} catch (Exception e) {
				obj = null;
				e.printStackTrace();
			}

		}
		return obj;
	}
	
}
