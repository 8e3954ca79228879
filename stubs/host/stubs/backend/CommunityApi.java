// Stand-in for the app's backend server (ganli-app): diet diary, community posts/reviews/likes, health
// articles and collections, feedback and version check. Part of BackendServer, not the real server.
package stubs.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import static stubs.backend.BackendServer.*;

final class CommunityApi {

	private static final String[][] ARTICLES = {
			{ "糖尿病饮食的基本原则", "控制总热量，均衡营养，定时定量进餐，少食多餐。" },
			{ "如何正确测量血糖", "测量前洗手并擦干，采血量要足，记录测量时段。" },
			{ "运动与血糖控制", "每周至少150分钟中等强度运动，避免空腹运动。" },
			{ "低血糖的识别与处理", "出现心慌、出汗、手抖时立即测血糖，及时补充糖分。" },
			{ "胰岛素注射小常识", "轮换注射部位，注意胰岛素的保存温度。" },
			{ "糖化血红蛋白是什么", "反映近2-3个月的平均血糖水平，建议每3个月检查一次。" },
			{ "糖尿病足的预防", "每天检查双脚，穿合适的鞋袜，避免烫伤。" },
			{ "血糖仪的保养", "试纸密封保存，定期用质控液校准。" },
			{ "外出旅行注意事项", "随身携带药物和零食，按时测量血糖。" },
			{ "睡眠与血糖", "规律作息，睡眠不足会使血糖升高。" },
			{ "水果怎么吃", "选择低升糖指数的水果，在两餐之间少量食用。" },
			{ "糖尿病与眼睛", "每年做一次眼底检查，及早发现视网膜病变。" } };

	/** Writes the health articles (HTML page + small PNG each) under manual/ and registers them. */
	static void writeManuals(BackendServer s, File root) throws IOException {
		File dir = new File(root, "manual");
		dir.mkdirs();
		s.manuals.clear();
		for (int k = 0; k < ARTICLES.length; k++) {
			int id = k + 1;
			BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
			Color c = Color.getHSBColor(k / (float) ARTICLES.length, 0.5f, 0.9f);
			for (int x = 0; x < 16; x++) {
				for (int y = 0; y < 16; y++) {
					img.setRGB(x, y, c.getRGB());
				}
			}
			ImageIO.write(img, "png", new File(dir, id + ".png"));
			String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + ARTICLES[k][0]
					+ "</title></head><body><h1>" + ARTICLES[k][0] + "</h1><img src=\"" + id + ".png\"><p>"
					+ ARTICLES[k][1] + "</p></body></html>";
			Files.write(new File(dir, id + ".html").toPath(), html.getBytes(StandardCharsets.UTF_8));
			s.manuals.add(row("id", id, "title", ARTICLES[k][0], "img", "manual/" + id + ".png", "content",
					ARTICLES[k][1], "url", "manual/" + id + ".html"));
		}
	}

	static JSONObject handle(BackendServer s, String op, Req r) {
		if ("newVersion".equals(op)) {
			JSONObject v = row("url", s.versionUrl, "updateType", 0, "content", "", "realVersion", 1);
			if (s.version != null) v.put("version", s.version);
			JSONObject reply = ok("");
			reply.put("resultData", v);
			return reply;
		}
		if ("delMyDiet".equals(op)) {
			JSONObject d = byId(s.diets, r.num("id"));
			JSONObject caller = s.user(r);
			if (d == null || caller != null && caller.getIntValue("uid") != d.getIntValue("uid")) return err("饮食记录不存在");
			s.diets.remove(d);
			return ok("删除成功");
		}
		if (!op.equals("addDeit") && !op.equals("getDiet") && !op.equals("publishInteractive") && !op.equals("getPublish")
				&& !op.equals("myPublish") && !op.equals("delPublish") && !op.equals("getPublishDetail")
				&& !op.equals("publishRootReview") && !op.equals("publishReview") && !op.equals("laud")
				&& !op.equals("cancelLaud") && !op.equals("myRootReview") && !op.equals("getHealthyManual")
				&& !op.equals("addCollect") && !op.equals("cancelCollect") && !op.equals("myCollect")
				&& !op.equals("addFeedback")) {
			return null;
		}
		JSONObject user = s.user(r);
		if (user == null) return err("用户不存在");
		int uid = user.getIntValue("uid");
		if ("addDeit".equals(op)) {
			Integer type = r.num("type");
			String desc = r.str("description"), time = r.str("addTime");
			if (type == null || type < 1 || type > 4) return err("饮食类型无效");
			if (parseTime(time, false) == null) return err("时间格式错误");
			if (empty(desc) && r.files.isEmpty()) return err("内容不能为空");
			s.diets.add(row("id", s.nextId("diet"), "uid", uid, "type", type, "description", desc == null ? "" : desc,
					"imgs", s.saveFiles(r.files, "upload/diet", uid), "addTime", time));
			return ok("记录饮食成功");
		}
		if ("getDiet".equals(op)) {
			JSONArray list = new JSONArray();
			for (JSONObject d : page(sorted(ofUser(s.diets, uid), "addTime", true), r, 10)) {
				list.add(row("id", d.get("id"), "type", d.get("type"), "imgs", d.get("imgs"), "description",
						d.get("description"), "addTime", d.get("addTime")));
			}
			return RecordApi.data(list);
		}
		if ("publishInteractive".equals(op)) {
			String title = r.str("title");
			if (empty(title) && r.files.isEmpty()) return err("内容不能为空");
			s.posts.add(row("id", s.nextId("post"), "uid", uid, "title", title == null ? "" : title, "imgs",
					s.saveFiles(r.files, "upload/publish", uid), "addTime", now()));
			return ok("发布交流成功");
		}
		if ("getPublish".equals(op) || "myPublish".equals(op)) {
			List<JSONObject> rows = "myPublish".equals(op) ? ofUser(s.posts, uid) : s.posts;
			JSONArray list = new JSONArray();
			for (JSONObject p : page(sorted(rows, "addTime", true), r, 10)) {
				list.add(item(s, p, uid, false));
			}
			return RecordApi.data(list);
		}
		if ("myRootReview".equals(op)) {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject rv : ofUser(s.reviews, uid)) {
				if (rv.getIntValue("rootId") == 0) mine.add(rv);
			}
			JSONArray list = new JSONArray();
			for (JSONObject rv : page(sorted(mine, "reviewTime", true), r, 10)) {
				JSONObject p = byId(s.posts, rv.getInteger("postId"));
				JSONObject author = s.users.get(p.getInteger("uid"));
				list.add(row("id", p.get("id"), "title", p.get("title"), "username", name(author), "img", img(author),
						"content", rv.get("content"), "addTime", rv.get("reviewTime")));
			}
			return RecordApi.data(list);
		}
		if ("publishReview".equals(op)) {
			JSONObject root = byId(s.reviews, r.num("rootId"));
			Integer to = r.num("toUserid");
			if (root == null || root.getIntValue("rootId") != 0) return err("评论不存在");
			if (to == null || !s.users.containsKey(to)) return err("回复的用户不存在");
			if (empty(r.str("content"))) return err("回复内容不能为空");
			s.reviews.add(row("id", s.nextId("review"), "postId", root.get("postId"), "uid", uid, "content",
					r.str("content"), "reviewTime", now(), "rootId", root.get("id"), "toUid", to));
			return ok("回复成功");
		}
		if ("getHealthyManual".equals(op)) {
			JSONArray list = new JSONArray();
			for (JSONObject m : page(s.manuals, r, 10)) {
				JSONObject o = new JSONObject(true);
				o.putAll(m);
				o.put("isCollect", collect(s, uid, m.getIntValue("id")) == null ? 0 : 1);
				list.add(o);
			}
			return RecordApi.data(list);
		}
		if ("myCollect".equals(op)) {
			JSONArray list = new JSONArray();
			for (JSONObject c : page(sorted(ofUser(s.collects, uid), "manualTime", true), r, 10)) {
				JSONObject m = byId(s.manuals, c.getInteger("manualId"));
				list.add(row("manualId", m.get("id"), "title", m.get("title"), "url", m.get("url"), "manualTime",
						c.get("manualTime")));
			}
			return RecordApi.data(list);
		}
		if ("addCollect".equals(op) || "cancelCollect".equals(op)) {
			JSONObject m = byId(s.manuals, r.num("manualId"));
			if (m == null) return err("文章不存在");
			JSONObject c = collect(s, uid, m.getIntValue("id"));
			if ("cancelCollect".equals(op)) {
				s.collects.remove(c);
				return ok("取消收藏成功");
			}
			if (c == null) s.collects.add(row("id", s.nextId("collect"), "uid", uid, "manualId", m.get("id"), "manualTime", now()));
			return ok("收藏成功");
		}
		if ("addFeedback".equals(op)) {
			if (empty(r.str("content"))) return err("反馈内容不能为空");
			s.feedback.add(row("id", s.nextId("feedback"), "uid", uid, "content", r.str("content"), "addTime", now()));
			return ok("提交反馈成功");
		}
		// the rest act on one post: delPublish, getPublishDetail, publishRootReview, laud, cancelLaud
		Integer postId = "delPublish".equals(op) || "getPublishDetail".equals(op) ? r.num("id") : r.num("publishId");
		JSONObject post = byId(s.posts, postId);
		if (post == null) return err("该交流不存在或已删除");
		if ("getPublishDetail".equals(op)) {
			return RecordApi.data(item(s, post, uid, true));
		}
		if ("delPublish".equals(op)) {
			if (post.getIntValue("uid") != uid) return err("只能删除自己发表的交流");
			s.posts.remove(post);
			removeByPost(s.reviews, postId);
			removeByPost(s.lauds, postId);
			return ok("删除成功");
		}
		if ("publishRootReview".equals(op)) {
			if (empty(r.str("content"))) return err("评论内容不能为空");
			s.reviews.add(row("id", s.nextId("review"), "postId", postId, "uid", uid, "content", r.str("content"),
					"reviewTime", now(), "rootId", 0, "toUid", 0));
			return ok("评论成功");
		}
		JSONObject laud = null;
		for (JSONObject l : ofUser(s.lauds, uid)) {
			if (l.getIntValue("postId") == postId) laud = l;
		}
		if ("laud".equals(op)) {
			if (laud != null) return err("已经赞过");
			s.lauds.add(row("postId", postId, "uid", uid));
			return ok("点赞成功");
		}
		if (laud == null) return err("还没有赞过");
		s.lauds.remove(laud);
		return ok("取消赞成功");
	}

	/** InteractionItemBean for a post, seen by viewer; with the review tree when withReviews. */
	private static JSONObject item(BackendServer s, JSONObject p, int viewer, boolean withReviews) {
		int id = p.getIntValue("id");
		JSONObject author = s.users.get(p.getInteger("uid"));
		int roots = 0, lauds = 0, isLaud = 0;
		JSONArray tree = new JSONArray();
		for (JSONObject rv : sorted(s.reviews, "reviewTime", false)) {
			if (rv.getIntValue("postId") != id || rv.getIntValue("rootId") != 0) continue;
			roots++;
			if (!withReviews) continue;
			JSONArray children = new JSONArray();
			for (JSONObject ch : sorted(s.reviews, "reviewTime", false)) {
				if (ch.getIntValue("rootId") != rv.getIntValue("id")) continue;
				JSONObject u = s.users.get(ch.getInteger("uid"));
				children.add(row("uid", ch.get("uid"), "username", name(u), "img", img(u), "reviewTime", ch.get("reviewTime"),
						"content", ch.get("content"), "tousername", name(s.users.get(ch.getInteger("toUid")))));
			}
			JSONObject u = s.users.get(rv.getInteger("uid"));
			tree.add(row("id", rv.get("id"), "uid", rv.get("uid"), "username", name(u), "img", img(u), "reviewTime",
					rv.get("reviewTime"), "content", rv.get("content"), "list", children));
		}
		for (JSONObject l : s.lauds) {
			if (l.getIntValue("postId") == id) {
				lauds++;
				if (l.getIntValue("uid") == viewer) isLaud = 1;
			}
		}
		return row("id", id, "uid", p.get("uid"), "username", name(author), "img", img(author), "title", p.get("title"),
				"imgs", p.get("imgs"), "addTime", p.get("addTime"), "reviewCount", roots, "laudCount", lauds, "isLaud", isLaud,
				"review", tree);
	}

	private static JSONObject collect(BackendServer s, int uid, int manualId) {
		for (JSONObject c : ofUser(s.collects, uid)) {
			if (c.getIntValue("manualId") == manualId) return c;
		}
		return null;
	}

	private static void removeByPost(List<JSONObject> rows, int postId) {
		for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
			if (it.next().getIntValue("postId") == postId) it.remove();
		}
	}
}
