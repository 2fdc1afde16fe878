/*
 * Stand-in for the forum server's database (the server behind www.forum-server.example is not
 * available): everything lives in memory, starting from data/forum-seed.json. Tests may read and
 * change these collections; lock on the store while the server runs.
 */
package forumserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
	/** The seed file as read: categories, boards, quanforum, topforum, huandeng, find, pages, appindex, users, topics. */
	public final JSONObject seed;
	/** fid -> board {fid, name, icon, description, parent?, types?} */
	public final Map<Integer, JSONObject> boards = new LinkedHashMap<Integer, JSONObject>();
	/** uid -> user {uid, username, password, mobile, gender, sign, avatar, level, extcredits1, extcredits3, regdate, lastLogin, longitude?, latitude?} */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** mobile -> {code, act, verified} of the last SMS code sent to it */
	public final Map<String, JSONObject> codes = new HashMap<String, JSONObject>();
	/** accessToken -> {uid, secret} */
	public final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** topics {tid, fid, typeid, uid, title, content[{type, infor}], create_date, last_reply_date, hits, replies, recommendAdd, top, digest, isShowPostion, location, longitude, latitude} */
	public final List<JSONObject> topics = new ArrayList<JSONObject>();
	/** replies {pid, tid, uid, position, content[{type, infor}], posts_date, is_quote, quote_pid, quote_content, location} */
	public final List<JSONObject> posts = new ArrayList<JSONObject>();
	/** "uid:tid" pairs */
	public final Set<String> likes = new LinkedHashSet<String>();
	public final Set<String> favorites = new LinkedHashSet<String>();
	/** "uid:fid" pairs */
	public final Set<String> boardFollows = new LinkedHashSet<String>();
	/** "uid:followedUid" pairs */
	public final Set<String> userFollows = new LinkedHashSet<String>();
	/** "uid:uid" pairs, kept in both directions */
	public final Set<String> friends = new LinkedHashSet<String>();
	/** private messages {pmid, plid, from, to, content, time, given} */
	public final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** {uid, idType, id, message, time} */
	public final List<JSONObject> reports = new ArrayList<JSONObject>();
	/** {uid, name, message, time} */
	public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	/** uploaded files: URL path -> bytes */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** conversation ids: "lowUid:highUid" -> plid */
	public final Map<String, Integer> plids = new HashMap<String, Integer>();
	/** placeholder PNG served for /static/ images */
	public final byte[] placeholder;

	int nextUid = 1, nextTid = 1, nextPid = 1, nextPmid = 1, nextFile = 1;
	final SecureRandom random = new SecureRandom();

	public Store() {
		seed = JSON.parseObject(new String(resource("forum-seed.json"), StandardCharsets.UTF_8));
		placeholder = resource("forum-placeholder.png");
		for (Object o : seed.getJSONArray("boards")) {
			JSONObject b = (JSONObject) o;
			boards.put(b.getInteger("fid"), b);
		}
		long now = System.currentTimeMillis();
		for (Object o : seed.getJSONArray("users")) {
			JSONObject u = (JSONObject) ((JSONObject) o).clone();
			if (!u.containsKey("avatar"))
				u.put("avatar", seed.getString("defaultAvatar"));
			u.put("regdate", now);
			u.put("lastLogin", now);
			users.put(u.getString("uid"), u);
			nextUid = Math.max(nextUid, u.getIntValue("uid") + 1);
		}
		for (Object o : seed.getJSONArray("topics")) {
			JSONObject t = newTopic(((JSONObject) o).getIntValue("fid"), ((JSONObject) o).getString("uid"), "", new JSONArray());
			t.putAll(JSON.parseObject(((JSONObject) o).toJSONString()));
			nextTid = Math.max(nextTid, t.getIntValue("tid") + 1);
		}
	}

	static byte[] resource(String name) {
		try {
			InputStream in = Store.class.getResourceAsStream("/" + name);
			if (in == null)
				in = new FileInputStream(new File("stubs/forum-server/data", name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("forum-server: cannot read " + name, e);
		}
	}

	public JSONObject user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** The user with this user name or mobile, or null. */
	public JSONObject userByName(String name) {
		for (JSONObject u : users.values())
			if (u.getString("username").equals(name) || u.getString("mobile").equals(name))
				return u;
		return null;
	}

	public JSONObject userByMobile(String mobile) {
		for (JSONObject u : users.values())
			if (u.getString("mobile").equals(mobile))
				return u;
		return null;
	}

	public JSONObject addUser(String username, String password, String mobile) {
		JSONObject u = new JSONObject(true);
		u.put("uid", String.valueOf(nextUid++));
		u.put("username", username);
		u.put("password", password);
		u.put("mobile", mobile);
		u.put("gender", 0);
		u.put("sign", "");
		u.put("avatar", seed.getString("defaultAvatar"));
		u.put("level", 1);
		u.put("extcredits1", 0);
		u.put("extcredits3", 0);
		u.put("regdate", System.currentTimeMillis());
		u.put("lastLogin", 0L);
		users.put(u.getString("uid"), u);
		return u;
	}

	/** Gives the user a new token and secret: {token, secret}. */
	public String[] issueToken(String uid) {
		String[] pair = {hex(16), hex(16)};
		JSONObject t = new JSONObject();
		t.put("uid", uid);
		t.put("secret", pair[1]);
		tokens.put(pair[0], t);
		return pair;
	}

	String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++)
			sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	public JSONObject board(Integer fid) {
		return fid == null ? null : boards.get(fid);
	}

	public JSONObject topic(int tid) {
		for (JSONObject t : topics)
			if (t.getIntValue("tid") == tid)
				return t;
		return null;
	}

	public JSONObject post(int pid) {
		for (JSONObject p : posts)
			if (p.getIntValue("pid") == pid)
				return p;
		return null;
	}

	public JSONObject newTopic(int fid, String uid, String title, JSONArray content) {
		long now = System.currentTimeMillis();
		JSONObject t = new JSONObject(true);
		t.put("tid", nextTid++);
		t.put("fid", fid);
		t.put("typeid", "");
		t.put("uid", uid);
		t.put("title", title);
		t.put("content", content);
		t.put("create_date", now);
		t.put("last_reply_date", now);
		t.put("hits", 0);
		t.put("replies", 0);
		t.put("recommendAdd", 0);
		t.put("top", 0);
		t.put("digest", 0);
		t.put("isShowPostion", 0);
		t.put("location", "");
		topics.add(t);
		return t;
	}

	/** Whether the board is fid itself or one of its sub-boards. */
	public boolean inBoard(int boardFid, int fid) {
		JSONObject b = boards.get(boardFid);
		return boardFid == fid || (b != null && b.getIntValue("parent") == fid);
	}

	public int plid(String a, String b) {
		String key = Integer.parseInt(a) < Integer.parseInt(b) ? a + ":" + b : b + ":" + a;
		Integer id = plids.get(key);
		if (id == null)
			plids.put(key, id = plids.size() + 1);
		return id;
	}

	/** Stores an upload and answers its absolute URL. */
	public String saveFile(String dir, String filename, byte[] data) {
		String ext = filename == null || filename.lastIndexOf('.') < 0 ? "jpg"
				: filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
		String path = "/attachment/" + dir + "/" + (nextFile++) + "." + ext;
		files.put(path, data);
		return ForumServer.BASE + path;
	}
}
