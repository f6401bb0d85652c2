// Stands in for the school's server (which cannot be had): see the class comment below.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stands in for the school's server, which cannot be had: a small working replacement that speaks
 * what the teacher app sends (Http/HttpRequest*.java, Http/HttpHelper.java, SelvoRo/LoginTask.java)
 * and computes every reply from the request and its data. The data is a JSON file
 * (stubs/server/school-data.json) loaded at start; what the app writes changes it and is saved back
 * to that file. A string "@N" or "@N hh:mm:ss" in the data file means N days from the day it is
 * loaded. Images are served from files/ beside the data file, then from the seeded files folder.
 */
public class SchoolServer {

	public static final int DEFAULT_PORT = 18080;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

	private final HttpServer http;
	private final Path dataFile;
	private final Path[] fileDirs;
	private final JsonObject data;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

	/** Starts on 127.0.0.1:port with the data file; seeded images come from stubs/server/files. */
	public static SchoolServer start(int port, Path dataFile) throws IOException {
		return start(port, dataFile, Paths.get("stubs/server/files"));
	}

	public static SchoolServer start(int port, Path dataFile, Path seedFiles) throws IOException {
		return new SchoolServer(port, dataFile, seedFiles);
	}

	/** Arguments: [port] [data file]. Without a data file it works on a temporary copy of the seed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		Path file = args.length > 1 ? Paths.get(args[1]) : null;
		if (file == null) {
			file = Files.createTempFile("school-data", ".json");
			Files.copy(Paths.get("stubs/server/school-data.json"), file, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		start(port, file);
		System.out.println("School server on http://127.0.0.1:" + port + " data " + file);
	}

	private SchoolServer(int port, Path dataFile, Path seedFiles) throws IOException {
		this.dataFile = dataFile;
		this.fileDirs = new Path[] { dataFile.toAbsolutePath().getParent().resolve("files"), seedFiles };
		this.data = (JsonObject) today(JsonParser.parseString(Files.readString(dataFile)));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** The data as the server now holds it. */
	public synchronized JsonObject data() {
		return data;
	}

	// ---------------------------------------------------------------- dispatch

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String host = "http://" + ex.getRequestHeaders().getFirst("Host");
		String query = ex.getRequestURI().getRawQuery();
		try {
			if (path.equals("/web/AppLogin")) {
				reply(ex, 200, "text/plain", login(utf8(body), host));
			} else if (path.startsWith("/web/") || path.equals("/Wap/NewsIndex")) {
				reply(ex, 200, "text/html", page(path, form(query)));
			} else if (path.equals("/jp")) {
				reply(ex, 200, "application/json", jp(jpParams(body.isEmpty() ? query : utf8(body)), host).toString());
			} else if (path.equals("/base")) {
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				reply(ex, 200, "application/json", base(baseParams(query), multipart(type, body), host).toString());
			} else if (path.equals("/standard/MapInfo")) {
				reply(ex, 200, "application/json", mapInfo(form(utf8(body))).toString());
			} else if (path.startsWith("/img/") || path.startsWith("/download/")) {
				Path f = file(path.substring(path.indexOf('/', 1) + 1).replace("..", ""), path.startsWith("/img/"));
				if (f == null)
					reply(ex, 404, "text/plain", "not found");
				else
					reply(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".apk")
							? "application/vnd.android.package-archive" : "image/jpeg", Files.readAllBytes(f));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		reply(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---------------------------------------------------------------- request formats

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** application/x-www-form-urlencoded fields. */
	private static Map<String, String> form(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text != null && !text.isEmpty())
			for (String kv : text.split("&")) {
				int i = kv.indexOf('=');
				m.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		return m;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** HttpRequest: param=URL-encoded "Func_X|Key_value|…"; "|" inside a value arrives as "%7C", "%" as "%25". */
	private static Map<String, String> baseParams(String query) {
		Map<String, String> m = new LinkedHashMap<>();
		String p = form(query).get("param");
		if (p != null)
			for (String kv : p.split("\\|")) {
				int i = kv.indexOf('_');
				m.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1).replace("%7C", "|").replace("%25", "%"));
			}
		return m;
	}

	/** HttpRequestJP: "id=Func=X@@@Key=value…", sent as is; "=" inside a value arrives as "%eq%". */
	private static Map<String, String> jpParams(String text) {
		Map<String, String> m = new LinkedHashMap<>();
		if (text != null && text.startsWith("id="))
			for (String kv : text.substring(3).split("@@@")) {
				int i = kv.indexOf('=');
				m.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1).replace("%eq%", "="));
			}
		return m;
	}

	/** The file parts of a multipart/form-data body (ISO-8859-1 text keeps the bytes). */
	private static List<byte[]> multipart(String type, String body) {
		List<byte[]> files = new ArrayList<>();
		if (type == null || !type.startsWith("multipart/form-data"))
			return files;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("filename=")) {
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				files.add(content.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return files;
	}

	// ---------------------------------------------------------------- login and web pages

	private String login(String body, String host) throws Exception {
		Map<String, String> f = jpParams("id=" + des(false, form(body).get("id")));
		JsonObject t = find("Teachers", "Login", f.get("Login"));
		if (t == null)
			return "账号不存在";
		if (!s(t, "Pwd").equals(f.get("Pwd")))
			return "密码错误";
		String head = s(t, "HeadImg").isEmpty() ? "" : host + "/img/head/" + s(t, "HeadImg");
		return "1_" + des(true, String.join("@@@", "OK", "TrueName=" + s(t, "TrueName"), "RoleName=" + s(t, "RoleName"),
				"LoginName=" + s(t, "Login"), "SchoolNO=" + s(data, "SchoolNO"), "SLevel=" + s(t, "SLevel"), "HeadImg=" + head,
				"SCase=" + s(t, "SCase"), "MobilePhone=" + s(t, "MobilePhone"), "UserID=" + s(t, "UserID"),
				"AppToken=" + s(t, "AppToken")));
	}

	/** /web/&lt;Page&gt;?id=&lt;login DES&gt; for the signed-in teacher; /Wap/NewsIndex?SchoolNO= for the school. */
	private String page(String path, Map<String, String> q) {
		String title, text;
		if (path.equals("/Wap/NewsIndex")) {
			boolean known = s(data, "SchoolNO").equals(q.get("SchoolNO"));
			title = known ? s(data, "SchoolName") : "学校不存在";
			text = known ? s(data, "AddressName") + " " + s(data, "ContactUs") : q.get("SchoolNO");
		} else {
			JsonObject t = null;
			try {
				t = find("Teachers", "Login", jpParams("id=" + des(false, q.get("id"))).get("Login"));
			} catch (Exception e) {
				// not a login string: no teacher
			}
			title = path.substring(5);
			text = t == null ? "登录信息无效" : s(t, "TrueName") + " " + s(t, "RoleName");
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
	}

	private static String des(boolean encrypt, String text) throws Exception {
		Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
		c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec("SchoolK1".getBytes(StandardCharsets.UTF_8))));
		if (encrypt) {
			StringBuilder sb = new StringBuilder();
			for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02X", b & 0xff));
			return sb.toString();
		}
		byte[] b = new byte[text.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		return new String(c.doFinal(b), StandardCharsets.UTF_8);
	}

	// ---------------------------------------------------------------- HttpRequestJP ("true"/"false")

	private JsonObject jp(Map<String, String> p, String host) throws IOException {
		String func = String.valueOf(p.get("Func"));
		JsonObject t = find("Teachers", "UserID", p.get("UserID"));
		if (func.equals("GetPepole")) {
			JsonObject d = find("Departs", "ID", p.get("CID"));
			if (d == null)
				return fail("false", "message", "部门或班级不存在");
			JsonArray list = new JsonArray();
			for (JsonObject c : members(s(d, "ID")))
				list.add(obj("UserId", s(c, "UserId"), "Name", s(c, "Name"), "Phone", s(c, "Phone")));
			return with(ok("true", "message"), "ListTable", list);
		}
		if (t == null || !List.of("GetUserInfo", "UpdateUser", "GetClassOrDpt", "UserPass").contains(func))
			return fail("false", "message", t == null ? "用户不存在" : "未知的功能：" + func);
		switch (func) {
		case "GetUserInfo":
			JsonArray one = new JsonArray();
			one.add(obj("Userid", s(t, "UserID"), "LoginName", s(t, "Login"), "TrueName", s(t, "TrueName"),
					"RoleName", s(t, "RoleName"), "sLevel", s(t, "SLevel"), "MobilePhone", s(t, "MobilePhone"), "Email", s(t, "Email"),
					"ULessonNotice", s(t, "ULessonNotice")));
			return with(ok("true", "message"), "ListTable", one);
		case "UpdateUser":
			String pic = p.getOrDefault("PIC", "");
			if (!pic.isEmpty() && !pic.equals("null")) {
				String name = p.get("PICNAME").replaceAll("[/\\\\]", "");
				write("head", name, Base64.getMimeDecoder().decode(pic));
				t.addProperty("HeadImg", name);
			}
			for (String k : new String[] { "MobilePhone", "Email", "ULessonNotice" })
				t.addProperty(k, p.get(k));
			save();
			JsonObject r = ok("true", "message");
			r.addProperty("PIC", s(t, "HeadImg").isEmpty() ? "" : host + "/img/head/" + s(t, "HeadImg"));
			return r;
		case "GetClassOrDpt":
			JsonObject res = ok("true", "message");
			String[] tables = { "ListTable", "ListTable1", "ListTable2" };
			for (int k = 0; k < 3; k++)
				res.add(tables[k], new JsonArray());
			for (JsonElement id : t.getAsJsonArray("Departs")) {
				JsonObject d = find("Departs", "ID", id.getAsString());
				res.getAsJsonArray(tables[Integer.parseInt(s(d, "Type"))]).add(
						obj("ID", s(d, "ID"), "Name", s(d, "Name"), "C", String.valueOf(members(s(d, "ID")).size())));
			}
			return res;
		default: // UserPass
			if (!s(t, "Pwd").equals(p.get("OldPass")))
				return fail("false", "message", "原密码不正确");
			t.addProperty("Pwd", p.get("NewPass"));
			save();
			return ok("true", "message");
		}
	}

	// ---------------------------------------------------------------- HttpRequest ("1"/"0")

	private JsonObject base(Map<String, String> p, List<byte[]> files, String host) throws IOException {
		String func = String.valueOf(p.get("Func"));
		switch (func) {
		case "GetAppVersion": {
			JsonObject app = data.getAsJsonObject("App");
			return with(with(ok("true", "message"), "AppVersion", app.get("AppVersion")), "URL", app.get("URL"));
		}
		case "UpdateApp": {
			if (find("Teachers", "MobilePhone", p.get("MobilePhone")) == null)
				return fail("0", "message", "手机号码不属于任何用户");
			data.getAsJsonObject("Apps").add(p.get("MobilePhone"), obj("PhoneModel", p.get("PhoneModel"),
					"PhoneOS", p.get("PhoneOS"), "ClientVersion", p.get("ClientVersion"), "Token", p.get("Token")));
			save();
			return ok("1", "message");
		}
		case "DeleteApp": {
			String phone = p.get("MobilePhone");
			if (data.getAsJsonObject("Apps").remove(phone) == null && find("Teachers", "MobilePhone", phone) == null)
				return fail("0", "message", "该手机号码没有注册");
			save();
			return fail("1", "message", "解除绑定成功");
		}
		case "GetAppDetail": {
			JsonObject t = find("Teachers", "MobilePhone", p.get("MobilePhone"));
			if (t == null)
				return fail("0", "message", "用户不存在");
			String me = s(t, "UserID");
			Map<String, JsonObject> rows = new LinkedHashMap<>();
			for (JsonObject m : sorted("Messages", "Time", x -> s(x, "From").equals(me) || s(x, "To").equals(me))) {
				String other = s(m, "From").equals(me) ? s(m, "To") : s(m, "From");
				JsonObject row = rows.get(other);
				if (row == null) {
					JsonObject c = person(other);
					rows.put(other, row = obj("userid", other, "studentid", other, "loginuserid", me, "username",
							s(c, "Name"), "usermobilephone", s(c, "Phone"), "title", s(m, "Title"), "createtime",
							s(m, "Time"), "noReadMsgCount", "0"));
				}
				if (s(m, "To").equals(me) && s(m, "Read").equals("0"))
					row.addProperty("noReadMsgCount", String.valueOf(Integer.parseInt(s(row, "noReadMsgCount")) + 1));
			}
			return list(page(new ArrayList<>(rows.values()), p));
		}
		case "GetAppDetailS": {
			String me = p.get("ReceiveUserId"), other = p.get("UserId");
			if (find("Teachers", "UserID", me) == null || person(other) == null)
				return fail("0", "message", "用户不存在");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : page(sorted("Messages", "Time", x -> s(x, "From").equals(me) && s(x, "To").equals(other)
					|| s(x, "From").equals(other) && s(x, "To").equals(me)), p)) {
				rows.add(received(m, me, host));
				if (s(m, "To").equals(me))
					m.addProperty("Read", "1");
			}
			save();
			return list(rows);
		}
		case "GetSendMsg": {
			JsonObject t = find("Teachers", "MobilePhone", p.get("MobilePhone"));
			JsonObject m = find("Messages", "ID", p.get("MsgID"));
			if (t == null || m == null || !s(m, "To").equals(s(t, "UserID")))
				return fail("0", "message", "消息不存在");
			return list(List.of(received(m, s(t, "UserID"), host)));
		}
		case "TeacherSendMsg": {
			List<JsonObject> to = new ArrayList<>();
			for (String phone : p.get("MobilePhone").split(",")) {
				JsonObject c = find("Contacts", "Phone", phone);
				if (c == null)
					return fail("0", "message", "号码不存在：" + phone);
				to.add(c);
			}
			String url = "";
			String pic = p.getOrDefault("PIC", "");
			if (!pic.isEmpty() && !pic.equals("null")) {
				String name = p.get("PICNAME").replaceAll("[/\\\\]", "");
				write("msg", name, Base64.getMimeDecoder().decode(pic));
				url = "/img/msg/" + name;
			}
			return send(p.get("TeacherUserID"), to, p.get("Content"), url);
		}
		case "TeacherSendMsgByGroup": {
			Set<JsonObject> to = new LinkedHashSet<>();
			for (String g : p.get("GroupID").split(",")) {
				String id = g.substring(0, g.lastIndexOf('-'));
				if (find("Departs", "ID", id) == null)
					return fail("0", "message", "群组不存在：" + id);
				to.addAll(members(id));
			}
			if (to.isEmpty())
				return fail("0", "message", "群组没有联系人");
			return send(p.get("TeacherUserID"), new ArrayList<>(to), p.get("Content"), "");
		}
		case "GetMsgDetail": {
			if (find("Teachers", "UserID", p.get("UserID")) == null)
				return fail("0", "message", "用户不存在");
			String from = day(p.get("StartDate")), to = day(p.get("EndDate"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject m : sorted("Sent", "SendTime", x -> s(x, "UserID").equals(p.get("UserID"))
					&& s(x, "SendTime").substring(0, 10).compareTo(from) >= 0 && s(x, "SendTime").substring(0, 10).compareTo(to) <= 0))
				rows.add(obj("MessageID", s(m, "MessageID"), "ReceivePersonNum", String.valueOf(m.getAsJsonArray("To").size()),
						"State", "1", "SmsContent", s(m, "SmsContent"), "SendTime", s(m, "SendTime"), "IsTiming", "0"));
			return list(page(rows, p));
		}
		case "GetMsgOneDetail": {
			JsonObject m = find("Sent", "MessageID", p.get("MessageID"));
			if (m == null || !s(m, "UserID").equals(p.get("UserID")))
				return fail("0", "message", "消息不存在");
			JsonArray phones = new JsonArray();
			List<String> names = new ArrayList<>();
			for (JsonElement id : m.getAsJsonArray("To")) {
				JsonObject c = person(id.getAsString());
				phones.add(s(c, "Phone"));
				names.add(s(c, "Name"));
			}
			JsonObject d = obj("MessageID", s(m, "MessageID"), "ReceivePerson", String.join(",", names), "ReceivePersonNum",
					String.valueOf(phones.size()), "State", "1", "IsTiming", "0", "SubmitTime", s(m, "SendTime"),
					"FixSendTime", "", "SendTime", s(m, "SendTime"), "SmsContent", s(m, "SmsContent"));
			d.add("PhoneNumList", phones);
			return with(ok("1", "message"), "list", d);
		}
		case "GetCirclePost": {
			if (!isClass(p.get("ClassNO")))
				return fail("false", "msg", "班级不存在");
			List<JsonObject> posts = new ArrayList<>();
			for (JsonObject post : page(sorted("Posts", "CreateTime", x -> s(x, "ClassID").equals(p.get("ClassNO"))), p)) {
				JsonObject o = post.deepCopy();
				o.addProperty("CreateTimeText", ago(s(post, "CreateTime")));
				posts.add(o);
			}
			return with(ok("true", "msg"), "posts", gson.toJsonTree(posts));
		}
		case "SendCirclePost": {
			JsonObject t = find("Teachers", "UserID", p.get("UserID"));
			if (t == null || !isClass(p.get("ClassNO")))
				return fail("0", "message", t == null ? "用户不存在" : "班级不存在");
			String id = nextId("Posts", "ID");
			JsonObject post = obj("ID", id, "ClassID", p.get("ClassNO"), "StudentID", s(t, "UserID"), "ParentName",
					p.get("UserName"), "HeaderImage", s(t, "HeadImg"), "TextContent", p.get("TextContent"), "ImageContent",
					p.get("ImageContent"), "CreateTime", LocalDateTime.now().format(TIME), "StudentType", "1");
			post.add("Comments0", new JsonArray());
			post.add("Comments1", new JsonArray());
			data.getAsJsonArray("Posts").add(post);
			save();
			return list(List.of(obj("PostID", id)));
		}
		case "SendCircleComment": {
			JsonObject t = find("Teachers", "UserID", p.get("UserID"));
			JsonObject post = find("Posts", "ID", p.get("PostID"));
			String type = String.valueOf(p.get("CommentType"));
			if (t == null || post == null || !type.matches("[01]"))
				return fail("0", "message", t == null ? "用户不存在" : post == null ? "帖子不存在" : "评论类型不正确");
			JsonArray comments = post.getAsJsonArray("Comments" + type);
			if (type.equals("0") && find(comments, "CommentPerson", p.get("UserName")) != null)
				return fail("0", "message", "您已经点过赞！");
			comments.add(obj("CommentType", type, "CommentPerson", p.get("UserName"), "CommentContent",
					type.equals("0") ? "" : p.get("Content"), "HeaderImage", s(t, "HeadImg")));
			save();
			return list(List.of());
		}
		case "UploadImg": {
			if (find("Teachers", "UserID", p.get("StudentID")) == null || files.isEmpty())
				return fail("false", "message", files.isEmpty() ? "没有图片" : "用户不存在");
			boolean avatar = "AppAvatar".equals(p.get("OpCode"));
			List<String> names = new ArrayList<>();
			for (byte[] f : files) {
				String name = System.currentTimeMillis() + "_" + names.size() + (avatar ? ".png" : ".jpg");
				write(avatar ? "head" : "zone", name, f);
				names.add(name);
			}
			return with(ok("true", "message"), "FileName", new JsonPrimitive(String.join(",", names)));
		}
		case "GetAttSummary":
		case "GetAttZoneDetail":
		case "GetAttRoomDetail":
			return attendance(func, p);
		default:
			return fail("0", "message", "未知的功能：" + func);
		}
	}

	/** One teacher message to each contact: a row in the conversation and one record of the sent search. */
	private JsonObject send(String teacherId, List<JsonObject> to, String content, String url) throws IOException {
		if (find("Teachers", "UserID", teacherId) == null)
			return fail("0", "message", "用户不存在");
		String now = LocalDateTime.now().format(TIME);
		JsonArray ids = new JsonArray();
		for (JsonObject c : to) {
			data.getAsJsonArray("Messages").add(obj("ID", nextId("Messages", "ID"), "From", teacherId, "To", s(c, "UserId"),
					"Title", content, "Time", now, "Read", "0", "Isurl", url.isEmpty() ? "0" : "1", "Pageurl", url));
			ids.add(s(c, "UserId"));
		}
		JsonObject sent = obj("MessageID", nextId("Sent", "MessageID"), "UserID", teacherId, "SmsContent", content, "SendTime", now);
		sent.add("To", ids);
		data.getAsJsonArray("Sent").add(sent);
		save();
		return fail("1", "message", "发送成功");
	}

	/** A conversation message as ReceiveMessage/GetReceiverMsg read it; studentid is the sender. */
	private JsonObject received(JsonObject m, String me, String host) {
		JsonObject c = person(s(m, "From"));
		return obj("msgid", s(m, "ID"), "userid", s(m, "From"), "studentid", s(m, "From"), "loginuserid", me,
				"username", s(c, "Name"), "usermobilephone", s(c, "Phone"), "title", s(m, "Title"), "pageurl",
				s(m, "Pageurl").isEmpty() ? "" : host + s(m, "Pageurl"), "isurl", s(m, "Isurl"), "productcode", "P00179", "productname", "发送信息", "createtime",
				s(m, "Time"), "readState", s(m, "Read"));
	}

	// ---------------------------------------------------------------- attendance

	private static final String[] ZONE_STATE = { "未刷卡", "离校", "进校" };

	private JsonObject attendance(String func, Map<String, String> p) {
		String cls = p.get("ClassNO");
		if (!isClass(cls))
			return fail("0", "message", "班级不存在");
		String date;
		try {
			date = day(p.get("DataTime"));
		} catch (Exception e) {
			return fail("0", "message", "日期格式不正确");
		}
		JsonObject rec = null;
		for (JsonElement e : data.getAsJsonArray("Attendance"))
			if (s((JsonObject) e, "Class").equals(cls) && s((JsonObject) e, "Date").equals(date))
				rec = (JsonObject) e;
		JsonArray zone = rec == null ? new JsonArray() : rec.getAsJsonArray("Zone");
		JsonObject sleep = rec == null ? new JsonObject() : rec.getAsJsonObject("Sleep");
		List<JsonObject> students = filter("Students", x -> s(x, "Class").equals(cls));
		JsonArray rows = new JsonArray();
		JsonObject list = new JsonObject();
		if (func.equals("GetAttZoneDetail")) {
			if (find("Areas", "AreaNo", p.get("AttAreaNO")) == null)
				return fail("0", "message", "考勤区域不存在");
			for (JsonElement e : zone) {
				JsonArray z = e.getAsJsonArray();
				if (z.get(1).getAsString().equals(p.get("AttAreaNO")) && z.get(2).getAsString().equals(p.get("st")))
					rows.add(obj("StudentName", s(find("Students", "ID", z.get(0).getAsString()), "Name"),
							"AttTime", z.get(3).getAsString(), "AttState", ZONE_STATE[z.get(2).getAsInt()]));
			}
			list.add("AzdList", rows);
			return with(ok("1", "message"), "list", list);
		}
		if (func.equals("GetAttRoomDetail")) {
			for (JsonObject st : students)
				if (s(st, "Room").equals(p.get("RoomName")))
					rows.add(obj("BedName", s(st, "Bed"), "StudentName", s(st, "Name"), "AttState",
							sleep.has(s(st, "ID")) ? "已归" : "未归", "AttTime", s(sleep, s(st, "ID"))));
			if (rows.isEmpty())
				return fail("0", "message", "寝室不存在");
			list.add("ArdList", rows);
			return with(ok("1", "message"), "list", list);
		}
		JsonArray areas = new JsonArray();
		if (rec != null)
			for (JsonElement a : data.getAsJsonArray("Areas")) {
				int[] n = new int[3];
				for (JsonElement e : zone)
					if (e.getAsJsonArray().get(1).getAsString().equals(s((JsonObject) a, "AreaNo")))
						n[e.getAsJsonArray().get(2).getAsInt()]++;
				areas.add(obj("Area", s((JsonObject) a, "Area"), "AreaNo", s((JsonObject) a, "AreaNo"), "AttIn",
						String.valueOf(n[2]), "AttOut", String.valueOf(n[1]), "unKown", String.valueOf(n[0])));
			}
		Map<String, int[]> rooms = new LinkedHashMap<>();
		int board = 0, slept = 0;
		for (JsonObject st : students)
			if (!s(st, "Room").isEmpty()) {
				board++;
				int[] n = rooms.computeIfAbsent(s(st, "Room"), k -> new int[2]);
				n[0]++;
				if (sleep.has(s(st, "ID"))) {
					n[1]++;
					slept++;
				}
			}
		JsonArray alp = new JsonArray();
		if (rec != null)
			rooms.forEach((room, n) -> alp.add(obj("Room", room, "AllCount", String.valueOf(n[0]), "SleepCount",
					String.valueOf(n[1]), "NoSleepCount", String.valueOf(n[0] - n[1]))));
		list.add("Adc", areas);
		list.add("Alp", alp);
		// BoardCount: boarders (住校生); ExternCount: day pupils (走读)
		list.add("attcount", obj("BoardCount", String.valueOf(board), "ExternCount", String.valueOf(students.size() - board),
				"AllCount", String.valueOf(students.size()), "AskCount",
				String.valueOf(rec == null ? 0 : rec.getAsJsonArray("Ask").size()), "SleepCount", String.valueOf(slept)));
		return with(ok("1", "message"), "list", list);
	}

	// ---------------------------------------------------------------- HttpRequestStandard

	private JsonObject mapInfo(Map<String, String> f) {
		if (!s(data, "SchoolNO").equals(f.get("SchoolCode")))
			return fail("false", "msg", "没有该学校的位置信息");
		return with(ok("true", "msg"), "list", obj("Lat", s(data, "Lat"), "Long", s(data, "Long"), "ContactUs",
				s(data, "ContactUs"), "AddressName", s(data, "AddressName")));
	}

	// ---------------------------------------------------------------- data helpers

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private static JsonObject with(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	private static JsonObject ok(String result, String msgKey) {
		return fail(result, msgKey, "");
	}

	private static JsonObject fail(String result, String msgKey, String message) {
		return obj("result", result, msgKey, message);
	}

	private JsonObject list(List<JsonObject> rows) {
		return with(ok("1", "message"), "list", gson.toJsonTree(rows));
	}

	private static JsonObject find(JsonArray arr, String key, String value) {
		for (JsonElement e : arr)
			if (s((JsonObject) e, key).equals(value))
				return (JsonObject) e;
		return null;
	}

	private JsonObject find(String table, String key, String value) {
		return value == null ? null : find(data.getAsJsonArray(table), key, value);
	}

	private List<JsonObject> filter(String table, Predicate<JsonObject> test) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(table))
			if (test.test((JsonObject) e))
				r.add((JsonObject) e);
		return r;
	}

	/** Newest first by the time key; of equal times the one added last first. */
	private List<JsonObject> sorted(String table, String timeKey, Predicate<JsonObject> test) {
		List<JsonObject> r = filter(table, test);
		java.util.Collections.reverse(r);
		r.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
		return r;
	}

	private static <T> List<T> page(List<T> rows, Map<String, String> p) {
		int size = Integer.parseInt(p.get("PageSize")), from = (Integer.parseInt(p.get("PageIndex")) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	private List<JsonObject> members(String departId) {
		return filter("Contacts", c -> c.getAsJsonArray("Departs").contains(new JsonPrimitive(departId)));
	}

	/** A contact, or a teacher in the same shape (Name, Phone). */
	private JsonObject person(String id) {
		JsonObject c = find("Contacts", "UserId", id);
		JsonObject t = find("Teachers", "UserID", id);
		return c != null ? c : t == null ? null : obj("Name", s(t, "TrueName"), "Phone", s(t, "MobilePhone"));
	}

	private boolean isClass(String id) {
		JsonObject d = find("Departs", "ID", id);
		return d != null && s(d, "Type").equals("0");
	}

	private String nextId(String table, String key) {
		int max = 0;
		for (JsonElement e : data.getAsJsonArray(table))
			max = Math.max(max, Integer.parseInt(s((JsonObject) e, key)));
		return String.valueOf(max + 1);
	}

	/** "2024-3-5" or "2024-03-05" as yyyy-MM-dd. */
	private static String day(String text) {
		return LocalDate.parse(text.trim(), DAY).toString();
	}

	private static String ago(String time) {
		long min = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()).toMinutes();
		return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前" : min / 1440 + "天前";
	}

	/** Replaces "@N" and "@N rest" strings with the date N days from today (and the rest). */
	private static JsonElement today(JsonElement e) {
		if (e.isJsonObject())
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				en.setValue(today(en.getValue()));
		else if (e.isJsonArray())
			for (int i = 0; i < e.getAsJsonArray().size(); i++)
				e.getAsJsonArray().set(i, today(e.getAsJsonArray().get(i)));
		else if (e.isJsonPrimitive() && e.getAsString().matches("@-?\\d+( .*)?")) {
			String[] v = e.getAsString().substring(1).split(" ", 2);
			return new JsonPrimitive(LocalDate.now().plusDays(Integer.parseInt(v[0])) + (v.length > 1 ? " " + v[1] : ""));
		}
		return e;
	}

	private Path file(String rel, boolean img) {
		for (Path dir : fileDirs) {
			Path f = dir.resolve(img ? rel : "download/" + rel);
			if (Files.isRegularFile(f))
				return f;
		}
		return null;
	}

	private void write(String kind, String name, byte[] bytes) throws IOException {
		Path f = fileDirs[0].resolve(kind).resolve(name);
		Files.createDirectories(f.getParent());
		Files.write(f, bytes);
	}

	private void save() throws IOException {
		Files.writeString(dataFile, gson.toJson(data));
	}
}
