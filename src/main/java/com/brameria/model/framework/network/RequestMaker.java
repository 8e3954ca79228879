/*
 * Builds one Request object for each server call the app makes, and every builder follows the same
 * steps. The call's fields go into a fastjson JSONObject. That object is serialized once to a
 * string stored under "info". softApplication.getAuthJsonObject then derives the "auth" value from
 * that same string. Each method pairs the two-entry map with an endpoint constant from
 * ServerInterfaceDefinition and with either a parser instance or a response class for reading the
 * reply. The multipart builders also pass a map of File objects and the form field name that
 * carries them. Callers get the single instance from getInstance and pass the returned Request on,
 * since nothing in this class sends it.
 */
package com.brameria.model.framework.network;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.parser.SubBaseParser;
import com.brameria.model.framework.uploadimage.PublicParser;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.framework.uploadimage.UpLoadingImageParser;
import com.brameria.model.login.parser.LoginParser;
import com.brameria.model.util.CrcUtil;
import com.brameria.model.workbench.parser.BloodSugarDetailParser;
import com.brameria.model.workbench.parser.ChartsBloodValueDataParser;
import com.brameria.model.workbench.parser.InspectionBloodValueParser;
import com.brameria.model.workbench.parser.LastThreeMonthCountParser;
import com.brameria.model.workbench.parser.LogsParser;
import com.brameria.model.workbench.parser.MyControlSugarTargetParser;
import com.brameria.model.workbench.parser.RemindParser;
import com.brameria.model.workbench.parser.SportsTypeAndMedicineParser;
import com.brameria.model.workbench.parser.SysSugarGoalParser;
import com.brameria.model.workbench.response.AddRemindResponse;
import com.brameria.model.workbench.response.ChooseCommentResponse;
import com.brameria.model.workbench.response.DietListResponse;
import com.brameria.model.workbench.response.HealthLibResponse;
import com.brameria.model.workbench.response.InteractionResponse;
import com.brameria.model.workbench.response.MyCollectionResponse;
import com.brameria.model.workbench.response.MyCommentsResponse;
import com.brameria.model.workbench.response.UploadHeadImageResponse;
import com.brameria.model.workbench.response.VersionResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求提交参数的封装工具类
 */
public class RequestMaker {

	/**
	 * Filled lazily by getInstance and null until the first call.
	 */
	private static RequestMaker requestMaker = null;

	/**
	 * Read from the static SoftApplication.softApplication once, when the single instance is
	 * constructed. Every builder uses this same reference to compute the auth value.
	 */
	private SoftApplication softApplication = SoftApplication.softApplication;

	/**
	 * Key under which getAuthJsonObject's result is sent, alongside the info string it was
	 * computed from.
	 */
	private static final String PARAM_AUTH = "auth";
	/**
	 * Key of the serialized JSON text that carries all of a call's fields.
	 */
	private static final String PARAM_INFO = "info";
	/**
	 * Form field name for attached files in the diet and interaction uploads. The head image
	 * upload uses "file" instead.
	 */
	private static final String PARAM_FILES = "files";

	/**
	 * The first call creates the instance and stores it in requestMaker. Each later call returns
	 * that same object, so softApplication is read only once for the whole run.
	 */
	public static RequestMaker getInstance() {
		if (null == requestMaker) {
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private RequestMaker() {
	}

	// ****************注册*****************
	// 注册
	public Request register(String mobile, String captcha, String password) {
		// Every builder below takes the same steps. Fill jsonObject, serialize it once, store that
		// text under info, then compute auth from exactly that text.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("captcha", captcha);
			// Hashed here, so callers pass the raw password. login and resetPsw hash with the same
			// CrcUtil.MD5 call, so one password yields the same sent value across all three calls.
			jsonObject.put("password", CrcUtil.MD5(password));
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			// auth is computed from the finished info string. A field added to jsonObject after
			// toJSONString would therefore reach neither entry, so any new put must come before
			// serialization.
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			// Failures are only printed. The method carries on and returns a Request whose map
			// holds only the entries added before the exception, possibly without auth or info.
			e.printStackTrace();
		}
		// This overload takes a parser instance. Builders further down pass a response class to a
		// different constructor instead.
		Request request = new Request(ServerInterfaceDefinition.REGISTER,
				paramsMap, new PublicParser());
		return request;
	}

	// 获取短信验证码
	public Request getValiCode(String mobile) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only the mobile number is sent. getValiCodeForForgetPsw builds an identical body and
			// differs only in endpoint and in reading the reply with SubBaseParser.
			jsonObject.put("mobile", mobile);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.GET_VALI_CODE,
				paramsMap, new PublicParser());
		return request;
	}

	// 验证码验证
	public Request checkValiCode(String mobile, String captcha) {
		// The captcha is sent as typed. Unlike password fields, it is not hashed.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			jsonObject.put("captcha", captcha);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.CHECK_VALI_CODE, paramsMap,
				new PublicParser());
		return request;
	}

	// ****************注册*****************

	// ****************登陆*****************
	// 登陆
	public Request login(String mobile, String password) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			// The mobile is sent as given and the password is hashed, as in register.
			jsonObject.put("password", CrcUtil.MD5(password));
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// LoginParser reads this reply, not the PublicParser used by the registration calls.
		Request request = new Request(ServerInterfaceDefinition.LOGIN,
				paramsMap, new LoginParser());
		return request;
	}

	// 上传图片
	public Request uploadImage(String uid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only uid goes into info. No File map is attached here, unlike addDeit and
			// getUploadHeadImageRequest, and UpLoadingImageParser reads the reply.
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.UPLOAD_IMAGE,
				paramsMap, new UpLoadingImageParser());
		return request;
	}

	// ****************登陆*****************

	// ****************忘记密码*****************
	// 获取短信验证码（忘记密码）
	public Request getValiCodeForForgetPsw(String mobile) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SubBaseParser reads this reply, while getValiCode uses PublicParser for the same body
		// shape.
		Request request = new Request(
				ServerInterfaceDefinition.GET_VALI_CODE_FOR_FORGET_PSW,
				paramsMap, new SubBaseParser());
		return request;
	}

	// 重置密码
	public Request resetPsw(String mobile, String pwd, String captcha) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", mobile);
			// The password key here is "pwd", not "password" as in register and login. The value
			// is still hashed before sending.
			jsonObject.put("pwd", CrcUtil.MD5(pwd));
			jsonObject.put("captcha", captcha);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.RESET_PSW,
				paramsMap, new PublicParser());
		return request;
	}

	// ****************忘记密码*****************

	// ****************提醒*****************
	// 添加提醒
	public Request addRemind(String uid, String remindTime) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("remindTime", remindTime);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.ADD_REMIND,
				paramsMap, AddRemindResponse.class);
		return request;
	}

	// 获取网络提醒
	public Request getNetRemind(String uid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only uid is sent, and RemindParser reads the reply.
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.GET_NET_REMIND,
				paramsMap, new RemindParser());
		return request;
	}

	// 修改网络提醒
	public Request modifyNetRemind(String id, String remindTime, int isStop) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// The reminder is named by its id alone, with no uid, unlike deleteNetRemind.
			jsonObject.put("id", id);
			jsonObject.put("remindTime", remindTime);
			// isStop is converted to a string, so 1 is sent as "1" rather than the JSON number 1.
			jsonObject.put("isStop", isStop + "");
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.MODIFY_NET_REMIND, paramsMap,
				new PublicParser());
		return request;
	}

	// 删除网络提醒
	public Request deleteNetRemind(String uid, String id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// Sends both uid and the reminder id. delRemind sends the same two keys to DELREMIND
			// and reads the reply with PublicResponse instead of PublicParser.
			jsonObject.put("id", id);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.DELETE_NET_REMIND, paramsMap,
				new PublicParser());
		return request;
	}

	// ****************提醒*****************

	// ****************首页*****************
	// 采集数据到服务器
	public Request collectionData(String uid, String bloodValue, int type,
			String sportId, String sportTime, String insulinId,
			String insulinDose, String hypoglycemicId, String hypoglycemicDose,
			String remark, String collectionTime) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("bloodValue", bloodValue);
			// Only type is converted, so 2 is sent as "2". Every other argument already arrives as
			// a string and is put unchanged.
			jsonObject.put("type", type + "");	
			// fastjson's toJSONString leaves out keys whose value is null by default. A reading
			// without sport or medicine data can pass null for those arguments, and their keys
			// will not appear in info.
			jsonObject.put("sportId", sportId);
			jsonObject.put("sportTime", sportTime);
			jsonObject.put("insulinId", insulinId);
			jsonObject.put("insulinDose", insulinDose);
			jsonObject.put("hypoglycemicId", hypoglycemicId);
			jsonObject.put("hypoglycemicDose", hypoglycemicDose);
			jsonObject.put("remark", remark);
			jsonObject.put("collectionTime", collectionTime);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.COLLECTION_DATA, paramsMap,
				new PublicParser());
		return request;
	}

	// 获取运动类型和药品
	public Request getSportsTypeAndMedicine(int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// A type of 0 means no filter: the key is left out and info becomes "{}". A nonzero
			// type is put as an int, unlike getOneDayData, so 3 goes out as the JSON number 3, not
			// "3".
			if (0 != type) {
				jsonObject.put("type", type);
			}
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_SPORTS_TYPE_AND_MEDICINE,
				paramsMap, new SportsTypeAndMedicineParser());
		return request;
	}

	// 获取本周血糖数据
	public Request getCurrentWeekBloodValues(String uid, String date) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// The date string is passed through as given, with no formatting or range check here.
			jsonObject.put("date", date);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_CURRENT_WEEK_BLOOD_VALUES,
				paramsMap, new InspectionBloodValueParser());
		return request;
	}

	// ****************首页*****************

	// ****************血糖*****************

	// 获取单天血糖(血糖图表)
	public Request getOneDayData(String uid, String collectionTime, int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("collectionTime", collectionTime);
			// A type of 0 drops the key. Any other value is sent as a string, so 1 becomes "1".
			if (0 != type) {
				jsonObject.put("type", type + "");
			}
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_ONE_DAY_DATA, paramsMap,
				new ChartsBloodValueDataParser());
		return request;
	}

	// 获取多天血糖(血糖图表)
	public Request getMultiDayData(String uid, String beginDate,
			String endDate, int type) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("beginDate", beginDate);
			jsonObject.put("endDate", endDate);
			// type is handled as in getOneDayData: 0 omits the key and other values are sent as
			// strings. The begin and end dates are passed without checking their order.
			if (0 != type) {
				jsonObject.put("type", type + "");
			}
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_MULTI_DAY_DATA, paramsMap,
				new ChartsBloodValueDataParser());
		return request;
	}

	// 获取血糖日志
	public Request getCollectionLog(String uid, int page, int size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// A zero page or size is left out. getCollectionLog(uid, 0, 0) sends only uid, while
			// getCollectionLog(uid, 2, 20) also sends page "2" and size "20".
			if (0 != page) {
				jsonObject.put("page", page + "");
			}
			if (0 != size) {
				jsonObject.put("size", size + "");
			}
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_COLLECTION_LOG, paramsMap,
				new LogsParser());
		return request;
	}

	// 删除一条血糖
	public Request deleteLog(String id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only the record id is sent, with no uid.
			jsonObject.put("id", id);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.DELETE_LOG,
				paramsMap, new PublicParser());
		return request;
	}

	// 获取控糖目标
	public Request getTarget(String uid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only uid is sent, and MyControlSugarTargetParser reads the reply.
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.GET_TARGET,
				paramsMap, new MyControlSugarTargetParser());
		return request;
	}

	// 添加控糖目标
	public Request addTarget(String uid, String sugarValue,
			String mealBeforeMin, String mealBeforeMax, String mealAfterMin,
			String mealAfterMax, String sleepBeforeMin, String sleepBeforeMax) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// The six range bounds are strings and are sent as given. Nothing here checks that
			// each minimum is below its maximum.
			jsonObject.put("uid", uid);
			jsonObject.put("sugarValue", sugarValue);
			jsonObject.put("mealBeforeMin", mealBeforeMin);
			jsonObject.put("mealBeforeMax", mealBeforeMax);
			jsonObject.put("mealAfterMin", mealAfterMin);
			jsonObject.put("mealAfterMax", mealAfterMax);
			jsonObject.put("sleepBeforeMin", sleepBeforeMin);
			jsonObject.put("sleepBeforeMax", sleepBeforeMax);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.ADD_TARGET,
				paramsMap, new PublicParser());
		return request;
	}

	// 修改控糖目标
	public Request editTarget(String id, String sugarValue,
			String mealBeforeMin, String mealBeforeMax, String mealAfterMin,
			String mealAfterMax, String sleepBeforeMin, String sleepBeforeMax) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Same fields as addTarget, but the existing record is named by id instead of uid.
			jsonObject.put("id", id);
			jsonObject.put("sugarValue", sugarValue);
			jsonObject.put("mealBeforeMin", mealBeforeMin);
			jsonObject.put("mealBeforeMax", mealBeforeMax);
			jsonObject.put("mealAfterMin", mealAfterMin);
			jsonObject.put("mealAfterMax", mealAfterMax);
			jsonObject.put("sleepBeforeMin", sleepBeforeMin);
			jsonObject.put("sleepBeforeMax", sleepBeforeMax);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.EDIT_TARGET,
				paramsMap, new PublicParser());
		return request;
	}

	// 获取近三月血糖统计
	public Request getLastThreeMonthCount(String uid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only uid is sent, and LastThreeMonthCountParser reads the reply.
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_LAST_THREE_MONTH_COUNT, paramsMap,
				new LastThreeMonthCountParser());
		return request;
	}

	// ****************血糖*****************

	// 添加饮食
	public Request addDeit(String uid, String type, String description,
			String addTime, ArrayList<File> files) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		Map<String, File> fileParams = new HashMap<String, File>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// type arrives as a string here, so it is sent unchanged, unlike the int type of
			// collectionData.
			jsonObject.put("type", type);
			jsonObject.put("description", description);
			jsonObject.put("addTime", addTime);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			// The loop runs after info is stored but before auth is added. A null files list
			// throws here, leaving the map with info and no auth. An empty list leaves fileParams
			// empty, and the Request is still built without attachments.
			for (File file : files) {
				// Keyed by path: two files with the same name from different folders both go.
				fileParams.put(file.getPath(), file);
			}
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Multipart form of the constructor: the File map goes under the form field "files", and
		// PublicResponse is the reply class. The endpoint is EDIT_ADD, paired with getDeitList's
		// EDIT_GET.
		Request request = new Request(ServerInterfaceDefinition.EDIT_ADD,
				paramsMap, fileParams, PARAM_FILES, PublicResponse.class);
		return request;
	}

	// 添加互动请求
	public Request addInteraction(String uid, String title,
			ArrayList<File> files) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		Map<String, File> fileParams = new HashMap<String, File>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			jsonObject.put("title", title);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);

			// Same loop and order as in addDeit, so a null list also stops before auth is added.
			for (File file : files) {
				// Keyed by path: two files with the same name from different folders both go.
				fileParams.put(file.getPath(), file);
			}
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.INTERACTION_ADD, paramsMap,
				fileParams, PARAM_FILES, PublicResponse.class);
		return request;
	}

	// 获取饮食列表
	public Request getDeitList(String uid, String page, String size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// page and size are strings sent as given. A null one is dropped from info rather than
			// sent as null.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.EDIT_GET,
				paramsMap, DietListResponse.class);
		return request;
	}

	// 删除饮食
	public Request delDietItem(int id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// id is an int put directly, so it appears as a JSON number, for example 15 rather
			// than "15".
			jsonObject.put("id", id);

			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.DELMYDIET,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 获取互动列表
	public Request getInteractionList(String uid, String page, String size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Same uid, page and size body as getDeitList and getMyPublish. getMyPublish also
			// reads its reply with InteractionResponse, so the two lists share one reply type.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.INTERACTION_GET, paramsMap,
				InteractionResponse.class);
		return request;
	}

	// 点赞
	public Request makeLaud(String uid, String publishId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// makeLaud and deleteLaud send identical bodies. Only the endpoint constant separates
			// adding a like from removing one.
			jsonObject.put("uid", uid);
			jsonObject.put("publishId", publishId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.MAKE_LAUD,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 删除点赞
	public Request deleteLaud(String uid, String publishId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Same two keys as makeLaud.
			jsonObject.put("uid", uid);
			jsonObject.put("publishId", publishId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.DELETE_LAUD,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 获取我的发表
	public Request getMyPublish(String uid, String page, String size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Paging values are strings sent unchanged. The reply is read with
			// InteractionResponse, as in getInteractionList.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.MYPUBLISH_GET,
				paramsMap, InteractionResponse.class);
		return request;
	}

	// 提交评论
	public Request getMakeCommentRequest(String uid, int publishId,
			String content) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// publishId is an int here and goes out as a JSON number, while content is sent as
			// typed.
			jsonObject.put("publishId", publishId);
			jsonObject.put("content", content);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.MAKE_COMMENT,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 获取评论详情
	public Request getChooseCommentRequest(String uid, int publishId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// The publishId argument is sent under the key "id", not "publishId" as in
			// getMakeCommentRequest.
			jsonObject.put("id", publishId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_CHOOSE_COMMENT_DETAIL, paramsMap,
				ChooseCommentResponse.class);
		return request;
	}

	// 评论回复
	public Request getMakeReplayRequest(String uid, int rootId, int toUserid,
			String content) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// rootId and toUserid are ints and are sent as JSON numbers, for example 7 rather than
			// "7".
			jsonObject.put("rootId", rootId);
			jsonObject.put("toUserid", toUserid);
			jsonObject.put("content", content);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.MAKE_REPLY,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 删除我的互动
	public Request delMyPublishItem(String uid, int id) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends uid plus the int id of the post, the id as a JSON number.
			jsonObject.put("uid", uid);
			jsonObject.put("id", id);

			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.DELPUBLISH,
				paramsMap, PublicResponse.class);
		return request;
	}

	// 获取我的收藏列表
	public Request getMyCollection(String uid, String page, String size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Paging values are strings sent unchanged, and MyCollectionResponse reads the reply.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.MYCOLLECTION_GET, paramsMap,
				MyCollectionResponse.class);
		return request;
	}

	// 删除我的收藏
	public Request getDelCollection(String uid, int manualId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// manualId goes out as a JSON number. getAddCollection sends the same two keys to
			// COLLECTION_ADD.
			jsonObject.put("manualId", manualId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.COLLECTION_DEL, paramsMap,
				PublicResponse.class);
		return request;
	}

	// 我的评论
	public Request getMyComments(String uid, String page, String size) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Paging values are strings sent unchanged, and MyCommentsResponse reads the reply.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(ServerInterfaceDefinition.MY_COMMENTS,
				paramsMap, MyCommentsResponse.class);
		return request;
	}

	// 上传头像
	public Request getUploadHeadImageRequest(String uid, String path) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		Map<String, File> fileParams = new HashMap<String, File>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			// new File only wraps the path and does not check that the file exists. A null path
			// throws here, so neither the file nor auth is added.
			File file = new File(path);
			// Keyed by the bare file name, unlike addDeit which keys by full path. With a single
			// file per call, no key can collide.
			fileParams.put(file.getName(), file);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The form field is "file", not PARAM_FILES, and UploadHeadImageResponse reads the reply.
		Request request = new Request(ServerInterfaceDefinition.UPLOAD_HEADIMAGE,
				paramsMap, fileParams, "file", UploadHeadImageResponse.class);
		return request;
	}
	
	// 保存个人信息
	public Request savePerInfo(String uid, String username, String sex,
			String birthday, String idcard, String address, String postman,
			String mobile, String weight, String height, String diabetesType,
			String diabetesDiagnoseDate, String apparatusType, String buyDate,
			String apparatusId, String hospitalName, String doctorName) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// All seventeen values are strings sent as given. Any passed as null are dropped from
			// info by fastjson's default serialization.
			jsonObject.put("uid", uid);
			jsonObject.put("username", username);
			jsonObject.put("sex", sex);
			jsonObject.put("birthday", birthday);
			jsonObject.put("idcard", idcard);
			jsonObject.put("address", address);
			jsonObject.put("postman", postman);
			// The mobile argument is sent under the key "phone", not "mobile" as in register and
			// login.
			jsonObject.put("phone", mobile);
			jsonObject.put("weight", weight);
			jsonObject.put("height", height);
			jsonObject.put("diabetesType", diabetesType);
			jsonObject.put("diabetesDiagnoseDate", diabetesDiagnoseDate);
			jsonObject.put("apparatusType", apparatusType);
			jsonObject.put("buyDate", buyDate);
			jsonObject.put("apparatusId", apparatusId);
			jsonObject.put("hospitalName", hospitalName);
			jsonObject.put("doctorName", doctorName);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.SAVE_PERINFO, paramsMap,
				PublicResponse.class);
		return request;
	}
	
	
	//删除提醒
	public Request delRemind(String uid, String remindId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// remindId is sent under the key "id", the same as deleteNetRemind.
			jsonObject.put("id", remindId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.DELREMIND, paramsMap,
				PublicResponse.class);
		return request;
	}
	//反馈
	public Request getFeedbackRequest(String uid,String content){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Sends uid and the feedback text unchanged, with no length check.
			jsonObject.put("uid", uid);
			jsonObject.put("content", content);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.ADDFEEDBACK, paramsMap,
				PublicResponse.class);
		return request;
	}
	
	//修改密码
	public Request getModifyPsw(String uid,String oldPswWithMd5,String newPswWithMd5){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// Neither password is hashed here, unlike register, login and resetPsw. Callers pass
			// values they have already hashed themselves.
			jsonObject.put("oldPwd", oldPswWithMd5);
			jsonObject.put("newPwd", newPswWithMd5);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.MODIFYPSW, paramsMap,
				PublicResponse.class);
		return request;
	}
	/**
	 * 检查邀请码
	 */
	public Request getCheckCodeRequest(String code){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Only the code is sent, with no uid.
			jsonObject.put("code", code);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.CHECKINVITECODE, paramsMap,
				PublicResponse.class);
		return request;
	}
	//根据ID获取血糖数据详情
	public Request getBloodSugarByID(String id,String uid){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// The arguments come id first, then uid, the reverse of most builders. Both are sent
			// as strings.
			jsonObject.put("id", id);
			jsonObject.put("uid", uid);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_BLOOD_BY_ID, paramsMap,
				new BloodSugarDetailParser());
		return request;
	}
	
	
	/**
	 * 获取健康手册
	 */
	public Request getHealthLibRequest(String uid,String page,String size){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			// Paging values are strings sent unchanged, and HealthLibResponse reads the reply.
			jsonObject.put("uid", uid);
			jsonObject.put("page", page);
			jsonObject.put("size", size);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GETHEALTHYMANUAL, paramsMap,
				HealthLibResponse.class);
		return request;
	}
	
	
	//添加收藏
	public Request getAddCollection(String uid, int manualId) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", uid);
			// manualId is put as an int and goes out as a JSON number.
			jsonObject.put("manualId", manualId);
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.COLLECTION_ADD, paramsMap,
				PublicResponse.class);
		return request;
	}
	
	//获取系统血糖目标  
	public Request getSysSugarGoal(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			// There are no fields, so info is the text "{}" and auth is computed from it. Even a
			// call without arguments carries both keys.
			JSONObject jsonObject = new JSONObject();
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_SYSTEM_SUGAR_GOAL, paramsMap,
				new SysSugarGoalParser());
		return request;
	}
	
	//获取最新版本号 
	public Request getCheckVersionRequest(){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		try {
			// Same empty body as getSysSugarGoal, and VersionResponse reads the reply.
			JSONObject jsonObject = new JSONObject();
			String info = jsonObject.toJSONString();
			paramsMap.put(PARAM_INFO, info);
			paramsMap.put(PARAM_AUTH, softApplication.getAuthJsonObject(info));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Request request = new Request(
				ServerInterfaceDefinition.GET_NEWVERSION, paramsMap,
				VersionResponse.class);
		return request;
	}
}
