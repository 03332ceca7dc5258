/*
 * A stand-in for the app's backend data and its LB.* methods (part of the backend replacement, not the real
 * server). Tables are lists of JSONObject rows, loaded from seed.json and changed by the methods; every answer
 * is built from them. One lock (this) guards everything.
 */
package lbbackend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Answers each LB.* method from in-memory tables. The constructor reshapes the seed first: it
 * replaces plain passwords with MD5 hashes, turns posts into type 7 feed events, moves embedded
 * image lists into photo rows, and adds feed events for seeded restaurants, dishes, comments,
 * follows and praises. A request enters through call, which maps the session id to a signed-in
 * user before dispatch sends it to a handler by method name. Handlers read and change rows through
 * byId, where and add, and wrap answers in the result/info envelope, with page_no and page_size
 * slicing the lists. Tests read and change the same state through the public synchronized
 * accessors.
 */
public class Store {
	static final String REST = "/images/restaurant/", DISH = "/images/dishes/", DYN = "/images/dynamic/",
			RC = "/images/restcomm/", DC = "/images/dishcomm/";
	/** Photo types (as MyPictures numbers them): 1 restaurant, 2 dish, 3 post, 4 restaurant comment, 5 dish comment. */
	static final String[] PATHS = { null, REST, DISH, DYN, RC, DC };
	static final String[] PATH_KEYS = { null, "rest_img_path", "dishes_img_path", "dynamic_img_path",
			"rest_comm_img_path", "dishes_comm_img_path" };
	static final String[] LEVELS = { "美食新手", "美食学徒", "美食达人", "美食专家", "美食家" };
	static final String[] TIPS = { "今天适合吃点清淡的~", "换个口味试试川菜吧！", "周末约上好友去吃顿大餐~" };

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	private final JSONArray provinces;
	private final JSONArray cookTypes;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Set<String> gone = new HashSet<String>();
	/** "from>to" -> id of an ended follow: a follow again keeps its mem_friend id, which the app's rows hold on to. */
	private final Map<String, Integer> followIds = new HashMap<String, Integer>();
	private final Random random = new Random(42);
	private int nextId = 10000;

	/** One request: its parameters, uploaded files (by part name) and session. */
	static class Req {
		final Map<String, String> p;
		final Map<String, List<byte[]>> files;
		String sid;
		String newSid;
		Integer uid;

		Req(Map<String, String> p, Map<String, List<byte[]>> files, String sid) {
			this.p = p;
			this.files = files;
			this.sid = sid;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null || v.equals("null") ? "" : v.trim();
		}

		int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return Double.NaN;
			}
		}
	}

	Store(JSONObject seed) throws Exception {
		provinces = seed.optJSONArray("provinces") != null ? seed.getJSONArray("provinces") : new JSONArray();
		cookTypes = seed.optJSONArray("cookTypes") != null ? seed.getJSONArray("cookTypes") : new JSONArray();
		for (String t : new String[] { "users", "restaurants", "dishes", "restComments", "dishComments", "events",
				"photos", "votes", "praises", "collections", "shares", "signins", "certs", "reports", "follows",
				"threads", "letters", "sysmsgs", "errorTypes", "activities", "digests", "themes", "suggestions" }) {
			tables.put(t, new ArrayList<JSONObject>());
		}
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String k = it.next();
			JSONArray a = seed.optJSONArray(k);
			if (a == null || k.equals("provinces") || k.equals("cookTypes")) {
				continue;
			}
			if (!tables.containsKey(k)) {
				tables.put(k, new ArrayList<JSONObject>());
			}
			for (int i = 0; i < a.length(); i++) {
				JSONObject row = a.getJSONObject(i);
				nextId = Math.max(nextId, row.optInt("id") + 1);
				tables.get(k).add(row);
			}
		}
		for (JSONObject u : t("users")) {
			if (u.has("pwd")) {
				u.put("pwdHash", md5(u.getString("pwd")));
				u.remove("pwd");
			}
		}
		// posts are feed events of type 7; images become photo rows; the other seed rows make feed events
		for (JSONObject post : t("posts")) {
			post.put("type", 7);
			if (post.has("address") && !post.has("addrinfo")) {
				post.put("addrinfo", obj("address", post.remove("address")));
			}
			t("events").add(post);
		}
		tables.remove("posts");
		String[] photoTables = { null, "restaurants", "dishes", "events", "restComments", "dishComments" };
		for (int type = 1; type <= 5; type++) {
			for (JSONObject row : t(photoTables[type])) {
				JSONArray imgs = row.optJSONArray("images");
				for (int i = 0; imgs != null && i < imgs.length(); i++) {
					add("photos", obj("type", type, "ref", row.getInt("id"), "imgname", imgs.getString(i), "userId",
							row.optInt("userId"), "date", row.optString("date", now())));
				}
				row.remove("images");
			}
		}
		for (JSONObject r : t("restaurants")) {
			event(1, r.optInt("userId"), r.getInt("id"), 0, r.optString("date"));
		}
		for (JSONObject d : t("dishes")) {
			event(2, d.optInt("userId"), d.getInt("id"), 0, d.optString("date"));
		}
		for (JSONObject c : t("restComments")) {
			event(5, c.getInt("userId"), c.getInt("id"), 0, c.optString("date"));
		}
		for (JSONObject c : t("dishComments")) {
			event(6, c.getInt("userId"), c.getInt("id"), 0, c.optString("date"));
		}
		for (JSONObject f : t("follows")) {
			f.put("id", nextId++);
			event(9, f.getInt("from"), f.getInt("to"), 0, f.optString("date"));
		}
		for (JSONObject p : t("praises")) {
			if (p.getInt("type") != 3) {
				event(8, p.getInt("userId"), p.getInt("ref"), p.getInt("type"), p.optString("date"));
			}
		}
		for (String k : new String[] { "votes", "praises", "collections", "sysmsgs", "letters" }) {
			for (JSONObject row : t(k)) {
				if (!row.has("id")) {
					row.put("id", nextId++);
				}
				if (!row.has("date")) {
					row.put("date", now());
				}
			}
		}
	}

	// ---------------------------------------------------------------- read access for tests

	/** A copy of a table's rows (users, restaurants, dishes, restComments, dishComments, events, photos, votes,
	 * praises, collections, shares, signins, certs, reports, follows, threads, letters, sysmsgs, suggestions...). */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		try {
			for (JSONObject o : t(name)) {
				out.add(new JSONObject(o.toString()));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return out;
	}

	public synchronized JSONObject find(String table, int id) {
		JSONObject o = byId(table, id);
		try {
			return o == null ? null : new JSONObject(o.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Adds a row shaped as in seed.json (for tests that need more rows than the seed has); returns a copy. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		try {
			return new JSONObject(add(table, new JSONObject(row.toString())).toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Removes a row (tests use it to leave the store, shared by all tests of a JVM, as they found it). */
	public synchronized void delete(String table, int id) {
		t(table).remove(byId(table, id));
	}

	public synchronized String lastCode(String target) {
		return codes.get(target);
	}

	public synchronized JSONObject user(String name) {
		JSONObject u = userByName(name);
		return u == null ? null : find("users", u.optInt("id"));
	}

	/** The user id a session cookie value stands for, or null. */
	public synchronized Integer sessionUser(String sid) {
		return sessions.get(sid);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	synchronized boolean isGone(String path) {
		return gone.contains(path);
	}

	// ---------------------------------------------------------------- dispatch

	synchronized JSONObject call(Req r) {
		r.uid = r.sid == null ? null : sessions.get(r.sid);
		if (r.uid != null && byId("users", r.uid) == null) {
			r.uid = null;
		}
		String m = r.s("method");
		try {
			JSONObject res = dispatch(m, r);
			return res != null ? res : fail("unknown method " + m);
		} catch (Exception e) {
			e.printStackTrace();
			return fail("error: " + e);
		}
	}

	private JSONObject dispatch(String m, Req r) throws Exception {
		Integer me = r.uid;
		switch (m) {
		// ---- users
		case "LB.User.ifLogin":
			return ok(obj("status", me != null));
		case "LB.User.Login":
			return login(r);
		case "LB.User.Logout":
			if (r.sid != null) {
				sessions.remove(r.sid);
			}
			return ok("退出登录成功");
		case "LB.User.OtherWay_login":
			return otherWayLogin(r);
		case "LB.User.Register":
			return register(r);
		case "LB.User.ifExistsNick":
			return ok(obj("ifexistNick", userBy("nick", decode2(r.s("nick"))) != null));
		case "LB.User.ifExistsMobile":
			return ok(obj("ifexistMobile", userBy("mobile", r.s("mobile")) != null));
		case "LB.User.ifExistsEmail":
			return ok(obj("ifexistEmail", userBy("email", r.s("email")) != null));
		case "LB.User.SendMobileCode":
			return sendCode(r.s("mobile"));
		case "LB.User.SendEmailCode":
			return sendCode(r.s("email"));
		case "LB.User.Get":
			return me == null ? fail("nologin") : userGet(me);
		case "LB.User.Update":
			return userUpdate(r);
		case "LB.User.ResetPwd":
			return resetPwd(r);
		case "LB.User.UpdateInfo":
			return updateInfo(r);
		// ---- members
		case "LB.MemberCenter.MemberFriend.Get":
			return memberGet(r);
		case "LB.MemberCenter.MemberFriend.addAttens":
			return follow(r);
		case "LB.MemberCenter.MemberFriend.cancelAttens":
			return unfollow(r);
		case "LB.MemberCenter.MemberFriend.GetAttensList":
			return attens(r);
		case "LB.MemberCenter.MemberFriend.GetFansList":
			return fansList(r);
		case "LB.MemberCenter.MemberFriend.GetComments":
			return memberComments(r);
		case "LB.MemberCenter.MemberFriend.MemberFriednLetter":
			return letters(r);
		case "LB.MemberCenter.MemberFriend.SendMessageMem":
			return sendLetter(r, 0);
		case "LB.MemberCenter.MemberFriend.ReplyMessageMem":
			return sendLetter(r, r.i("mf_id"));
		case "LB.MemberCenter.System.GetSystemListByMember":
			return sysmsgs(r);
		case "LB.MemberCenter.MyPictures":
			return myPictures(r);
		case "LB.MemberCenter.DeleteMyPictures":
			return deletePictures(r);
		case "LB.MemberCenter.Dynamic":
			return me == null ? ok(obj("total_results", 0, "items", new JSONArray()))
					: feed(r, where("events", "userId", me));
		case "LB.MemberCenter.Dynamic.GetFriendDynamics":
			return feed(r, where("events", "userId", r.i("friend_userID")));
		case "LB.MemberCenter.Dynamic.Delete":
			return deleteEvent(r);
		case "LB.Main.FriendCirle":
			return friendCircle(r);
		// ---- feeds and discovery
		case "LB.Main.Choice":
			return choice(r, 0);
		case "LB.Main.SameCity":
			return choice(r, r.i("city_id"));
		case "LB.Main.Discovery":
			return discovery(r);
		case "LB.Main.FansRecommend":
			return fans(r);
		case "LB.Main.GetNewSearchResult":
			return search(r);
		case "LB.Main.OpenCity":
			return openCity();
		case "LB.Information.Get":
			return ok(obj("zones", obj("provinces", zones())));
		case "LB.Digest.GetDigests":
			return simpleList(r, "digests", "digests", "logo", "title", "id");
		case "LB.Digest.Get":
			return digestGet(r);
		case "LB.Interest.GetInterestTheme":
			return themes(r);
		case "LB.Interest.GetThemeEntries":
			return themeEntries(r);
		case "LB.Interest.AddThemeEntry":
			return addThemeEntry(r);
		case "LB.Activity.GetLocalActivities":
			return activities(r);
		case "LB.Activity.Get":
			return activityGet(r);
		case "LB.Suggest.Save":
			add("suggestions", obj("content", decode2(r.s("content")), "contact", r.s("contact"), "userId", me));
			return ok(obj("status", true));
		// ---- restaurants
		case "LB.Restaurant.Get":
			return restGet(r);
		case "LB.Restaurant.GetBaseInfo":
			return restBaseInfo(r);
		case "LB.Restaurant.GetImages":
			return restImages(r);
		case "LB.Restaurant.Comments.GetList":
			return comments(r, "restComments", "restaurantId", r.i("restaurant_id"), 4);
		case "LB.Restaurant.GetRestFootPoints":
			return footprints(r);
		case "LB.Restaurant.GetMessages":
			return wall(r, "restaurantId", r.i("restaurant_id"));
		case "LB.Restaurant.AddMessage":
			return byId("restaurants", r.i("restaurant_id")) == null ? fail(obj("status", false))
					: addWall(r, "restaurantId", r.i("restaurant_id"), null);
		case "LB.Restaurant.GivePraise":
			return praise(r, 1, r.i("restaurant_id"));
		case "LB.Restaurant.SignIn":
			return signIn(r);
		case "LB.Restaurant.RecommendCerf":
			return recommend(r);
		case "LB.Restaurant.GetCookType":
			return cookTypes();
		case "LB.Restaurant.GetClassicCookTypes":
			return classicCookTypes(r);
		case "LB.Restaurant.GetLocalList":
			return localList(r, true, null);
		case "LB.Restaurant.GetLocalListSort":
			return localList(r, false, r.s("sort"));
		case "LB.Restaurant.GetMoreLocalHotList":
		case "LB.Restaurant.GetLocalHotList":
			return localList(r, false, "hot");
		case "LB.Restaurant.GetFuzzyRestaurant":
		case "LB.Restaurant.GetFuzzyFootPointRestaurant":
			return restByName(r, r.s("keyword"));
		case "LB.Restaurant.GetFootprintList":
			return localList(r, false, "near");
		case "LB.Restaurant.IfHasRest":
			return ok(obj("existed", restByExactName(r.s("dinnername")) != null));
		case "LB.Restaurant.RevelGame":
			return revel(r);
		// ---- dishes
		case "LB.Dishes.Get":
			return dishGet(r);
		case "LB.Dishes.Comments.GetList":
			return comments(r, "dishComments", "dishId", r.i("dishes_id"), 5);
		case "LB.Dishes.GivePraise":
			return praise(r, 2, r.i("dishes_id"));
		case "LB.Dynamic.GivePraise":
			return praise(r, 3, r.i("dynamic_id"));
		case "LB.Dynamic.Get":
			return dynamicGet(r);
		case "LB.Dynamic.Comment":
			return dynamicComment(r);
		case "LB.RestaurantComments.GivePraise":
			return vote(r, "rc", "restComments", r.i("restaurantComment_id"));
		case "LB.RestaurantComments.Get":
			return commentGet(r, true);
		case "LB.DishesComments.GivePraise":
			return vote(r, "dc", "dishComments", r.i("dishesComment_id"));
		case "LB.DishesComments.Get":
			return commentGet(r, false);
		case "LB.Praise.IfPraised":
			return ok(obj("status", me != null && !where("praises", "type", r.i("type"), "ref", r.i("appoint_id"),
					"userId", me).isEmpty()));
		case "LB.Collection.IfCollected":
			return ok(obj("status", me != null && !where("collections", "type", r.i("type"), "ref",
					r.i("appoint_id"), "userId", me).isEmpty()));
		case "LB.Collection.AddCollection":
			return collect(r);
		case "LB.Collection.GetList":
			return collections(r);
		case "LB.Share.AddShare":
			return share(r);
		case "LB.Error.GetErrorType":
			return errorTypes(r);
		case "LB.Error.ReportError":
			return report(r);
		// ---- publishing
		case "LB.Release.UpdateDishesImage":
			return dishImage(r);
		case "LB.Release.DishesRelease":
			return dishRelease(r);
		case "LB.Release.RestaurantRelease":
			return restRelease(r);
		case "LB.Release.CommentRelease":
			return commentRelease(r);
		case "LB.Release.DynamicRelease":
			return dynamicRelease(r);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- users

	private JSONObject login(Req r) throws Exception {
		JSONObject u = userByName(r.s("uname"));
		if (u == null || !pwdOk(u, r.p.containsKey("pwd") ? r.p.get("pwd") : "")) {
			return fail(obj("err_msg", "用户名或密码错误"));
		}
		String today = now().substring(0, 10);
		String last = u.optString("lastLogin");
		boolean first = !today.equals(last);
		if (first) {
			int days = yesterday().equals(last) ? u.optInt("loginDays") + 1 : 1;
			u.put("loginDays", days);
			u.put("lastLogin", today);
			u.put("exp", u.optInt("exp") + Math.min(days, 3) * 10);
		}
		openSession(r, u.getInt("id"));
		return ok(obj("period", first, "loginDays", u.optInt("loginDays", 1), "userID", uidStr(u)));
	}

	/** The app sends the password MD5-hashed at registration and plain at login: the store keeps the hash
	 * (lower-case hex) and a login matches md5(plain) in the usual hex forms. */
	private static boolean pwdOk(JSONObject u, String pwd) throws Exception {
		String h = u.optString("pwdHash");
		if (h.length() == 0) {
			return false;
		}
		byte[] d = MessageDigest.getInstance("MD5").digest(pwd.getBytes(Backend.UTF8));
		StringBuilder loose = new StringBuilder();
		for (byte b : d) {
			loose.append(Integer.toHexString(b & 0xff));
		}
		return h.equalsIgnoreCase(md5(pwd)) || h.equalsIgnoreCase(loose.toString())
				|| h.equalsIgnoreCase(new BigInteger(1, d).toString(16));
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Backend.UTF8));
		return String.format("%032x", new BigInteger(1, d));
	}

	private void openSession(Req r, int uid) {
		if (r.sid != null) {
			sessions.remove(r.sid);
		}
		r.sid = r.newSid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		r.uid = uid;
		sessions.put(r.sid, uid);
	}

	private JSONObject otherWayLogin(Req r) throws Exception {
		String key = r.p.containsKey("weibo") ? "weibo" : r.p.containsKey("qq") ? "qq"
				: r.p.containsKey("weixin") ? "weixin" : null;
		String id = key == null ? "" : r.s(key);
		if (id.length() == 0) {
			return fail("no id");
		}
		JSONObject u = userBy(key, id);
		if (u == null) {
			String nick = decode2(r.s("nick"));
			if (nick.length() == 0) {
				nick = key + id;
			}
			while (userBy("nick", nick) != null) {
				nick = nick + random.nextInt(10);
			}
			u = add("users", obj("nick", nick, key, id, "head", blankToNull(r.s("headImg")), "vtype", 1, "exp", 0,
					"bcoin", 0));
			add("sysmsgs", obj("userId", u.getInt("id"), "type", 1, "content", "欢迎加入乐帮美食！"));
		}
		openSession(r, u.getInt("id"));
		return ok(obj("userID", uidStr(u)));
	}

	private JSONObject sendCode(String target) throws Exception {
		if (target.length() == 0) {
			return fail(obj("status", false));
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(target, code);
		System.out.println("lbbackend: code " + code + " sent to " + target);
		return ok(obj("status", true));
	}

	private JSONObject register(Req r) throws Exception {
		String mobile = r.s("mobile"), email = r.s("email"), nick = decode2(r.s("nick")), pwd = r.s("pwd");
		String target = mobile.length() > 0 ? mobile : email;
		if (target.length() == 0 || nick.length() == 0 || pwd.length() == 0) {
			return ok("fail");
		}
		if (!r.s("code").equals(codes.get(target))) {
			return ok("errorCode");
		}
		if (userBy("nick", nick) != null || (mobile.length() > 0 && userBy("mobile", mobile) != null)
				|| (email.length() > 0 && userBy("email", email) != null)) {
			return ok("fail");
		}
		JSONObject u = add("users", obj("nick", nick, "pwdHash", pwd.toLowerCase(), "mobile", blankToNull(mobile),
				"email", blankToNull(email), "vtype", 1, "exp", 0, "bcoin", 0));
		add("sysmsgs", obj("userId", u.getInt("id"), "type", 1, "content", "欢迎加入乐帮美食！"));
		openSession(r, u.getInt("id"));
		return ok("success");
	}

	private JSONObject userGet(int me) throws Exception {
		JSONObject u = byId("users", me);
		JSONObject user = obj("userID", uidStr(u), "nick", u.optString("nick"), "level", level(u), "level_id",
				levelId(u), "type_id", u.optInt("vtype", 1), "authName", blankToNull(u.optString("authName")),
				"dynamicNum", where("events", "userId", me).size(), "guanzhuNum", where("follows", "from", me).size(),
				"fensiNum", where("follows", "to", me).size(), "motto", u.optString("motto"), "mobile",
				blankToNull(u.optString("mobile")), "email", blankToNull(u.optString("email")), "defaulthead",
				blankToNull(u.optString("head")));
		return ok(obj("user", user, "xiangcenum", where("photos", "userId", me).size(), "messagenum",
				where("sysmsgs", "userId", me).size(), "dianpingnum", commentCount(me), "collectnum",
				where("collections", "userId", me).size()));
	}

	private JSONObject userUpdate(Req r) throws Exception {
		if (r.uid == null) {
			return fail("nologin");
		}
		String key = r.s("email").length() > 0 ? "email" : "mobile";
		String target = r.s(key);
		if (target.length() == 0) {
			return ok(obj("data", false));
		}
		if (!r.s("code").equals(codes.get(target))) {
			return ok("errorCode");
		}
		JSONObject other = userBy(key, target);
		if (other != null && other.getInt("id") != r.uid) {
			return ok(obj("data", false));
		}
		byId("users", r.uid).put(key, target);
		return ok(obj("data", true));
	}

	/** 找回密码: the code sent to the account's mobile or e-mail sets a new password (MD5-hashed, as at sign-up). */
	private JSONObject resetPwd(Req r) throws Exception {
		String key = r.s("email").length() > 0 ? "email" : "mobile";
		JSONObject u = userBy(key, r.s(key));
		if (u == null || r.s("pwd").length() == 0) {
			return ok(obj("status", false, "message", "该账号不存在"));
		}
		if (!r.s("code").equals(codes.get(r.s(key)))) {
			return ok(obj("status", false, "message", "验证码错误"));
		}
		codes.remove(r.s(key));
		u.put("pwdHash", r.s("pwd").toLowerCase());
		return ok(obj("status", true));
	}

	private JSONObject updateInfo(Req r) throws Exception {
		if (r.uid == null) {
			return fail("nologin");
		}
		JSONObject u = byId("users", r.uid);
		if (r.p.containsKey("nick")) {
			String nick = decode2(r.s("nick"));
			JSONObject other = userBy("nick", nick);
			if (nick.length() == 0 || (other != null && other != u)) {
				return fail(obj("status", false));
			}
			u.put("nick", nick);
		}
		if (r.p.containsKey("motto")) {
			u.put("motto", decode2(r.p.get("motto")));
		}
		if (r.p.containsKey("province")) {
			u.put("provinceId", r.i("province"));
			u.put("cityId", r.i("city"));
			u.put("areaId", r.i("cityarea"));
		}
		return ok(obj("status", true));
	}

	private JSONObject memberGet(Req r) throws Exception {
		JSONObject u = byId("users", r.i("friend_userID"));
		if (u == null) {
			return fail("nouser");
		}
		int id = u.getInt("id");
		JSONArray medals = new JSONArray();
		JSONArray ms = u.optJSONArray("medals");
		for (int i = 0; ms != null && i < ms.length(); i++) {
			medals.put(obj("icon", ms.getString(i)));
		}
		JSONObject f = r.uid == null ? null : first(where("follows", "from", r.uid, "to", id));
		// mem_friend: the member-friend id the app unfollows by (my follow) and keys the letters on (mf_id);
		// without a follow it is the pair's letter thread, opened here so that it stays the same id
		JSONObject th = r.uid == null || r.uid == id ? null : pairThread(r.uid, id);
		if (th == null && r.uid != null && r.uid != id) {
			th = add("threads", obj("a", r.uid, "b", id));
		}
		JSONObject user = obj("medals", medals, "nick", u.optString("nick"), "level", level(u), "level_id",
				levelId(u), "dynamicNum", where("events", "userId", id).size(), "guanzhuNum",
				where("follows", "from", id).size(), "fensiNum", where("follows", "to", id).size(), "motto",
				blankToNull(u.optString("motto")), "authName", blankToNull(u.optString("authName")), "userID",
				uidStr(u), "vtype", u.optInt("vtype", 1), "defaulthead", blankToNull(u.optString("head")),
				"mem_friend", f != null ? Integer.valueOf(f.getInt("id")) : th == null ? null : th.getInt("id"));
		return ok(obj("user", user, "dianpingnum", commentCount(id), "xiangcenum", where("photos", "userId", id)
				.size(), "mf", r.uid == null ? null : obj("ifattention", f != null)));
	}

	private JSONObject follow(Req r) throws Exception {
		int to = r.i("friend_userID");
		JSONObject other = byId("users", to);
		if (r.uid == null || other == null || to == r.uid) {
			return fail(obj("status", false));
		}
		List<JSONObject> had = where("follows", "from", r.uid, "to", to);
		JSONObject f = had.isEmpty() ? null : had.get(0);
		if (f == null) {
			JSONObject meU = byId("users", r.uid);
			f = add("follows", obj("id", followIds.get(r.uid + ">" + to), "from", r.uid, "to", to));
			event(9, r.uid, to, 0, f.getString("date"));
			add("sysmsgs", obj("userId", to, "type", 2, "content", obj("nick", meU.optString("nick"), "info",
					meU.optString("nick") + "关注了你", "friend_userID", uidStr(meU))));
		}
		return ok(obj("status", true, "mem_friend", f.getInt("id")));
	}

	private JSONObject unfollow(Req r) throws Exception {
		JSONObject f = byId("follows", r.i("mem_friend"));
		if (r.uid == null || f == null || f.getInt("from") != r.uid) {
			return fail(obj("status", false));
		}
		t("follows").remove(f);
		followIds.put(r.uid + ">" + f.getInt("to"), f.getInt("id"));
		for (JSONObject e : where("events", "type", 9, "userId", r.uid, "ref", f.getInt("to"))) {
			t("events").remove(e);
		}
		return ok(obj("status", true));
	}

	/** The follows of friend_userID (default: mine); ifattention and mem_friend are the asker's own follow. */
	private JSONObject attens(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int who = who(r);
		for (JSONObject f : where("follows", "from", who)) {
			followRow(rows, byId("users", f.getInt("to")), r.uid);
		}
		return paged(r, rows, "attentions");
	}

	/** Whose list is asked for: friend_userID, else the asker (0 when nobody is signed in). */
	private static int who(Req r) {
		return r.i("friend_userID") > 0 ? r.i("friend_userID") : r.uid == null ? 0 : r.uid;
	}

	/** GetFansList: who follows friend_userID (default: me), in GetAttensList's shape. */
	private JSONObject fansList(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int who = who(r);
		for (JSONObject f : where("follows", "to", who)) {
			followRow(rows, byId("users", f.getInt("from")), r.uid);
		}
		return paged(r, rows, "attentions");
	}

	private void followRow(List<JSONObject> rows, JSONObject u, Integer me) throws Exception {
		if (u != null) {
			JSONObject mine = me == null ? null : first(where("follows", "from", me, "to", u.getInt("id")));
			rows.add(obj("f_nick", u.optString("nick"), "f_motto", blankToNull(u.optString("motto")),
					"f_defaulthead", blankToNull(u.optString("head")), "f_vtype", u.optInt("vtype", 1), "friendID",
					uidStr(u), "ifattention", mine != null, "mem_friend", mine == null ? null : mine.getInt("id")));
		}
	}

	private JSONObject letters(Req r) throws Exception {
		JSONObject th = r.uid == null ? null : thread(r.i("mf_id"), r.uid);
		if (th == null) {
			return ok(obj("total_results", 0, "items", new JSONArray()));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : newest(where("letters", "threadId", th.getInt("id")))) {
			JSONObject u = byId("users", l.getInt("userId"));
			rows.add(obj("userID", String.valueOf(l.getInt("userId")), "defaulthead", u == null ? null
					: blankToNull(u.optString("head")), "letter", l.optString("letter"), "createDate",
					l.getString("date"), "mf_id", th.getInt("id")));
		}
		return paged(r, rows, "items");
	}

	private JSONObject sendLetter(Req r, int threadId) throws Exception {
		if (r.uid == null) {
			return fail(obj("status", false));
		}
		JSONObject th;
		String text;
		if (threadId == 0) {
			int to = r.i("friend_userID");
			if (byId("users", to) == null || to == r.uid) {
				return fail(obj("status", false));
			}
			th = pairThread(r.uid, to);
			if (th == null) {
				th = add("threads", obj("a", r.uid, "b", to));
			}
			text = r.s("message");
		} else {
			th = thread(threadId, r.uid);
			if (th == null) {
				return fail(obj("status", false));
			}
			text = r.s("reply");
		}
		if (text.length() == 0) {
			return fail(obj("status", false));
		}
		add("letters", obj("threadId", th.getInt("id"), "userId", r.uid, "letter", text));
		return ok(obj("status", true, "mf_id", th.getInt("id")));
	}

	/** The thread an mf_id names: a thread id, or a member-friend (follow) id of either user of the pair. */
	private JSONObject thread(int mf, int me) throws Exception {
		JSONObject th = byId("threads", mf), f = byId("follows", mf);
		if (th == null && f != null) {
			th = pairThread(f.getInt("from"), f.getInt("to"));
		}
		return th != null && (th.getInt("a") == me || th.getInt("b") == me) ? th : null;
	}

	private JSONObject pairThread(int a, int b) {
		JSONObject th = first(where("threads", "a", a, "b", b));
		return th != null ? th : first(where("threads", "a", b, "b", a));
	}

	private JSONObject sysmsgs(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (r.uid != null) {
			for (JSONObject s : newest(where("sysmsgs", "userId", r.uid))) {
				rows.add(obj("createDate", s.getString("date"), "type", s.optInt("type", 1), "content",
						s.opt("content")));
			}
		}
		return paged(r, rows, "items");
	}

	private JSONObject myPictures(Req r) throws Exception {
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		int who = who(r);
		if (who != 0) {
			for (JSONObject ph : newest(where("photos", "userId", who))) {
				int type = ph.getInt("type");
				String key = type + ":" + ph.getInt("ref");
				JSONObject g = groups.get(key);
				if (g == null) {
					JSONArray imgs = new JSONArray();
					for (JSONObject mine : where("photos", "userId", who, "type", type, "ref", ph.getInt("ref"))) {
						imgs.put(obj("imgname", mine.getString("imgname")));
					}
					groups.put(key, obj("type", type, "id", ph.getInt("ref"), "imagelist", imgs, PATH_KEYS[type],
							PATHS[type]));
				}
			}
		}
		return paged(r, new ArrayList<JSONObject>(groups.values()), "items");
	}

	private JSONObject deletePictures(Req r) throws Exception {
		if (r.uid == null) {
			return fail(obj("status", false));
		}
		int n = 0;
		String text = r.s("pic_array");
		JSONArray a = new JSONArray(text.length() == 0 ? "[]" : text);
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String ref = it.next();
				for (JSONObject ph : where("photos", "userId", r.uid, "ref", ref, "imgname", o.getString(ref))) {
					t("photos").remove(ph);
					String path = PATHS[ph.getInt("type")] + ph.getString("imgname");
					files.remove(path);
					gone.add(path);
					n++;
				}
			}
		}
		return ok(obj("status", true, "deleted", n));
	}

	/** GetComments: the restaurant (type 1) and dish (type 2) reviews of friend_userID (default: mine), newest
	 * first, with what each is about. */
	private JSONObject memberComments(Req r) throws Exception {
		int who = who(r);
		List<JSONObject> all = new ArrayList<JSONObject>(where("restComments", "userId", who));
		all.addAll(where("dishComments", "userId", who));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : newest(all)) {
			boolean rc = c.has("restaurantId");
			JSONObject rest = rc ? byId("restaurants", c.optInt("restaurantId")) : restOfDish(c.optInt("dishId"));
			JSONObject o = commentBody(c, rc, r.uid);
			o.put("type", rc ? 1 : 2);
			o.put("id", c.getInt("id"));
			o.put("createDate", c.optString("date"));
			o.put("restaurant_id", rest == null ? 0 : rest.getInt("id"));
			o.put("dinnername", rest == null ? "" : rest.getString("name"));
			if (!rc) {
				JSONObject d = byId("dishes", c.optInt("dishId"));
				o.put("dishes_id", c.optInt("dishId"));
				o.put("dishname", d == null ? "" : d.getString("name"));
			}
			rows.add(o);
		}
		return paged(r, rows, "items");
	}

	// ---------------------------------------------------------------- feeds

	/** A feed event as MemberCenter.Dynamic / GetFriendDynamics / FriendCirle rows ("FeedItem"), or null when
	 * what it points at is gone. */
	private JSONObject feedItem(JSONObject e, Integer me) throws Exception {
		int type = e.getInt("type"), ref = e.optInt("ref"), sub = e.optInt("sub");
		JSONObject o = obj("type", type, "createDate", e.getString("date"), "dynamic_id", e.getInt("id"),
				"userinfo", userBrief(byId("users", e.optInt("userId"))));
		// the head and a restaurant's smallimg are always sent ("" when there is none): HisDongtaiActvity and
		// ChiYouQuanAdapter read them
		o.getJSONObject("userinfo").put("defaulthead", o.getJSONObject("userinfo").optString("defaulthead"));
		if (type == 1 || (type == 3 || type == 4 || type == 8) && sub == 1) {
			JSONObject rest = byId("restaurants", ref);
			if (rest == null) {
				return null;
			}
			JSONObject rb = obj("restaurant_id", ref, "dinnername", rest.getString("name"), "averagePrice",
					rest.optInt("avg"), "detailaddr", rest.optString("addr"), "rest_img_path", REST, "smallimg",
					smallimg(ref), "praiseNum", praiseNum(1, ref), "commentCount", where("restComments",
							"restaurantId", ref).size());
			o.put("restaurant_id", ref);
			o.put("dinnername", rest.getString("name"));
			if (type == 1) {
				o.put("restaurant", rb);
			} else if (type == 3) {
				o.put("collect_type", 1);
				o.put("averagePrice", rest.optInt("avg"));
				o.put("addrinfo", rest.optString("addr"));
			} else {
				rb.put(type == 4 ? "share_type" : "praise_type", 1);
				o.put(type == 4 ? "share" : "praise", rb);
			}
		} else if (type == 2 || (type == 3 || type == 4 || type == 8) && sub == 2) {
			JSONObject d = byId("dishes", ref);
			JSONObject rest = d == null ? null : byId("restaurants", d.optInt("restaurantId"));
			if (rest == null) {
				return null;
			}
			JSONObject db = obj("dishes_id", ref, "diskname", d.getString("name"), "desc", d.optString("desc"),
					"salePrice", d.optInt("price"), "dishes_img_path", DISH, "imagelist", images(2, ref),
					"listimgs", images(2, ref), "praiseNum", praiseNum(2, ref), "commentCount", where(
							"dishComments", "dishId", ref).size(), "dinnername", rest.getString("name"));
			o.put("restaurant_id", rest.getInt("id"));
			o.put("dinnername", rest.getString("name"));
			if (type == 2) {
				o.put("dishes", db);
			} else if (type == 3) {
				o.put("collect_type", 2);
				o.put("dishes_id", ref);
				o.put("diskname", d.getString("name"));
				o.put("salePrice", db.get("salePrice"));
				o.put("dishes_img_path", DISH);
				o.put("imagelist", db.get("imagelist"));
			} else {
				db.put(type == 4 ? "share_type" : "praise_type", 2);
				o.put(type == 4 ? "share" : "praise", db);
			}
		} else if (type == 4 && sub == 3) {
			JSONObject post = byId("events", ref);
			JSONObject author = post == null ? null : byId("users", post.optInt("userId"));
			if (author == null) {
				return null;
			}
			o.put("share", obj("share_type", 3, "dynamic_id", ref, "md_nick", author.optString("nick"), "md_userID",
					uidStr(author), "motto", blankToNull(post.optString("motto")), "dynamic_img_path", DYN,
					"imagelist", images(3, ref)));
		} else if (type == 5 || type == 6) {
			boolean rc = type == 5;
			JSONObject c = byId(rc ? "restComments" : "dishComments", ref);
			JSONObject rest = c == null ? null : rc ? byId("restaurants", c.optInt("restaurantId"))
					: restOfDish(c.optInt("dishId"));
			if (rest == null) {
				return null;
			}
			JSONObject cb = commentBody(c, rc, me);
			cb.put(rc ? "restComm_id" : "dishComm_id", ref);
			cb.put("imagelist", images(rc ? 4 : 5, ref));
			o.put(rc ? "restComm" : "dishComm", cb);
			o.put("restaurant_id", rest.getInt("id"));
			o.put("dinnername", rest.getString("name"));
		} else if (type == 7) {
			fillPost(o, e);
			o.put("imagelist", images(3, e.getInt("id")));
			o.put("replyNum", replyNum(e.getInt("id")));
			if (o.has("restaurant_id")) {
				o.put("type", 71);
			}
		} else if (type == 9) {
			JSONObject u = byId("users", ref);
			if (u == null) {
				return null;
			}
			o.put("other_nick", u.optString("nick"));
			o.put("other_userID", uidStr(u));
		} else {
			return null;
		}
		return o;
	}

	/** The post fields shared by feed items and catetype rows (type 7/71, 3/31). */
	private void fillPost(JSONObject o, JSONObject post) throws Exception {
		int id = post.getInt("id");
		o.put("dynamic_img_path", DYN);
		o.put("praiseNum", praiseNum(3, id));
		putOpt(o, "motto", blankToNull(post.optString("motto")));
		JSONObject rest = post.optInt("restaurantId") > 0 ? byId("restaurants", post.getInt("restaurantId")) : null;
		if (rest != null) {
			o.put("restaurant_id", rest.getInt("id"));
			o.put("restname", rest.getString("name"));
		} else if (post.optJSONObject("addrinfo") != null
				&& post.getJSONObject("addrinfo").optString("address").length() > 0) {
			o.put("addrinfo", obj("address", post.getJSONObject("addrinfo").getString("address")));
		}
	}

	private JSONObject feed(Req r, List<JSONObject> events) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : newest(events)) {
			JSONObject o = feedItem(e, r.uid);
			if (o != null) {
				rows.add(o);
			}
		}
		return paged(r, rows, "items");
	}

	private JSONObject friendCircle(Req r) throws Exception {
		List<JSONObject> events = new ArrayList<JSONObject>();
		if (r.uid != null) {
			Set<Integer> who = new HashSet<Integer>();
			who.add(r.uid);
			for (JSONObject f : where("follows", "from", r.uid)) {
				who.add(f.getInt("to"));
			}
			for (JSONObject e : t("events")) {
				if (who.contains(e.optInt("userId"))) {
					events.add(e);
				}
			}
		}
		return feed(r, events);
	}

	private JSONObject deleteEvent(Req r) throws Exception {
		JSONObject e = byId("events", r.i("dynamic_id"));
		if (r.uid == null || e == null || e.optInt("userId") != r.uid) {
			return ok(obj("status", false));
		}
		t("events").remove(e);
		if (e.getInt("type") == 7) {
			for (JSONObject ph : where("photos", "type", 3, "ref", e.getInt("id"))) {
				t("photos").remove(ph);
			}
			for (JSONObject p : where("praises", "type", 3, "ref", e.getInt("id"))) {
				t("praises").remove(p);
			}
		}
		return ok(obj("status", true));
	}

	/** 精选 (city 0) and 同城 feeds: dishes (catetype 1), restaurants (2), posts (3/31), restaurant comments (4)
	 * and dish comments (5), newest first. */
	private JSONObject choice(Req r, int city) throws Exception {
		List<JSONObject[]> all = new ArrayList<JSONObject[]>();
		String[] kinds = { "dishes", "restaurants", "events", "restComments", "dishComments" };
		for (int k = 0; k < kinds.length; k++) {
			for (JSONObject row : t(kinds[k])) {
				if (k == 2 && row.getInt("type") != 7) {
					continue;
				}
				if (city > 0 && cityOf(k + 1, row) != city) {
					continue;
				}
				all.add(new JSONObject[] { row, obj("k", k + 1) });
			}
		}
		Collections.sort(all, new Comparator<JSONObject[]>() {
			public int compare(JSONObject[] a, JSONObject[] b) {
				return b[0].optString("date").compareTo(a[0].optString("date"));
			}
		});
		int size = pageSize(r, 10), from = (pageNo(r) - 1) * size;
		JSONArray items = new JSONArray();
		for (int i = Math.max(0, from); i < all.size() && i < from + size; i++) {
			items.put(choiceRow(all.get(i)[1].getInt("k"), all.get(i)[0], r.uid));
		}
		return ok(obj("total_results", all.size(), "items", items));
	}

	private int cityOf(int k, JSONObject row) {
		JSONObject rest = k == 1 ? byId("restaurants", row.optInt("restaurantId")) : k == 2 ? row
				: k == 3 ? (row.optInt("cityId") > 0 ? row : byId("restaurants", row.optInt("restaurantId")))
						: k == 4 ? byId("restaurants", row.optInt("restaurantId")) : restOfDish(row.optInt("dishId"));
		return rest == null ? 0 : rest.optInt("cityId");
	}

	private JSONObject choiceRow(int k, JSONObject row, Integer me) throws Exception {
		int id = row.getInt("id");
		JSONObject u = byId("users", row.optInt("userId"));
		String head = u == null ? null : blankToNull(u.optString("head"));
		JSONObject o = obj("catetype", k, "nick", u == null ? "" : u.optString("nick"), "vtype", u == null ? 1 : u
				.optInt("vtype", 1), "createDate", row.optString("date"), "defaulthead", head, "userID", u == null ? ""
				: uidStr(u), "userdata", obj("defaulthead", head));
		if (k == 1) {
			JSONObject rest = byId("restaurants", row.optInt("restaurantId"));
			o.put("dishes_id", id);
			o.put("restaurant_id", row.optInt("restaurantId"));
			o.put("dinnername", rest == null ? "" : rest.getString("name"));
			o.put("desc", row.optString("desc"));
			o.put("dishname", row.getString("name"));
			o.put("salePrice", row.optInt("price"));
			o.put("praiseNum", praiseNum(2, id));
			o.put("commentsNum", where("dishComments", "dishId", id).size());
			o.put("dishes_img_path", DISH);
			putOpt(o, "bigimage", firstImg(2, id));
		} else if (k == 2) {
			o.put("restaurant_id", id);
			o.put("dinnerName", row.getString("name"));
			o.put("detailAddr", row.optString("addr"));
			o.put("praiseNum", praiseNum(1, id));
			o.put("commentsNum", where("restComments", "restaurantId", id).size());
			o.put("rest_img_path", REST);
			o.put("smallimg", smallimg(id));
			o.put("averagePrice", row.optInt("avg"));
		} else if (k == 3) {
			o.put("dynamic_id", id);
			fillPost(o, row);
			o.put("listimgs", images(3, id));
			o.put("commentsNum", replyNum(id));
			if (o.has("restaurant_id")) {
				o.put("catetype", 31);
			} else if (o.has("addrinfo")) {
				o.put("addr", o.remove("addrinfo"));
			}
		} else {
			boolean rc = k == 4;
			JSONObject rest = rc ? byId("restaurants", row.optInt("restaurantId")) : restOfDish(row.optInt("dishId"));
			JSONObject cb = commentBody(row, rc, me);
			for (Iterator<String> it = cb.keys(); it.hasNext();) {
				String key = it.next();
				o.put(key, cb.get(key));
			}
			o.remove("commentCount");
			o.put("commentsNum", 0);
			o.put("listimgs", images(rc ? 4 : 5, id));
			o.put("restaurant_id", rest == null ? 0 : rest.getInt("id"));
			o.put("dinnername", rest == null ? "" : rest.getString("name"));
			o.put(rc ? "restComment_id" : "dishesComment_id", id);
			o.put(rc ? "restComm_id" : "dishComm_id", id);
			if (!rc) {
				JSONObject d = byId("dishes", row.optInt("dishId"));
				o.put("dishes_id", row.optInt("dishId"));
				o.put("dishname", d == null ? "" : d.getString("name"));
			}
		}
		return o;
	}

	/** content, votes, my rate and the image path of a comment. */
	private JSONObject commentBody(JSONObject c, boolean rc, Integer me) throws Exception {
		int id = c.getInt("id");
		String kind = rc ? "rc" : "dc";
		JSONObject my = me == null ? null : first(where("votes", "kind", kind, "ref", id, "userId", me));
		return obj("content", c.optString("content"), "good", where("votes", "kind", kind, "ref", id, "rate", 2).size(),
				"average", where("votes", "kind", kind, "ref", id, "rate", 1).size(), "poor", where("votes", "kind",
						kind, "ref", id, "rate", 0).size(), "commentCount", 0, "rate", my == null ? null : my
						.getInt("rate"), rc ? "rest_comm_img_path" : "dishes_comm_img_path", rc ? RC : DC);
	}

	/** Restaurant.Comments.GetList / Dishes.Comments.GetList rows (MyCtpinglunAdapter / MyCppinglunAdapter). */
	private JSONObject comments(Req r, String table, String key, int ref, int photoType) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int memType = r.i("mem_type");
		for (JSONObject c : newest(where(table, key, ref))) {
			JSONObject u = byId("users", c.getInt("userId"));
			if (memType > 0 && (u == null || u.optInt("vtype", 1) != memType)) {
				continue;
			}
			rows.add(commentRow(c, u, table.equals("restComments"), photoType, r.uid, "memdata"));
		}
		return paged(r, rows, "usercomments");
	}

	private JSONObject commentRow(JSONObject c, JSONObject u, boolean rc, int photoType, Integer me, String userKey)
			throws Exception {
		JSONObject o = commentBody(c, rc, me);
		o.remove("commentCount");
		o.put("id", c.getInt("id"));
		o.put(userKey, userBrief(u));
		o.put("createDate", c.optString("date"));
		o.put("replyNum", 0);
		o.put("listimage", images(photoType, c.getInt("id")));
		return o;
	}

	/** RestaurantComments.Get / DishesComments.Get: the one comment as its Comments.GetList row, with the
	 * restaurant (and the dish) it is about; no items when it is gone. */
	private JSONObject commentGet(Req r, boolean rc) throws Exception {
		JSONObject c = byId(rc ? "restComments" : "dishComments", r.i(rc ? "restaurantComment_id" : "dishesComment_id"));
		JSONObject rest = c == null ? null : rc ? byId("restaurants", c.optInt("restaurantId"))
				: restOfDish(c.optInt("dishId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (rest != null) {
			JSONObject o = commentRow(c, byId("users", c.getInt("userId")), rc, rc ? 4 : 5, r.uid, "memdata");
			o.put("restaurant_id", rest.getInt("id"));
			o.put("dinnername", rest.getString("name"));
			if (!rc) {
				o.put("dishes_id", c.getInt("dishId"));
				o.put("dishname", byId("dishes", c.getInt("dishId")).getString("name"));
			}
			rows.add(o);
		}
		return paged(r, rows, "items");
	}

	private JSONObject discovery(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : newest(t("restComments"))) {
			JSONObject u = byId("users", c.getInt("userId"));
			JSONObject rest = byId("restaurants", c.optInt("restaurantId"));
			if (u == null || u.optInt("vtype", 1) == 1 || rest == null) {
				continue;
			}
			JSONObject o = commentBody(c, true, r.uid);
			o.put("restComment_id", c.getInt("id"));
			o.put("restaurant_id", rest.getInt("id"));
			o.put("nick", u.optString("nick"));
			putOpt(o, "defaulthead", blankToNull(u.optString("head")));
			o.put("createDate", c.optString("date"));
			o.put("dinnername", rest.getString("name"));
			o.put("listimgs", images(4, c.getInt("id")));
			rows.add(o);
		}
		return paged(r, rows, "items");
	}

	private JSONObject fans(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int city = r.i("city_id");
		for (JSONObject u : t("users")) {
			if (u.optInt("vtype", 1) != 1 && (city == 0 || u.optInt("cityId") == city)) {
				rows.add(userBrief(u));
			}
		}
		return paged(r, rows, "items");
	}

	private JSONObject search(Req r) throws Exception {
		String kw = r.s("keyword").toLowerCase();
		int city = r.i("city_id");
		List<JSONObject> rests = new ArrayList<JSONObject>(), users = new ArrayList<JSONObject>(),
				dishes = new ArrayList<JSONObject>();
		for (JSONObject rest : t("restaurants")) {
			if (kw.length() > 0 && rest.getString("name").toLowerCase().contains(kw)
					&& (city == 0 || rest.optInt("cityId") == city)) {
				rests.add(restRow(rest, r));
			}
		}
		for (JSONObject u : t("users")) {
			if (kw.length() > 0 && u.optString("nick").toLowerCase().contains(kw)) {
				JSONObject o = userBrief(u);
				putOpt(o, "motto", blankToNull(u.optString("motto")));
				users.add(o);
			}
		}
		for (JSONObject d : t("dishes")) {
			JSONObject rest = byId("restaurants", d.optInt("restaurantId"));
			if (kw.length() > 0 && rest != null && d.getString("name").toLowerCase().contains(kw)
					&& (city == 0 || rest.optInt("cityId") == city)) {
				dishes.add(obj("dishes_id", d.getInt("id"), "diskname", d.getString("name"), "dinnername", rest
						.getString("name"), "dishes_img_path", DISH, "smallimg", firstImg(2, d.getInt("id"))));
			}
		}
		return ok(obj("rest_total_results", rests.size(), "restaurantItems", page(r, rests), "user_total_results",
				users.size(), "userItems", page(r, users), "dishes_total_results", dishes.size(), "dishesItems",
				page(r, dishes)));
	}

	private JSONObject openCity() throws Exception {
		JSONArray a = new JSONArray();
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray cs = provinces.getJSONObject(i).optJSONArray("cities");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				if (cs.getJSONObject(j).optBoolean("open")) {
					a.put(obj("name", cs.getJSONObject(j).getString("name"), "id", cs.getJSONObject(j).getInt("id")));
				}
			}
		}
		return ok(a);
	}

	private JSONArray zones() throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			JSONArray citys = new JSONArray();
			JSONArray cs = p.optJSONArray("cities");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONObject c = cs.getJSONObject(j);
				JSONArray areas = new JSONArray();
				JSONArray ds = c.optJSONArray("districts");
				for (int k = 0; ds != null && k < ds.length(); k++) {
					areas.put(obj("cityarea_name", ds.getJSONObject(k).getString("name"), "cityarea_id", ds
							.getJSONObject(k).getInt("id")));
				}
				citys.put(obj("city_name", c.getString("name"), "city_id", c.getInt("id"), "cityareas", areas));
			}
			out.put(obj("province_name", p.getString("name"), "province_id", p.getInt("id"), "citys", citys));
		}
		return out;
	}

	private String districtName(int id) throws Exception {
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray cs = provinces.getJSONObject(i).optJSONArray("cities");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				JSONArray ds = cs.getJSONObject(j).optJSONArray("districts");
				for (int k = 0; ds != null && k < ds.length(); k++) {
					if (ds.getJSONObject(k).getInt("id") == id) {
						return ds.getJSONObject(k).getString("name");
					}
				}
			}
		}
		return "";
	}

	private JSONObject simpleList(Req r, String table, String key, String... fields) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : t(table)) {
			JSONObject o = new JSONObject();
			for (String f : fields) {
				o.put(f, row.opt(f));
			}
			rows.add(o);
		}
		return paged(r, rows, key);
	}

	/** One digest (文章) with its text. */
	private JSONObject digestGet(Req r) throws Exception {
		JSONObject d = byId("digests", r.i("digest_id"));
		if (d == null) {
			return fail("nodigest");
		}
		return ok(obj("digest", obj("id", d.getInt("id"), "title", d.optString("title"), "logo", d.optString("logo"),
				"author", blankToNull(d.optString("author")), "createDate", d.optString("date"), "content", d
						.optString("content"))));
	}

	private JSONObject themes(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject th : t("themes")) {
			rows.add(obj("listOrder", th.optInt("listOrder", 2), "title", th.optString("title"), "count",
					entries(th), "logo", th.optString("logo"), "theme_id", th.getInt("id")));
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("listOrder") - b.optInt("listOrder");
			}
		});
		return paged(r, rows, "theme");
	}

	/** A group's (兴趣小组) header and its entries, newest first; entries are letters rows with a themeId. */
	private JSONObject themeEntries(Req r) throws Exception {
		JSONObject th = byId("themes", r.i("theme_id"));
		if (th == null) {
			return fail("notheme");
		}
		JSONObject res = wall(r, "themeId", th.getInt("id"));
		res.getJSONObject("info").put("theme", obj("theme_id", th.getInt("id"), "title", th.optString("title"),
				"count", entries(th), "logo", th.optString("logo")));
		return res;
	}

	/** A group's count: the number of its entries. */
	private int entries(JSONObject theme) throws Exception {
		return where("letters", "themeId", theme.getInt("id")).size();
	}

	/** A new entry of a group, which counts it. */
	private JSONObject addThemeEntry(Req r) throws Exception {
		JSONObject th = byId("themes", r.i("theme_id"));
		return th == null ? fail(obj("status", false)) : addWall(r, "themeId", th.getInt("id"), th);
	}

	/** Messages of a restaurant's wall or entries of a group (letters rows keyed by key), newest first. */
	private JSONObject wall(Req r, String key, int ref) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : newest(where("letters", key, ref))) {
			JSONObject o = userBrief(byId("users", l.getInt("userId")));
			o.put("id", l.getInt("id"));
			o.put("content", l.optString("letter"));
			o.put("createDate", l.getString("date"));
			rows.add(o);
		}
		return paged(r, rows, "items");
	}

	private JSONObject addWall(Req r, String key, int ref, JSONObject theme) throws Exception {
		String text = decode2(r.s("content"));
		if (r.uid == null || text.length() == 0) {
			return fail(obj("status", false));
		}
		add("letters", obj(key, ref, "userId", r.uid, "letter", text));
		return ok(obj("status", true, "count", theme == null ? null : entries(theme)));
	}

	/** One event (活动) with its details. */
	private JSONObject activityGet(Req r) throws Exception {
		JSONObject a = byId("activities", r.i("activity_id"));
		if (a == null) {
			return fail("noactivity");
		}
		return ok(obj("activity", obj("id", a.getInt("id"), "title", a.optString("title"), "logo", a.optString("logo"),
				"startDate", a.optString("startDate"), "endDate", a.optString("endDate"), "address", a
						.optString("address"), "content", a.optString("content"))));
	}

	private JSONObject activities(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String pageItem = r.s("page_item");
		int city = r.i("city_id");
		for (JSONObject a : t("activities")) {
			JSONArray pages = a.optJSONArray("pages");
			boolean onPage = pageItem.length() == 0 || pages == null || pages.toString().contains("\"" + pageItem + "\"");
			boolean here = (a.optBoolean("national") && r.s("national").equals("yes"))
					|| (city > 0 && a.optInt("cityId") == city);
			if (onPage && here) {
				rows.add(obj("id", a.getInt("id"), "logo", a.optString("logo"), "title", a.optString("title")));
			}
		}
		return paged(r, rows, "items");
	}

	// ---------------------------------------------------------------- restaurants

	private JSONObject restGet(Req r) throws Exception {
		int id = r.i("restaurant_id");
		JSONObject rest = byId("restaurants", id);
		if (rest == null) {
			return fail("norestaurant");
		}
		JSONObject info = obj("restaurant", obj("restaurant_id", id, "dinnername", rest.getString("name"), "upDate",
				rest.optString("upDate", rest.optString("date")), "listimageNum", where("photos", "type", 1, "ref", id)
						.size(), "rest_img_path", REST, "bigimage", firstImg(1, id)));
		JSONArray v = new JSONArray();
		for (JSONObject c : newest(where("restComments", "restaurantId", id))) {
			JSONObject u = byId("users", c.getInt("userId"));
			if (u != null && u.optInt("vtype", 1) != 1) {
				v.put(commentRow(c, u, true, 4, r.uid, "vmemdata"));
			}
		}
		if (v.length() > 0) {
			info.put("VrestComments", v);
		}
		JSONArray dishes = new JSONArray();
		for (JSONObject d : where("dishes", "restaurantId", id)) {
			dishes.put(obj("id", d.getInt("id"), "dishes_id", d.getInt("id"), "name", d.getString("name"), "enabled",
					d.optBoolean("enabled", true), "salePrice", d.optInt("price"), "dishes_img_path", DISH,
					"smallimg", firstImg(2, d.getInt("id"))));
		}
		if (dishes.length() > 0) {
			info.put("dishes", dishes);
		}
		return ok(info);
	}

	private JSONObject restBaseInfo(Req r) throws Exception {
		int id = r.i("restaurant_id");
		JSONObject rest = byId("restaurants", id);
		if (rest == null) {
			return fail("norestaurant");
		}
		JSONArray authors = new JSONArray();
		for (JSONObject c : where("certs", "ref", id)) {
			JSONObject u = byId("users", c.getInt("userId"));
			authors.put(obj("headimg", u == null || u.optString("head").length() == 0 ? "/images/user/head/default.png"
					: u.optString("head")));
		}
		JSONArray labels = null;
		JSONArray ls = rest.optJSONArray("labels");
		for (int i = 0; ls != null && i < ls.length(); i++) {
			if (labels == null) {
				labels = new JSONArray();
			}
			labels.put(obj("labelName", ls.getString(i)));
		}
		JSONObject o = obj("restaurant_id", id, "dinnername", rest.getString("name"), "averagePrice", rest.optInt("avg"),
				"workTime", blankToNull(rest.optString("workTime")), "addr", rest.optString("addr"), "tel", rest
						.optString("tel"), "listimageNum", where("photos", "type", 1, "ref", id).size(), "smallimage",
				firstImg(1, id), "rest_img_path", REST, "authNum", String.valueOf(authors.length()), "authors",
				authors, "label", labels, "cookType", blankToNull(cookName(rest.optInt("cookType"))), "zonename",
				districtName(rest.optInt("areaId")), "jd", rest.optString("jd"), "wd", rest.optString("wd"));
		return ok(obj("restaurant", o));
	}

	/** All pictures of a restaurant (环境图), as many as GetBaseInfo's listimageNum. */
	private JSONObject restImages(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject ph : where("photos", "type", 1, "ref", r.i("restaurant_id"))) {
			rows.add(obj("imgname", ph.getString("imgname"), "rest_img_path", REST));
		}
		return paged(r, rows, "items");
	}

	private JSONObject footprints(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : newest(where("events", "type", 7, "restaurantId", r.i("restaurant_id")))) {
			int id = e.getInt("id");
			rows.add(obj("dynamic_id", id, "memdata", userBrief(byId("users", e.optInt("userId"))), "createDate",
					e.getString("date"), "imagelist", images(3, id), "listimgs", images(3, id), "dynamic_img_path",
					DYN, "praiseNum", praiseNum(3, id), "replyNum", replyNum(id), "motto", e.optString("motto")));
		}
		return paged(r, rows, "items");
	}

	private JSONObject signIn(Req r) throws Exception {
		int id = r.i("restaurant_id");
		if (r.uid == null || byId("restaurants", id) == null) {
			return fail(obj("feedback", "fail"));
		}
		String today = now().substring(0, 10);
		for (JSONObject s : where("signins", "userId", r.uid, "ref", id)) {
			if (s.getString("date").startsWith(today)) {
				return ok(obj("feedback", "signed"));
			}
		}
		add("signins", obj("userId", r.uid, "ref", id));
		JSONObject u = byId("users", r.uid);
		u.put("exp", u.optInt("exp") + 5);
		u.put("bcoin", u.optInt("bcoin") + 1);
		return ok(obj("feedback", "success", "signNum", where("signins", "userId", r.uid, "ref", id).size(),
				"gradepoint", 5, "bcoin", 1));
	}

	private JSONObject recommend(Req r) throws Exception {
		int id = r.i("restaurant_id");
		if (r.uid == null || byId("restaurants", id) == null) {
			return fail(obj("feedback", "fail"));
		}
		if (!where("certs", "userId", r.uid, "ref", id).isEmpty()) {
			return ok(obj("feedback", "recommended"));
		}
		add("certs", obj("userId", r.uid, "ref", id));
		return ok(obj("feedback", "success"));
	}

	private JSONObject cookTypes() throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < cookTypes.length(); i++) {
			JSONObject c = cookTypes.getJSONObject(i);
			JSONArray ch = new JSONArray();
			JSONArray cs = c.optJSONArray("children");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				ch.put(obj("child_id", cs.getJSONObject(j).getInt("id"), "name", cs.getJSONObject(j).getString("name")));
			}
			out.put(obj("id", c.getInt("id"), "name", c.getString("name"), "children", ch));
		}
		return ok(obj("cookTypes", out));
	}

	private JSONObject classicCookTypes(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < cookTypes.length(); i++) {
			JSONArray cs = cookTypes.getJSONObject(i).optJSONArray("children");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				rows.add(obj("name", cs.getJSONObject(j).getString("name"), "cookType_id", cs.getJSONObject(j)
						.getInt("id")));
			}
		}
		return paged(r, rows, "items");
	}

	private String cookName(int id) throws Exception {
		for (int i = 0; i < cookTypes.length(); i++) {
			JSONArray cs = cookTypes.getJSONObject(i).optJSONArray("children");
			for (int j = 0; cs != null && j < cs.length(); j++) {
				if (cs.getJSONObject(j).getInt("id") == id) {
					return cs.getJSONObject(j).getString("name");
				}
			}
		}
		return "";
	}

	/** True when a cuisine filter (a child id, or a parent id meaning all its children) takes a restaurant. */
	private boolean cookMatches(int filter, int cook) throws Exception {
		if (filter == cook) {
			return true;
		}
		for (int i = 0; i < cookTypes.length(); i++) {
			JSONObject c = cookTypes.getJSONObject(i);
			if (c.getInt("id") == filter) {
				JSONArray cs = c.optJSONArray("children");
				for (int j = 0; cs != null && j < cs.length(); j++) {
					if (cs.getJSONObject(j).getInt("id") == cook) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** The radar / nearby / hot lists. filters: GetLocalList's averagePrice, cookType, distinceType (echoed back);
	 * order: null (nearest when a location is sent, else by id), hot, lowest, hightest, recent/near (nearest). */
	private JSONObject localList(final Req r, boolean filters, String order) throws Exception {
		int city = r.i("city_id");
		String price = r.s("averagePrice"), cook = r.s("cookType"), dist = r.s("distinceType");
		List<JSONObject> rests = new ArrayList<JSONObject>();
		for (JSONObject rest : t("restaurants")) {
			if (city > 0 && rest.optInt("cityId") != city) {
				continue;
			}
			if (filters) {
				int avg = rest.optInt("avg");
				int bucket = avg < 50 ? 1 : avg < 100 ? 2 : avg < 200 ? 3 : 4;
				if (price.length() > 0 && !price.equals(String.valueOf(bucket))) {
					continue;
				}
				if (cook.length() > 0 && !cook.equals("0") && !cookMatches(r.i("cookType"), rest.optInt("cookType"))) {
					continue;
				}
				double km = km(rest, r);
				double max = dist.equals("1") ? 1 : dist.equals("2") ? 3 : dist.equals("3") ? 10 : -1;
				if (max > 0 && km >= 0 && km > max) {
					continue;
				}
			}
			rests.add(rest);
		}
		final String o = order == null ? "near" : order;
		Collections.sort(rests, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (o.equals("hot")) {
					return hot(b) - hot(a);
				} else if (o.equals("lowest")) {
					return a.optInt("avg") - b.optInt("avg");
				} else if (o.equals("hightest")) {
					return b.optInt("avg") - a.optInt("avg");
				}
				return Double.compare(km(a, r), km(b, r));
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rest : rests) {
			rows.add(restRow(rest, r));
		}
		JSONObject res = paged(r, rows, "items");
		if (filters) {
			JSONObject info = res.getJSONObject("info");
			info.put("distinceType", r.i("distinceType"));
			info.put("averagePrice", price);
			info.put("cookType", cook);
		}
		return res;
	}

	private int hot(JSONObject rest) {
		int id = rest.optInt("id");
		return praiseNum(1, id) + 2 * where("restComments", "restaurantId", id).size()
				+ where("signins", "ref", id).size() + where("collections", "type", 1, "ref", id).size();
	}

	private JSONObject restRow(JSONObject rest, Req r) throws Exception {
		int id = rest.getInt("id");
		double km = km(rest, r);
		String distance = km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km);
		return obj("id", id, "restaurant_id", id, "restname", rest.getString("name"), "averagePrice", rest.optInt("avg"),
				"detailaddr", rest.optString("addr"), "distance", distance, "rest_img_path", REST, "smallimg",
				firstImg(1, id));
	}

	/** Distance in km from the jd/wd (longitude/latitude) sent, or -1 when either side has no place. */
	private static double km(JSONObject rest, Req r) {
		double lng = r.d("jd"), lat = r.d("wd");
		double lng2 = rest.optDouble("jd"), lat2 = rest.optDouble("wd");
		if (Double.isNaN(lng) || Double.isNaN(lat) || Double.isNaN(lng2) || Double.isNaN(lat2)) {
			return -1;
		}
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2)
				* Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private JSONObject restByName(Req r, String keyword) throws Exception {
		String kw = keyword.toLowerCase();
		int city = r.i("city_id");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rest : t("restaurants")) {
			if (kw.length() > 0 && rest.getString("name").toLowerCase().contains(kw)
					&& (city == 0 || rest.optInt("cityId") == city)) {
				rows.add(restRow(rest, r));
			}
		}
		return paged(r, rows, "items");
	}

	private JSONObject restByExactName(String name) {
		String n = name.replaceAll("\\s+", "");
		if (n.length() == 0) {
			return null;
		}
		for (JSONObject rest : t("restaurants")) {
			if (rest.optString("name").replaceAll("\\s+", "").equalsIgnoreCase(n)) {
				return rest;
			}
		}
		return null;
	}

	private JSONObject revel(Req r) throws Exception {
		int city = r.i("othercity_id") > 0 ? r.i("othercity_id") : r.i("city_id");
		List<JSONObject> rests = new ArrayList<JSONObject>(), dishes = new ArrayList<JSONObject>();
		for (JSONObject rest : t("restaurants")) {
			if (city == 0 || rest.optInt("cityId") == city) {
				rests.add(rest);
			}
		}
		for (JSONObject d : t("dishes")) {
			JSONObject rest = byId("restaurants", d.optInt("restaurantId"));
			if (rest != null && rests.contains(rest) && d.optBoolean("enabled", true)) {
				dishes.add(d);
			}
		}
		int roll = random.nextInt(10);
		if (roll < 4 && !rests.isEmpty()) {
			JSONObject o = restRow(rests.get(random.nextInt(rests.size())), r);
			o.put("catetype", 1);
			return ok(o);
		} else if (roll < 8 && !dishes.isEmpty()) {
			JSONObject d = dishes.get(random.nextInt(dishes.size()));
			JSONObject rest = byId("restaurants", d.optInt("restaurantId"));
			return ok(obj("catetype", 2, "id", d.getInt("id"), "dishname", d.getString("name"), "saleprice", String
					.valueOf(d.optInt("price")), "restname", rest.getString("name"), "detailAddr", rest.optString("addr"),
					"dishes_img_path", DISH, "smallimg", firstImg(2, d.getInt("id"))));
		} else if (roll < 9 && r.uid != null) {
			int coins = 1 + random.nextInt(5);
			JSONObject u = byId("users", r.uid);
			u.put("bcoin", u.optInt("bcoin") + coins);
			return ok(obj("catetype", 3, "bcoin", coins));
		}
		return ok(obj("catetype", 4, "tips", TIPS[random.nextInt(TIPS.length)]));
	}

	// ---------------------------------------------------------------- dishes, praises, collections, shares

	private JSONObject dishGet(Req r) throws Exception {
		int id = r.i("dishes_id");
		JSONObject d = byId("dishes", id);
		JSONObject rest = d == null ? null : byId("restaurants", d.optInt("restaurantId"));
		if (rest == null) {
			return fail("nodish");
		}
		Map<Integer, JSONArray> byUser = new LinkedHashMap<Integer, JSONArray>();
		for (JSONObject ph : where("photos", "type", 2, "ref", id)) {
			JSONArray a = byUser.get(ph.optInt("userId"));
			if (a == null) {
				byUser.put(ph.optInt("userId"), a = new JSONArray());
			}
			a.put(obj("imgname", ph.getString("imgname")));
		}
		return ok(obj("dishes", obj("dishes_id", id, "dishname", d.getString("name"), "salePrice", String.valueOf(d
				.optInt("price")), "praiseNum", praiseNum(2, id), "dinnername", rest.getString("name"), "restaurant_id",
				rest.getInt("id"), "desc", d.optString("desc"), "dishes_img_path", DISH, "listimg", new JSONArray(byUser
						.values()))));
	}

	private JSONObject praise(Req r, int type, int ref) throws Exception {
		String table = type == 1 ? "restaurants" : type == 2 ? "dishes" : "events";
		if (r.uid == null || byId(table, ref) == null) {
			return fail(obj("status", false));
		}
		if (!where("praises", "type", type, "ref", ref, "userId", r.uid).isEmpty()) {
			return ok(obj("status", false));
		}
		JSONObject p = add("praises", obj("type", type, "ref", ref, "userId", r.uid));
		if (type != 3) {
			event(8, r.uid, ref, type, p.getString("date"));
		}
		return ok(obj("status", true, "praiseNum", praiseNum(type, ref)));
	}

	/** Dynamic.Get: a post as its 精选 row (catetype 3/31) in info.dynamic, and its comments, newest first. */
	private JSONObject dynamicGet(Req r) throws Exception {
		JSONObject post = byId("events", r.i("dynamic_id"));
		if (post == null || post.getInt("type") != 7) {
			return fail(obj("status", false, "message", "随拍不存在"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : newest(where("dynComments", "dynamicId", post.getInt("id")))) {
			rows.add(obj("id", c.getInt("id"), "content", c.getString("content"), "createDate", c.getString("date"),
					"memdata", userBrief(byId("users", c.getInt("userId")))));
		}
		JSONObject res = paged(r, rows, "items");
		res.getJSONObject("info").put("dynamic", choiceRow(3, post, r.uid));
		return res;
	}

	/** Dynamic.Comment: the signed-in user comments on a post (counted in its feed rows' comment count). */
	private JSONObject dynamicComment(Req r) throws Exception {
		JSONObject post = byId("events", r.i("dynamic_id"));
		String content = r.s("content");
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (post == null || post.getInt("type") != 7 || content.length() == 0) {
			return ok(obj("status", false, "message", content.length() == 0 ? "评论内容不能为空" : "随拍不存在"));
		}
		add("dynComments", obj("dynamicId", post.getInt("id"), "userId", r.uid, "content", content));
		return ok(obj("status", true, "replyNum", replyNum(post.getInt("id"))));
	}

	private JSONObject vote(Req r, String kind, String table, int ref) throws Exception {
		int rate = r.i("rate");
		if (r.uid == null || byId(table, ref) == null || rate < 0 || rate > 2) {
			return fail(obj("status", false));
		}
		JSONObject v = first(where("votes", "kind", kind, "ref", ref, "userId", r.uid));
		if (v == null) {
			add("votes", obj("kind", kind, "ref", ref, "userId", r.uid, "rate", rate));
		} else {
			v.put("rate", rate);
		}
		return ok(obj("status", true));
	}

	private JSONObject collect(Req r) throws Exception {
		int type = r.i("type"), ref = r.i("appoint_id");
		if (r.uid == null || (type != 1 && type != 2) || byId(type == 1 ? "restaurants" : "dishes", ref) == null) {
			return fail(obj("status", false));
		}
		JSONObject c = first(where("collections", "type", type, "ref", ref, "userId", r.uid));
		if (c != null) {
			t("collections").remove(c);
			for (JSONObject e : where("events", "type", 3, "sub", type, "ref", ref, "userId", r.uid)) {
				t("events").remove(e);
			}
			return ok(obj("status", false));
		}
		c = add("collections", obj("type", type, "ref", ref, "userId", r.uid));
		event(3, r.uid, ref, type, c.getString("date"));
		return ok(obj("status", true));
	}

	/** 我的收藏: my collected restaurants (type 1, rows as the restaurant lists') or dishes (type 2, as search's). */
	private JSONObject collections(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int type = r.i("type");
		for (JSONObject c : newest(where("collections", "userId", r.uid == null ? 0 : r.uid, "type", type))) {
			int ref = c.getInt("ref");
			JSONObject rest = type == 1 ? byId("restaurants", ref) : restOfDish(ref);
			if (rest != null) {
				rows.add(type == 1 ? restRow(rest, r) : obj("dishes_id", ref, "diskname", byId("dishes", ref)
						.getString("name"), "dinnername", rest.getString("name"), "dishes_img_path", DISH, "smallimg",
						firstImg(2, ref)));
			}
		}
		return paged(r, rows, "items");
	}

	private JSONObject share(Req r) throws Exception {
		int type = r.i("type"), ref = r.i("appoint_id");
		String table = type == 1 ? "restaurants" : type == 2 ? "dishes" : type == 3 ? "events" : null;
		if (r.uid == null) {
			return fail(obj("status", "nologin"));
		}
		if (table == null || byId(table, ref) == null || (type == 3 && byId(table, ref).getInt("type") != 7)) {
			return fail(obj("status", "fail"));
		}
		if (!where("shares", "type", type, "ref", ref, "userId", r.uid).isEmpty()) {
			return ok(obj("status", "shared"));
		}
		JSONObject s = add("shares", obj("type", type, "ref", ref, "userId", r.uid));
		event(4, r.uid, ref, type, s.getString("date"));
		return ok(obj("status", "success"));
	}

	private JSONObject errorTypes(Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : where("errorTypes", "type", r.i("type"))) {
			rows.add(obj("id", e.getInt("id"), "typeName", e.getString("name")));
		}
		return ok(obj("errorType", new JSONArray(rows)));
	}

	private JSONObject report(Req r) throws Exception {
		JSONObject type = byId("errorTypes", r.i("errorReport.errorType.id"));
		if (type == null) {
			return fail(obj("status", false));
		}
		String[][] subjects = { { "restaurant", "restaurants" }, { "restaurantComments", "restComments" },
				{ "dishesComments", "dishComments" }, { "memberDynamic", "events" }, { "dishes", "dishes" } };
		JSONObject row = obj("errorTypeId", type.getInt("id"), "userId", r.uid, "content",
				blankToNull(r.s("errorReport.content")));
		for (String[] s : subjects) {
			String v = r.s("errorReport." + s[0] + ".id");
			if (v.length() > 0) {
				if (byId(s[1], r.i("errorReport." + s[0] + ".id")) == null) {
					return fail(obj("status", false));
				}
				row.put("subject", s[0]);
				row.put("ref", r.i("errorReport." + s[0] + ".id"));
			}
		}
		add("reports", row);
		return ok(obj("status", true));
	}

	// ---------------------------------------------------------------- publishing (multipart)

	private List<byte[]> uploads(Req r, String prefix) {
		List<byte[]> out = new ArrayList<byte[]>();
		for (int i = 0; i < 20; i++) {
			List<byte[]> l = r.files.get(prefix + "[" + i + "].file.file");
			if (l != null) {
				for (byte[] b : l) {
					if (b.length > 0) {
						out.add(b);
					}
				}
			}
		}
		return out;
	}

	private void savePhotos(int type, int ref, int uid, List<byte[]> imgs) throws Exception {
		for (byte[] b : imgs) {
			int id = nextId++;
			boolean png = b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P';
			String name = ref + "_" + id + (png ? ".png" : ".jpg");
			add("photos", obj("id", id, "type", type, "ref", ref, "imgname", name, "userId", uid));
			files.put(PATHS[type] + name, b);
		}
	}

	private JSONObject dishImage(Req r) throws Exception {
		int id = r.i("dishes.id");
		List<byte[]> imgs = uploads(r, "dishesImages");
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (byId("dishes", id) == null || imgs.isEmpty()) {
			return ok(obj("status", false, "message", imgs.isEmpty() ? "没有收到图片" : "菜品不存在"));
		}
		savePhotos(2, id, r.uid, imgs);
		return ok(obj("status", true));
	}

	private JSONObject dishRelease(Req r) throws Exception {
		List<byte[]> imgs = uploads(r, "dishesImages");
		String name = r.s("dishes.diskname");
		JSONObject rest = byId("restaurants", r.i("dishes.restaurant.id"));
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (rest == null || name.length() == 0) {
			return ok(obj("status", false, "message", rest == null ? "餐厅不存在" : "菜品名称不能为空"));
		}
		JSONObject d = add("dishes", obj("restaurantId", rest.getInt("id"), "name", name, "price", r.i("dishes.salePrice"),
				"desc", r.s("dishes.description"), "enabled", true, "userId", r.uid));
		savePhotos(2, d.getInt("id"), r.uid, imgs);
		event(2, r.uid, d.getInt("id"), 0, d.getString("date"));
		reward(r.uid, 20, 2);
		return ok(obj("status", true, "dishes_id", d.getInt("id")));
	}

	/** 新建餐厅: a restaurant row (as the seed's) at the place sent; the name is required and must be new. */
	private JSONObject restRelease(Req r) throws Exception {
		String name = r.s("restaurant.dinnername");
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (name.length() == 0 || restByExactName(name) != null) {
			return ok(obj("status", false, "message", name.length() == 0 ? "餐厅名称不能为空" : "该餐厅已存在"));
		}
		JSONObject rest = add("restaurants", obj("name", name, "cityId", r.i("restaurant.city.id"), "areaId", r
				.i("restaurant.cityarea.id"), "addr", r.s("restaurant.detailAddr"), "tel", r.s("restaurant.tel"), "avg",
				r.i("restaurant.averagePrice"), "cookType", r.i("restaurant.cookType.id"), "jd", blankToNull(r
				.s("restaurant.jd")), "wd", blankToNull(r.s("restaurant.wd")), "userId", r.uid));
		event(1, r.uid, rest.getInt("id"), 0, rest.getString("date"));
		return ok(obj("status", true, "restaurant_id", rest.getInt("id")));
	}

	/** Release.CommentRelease: a review (content, a photo commentImages[0]) of a restaurant (restaurant_id) or a
	 * dish (dishes_id): the row that Restaurant.Comments.GetList / Dishes.Comments.GetList list, with its feed
	 * event. */
	private JSONObject commentRelease(Req r) throws Exception {
		boolean rc = r.i("dishes_id") == 0;
		int ref = rc ? r.i("restaurant_id") : r.i("dishes_id");
		String content = r.s("content");
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (byId(rc ? "restaurants" : "dishes", ref) == null || content.length() == 0) {
			return ok(obj("status", false, "message", content.length() == 0 ? "点评内容不能为空" : rc ? "餐厅不存在"
					: "菜品不存在"));
		}
		JSONObject c = add(rc ? "restComments" : "dishComments", obj(rc ? "restaurantId" : "dishId", ref, "userId",
				r.uid, "content", content));
		savePhotos(rc ? 4 : 5, c.getInt("id"), r.uid, uploads(r, "commentImages"));
		event(rc ? 5 : 6, r.uid, c.getInt("id"), 0, c.getString("date"));
		return ok(obj("status", true, "comment_id", c.getInt("id")));
	}

	private JSONObject dynamicRelease(Req r) throws Exception {
		List<byte[]> imgs = uploads(r, "albumsImages");
		String motto = r.s("memberDynamic.motto");
		if (r.uid == null) {
			return ok(obj("status", false, "message", "请先登录"));
		}
		if (motto.length() == 0 && imgs.isEmpty()) {
			return ok(obj("status", false, "message", "内容不能为空"));
		}
		JSONObject addr = null;
		if (r.s("memberDynamic.addrinfo").startsWith("{")) {
			addr = new JSONObject(r.s("memberDynamic.addrinfo"));
		}
		int rid = byId("restaurants", r.i("memberDynamic.restaurant.id")) != null ? r.i("memberDynamic.restaurant.id") : 0;
		JSONObject post = add("events", obj("type", 7, "userId", r.uid, "motto", blankToNull(motto), "addrinfo", addr,
				"restaurantId", rid > 0 ? rid : null, "cityId", r.i("memberDynamic.city.id")));
		savePhotos(3, post.getInt("id"), r.uid, imgs);
		reward(r.uid, 10, 1);
		return ok(obj("status", true, "dynamic_id", post.getInt("id")));
	}

	private void reward(int uid, int exp, int coins) throws Exception {
		JSONObject u = byId("users", uid);
		u.put("exp", u.optInt("exp") + exp);
		u.put("bcoin", u.optInt("bcoin") + coins);
	}

	// ---------------------------------------------------------------- helpers

	private List<JSONObject> t(String name) {
		List<JSONObject> l = tables.get(name);
		if (l == null) {
			tables.put(name, l = new ArrayList<JSONObject>());
		}
		return l;
	}

	private JSONObject byId(String table, int id) {
		for (JSONObject o : t(table)) {
			if (o.optInt("id", -1) == id) {
				return o;
			}
		}
		return null;
	}

	/** Rows whose fields equal the given values (compared as text). */
	private List<JSONObject> where(String table, Object... kv) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		outer: for (JSONObject o : t(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				Object v = o.opt((String) kv[i]);
				if (v == null || !String.valueOf(v).equals(String.valueOf(kv[i + 1]))) {
					continue outer;
				}
			}
			out.add(o);
		}
		return out;
	}

	private static JSONObject first(List<JSONObject> l) {
		return l.isEmpty() ? null : l.get(0);
	}

	private JSONObject add(String table, JSONObject row) throws Exception {
		if (!row.has("id")) {
			row.put("id", nextId++);
		}
		if (!row.has("date")) {
			row.put("date", now());
		}
		t(table).add(row);
		return row;
	}

	private void event(int type, int uid, int ref, int sub, String date) throws Exception {
		if (uid > 0) {
			add("events", obj("type", type, "userId", uid, "ref", ref, "sub", sub, "date", date == null
					|| date.length() == 0 ? now() : date));
		}
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> out = new ArrayList<JSONObject>(l);
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = b.optString("date").compareTo(a.optString("date"));
				return c != 0 ? c : b.optInt("id") - a.optInt("id");
			}
		});
		return out;
	}

	private JSONObject userBy(String key, String value) {
		if (value == null || value.length() == 0) {
			return null;
		}
		for (JSONObject u : t("users")) {
			if (value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject userByName(String name) {
		JSONObject u = userBy("nick", name);
		if (u == null) {
			u = userBy("mobile", name);
		}
		if (u == null) {
			u = userBy("email", name);
		}
		return u;
	}

	private static String uidStr(JSONObject u) {
		return String.valueOf(u.optInt("id"));
	}

	private JSONObject userBrief(JSONObject u) throws Exception {
		if (u == null) {
			return obj("nick", "", "vtype", 1, "userID", "0");
		}
		return obj("nick", u.optString("nick"), "vtype", u.optInt("vtype", 1), "defaulthead", blankToNull(u
				.optString("head")), "userID", uidStr(u));
	}

	private static int levelId(JSONObject u) {
		return Math.min(LEVELS.length, 1 + u.optInt("exp") / 100);
	}

	private static String level(JSONObject u) {
		return LEVELS[levelId(u) - 1];
	}

	private int commentCount(int uid) {
		return where("restComments", "userId", uid).size() + where("dishComments", "userId", uid).size();
	}

	private JSONObject restOfDish(int dishId) {
		JSONObject d = byId("dishes", dishId);
		return d == null ? null : byId("restaurants", d.optInt("restaurantId"));
	}

	private int praiseNum(int type, int ref) {
		return where("praises", "type", type, "ref", ref).size();
	}

	/** How many comments a post has (Dynamic.Comment). */
	private int replyNum(int dynamicId) {
		return where("dynComments", "dynamicId", dynamicId).size();
	}

	private JSONArray images(int type, int ref) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject ph : where("photos", "type", type, "ref", ref)) {
			a.put(obj("imgname", ph.getString("imgname")));
		}
		return a;
	}

	private String firstImg(int type, int ref) {
		JSONObject ph = first(where("photos", "type", type, "ref", ref));
		return ph == null ? null : ph.optString("imgname");
	}

	/** A restaurant's first picture, "" when it has none (the rows that read smallimg read it unconditionally). */
	private String smallimg(int restaurant) {
		String img = firstImg(1, restaurant);
		return img == null ? "" : img;
	}

	private static int pageNo(Req r) {
		return Math.max(1, r.i("page_no"));
	}

	private static int pageSize(Req r, int def) {
		return r.i("page_size") > 0 ? r.i("page_size") : def;
	}

	private static JSONArray page(Req r, List<JSONObject> rows) {
		int size = pageSize(r, 10), from = (pageNo(r) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			a.put(rows.get(i));
		}
		return a;
	}

	private static JSONObject paged(Req r, List<JSONObject> rows, String key) throws Exception {
		return ok(obj("total_results", rows.size(), key, page(r, rows)));
	}

	static JSONObject ok(Object info) throws Exception {
		return obj("result", "success", "info", info);
	}

	static JSONObject fail(Object info) {
		try {
			return obj("result", "fail", "info", info);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A JSONObject from key/value pairs; a null value leaves its key out. */
	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			putOpt(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static void putOpt(JSONObject o, String k, Object v) throws Exception {
		if (v != null) {
			o.put(k, v);
		}
	}

	private static String blankToNull(String s) {
		return s == null || s.length() == 0 ? null : s;
	}

	/** Some screens URL-encode a value before the client encodes it again: undo the inner encoding. */
	static String decode2(String s) {
		return s.matches(".*%[0-9A-Fa-f]{2}.*") ? Backend.decode(s) : s;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String yesterday() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
	}
}
