/*
 * 商城服务端替身 (SHOP SERVER STAND-IN)
 *
 * Stands in for the shop's backend, which can't be had here: the API the app calls as
 * <server>/<any path>/<name>.do (account, catalogue, cart, orders, addresses, bookings, body data,
 * news, messages, coupons), the images under <server>/image/mobile/ and the web pages
 * (to*page.do, gotoshareapppage.do).
 *
 * This is NOT the shop's server. It keeps all its state in memory: it starts from the seed data
 * in stubs/seed.json (class path /seed.json) every time and writes nothing anywhere. No SMS can
 * be sent: verification codes are printed on the console and tests read them with smsCode().
 * Images are one plain placeholder PNG, except files uploaded to it, which it serves back.
 */
package com.u2u.yousheng.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class ShopServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** 会话ticket可能出现的参数名 */
	private static final String[] TICKET_KEYS = { "userticket", "userTicket", "ticket", "userTickets" };
	/** 要有效ticket的接口 */
	private static final Set<String> NEEDS_TICKET = Set.of(
			"getuserinfo", "addorupdateuserinfo", "updateuserphone", "uploaduserhead", "getsharecouponuseruuid",
			"getallumessage", "readusermessagebycode", "delumbycode", "addusercollect", "delusercollectbycode",
			"getusercollectprolistbycode", "saveusercart", "updateusercartpromessage", "getusercartinfo", "delusercartproduct",
			"updateusercartquantity", "saveorderinfo", "getorderlistbycode", "getorderrowshow", "cancleorder",
			"checkorderevalution", "addorderevalution", "addproductevaluation", "saveproevaluationimg", "addaftersalefeed",
			"getusercouponinformationlist", "getuseraddress", "saveorupdateadd", "updateaddstate", "deluseradd");
	private static final String[] TYPE_VERSION_NAMES = { "修身", "正常", "宽松" };
	/** 订单列表筛选 → 订单状态 (全部 = "0") */
	private static final Map<String, List<String>> ORDER_FILTERS = Map.of("1", List.of("5"), "2", List.of("0"),
			"3", List.of("1", "2", "3", "4", "6"), "4", List.of("7"), "5", List.of("7", "8"));
	/** 已付款、待量身的订单占用其量身时间 */
	private static final List<String> BOOKED_STATES = List.of("1", "2", "3");
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final Pattern TIME = Pattern
			.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})\\D*?(\\d{1,2}):(\\d{1,2}):(\\d{1,2})");

	private final HttpServer http;
	private final JsonObject seed;
	private final List<JsonObject> products, fabrics, activities, categories, templates, districts;
	private final Map<String, JsonObject> users = new LinkedHashMap<>();
	private final Map<String, String> tickets = new HashMap<>();
	/** 手机号 → {验证码, 发送时间} */
	private final Map<String, String[]> smsCodes = new HashMap<>();
	private final List<JsonObject> news = new ArrayList<>(), addresses = new ArrayList<>(), bodyData = new ArrayList<>(),
			messages = new ArrayList<>(), coupons = new ArrayList<>(), favourites = new ArrayList<>(), cart = new ArrayList<>(),
			orders = new ArrayList<>(), evaluations = new ArrayList<>(), reservations = new ArrayList<>(),
			afterSales = new ArrayList<>(), feedback = new ArrayList<>();
	private final Map<String, JsonArray> express = new HashMap<>();
	private final Set<String> emails = new HashSet<>();
	/** 上传的文件, 以 image/mobile/ 之后的路径为键 */
	private final Map<String, byte[]> images = new HashMap<>();
	private final JsonObject version;
	private final byte[] placeholder;
	private final Random random = new Random();
	private long seq = 1000;
	/** 当前请求的接口名 (写进回复的 api) */
	private String api;

	private ShopServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(ShopServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		products = list("products");
		fabrics = list("fabrics");
		activities = list("activities");
		categories = list("categories");
		templates = list("couponTemplates");
		districts = list("districts");
		for (JsonObject n : list("news")) {
			news.add(n.deepCopy());
		}
		version = seed.getAsJsonObject("version").deepCopy();
		for (JsonObject u : list("users")) {
			loadUser(u.deepCopy());
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, 0xd8d8d8);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		placeholder = png.toByteArray();
		// This listens only on the loopback address, so only clients on the same machine reach it,
		// unlike the shop's backend, which the app reaches over the network.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	// ---------------------------------------------------------------- public API

	/** 启动服务 (port 0 = 任一空闲端口) */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws InterruptedException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.url());
		Thread.currentThread().join();
	}

	/** 最后发给该手机号的验证码, 没有则为 null */
	public synchronized String smsCode(String phone) {
		String[] c = smsCodes.get(phone);
		return c == null ? null : c[0];
	}

	/** 商城一方改订单状态; 改为 6 (已发货) 时没有快递单号的订单得到一个 */
	public synchronized void setOrderState(String orderCode, int state) {
		JsonObject o = find(orders, "orderCode", orderCode);
		if (o == null) {
			throw new IllegalArgumentException("没有订单 " + orderCode);
		}
		o.addProperty("orderState", String.valueOf(state));
		if (state == 6 && s(o, "expressNum").isEmpty()) {
			String num = next("SF");
			o.addProperty("expressNum", num);
			JsonArray events = new JsonArray();
			events.add(obj("context", "卖家已发货", "time", now()));
			express.put(num, events);
		}
	}

	/** 订单当前状态, 没有该订单为 -1 */
	public synchronized int orderState(String orderCode) {
		JsonObject o = find(orders, "orderCode", orderCode);
		return o == null ? -1 : Integer.parseInt(s(o, "orderState"));
	}

	/** 更新检查返回的版本 (应用拿 versionCode 和自己的比较) */
	public synchronized void setVersion(int versionCode, String versionName) {
		version.addProperty("versionCode", versionCode);
		version.addProperty("versionName", versionName);
	}

	/** 商城给用户发一条未读消息 */
	public synchronized void sendMessage(String phone, String title, String text) {
		messages.add(obj("id", next("M"), "userCode", s(userByPhone(phone), "userCode"), "messageTitle", title,
				"messageText", text, "mDate", now(), "messageReadStatus", "0"));
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			int img = path.indexOf("/image/mobile/");
			if (img >= 0) {
				byte[] b;
				synchronized (this) {
					b = images.getOrDefault(path.substring(img + "/image/mobile/".length()), placeholder);
				}
				send(ex, b[0] == (byte) 0xff ? "image/jpeg" : "image/png", b);
				return;
			}
			Map<String, String> p = new HashMap<>();
			byte[][] file = new byte[1][];
			parse(ex, p, file);
			String name = path.substring(path.lastIndexOf('/') + 1);
			name = name.endsWith(".do") ? name.substring(0, name.length() - 3) : "";
			JsonArray page = seed.getAsJsonObject("pages").getAsJsonArray(name);
			if (name.isEmpty() || page != null) {
				String title = page == null ? "优升定制" : page.get(0).getAsString();
				String text = "<p>" + (page == null ? "" : page.get(1).getAsString()) + "</p>";
				if (!v(p, "shareuuid").isEmpty()) {
					text += "<p>邀请码：" + v(p, "shareuuid") + "</p>";
				}
				send(ex, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title
						+ "</title></head><body><h1>" + title + "</h1>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			String json;
			synchronized (this) {
				api = name;
				json = call(name, p, file[0]);
			}
			// 非ASCII字符写成 \\uXXXX, 客户端用哪种默认编码读都一样
			StringBuilder b = new StringBuilder(json.length());
			for (char c : json.toCharArray()) {
				b.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			}
			send(ex, "application/json;charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** 查询串和表单体: 按 & 和第一个 = 拆分, 按 UTF-8 做百分号解码; multipart 的文件部分放进 file[0] */
	private static void parse(HttpExchange ex, Map<String, String> p, byte[][] file) throws IOException {
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			form(new String(body, StandardCharsets.UTF_8), p);
			return;
		}
		byte[] delim = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (headers.contains("filename=")) {
				file[0] = content;
			} else if (m.find()) {
				p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- dispatch

	private String call(String name, Map<String, String> p, byte[] file) {
		JsonObject u = user(p);
		if (u == null && NEEDS_TICKET.contains(name)) {
			return badTicket();
		}
		switch (name) {
		// 账号
		case "getuserverificationcode": return sendCode(p, true);
		case "getverificationcodeno": return sendCode(p, false);
		case "validateverificationcode": return validateCode(p);
		case "yscreateuser": return register(p);
		case "userlogin": return login(p);
		case "useranotherlogin": return otherLogin(p);
		case "getuserinfo": return userInfo(u);
		case "addorupdateuserinfo": return updateUserInfo(u, p);
		case "updateuserphone": return updatePhone(u, p);
		case "updateuserpwd": return updatePwd(p);
		case "uploaduserhead": return uploadHead(u, p, file);
		case "saveusersugges": return feedback(u, p);
		case "getbasedata": return reply(1, "", seed.getAsJsonObject("baseData").deepCopy());
		case "getsharecouponuseruuid": return shareUuid(u);
		case "getversioninfo": return versionInfo();
		case "getallumessage": return messageList(u, p);
		case "readusermessagebycode": return readMessage(u, p);
		case "delumbycode": return deleteMessage(u, p);
		// 商品、购物车、收藏
		case "getactivitytheme": return reply(1, "", arr(activities, "products"));
		case "getcparent": return reply(1, "", arr(categories));
		case "getactivityproduct": return activityProducts(p);
		case "getproductbypcacode": return categoryProducts(p);
		case "getproductdetailbyprocode": return productDetail(p);
		case "getproductfabric": return reply(2, "", arr(fabrics));
		case "checkproductiscollect": return isCollected(p);
		case "addusercollect": return addCollect(u, p);
		case "delusercollectbycode": return deleteCollect(u, p);
		case "getusercollectprolistbycode": return collectList(u);
		case "saveusercart": return saveCart(u, p);
		case "updateusercartpromessage": return updateCart(u, p);
		case "getusercartinfo": return cartList(u);
		case "delusercartproduct": return deleteCart(u, p);
		case "updateusercartquantity": return cartQuantity(u, p);
		// 订单
		case "saveorderinfo": return saveOrder(u, p);
		case "getorderlistbycode": return orderList(u, p);
		case "getorderrowshow": return orderProducts(u, p);
		case "cancleorder": return cancelOrder(u, p);
		case "updateorderstateafterget": return confirmReceipt(p);
		case "getorderexpressdata": return expressData(p);
		case "checkorderevalution": return isOrderRated(u, p);
		case "addorderevalution": return rateOrder(u, p);
		case "addproductevaluation": return rateProduct(u, p);
		case "saveproevaluationimg": return evaluationImage(u, p, file);
		case "checkproducteva": return isProductRated(p);
		case "addaftersalefeed": return afterSale(u, p);
		case "getusercouponinformationlist": return couponList(u, p);
		// 预约量身
		case "getunselecttailortime": return takenTimes();
		case "checktailortime": return checkTime(p);
		case "gototailorfromorder": return bookOrder(p);
		case "adduserreservation": return reserve(u, p);
		// 地址、身体数据、资讯
		case "getUserBaseAddress": return reply(1, "", obj("districtList", arr(districts)));
		case "getuseraddress": return addressList(u);
		case "saveorupdateadd": return saveAddress(u, p);
		case "updateaddstate": return defaultAddress(u, p);
		case "deluseradd": return deleteAddress(u, p);
		case "getuserbodydata": return bodyDataList(p);
		case "updatebodydatastate": return defaultBodyData(p);
		case "deluserbodydata": return deleteBodyData(p);
		case "getysinfobytype": return newsList(p);
		case "addysinforeadcount": return countNews(p, "readingQuantity");
		case "addysinfopointcount": return countNews(p, "pointPraise");
		case "getysinfopro": return newsProducts(p);
		case "addysinfoemailbox": return subscribe(p);
		default: return reply(404, "未知接口", null);
		}
	}

	// ---------------------------------------------------------------- 账号

	private String sendCode(Map<String, String> p, boolean newNumber) {
		String phone = v(p, "userphone");
		if (!phone.matches("1\\d{10}")) {
			return reply(0, "手机号码格式不正确", null);
		}
		boolean known = userByPhone(phone) != null;
		if (newNumber && known) {
			return reply(1, "该手机号已注册", null);
		}
		if (!newNumber && !known) {
			return reply(1, "该手机号未注册", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[ShopServer] 短信验证码 " + phone + ": " + code);
		return reply(5, "发送成功", new JsonObject());
	}

	/** 0 正确, 1 错误, 2 已失效 */
	private int checkCode(String phone, String code) {
		String[] c = smsCodes.get(phone);
		if (c == null || !c[0].equals(code)) {
			return 1;
		}
		return System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_LIFE ? 2 : 0;
	}

	private String validateCode(Map<String, String> p) {
		int c = checkCode(v(p, "userphone"), v(p, "verificationcode"));
		return c == 0 ? reply(5, "验证成功", null) : c == 2 ? reply(2, "验证码已失效", null) : reply(1, "验证码不正确", null);
	}

	private static boolean validPwd(String pwd) {
		return pwd.matches("[A-Za-z0-9]{6,25}");
	}

	private String register(Map<String, String> p) {
		String phone = v(p, "userphone");
		if (!phone.matches("1\\d{10}") || !validPwd(v(p, "userpwd"))) {
			return reply(0, "手机号码或密码格式不正确", null);
		}
		if (userByPhone(phone) != null) {
			return reply(1, "该手机号已注册", null);
		}
		int c = checkCode(phone, v(p, "verificationcode"));
		if (c != 0) {
			return c == 2 ? reply(3, "验证码已失效", null) : reply(2, "验证码不正确", null);
		}
		JsonObject u = obj("userCode", next("U"), "userName", phone, "userPhone", phone, "userEmail", "", "ubirthday", "",
				"userAvatar", "", "userpwd", v(p, "userpwd"));
		users.put(s(u, "userCode"), u);
		bind(u, p);
		return reply(5, "注册成功", null);
	}

	/** 第三方账号 (platfrom + openid) 绑定到用户 */
	private static void bind(JsonObject u, Map<String, String> p) {
		if (!v(p, "openid").isEmpty()) {
			if (!u.has("openids")) {
				u.add("openids", new JsonArray());
			}
			u.getAsJsonArray("openids").add(v(p, "platfrom") + ":" + v(p, "openid"));
		}
	}

	private String login(Map<String, String> p) {
		JsonObject u = userByPhone(v(p, "userphone"));
		if (u == null || !s(u, "userpwd").equals(v(p, "userpwd"))) {
			return reply(7, "用户名或密码不正确", null);
		}
		bind(u, p);
		return reply(0, "登录成功", newTicket(u));
	}

	private String otherLogin(Map<String, String> p) {
		String key = v(p, "platfrom") + ":" + v(p, "openid");
		for (JsonObject u : users.values()) {
			for (JsonElement id : u.has("openids") ? u.getAsJsonArray("openids") : new JsonArray()) {
				if (id.getAsString().equals(key)) {
					return reply(0, "登录成功", newTicket(u));
				}
			}
		}
		return reply(1, "该账号尚未绑定", null);
	}

	private JsonObject newTicket(JsonObject u) {
		String ticket = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		tickets.put(ticket, s(u, "userCode"));
		return obj("ticket", ticket);
	}

	private String userInfo(JsonObject u) {
		return reply(0, "", copy(u, "userpwd", "openids", "shareuuid"));
	}

	private String updateUserInfo(JsonObject u, Map<String, String> p) {
		String[][] fields = { { "userbirthday", "ubirthday" }, { "username", "userName" }, { "useremail", "userEmail" } };
		for (String[] f : fields) {
			if (p.containsKey(f[0])) {
				u.addProperty(f[1], v(p, f[0]));
			}
		}
		return reply(5, "修改成功", null);
	}

	private String updatePhone(JsonObject u, Map<String, String> p) {
		String phone = v(p, "userphone");
		if (userByPhone(phone) != null) {
			return reply(1, "该手机号已注册", null);
		}
		int c = checkCode(phone, v(p, "verificationcode"));
		if (c != 0) {
			return c == 2 ? reply(5, "验证码已失效", null) : reply(4, "验证码不正确", null);
		}
		if (!s(u, "userpwd").equals(v(p, "userpwd"))) {
			return reply(3, "密码不正确", null);
		}
		u.addProperty("userPhone", phone);
		return reply(6, "修改成功", null);
	}

	private String updatePwd(Map<String, String> p) {
		JsonObject u = userByPhone(v(p, "userphone"));
		if (u == null) {
			return reply(1, "该手机号未注册", null);
		}
		int c = checkCode(v(p, "userphone"), v(p, "verificationCode"));
		if (c != 0) {
			return c == 2 ? reply(2, "验证码已失效", null) : reply(3, "验证码不正确", null);
		}
		if (!validPwd(v(p, "userpwd"))) {
			return reply(0, "密码格式不正确", null);
		}
		u.addProperty("userpwd", v(p, "userpwd"));
		return reply(4, "修改成功", null);
	}

	private String uploadHead(JsonObject u, Map<String, String> p, byte[] file) {
		if (file == null || file.length == 0) {
			return reply(2, "没有收到图片", null);
		}
		String name = next(s(u, "userCode") + "-") + ext(file);
		images.put("avatars/" + name, file);
		u.addProperty("userAvatar", name);
		return reply(9, "上传成功", obj("userAvatar", name));
	}

	private String feedback(JsonObject u, Map<String, String> p) {
		feedback.add(obj("userCode", u == null ? "" : s(u, "userCode"), "stext", v(p, "stext"), "phone", v(p, "phone"),
				"userName", v(p, "userName"), "time", now()));
		return reply(7, "感谢您的反馈", null);
	}

	private String shareUuid(JsonObject u) {
		if (!u.has("shareuuid")) {
			u.addProperty("shareuuid", Long.toHexString(random.nextLong()));
		}
		return reply(6, "", obj("shareuuid", s(u, "shareuuid")));
	}

	private String versionInfo() {
		JsonObject ver = version.deepCopy();
		if (s(ver, "downloadUrl").startsWith("/")) {
			ver.addProperty("downloadUrl", url() + s(ver, "downloadUrl"));
		}
		return reply(1, "", ver);
	}

	private String messageList(JsonObject u, Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject m : mine(messages, u)) {
			if (v(p, "messstate").isEmpty() || v(p, "messstate").equals(s(m, "messageReadStatus"))) {
				l.add(m);
			}
		}
		l.sort(Comparator.comparing((JsonObject m) -> s(m, "mDate")).reversed());
		return l.isEmpty() ? reply(6, "暂无消息", null) : reply(5, "", arr(l, "userCode"));
	}

	private String readMessage(JsonObject u, Map<String, String> p) {
		JsonObject m = find(mine(messages, u), "id", v(p, "mid"));
		if (m == null) {
			return reply(3, "消息不存在", null);
		}
		m.addProperty("messageReadStatus", "1");
		return reply(2, "", null);
	}

	private String deleteMessage(JsonObject u, Map<String, String> p) {
		return messages.remove(find(mine(messages, u), "id", v(p, "mid"))) ? reply(2, "删除成功", null)
				: reply(3, "消息不存在", null);
	}

	// ---------------------------------------------------------------- 商品、收藏、购物车

	private String activityProducts(Map<String, String> p) {
		JsonObject a = find(activities, "activityCode", v(p, "activityCode"));
		List<JsonObject> l = new ArrayList<>();
		if (a != null) {
			for (JsonElement code : a.getAsJsonArray("products")) {
				l.add(find(products, "productCode", code.getAsString()));
			}
		}
		return l.isEmpty() ? reply(2, "该类型没有商品", null) : reply(3, "", arr(l));
	}

	private String categoryProducts(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject pr : products) {
			if (s(pr, "pcaCode").equals(v(p, "pcode"))) {
				l.add(pr);
			}
		}
		return l.isEmpty() ? reply(2, "该类型没有商品", null) : reply(3, "", arr(l));
	}

	private String productDetail(Map<String, String> p) {
		JsonObject pr = find(products, "productCode", v(p, "proCode"));
		return pr == null ? reply(1, "商品不存在", null) : reply(2, "", pr.deepCopy());
	}

	private boolean collected(String userCode, String productCode) {
		for (JsonObject f : favourites) {
			if (s(f, "userCode").equals(userCode) && s(f, "productCode").equals(productCode)) {
				return true;
			}
		}
		return false;
	}

	private String isCollected(Map<String, String> p) {
		return collected(v(p, "userCode"), v(p, "productCode")) ? reply(2, "已收藏", null) : reply(3, "未收藏", null);
	}

	/** 收藏列表的一行: 商品, 或者面料 (自主设计衬衫, pcaCode 0) */
	private JsonObject collectItem(String code) {
		JsonObject f = find(fabrics, "id", code);
		if (f != null) {
			return obj("productCode", code, "productName", "衬衫自主设计", "size", "量身定制", "productPrice",
					f.get("productFabricPrice"), "productFabricName", s(f, "productFabricName"), "isCollect", "1", "pcaCode", 0);
		}
		JsonObject pr = find(products, "productCode", code);
		return pr == null ? null : obj("productCode", code, "productName", s(pr, "productName"), "size", "量身定制",
				"productPrice", pr.get("productPrice"), "productFabricName", s(pr, "productFabricName"), "isCollect", "1",
				"pcaCode", Integer.parseInt(s(pr, "pcaCode")));
	}

	private String addCollect(JsonObject u, Map<String, String> p) {
		String code = v(p, "proCode");
		if (collectItem(code) == null) {
			return reply(3, "商品不存在", null);
		}
		if (!collected(s(u, "userCode"), code)) {
			favourites.add(obj("userCode", s(u, "userCode"), "productCode", code));
		}
		return reply(6, "收藏成功", null);
	}

	private String deleteCollect(JsonObject u, Map<String, String> p) {
		return favourites.remove(find(mine(favourites, u), "productCode", v(p, "proCode"))) ? reply(6, "成功删除商品!", null)
				: reply(5, "删除失败!", null);
	}

	private String collectList(JsonObject u) {
		JsonArray a = new JsonArray();
		for (JsonObject f : mine(favourites, u)) {
			JsonObject item = collectItem(s(f, "productCode"));
			if (item != null) {
				a.add(item);
			}
		}
		return a.size() == 0 ? reply(6, "您还没有收藏商品", null) : reply(7, "", a);
	}

	/** 按提交的参数填购物车行; 商品或面料不存在时返回错误信息 */
	private String fillCart(JsonObject row, Map<String, String> p) {
		String code = v(p, "productCode");
		JsonObject source = row.get("pcaCode").getAsInt() == 0 ? find(fabrics, "id", code) : find(products, "productCode", code);
		if (source == null) {
			return "商品不存在";
		}
		boolean fabric = row.get("pcaCode").getAsInt() == 0;
		row.addProperty("productCode", code);
		row.addProperty("productName", fabric ? "衬衫自主设计" : s(source, "productName"));
		row.addProperty("productFabricName", s(source, "productFabricName"));
		row.addProperty("productPrice", v(p, "productPrice").isEmpty()
				? source.get(fabric ? "productFabricPrice" : "productPrice").getAsDouble() : num(v(p, "productPrice")));
		String tv = v(p, "typeVersion");
		row.addProperty("typeVersion", tv);
		row.addProperty("typeVersionName", tv.matches("[0-2]") ? TYPE_VERSION_NAMES[Integer.parseInt(tv)] : "");
		for (String k : new String[] { "color", "collar", "cuff", "placket", "embroideryWriting", "embroideryFont", "position",
				"constellation" }) {
			row.addProperty(k, v(p, k));
		}
		JsonElement color = seed.getAsJsonObject("colors").get(v(p, "color"));
		row.addProperty("colorName", color == null ? "" : color.getAsString());
		return null;
	}

	private String saveCart(JsonObject u, Map<String, String> p) {
		JsonObject row = obj("cartCode", next("CT"), "userCode", s(u, "userCode"), "quantity", 1, "pcaCode",
				(int) num(v(p, "pcaCode")), "isSize", "量身定制", "embroideryName", "");
		String error = fillCart(row, p);
		if (error != null) {
			return reply(3, error, null);
		}
		cart.add(row);
		return reply(2, "成功加入购物车", null);
	}

	private String updateCart(JsonObject u, Map<String, String> p) {
		JsonObject row = find(mine(cart, u), "cartCode", v(p, "cartCode"));
		if (row == null) {
			return reply(3, "购物车中没有该商品", null);
		}
		JsonObject changed = row.deepCopy();
		String error = fillCart(changed, p);
		if (error != null) {
			return reply(3, error, null);
		}
		for (String k : changed.keySet()) {
			row.add(k, changed.get(k));
		}
		return reply(8, "修改成功", null);
	}

	private String cartList(JsonObject u) {
		JsonArray a = arr(mine(cart, u), "userCode");
		for (JsonElement e : a) {
			JsonObject row = e.getAsJsonObject();
			row.addProperty("isCollect", collected(s(u, "userCode"), s(row, "productCode")) ? "1" : "0");
		}
		return a.size() == 0 ? reply(6, "购物车是空的", null) : reply(7, "", a);
	}

	private String deleteCart(JsonObject u, Map<String, String> p) {
		return cart.remove(find(mine(cart, u), "cartCode", v(p, "cartCode"))) ? reply(5, "删除成功", null)
				: reply(3, "购物车中没有该商品", null);
	}

	private String cartQuantity(JsonObject u, Map<String, String> p) {
		JsonObject row = find(mine(cart, u), "cartCode", v(p, "cartCode"));
		int quantity = (int) num(v(p, "quantity"));
		if (row == null || quantity < 1) {
			return reply(3, "修改失败", null);
		}
		row.addProperty("quantity", quantity);
		return reply(6, "修改成功", null);
	}

	// ---------------------------------------------------------------- 订单

	private String saveOrder(JsonObject u, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (String c : v(p, "cartCodes").split(",")) {
			JsonObject row = find(mine(cart, u), "cartCode", c);
			if (row != null) {
				rows.add(row);
			}
		}
		if (rows.isEmpty()) {
			return reply(2, "购物车中没有这些商品", null);
		}
		JsonArray items = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject item = copy(row, "cartCode", "quantity", "userCode");
			item.addProperty("id", next("OP"));
			item.addProperty("totalCount", row.get("quantity").getAsInt());
			item.addProperty("isCollect", "0");
			item.addProperty("productIsEva", "0");
			item.addProperty("isFeed", "0");
			items.add(item);
			cart.remove(row);
		}
		JsonObject coupon = find(mine(coupons, u), "id", v(p, "couponTemplateid"));
		if (coupon != null) {
			coupon.addProperty("couponStatus", "1");
		}
		String tailorTime = slot(v(p, "orderTailorTime"));
		String code = next("YS");
		orders.add(obj("id", code.substring(2), "orderCode", code, "addressee", v(p, "addressee"), "addresseePhone",
				v(p, "addresseePhone"), "orderState", "0", "orderTailorTime", tailorTime == null ? "" : tailorTime,
				"orderTotalPrice", v(p, "orderTotalPrice"), "userAddress", v(p, "userAddress"), "userTailorAddress",
				v(p, "userTailorAddress"), "orderExtra", v(p, "orderExtra"), "userCode", s(u, "userCode"),
				"distribution_fee_type", "0", "orderType", "0", "payType", 0, "orderCreateTime", now(),
				"userCouponInformationId", coupon == null ? "" : s(coupon, "id"), "couponAmount",
				v(p, "couponAmout").isEmpty() ? "0" : v(p, "couponAmout"), "longTermBenefits", v(p, "longBenefits"),
				"fullCut", v(p, "fullCut"), "expressNum", "", "userBodySizeId", v(p, "userBodySizeId"), "products", items));
		return reply(8, "下单成功", obj("orderCode", code, "orderTotalPrice", num(v(p, "orderTotalPrice"))));
	}

	private String orderList(JsonObject u, Map<String, String> p) {
		List<String> states = ORDER_FILTERS.get(v(p, "orderState"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : mine(orders, u)) {
			if (states == null || states.contains(s(o, "orderState"))) {
				l.add(o);
			}
		}
		l.sort(Comparator.comparing((JsonObject o) -> s(o, "orderCreateTime")).reversed());
		return l.isEmpty() ? reply(7, "暂无订单", null) : reply(8, "", arr(l, "products"));
	}

	/** 当前用户的订单, 没有为 null */
	private JsonObject order(JsonObject u, Map<String, String> p) {
		return find(mine(orders, u), "orderCode", v(p, "orderCode"));
	}

	private static JsonObject orderItem(JsonObject order, String productCode) {
		for (JsonElement e : order.getAsJsonArray("products")) {
			if (s(e.getAsJsonObject(), "productCode").equals(productCode)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private String orderProducts(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(7, "订单不存在", null);
		}
		JsonArray a = o.getAsJsonArray("products").deepCopy();
		for (JsonElement e : a) {
			JsonObject item = e.getAsJsonObject();
			item.addProperty("isCollect", collected(s(o, "userCode"), s(item, "productCode")) ? "1" : "0");
		}
		return reply(6, "", a);
	}

	private String cancelOrder(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(7, "订单不存在", null);
		}
		if (!"0".equals(s(o, "orderState"))) {
			return reply(3, "该订单不能取消", null);
		}
		o.addProperty("orderState", "10");
		JsonObject coupon = find(coupons, "id", s(o, "userCouponInformationId"));
		if (coupon != null) {
			coupon.addProperty("couponStatus", "0");
		}
		return reply(6, "取消成功", null);
	}

	private String confirmReceipt(Map<String, String> p) {
		JsonObject o = find(orders, "orderCode", v(p, "orderCode"));
		if (o == null || !"6".equals(s(o, "orderState"))) {
			return reply(2, o == null ? "订单不存在" : "该订单不能确认收货", null);
		}
		o.addProperty("orderState", v(p, "orderState"));
		return reply(1, "收货成功", null);
	}

	/** 没有 api 字段: 客户端只在这种回复里保留整个内容 */
	private String expressData(Map<String, String> p) {
		JsonArray events = express.get(v(p, "expressNum"));
		return GSON.toJson(obj("version", "1.0", "code", 1, "msg", "", "data", events == null ? new JsonArray() : events.deepCopy()));
	}

	private JsonObject orderEvaluation(String orderCode) {
		for (JsonObject e : evaluations) {
			if (s(e, "orderCode").equals(orderCode) && !e.has("proCode")) {
				return e;
			}
		}
		return null;
	}

	private String isOrderRated(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(2, "订单不存在", null);
		}
		return orderEvaluation(s(o, "orderCode")) != null ? reply(6, "已评价", null) : reply(7, "未评价", null);
	}

	private String rateOrder(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(2, "订单不存在", null);
		}
		JsonObject e = obj("id", next("E"), "userCode", s(o, "userCode"), "orderCode", s(o, "orderCode"), "tailorMark",
				v(p, "tailorMark"), "fitMark", v(p, "fitMark"), "productMark", v(p, "productMark"), "text",
				v(p, "evalutionText"), "anonymous", v(p, "whetherAnonmmous"), "images", new JsonArray());
		evaluations.add(e);
		if ("7".equals(s(o, "orderState"))) {
			o.addProperty("orderState", "8");
		}
		return reply(6, "评价成功", obj("id", s(e, "id")));
	}

	private String rateProduct(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(2, "订单不存在", null);
		}
		JsonObject item = orderItem(o, v(p, "proCode"));
		if (item == null) {
			return reply(3, "订单中没有该商品", null);
		}
		JsonObject e = obj("id", next("E"), "userCode", s(o, "userCode"), "orderCode", s(o, "orderCode"), "proCode",
				v(p, "proCode"), "pcaCode", v(p, "pcaCode"), "tailorMark", v(p, "tailorMark"), "fitMark", v(p, "fitMark"),
				"productMark", v(p, "productMark"), "text", v(p, "text"), "anonymous", v(p, "anonmmous"), "images",
				new JsonArray());
		evaluations.add(e);
		item.addProperty("productIsEva", "1");
		return reply(6, "评价成功", obj("id", s(e, "id")));
	}

	private String evaluationImage(JsonObject u, Map<String, String> p, byte[] file) {
		JsonObject e = find(mine(evaluations, u), "id", v(p, "proEvaId"));
		if (e == null || file == null || file.length == 0) {
			return reply(2, e == null ? "评价不存在" : "没有收到图片", null);
		}
		JsonArray imgs = e.getAsJsonArray("images");
		String path = "evaluation/" + s(e, "id") + "-" + (imgs.size() + 1) + ext(file);
		images.put(path, file);
		imgs.add(path);
		return reply(9, "上传成功", null);
	}

	private String isProductRated(Map<String, String> p) {
		JsonObject o = find(orders, "orderCode", v(p, "orderCode"));
		JsonObject item = o == null || !s(o, "userCode").equals(v(p, "userCode")) ? null : orderItem(o, v(p, "productCode"));
		if (item == null) {
			return reply(1, "订单中没有该商品", null);
		}
		return "1".equals(s(item, "productIsEva")) ? reply(3, "已评价", null) : reply(2, "未评价", null);
	}

	private String afterSale(JsonObject u, Map<String, String> p) {
		JsonObject o = order(u, p);
		if (o == null) {
			return reply(2, "订单不存在", null);
		}
		JsonObject item = orderItem(o, v(p, "productCode"));
		if (item == null) {
			return reply(3, "订单中没有该商品", null);
		}
		afterSales.add(obj("id", next("AS"), "userCode", s(o, "userCode"), "orderCode", s(o, "orderCode"), "productCode",
				v(p, "productCode"), "userPhone", v(p, "userPhone"), "contentMessage", v(p, "contentMessage"), "time", now()));
		item.addProperty("isFeed", "1");
		return reply(8, "提交成功", null);
	}

	private String couponList(JsonObject u, Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : mine(coupons, u)) {
			if (v(p, "couponStatus").isEmpty() || v(p, "couponStatus").equals(s(c, "couponStatus"))) {
				l.add(c);
			}
		}
		return reply(2, "", arr(l, "userCode", "couponStatus"));
	}

	// ---------------------------------------------------------------- 预约量身

	/** 已被占用的量身时间: 预约和已付款待量身的订单 (除 exceptOrder) */
	private Set<String> taken(String exceptOrder) {
		Set<String> slots = new HashSet<>();
		for (JsonObject r : reservations) {
			slots.add(s(r, "tailorTime"));
		}
		for (JsonObject o : orders) {
			if (BOOKED_STATES.contains(s(o, "orderState")) && !s(o, "orderCode").equals(exceptOrder)
					&& !s(o, "orderTailorTime").isEmpty()) {
				slots.add(s(o, "orderTailorTime"));
			}
		}
		return slots;
	}

	/** 时间能否预约; 能则为 null, 否则为原因 */
	private String slotError(String slot, String exceptOrder) {
		if (slot == null) {
			return "预约时间不正确";
		}
		int hour = Integer.parseInt(slot.substring(11, 13));
		String min = slot.substring(14, 16);
		if (hour < 9 || hour > 20 || !(min.equals("00") || min.equals("30")) || slot.compareTo(now()) <= 0) {
			return "不在可预约的时间内";
		}
		return taken(exceptOrder).contains(slot) ? "该时间已被预约" : null;
	}

	private String takenTimes() {
		JsonObject map = new JsonObject();
		for (String slot : taken(null)) {
			map.addProperty(slot, "1");
		}
		return reply(1, "", map);
	}

	private String checkTime(Map<String, String> p) {
		String error = slotError(slot(v(p, "tailorTime")), null);
		return error == null ? reply(1, "", null) : reply(2, error, null);
	}

	private String bookOrder(Map<String, String> p) {
		String bodySizeId = v(p, "bodySizeId");
		JsonObject o = find(orders, "orderCode", v(p, "orderCode"));
		if (o == null) {
			// 只有量身数据, 没有订单号: 没有订单可以改
			return find(bodyData, "id", bodySizeId) != null ? reply(1, "", null) : reply(2, "订单不存在", null);
		}
		boolean time = !v(p, "tailorAddress").isEmpty();
		if (time) {
			String slot = slot(v(p, "tailorTime"));
			String error = slotError(slot, s(o, "orderCode"));
			if (error != null) {
				return reply(3, error, null);
			}
			o.addProperty("orderTailorTime", slot);
			o.addProperty("userTailorAddress", v(p, "tailorAddress"));
		}
		if (!bodySizeId.isEmpty()) {
			o.addProperty("userBodySizeId", bodySizeId);
		}
		if ("5".equals(s(o, "orderState")) && (time || !bodySizeId.isEmpty())) {
			o.addProperty("orderState", time ? "1" : "4");
		}
		return reply(1, "预约成功", null);
	}

	private String reserve(JsonObject u, Map<String, String> p) {
		String slot = slot(v(p, "tailorTime"));
		String error = slotError(slot, null);
		if (error != null) {
			return reply(3, error, null);
		}
		reservations.add(obj("id", next("R"), "userCode", u == null ? "" : s(u, "userCode"), "userPhone", v(p, "userPhone"),
				"userName", v(p, "userName"), "tailorTime", slot, "userTailorAddress", v(p, "userTailorAddress"),
				"userMessage", v(p, "userMessage")));
		return reply(6, "预约成功", null);
	}

	// ---------------------------------------------------------------- 地址、身体数据、资讯

	private String addressList(JsonObject u) {
		return reply(1, "", arr(mine(addresses, u), "userCode"));
	}

	private String saveAddress(JsonObject u, Map<String, String> p) {
		int type = (int) num(v(p, "addressType"));
		JsonObject a;
		if (v(p, "id").isEmpty()) {
			boolean first = true;
			for (JsonObject other : mine(addresses, u)) {
				first &= other.get("addressType").getAsInt() != type;
			}
			a = obj("id", next("A"), "userCode", s(u, "userCode"), "defaultAddress", first ? 0 : 1);
			addresses.add(a);
		} else {
			a = find(mine(addresses, u), "id", v(p, "id"));
			if (a == null) {
				return reply(3, "地址不存在", null);
			}
		}
		JsonObject regions = seed.getAsJsonObject("regions");
		JsonObject district = find(districts, "districtCode", v(p, "districtCode"));
		for (String k : new String[] { "userPhone", "addressDetail", "userCountry", "cityCode", "districtCode" }) {
			a.addProperty(k, v(p, k));
		}
		a.addProperty("addressee", v(p, "addressee"));
		a.addProperty("addressType", type);
		a.addProperty("povinceCode", v(p, "provinceCode"));
		a.addProperty("povinceName", regions.has(v(p, "provinceCode")) ? regions.get(v(p, "provinceCode")).getAsString() : "");
		a.addProperty("cityName", regions.has(v(p, "cityCode")) ? regions.get(v(p, "cityCode")).getAsString() : "");
		a.addProperty("districtName", district == null ? "" : s(district, "districtName"));
		return reply(2, "保存成功", null);
	}

	private String defaultAddress(JsonObject u, Map<String, String> p) {
		JsonObject a = find(mine(addresses, u), "id", v(p, "id"));
		if (a == null) {
			return reply(2, "地址不存在", null);
		}
		for (JsonObject other : mine(addresses, u)) {
			if (other.get("addressType").getAsInt() == a.get("addressType").getAsInt()) {
				other.addProperty("defaultAddress", other == a ? 0 : 1);
			}
		}
		return reply(3, "设置成功", null);
	}

	private String deleteAddress(JsonObject u, Map<String, String> p) {
		return addresses.remove(find(mine(addresses, u), "id", v(p, "useraddressid"))) ? reply(2, "删除成功", null)
				: reply(3, "地址不存在", null);
	}

	private String bodyDataList(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject b : bodyData) {
			if (s(b, "userCode").equals(v(p, "userCode"))) {
				l.add(b);
			}
		}
		return l.isEmpty() ? reply(2, "您还没有量身数据", null) : reply(3, "", arr(l, "userCode"));
	}

	private String defaultBodyData(Map<String, String> p) {
		JsonObject b = find(bodyData, "id", v(p, "id"));
		if (b == null) {
			return reply(3, "量身数据不存在", null);
		}
		for (JsonObject other : bodyData) {
			if (s(other, "userCode").equals(s(b, "userCode"))) {
				other.addProperty("state", other == b ? 0 : 1);
			}
		}
		return reply(2, "设置成功", null);
	}

	private String deleteBodyData(Map<String, String> p) {
		return bodyData.remove(find(bodyData, "id", v(p, "id"))) ? reply(2, "删除成功", null) : reply(3, "量身数据不存在", null);
	}

	private String newsList(Map<String, String> p) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject n : news) {
			if (s(n, "informationType").equals(v(p, "infoType"))) {
				l.add(n);
			}
		}
		l.sort(Comparator.comparing((JsonObject n) -> s(n, "createDate")).reversed());
		return l.isEmpty() ? reply(2, "该类别没有数据", null) : reply(3, "", arr(l, "products"));
	}

	private String countNews(Map<String, String> p, String counter) {
		JsonObject n = find(news, "informationCode", v(p, "ysInfoCode"));
		if (n == null) {
			return reply(2, "资讯不存在", null);
		}
		n.addProperty(counter, String.valueOf(Integer.parseInt(s(n, counter)) + 1));
		return reply(1, "", null);
	}

	private String newsProducts(Map<String, String> p) {
		JsonObject n = find(news, "informationCode", v(p, "infoCode"));
		List<JsonObject> l = new ArrayList<>();
		if (n != null) {
			for (JsonElement code : n.getAsJsonArray("products")) {
				l.add(find(products, "productCode", code.getAsString()));
			}
		}
		return l.isEmpty() ? reply(2, "没有相关商品", null) : reply(3, "", arr(l));
	}

	private String subscribe(Map<String, String> p) {
		if (!v(p, "email").contains("@")) {
			return reply(2, "邮箱格式不正确", null);
		}
		emails.add(v(p, "email"));
		return reply(1, "订阅成功", null);
	}

	// ---------------------------------------------------------------- helpers

	private void loadUser(JsonObject u) {
		String code = s(u, "userCode");
		String[] owned = { "addresses", "bodyData", "messages", "coupons", "cart", "evaluations" };
		List<List<JsonObject>> targets = List.of(addresses, bodyData, messages, coupons, cart, evaluations);
		for (int i = 0; i < owned.length; i++) {
			for (JsonElement e : u.remove(owned[i]).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				o.addProperty("userCode", code);
				targets.get(i).add(o);
			}
		}
		for (JsonObject c : mine(coupons, u)) {
			JsonObject t = find(templates, "couponTemplateCode", s(c, "couponTemplateCode"));
			c.addProperty("couponAmount", s(t, "couponAmount"));
			c.addProperty("applicableScope", s(t, "applicableScope"));
		}
		for (JsonElement f : u.remove("favourites").getAsJsonArray()) {
			favourites.add(obj("userCode", code, "productCode", f.getAsString()));
		}
		for (JsonElement e : u.remove("orders").getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("userCode", code);
			if (o.has("express")) {
				express.put(s(o, "expressNum"), o.remove("express").getAsJsonArray());
			}
			orders.add(o);
		}
		users.put(code, u);
	}

	private List<JsonObject> list(String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private String reply(int code, String msg, JsonElement data) {
		JsonObject o = obj("api", api, "version", "1.0", "code", code, "msg", msg);
		if (data != null) {
			o.add("data", data);
		}
		return GSON.toJson(o);
	}

	private String badTicket() {
		return reply(1000, "用户ticket无效", null);
	}

	/** 请求里的ticket所属的用户, 无效为 null */
	private JsonObject user(Map<String, String> p) {
		for (String k : TICKET_KEYS) {
			String userCode = tickets.get(v(p, k));
			if (userCode != null) {
				return users.get(userCode);
			}
		}
		return null;
	}

	private JsonObject userByPhone(String phone) {
		return find(new ArrayList<>(users.values()), "userPhone", phone);
	}

	/** 参数值; 没有或为文本 null 时是 "" */
	private static String v(Map<String, String> p, String k) {
		String value = p.get(k);
		return value == null || value.equals("null") ? "" : value;
	}

	private static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static JsonObject find(List<JsonObject> l, String k, String value) {
		for (JsonObject o : l) {
			if (s(o, k).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JsonObject> mine(List<JsonObject> l, JsonObject u) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			if (s(o, "userCode").equals(s(u, "userCode"))) {
				r.add(o);
			}
		}
		return r;
	}

	private static JsonObject copy(JsonObject o, String... drop) {
		JsonObject c = o.deepCopy();
		for (String k : drop) {
			c.remove(k);
		}
		return c;
	}

	private static JsonArray arr(List<JsonObject> l, String... drop) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l) {
			a.add(copy(o, drop));
		}
		return a;
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object x = kv[i + 1];
			if (x instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) x);
			} else if (x instanceof Number) {
				o.addProperty((String) kv[i], (Number) x);
			} else {
				o.addProperty((String) kv[i], x == null ? "" : x.toString());
			}
		}
		return o;
	}

	private String next(String prefix) {
		return prefix + (++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String ext(byte[] file) {
		return file[0] == (byte) 0xff ? ".jpg" : ".png";
	}

	/** 客户端发来的时间 ("2025-3-5 9:00:00", 数字可不补零, 像 yyyy-MM-dd HH:mm:ss 那样要有秒) → yyyy-MM-dd HH:mm:ss; 不能解析为 null */
	private static String slot(String t) {
		Matcher m = TIME.matcher(t);
		if (!m.find()) {
			return null;
		}
		try {
			LocalDateTime d = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)),
					m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
			return String.format("%04d-%02d-%02d %02d:%02d:%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth(),
					d.getHour(), d.getMinute(), d.getSecond());
		} catch (java.time.DateTimeException e) {
			return null;
		}
	}
}
