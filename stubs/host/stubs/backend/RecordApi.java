// Stand-in for the app's backend server (ganli-app): glucose records, dictionary, charts, statistics,
// targets and reminders. Part of BackendServer, not the real server.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static stubs.backend.BackendServer.*;

/**
 * Answers one backend request per call: `handle` matches the op name and reads or changes the
 * `BackendServer`'s shared in-memory lists (dictionary, records, targets, reminds), building
 * replies with `ok`, `err` or `data`, and returns null for an op it does not know. Target,
 * reminder and record edits and deletes refuse a row owned by another user only when the request
 * resolves to a user, while the other ops fail without one. Date windows compare `collectionTime`
 * strings character by character, so stored times and bounds must share one fixed-width date-time
 * layout. `saveTarget` checks that all six bounds are positive and that no minimum exceeds its
 * maximum before writing any of them, and `addTarget` stores a new target only when that save
 * succeeds. The three-month statistics judge type 7 against the sleepBefore bounds, other odd
 * types against mealBefore and even types against mealAfter, using the user's target or else the
 * system one.
 */
final class RecordApi {

	private static final String[] BOUNDS = { "mealBeforeMin", "mealBeforeMax", "mealAfterMin", "mealAfterMax",
			"sleepBeforeMin", "sleepBeforeMax" };
	private static final String[] EXTRA = { "sportId", "sportTime", "insulinId", "insulinDose", "hypoglycemicId",
			"hypoglycemicDose", "remark" };

	static JSONObject handle(BackendServer s, String op, Req r) {
		if ("getBf".equals(op)) {
			Integer type = r.num("type");
			JSONArray list = new JSONArray();
			for (JSONObject d : s.dictionary) {
				if (type == null || type == 0 || d.getIntValue("type") == type) list.add(d);
			}
			return data(list);
		}
		if ("recommendTarget".equals(op)) {
			return data(s.systemTarget);
		}
		if ("editTarget".equals(op)) {
			JSONObject t = byId(s.targets, r.num("id"));
			JSONObject caller = s.user(r);
			if (t == null || caller != null && caller.getIntValue("uid") != t.getIntValue("uid")) return err("控糖目标不存在");
			return saveTarget(t, r);
		}
		if ("editRemind".equals(op)) {
			JSONObject rm = byId(s.reminds, r.num("id"));
			JSONObject caller = s.user(r);
			if (rm == null || caller != null && caller.getIntValue("uid") != rm.getIntValue("uid")) return err("提醒不存在");
			Integer stop = r.num("isStop");
			if (!validHm(r.str("remindTime")) || stop == null || stop < 0 || stop > 1) return err("提醒参数错误");
			rm.put("remindTime", r.str("remindTime"));
			rm.put("isStop", stop);
			return ok("修改成功");
		}
		if ("deleteLog".equals(op)) {
			JSONObject rec = byId(s.records, r.num("id"));
			JSONObject caller = s.user(r);
			if (rec == null || caller != null && caller.getIntValue("uid") != rec.getIntValue("uid")) return err("记录不存在");
			s.records.remove(rec);
			return ok("删除成功");
		}
		if (!op.equals("collectionData") && !op.equals("currentWeekBloodValue") && !op.equals("oneDayData")
				&& !op.equals("multiDayData") && !op.equals("collectionLog") && !op.equals("getRecordById")
				&& !op.equals("getTarget") && !op.equals("addTarget") && !op.equals("lastThreeMonthCount")
				&& !op.equals("addRemind") && !op.equals("getRemind") && !op.equals("delRemind")) {
			return null;
		}
		JSONObject user = s.user(r);
		if (user == null) return err("用户不存在");
		int uid = user.getIntValue("uid");
		List<JSONObject> mine = sorted(ofUser(s.records, uid), "collectionTime", false);
		if ("collectionData".equals(op)) {
			Double v = toDouble(r.str("bloodValue"));
			Integer type = r.num("type");
			String time = r.str("collectionTime");
			if (v == null || v <= 0) return err("血糖值无效");
			if (type == null || type < 1 || type > 7) return err("测量时段无效");
			if (parseTime(time, false) == null) return err("测量时间格式错误");
			for (JSONObject rec : mine) {
				// The screen picks to the minute and adds the clock's seconds, so "that time" is the minute.
				if (time.substring(0, 16).equals(rec.getString("collectionTime").substring(0, 16)) && rec.getIntValue("type") == type) return err("该时间已有相同时段的测量记录");
			}
			JSONObject rec = row("id", s.nextId("record"), "uid", uid, "bloodValue", v, "type", type, "collectionTime", time);
			for (String k : EXTRA) {
				rec.put(k, r.str(k) == null ? "" : r.str(k));
			}
			rec.put("addTime", now());
			s.records.add(rec);
			return ok("录入数据成功");
		}
		if ("currentWeekBloodValue".equals(op)) {
			String d = r.str("date");
			Date end = d == null || d.length() < 10 ? null : parseTime(d.substring(0, 10), true);
			if (end == null) return err("日期格式错误");
			JSONArray dates = new JSONArray();
			Calendar c = Calendar.getInstance();
			c.setTime(end);
			c.add(Calendar.DAY_OF_MONTH, -6);
			for (int k = 0; k < 7; k++, c.add(Calendar.DAY_OF_MONTH, 1)) {
				dates.add(fmt(c.getTime()).substring(0, 10));
			}
			JSONArray list = new JSONArray();
			for (JSONObject rec : window(mine, dates.getString(0) + " 00:00:00", dates.getString(6) + " 23:59:59", null)) {
				list.add(row("id", rec.get("id"), "bloodValue", rec.get("bloodValue"), "collectionTime",
						rec.get("collectionTime"), "insulinDose", rec.get("insulinDose"), "type", rec.get("type")));
			}
			JSONObject reply = ok("");
			reply.put("date", dates);
			reply.put("resultdata", list);
			return reply;
		}
		if ("oneDayData".equals(op) || "multiDayData".equals(op)) {
			String from, to;
			if ("oneDayData".equals(op)) {
				String t = r.str("collectionTime");
				if (t == null || t.length() < 10 || parseTime(t.substring(0, 10), true) == null) return err("日期格式错误");
				from = t.substring(0, 10) + " 00:00:00";
				to = t.substring(0, 10) + " 23:59:59";
			} else {
				from = r.str("beginDate");
				to = r.str("endDate");
				if (parseTime(from, false) == null || parseTime(to, false) == null) return err("日期格式错误");
			}
			JSONArray list = new JSONArray();
			for (JSONObject rec : window(mine, from, to, r.num("type"))) {
				list.add(row("id", rec.get("id"), "collectionTime", rec.get("collectionTime"), "bloodValue",
						rec.get("bloodValue"), "type", rec.get("type")));
			}
			return data(list);
		}
		if ("collectionLog".equals(op)) {
			JSONArray list = new JSONArray();
			for (JSONObject rec : page(sorted(mine, "collectionTime", true), r, 0)) {
				JSONObject o = new JSONObject(true);
				o.putAll(rec);
				o.put("id", rec.getString("id"));
				o.put("uid", rec.getString("uid"));
				o.put("sport", nameOf(s, rec.getString("sportId")));
				o.put("insulin", nameOf(s, rec.getString("insulinId")));
				o.put("hypoglycemic", nameOf(s, rec.getString("hypoglycemicId")));
				list.add(o);
			}
			return data(list);
		}
		if ("getRecordById".equals(op)) {
			JSONObject rec = byId(mine, r.num("id"));
			if (rec == null) return err("记录不存在");
			JSONObject o = row("collectionTime", rec.getString("collectionTime"), "type", rec.getString("type"),
					"blooValue", rec.getString("bloodValue"), "sportTime", rec.getString("sportTime"),
					"insulinDose", rec.getString("insulinDose"), "hypoglycemicDose", rec.getString("hypoglycemicDose"),
					"remark", rec.getString("remark"));
			o.put("sportName", name(nameOf(s, rec.getString("sportId"))));
			o.put("insulinName", name(nameOf(s, rec.getString("insulinId"))));
			o.put("hypoglycemicName", name(nameOf(s, rec.getString("hypoglycemicId"))));
			return data(o);
		}
		List<JSONObject> t = ofUser(s.targets, uid);
		if ("getTarget".equals(op)) {
			return t.isEmpty() ? ok("") : data(targetJson(t.get(0)));
		}
		if ("addTarget".equals(op)) {
			if (!t.isEmpty()) return saveTarget(t.get(0), r);
			JSONObject nt = row("id", s.nextId("target"), "uid", uid);
			JSONObject reply = saveTarget(nt, r);
			if (reply.getIntValue("errCode") == 0) s.targets.add(nt);
			return reply;
		}
		if ("lastThreeMonthCount".equals(op)) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -90);
			JSONObject target = targetJson(t.isEmpty() ? s.systemTarget : t.get(0));
			List<JSONObject> recs = window(mine, fmt(c.getTime()), "9999", null);
			double max = 0, min = 0, sum = 0;
			double[] sums = new double[8];
			int[] counts = new int[8];
			int low = 0, high = 0, normal = 0;
			for (JSONObject rec : recs) {
				double v = rec.getDoubleValue("bloodValue");
				int type = rec.getIntValue("type");
				max = sum == 0 ? v : Math.max(max, v);
				min = sum == 0 ? v : Math.min(min, v);
				sum += v;
				sums[type] += v;
				counts[type]++;
				String range = type == 7 ? "sleepBefore" : type % 2 == 1 ? "mealBefore" : "mealAfter";
				if (v < target.getDoubleValue(range + "Min")) low++;
				else if (v > target.getDoubleValue(range + "Max")) high++;
				else normal++;
			}
			int n = recs.size();
			return data(row("bloodValueMAx", max, "bloodValueMin", min,
					"bloodValueAvg", round(n == 0 ? 0 : sum / n, 2), "limosis", avg(sums, counts, 1),
					"mealBefore", avg(sums, counts, 3, 5), "mealAfter", avg(sums, counts, 2, 4, 6),
					"sleepBefore", avg(sums, counts, 7), "normal", normal, "high", high, "low", low,
					"normalProportion", round(n == 0 ? 0 : normal / (double) n, 4),
					"highProportion", round(n == 0 ? 0 : high / (double) n, 4),
					"lowProportion", round(n == 0 ? 0 : low / (double) n, 4), "target", target));
		}
		if ("addRemind".equals(op)) {
			if (!validHm(r.str("remindTime"))) return err("提醒时间格式错误");
			int id = s.nextId("remind");
			s.reminds.add(row("id", id, "uid", uid, "remindTime", r.str("remindTime"), "isStop", 0, "addTime", now()));
			JSONObject reply = ok("添加成功");
			reply.put("resultdata", id);
			return reply;
		}
		if ("getRemind".equals(op)) {
			JSONArray list = new JSONArray();
			list.addAll(sorted(ofUser(s.reminds, uid), "remindTime", false));
			return data(list);
		}
		// delRemind
		JSONObject rm = byId(ofUser(s.reminds, uid), r.num("id"));
		if (rm == null) return err("提醒不存在");
		s.reminds.remove(rm);
		return ok("删除成功");
	}

	static JSONObject data(Object resultdata) {
		JSONObject reply = ok("");
		reply.put("resultdata", resultdata);
		return reply;
	}

	private static boolean validHm(String t) {
		return t != null && t.matches("([01]\\d|2[0-3]):[0-5]\\d");
	}

	/** Records (already ascending) with from <= collectionTime <= to, optionally of one type. */
	private static List<JSONObject> window(List<JSONObject> rows, String from, String to, Integer type) {
		List<JSONObject> out = new java.util.ArrayList<JSONObject>();
		for (JSONObject rec : rows) {
			String t = rec.getString("collectionTime");
			if (t.compareTo(from) >= 0 && t.compareTo(to) <= 0 && (type == null || type == 0 || rec.getIntValue("type") == type)) {
				out.add(rec);
			}
		}
		return out;
	}

	private static JSONObject nameOf(BackendServer s, String dictId) {
		for (JSONObject d : s.dictionary) {
			if (!empty(dictId) && d.getString("id").equals(dictId)) return row("name", d.getString("name"));
		}
		return null;
	}

	private static String name(JSONObject nameObj) {
		return nameObj == null ? "" : nameObj.getString("name");
	}

	private static JSONObject saveTarget(JSONObject t, Req r) {
		double[] v = new double[BOUNDS.length];
		for (int k = 0; k < BOUNDS.length; k++) {
			Double d = toDouble(r.str(BOUNDS[k]));
			if (d == null || d <= 0) return err("控糖目标参数错误");
			v[k] = d;
		}
		if (v[0] > v[1] || v[2] > v[3] || v[4] > v[5]) return err("控糖目标下限不能大于上限");
		String sugar = r.str("sugarValue");
		if (!empty(sugar) && toDouble(sugar) == null) return err("控糖目标参数错误");
		t.put("sugarValue", sugar == null ? "" : sugar);
		for (int k = 0; k < BOUNDS.length; k++) {
			t.put(BOUNDS[k], v[k]);
		}
		return ok("保存成功");
	}

	/** MyControlSugarTarget shape from a stored target or the system target. */
	private static JSONObject targetJson(JSONObject t) {
		JSONObject o = row("id", t.containsKey("id") ? t.getString("id") : "", "uid", t.containsKey("uid") ? t.getString("uid") : "",
				"sugarValue", t.getString("sugarValue"));
		double min = Double.MAX_VALUE, max = 0;
		for (String k : BOUNDS) {
			double d = t.getDoubleValue(k);
			o.put(k, d);
			min = Math.min(min, d);
			max = Math.max(max, d);
		}
		o.put("minValue", min);
		o.put("maxValue", max);
		return o;
	}

	private static double avg(double[] sums, int[] counts, int... types) {
		double s = 0;
		int n = 0;
		for (int t : types) {
			s += sums[t];
			n += counts[t];
		}
		return round(n == 0 ? 0 : s / n, 2);
	}

	private static double round(double v, int digits) {
		double f = Math.pow(10, digits);
		return Math.round(v * f) / f;
	}
}
