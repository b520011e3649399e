package com.valvitro.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (the real OnlineCare server can't be had): a small working
 * replacement that keeps in memory what the app sends and answers from what it holds. The content
 * clinic staff would enter (wiki, ads, doctors, dictionaries, doctors' advice, questionnaires, the
 * care-plan catalogue, system messages) comes from one data file, read at start from the system
 * property {@code backend.content} (default {@code stubs/backend/content.json}).
 *
 * <p>Listens on 127.0.0.1. The app's URLs keep their placeholder hosts: point the JVM proxy
 * ({@code http.proxyHost=127.0.0.1}, {@code http.proxyPort=port()}) here; requests then arrive in
 * absolute form and are routed on the path (and busiCode) whatever the host.
 *
 * <p>Public API for tests and the app's start:
 * <ul>
 * <li>{@code Backend.start(int port)} (0 = any free port), {@code port()}, {@code stop()}</li>
 * <li>{@code rows(kind)}: copies of the held rows, oldest first. Kinds and their main keys:
 * user {id, custId, mobile, EMChatphone, phoneAdds, realName, sex, birthday, height, dutyType (code),
 * headerUrl, thirdAppUserId, ...profile}; upload {file_id, userId, fix, size, url}; eye
 * {testRecordId, userId, optionDate, leftSph.., rightAxis, resourceList [{resourceId,
 * resourceCatalog}]}; comment {commentId, wikiId, userId, comment}; favorite {userId, wikiId};
 * follow {userId (follower), contactSysUserId, nexusFlag "N" asked / "A" authorised}; guardian
 * {userGuardianId, userId, guardianUserId, guardianMobile, remark, isDefault}; feedback; logout;
 * question {consultingId, userId, topic, content, categoryId, thirdSessionId, fileIds}; reply
 * {consultingId, replyContent, userName}; message {userId, objType, objId, msgTitle, isRead}; plan
 * (one row per plan item) {planInstItemId, planInstId, userId, custCatePlanId, itemId, remindTime,
 * createTime}; result {planInstResultId, userId, planId, itemId, complateSts, realExecuteDate};
 * questionnaire {myQuestionnaireId, userId, answers, score, result, describe, advice}; test
 * {userId, testType, content}</li>
 * <li>{@code codeFor(mobile)}: the sign-in code last sent to that mobile (null when none is open)</li>
 * </ul>
 *
 * <p>HTTP:
 * <ul>
 * <li>POST /OnlineCare/frontServer?busiCode=X, body JSON (query parameters count as fields too);
 * answer {returnCode "Y"|"N", returnMsg, data}. busiCodes: A01010101 A01010103 (sign-in code, also
 * GET &amp;mobile=; no SMS: the code is answered in data.code and printed to the log) A01010104
 * (sign in {mobile, code, thirdAppUserId}) A01010209 A01020101 A01020103 A01020301 A01020401
 * A01020402 A01020403 A02010101 A02010201 A02030101 A02030102 A02030201 A02030202 A02030301
 * A02050101 (find users by {userId, mobile}) A02050201 A02050301 A02050401 A02050601 A02050801
 * A02050802 A02050803 A02050804 A02060101 A02060201 A02060301 A02070101 A03010101 A03010201
 * A03010301 A03010302 A03010401 A03010501 A04010101V1_0 A04010102 A04010201 A04010301
 * A04010302 A04010303 A04010304 A04010305 A04010502 A06010401 A06010701 A06011601 A06011603
 * A06011604 A06011605 A06011606 A07010101 A07010401 A08010301</li>
 * <li>GET /OnlineCare/upload/&lt;file_id&gt;.jpg (uploaded pictures), /OnlineCare/pic/&lt;name&gt;.png
 * (content pictures, drawn here), /OnlineCare/wiki/&lt;wikiId&gt;.html (article pages)</li>
 * <li>GET /OnlineCare/businessaccept/questionnaire/questionnairePage.jsp?userId=..[&amp;questionnaireId=..]:
 * the questionnaire as an HTML form. It POSTs (x-www-form-urlencoded) to
 * /OnlineCare/businessaccept/questionnaire/questionnaireSubmit.jsp the fields userId,
 * questionnaireId and q&lt;questionId&gt;=&lt;index of the chosen option&gt; for every question; the
 * stand-in scores them, stores a questionnaire result and answers a page whose script calls
 * {@code window.submit.getQNid("<myQuestionnaireId>")}.</li>
 * </ul>
 */
public class Backend {

	private static final String BASE = "http://api.example:8080/OnlineCare";
	private static final String QN_PATH = "/OnlineCare/businessaccept/questionnaire/";

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, List<Map<String, Object>>> db = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Integer> browse = new HashMap<>();
	private final Set<String> readSystem = new HashSet<>();
	private final JsonObject content;
	private HttpServer server;

	private Backend(JsonObject content) {
		this.content = content;
	}

	public static Backend start(int port) throws IOException {
		String file = System.getProperty("backend.content", "stubs/backend/content.json");
		JsonObject content = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		Backend b = new Backend(content);
		b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.createContext("/", b::handle);
		b.server.start();
		log("listening on 127.0.0.1:" + b.port());
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, Object>> rows(String kind) {
		List<Map<String, Object>> copy = new ArrayList<>();
		for (Map<String, Object> r : t(kind)) {
			copy.add(new LinkedHashMap<>(r));
		}
		return copy;
	}

	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/frontServer")) {
				String reply;
				synchronized (this) {
					reply = gson.toJson(front(query, new String(body, StandardCharsets.UTF_8)));
				}
				send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/OnlineCare/upload/")) {
				byte[] data;
				synchronized (this) {
					data = files.get(name(path));
				}
				if (data == null) {
					send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
				}
			} else if (path.startsWith("/OnlineCare/pic/")) {
				send(ex, 200, "image/png", png(name(path)));
			} else if (path.startsWith("/OnlineCare/wiki/")) {
				JsonObject a = find(c("articles"), "wikiId", name(path));
				String page = a == null ? html("文章不存在", "<p>文章不存在</p>")
						: html(str(a, "title"), "<h3>" + esc(str(a, "title")) + "</h3>" + str(a, "body"));
				send(ex, a == null ? 404 : 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(QN_PATH + "questionnairePage.jsp")) {
				String page;
				synchronized (this) {
					page = questionnairePage(query);
				}
				send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals(QN_PATH + "questionnaireSubmit.jsp")) {
				Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
				f.putAll(query);
				String page;
				int status = 200;
				synchronized (this) {
					try {
						String id = submitQuestionnaire(f);
						page = html("提交成功", "<p>问卷已提交</p><script>if (window.submit) { window.submit.getQNid(\""
								+ id + "\"); }</script>");
					} catch (Fail e) {
						status = 400;
						page = html("提交失败", "<p>" + esc(e.getMessage()) + "</p>");
					}
				}
				send(ex, status, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** The busiCode endpoint: parses the request, runs it and wraps the answer. */
	private Map<String, Object> front(Map<String, String> query, String body) {
		String code = query.get("busiCode");
		log(code + " " + (body.length() > 300 ? body.substring(0, 300) + "..." : body));
		JsonObject req;
		try {
			req = request(body);
		} catch (RuntimeException e) {
			return m("returnCode", "N", "returnMsg", "请求数据格式错误");
		}
		for (Map.Entry<String, String> q : query.entrySet()) {
			if (!req.has(q.getKey())) {
				req.addProperty(q.getKey(), q.getValue());
			}
		}
		try {
			return serve(code == null ? "" : code, req);
		} catch (Fail e) {
			return m("returnCode", "N", "returnMsg", e.getMessage());
		}
	}

	/** The JSON body; empty for the GET requests, whose fields are in the query. */
	private static JsonObject request(String body) {
		String b = body.trim();
		return b.isEmpty() ? new JsonObject() : JsonParser.parseString(b).getAsJsonObject();
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			m.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static String name(String path) {
		String n = path.substring(path.lastIndexOf('/') + 1);
		return n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n;
	}

	// ---------------------------------------------------------------- busiCodes

	private Map<String, Object> serve(String code, JsonObject r) {
		switch (code) {
		// ---- sign-in, uploads, profile
		case "A01010103": {
			String mobile = need(r, "mobile");
			if (!mobile.matches("^((\\+86)|(86))?(1)\\d{10}$")) {
				throw new Fail("手机号格式不正确");
			}
			String c = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, c);
			log("验证码 " + mobile + ": " + c);
			return ok(m("code", c), "验证码已发送");
		}
		case "A01010104": {
			String mobile = need(r, "mobile");
			String c = str(r, "code");
			if (c == null || !c.equals(codes.get(mobile))) {
				throw new Fail("验证码错误");
			}
			codes.remove(mobile);
			Map<String, Object> u = first(t("user"), "mobile", mobile);
			if (u == null) {
				u = row("user", "id", id(), "custId", id(), "mobile", mobile, "EMChatphone", mobile,
						"phoneAdds", str(content, "city"), "realName", "", "headerUrl", "", "sex", "",
						"createDate", now());
			}
			if (str(r, "thirdAppUserId") != null) {
				u.put("thirdAppUserId", str(r, "thirdAppUserId"));
			}
			return ok(pick(u, "id", "custId", "phoneAdds", "EMChatphone", "mobile", "realName", "headerUrl",
					"sex"), "登录成功");
		}
		case "A01010209": {
			Map<String, Object> u = user(r);
			byte[] data;
			try {
				data = Base64.getMimeDecoder().decode(need(r, "strJson"));
			} catch (IllegalArgumentException e) {
				throw new Fail("图片数据有误");
			}
			if (data.length == 0) {
				throw new Fail("图片数据有误");
			}
			String fix = str(r, "fix") == null ? "jpg" : str(r, "fix");
			String fileId = id();
			files.put(fileId, data);
			row("upload", "file_id", fileId, "userId", u.get("id"), "fix", fix, "size", data.length,
					"url", BASE + "/upload/" + fileId + "." + fix, "createDate", now());
			return ok(m("file", m("file_id", fileId)), "上传成功");
		}
		case "A01020101": {
			Map<String, Object> u = user(r);
			Object id = u.get("id");
			boolean info = !empty(u.get("realName")) && !empty(u.get("sex")) && !empty(u.get("birthday"));
			return ok(m("imgUrl", u.get("headerUrl"), "realName", u.get("realName"), "sex", u.get("sex"),
					"visionDataFlag", all(t("eye"), "userId", id).isEmpty() ? "N" : "Y",
					"personInfoFlag", info ? "Y" : "N",
					"favoriteNum", all(t("favorite"), "userId", id).size(),
					"consultNum", all(t("question"), "userId", id).size(),
					"evalNum", all(t("questionnaire"), "userId", id).size()), "查询成功");
		}
		case "A01020103": {
			Map<String, Object> u = user(r);
			Map<String, Object> g = first(all(t("guardian"), "userId", u.get("id")), "isDefault", "Y");
			return ok(m("imgUrl", u.get("headerUrl"), "realName", u.get("realName"), "mobile", u.get("mobile"),
					"defaultGuardianName", g == null ? null : guardianName(g)), "查询成功");
		}
		case "A01020301": {
			Map<String, Object> u = user(r);
			Map<String, Object> up = first(t("upload"), "file_id", need(r, "fileId"));
			if (up == null) {
				throw new Fail("图片不存在");
			}
			u.put("headerUrl", up.get("url"));
			return ok(null, "头像修改成功");
		}
		case "A01020401":
			return ok(m("dictItems", dict(need(r, "dictCode"))), "查询成功");
		case "A01020402": {
			Map<String, Object> u = user(r);
			Map<String, Object> p = pick(u, "realName", "sex", "birthday", "height", "schoolName", "className",
					"guardianName", "guardianMobile");
			JsonObject job = find(dict("EOccupationType"), "dictItemCode", (String) u.get("dutyType"));
			p.put("dutyType", job == null ? u.get("dutyType") : str(job, "dictUtemName"));
			return ok(p, "查询成功");
		}
		case "A01020403": {
			Map<String, Object> u = user(r);
			String duty = str(r, "dutyType");
			if (!empty(duty) && find(dict("EOccupationType"), "dictItemCode", duty) == null) {
				throw new Fail("职业类型不存在");
			}
			for (String k : new String[] { "realName", "sex", "birthday", "dutyType", "schoolName", "className",
					"guardianName", "guardianMobile" }) {
				if (r.has(k)) {
					u.put(k, str(r, k));
				}
			}
			if (r.has("height")) {
				u.put("height", num(r, "height", 0));
			}
			return ok(null, "保存成功");
		}
		// ---- logout, feedback
		case "A02010101": {
			Map<String, Object> u = user(r);
			u.remove("thirdAppUserId");
			row("logout", "userId", u.get("id"), "thirdAppUserId", str(r, "thirdAppUserId"), "createDate", now());
			return ok(null, "退出成功");
		}
		case "A02010201": {
			Map<String, Object> u = user(r);
			row("feedback", "feedbackId", id(), "userId", u.get("id"), "deviceId", str(r, "deviceId"),
					"feedbackContent", need(r, "feedbackContent"), "createDate", now());
			return ok(null, "反馈成功");
		}
		// ---- eye data
		case "A02030101": {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> recs = rev(all(t("eye"), "userId", u.get("id")));
			recs.sort(Comparator.comparing((Map<String, Object> e) -> (String) e.get("optionDate")).reversed());
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> e : page(recs, r)) {
				out.add(m("testRecordId", e.get("testRecordId"), "title", e.get("optionDate") + " 验光数据"));
			}
			return ok(m("testRecords", out), "查询成功");
		}
		case "A02030102":
			t("eye").remove(eye(user(r), r));
			return ok(null, "删除成功");
		case "A02030201": {
			Map<String, Object> e = first(t("eye"), "testRecordId", need(r, "testRecordId"));
			if (e == null) {
				throw new Fail("视力数据不存在");
			}
			Map<String, Object> d = pick(e, "testRecordId", "operateDate", "leftSph", "leftCylinder", "leftAxis",
					"rightSph", "rightCylinder", "rightAxis");
			d.put("opticExamId", e.get("testRecordId"));
			d.put("adviceDate", e.get("optionDate"));
			d.put("leftResult", conclusion(e.get("leftSph"), e.get("leftCylinder")));
			d.put("rightResult", conclusion(e.get("rightSph"), e.get("rightCylinder")));
			return ok(d, "查询成功");
		}
		case "A02030202":
		case "A02030301": {
			Map<String, Object> u = user(r);
			Map<String, Object> e = code.equals("A02030202") ? eye(u, r) : null;
			List<Object> res = resources(r);
			if (e == null) {
				e = row("eye", "testRecordId", id(), "userId", u.get("id"), "optionDate", need(r, "optionDate"),
						"resourceList", res == null ? new ArrayList<>() : res);
			}
			for (String k : new String[] { "optionDate", "leftSph", "leftCylinder", "leftAxis", "rightSph",
					"rightCylinder", "rightAxis" }) {
				if (str(r, k) != null) {
					e.put(k, str(r, k));
				}
			}
			if (res != null) {
				e.put("resourceList", res);
			}
			e.put("operateDate", now());
			return ok(null, code.equals("A02030202") ? "修改成功" : "添加成功");
		}
		// ---- follows
		case "A02050101": {
			Map<String, Object> u = user(r);
			if (!need(r, "mobile").matches("^((\\+86)|(86))?(1)\\d{10}$")) {
				throw new Fail("手机号格式不正确");
			}
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : all(t("user"), "mobile", need(r, "mobile"))) {
				if (!c.equals(u)) {
					Map<String, Object> f = follow(u.get("id"), c.get("id"));
					out.add(contact(c, f == null ? "" : f.get("nexusFlag")));
				}
			}
			return ok(m("nexusList", out), "查询成功");
		}
		case "A02050201":
		case "A02050401": {
			Map<String, Object> u = user(r);
			boolean mine = code.equals("A02050201");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> f : page(all(t("follow"), mine ? "userId" : "contactSysUserId", u.get("id")), r)) {
				out.add(contact(first(t("user"), "id", f.get(mine ? "contactSysUserId" : "userId")), f.get("nexusFlag")));
			}
			return ok(m("nexusList", out), "查询成功");
		}
		case "A02050301":
			return ok(attentionDetail(user(r, "contactSysUserId")), "查询成功");
		case "A02050601": {
			Map<String, Object> u = user(r);
			Map<String, Object> c = user(r, "contactSysUserId");
			if (c.equals(u)) {
				throw new Fail("不能关注自己");
			}
			String flag = need(r, "nexusFlag");
			if ("passive".equals(str(r, "pageSource"))) {
				Map<String, Object> f = follow(c.get("id"), u.get("id"));
				if (f == null) {
					throw new Fail("关注关系不存在");
				}
				f.put("nexusFlag", "A".equals(flag) ? "A" : "N");
				return ok(null, "A".equals(flag) ? "已授权" : "已取消授权");
			}
			Map<String, Object> f = follow(u.get("id"), c.get("id"));
			if ("A".equals(flag)) {
				if (f == null) {
					row("follow", "followId", id(), "userId", u.get("id"), "contactSysUserId", c.get("id"),
							"nexusFlag", "N", "createDate", now());
				}
				return ok(null, "申请消息已发送");
			}
			if (f == null) {
				throw new Fail("关注关系不存在");
			}
			t("follow").remove(f);
			return ok(null, "已取消关注");
		}
		// ---- guardians
		case "A02050801": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> g : all(t("guardian"), "userId", user(r).get("id"))) {
				Map<String, Object> gu = first(t("user"), "id", g.get("guardianUserId"));
				Map<String, Object> v = pick(g, "userGuardianId", "guardianUserId", "remark", "guardianMobile",
						"isDefault");
				v.put("guardianImgUrl", gu == null ? null : gu.get("headerUrl"));
				out.add(v);
			}
			return ok(m("guardianList", out), "查询成功");
		}
		case "A02050802": {
			Map<String, Object> u = user(r);
			Map<String, Object> gu = first(t("user"), "mobile", need(r, "mobile"));
			if (gu == null) {
				throw new Fail("该手机号尚未注册");
			}
			List<Map<String, Object>> mine = all(t("guardian"), "userId", u.get("id"));
			if (gu.equals(u) || first(mine, "guardianUserId", gu.get("id")) != null) {
				throw new Fail(gu.equals(u) ? "不能添加自己为监护人" : "该监护人已添加");
			}
			row("guardian", "userGuardianId", id(), "userId", u.get("id"), "guardianUserId", gu.get("id"),
					"guardianMobile", gu.get("mobile"), "remark", str(r, "remark"), "isDefault",
					mine.isEmpty() ? "Y" : "N");
			return ok(null, "添加成功");
		}
		case "A02050803": {
			List<Map<String, Object>> mine = all(t("guardian"), "userId", user(r).get("id"));
			Map<String, Object> g = first(mine, "guardianUserId", need(r, "guardianUserId"));
			if (g == null) {
				throw new Fail("监护人不存在");
			}
			for (Map<String, Object> o : mine) {
				o.put("isDefault", o == g ? "Y" : "N");
			}
			return ok(null, "设置成功");
		}
		case "A02050804": {
			Map<String, Object> g = first(t("guardian"), "userGuardianId", need(r, "userGuardianId"));
			if (g == null) {
				throw new Fail("监护人不存在");
			}
			t("guardian").remove(g);
			return ok(null, "删除成功");
		}
		// ---- doctors' advice and exam pictures
		case "A02060101": {
			user(r);
			List<Object> out = new ArrayList<>();
			for (JsonObject a : page(c("advice"), r)) {
				out.add(m("testRecordId", str(a, "testRecordId"), "title", str(a, "title")));
			}
			return ok(m("medicalAdviceList", out), "查询成功");
		}
		case "A02060201": {
			JsonObject a = find(c("advice"), "testRecordId", need(r, "testRecordId"));
			if (a == null) {
				throw new Fail("医嘱不存在");
			}
			JsonObject d = a.deepCopy();
			d.remove("images");
			d.add("medicalAdvice", gson.toJsonTree(page(list(a.getAsJsonArray("medicalAdvice")), r)));
			return ok(d, "查询成功");
		}
		case "A02060301": {
			String exam = need(r, "opticExamId");
			String type = String.valueOf(num(r, "opticExamResourceType", 0));
			List<Object> urls = new ArrayList<>();
			Map<String, Object> e = first(t("eye"), "testRecordId", exam);
			JsonObject a = find(c("advice"), "opticExamId", exam);
			if (e != null) {
				for (Object res : (List<?>) e.get("resourceList")) {
					Map<?, ?> rm = (Map<?, ?>) res;
					if (type.equals(String.valueOf(rm.get("resourceCatalog")))) {
						urls.add(first(t("upload"), "file_id", rm.get("resourceId")).get("url"));
					}
				}
			} else if (a != null) {
				JsonArray imgs = a.has("images") ? a.getAsJsonObject("images").getAsJsonArray(type) : null;
				for (JsonElement i : imgs == null ? new JsonArray() : imgs) {
					urls.add(i.getAsString());
				}
			} else {
				throw new Fail("检查记录不存在");
			}
			List<Object> out = new ArrayList<>();
			for (Object url : page(urls, r)) {
				out.add(m("imgUrl", url));
			}
			return ok(m("imageURL", out), "查询成功");
		}
		// ---- wiki, favourites, comments
		case "A01010101":
			return ok(m("wiki", wikis(page(articles(false), r)), "ads", c("homeAds")), "查询成功");
		case "A03010101":
			return ok(m("wikiType", c("wikiTypes"), "ads", c("wikiAds"), "hotWiki", wikis(page(articles(true), r))),
					"查询成功");
		case "A03010201": {
			String type = need(r, "typeId");
			if (find(c("wikiTypes"), "typeId", type) == null) {
				throw new Fail("分类不存在");
			}
			List<JsonObject> of = new ArrayList<>();
			for (JsonObject a : articles(false)) {
				if (type.equals(str(a, "type"))) {
					of.add(a);
				}
			}
			return ok(m("wiki", wikis(page(of, r))), "查询成功");
		}
		case "A03010301": {
			JsonObject a = article(r);
			String id = str(a, "wikiId");
			browse.put(id, browseCount(a) + 1);
			String userId = str(r, "userId");
			return ok(m("wikiId", id, "contentUrl", BASE + "/wiki/" + id + ".html", "browseCount", browseCount(a),
					"favorite", userId != null && favorite(userId, id) != null,
					"commentCount", all(t("comment"), "wikiId", id).size()), "查询成功");
		}
		case "A03010302": {
			Map<String, Object> u = user(r);
			String id = str(article(r), "wikiId");
			Map<String, Object> f = favorite((String) u.get("id"), id);
			if (r.has("favorite") && r.get("favorite").getAsBoolean()) {
				if (f == null) {
					row("favorite", "userId", u.get("id"), "wikiId", id, "createDate", now());
				}
				return ok(null, "收藏成功");
			}
			t("favorite").remove(f);
			return ok(null, "已取消收藏");
		}
		case "A03010401": {
			String id = str(article(r), "wikiId");
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> c : page(rev(all(t("comment"), "wikiId", id)), r)) {
				Map<String, Object> u = first(t("user"), "id", c.get("userId"));
				out.add(m("commentId", c.get("commentId"), "userName", displayName(u), "createDate",
						c.get("createDate"), "comment", c.get("comment")));
			}
			return ok(m("comment", out), "查询成功");
		}
		case "A03010501": {
			Map<String, Object> u = user(r);
			String id = str(article(r), "wikiId");
			row("comment", "commentId", id(), "wikiId", id, "userId", u.get("id"), "comment", need(r, "comment"),
					"createDate", now());
			return ok(null, "评论成功");
		}
		case "A02070101": {
			List<JsonObject> favs = new ArrayList<>();
			for (Map<String, Object> f : rev(all(t("favorite"), "userId", user(r).get("id")))) {
				favs.add(find(c("articles"), "wikiId", (String) f.get("wikiId")));
			}
			return ok(m("wiki", wikis(page(favs, r))), "查询成功");
		}
		// ---- questions, doctors, messages
		case "A04010101V1_0": {
			String city = str(r, "city");
			List<JsonObject> ds = new ArrayList<>();
			for (JsonObject d : c("doctors")) {
				if (empty(city) || city.equals(str(d, "city"))) {
					ds.add(d);
				}
			}
			return ok(m("list", page(ds, r)), "查询成功");
		}
		case "A04010201": {
			JsonObject d = find(c("doctors"), "doctorId", need(r, "doctorId"));
			if (d == null) {
				throw new Fail("医生不存在");
			}
			return ok(m("doctor", d), "查询成功");
		}
		case "A04010301":
			return ok(m("categoryList", c("questionCategories")), "查询成功");
		case "A04010302": {
			Map<String, Object> u = user(r);
			JsonObject cat = find(c("questionCategories"), "categoryId", need(r, "categoryId"));
			if (cat == null) {
				throw new Fail("问题分类不存在");
			}
			List<Object> fileIds = new ArrayList<>();
			for (JsonElement f : r.has("fileIds") && r.get("fileIds").isJsonArray() ? r.getAsJsonArray("fileIds")
					: new JsonArray()) {
				if (first(t("upload"), "file_id", f.getAsString()) == null) {
					throw new Fail("图片不存在");
				}
				fileIds.add(f.getAsString());
			}
			row("question", "consultingId", id(), "userId", u.get("id"), "topic", need(r, "topic"), "content",
					str(r, "content"), "categoryId", str(cat, "categoryId"), "categoryName", str(cat, "categoryName"),
					"thirdSessionId", need(r, "thirdSessionId"), "fileIds", fileIds, "addtime", now(), "isRead", "Y");
			return ok(null, "提交成功");
		}
		case "A04010303":
		case "A04010304": {
			String key = code.equals("A04010303") ? "consultingId" : "thirdSessionId";
			Map<String, Object> q = first(t("question"), key, need(r, key));
			if (q == null) {
				throw new Fail("咨询不存在");
			}
			List<Object> replies = new ArrayList<>();
			for (Map<String, Object> rp : all(t("reply"), "consultingId", q.get("consultingId"))) {
				replies.add(pick(rp, "consultingReplyId", "replyContent", "replyTime", "userName"));
			}
			return ok(m("domain", consulting(q), "list", replies), "查询成功");
		}
		case "A04010305": {
			Map<String, Object> q = first(t("question"), "thirdSessionId", need(r, "thirdSessionId"));
			if (q == null) {
				throw new Fail("咨询不存在");
			}
			String text = need(r, "content");
			String userName = str(r, "userName");
			row("reply", "consultingReplyId", id(), "consultingId", q.get("consultingId"), "thirdSessionId",
					q.get("thirdSessionId"), "replyContent", text, "userName", userName, "replyTime", now());
			Map<String, Object> asker = first(t("user"), "id", q.get("userId"));
			if (asker != null && !asker.get("EMChatphone").equals(userName)) {
				q.put("isRead", "N");
				message(asker.get("id"), "msg", q.get("thirdSessionId"), "您的咨询有新回复", text);
			}
			return ok(null, "发送成功");
		}
		case "A04010102": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> q : page(rev(all(t("question"), "userId", user(r).get("id"))), r)) {
				out.add(consulting(q));
				q.put("isRead", "Y");
			}
			return ok(m("list", out), "查询成功");
		}
		case "A04010502": {
			Map<String, Object> u = user(r);
			String type = need(r, "msgType");
			List<Object> out = new ArrayList<>();
			if ("S".equals(type)) {
				for (JsonObject s : page(rev(c("systemMessages")), r)) {
					String mark = u.get("id") + "|" + str(s, "msgId");
					out.add(m("objType", "", "objId", "", "msgTitle", str(s, "msgTitle"), "msgCreateDate",
							str(s, "msgCreateDate"), "msgContent", str(s, "msgContent"), "isRead",
							readSystem.add(mark) ? "N" : "Y"));
				}
			} else {
				for (Map<String, Object> msg : page(rev(all(t("message"), "userId", u.get("id"))), r)) {
					out.add(pick(msg, "objType", "objId", "msgTitle", "msgCreateDate", "msgContent", "isRead"));
					msg.put("isRead", "Y");
				}
			}
			return ok(m("list", out), "查询成功");
		}
		// ---- care plans
		case "A06010401": {
			Map<String, Object> u = user(r);
			List<JsonObject> insts = list(r.has("list") && r.get("list").isJsonArray() ? r.getAsJsonArray("list") : null);
			if (insts.isEmpty()) {
				throw new Fail("计划不能为空");
			}
			for (JsonObject in : insts) {
				plan(need(in, "planId"));
			}
			for (JsonObject in : insts) {
				String planInstId = str(in, "planInstId") == null ? id() : str(in, "planInstId");
				for (JsonObject it : list(in.getAsJsonArray("itemExecuteTime"))) {
					String itemId = need(it, "planDefineItemId");
					t("plan").removeAll(all(all(t("plan"), "userId", u.get("id")), "itemId", itemId));
					row("plan", "planInstItemId", str(it, "planInstItemId") == null ? id() : str(it, "planInstItemId"),
							"planInstId", planInstId, "userId", u.get("id"), "custCatePlanId", str(in, "planId"),
							"itemId", itemId, "remindTime", str(it, "itemExecuteTime"), "createTime",
							str(in, "createDate") == null ? today() : str(in, "createDate"), "planCode",
							str(in, "planCode"), "planTitle", str(in, "planTitle"), "catalog", str(in, "catalog"));
				}
				String title = str(in, "planTitle") == null ? str(plan(str(in, "planId")), "name") : str(in, "planTitle");
				message(u.get("id"), "plan", str(in, "planId"), "计划提醒", "您已开启计划：" + title);
			}
			return ok(null, "计划添加成功");
		}
		case "A06011601": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> p : all(t("plan"), "userId", user(r).get("id"))) {
				out.add(pick(p, "custCatePlanId", "itemId", "planInstItemId", "remindTime", "createTime", "planInstId"));
			}
			return ok(m("list", out), "查询成功");
		}
		case "A06011606": {
			String time = need(r, "time");
			for (Map<String, Object> p : planItems(user(r), r)) {
				p.put("remindTime", time);
			}
			return ok(null, "修改成功");
		}
		case "A06011603":
		case "A06011605": {
			Map<String, Object> u = user(r);
			if (code.equals("A06011603")) {
				r.remove("planInstItemId");
			}
			t("plan").removeAll(planItems(u, r));
			return ok(null, "删除成功");
		}
		case "A06010701": {
			Map<String, Object> u = user(r);
			List<JsonObject> results = list(r.has("list") && r.get("list").isJsonArray() ? r.getAsJsonArray("list") : null);
			if (results.isEmpty()) {
				throw new Fail("执行结果不能为空");
			}
			for (JsonObject in : results) {
				plan(need(in, "planId"));
				need(in, "complateSts");
				need(in, "realExecuteDate");
			}
			for (JsonObject in : results) {
				String date = str(in, "realExecuteDate");
				for (Map<String, Object> old : all(all(t("result"), "userId", u.get("id")), "planId", str(in, "planId"))) {
					if (((String) old.get("realExecuteDate")).startsWith(date.substring(0, Math.min(10, date.length())))) {
						t("result").remove(old);
					}
				}
				row("result", "planInstResultId", id(), "userId", u.get("id"), "planId", str(in, "planId"), "itemId",
						str(in, "itemId"), "complateSts", str(in, "complateSts"), "realExecuteDate", date,
						"resultDate", now());
			}
			return ok(null, "保存成功");
		}
		case "A06011604": {
			List<Map<String, Object>> rs = all(all(t("result"), "userId", user(r).get("id")), "planId", need(r, "planId"));
			rs.sort(Comparator.comparing((Map<String, Object> x) -> (String) x.get("realExecuteDate")));
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> x : rs) {
				out.add(pick(x, "planInstResultId", "planId", "itemId", "complateSts", "realExecuteDate", "resultDate"));
			}
			return ok(m("list", out), "查询成功");
		}
		// ---- questionnaires, tests
		case "A07010101": {
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> q : page(rev(all(t("questionnaire"), "userId", user(r).get("id"))), r)) {
				Map<String, Object> v = pick(q, "myQuestionnaireId", "title", "advice", "questionnaireDate");
				v.put("score", String.valueOf(q.get("score")));
				out.add(v);
			}
			return ok(m("myQuestionList", out), "查询成功");
		}
		case "A07010401": {
			Map<String, Object> q = first(t("questionnaire"), "myQuestionnaireId", need(r, "myQuestionnaireId"));
			if (q == null) {
				throw new Fail("问卷结果不存在");
			}
			return ok(pick(q, "score", "result", "describe"), "查询成功");
		}
		case "A08010301": {
			Map<String, Object> u = user(r);
			row("test", "testId", id(), "userId", u.get("id"), "testType", need(r, "testType"), "content",
					need(r, "content"), "createDate", now());
			return ok(null, "保存成功");
		}
		default:
			throw new Fail("未知的业务编码：" + code);
		}
	}

	// ---------------------------------------------------------------- helpers for the busiCodes

	private static Map<String, Object> ok(Object data, String msg) {
		return m("returnCode", "Y", "returnMsg", msg, "data", data);
	}

	private Map<String, Object> user(JsonObject r) {
		return user(r, "userId");
	}

	private Map<String, Object> user(JsonObject r, String key) {
		Map<String, Object> u = first(t("user"), "id", need(r, key));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		return u;
	}

	private Map<String, Object> eye(Map<String, Object> u, JsonObject r) {
		Map<String, Object> e = first(all(t("eye"), "userId", u.get("id")), "testRecordId", need(r, "testRecordId"));
		if (e == null) {
			throw new Fail("视力数据不存在");
		}
		return e;
	}

	/** The request's resourceList, every picture checked; null when the request has none. */
	private List<Object> resources(JsonObject r) {
		if (!r.has("resourceList") || !r.get("resourceList").isJsonArray()) {
			return null;
		}
		List<Object> res = new ArrayList<>();
		for (JsonObject x : list(r.getAsJsonArray("resourceList"))) {
			String id = need(x, "resourceId");
			if (first(t("upload"), "file_id", id) == null) {
				throw new Fail("图片不存在");
			}
			res.add(m("resourceId", id, "resourceCatalog", num(x, "resourceCatalog", 0)));
		}
		return res;
	}

	/** "近视125度，散光50度" style conclusion from a sphere and cylinder. */
	private static String conclusion(Object sph, Object cyl) {
		try {
			double s = Double.parseDouble(String.valueOf(sph));
			String text = s <= -0.5 ? "近视" + Math.round(-s * 100) + "度"
					: s >= 0.5 ? "远视" + Math.round(s * 100) + "度" : "正常";
			double c = empty(cyl) ? 0 : Math.abs(Double.parseDouble(String.valueOf(cyl)));
			return c >= 0.5 ? text + "，散光" + Math.round(c * 100) + "度" : text;
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private Map<String, Object> follow(Object userId, Object contactId) {
		return first(all(t("follow"), "userId", userId), "contactSysUserId", contactId);
	}

	private static Map<String, Object> contact(Map<String, Object> u, Object flag) {
		return m("contactSysUserId", u.get("id"), "contactName", displayName(u), "contactMobile", u.get("mobile"),
				"contactImgUrl", u.get("headerUrl"), "nexusFlag", flag);
	}

	private static String displayName(Map<String, Object> u) {
		if (u == null) {
			return "";
		}
		if (!empty(u.get("realName"))) {
			return (String) u.get("realName");
		}
		String mobile = (String) u.get("mobile");
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	private String guardianName(Map<String, Object> g) {
		if (!empty(g.get("remark"))) {
			return (String) g.get("remark");
		}
		return displayName(first(t("user"), "id", g.get("guardianUserId")));
	}

	private Map<String, Object> attentionDetail(Map<String, Object> c) {
		Map<String, Object> d = m("contactSysUserId", c.get("id"), "contactName", displayName(c), "contactImgUrl",
				c.get("headerUrl"));
		List<Map<String, Object>> recs = all(t("eye"), "userId", c.get("id"));
		recs.sort(Comparator.comparing((Map<String, Object> e) -> (String) e.get("optionDate")));
		if (!recs.isEmpty()) {
			Map<String, Object> e = recs.get(recs.size() - 1);
			d.putAll(pick(e, "operateDate", "leftSph", "leftCylinder", "leftAxis", "rightSph", "rightCylinder",
					"rightAxis"));
			d.put("leftResult", conclusion(e.get("leftSph"), e.get("leftCylinder")));
			d.put("rightResult", conclusion(e.get("rightSph"), e.get("rightCylinder")));
		}
		List<JsonObject> advice = c("advice");
		if (!advice.isEmpty()) {
			JsonObject a = advice.get(0);
			d.put("adviceDate", str(a, "adviceDate"));
			List<JsonObject> docs = list(a.getAsJsonArray("medicalAdvice"));
			if (!docs.isEmpty()) {
				d.put("doctorName", str(docs.get(0), "doctorName"));
				d.put("doctorImgUrl", str(docs.get(0), "doctorImgUrl"));
				d.put("doctorAdvice", str(docs.get(0), "doctorAdvice"));
			}
		}
		d.put("eyeCarePlanCompleteRate", rate(c.get("id"), "1"));
		d.put("contactLensWearCompleteRate", rate(c.get("id"), "2"));
		return d;
	}

	/** Percent of the user's plan results marked "C" among the results of plans of that kind. */
	private int rate(Object userId, String sts) {
		int all = 0;
		int done = 0;
		for (Map<String, Object> x : all(t("result"), "userId", userId)) {
			JsonObject p = find(c("plans"), "planId", (String) x.get("planId"));
			if (p != null && sts.equals(str(p, "sts"))) {
				all++;
				done += "C".equals(x.get("complateSts")) ? 1 : 0;
			}
		}
		return all == 0 ? 0 : done * 100 / all;
	}

	private List<JsonObject> dict(String code) {
		JsonObject dicts = content.getAsJsonObject("dicts");
		if (!dicts.has(code)) {
			throw new Fail("字典不存在");
		}
		return list(dicts.getAsJsonArray(code));
	}

	/** Articles newest first, or most read first. */
	private List<JsonObject> articles(boolean hot) {
		List<JsonObject> as = new ArrayList<>(c("articles"));
		if (hot) {
			as.sort(Comparator.comparing((JsonObject a) -> browseCount(a)).reversed());
		} else {
			as.sort(Comparator.comparing((JsonObject a) -> str(a, "createDate")).reversed());
		}
		return as;
	}

	private JsonObject article(JsonObject r) {
		JsonObject a = find(c("articles"), "wikiId", need(r, "wikiId"));
		if (a == null) {
			throw new Fail("文章不存在");
		}
		return a;
	}

	private int browseCount(JsonObject a) {
		Integer n = browse.get(str(a, "wikiId"));
		return n != null ? n : a.has("browseCount") ? a.get("browseCount").getAsInt() : 0;
	}

	private List<Map<String, Object>> wikis(List<JsonObject> as) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject a : as) {
			out.add(m("wikiId", str(a, "wikiId"), "title", str(a, "title"), "desc", str(a, "desc"), "pic",
					str(a, "pic"), "createDate", str(a, "createDate"), "commentCount", all(t("comment"), "wikiId", str(a, "wikiId")).size(), "type",
					find(c("wikiTypes"), "typeId", str(a, "type"))));
		}
		return out;
	}

	private Map<String, Object> favorite(String userId, String wikiId) {
		return first(all(t("favorite"), "userId", userId), "wikiId", wikiId);
	}

	private Map<String, Object> consulting(Map<String, Object> q) {
		Map<String, Object> d = pick(q, "consultingId", "addtime", "topic", "isRead", "content", "categoryName",
				"categoryId", "thirdSessionId");
		List<Object> images = new ArrayList<>();
		for (Object f : (List<?>) q.get("fileIds")) {
			images.add(m("imgUrl", first(t("upload"), "file_id", f).get("url")));
		}
		d.put("images", images);
		List<Map<String, Object>> replies = all(t("reply"), "consultingId", q.get("consultingId"));
		if (!replies.isEmpty()) {
			d.putAll(pick(replies.get(replies.size() - 1), "consultingReplyId", "replyTime", "replyContent"));
		}
		return d;
	}

	private void message(Object userId, String objType, Object objId, String title, String text) {
		row("message", "msgId", id(), "userId", userId, "objType", objType, "objId", objId, "msgTitle", title,
				"msgContent", text, "msgCreateDate", now(), "isRead", "N");
	}

	private JsonObject plan(String planId) {
		JsonObject p = find(c("plans"), "planId", planId);
		if (p == null) {
			throw new Fail("计划不存在");
		}
		return p;
	}

	/** The user's plan items named by planInstItemId, or else by itemId; none found is an error. */
	private List<Map<String, Object>> planItems(Map<String, Object> u, JsonObject r) {
		List<Map<String, Object>> mine = all(t("plan"), "userId", u.get("id"));
		String inst = str(r, "planInstItemId");
		List<Map<String, Object>> found = empty(inst) ? new ArrayList<>() : all(mine, "planInstItemId", inst);
		if (found.isEmpty()) {
			found = all(mine, "itemId", need(r, "itemId"));
		}
		if (found.isEmpty()) {
			throw new Fail("计划不存在");
		}
		return found;
	}

	// ---------------------------------------------------------------- questionnaire pages

	private String questionnaire(String id) {
		List<JsonObject> qs = c("questionnaires");
		JsonObject q = empty(id) ? (qs.isEmpty() ? null : qs.get(0)) : find(qs, "questionnaireId", id);
		if (q == null) {
			throw new Fail("问卷不存在");
		}
		return str(q, "questionnaireId");
	}

	private String questionnairePage(Map<String, String> query) {
		try {
			Map<String, Object> u = first(t("user"), "id", query.get("userId"));
			if (u == null) {
				throw new Fail("用户不存在");
			}
			JsonObject q = find(c("questionnaires"), "questionnaireId", questionnaire(query.get("questionnaireId")));
			StringBuilder b = new StringBuilder("<h3>" + esc(str(q, "title")) + "</h3><form method=\"post\" action=\""
					+ QN_PATH + "questionnaireSubmit.jsp\"><input type=\"hidden\" name=\"userId\" value=\""
					+ esc((String) u.get("id")) + "\"><input type=\"hidden\" name=\"questionnaireId\" value=\""
					+ esc(str(q, "questionnaireId")) + "\">");
			int n = 1;
			for (JsonObject question : list(q.getAsJsonArray("questions"))) {
				b.append("<p>").append(n++).append(". ").append(esc(str(question, "text"))).append("</p>");
				int i = 0;
				for (JsonObject o : list(question.getAsJsonArray("options"))) {
					b.append("<label><input type=\"radio\" required name=\"q").append(esc(str(question, "questionId")))
							.append("\" value=\"").append(i++).append("\">").append(esc(str(o, "label")))
							.append("</label><br>");
				}
			}
			return html(str(q, "title"), b.append("<p><button type=\"submit\">提交</button></p></form>").toString());
		} catch (Fail e) {
			return html("问卷", "<p>" + esc(e.getMessage()) + "</p>");
		}
	}

	/** Scores the posted answers, stores the result and gives its id. */
	private String submitQuestionnaire(Map<String, String> f) {
		Map<String, Object> u = first(t("user"), "id", f.get("userId"));
		if (u == null) {
			throw new Fail("用户不存在");
		}
		JsonObject q = find(c("questionnaires"), "questionnaireId", questionnaire(f.get("questionnaireId")));
		int score = 0;
		int n = 1;
		Map<String, Object> answers = new LinkedHashMap<>();
		for (JsonObject question : list(q.getAsJsonArray("questions"))) {
			String qid = str(question, "questionId");
			List<JsonObject> options = list(question.getAsJsonArray("options"));
			int pick;
			try {
				pick = Integer.parseInt(f.get("q" + qid));
			} catch (NumberFormatException e) {
				pick = -1;
			}
			if (pick < 0 || pick >= options.size()) {
				throw new Fail("请回答第" + n + "题");
			}
			n++;
			answers.put(qid, pick);
			score += options.get(pick).get("score").getAsInt();
		}
		JsonObject rule = null;
		for (JsonObject x : list(q.getAsJsonArray("rules"))) {
			if (score >= x.get("min").getAsInt() && score <= x.get("max").getAsInt()) {
				rule = x;
			}
		}
		String id = id();
		row("questionnaire", "myQuestionnaireId", id, "userId", u.get("id"), "questionnaireId",
				str(q, "questionnaireId"), "title", str(q, "title"), "answers", answers, "score", score, "result",
				rule == null ? "" : str(rule, "result"), "describe", rule == null ? "" : str(rule, "describe"),
				"advice", rule == null ? "" : str(rule, "advice"), "questionnaireDate", today());
		return id;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- pictures

	/** A small solid PNG whose colour comes from the name. */
	private static byte[] png(String name) throws IOException {
		int w = 48;
		int h = 48;
		int c = name.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + w * 3);
			raw[i] = x == 0 ? 0 : (byte) (40 + ((c >> (8 * ((x - 1) % 3))) & 0x9f));
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	// ---------------------------------------------------------------- store and small utilities

	private List<Map<String, Object>> t(String kind) {
		return db.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private Map<String, Object> row(String kind, Object... kv) {
		Map<String, Object> r = m(kv);
		t(kind).add(r);
		return r;
	}

	private static Map<String, Object> first(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows) {
			if (value != null && value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> all(List<Map<String, Object>> rows, String key, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			if (value != null && value.equals(r.get(key))) {
				out.add(r);
			}
		}
		return out;
	}

	private static <T> List<T> rev(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	/** The page the request asks for: pageNum (or page) from 1, rowNum rows (default 10); a request that names
	 * neither a page nor a row count gets the whole list. */
	private static <T> List<T> page(List<T> l, JsonObject r) {
		if (!r.has("pageNum") && !r.has("page") && !r.has("rowNum")) {
			return new ArrayList<>(l);
		}
		int p = Math.max(1, num(r, r.has("pageNum") ? "pageNum" : "page", 1));
		int rows = num(r, "rowNum", 10);
		rows = rows > 0 ? rows : 10;
		int from = Math.min(l.size(), (p - 1) * rows);
		return new ArrayList<>(l.subList(from, Math.min(l.size(), from + rows)));
	}

	private List<JsonObject> c(String key) {
		return list(content.getAsJsonArray(key));
	}

	private static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	private static JsonObject find(List<JsonObject> l, String key, String value) {
		for (JsonObject o : l) {
			if (value != null && value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static String need(JsonObject o, String k) {
		String v = str(o, k);
		if (empty(v)) {
			throw new Fail("参数" + k + "不能为空");
		}
		return v;
	}

	private static int num(JsonObject o, String k, int def) {
		try {
			return (int) Double.parseDouble(str(o, k));
		} catch (NullPointerException | NumberFormatException e) {
			return def;
		}
	}

	private static boolean empty(Object v) {
		return v == null || String.valueOf(v).trim().isEmpty();
	}

	/** A map of the given key/value pairs, leaving out null values. */
	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				m.put((String) kv[i], kv[i + 1]);
			}
		}
		return m;
	}

	private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			if (from.get(k) != null) {
				m.put(k, from.get(k));
			}
		}
		return m;
	}

	private static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static void log(String s) {
		System.out.println("[backend] " + s);
	}

	/** A refusal: answered as returnCode "N" with this message. */
	private static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}
}
