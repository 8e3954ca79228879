/*
 * Catalogue of server endpoints, where each constant pairs a relative path with an HTTP method and
 * a retry count that request code reads back through getOpt, getRequestMethod and getRetryNumber.
 * Paths begin with a slash and carry no scheme or host, so a caller must prefix a server address
 * before sending. Every listed constant uses the two-argument constructor with POST, so each one
 * reports the default retry count of 1. Paths are not unique, so code that maps a path back to a
 * constant cannot tell some constants apart.
 */
package com.brameria.model.framework.network;

public enum ServerInterfaceDefinition {

	GET_VALI_CODE("/ganli-app/user/getCaptcha.do",RequestMethod.POST),
	CHECK_VALI_CODE("/ganli-app/user/checkCaptcha.do",RequestMethod.POST),
	REGISTER("/ganli-app/user/register.do",RequestMethod.POST),
	LOGIN("/ganli-app/user/login.do",RequestMethod.POST),
	UPLOAD_IMAGE("/ganli-app/user/upload.do",RequestMethod.POST),//上传图片
	GET_VALI_CODE_FOR_FORGET_PSW("/ganli-app/user/losePwdGetCaptcha.do",RequestMethod.POST),
	RESET_PSW("/ganli-app/user/losePwdSetPwd.do",RequestMethod.POST),//忘记密码时的重置密码接口
	ADD_REMIND("/ganli-app/common/addRemind.do",RequestMethod.POST),
	GET_NET_REMIND("/ganli-app/common/getRemind.do",RequestMethod.POST),
	MODIFY_NET_REMIND("/ganli-app/common/editRemind.do",RequestMethod.POST),
	DELETE_NET_REMIND("/ganli-app/common/delRemind.do",RequestMethod.POST),
	
	COLLECTION_DATA("/ganli-app/collection/collectionData.do",RequestMethod.POST),
	GET_SPORTS_TYPE_AND_MEDICINE("/ganli-app/collection/getBf.do",RequestMethod.POST),
	GET_CURRENT_WEEK_BLOOD_VALUES("/ganli-app/collection/currentWeekBloodValue.do",RequestMethod.POST),
	GET_ONE_DAY_DATA("/ganli-app/collection/oneDayData.do",RequestMethod.POST),
	GET_MULTI_DAY_DATA("/ganli-app/collection/multiDayData.do",RequestMethod.POST),
	GET_COLLECTION_LOG("/ganli-app/collection/collectionLog.do",RequestMethod.POST),	//查看具体的每一天测量采集日志的指令
	DELETE_LOG("/ganli-app/collection/deleteLog.do",RequestMethod.POST),//删除测量日志的指令
	GET_TARGET("/ganli-app/common/getTarget.do",RequestMethod.POST),//获取血糖目标值
	ADD_TARGET("/ganli-app/common/addTarget.do",RequestMethod.POST),
	EDIT_TARGET("/ganli-app/common/editTarget.do",RequestMethod.POST),

	EDIT_GET("/ganli-app/common/getDiet.do",RequestMethod.POST),				//饮食功能
	INTERACTION_GET("/ganli-app/common/getPublish.do",RequestMethod.POST),		//我要互动
	MYPUBLISH_GET("/ganli-app/common/myPublish.do",RequestMethod.POST),			//我发表的
	MYCOLLECTION_GET("/ganli-app/common/myCollect.do",RequestMethod.POST),		//我收藏的
	COLLECTION_DEL("/ganli-app/common/cancelCollect.do",RequestMethod.POST),	//取消收藏
	COLLECTION_ADD("/ganli-app/common/addCollect.do",RequestMethod.POST),		//收藏
	DELMYDIET("/ganli-app/common/delMyDiet.do",RequestMethod.POST),				//删除饮食列表
	EDIT_ADD("/ganli-app/common/addDeit.do",RequestMethod.POST),				//添加饮食评论
	/**
	 * Shares both path and method with UPLOAD_IMAGE, so the two constants produce identical
	 * requests and differ only in identity.
	 */
	UPLOAD_HEADIMAGE("/ganli-app/user/upload.do",RequestMethod.POST),			//修改个人信息，上传头像
	MY_COMMENTS("/ganli-app/common/myRootReview.do",RequestMethod.POST),		//我的评论
	/**
	 * Same path and method as DELETE_NET_REMIND, so both constants reach the same server call.
	 */
	DELREMIND("/ganli-app/common/delRemind.do",RequestMethod.POST),				//删除提醒
	ADDFEEDBACK("/ganli-app/common/addFeedback.do",RequestMethod.POST),			//意见反馈
	MODIFYPSW("/ganli-app/user/editPwd.do",RequestMethod.POST),					//修改密码 
	CHECKINVITECODE("/ganli-app/common/checkInviteCode.do",RequestMethod.POST),	//校验邀请码
	SAVE_PERINFO("/ganli-app/user/editInfo.do",RequestMethod.POST),				//保存个人信息
	INTERACTION_ADD("/ganli-app/common/publishInteractive.do",RequestMethod.POST),	//发表我要互动
	MAKE_COMMENT("/ganli-app/common/publishRootReview.do",RequestMethod.POST),	//发表饮食评论
	GET_CHOOSE_COMMENT_DETAIL("/ganli-app/common/getPublishDetail.do",RequestMethod.POST),
	MAKE_REPLY("/ganli-app/common/publishReview.do",RequestMethod.POST),		//给评论时候的追评
	DELPUBLISH("/ganli-app/common/delPublish.do",RequestMethod.POST),			//删除饮食评论和我要讨论
	MAKE_LAUD("/ganli-app/common/laud.do",RequestMethod.POST),					//赞
	DELETE_LAUD("/ganli-app/common/cancelLaud.do",RequestMethod.POST),			//取消赞
	GET_BLOOD_BY_ID("/ganli-app/collection/getRecordById.do",RequestMethod.POST),//根据id获取某次测量记录
	GETHEALTHYMANUAL("/ganli-app/common/getHealthyManual.do",RequestMethod.POST),//健康手册
	GET_LAST_THREE_MONTH_COUNT("/ganli-app/collection/lastThreeMonthCount.do",RequestMethod.POST),//最近三个月的测量记录
	GET_NEWVERSION("/ganli-app/common/newVersion.do",RequestMethod.POST),		//新版本更新
	/**
	 * The semicolon closes the constant list, so new endpoints must be added above it, each ending
	 * with a comma.
	 */
	GET_SYSTEM_SUGAR_GOAL("/ganli-app/common/recommendTarget.do", RequestMethod.POST);		//获取系统推荐的血糖目标值


	/**
	 * Carries the method name as an explicit string, so callers get the text "POST" or "GET" from
	 * getRequestMethodName.
	 */
	public static enum RequestMethod {
		POST("POST"), GET("GET");
		private String requestMethodName;

		private RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return requestMethodName;
		}
	}

	/**
	 * Relative endpoint path, assigned once by every constructor and never changed afterwards.
	 */
	private String opt;

	/**
	 * Every constructor runs this initializer first, but only the one-argument constructor leaves
	 * it as is; the other two overwrite it with the method they are given.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;

	/**
	 * Stays 1 unless the three-argument constructor is used.
	 */
	private int retryNumber = 1;

	/**
	 * Path-only form: the constant gets POST and a retry count of 1 from the field initializers.
	 */
	ServerInterfaceDefinition(String opt) {
		this.opt = opt;
	}

	ServerInterfaceDefinition(String opt, RequestMethod requestMethod) {
		this.opt = opt;
		this.requestMethod = requestMethod;
	}

	/**
	 * Full form for an endpoint that needs a different retry count; the count is stored as given,
	 * with no range check, so 0 or a negative value passes through.
	 */
	ServerInterfaceDefinition(String opt, RequestMethod requestMethod, int retryNumber) {
		this.opt = opt;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;
	}

	public String getOpt() {
		return opt;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public int getRetryNumber() {
		return retryNumber;
	}
}
