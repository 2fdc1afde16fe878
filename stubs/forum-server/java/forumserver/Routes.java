/*
 * Part of the forum server stand-in: the routes (r=... and act=...) the app calls, each answered
 * from the Store in the shapes its callers read (shared/reference/api.md). Success is head.errCode
 * "00000000"; errors are ERROR with a readable errInfo. Where callers take a success text out of
 * their failed() branch (操作成功, 举报成功, 信息收藏成功, 成功收听, 取消成功), the answer is NOTE
 * with that text.
 */
package forumserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Routes {
	public static final String OK = "00000000", NOTE = "00000001", ERROR = "10000000";

	/** An error answer: errCode and errInfo. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String info) {
			super(info);
			this.code = code;
		}

		Fail(String info) {
			this(ERROR, info);
		}
	}

	private final ForumServer server;
	private final Store store;

	Routes(ForumServer server) {
		this.server = server;
		this.store = server.store;
	}

	/** The answer to one API request: a JSONObject, or a String of HTML. */
	Object answer(Forms.Request q) {
		String r = q.get("r"), act = q.get("act");
		server.log(q.method + " " + r + (act == null ? "" : " act=" + act));
		synchronized (store) {
			try {
				return route(r == null ? "" : r, act == null ? "" : act, q);
			} catch (Fail f) {
				server.log("  -> " + f.code + " " + f.getMessage());
				JSONObject o = new JSONObject();
				o.put("head", head(f.code, f.getMessage()));
				o.put("rs", f.code.equals(NOTE) ? 1 : 0);
				return o;
			}
		}
	}

	private Object route(String r, String act, Forms.Request q) {
		switch (r) {
		case "app/getcode": return getcode(q, act);
		case "app/checkmobilecode": return checkcode(q, act);
		case "app/selfcode": return selfcode(q, act);
		case "user/login": return login(q);
		case "forum/forumlist": return forumlist(q);
		case "forum/topiclist": return topiclist(q);
		case "forum/postlist": return postlist(q);
		case "forum/sendattachmentex": return attachments(q);
		case "forum/topicadmin": return topicadmin(q, act);
		case "forum/support": return support(q);
		case "square/surrounding": return surrounding(q);
		case "user/userfavorite": return userfavorite(q);
		case "user/userinfo": return userinfo(q);
		case "user/topiclist": return usertopics(q);
		case "user/uploadavatarex": return avatar(q);
		case "user/updateuserinfo": return updateuser(q);
		case "user/useradmin": return useradmin(q);
		case "user/useradminview": return useradminview(q, act);
		case "user/userlist": return userlist(q);
		case "user/report": return report(q);
		case "message/pmsessionlist": return sessions(q);
		case "message/pmlist": return pmlist(q);
		case "message/pmadmin": return pmadmin(q);
		case "message/heart": return heart(q);
		default: throw new Fail("接口不存在: " + r);
		}
	}

	private Object selfcode(Forms.Request q, String act) {
		switch (act) {
		case "register": return register(q);
		case "findpwd": return findpwd(q);
		case "topforum": return topforum();
		case "huandeng": return huandeng(q);
		case "appindex": return appindex();
		case "myfavoriteforum": return myfavoriteforum(q);
		case "recguanzhu": return recguanzhu(q);
		case "quanforum": return quanforum();
		case "huatilist": return huatilist(q);
		case "mylinda": return mylinda(q, false);
		case "mylinda_reply": return mylinda(q, true);
		case "find": return ok().fluentPut("list", store.seed.getJSONArray("find"));
		case "fb_opinion": return feedback(q);
		default: throw new Fail("接口不存在: app/selfcode " + act);
		}
	}

	// ---- answers and helpers

	static JSONObject head(String code, String info) {
		JSONObject h = new JSONObject();
		h.put("errCode", code);
		h.put("errInfo", info);
		return h;
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("head", head(OK, "调用成功"));
		o.put("rs", 1);
		return o;
	}

	static String need(Forms.Request q, String key, String info) {
		String v = q.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail(info);
		return v;
	}

	static int number(Object v, int def) {
		try {
			return v == null ? def : (int) Double.parseDouble(v.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static Double coordinate(Object v) {
		try {
			double d = Double.parseDouble(String.valueOf(v));
			return Double.isNaN(d) || Math.abs(d) < 1e-6 || Math.abs(d) > 180 ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The caller from accessToken + accessSecret; null when no token was sent; a wrong pair fails. */
	JSONObject me(Forms.Request q) {
		String token = q.get("accessToken");
		if (token == null)
			return null;
		JSONObject t = store.tokens.get(token);
		if (t == null || !t.getString("secret").equals(q.get("accessSecret")))
			throw new Fail("登录已失效，请重新登录");
		return store.user(t.getString("uid"));
	}

	JSONObject needMe(Forms.Request q) {
		JSONObject me = me(q);
		if (me == null)
			throw new Fail("请先登录");
		return me;
	}

	/** The caller for public lists: a missing or stale token reads as anonymous. */
	JSONObject viewer(Forms.Request q) {
		try {
			return me(q);
		} catch (Fail f) {
			return null;
		}
	}

	static String uid(JSONObject user) {
		return user == null ? "" : user.getString("uid");
	}

	/** Puts one page of all under key, with has_next (1 when more follow), page and total_num. */
	static JSONObject page(JSONObject o, String key, List<?> all, Forms.Request q, int size) {
		int page = Math.max(1, q.getInt("page", 1));
		size = q.getInt("pageSize", size) > 0 ? q.getInt("pageSize", size) : size;
		int from = Math.min((page - 1) * size, all.size()), to = Math.min(from + size, all.size());
		o.put(key, new ArrayList<Object>(all.subList(from, to)));
		o.put("has_next", to < all.size() ? 1 : 0);
		o.put("page", page);
		o.put("total_num", all.size());
		return o;
	}

	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
	}

	static String text(JSONArray content) {
		StringBuilder sb = new StringBuilder();
		for (Object o : content) {
			JSONObject item = (JSONObject) o;
			if (item.getIntValue("type") != 1)
				sb.append(sb.length() > 0 ? "\n" : "").append(item.getString("infor"));
		}
		return sb.toString();
	}

	static List<String> images(JSONArray content) {
		List<String> list = new ArrayList<String>();
		for (Object o : content)
			if (((JSONObject) o).getIntValue("type") == 1)
				list.add(((JSONObject) o).getString("infor"));
		return list;
	}

	static String cut(String s, int max) {
		return s.length() > max ? s.substring(0, max) + "..." : s;
	}

	/** Content items as ContentBean: type, infor, originalInfo (pictures), url (links). */
	static JSONArray contentBeans(JSONArray content) {
		JSONArray list = new JSONArray();
		for (Object o : content) {
			JSONObject item = (JSONObject) o, c = new JSONObject();
			c.put("type", item.getIntValue("type"));
			c.put("infor", item.getString("infor") == null ? "" : item.getString("infor"));
			c.put("originalInfo", item.getIntValue("type") == 1 ? item.getString("infor") : "");
			c.put("url", item.getString("url") != null ? item.getString("url") : item.getIntValue("type") >= 2 ? c.getString("infor") : "");
			list.add(c);
		}
		return list;
	}

	/** A topic as every list shows it (ActiveListBean, CommunityListBean, MyCardbean, LinDaCircleBean). */
	JSONObject topicItem(JSONObject t, JSONObject viewer) {
		JSONObject author = store.user(t.getString("uid")), board = store.board(t.getInteger("fid"));
		JSONArray content = t.getJSONArray("content");
		List<String> images = images(content);
		JSONObject o = new JSONObject(true);
		o.put("topic_id", t.getString("tid"));
		o.put("title", t.getString("title"));
		o.put("subject", cut(text(content), 80));
		o.put("board_id", t.getString("fid"));
		o.put("board_name", board == null ? "" : board.getString("name"));
		o.put("user_id", t.getString("uid"));
		o.put("user_nick_name", author.getString("username"));
		o.put("userAvatar", author.getString("avatar"));
		o.put("create_date", t.getLongValue("create_date"));
		o.put("last_reply_date", t.getLongValue("last_reply_date"));
		o.put("hits", t.getString("hits"));
		o.put("replies", t.getString("replies"));
		o.put("recommendAdd", t.getString("recommendAdd"));
		o.put("isHasRecommendAdd", store.likes.contains(uid(viewer) + ":" + t.get("tid")) ? "1" : "0");
		o.put("pic_path", images.isEmpty() ? "" : images.get(0));
		o.put("imageList", images);
		o.put("pic_list", images);
		o.put("essence", t.getIntValue("digest"));
		o.put("top", t.getIntValue("top"));
		o.put("location", t.getString("location"));
		o.put("sourceWebUrl", ForumServer.BASE + "/thread-" + t.get("tid") + ".html");
		return o;
	}

	List<JSONObject> topicItems(List<JSONObject> topics, JSONObject viewer) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : topics)
			list.add(topicItem(t, viewer));
		return list;
	}

	static void newestFirst(List<JSONObject> list, final String key) {
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.getLongValue(key), a.getLongValue(key));
				return c != 0 ? c : Integer.compare(b.getIntValue("tid"), a.getIntValue("tid"));
			}
		});
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- accounts

	private Object getcode(Forms.Request q, String act) {
		String mobile = need(q, "mobile", "请填写手机号");
		if (!mobile.matches("1\\d{10}"))
			throw new Fail("手机号格式不正确");
		if (act.equals("findpwd") && store.userByMobile(mobile) == null)
			throw new Fail("该手机号未注册");
		if (!act.equals("findpwd") && store.userByMobile(mobile) != null)
			throw new Fail("该手机号已注册");
		String code = String.format("%06d", store.random.nextInt(1000000));
		JSONObject c = new JSONObject();
		c.put("code", code);
		c.put("act", act.equals("findpwd") ? "findpwd" : "register");
		c.put("verified", false);
		store.codes.put(mobile, c);
		// The verification code is only written to the server log in this stub, unlike the real
		// forum server, which sends it to the phone by SMS.
		server.log("SMS code for " + mobile + ": " + code);
		JSONObject o = ok();
		o.getJSONObject("head").put("errInfo", "验证码已发送");
		return o;
	}

	/** The stored code of this mobile when it equals code (and was sent for act). */
	private JSONObject code(String mobile, String code, String act) {
		JSONObject c = store.codes.get(mobile);
		if (c == null || !c.getString("code").equals(code) || !c.getString("act").equals(act))
			throw new Fail("验证码错误");
		return c;
	}

	private Object checkcode(Forms.Request q, String act) {
		String mobile = need(q, "mobile", "请填写手机号");
		boolean findpwd = act.equals("findpwd");
		JSONObject c = code(mobile, need(q, "code", "请填写验证码"), findpwd ? "findpwd" : "register");
		c.put("verified", true);
		JSONObject o = ok(), body = new JSONObject();
		if (findpwd) {
			JSONObject u = store.userByMobile(mobile);
			if (u == null)
				throw new Fail("该手机号未注册");
			body.put("uid", uid(u));
		}
		return o.fluentPut("body", body);
	}

	private Object register(Forms.Request q) {
		String mobile = need(q, "mobile", "请填写手机号");
		code(mobile, need(q, "code", "请填写验证码"), "register");
		String name = need(q, "username", "请填写用户名").trim(), password = need(q, "password", "请填密码");
		if (store.userByName(name) != null)
			throw new Fail("用户名已存在");
		if (store.userByMobile(mobile) != null)
			throw new Fail("该手机号已注册");
		if (password.length() < 6 || password.length() > 16)
			throw new Fail("密码格式不正确(6-16位)");
		JSONObject u = store.addUser(name, password, mobile);
		store.codes.remove(mobile);
		server.log("  registered uid " + uid(u) + " " + name);
		JSONObject o = ok();
		o.getJSONObject("head").put("errInfo", "注册成功");
		return o.fluentPut("uid", uid(u));
	}

	private Object findpwd(Forms.Request q) {
		String mobile = need(q, "mobile", "请填写手机号"), password = need(q, "password", "请填密码");
		JSONObject u = store.user(q.get("uid"));
		if (u == null || !u.getString("mobile").equals(mobile))
			throw new Fail("手机号与账号不符");
		JSONObject c = store.codes.get(mobile);
		if (c == null || !c.getString("act").equals("findpwd") || !c.getBooleanValue("verified"))
			throw new Fail("请先验证手机号");
		if (q.get("password1") != null && !password.equals(q.get("password1")))
			throw new Fail("密码不一致");
		if (password.length() < 6 || password.length() > 16)
			throw new Fail("密码格式不正确(6-16位)");
		u.put("password", password);
		store.codes.remove(mobile);
		return ok();
	}

	private Object login(Forms.Request q) {
		JSONObject u = store.userByName(need(q, "username", "请填写用户名"));
		if (u == null || !u.getString("password").equals(need(q, "password", "请填密码")))
			throw new Fail("用户名或密码错误");
		String[] pair = store.issueToken(uid(u));
		u.put("lastLogin", System.currentTimeMillis());
		JSONObject o = ok();
		o.put("token", pair[0]);
		o.put("secret", pair[1]);
		o.put("uid", uid(u));
		o.put("userName", u.getString("username"));
		o.put("avatar", u.getString("avatar"));
		o.put("extcredits3", u.getIntValue("extcredits3"));
		o.put("extcredits1", u.getIntValue("extcredits1"));
		o.put("sightml", u.getString("sign"));
		o.put("gender", u.getIntValue("gender"));
		return o;
	}

	private Object userinfo(Forms.Request q) {
		JSONObject me = viewer(q), u = store.user(q.get("userId"));
		if (u == null)
			throw new Fail("用户不存在");
		String id = uid(u), my = uid(me);
		int fans = 0, follows = 0;
		for (String f : store.userFollows) {
			if (f.endsWith(":" + id))
				fans++;
			if (f.startsWith(id + ":"))
				follows++;
		}
		JSONObject o = ok();
		o.put("uid", id);
		o.put("name", u.getString("username"));
		o.put("icon", u.getString("avatar"));
		o.put("gender", u.getIntValue("gender"));
		o.put("sign", u.getString("sign"));
		o.put("follow_num", fans);
		o.put("friend_num", follows);
		o.put("is_follow", store.userFollows.contains(my + ":" + id) ? 1 : 0);
		o.put("isFriend", store.friends.contains(my + ":" + id) ? 1 : 0);
		o.put("level", u.getIntValue("level"));
		o.put("credits", u.getIntValue("extcredits1"));
		o.put("mobile", id.equals(my) ? u.getString("mobile") : "");
		return o;
	}

	private Object avatar(Forms.Request q) {
		JSONObject me = needMe(q);
		Forms.Upload file = q.files.get("userAvatar");
		if (file == null || file.data.length == 0)
			throw new Fail("请选择头像");
		String url = store.saveFile("avatar", file.filename, file.data);
		me.put("avatar", url);
		return ok().fluentPut("pic_path", url);
	}

	private Object updateuser(Forms.Request q) {
		JSONObject me = needMe(q);
		if (q.get("gender") != null)
			me.put("gender", number(q.get("gender"), 0));
		if (q.get("sign") != null)
			me.put("sign", q.get("sign"));
		return ok();
	}

	// ---- boards

	JSONObject boardItem(JSONObject b, JSONObject me) {
		JSONObject o = new JSONObject(true);
		o.put("board_id", b.getIntValue("fid"));
		o.put("board_name", b.getString("name"));
		o.put("board_img", b.getString("icon"));
		o.put("forumfavs", followers(b.getIntValue("fid")));
		o.put("is_focus", store.boardFollows.contains(uid(me) + ":" + b.get("fid")) ? 1 : 0);
		o.put("description", b.getString("description"));
		o.put("td_posts_num", threads(b.getIntValue("fid")));
		return o;
	}

	int followers(int fid) {
		int n = 0;
		for (String f : store.boardFollows)
			if (f.endsWith(":" + fid))
				n++;
		return n;
	}

	int threads(int fid) {
		int n = 0;
		for (JSONObject t : store.topics)
			if (store.inBoard(t.getIntValue("fid"), fid))
				n++;
		return n;
	}

	/** Boards of the forum list's categories. */
	List<JSONObject> listedBoards() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object c : store.seed.getJSONArray("categories"))
			for (Object fid : ((JSONObject) c).getJSONArray("boards"))
				list.add(store.board(number(fid, 0)));
		return list;
	}

	private Object forumlist(Forms.Request q) {
		JSONObject me = viewer(q);
		JSONArray list = new JSONArray();
		for (Object o : store.seed.getJSONArray("categories")) {
			JSONObject c = (JSONObject) o, item = new JSONObject(true);
			item.put("board_category_id", c.getIntValue("id"));
			item.put("board_category_name", c.getString("name"));
			JSONArray boards = new JSONArray();
			for (Object fid : c.getJSONArray("boards"))
				boards.add(boardItem(store.board(number(fid, 0)), me));
			item.put("board_list", boards);
			list.add(item);
		}
		return ok().fluentPut("list", list);
	}

	private Object topforum() {
		JSONArray list = new JSONArray();
		for (Object fid : store.seed.getJSONArray("topforum")) {
			JSONObject b = store.board(number(fid, 0)), item = new JSONObject(true);
			item.put("fid", b.getString("fid"));
			item.put("name", b.getString("name"));
			list.add(item);
		}
		return ok().fluentPut("topforum", list);
	}

	private Object huandeng(Forms.Request q) {
		JSONArray list = new JSONArray();
		for (Object o : store.seed.getJSONArray("huandeng"))
			if (q.get("moduleid") == null || q.get("moduleid").equals(((JSONObject) o).getString("moduleid")))
				list.add(o);
		return ok().fluentPut("huandeng", list);
	}

	private Object appindex() {
		JSONObject info = new JSONObject();
		info.put("url", store.seed.getString("appindex"));
		return ok().fluentPut("info", info);
	}

	private Object myfavoriteforum(Forms.Request q) {
		JSONObject me = needMe(q);
		JSONArray list = new JSONArray();
		for (String f : store.boardFollows)
			if (f.startsWith(uid(me) + ":")) {
				JSONObject b = store.board(Integer.valueOf(f.substring(f.indexOf(':') + 1))), item = new JSONObject(true);
				item.put("id", b.getIntValue("fid"));
				item.put("title", b.getString("name"));
				item.put("icon", b.getString("icon"));
				item.put("forumfavs", followers(b.getIntValue("fid")));
				list.add(item);
			}
		return ok().fluentPut("myfavoriteforum", list);
	}

	private Object recguanzhu(Forms.Request q) {
		JSONObject me = viewer(q);
		List<JSONObject> boards = new ArrayList<JSONObject>();
		for (JSONObject b : listedBoards())
			if (!store.boardFollows.contains(uid(me) + ":" + b.get("fid")))
				boards.add(b);
		Collections.shuffle(boards, store.random);
		JSONArray list = new JSONArray();
		for (JSONObject b : boards.subList(0, Math.min(4, boards.size()))) {
			JSONObject item = new JSONObject(true);
			item.put("fid", b.getString("fid"));
			item.put("name", b.getString("name"));
			item.put("image", b.getString("icon"));
			item.put("guanzhu", String.valueOf(followers(b.getIntValue("fid"))));
			list.add(item);
		}
		return ok().fluentPut("list", list);
	}

	private Object userfavorite(Forms.Request q) {
		JSONObject me = needMe(q);
		boolean add = !"delfavorite".equals(q.get("action"));
		String id = need(q, "id", "参数错误");
		if ("tid".equals(q.get("idType"))) {
			if (store.topic(number(id, 0)) == null)
				throw new Fail("帖子不存在");
			if (add)
				store.favorites.add(uid(me) + ":" + number(id, 0));
			else
				store.favorites.remove(uid(me) + ":" + number(id, 0));
		} else {
			if (store.board(number(id, 0)) == null)
				throw new Fail("板块不存在");
			if (add)
				store.boardFollows.add(uid(me) + ":" + number(id, 0));
			else
				store.boardFollows.remove(uid(me) + ":" + number(id, 0));
		}
		throw new Fail(NOTE, add ? "信息收藏成功" : "操作成功");
	}

	private Object quanforum() {
		JSONArray list = new JSONArray();
		for (Object fid : store.seed.getJSONArray("quanforum")) {
			JSONObject b = store.board(number(fid, 0)), item = new JSONObject(true);
			item.put("fid", b.getString("fid"));
			item.put("name", b.getString("name"));
			item.put("icon", b.getString("icon"));
			item.put("description", b.getString("description"));
			item.put("threads", String.valueOf(threads(b.getIntValue("fid"))));
			list.add(item);
		}
		return ok().fluentPut("quanforum", list);
	}

	private Object huatilist(Forms.Request q) {
		JSONObject board = store.board(number(q.get("fid") == null ? "78" : q.get("fid"), 0));
		if (board == null)
			throw new Fail("板块不存在");
		List<JSONObject> topics = new ArrayList<JSONObject>(store.topics);
		newestFirst(topics, "create_date");
		List<JSONObject> classes = new ArrayList<JSONObject>();
		JSONArray types = board.getJSONArray("types");
		for (Object o : types == null ? new JSONArray() : types) {
			JSONObject type = (JSONObject) o, item = new JSONObject(true);
			int count = 0;
			JSONArray pictures = new JSONArray();
			for (JSONObject t : topics)
				if (t.getIntValue("fid") == board.getIntValue("fid") && type.getString("id").equals(t.getString("typeid"))) {
					count++;
					for (String image : images(t.getJSONArray("content")))
						if (pictures.size() < 3)
							pictures.add(new JSONObject().fluentPut("image", image));
				}
			item.put("classificationType_id", type.getString("id"));
			item.put("classificationType_name", type.getString("name"));
			item.put("count", String.valueOf(count));
			item.put("list", pictures);
			classes.add(item);
		}
		return page(ok(), "classlist", classes, q, 10);
	}

	// ---- topics

	private Object topiclist(Forms.Request q) {
		JSONObject me = viewer(q);
		String keyword = q.get("keyword"), sortby = q.get("sortby") == null ? "" : q.get("sortby");
		Integer fid = q.get("boardId") == null ? null : number(q.get("boardId"), -1);
		JSONObject board = store.board(fid);
		if (fid != null && board == null)
			throw new Fail("板块不存在");
		String typeid = "typeid".equals(q.get("filterType")) ? q.get("filterId") : null;
		List<JSONObject> found = new ArrayList<JSONObject>(), top = new ArrayList<JSONObject>();
		for (JSONObject t : store.topics) {
			if (fid != null && !store.inBoard(t.getIntValue("fid"), fid))
				continue;
			if (typeid != null && !typeid.equals(t.getString("typeid")))
				continue;
			if (keyword != null && !(t.getString("title") + "\n" + text(t.getJSONArray("content"))).toLowerCase().contains(keyword.toLowerCase()))
				continue;
			if (t.getIntValue("top") == 1)
				top.add(t);
			if (sortby.equals("essence") && t.getIntValue("digest") != 1 || sortby.equals("top") && t.getIntValue("top") != 1)
				continue;
			found.add(t);
		}
		if (sortby.equals("hit"))
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					int c = Integer.compare(b.getIntValue("hits"), a.getIntValue("hits"));
					return c != 0 ? c : Integer.compare(b.getIntValue("tid"), a.getIntValue("tid"));
				}
			});
		else
			newestFirst(found, sortby.equals("new") ? "create_date" : "last_reply_date");
		newestFirst(top, "create_date");
		JSONObject o = ok(), info = new JSONObject(true);
		if (board != null) {
			info.put("fid", board.getString("fid"));
			info.put("title", board.getString("name"));
			info.put("icon", board.getString("icon"));
			info.put("description", board.getString("description"));
			info.put("threads", String.valueOf(threads(fid)));
			info.put("forumfavs", followers(fid));
		}
		o.put("forumInfo", info);
		JSONArray tops = new JSONArray();
		for (JSONObject t : top)
			tops.add(new JSONObject(true).fluentPut("id", t.getIntValue("tid")).fluentPut("title", t.getString("title")));
		o.put("topTopicList", tops);
		return page(o, "list", topicItems(found, me), q, 10);
	}

	private Object postlist(Forms.Request q) {
		JSONObject me = viewer(q);
		String id = q.get("topicId") != null ? q.get("topicId") : q.get("tid") != null ? q.get("tid") : q.get("id");
		JSONObject t = store.topic(number(id, 0));
		if (t == null)
			throw new Fail("帖子不存在");
		if (q.getInt("page", 1) == 1)
			t.put("hits", t.getIntValue("hits") + 1);
		JSONObject author = store.user(t.getString("uid")), topic = topicItem(t, me);
		topic.put("user_id", t.getString("uid"));
		topic.put("icon", author.getString("avatar"));
		topic.put("content", contentBeans(t.getJSONArray("content")));
		topic.put("is_favor", store.favorites.contains(uid(me) + ":" + t.get("tid")) ? 1 : 0);
		topic.put("is_follow", store.userFollows.contains(uid(me) + ":" + t.getString("uid")) ? 1 : 0);
		JSONArray ulist = new JSONArray();
		for (String like : store.likes)
			if (like.endsWith(":" + t.get("tid"))) {
				String liker = like.substring(0, like.indexOf(':'));
				ulist.add(new JSONObject(true).fluentPut("recommenduid", liker).fluentPut("uname", store.user(liker).getString("username")));
			}
		JSONObject params = new JSONObject(true);
		params.put("recommendAdd", t.getIntValue("recommendAdd"));
		params.put("isHasRecommendAdd", topic.getString("isHasRecommendAdd"));
		params.put("ulist", ulist);
		JSONArray panel = new JSONArray();
		panel.add(new JSONObject(true).fluentPut("type", "support").fluentPut("action", "support").fluentPut("extParams", params));
		topic.put("extraPanel", panel);
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject p : store.posts)
			if (p.getIntValue("tid") == t.getIntValue("tid")) {
				JSONObject u = store.user(p.getString("uid")), item = new JSONObject(true);
				item.put("reply_posts_id", p.getString("pid"));
				item.put("reply_id", p.getString("uid"));
				item.put("reply_name", u.getString("username"));
				item.put("icon", u.getString("avatar"));
				item.put("userTitle", "Lv." + u.getIntValue("level"));
				item.put("position", p.getIntValue("position"));
				item.put("reply_content", contentBeans(p.getJSONArray("content")));
				item.put("is_quote", p.getIntValue("is_quote"));
				item.put("quote_content", p.getString("quote_content"));
				item.put("posts_date", p.getLongValue("posts_date"));
				item.put("location", p.getString("location"));
				replies.add(item);
			}
		return page(ok().fluentPut("topic", topic), "list", replies, q, 20);
	}

	private Object attachments(Forms.Request q) {
		needMe(q);
		List<String> names = new ArrayList<String>(q.files.keySet());
		Collections.sort(names, new Comparator<String>() {
			public int compare(String a, String b) {
				return Integer.compare(number(a.replaceAll("\\D", ""), 0), number(b.replaceAll("\\D", ""), 0));
			}
		});
		JSONArray list = new JSONArray();
		for (String name : names) {
			Forms.Upload f = q.files.get(name);
			String url = store.saveFile("forum", f.filename, f.data);
			list.add(new JSONObject(true).fluentPut("id", store.nextFile - 1).fluentPut("urlName", url));
		}
		return ok().fluentPut("body", new JSONObject().fluentPut("attachment", list));
	}

	/** The decoded "json" parameter (the app percent-encodes it once more before form-encoding). */
	static JSONObject json(Forms.Request q, String key) {
		String s = need(q, key, "参数错误").trim();
		if (!s.startsWith("{") && !s.startsWith("["))
			s = Forms.decode(s);
		try {
			return JSON.parseObject(s);
		} catch (RuntimeException e) {
			throw new Fail("参数错误");
		}
	}

	static JSONArray content(JSONObject j) {
		Object c = j.get("content");
		JSONArray items = c instanceof JSONArray ? (JSONArray) c : c == null ? new JSONArray() : JSON.parseArray(c.toString());
		JSONArray clean = new JSONArray();
		for (Object o : items) {
			JSONObject item = (JSONObject) o;
			if (item.getString("infor") != null && !item.getString("infor").trim().isEmpty())
				clean.add(new JSONObject(true).fluentPut("type", item.getIntValue("type")).fluentPut("infor", item.getString("infor")));
		}
		return clean;
	}

	/** Copies the place (and the coordinates when valid) to o when the post shows it. */
	static void position(JSONObject j, JSONObject o) {
		Double lon = coordinate(j.get("longitude")), lat = coordinate(j.get("latitude"));
		if (j.getIntValue("isShowPostion") != 1)
			return;
		o.put("isShowPostion", 1);
		o.put("location", j.getString("location") == null ? "" : j.getString("location"));
		if (lon != null && lat != null) {
			o.put("longitude", lon);
			o.put("latitude", lat);
		}
	}

	private Object topicadmin(Forms.Request q, String act) {
		JSONObject me = needMe(q), root = json(q, "json");
		JSONObject j = root.getJSONObject("body") != null ? root.getJSONObject("body").getJSONObject("json") : root;
		if (j == null)
			throw new Fail("参数错误");
		JSONArray content = content(j);
		if (act.equals("reply")) {
			JSONObject t = store.topic(number(j.get("tid"), 0));
			if (t == null)
				throw new Fail("帖子不存在");
			if (content.isEmpty())
				throw new Fail("回复内容不能为空");
			int position = 1;
			for (JSONObject p : store.posts)
				if (p.getIntValue("tid") == t.getIntValue("tid"))
					position++;
			JSONObject p = new JSONObject(true), quoted = store.post(number(j.get("replyId"), 0));
			p.put("pid", store.nextPid++);
			p.put("tid", t.getIntValue("tid"));
			p.put("uid", uid(me));
			p.put("position", position);
			p.put("content", content);
			p.put("posts_date", System.currentTimeMillis());
			p.put("is_quote", quoted != null ? 1 : 0);
			p.put("quote_pid", quoted != null ? quoted.getIntValue("pid") : 0);
			p.put("quote_content", quoted != null ? store.user(quoted.getString("uid")).getString("username") + ": "
					+ cut(text(quoted.getJSONArray("content")), 60) : "");
			p.put("location", "");
			position(j, p);
			store.posts.add(p);
			t.put("replies", t.getIntValue("replies") + 1);
			t.put("last_reply_date", p.getLongValue("posts_date"));
			return ok().fluentPut("errcode", "回复成功").fluentPut("pid", p.getIntValue("pid"));
		}
		if (!act.equals("new"))
			throw new Fail("参数错误");
		JSONObject board = store.board(number(j.get("fid"), -1));
		if (board == null)
			throw new Fail("请选择板块");
		String title = j.getString("title") == null ? "" : j.getString("title").trim();
		if (title.isEmpty())
			throw new Fail("请给您的帖子加个标题");
		if (content.isEmpty())
			throw new Fail("还是说些什么吧");
		JSONObject t = store.newTopic(board.getIntValue("fid"), uid(me), title, content);
		t.put("typeid", j.getString("typeId") == null ? "" : j.getString("typeId"));
		position(j, t);
		server.log("  new topic " + t.get("tid") + " in board " + board.get("fid"));
		return ok().fluentPut("errcode", "发帖成功").fluentPut("tid", t.getIntValue("tid"));
	}

	private Object support(Forms.Request q) {
		JSONObject me = needMe(q), t = store.topic(number(q.get("tid"), 0));
		if (t == null)
			throw new Fail("帖子不存在");
		if (!store.likes.add(uid(me) + ":" + t.get("tid")))
			throw new Fail("您已经赞过了");
		t.put("recommendAdd", t.getIntValue("recommendAdd") + 1);
		return ok().fluentPut("errcode", "点赞成功");
	}

	private Object surrounding(Forms.Request q) {
		Double lon = coordinate(q.get("longitude")), lat = coordinate(q.get("latitude"));
		if (lon == null || lat == null)
			throw new Fail("无法获取位置信息");
		double radius = q.get("radius") == null ? 100000 : number(q.get("radius"), 100000);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : store.topics)
			if (t.getIntValue("isShowPostion") == 1 && t.get("longitude") != null) {
				double d = distance(lon, lat, t.getDoubleValue("longitude"), t.getDoubleValue("latitude"));
				if (d <= radius)
					found.add(topicItem(t, viewer(q)).fluentPut("distance", d));
			}
		Collections.sort(found, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
			}
		});
		return page(ok(), "pois", found, q, 10);
	}

	private Object mylinda(Forms.Request q, boolean replied) {
		JSONObject me = needMe(q);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject t : store.topics)
			if (store.inBoard(t.getIntValue("fid"), 38) && (replied ? repliedAt(uid(me), t) > 0 : t.getString("uid").equals(uid(me))))
				found.add(t);
		newestFirst(found, "last_reply_date");
		return page(ok(), "list", topicItems(found, me), q, 15);
	}

	/** Time of the user's last reply to t, 0 if none. */
	long repliedAt(String uid, JSONObject t) {
		long at = 0;
		for (JSONObject p : store.posts)
			if (p.getIntValue("tid") == t.getIntValue("tid") && p.getString("uid").equals(uid))
				at = Math.max(at, p.getLongValue("posts_date"));
		return at;
	}

	private Object usertopics(Forms.Request q) {
		JSONObject me = viewer(q);
		String type = q.get("type") == null ? "topic" : q.get("type");
		final String who = type.equals("favorite") && me != null ? uid(me) : q.get("uid") != null ? q.get("uid") : uid(me);
		if (store.user(who) == null)
			throw new Fail(who.isEmpty() ? "请先登录" : "用户不存在");
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (type.equals("favorite")) {
			List<String> favorites = new ArrayList<String>(store.favorites);
			Collections.reverse(favorites);
			for (String f : favorites)
				if (f.startsWith(who + ":") && store.topic(number(f.substring(f.indexOf(':') + 1), 0)) != null)
					found.add(store.topic(number(f.substring(f.indexOf(':') + 1), 0)));
		} else if (type.equals("reply")) {
			for (JSONObject t : store.topics)
				if (repliedAt(who, t) > 0)
					found.add(t);
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(repliedAt(who, b), repliedAt(who, a));
				}
			});
		} else {
			for (JSONObject t : store.topics)
				if (t.getString("uid").equals(who))
					found.add(t);
			newestFirst(found, "create_date");
		}
		return page(ok(), "list", topicItems(found, me), q, 15);
	}

	// ---- people

	private Object useradmin(Forms.Request q) {
		JSONObject me = needMe(q), u = store.user(q.get("uid"));
		if (u == null)
			throw new Fail("用户不存在");
		if (uid(u).equals(uid(me)))
			throw new Fail("不能关注自己");
		if ("unfollow".equals(q.get("type"))) {
			store.userFollows.remove(uid(me) + ":" + uid(u));
			throw new Fail(NOTE, "取消成功");
		}
		store.userFollows.add(uid(me) + ":" + uid(u));
		throw new Fail(NOTE, "成功收听");
	}

	private Object useradminview(Forms.Request q, String act) {
		JSONObject me = viewer(q), u = store.user(q.get("uid"));
		String body;
		if (me == null)
			body = "<p>请先登录</p>";
		else if (u == null)
			body = "<p>用户不存在</p>";
		else if (uid(u).equals(uid(me)))
			body = "<p>不能添加自己为好友</p>";
		else if (store.friends.contains(uid(me) + ":" + uid(u)))
			body = "<p>你和 " + html(u.getString("username")) + " 已经是好友</p>";
		else if (act.equals("add")) {
			store.friends.add(uid(me) + ":" + uid(u));
			store.friends.add(uid(u) + ":" + uid(me));
			body = "<p>已添加 " + html(u.getString("username")) + " 为好友</p>";
		} else
			body = "<p><img src=\"" + html(u.getString("avatar")) + "\" width=\"64\" height=\"64\"></p><p>添加 "
					+ html(u.getString("username")) + " 为好友？</p><p><a id=\"add\" href=\"" + ForumServer.API
					+ "?r=user/useradminview&act=add&uid=" + uid(u) + "&accessToken=" + q.get("accessToken")
					+ "&accessSecret=" + q.get("accessSecret") + "\">加为好友</a></p>";
		return "<html><head><meta charset=\"utf-8\"><title>加好友</title></head><body>" + body + "</body></html>";
	}

	private Object userlist(Forms.Request q) {
		JSONObject me = viewer(q);
		String type = q.get("type") == null ? "all" : q.get("type");
		List<JSONObject> found = new ArrayList<JSONObject>();
		if ("distance".equals(q.get("orderBy"))) {
			me = needMe(q);
			Double lon = coordinate(q.get("longitude")), lat = coordinate(q.get("latitude"));
			if (lon == null || lat == null)
				throw new Fail("无法获取位置信息");
			me.put("longitude", lon);
			me.put("latitude", lat);
			me.put("lastLogin", System.currentTimeMillis());
			for (JSONObject u : store.users.values())
				if (u != me && u.get("longitude") != null)
					found.add(person(u, me).fluentPut("distance", distance(lon, lat, u.getDoubleValue("longitude"), u.getDoubleValue("latitude"))));
			Collections.sort(found, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
				}
			});
			return page(ok(), "list", found, q, 10);
		}
		String who = q.get("uid") != null ? q.get("uid") : uid(me);
		if (!type.equals("all") && store.user(who) == null)
			throw new Fail(who.isEmpty() ? "请先登录" : "用户不存在");
		List<String> follows = new ArrayList<String>(store.userFollows);
		Collections.reverse(follows);
		if (type.equals("all")) {
			List<JSONObject> users = new ArrayList<JSONObject>(store.users.values());
			Collections.reverse(users);
			for (JSONObject u : users)
				found.add(person(u, me));
		} else
			for (String f : follows) {
				String[] pair = f.split(":");
				if (type.equals("follow") && pair[0].equals(who))
					found.add(person(store.user(pair[1]), me));
				else if (type.equals("followed") && pair[1].equals(who))
					found.add(person(store.user(pair[0]), me));
			}
		return page(ok(), "list", found, q, 15);
	}

	/** A user row: FansBean (isFollow = the caller follows them) and SurroundingUsersBean keys. */
	JSONObject person(JSONObject u, JSONObject me) {
		JSONObject o = new JSONObject(true);
		o.put("uid", uid(u));
		o.put("name", u.getString("username"));
		o.put("icon", u.getString("avatar"));
		o.put("gender", u.getIntValue("gender"));
		o.put("signature", u.getString("sign"));
		o.put("isFollow", store.userFollows.contains(uid(me) + ":" + uid(u)) ? 1 : 0);
		o.put("lastLogin", u.getLongValue("lastLogin"));
		return o;
	}

	private Object feedback(Forms.Request q) {
		JSONObject me = needMe(q);
		JSONObject f = new JSONObject(true);
		f.put("uid", uid(me));
		f.put("name", q.get("name") == null ? me.getString("username") : q.get("name"));
		f.put("message", need(q, "message", "反馈意见不能为空"));
		f.put("time", System.currentTimeMillis());
		store.feedback.add(f);
		return ok();
	}

	private Object report(Forms.Request q) {
		JSONObject me = needMe(q);
		JSONObject r = new JSONObject(true);
		r.put("uid", uid(me));
		r.put("idType", q.get("idType") == null ? "" : q.get("idType"));
		r.put("id", need(q, "id", "参数错误"));
		r.put("message", Forms.decode(need(q, "message", "请输入举报原因")));
		r.put("time", System.currentTimeMillis());
		store.reports.add(r);
		throw new Fail(NOTE, "举报成功");
	}

	// ---- messages

	private Object sessions(Forms.Request q) {
		JSONObject me = needMe(q), paging = q.get("json") == null ? new JSONObject() : json(q, "json");
		String my = uid(me);
		// in access order: a partner's newest message moves it last, so the reversed list starts with it
		Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>(16, 0.75f, true);
		for (JSONObject m : store.messages)
			if (m.getString("from").equals(my) || m.getString("to").equals(my))
				last.put(m.getString("from").equals(my) ? m.getString("to") : m.getString("from"), m);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONObject> e : last.entrySet()) {
			JSONObject u = store.user(e.getKey()), m = e.getValue(), item = new JSONObject(true);
			int unread = 0;
			for (JSONObject n : store.messages)
				if (n.getString("from").equals(e.getKey()) && n.getString("to").equals(my) && !n.getBooleanValue("given"))
					unread++;
			item.put("toUserId", e.getKey());
			item.put("toUserName", u.getString("username"));
			item.put("toUserAvatar", u.getString("avatar"));
			item.put("lastSummary", m.getString("content"));
			item.put("lastDateline", m.getLongValue("time"));
			item.put("lastUserId", m.getString("from"));
			item.put("plid", m.getIntValue("plid"));
			item.put("pmid", m.getIntValue("pmid"));
			item.put("isNew", unread > 0 ? 1 : 0);
			list.add(item);
		}
		Collections.reverse(list);
		Forms.Request paged = new Forms.Request("GET", "");
		paged.put("page", paging.getString("page"));
		paged.put("pageSize", paging.getString("pageSize"));
		JSONObject body = page(new JSONObject(true), "list", list, paged, 20);
		body.put("hasNext", body.remove("has_next"));
		return ok().fluentPut("body", body);
	}

	private Object pmlist(Forms.Request q) {
		JSONObject me = needMe(q), root = json(q, "pmlist");
		JSONArray infos = root.getJSONObject("body") == null ? null : root.getJSONObject("body").getJSONArray("pmInfos");
		JSONArray pmList = new JSONArray();
		for (Object o : infos == null ? new JSONArray() : infos) {
			JSONObject partner = store.user(((JSONObject) o).getString("fromUid"));
			if (partner == null)
				throw new Fail("用户不存在");
			JSONArray msgs = new JSONArray();
			for (JSONObject m : store.messages) {
				boolean in = m.getString("from").equals(uid(partner)) && m.getString("to").equals(uid(me));
				if (in || m.getString("from").equals(uid(me)) && m.getString("to").equals(uid(partner))) {
					if (in)
						m.put("given", true);
					msgs.add(new JSONObject(true).fluentPut("sender", m.getString("from")).fluentPut("content", m.getString("content"))
							.fluentPut("time", m.getLongValue("time")).fluentPut("pmid", m.getIntValue("pmid")).fluentPut("type", "text"));
				}
			}
			JSONObject item = new JSONObject(true);
			item.put("fromUid", uid(partner));
			item.put("plid", store.plid(uid(me), uid(partner)));
			item.put("name", partner.getString("username"));
			item.put("avatar", partner.getString("avatar"));
			item.put("msgList", msgs);
			item.put("hasPrev", 0);
			pmList.add(item);
		}
		return ok().fluentPut("body", new JSONObject().fluentPut("pmList", pmList));
	}

	private Object pmadmin(Forms.Request q) {
		JSONObject me = needMe(q), j = json(q, "json");
		JSONObject to = store.user(j.getString("toUid"));
		String content = j.getJSONObject("msg") == null ? null : j.getJSONObject("msg").getString("content");
		if (to == null)
			throw new Fail("用户不存在");
		if (uid(to).equals(uid(me)))
			throw new Fail("不能给自己发消息");
		if (content == null || content.isEmpty())
			throw new Fail("请输入聊天内容");
		JSONObject m = new JSONObject(true);
		m.put("pmid", store.nextPmid++);
		m.put("plid", store.plid(uid(me), uid(to)));
		m.put("from", uid(me));
		m.put("to", uid(to));
		m.put("content", content);
		m.put("time", System.currentTimeMillis());
		m.put("given", false);
		store.messages.add(m);
		store.notifyAll();
		throw new Fail(NOTE, "操作成功");
	}

	/** New messages for the caller, one entry per sender; waits up to heartWaitMs when there are none. */
	private Object heart(Forms.Request q) {
		JSONObject me = viewer(q);
		JSONArray infos = new JSONArray();
		long until = System.currentTimeMillis() + server.heartWaitMs;
		while (me != null) {
			Map<String, JSONObject> from = new LinkedHashMap<String, JSONObject>();
			for (JSONObject m : store.messages)
				if (m.getString("to").equals(uid(me)) && !m.getBooleanValue("given")) {
					m.put("given", true);
					from.put(m.getString("from"), m);
				}
			for (JSONObject m : from.values())
				infos.add(new JSONObject(true).fluentPut("fromUid", m.getIntValue("from")).fluentPut("plid", m.getIntValue("plid"))
						.fluentPut("pmid", m.getIntValue("pmid")).fluentPut("time", m.getLongValue("time")));
			long left = until - System.currentTimeMillis();
			if (!infos.isEmpty() || left <= 0 || server.stopped)
				break;
			try {
				store.wait(left);
			} catch (InterruptedException e) {
				break;
			}
		}
		return ok().fluentPut("body", new JSONObject().fluentPut("pmInfos", infos));
	}
}
