// Stand-in for the app's backend server: in-memory state, answers the app's form posts on 127.0.0.1 (reached via http.proxyHost/http.proxyPort).
package backend;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class Backend implements HttpHandler {

	private static final int SMS_PER_DAY = 5;
	private static final int MAX_PHOTOS = 8;
	private static final int WITHDRAW_MIN = 3000;
	private static final int WITHDRAW_PER_DAY = 3;
	private static final String WX_APP_ID = "wx-stand-in";
	// timeline text of a one-to-one invitation, by the flag it moved to
	private static final String[] STEPS = { "接受邀请,前去赴约", "发出邀请", "确认TA已赴约,红包转入TA的账户", "确认TA未赴约,红包退回",
			"拒绝了邀请,红包退回", null, null, "邀请TA前来赴约", "拒绝前去赴约,红包退回", "同意前去赴约" };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座",
			"天蝎座", "射手座", "摩羯座" };
	private static final int[] STAR_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private int seq;
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> counts = new HashMap<>();
	private final Map<String, String[]> venues = new HashMap<>();
	private final Map<String, int[]> prefs = new HashMap<>();
	private final Map<String, Integer> reports = new HashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final Map<Integer, Reward> rewards = new LinkedHashMap<>();
	private final Map<String, JSONObject> payOrders = new HashMap<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<String> notices = new ArrayList<>();
	private String version = "1.0";
	private String appUrl = "";

	private static class User {
		int id, sex, sexualOrientation, charm, systemCharm, wsFlag;
		String phone, pwd, invitationCode, mobileID, venue, nickName = "", image = "", birthday = "", sign = "";
		double kCoin;
		List<JSONObject> photos = new ArrayList<>();
		List<JSONObject> records = new ArrayList<>();
	}

	private static class Order {
		int id, flag = 1, unreadSender, unreadReceiver;
		User sender, receiver;
		double number;
		String time = now();
		boolean hiddenSender, hiddenReceiver;
		List<JSONObject> messages = new ArrayList<>();
	}

	private static class Reward {
		int id, xssex, personNum, number;
		User sender;
		String venue, time = now();
		boolean cancelled;
		Map<User, String> applicants = new LinkedHashMap<>();
		Set<User> selected = new HashSet<>();
		Set<User> ignoredBy = new HashSet<>();
	}

	public static Backend start() {
		Backend b = new Backend();
		try {
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		b.server.createContext("/", b);
		b.server.start();
		return b;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** A venue whose code can be scanned to check in (getLocation). */
	public synchronized void addVenue(String code, String barName, String location) {
		venues.put(code, new String[] { barName, location });
	}

	/** The hall announcement lines (gonggao). */
	public synchronized void setNotices(String... lines) {
		notices.clear();
		notices.addAll(Arrays.asList(lines));
	}

	/** The current app version and where to download it (versionUpdate). */
	public synchronized void setVersion(String version, String appUrl) {
		this.version = version;
		this.appUrl = appUrl;
	}

	/** The wallet balance of the user with this phone, as a settled recharge would leave it. */
	public synchronized void setBalance(String phone, double kCoin) {
		byPhone(phone).kCoin = kCoin;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		int up = path.indexOf("/yyUploads/");
		if (up >= 0) {
			String name = path.substring(up + 11);
			if ("PUT".equals(ex.getRequestMethod())) {
				uploads.put(name, body);
				reply(ex, 200, "text/plain", new byte[0]);
			} else {
				byte[] img = uploads.get(name);
				reply(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
			}
			return;
		}
		JSONObject r = api(path, params(ex.getRequestHeaders().getFirst("Content-Type"), body));
		if (r != null) {
			reply(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/control/") || path.startsWith("/apply/") || path.startsWith("/weixin/")) {
			reply(ex, 404, "text/plain", new byte[0]);
		} else {
			String page = "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body>" + path + "</body></html>";
			reply(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject api(String path, Map<String, String> p) {
		User u = user(p, "myId");
		switch (path) {
		case "/control/UserLogin.php": {
			User l = byPhone(p.get("userName"));
			if (empty(p.get("userName"))) return st(1);
			if (l == null) return st(3);
			return l.pwd.equals(p.get("pwd")) ? res(userJson(l)) : st(2);
		}
		case "/control/UserRegister.php": {
			String phone = p.get("userName");
			if ("1".equals(p.get("type"))) {
				if (phone == null || !phone.matches("1\\d{10}")) return st(1);
				return byPhone(phone) != null ? st(2) : sms(phone);
			}
			if (byPhone(phone) != null) return st(2);
			if (!"2".equals(p.get("type")) || !codes.containsKey(phone) || empty(p.get("pwd"))) return st(1);
			User n = new User();
			n.id = users.size() + 1;
			n.phone = phone;
			n.pwd = p.get("pwd");
			n.invitationCode = p.get("invitationCode");
			n.mobileID = p.get("mobileID");
			users.put(n.id, n);
			codes.remove(phone);
			return res(userJson(n));
		}
		case "/control/modifyUserPwd.php": {
			String phone = p.get("userName");
			if (byPhone(phone) == null) return st(1);
			if ("1".equals(p.get("type"))) return sms(phone);
			if (!"2".equals(p.get("type")) || !codes.containsKey(phone) || empty(p.get("pwd"))) return st(1);
			byPhone(phone).pwd = p.get("pwd");
			codes.remove(phone);
			return res("");
		}
		case "/control/getLocation.php": {
			String[] v = venues.get(p.get("code"));
			if (u == null || v == null) return st(1);
			u.venue = p.get("code");
			u.wsFlag = 1;
			return res(obj("barName", v[0], "location", v[1]));
		}
		case "/control/outUserAccount.php":
			if (u == null) return st(1);
			u.wsFlag = 0;
			u.venue = null;
			return st(0);
		case "/control/getMyInfo.php":
			return u == null ? st(1) : res(userJson(u));
		case "/control/modifyUserInfo.php": {
			int sex = p.containsKey("sex") ? i(p, "sex") : u == null ? 0 : u.sex;
			int so = p.containsKey("sexualOrientation") ? i(p, "sexualOrientation") : u == null ? 0 : u.sexualOrientation;
			if (u == null || sex < 0 || sex > 1 || so < 0 || so > 3) return st(1);
			u.sex = sex;
			u.sexualOrientation = so;
			u.nickName = p.getOrDefault("nickName", u.nickName);
			u.birthday = p.getOrDefault("birthday", u.birthday);
			u.sign = p.getOrDefault("sign", u.sign);
			return st(0);
		}
		case "/control/modifyImage.php":
			if (u == null || empty(p.get("image"))) return st(1);
			u.image = p.get("image");
			return st(0);
		case "/control/addImage.php": {
			if (u == null || empty(p.get("image")) || u.photos.size() >= MAX_PHOTOS) return st(1);
			JSONObject photo = obj("id", ++seq, "image", p.get("image"));
			u.photos.add(photo);
			return res(photo);
		}
		case "/control/removeImage.php":
			return u != null && u.photos.removeIf(ph -> ph.getIntValue("id") == i(p, "id")) ? st(0) : st(1);
		case "/control/gonggao.php":
			return res(new ArrayList<>(notices));
		case "/control/versionUpdate.php":
			return res(version.equals(p.get("version")) ? "" : appUrl);
		case "/control/getUserList.php": {
			int type = i(p, "type"), n = i(p, "number"), page = i(p, "page");
			if (u == null || n < 1 || page < 1) return st(1);
			List<User> hall = new ArrayList<>();
			for (User h : users.values()) {
				if (h.wsFlag == 1 && u.venue != null && u.venue.equals(h.venue) && (type != 0 && type != 1 || type == h.sex)
						&& pref(u, h)[1] == 0 && pref(h, u)[0] == 0) hall.add(h);
			}
			hall.sort((a, b) -> b.charm - a.charm);
			List<JSONObject> rows = new ArrayList<>();
			for (User h : hall.subList(Math.min((page - 1) * n, hall.size()), Math.min(page * n, hall.size()))) {
				// god: the most charm of its sex in the venue, when above 0
				int god = h.charm > 0 && users.values().stream().noneMatch(o -> h.venue.equals(o.venue) && o.sex == h.sex && o.charm > h.charm) ? 1 : 0;
				rows.add(obj("userId", h.id + "", "sex", h.sex, "image", h.image, "nickName", h.nickName, "charm", h.charm, "god", god));
			}
			return list(rows);
		}
		case "/control/getUserInfo.php": {
			User h = user(p, "userId");
			if (u == null || h == null) return st(1);
			int[] pf = pref(u, h);
			return res(obj("charm", h.charm, "userId", h.id + "", "nickName", h.nickName, "sex", h.sex, "birthday", h.birthday,
					"sexualOrientation", h.sexualOrientation, "image", h.image, "constellation", star(h.birthday), "sign", h.sign,
					"age", age(h), "meNotSeeHe", pf[1], "heNotSeeMe", pf[0], "photos", h.photos));
		}
		case "/control/getMyToUserSet.php": {
			User h = user(p, "userId");
			if (u == null || h == null) return st(1);
			return res(obj("heNotSeeMe", pref(u, h)[0], "meNotSeeHe", pref(u, h)[1]));
		}
		case "/control/setUser.php": {
			User h = user(p, "userId");
			int he = i(p, "heNotSeeMe"), me = i(p, "meNotSeeHe");
			if (u == null || h == null || he < 0 || he > 1 || me < 0 || me > 1) return st(1);
			prefs.put(u.id + ":" + h.id, new int[] { he, me });
			return st(0);
		}
		case "/control/reportUser.php": {
			User h = user(p, "userId");
			int type = i(p, "reportType");
			if (u == null || h == null || u == h || type < 1 || type > 5) return st(1);
			String key = u.id + ":" + h.id + ":" + today();
			if (reports.containsKey(key)) return st(2);
			reports.put(key, type);
			return st(0);
		}
		case "/control/sendUserCharm.php": {
			User h = user(p, "userId");
			if (u == null || h == null || u == h) return st(1);
			h.charm++;
			h.systemCharm++;
			record(h, 1, 0, u.nickName + "送你秋波", u);
			return st(0);
		}
		case "/control/sendUserFlower.php": {
			User h = user(p, "userId");
			double n = d(p, "number");
			if (u == null || h == null || u == h || !(n > 0)) return st(1);
			if (dating(u) || dating(h)) return st(8);
			if (u.kCoin < n) return st(3);
			Order o = new Order();
			o.id = ++seq;
			o.sender = u;
			o.receiver = h;
			o.number = n;
			orders.put(o.id, o);
			pay(u, -n, "邀约红包", h);
			step(o, 1);
			return st(0);
		}
		case "/control/userSendInvitation.php":
			return invitations(u, true);
		case "/control/userAcceptInvitation.php":
			return invitations(u, false);
		case "/control/lookOrder.php": {
			Order o = orders.get(i(p, "orderId"));
			if (u == null || o == null || o.sender != u && o.receiver != u) return st(1);
			User h = o.sender == u ? o.receiver : o.sender;
			if (o.sender == u) o.unreadSender = 0;
			else o.unreadReceiver = 0;
			return res(obj("userId", h.id, "orderId", o.id, "nickName", h.nickName, "age", age(h), "sex", h.sex, "number", o.number,
					"orderTime", o.time, "image", h.image, "sign", h.sign, "flag", o.flag, "message", o.messages));
		}
		case "/control/isAcceptInvitation.php": {
			Order o = orders.get(i(p, "orderId"));
			int f = i(p, "flag");
			if (o == null || f != 0 && f != 4 && f != 7) return st(1);
			if (o.flag != 1) return st(2);
			if (f == 0 && dating(o.receiver)) return st(8);
			step(o, f);
			return st(0);
		}
		case "/control/isGoAppointment.php": {
			Order o = orders.get(i(p, "orderId"));
			int f = i(p, "flag");
			if (o == null || f != 2 && f != 3) return st(1);
			if (o.flag != 0 && o.flag != 9) return st(2);
			step(o, f);
			return st(0);
		}
		case "/control/isGoMeetHer.php": {
			Order o = orders.get(i(p, "orderId"));
			int f = i(p, "flag");
			if (o == null || f != 8 && f != 9) return st(1);
			if (o.flag != 7) return st(2);
			if (f == 9 && o.sender.wsFlag != 1) return st(5);
			step(o, f);
			return st(0);
		}
		case "/control/delSenderFlowerOrderNotShow.php":
		case "/control/delAcceptorFlowerOrderNotShow.php": {
			boolean sender = path.contains("Sender");
			Order o = orders.get(i(p, "orderId"));
			if (u == null || o == null || (sender ? o.sender : o.receiver) != u || o.flag < 2 || o.flag == 7 || o.flag == 9) return st(1);
			if (sender) o.hiddenSender = true;
			else o.hiddenReceiver = true;
			return res("");
		}
		case "/control/sendAllInvitation.php": {
			int sex = i(p, "sex"), n = i(p, "personNum"), number = i(p, "number");
			if (u == null || sex < 0 || sex > 2 || n < 1 || number < 1) return st(1);
			if (u.image.isEmpty()) return st(6);
			if (u.wsFlag != 1) return st(5);
			if (u.kCoin < number) return st(3);
			Reward w = new Reward();
			w.id = ++seq;
			w.sender = u;
			w.venue = u.venue;
			w.xssex = sex;
			w.personNum = n;
			w.number = number;
			rewards.put(w.id, w);
			pay(u, -number, "全场悬赏", u);
			return st(0);
		}
		case "/control/getMyAllInvitation.php":
		case "/control/getOtherAllInvitation.php": {
			if (u == null) return st(1);
			boolean mine = path.contains("My");
			List<JSONObject> rows = new ArrayList<>();
			for (Reward w : rewards.values()) {
				if (w.cancelled) continue;
				if (mine ? w.sender == u : w.sender != u && u.venue != null && u.venue.equals(w.venue) && (w.xssex == 2 || w.xssex == u.sex)
						&& !w.ignoredBy.contains(u)) {
					User s = w.sender;
					JSONObject row = obj("userId", s.id, "orderId", w.id, "nickName", s.nickName, "age", age(s), "sex", s.sex, "xssex", w.xssex,
							"number", w.number, "image", s.image, "orderTime", w.time, "personNum", w.personNum, "joinNum", w.applicants.size());
					if (!mine) row.put("isSelect", w.applicants.containsKey(u) ? 1 : 0);
					rows.add(0, row);
				}
			}
			return list(rows);
		}
		case "/control/joinAllInvitation.php": {
			Reward w = rewards.get(i(p, "orderId"));
			if (u == null || w == null || w.cancelled || w.sender == u || w.applicants.containsKey(u)) return st(1);
			if (dating(u) || dating(w.sender)) return st(8);
			w.applicants.put(u, now());
			return st(0);
		}
		case "/control/ignore.php": {
			Reward w = rewards.get(i(p, "orderId"));
			if (u == null || w == null) return st(1);
			w.ignoredBy.add(u);
			return st(0);
		}
		case "/control/lookJoinOfMyInvitation.php": {
			Reward w = rewards.get(i(p, "orderId"));
			if (u == null || w == null || w.sender != u) return st(1);
			List<JSONObject> rows = new ArrayList<>();
			for (Map.Entry<User, String> e : w.applicants.entrySet()) {
				User h = e.getKey();
				rows.add(obj("userId", h.id, "orderId", w.id, "age", age(h), "sex", h.sex, "nickName", h.nickName, "image", h.image,
						"isSelect", w.selected.contains(h) ? 1 : 0, "responseTime", e.getValue()));
			}
			return list(rows);
		}
		case "/control/selectMyPerson.php": {
			User h = user(p, "userId");
			Reward w = rewards.get(i(p, "orderId"));
			if (u == null || h == null || w == null || w.sender != u) return st(1);
			if (w.cancelled) return st(3);
			if (!w.applicants.containsKey(h) || w.selected.contains(h)) return st(1);
			if (w.selected.size() >= w.personNum) return st(2);
			if (h.wsFlag != 1) return st(4);
			if (dating(h)) return st(8);
			if (dating(u)) return st(9);
			w.selected.add(h);
			pay(h, (double) w.number / w.personNum, "全场悬赏", u);
			return st(0);
		}
		case "/control/cancleMyAllInvitation.php": {
			Reward w = rewards.get(i(p, "orderId"));
			if (u == null || w == null || w.sender != u || w.cancelled) return st(1);
			w.cancelled = true;
			double back = (double) w.number * (w.personNum - w.selected.size()) / w.personNum;
			if (back > 0) pay(u, back, "全场悬赏退回", u);
			return st(0);
		}
		case "/control/getMyMoney.php":
			return u == null ? st(1) : res(obj("kCoin", u.kCoin, "systemCharm", u.systemCharm));
		case "/apply/sameOrder.php":
		case "/weixin/sameOrder.php": {
			if (u == null || !(d(p, "number") > 0)) return st(1);
			boolean ali = path.startsWith("/apply/");
			String no = (ali ? "AL" : "WX") + (++seq), fee = p.get("number");
			payOrders.put(no, obj("userId", u.id, "total_fee", fee));
			if (ali) {
				String info = "out_trade_no=\"" + no + "\"&subject=\"充值\"&total_fee=\"" + fee + "\"";
				return res(obj("out_trade_no", no, "total_fee", fee, "sign", sha(info), "sign_type", "SHA-256", "orderinfo", info));
			}
			String nonce = Long.toHexString(random.nextLong()), ts = System.currentTimeMillis() / 1000 + "";
			return res(obj("appId", WX_APP_ID, "prepayId", no, "nonceStr", nonce, "timeStamp", ts, "sign", sha(no + nonce + ts)));
		}
		case "/control/yytixian.php": {
			User w = user(p, "userId");
			double n = d(p, "number");
			if (w == null || !(n > 0) || empty(p.get("apply")) || empty(p.get("name"))) return st(1);
			if (n < WITHDRAW_MIN) return st(2);
			if (n > w.kCoin) return st(3);
			String key = "cash:" + w.id + ":" + today();
			if (counts.getOrDefault(key, 0) >= WITHDRAW_PER_DAY) return st(4);
			counts.merge(key, 1, Integer::sum);
			pay(w, -n, "提现到支付宝 " + p.get("apply"), w);
			return st(0);
		}
		case "/control/getUserIncome.php":
			return u == null ? st(1) : list(u.records);
		case "/control/delUserIncome.php":
			if (u == null) return st(1);
			u.records.clear();
			return res("");
		case "/control/userFeedBack.php":
			if (u == null || empty(p.get("advise"))) return st(1);
			feedback.add(new String[] { u.id + "", p.get("advise"), p.get("contactWay") });
			return st(0);
		default:
			return null;
		}
	}

	private JSONObject sms(String phone) {
		String key = "sms:" + phone + ":" + today();
		if (counts.getOrDefault(key, 0) >= SMS_PER_DAY) return st(3);
		counts.merge(key, 1, Integer::sum);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return res(code);
	}

	private JSONObject invitations(User u, boolean sent) {
		if (u == null) return st(1);
		List<JSONObject> rows = new ArrayList<>();
		int sendnum = 0, getnum = 0;
		for (Order o : orders.values()) {
			boolean asSender = o.sender == u && !o.hiddenSender, asReceiver = o.receiver == u && !o.hiddenReceiver;
			if (asSender) sendnum += o.unreadSender;
			if (asReceiver) getnum += o.unreadReceiver;
			if (sent ? asSender : asReceiver) {
				User h = sent ? o.receiver : o.sender;
				rows.add(0, obj("orderId", o.id, "userId", h.id, "image", h.image, "nickName", h.nickName, "age", age(h), "sex", h.sex,
						"number", money(o.number), "orderTime", o.time, "currentTime", now(), "flag", o.flag,
						"wnum", sent ? o.unreadSender : o.unreadReceiver, "type", 1));
			}
		}
		JSONObject r = list(rows);
		r.put("sendnum", sendnum);
		r.put("getnum", getnum);
		r.put("totalnum", sendnum + getnum);
		return r;
	}

	private void step(Order o, int flag) {
		o.flag = flag;
		boolean bySender = flag != 0 && flag != 4 && flag != 7;
		if (flag == 2) pay(o.receiver, o.number, "邀约红包", o.sender);
		if (flag == 3 || flag == 4 || flag == 8) pay(o.sender, o.number, "邀约红包退回", o.receiver);
		User actor = bySender ? o.sender : o.receiver;
		o.messages.add(obj("desc1", actor.nickName + STEPS[flag], "desc2", "红包" + money(o.number) + "元", "systemImage", actor.image,
				"nowTime", now()));
		if (bySender) o.unreadReceiver++;
		else o.unreadSender++;
	}

	private boolean dating(User u) {
		for (Order o : orders.values()) {
			if ((o.flag == 0 || o.flag == 9) && (o.sender == u || o.receiver == u)) return true;
		}
		return false;
	}

	private void pay(User u, double n, String desc, User from) {
		u.kCoin += n;
		record(u, n, 1, desc, from);
	}

	private void record(User u, double n, int incomeType, String desc, User from) {
		u.records.add(0, obj("id", ++seq, "number", money(Math.abs(n)), "inOrout", n < 0 ? 0 : 1, "nowTime", now(), "description", desc,
				"image", from.image, "incomeType", incomeType, "fId", from.id));
	}

	private int[] pref(User me, User him) {
		return prefs.getOrDefault(me.id + ":" + him.id, new int[2]);
	}

	private User byPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) return u;
		}
		return null;
	}

	private User user(Map<String, String> p, String key) {
		return users.get(i(p, key));
	}

	private static JSONObject userJson(User u) {
		return obj("userId", u.id, "accountName", u.phone, "nickName", u.nickName, "image", u.image, "sex", u.sex, "birthday", u.birthday,
				"sexualOrientation", u.sexualOrientation, "sign", u.sign, "charm", u.charm, "ws_flag", u.wsFlag, "photos", u.photos);
	}

	private static int age(User u) {
		try {
			return Period.between(LocalDate.parse(u.birthday), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String star(String birthday) {
		try {
			LocalDate d = LocalDate.parse(birthday);
			int m = d.getMonthValue();
			return STARS[d.getDayOfMonth() < STAR_DAYS[m - 1] ? m - 1 : m];
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int k = 0; k < kv.length; k += 2) {
			o.put((String) kv[k], kv[k + 1]);
		}
		return o;
	}

	private static JSONObject st(int status) {
		return obj("status", status);
	}

	private static JSONObject res(Object result) {
		return obj("status", 0, "result", result);
	}

	private static JSONObject list(List<JSONObject> rows) {
		return rows.isEmpty() ? st(2) : res(rows);
	}

	private static String money(double n) {
		return java.math.BigDecimal.valueOf(n).stripTrailingZeros().toPlainString();
	}

	private static String sha(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static int i(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static double d(Map<String, String> p, String key) {
		try {
			return Double.parseDouble(p.get(key).trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static Map<String, String> params(String type, byte[] body) {
		Map<String, String> p = new HashMap<>();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		if (type != null && type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : s.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
				if (head < 0 || name < 0 || name > head) continue;
				String v = part.substring(head + 4);
				p.put(utf8(part.substring(name + 6, part.indexOf('"', name + 6))), utf8(v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v));
			}
			return p;
		}
		for (String kv : (s.startsWith("?") ? s.substring(1) : s).split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) p.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
		}
		return p;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String decode(String latin1) {
		try {
			return URLDecoder.decode(utf8(latin1), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return utf8(latin1);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}
}
