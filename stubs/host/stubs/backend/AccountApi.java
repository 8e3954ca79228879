// Stand-in for the app's backend server (ganli-app): account endpoints (captcha, register, login,
// passwords, profile, head image, invite code). Part of BackendServer, not the real server.
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import static stubs.backend.BackendServer.*;

final class AccountApi {

	private static final String[] PROFILE_TEXT = { "username", "birthday", "idcard", "address", "postman", "phone",
			"diabetesDiagnoseDate", "buyDate", "apparatusId", "hospitalName", "doctorName" };
	private static final String[] PROFILE_INT = { "sex", "weight", "height", "diabetesType", "apparatusType" };

	static int createUser(BackendServer s, String mobile, String password) {
		int uid = s.nextId("user");
		s.users.put(uid, row("uid", uid, "mobile", mobile, "password", password, "diabetesType", 0, "bloodUnit", 0,
				"initTime", now()));
		return uid;
	}

	static JSONObject handle(BackendServer s, String op, Req r) {
		String mobile = r.str("mobile");
		JSONObject byMobile = mobile == null ? null : s.findUser(mobile);
		if ("getCaptcha".equals(op)) {
			if (empty(mobile)) return err("手机号不能为空");
			if (byMobile != null) return err("该手机号已注册");
			s.putCaptcha("register", mobile);
			return ok("验证码已发送");
		}
		if ("checkCaptcha".equals(op)) {
			return s.captchaOk("register", mobile, r.str("captcha")) ? ok("验证码正确") : err("验证码错误或已过期");
		}
		if ("register".equals(op)) {
			if (empty(mobile)) return err("手机号不能为空");
			if (byMobile != null) return err("该手机号已注册");
			if (!s.captchaOk("register", mobile, r.str("captcha"))) return err("验证码错误或已过期");
			if (empty(r.str("password"))) return err("密码不能为空");
			s.captchas.remove("register:" + mobile);
			createUser(s, mobile, r.str("password"));
			return ok("注册成功");
		}
		if ("login".equals(op)) {
			if (byMobile == null) return err("用户不存在");
			if (!byMobile.getString("password").equalsIgnoreCase(String.valueOf(r.str("password")))) return err("密码错误");
			JSONObject u = new JSONObject(true);
			u.putAll(byMobile);
			u.remove("password");
			u.put("uid", byMobile.getString("uid"));
			JSONObject reply = ok("登录成功");
			reply.put("resultdata", u);
			return reply;
		}
		if ("losePwdGetCaptcha".equals(op)) {
			if (byMobile == null) return err("该手机号未注册");
			s.putCaptcha("reset", mobile);
			return ok("验证码已发送");
		}
		if ("losePwdSetPwd".equals(op)) {
			if (byMobile == null) return err("该手机号未注册");
			if (!s.captchaOk("reset", mobile, r.str("captcha"))) return err("验证码错误或已过期");
			if (empty(r.str("pwd"))) return err("密码不能为空");
			s.captchas.remove("reset:" + mobile);
			byMobile.put("password", r.str("pwd"));
			return ok("密码重置成功");
		}
		if ("checkInviteCode".equals(op)) {
			return err("激活码无效");
		}
		if (!"editPwd".equals(op) && !"editInfo".equals(op) && !"upload".equals(op)) return null;
		JSONObject user = s.user(r);
		if (user == null) return err("用户不存在");
		if ("editPwd".equals(op)) {
			if (!user.getString("password").equalsIgnoreCase(String.valueOf(r.str("oldPwd")))) return err("原密码错误");
			if (empty(r.str("newPwd"))) return err("新密码不能为空");
			user.put("password", r.str("newPwd"));
			return ok("修改密码成功");
		}
		if ("editInfo".equals(op)) {
			String birthday = r.str("birthday");
			if (!empty(birthday) && parseTime(birthday, true) == null) return err("出生日期格式错误");
			for (String k : PROFILE_INT) {
				if (!empty(r.str(k)) && r.num(k) == null) return err("参数错误: " + k);
			}
			for (String k : PROFILE_TEXT) {
				if (r.info.containsKey(k)) user.put(k, empty(r.str(k)) ? null : r.str(k));
			}
			for (String k : PROFILE_INT) {
				if (r.info.containsKey(k)) user.put(k, "diabetesType".equals(k) && r.num(k) == null ? Integer.valueOf(0) : r.num(k));
			}
			return ok("保存成功");
		}
		// upload.do: the head image, one file part named "file"
		Part file = null;
		for (Part p : r.files) {
			if (file == null || "file".equals(p.name)) file = p;
		}
		if (file == null || file.data.length == 0) return err("请选择图片");
		String img = s.saveFiles(java.util.Collections.singletonList(file), "upload/head", user.getIntValue("uid"));
		user.put("img", img);
		JSONObject reply = ok("上传成功");
		reply.put("img", img);
		return reply;
	}
}
