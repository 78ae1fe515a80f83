/*
 * Stand-in for the app's backend (the real server can't be had here). One JDK-only program:
 * `java stubs/server/StubServer.java [port]` serves it; tests start it in-process with start(0).
 * Its state (users, bikes, news, comments, collects, notices, top-up codes, recharges, sub-accounts,
 * club activities, uploads, rides, feedback, tracker positions) is seeded from stubs/server/seed.json
 * and changes with the requests it serves. Replies are uncompressed JSON; a business failure answers
 * returnCode 0 with msg and rmk, as the app reads them.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private final Map<String, Object> db;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> tokens = new ArrayList<String>();
	private HttpServer http;

	public StubServer(Map<String, Object> seed) {
		this.db = seed;
	}

	public static void main(String[] args) throws Exception {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8200);
		System.out.println("stub server on http://127.0.0.1:" + server.port());
	}

	/** Starts a server on the port (0: a free one) from the seed file stubs/server/seed.json. */
	public static StubServer start(int port) throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))),
				StandardCharsets.UTF_8);
		StubServer server = new StubServer(Json.obj(Json.parse(seed)));
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The named table of the state, for a look from outside. */
	public synchronized List<Map<String, Object>> table(String name) {
		return list(name);
	}

	// ---------------------------------------------------------------- routing

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		try {
			if (path.startsWith("/ServerBaseDic/") || path.startsWith("/baseImagePath/")) {
				byte[] file = files.get(path.substring(path.indexOf('/', 1) + 1).replaceFirst("^/+", ""));
				send(ex, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
			} else if (path.endsWith("/sys/UploadFileServlet")) {
				reply(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
			} else if (path.endsWith("/control/BusinessServlet")) {
				business(ex, form(new String(body, StandardCharsets.UTF_8)));
			} else if (path.startsWith("/Semi/sys/") || path.startsWith("/Semi/servlet/")) {
				Map<String, Object> biz = Json.obj(Json.parse(form(new String(body, StandardCharsets.UTF_8)).get("d")));
				reply(ex, servlet(path.substring(path.lastIndexOf('/') + 1), biz));
			} else if (path.startsWith("/Semi/base/active/")) {
				club(ex, path.substring(path.lastIndexOf('/') + 1), query);
			} else if (path.startsWith("/Nucleus/")) {
				send(ex, 200, "application/json", Json.write(nucleus(path, form(new String(body, StandardCharsets.UTF_8)))).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/OpenAPI.aspx")) {
				reply(ex, openApi(query));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void business(HttpExchange ex, Map<String, String> form) throws Exception {
		String key = tokenKey(form.get("tok"));
		Map<String, Object> d = Json.obj(Json.parse(des(Cipher.DECRYPT_MODE, form.get("d"), key)));
		Map<String, Object> biz = Json.obj(d.get("biz"));
		Map<String, Object> result = service(str(d.get("service")), biz);
		send(ex, 200, "text/plain", des(Cipher.ENCRYPT_MODE, Json.write(result), key).getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> service(String service, Map<String, Object> biz) {
		String op = biz.containsKey("optCode") ? str(biz.get("optCode")) : str(biz.get("function"));
		switch (service + ":" + op) {
		case "base.user.app:queryByUserId": return userQuery(biz);
		case "base.user.web:1": return userEdit(biz);
		case "base.feedback:": return feedback(biz);
		case "bike.manager.app:checkBikeAccount": return checkBike(biz);
		case "bike.manager.app:addBikeAccount": return addBike(biz);
		case "bike.manager.app:queryBikeByUserId": return queryBike(biz);
		case "bike.manager.app:startCycling": return startCycling(biz);
		case "bikeAccount.manager.app:querySunAccount": return subAccounts(biz);
		case "bikeAccount.manager.app:addSunAccount": return addSubAccount(biz);
		case "bikeAccount.manager.app:delSunAccount": return delSubAccount(biz);
		case "base.infopub.app:3": return newsPage(biz);
		case "base.infopub.app:4": return newsById(biz);
		case "base.infopub.app:8": return newsRead(biz);
		case "base.infopub.comment.app:3": return comments(biz);
		case "base.infopub.comment.app:1": return comment(biz);
		case "my.collect.app:1": return collect(biz);
		case "my.collect.app:3": return collects(biz);
		case "notice.info.app:queryAllNotice": return notices(biz);
		case "business.shop.app:1": return rank(biz);
		case "business.shop.app:2": return recharges(biz);
		case "business.shop.app:3": return ok("data", page(list("tickets"), biz));
		case "business.shop.app:4": return ok("data", page(list("goods"), biz));
		case "business.shop.app:5": return pay(biz);
		case "base.ads.app:3": return ok("data", list("ads"));
		case "cycling.app:saveCyclingData": return saveCycling(biz);
		case "cycling.app:queryCyclingData": return queryCycling(biz);
		default: return fail("unknown service " + service + " " + op);
		}
	}

	// ---------------------------------------------------------------- accounts

	private Map<String, Object> servlet(String name, Map<String, Object> biz) {
		switch (name) {
		case "loginServlet": {
			Map<String, Object> user = find("users", "userCode", biz.get("username"));
			if (user == null) {
				user = find("users", "userName", biz.get("username"));
			}
			if (user == null || !str(user.get("password")).equals(str(biz.get("password")))) {
				return fail("用户名或密码错误");
			}
			return ok("userInfo", publicUser(user));
		}
		case "RegisterServlet": {
			if (find("users", "userCode", biz.get("mobile")) != null) {
				return fail("该手机号已注册");
			}
			if (str(biz.get("code")).isEmpty()) {
				return fail("验证码不能为空");
			}
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("userId", String.valueOf(nextId("users", "userId")));
			user.put("userName", biz.get("username"));
			user.put("userCode", biz.get("mobile"));
			user.put("password", biz.get("password"));
			user.put("userLevel", "1");
			user.put("totalSurplusCalori", "0");
			list("users").add(user);
			return ok("msg", "注册成功");
		}
		case "findPswServlet": {
			Map<String, Object> user = find("users", "userCode", biz.get("mobile"));
			if (user == null) {
				return fail("该手机号未注册");
			}
			user.put("password", biz.get("password"));
			return ok("msg", "密码已修改");
		}
		case "GetSecurityCodeServlet": {
			boolean known = find("users", "userCode", biz.get("mobile")) != null;
			if ("1".equals(str(biz.get("flag"))) == known) {
				return fail(known ? "该手机号已注册" : "该手机号未注册");
			}
			return ok("msg", "可以获取验证码");
		}
		default:
			return fail("unknown servlet " + name);
		}
	}

	private Map<String, Object> publicUser(Map<String, Object> user) {
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("password");
		return info;
	}

	private Map<String, Object> userQuery(Map<String, Object> biz) {
		Map<String, Object> user = find("users", "userId", biz.get("userId"));
		return user == null ? fail("用户不存在") : ok("data", publicUser(user));
	}

	/** Saves the profile fields that came (UserInfo's names), the phone under userCode. */
	private Map<String, Object> userEdit(Map<String, Object> biz) {
		Map<String, Object> user = find("users", "userId", biz.get("userId"));
		if (user == null) {
			return fail("用户不存在");
		}
		for (String k : new String[] { "userName", "userSex", "userBirthday", "userHeight", "userWeight", "userAvatar",
				"userAddress" }) {
			if (biz.get(k) != null) {
				user.put(k, biz.get(k));
			}
		}
		if (biz.get("userPhone") != null) {
			user.put("userCode", biz.get("userPhone"));
		}
		return ok("data", publicUser(user));
	}

	private Map<String, Object> feedback(Map<String, Object> biz) {
		if (str(biz.get("fdbContent")).isEmpty()) {
			return fail("内容不能为空");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>(biz);
		row.put("createTime", now());
		list("feedback").add(row);
		return ok("msg", "提交成功");
	}

	// ---------------------------------------------------------------- bikes

	private boolean mayRide(Map<String, Object> bike, String userId) {
		if (userId.equals(str(bike.get("userId")))) {
			return true;
		}
		for (Map<String, Object> sub : list("subAccounts")) {
			if (str(sub.get("macAddress")).equals(str(bike.get("bikeMacAddress")))
					&& userId.equals(str(sub.get("subUserId")))) {
				return true;
			}
		}
		return false;
	}

	/** 1: the rider may use the bike; 101: the bike has no owner yet and waits for activation. */
	private Map<String, Object> checkBike(Map<String, Object> biz) {
		Map<String, Object> bike = find("bikes", "bikeMacAddress", biz.get("bikeMacAddress"));
		if (bike == null) {
			return fail("未找到该车辆");
		}
		if (str(bike.get("userId")).isEmpty()) {
			Map<String, Object> r = ok("rmk", "请输入激活码");
			r.put("returnCode", 101);
			return r;
		}
		return mayRide(bike, str(biz.get("userId"))) ? ok("rmk", "已绑定") : fail("该车已被其他用户绑定");
	}

	private Map<String, Object> addBike(Map<String, Object> biz) {
		Map<String, Object> bike = find("bikes", "bikeMacAddress", biz.get("bikeMacAddress"));
		if (bike == null) {
			return fail("未找到该车辆");
		}
		if (!str(bike.get("userId")).isEmpty()) {
			return fail("该车已激活");
		}
		if (!str(bike.get("activation")).equals(str(biz.get("activation")))) {
			return fail("激活码错误");
		}
		bike.put("userId", str(biz.get("userId")));
		return ok("rmk", "绑定成功");
	}

	private Map<String, Object> queryBike(Map<String, Object> biz) {
		Map<String, Object> bike = find("bikes", "bikeMacAddress", biz.get("macAddress"));
		if (bike == null) {
			return fail("未找到该车辆");
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>(bike);
		data.remove("activation");
		return ok("data", data);
	}

	private Map<String, Object> startCycling(Map<String, Object> biz) {
		Map<String, Object> user = find("users", "userId", biz.get("userId"));
		Map<String, Object> bike = find("bikes", "bikeMacAddress", biz.get("macAddress"));
		if (user == null || bike == null || !mayRide(bike, str(user.get("userId")))) {
			return fail("无权使用该车");
		}
		if (num(user.get("totalSurplusCalori")) <= 0) {
			return fail("卡路里余额不足，请充值");
		}
		return ok("data", publicUser(user));
	}

	private Map<String, Object> subAccounts(Map<String, Object> biz) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> sub : list("subAccounts")) {
			if (str(sub.get("macAddress")).equals(str(biz.get("macAddress")))) {
				rows.add(sub);
			}
		}
		return ok("data", rows);
	}

	private Map<String, Object> addSubAccount(Map<String, Object> biz) {
		Map<String, Object> bike = find("bikes", "bikeMacAddress", biz.get("macAddress"));
		if (bike == null || !str(biz.get("userId")).equals(str(bike.get("userId")))) {
			return fail("只有车主可以添加子账户");
		}
		Map<String, Object> user = find("users", "userCode", biz.get("account"));
		if (user == null) {
			return fail("该账户不存在");
		}
		for (Map<String, Object> sub : list("subAccounts")) {
			if (str(sub.get("macAddress")).equals(str(biz.get("macAddress"))) && str(sub.get("account")).equals(str(biz.get("account")))) {
				return fail("该账户已添加");
			}
		}
		Map<String, Object> sub = new LinkedHashMap<String, Object>();
		sub.put("id", String.valueOf(nextId("subAccounts", "id")));
		sub.put("account", biz.get("account"));
		sub.put("subUserId", user.get("userId"));
		sub.put("macAddress", biz.get("macAddress"));
		list("subAccounts").add(sub);
		return ok("data", sub);
	}

	private Map<String, Object> delSubAccount(Map<String, Object> biz) {
		Map<String, Object> sub = find("subAccounts", "id", biz.get("account"));
		if (sub == null || !str(sub.get("macAddress")).equals(str(biz.get("macAddress")))) {
			return fail("子账户不存在");
		}
		list("subAccounts").remove(sub);
		return ok("rmk", "删除成功");
	}

	// ---------------------------------------------------------------- news

	/** optCode 3: with begTime, the items updated after it; with endTime, a page of older published ones. */
	private Map<String, Object> newsPage(Map<String, Object> biz) {
		String beg = str(biz.get("begTime")), end = str(biz.get("endTime"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : list("news")) {
			String t = str(n.get("updateTime"));
			if (str(n.get("infoCls")).equals(str(biz.get("infoCls"))) && (beg.isEmpty() || t.compareTo(beg) > 0)
					&& (!biz.containsKey("endTime") || "1".equals(str(n.get("infoStatus")))
							&& (end.isEmpty() || t.compareTo(end) < 0))) {
				rows.add(n);
			}
		}
		rows.sort((a, b) -> str(b.get("updateTime")).compareTo(str(a.get("updateTime"))));
		if (biz.containsKey("endTime") && rows.size() > 10) {
			rows = rows.subList(0, 10);
		}
		return ok("data", new ArrayList<Object>(rows));
	}

	private Map<String, Object> newsById(Map<String, Object> biz) {
		Map<String, Object> n = find("news", "infoId", biz.get("infoId"));
		return n == null ? fail("资讯不存在") : ok("data", n);
	}

	private Map<String, Object> newsRead(Map<String, Object> biz) {
		Map<String, Object> n = find("news", "infoId", biz.get("infoId"));
		if (n == null) {
			return fail("资讯不存在");
		}
		n.put("readCount", String.valueOf(num(n.get("readCount")) + 1));
		return ok("data", n);
	}

	private Map<String, Object> comments(Map<String, Object> biz) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : list("comments")) {
			if (str(c.get("infoId")).equals(str(biz.get("infoId"))) && str(c.get("commentType")).equals(str(biz.get("commentType")))) {
				rows.add(0, c);
			}
		}
		return ok("data", page(rows, biz));
	}

	/** commentType "1" is a comment or reply, "2" a like; each counts on its news item. */
	private Map<String, Object> comment(Map<String, Object> biz) {
		Map<String, Object> n = find("news", "infoId", biz.get("infoId"));
		if (n == null) {
			return fail("资讯不存在");
		}
		boolean like = "2".equals(str(biz.get("commentType")));
		if (!like && str(biz.get("content")).trim().isEmpty()) {
			return fail("评论内容不能为空");
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>(biz);
		c.remove("optCode");
		c.put("commentId", String.valueOf(nextId("comments", "commentId")));
		c.put("commentTime", now());
		Map<String, Object> user = find("users", "userId", biz.get("commenter"));
		if (user != null) {
			c.put("commenterName", user.get("userName"));
			c.put("commenterPic", user.get("userAvatar"));
		}
		Map<String, Object> replied = find("comments", "commentId", biz.get("replyedCommentId"));
		if (replied != null) {
			c.put("replyedCommenterName", replied.get("commenterName"));
		}
		list("comments").add(c);
		String counter = like ? "praiseCount" : "commentCount";
		n.put(counter, String.valueOf(num(n.get(counter)) + 1));
		n.put("updateTime", now());
		return ok("data", c);
	}

	private Map<String, Object> collect(Map<String, Object> biz) {
		Map<String, Object> mine = null;
		for (Map<String, Object> c : list("collects")) {
			if (str(c.get("userId")).equals(str(biz.get("userId"))) && str(c.get("businessId")).equals(str(biz.get("businessId")))) {
				mine = c;
			}
		}
		if ("1".equals(str(biz.get("businessStatus")))) {
			if (mine == null) {
				mine = new LinkedHashMap<String, Object>(biz);
				mine.remove("optCode");
				mine.put("createTime", now());
				list("collects").add(mine);
			}
			return ok("rmk", "收藏成功");
		}
		list("collects").remove(mine);
		return ok("rmk", "已取消收藏");
	}

	private Map<String, Object> collects(Map<String, Object> biz) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> c : list("collects")) {
			Map<String, Object> n = find("news", "infoId", c.get("businessId"));
			if (str(c.get("userId")).equals(str(biz.get("userId"))) && n != null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(c);
				row.put("baseInfopub", n);
				rows.add(0, row);
			}
		}
		return ok("myCollects", page(rows, biz));
	}

	private Map<String, Object> notices(Map<String, Object> biz) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> n : list("notices")) {
			String to = str(n.get("noticeReceiveId"));
			if ((to.isEmpty() || to.equals(str(biz.get("userId")))) && str(n.get("lastUpdateTime")).compareTo(str(biz.get("time"))) > 0) {
				rows.add(n);
			}
		}
		return ok("data", rows);
	}

	// ---------------------------------------------------------------- shop and rides

	/** Riders by the calories of their saved rides, most first. */
	private Map<String, Object> rank(Map<String, Object> biz) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> u : list("users")) {
			long total = 0;
			for (Map<String, Object> ride : list("cyclings")) {
				if (str(ride.get("userId")).equals(str(u.get("userId")))) {
					total += num(ride.get("useColori"));
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userId", u.get("userId"));
			row.put("userName", u.get("userName"));
			row.put("totalCalori", String.valueOf(total));
			rows.add(row);
		}
		rows.sort((a, b) -> Long.compare(num(b.get("totalCalori")), num(a.get("totalCalori"))));
		return ok("data", page(new ArrayList<Object>(rows), biz));
	}

	private Map<String, Object> recharges(Map<String, Object> biz) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> r : list("recharges")) {
			if (str(r.get("userId")).equals(str(biz.get("userId"))) && str(r.get("lastUpdateTime")).compareTo(str(biz.get("updateTime"))) > 0) {
				rows.add(r);
			}
		}
		return ok("data", rows);
	}

	/** A top-up code adds its calories to the rider once. */
	private Map<String, Object> pay(Map<String, Object> biz) {
		Map<String, Object> code = find("topupCodes", "code", biz.get("topupCode"));
		Map<String, Object> user = find("users", "userId", biz.get("userId"));
		if (code == null || user == null) {
			return fail("充值码无效");
		}
		if (Boolean.TRUE.equals(code.get("used"))) {
			return fail("充值码已使用");
		}
		code.put("used", Boolean.TRUE);
		long total = num(user.get("totalSurplusCalori")) + num(code.get("calories"));
		user.put("totalSurplusCalori", String.valueOf(total));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("id", String.valueOf(nextId("recharges", "id")));
		r.put("payTopupCode", code.get("code"));
		r.put("payCaloriAmount", String.valueOf(num(code.get("calories"))));
		r.put("payMoney", code.get("price"));
		r.put("payTime", now());
		r.put("userId", user.get("userId"));
		r.put("userName", user.get("userName"));
		r.put("bikeMacAddress", biz.get("macAddress"));
		r.put("status", "3");
		r.put("createTime", now());
		r.put("lastUpdateTime", now());
		list("recharges").add(r);
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("totalSurplusCalori", String.valueOf(total));
		return ok("data", data);
	}

	private Map<String, Object> saveCycling(Map<String, Object> biz) {
		for (Object o : Json.list(biz.get("cyclingList"))) {
			list("cyclings").add(Json.obj(o));
		}
		for (Object o : Json.list(biz.get("cyclingInfoList"))) {
			list("cyclingInfos").add(Json.obj(o));
		}
		return ok("msg", "上传成功");
	}

	private Map<String, Object> queryCycling(Map<String, Object> biz) {
		List<Object> rides = new ArrayList<Object>(), infos = new ArrayList<Object>();
		for (Map<String, Object> r : list("cyclings")) {
			if (str(r.get("userId")).equals(str(biz.get("userId")))) {
				rides.add(r);
			}
		}
		for (Map<String, Object> r : list("cyclingInfos")) {
			if (str(r.get("userId")).equals(str(biz.get("userId")))) {
				infos.add(r);
			}
		}
		Map<String, Object> result = ok("cyclingList", rides);
		result.put("cyclingInfoList", infos);
		return result;
	}

	private Map<String, Object> upload(String contentType, byte[] body) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		List<String> paths = new ArrayList<String>();
		int at = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
		while (at >= 0) {
			int head = at + boundary.length() + 2;
			int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), head);
			if (start < 0 || next < 0) {
				break;
			}
			String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
			if (headers.contains("name=\"FILE") && headers.contains("filename=")) {
				String path = "/user/" + UUID.randomUUID() + ".jpg";
				byte[] data = new byte[next - 2 - (start + 4)];
				System.arraycopy(body, start + 4, data, 0, data.length);
				files.put(path.substring(1), data);
				paths.add(path);
			}
			at = next;
		}
		return paths.isEmpty() ? fail("没有文件") : ok("paths", String.join(",", paths));
	}

	// ---------------------------------------------------------------- club pages

	private void club(HttpExchange ex, String page, Map<String, String> q) throws IOException {
		String userId = q.getOrDefault("userId", "");
		Map<String, Object> act = find("activities", "actId", q.get("actId"));
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		switch (page) {
		case "active_list.jsp":
			html.append("<ul>");
			for (Map<String, Object> a : list("activities")) {
				if (!"1".equals(q.get("mine")) || signed(a, userId) != null) {
					html.append("<li><a href=\"active_info.jsp?actId=").append(a.get("actId")).append("&userId=").append(userId)
							.append("\">").append(a.get("title")).append("</a> ").append(a.get("time")).append(' ')
							.append(a.get("place")).append(" (").append(Json.list(a.get("signups")).size()).append(")</li>");
				}
			}
			html.append("</ul>");
			break;
		case "active_info.jsp":
			if (act == null) {
				break;
			}
			String base = "actId=" + act.get("actId") + "&userId=" + userId;
			html.append("<h1>").append(act.get("title")).append("</h1><p>").append(act.get("time")).append(' ').append(act.get("place"))
					.append("</p><p>").append(act.get("desc")).append("</p><p>已报名 ").append(Json.list(act.get("signups")).size()).append("</p>");
			Map<String, Object> signup = signed(act, userId);
			if (signup == null) {
				html.append("<a href=\"active_sign.jsp?").append(base).append("\">我要报名</a>");
			} else {
				html.append("<p>已报名</p><a href=\"active_detail.jsp?").append(base).append("\">报名详情</a> ")
						.append("<a href=\"activeapp:showDetail?k=").append(enc(signup.get("name") + "&" + signup.get("phone")))
						.append("\">报名信息</a> ")
						.append("<a href=\"activeapp:showChoose?k=").append(enc("确定退出该活动吗")).append("\">退出活动</a>")
						.append("<script>function outActive(){var x=new XMLHttpRequest();x.open('GET','active_do.jsp?op=out&")
						.append(base).append("',false);x.send();location.href='activeapp:showalert?k=").append(enc("已退出活动"))
						.append("';location.reload();}</script>");
			}
			break;
		case "active_sign.jsp":
			if (act == null) {
				break;
			}
			html.append("<h1>").append(act.get("title")).append("</h1>")
					.append("<input id=\"name\" placeholder=\"姓名\"><input id=\"phone\" placeholder=\"电话\">")
					.append("<script>function signUp(){var x=new XMLHttpRequest();x.open('GET','active_do.jsp?op=sign&actId=")
					.append(act.get("actId")).append("&userId=").append(userId)
					.append("&name='+encodeURIComponent(document.getElementById('name').value)+'&phone='")
					.append("+encodeURIComponent(document.getElementById('phone').value),false);x.send();")
					.append("var r=JSON.parse(x.responseText);location.href=r.returnCode==1?'activeapp:showDialog?k=")
					.append(enc("报名成功")).append("':'activeapp:showalert?k='+encodeURIComponent(r.msg);}</script>");
			break;
		case "active_detail.jsp":
			Map<String, Object> mine = act == null ? null : signed(act, userId);
			if (mine != null) {
				html.append("<h1>").append(act.get("title")).append("</h1><p>").append(mine.get("name")).append(' ')
						.append(mine.get("phone")).append(' ').append(mine.get("time")).append("</p>");
			}
			break;
		case "active_do.jsp":
			reply(ex, act == null ? fail("活动不存在") : clubDo(act, q));
			return;
		default:
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> clubDo(Map<String, Object> act, Map<String, String> q) {
		String userId = q.getOrDefault("userId", "");
		Map<String, Object> mine = signed(act, userId);
		if ("out".equals(q.get("op"))) {
			if (mine == null) {
				return fail("尚未报名");
			}
			Json.list(act.get("signups")).remove(mine);
			return ok("msg", "已退出活动");
		}
		if (mine != null) {
			return fail("已经报名");
		}
		if (q.getOrDefault("name", "").isEmpty() || q.getOrDefault("phone", "").isEmpty()) {
			return fail("请填写姓名和电话");
		}
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("userId", userId);
		s.put("name", q.get("name"));
		s.put("phone", q.get("phone"));
		s.put("time", now());
		Json.list(act.get("signups")).add(s);
		return ok("msg", "报名成功");
	}

	private Map<String, Object> signed(Map<String, Object> act, String userId) {
		for (Object o : Json.list(act.get("signups"))) {
			if (userId.equals(str(Json.obj(o).get("userId")))) {
				return Json.obj(o);
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- Nucleus and tracker

	private Object nucleus(String path, Map<String, String> form) {
		List<Object> out = new ArrayList<Object>();
		if (path.contains("rechargehistory")) {
			for (Map<String, Object> bill : list("bills")) {
				if (str(bill.get("buyerID")).equals(form.get("buyerID"))) {
					out.add(bill);
				}
			}
			return out;
		}
		Map<String, Object> bike = find("bikes", "bikeMacAddress", form.get("macAddress"));
		if (bike == null) {
			return out;
		}
		Map<String, Object> slots = Json.obj(bike.computeIfAbsent("boundAccounts", k -> new LinkedHashMap<String, Object>()));
		if (path.contains("addaccount")) {
			for (int i = 1; i <= 10; i++) {
				slots.put("subAccount" + i, form.getOrDefault("subAccount" + i, "0"));
			}
			out.add(Map.of("msg", "ok"));
		} else {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int i = 1; i <= 10; i++) {
				row.put("subAccount" + i, slots.getOrDefault("subAccount" + i, "0"));
			}
			out.add(row);
		}
		return out;
	}

	private Map<String, Object> openApi(Map<String, String> q) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		if ("token".equals(q.get("type"))) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			r.put("code", 0);
			r.put("access_token", token);
			return r;
		}
		if (!"tracking".equals(q.get("type")) || !tokens.contains(q.get("token"))) {
			r.put("code", 1);
			r.put("msg", "invalid token");
			return r;
		}
		List<Object> devices = new ArrayList<Object>();
		for (Map<String, Object> t : list("trackers")) {
			if (str(t.get("imei")).equals(q.get("imeis"))) {
				Map<String, Object> d = new LinkedHashMap<String, Object>(t);
				d.put("serverUtcDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				devices.add(d);
			}
		}
		r.put("code", devices.isEmpty() ? 1 : 0);
		r.put("device", devices);
		return r;
	}

	// ---------------------------------------------------------------- helpers

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String table) {
		return (List<Map<String, Object>>) (List<?>) (List<Object>) db.computeIfAbsent(table, k -> new ArrayList<Object>());
	}

	private Map<String, Object> find(String table, String key, Object value) {
		for (Map<String, Object> row : list(table)) {
			if (value != null && str(row.get(key)).equals(str(value))) {
				return row;
			}
		}
		return null;
	}

	private long nextId(String table, String key) {
		long max = 0;
		for (Map<String, Object> row : list(table)) {
			max = Math.max(max, num(row.get(key)));
		}
		return max + 1;
	}

	private static List<Object> page(List<?> rows, Map<String, Object> biz) {
		long size = Math.max(1, num(biz.get("pageSize")) == 0 ? rows.size() : num(biz.get("pageSize")));
		long no = Math.max(1, num(biz.get("pageNo")));
		int from = (int) Math.min(rows.size(), (no - 1) * size), to = (int) Math.min(rows.size(), from + size);
		return new ArrayList<Object>(rows.subList(from, to));
	}

	private static Map<String, Object> ok(String key, Object value) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("returnCode", 1);
		r.put(key, value);
		return r;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("returnCode", 0);
		r.put("msg", msg);
		r.put("rmk", msg);
		return r;
	}

	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	static long num(Object o) {
		try {
			return (long) Double.parseDouble(str(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The protocol's key: MD5 of the token, 24 of its hex digits kept, done twice. */
	static String tokenKey(String token) throws Exception {
		String key = token;
		for (int round = 0; round < 2; round++) {
			String h = md5(key);
			key = h.substring(1, 4) + h.substring(5, 9) + h.substring(11, 14) + h.substring(15, 20) + h.substring(21, 26)
					+ h.substring(27, 30) + h.substring(31, 32);
		}
		return key;
	}

	static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	static String des(int mode, String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void reply(HttpExchange ex, Map<String, Object> json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A small JSON reader and writer: objects, arrays, strings, numbers, true, false, null. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.ws();
			if (p.i != text.length()) {
				throw new IllegalArgumentException("trailing text at " + p.i);
			}
			return v;
		}

		@SuppressWarnings("unchecked")
		static Map<String, Object> obj(Object o) {
			return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
		}

		@SuppressWarnings("unchecked")
		static List<Object> list(Object o) {
			return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
		}

		private void ws() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			ws();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				ws();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				do {
					ws();
					String k = string();
					ws();
					i++; // ':'
					m.put(k, value());
					ws();
				} while (s.charAt(i++) == ',');
				return m;
			}
			if (c == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				ws();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				do {
					l.add(value());
					ws();
				} while (s.charAt(i++) == ',');
				return l;
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return word.equals("null") ? null : Boolean.valueOf(word);
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			return Double.valueOf(s.substring(start, i));
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++; // opening quote
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(e);
					}
				} else {
					b.append(c);
				}
			}
			return b.toString();
		}

		static String write(Object o) {
			StringBuilder b = new StringBuilder();
			write(o, b);
			return b.toString();
		}

		private static void write(Object o, StringBuilder b) {
			if (o instanceof Map) {
				b.append('{');
				String sep = "";
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					b.append(sep);
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
					sep = ",";
				}
				b.append('}');
			} else if (o instanceof List) {
				b.append('[');
				String sep = "";
				for (Object v : (List<?>) o) {
					b.append(sep);
					write(v, b);
					sep = ",";
				}
				b.append(']');
			} else if (o instanceof String) {
				b.append('"');
				for (char c : ((String) o).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else if (o instanceof Double) {
				b.append(str(o));
			} else {
				b.append(o);
			}
		}
	}
}
