package com.valvitro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvitro.app.bean.AttentionData;
import com.valvitro.app.bean.AttentionDetailData;
import com.valvitro.app.bean.CollectionData;
import com.valvitro.app.bean.CommentData;
import com.valvitro.app.bean.DetailData;
import com.valvitro.app.bean.EyeBaseDetailInfo;
import com.valvitro.app.bean.ImgRequestBean;
import com.valvitro.app.bean.ImgResponseBean;
import com.valvitro.app.bean.WikiListData;
import com.valvitro.app.bean.enginebean.BaseJsEntity;
import com.valvitro.app.engin.BaseJsonParser;
import com.valvitro.app.request.ConsultingDomain;
import com.valvitro.app.request.CustCarePlanDomain;
import com.valvitro.app.request.PlanInstDomain;
import com.valvitro.app.request.PlanInstItemDomain;
import com.valvitro.app.request.PlanInstResultDomain;
import com.valvitro.app.request.VoA02030101In;
import com.valvitro.app.request.VoA02030101Out;
import com.valvitro.app.request.VoA02030102In;
import com.valvitro.app.request.VoA02030201In;
import com.valvitro.app.request.VoA02030202In;
import com.valvitro.app.request.VoA02030202InExt;
import com.valvitro.app.request.VoA02030301In;
import com.valvitro.app.request.VoA02060301In;
import com.valvitro.app.request.VoA02060301Out;
import com.valvitro.app.request.VoA04010102Out;
import com.valvitro.app.request.VoA04010302In;
import com.valvitro.app.request.VoA04010304In;
import com.valvitro.app.request.VoA04010304Out;
import com.valvitro.app.request.VoA04010305In;
import com.valvitro.app.request.VoA06010401In;
import com.valvitro.app.request.VoA06010701In;
import com.valvitro.app.request.VoA06011601In;
import com.valvitro.app.request.VoA06011601Out;
import com.valvitro.app.request.VoA06011602In;
import com.valvitro.app.request.VoA06011603In;
import com.valvitro.app.request.VoA06011604In;
import com.valvitro.app.request.VoA06011604Out;
import com.valvitro.app.request.VoA07010101In;
import com.valvitro.app.request.VoA07010101Out;
import com.valvitro.app.request.VoA07010101OutExt;
import com.valvitro.app.request.VoA07010401In;
import com.valvitro.app.request.VoA07010401Out;
import com.valvitro.app.utils.BitmapUtil;
import com.valvitro.app.utils.JsonUtils;
import com.valvitro.app.utils.PostUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in, one test per group of busiCodes, spoken to as the app does: the app's request
 * classes serialised as the calling screens do, posted with the app's PostUtil to the app's own URL
 * (the proxy setting routes it), the answers read by BaseJsonParser into the app's Out classes (or by
 * Gson into the beans, as the Volley screens do).
 */
public class BackendTest extends AppTestBase {
	private static final String FRONT = "http://api.example:8080/OnlineCare/frontServer?busiCode=";
	private static final Gson gson = new Gson();

	private static <T> BaseJsEntity<T> call(String code, String json, Class<T> cls) {
		String answer = PostUtil.doPost(FRONT + code, json);
		assertNotNull(code + ": no answer", answer);
		return BaseJsonParser.getBaseParser().parserDomain(answer, cls);
	}

	private static <T> T ok(String code, String json, Class<T> cls) {
		BaseJsEntity<T> r = call(code, json, cls);
		assertTrue(code + ": " + r.getReturnMsg(), r.getState());
		return r.getSingleDomain();
	}

	/** Asserts a refusal ("N" with a message) and gives the message. */
	private static String refused(String code, String json) {
		BaseJsEntity<String> r = call(code, json, String.class);
		assertFalse(code + " accepted", r.getState());
		assertEquals("N", r.getReturnCode());
		assertFalse(r.getReturnMsg().isEmpty());
		return r.getReturnMsg();
	}

	/** A Volley screen's call: a JSONObject of the map, the answer read as a JSONObject. */
	private static JSONObject volley(String code, Object... kv) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return new JSONObject(PostUtil.doPost(FRONT + code, new JSONObject(map).toString()));
	}

	private static <T> List<T> list(JSONObject answer, String key, Class<T> cls) throws JSONException {
		assertEquals(answer.optString("returnMsg"), "Y", answer.getString("returnCode"));
		return gson.fromJson(answer.getJSONObject("data").getJSONArray(key).toString(),
				TypeToken.getParameterized(List.class, cls).getType());
	}

	/** RegisterActivity's sign-in: the code asked for by GET, then A01010104 with it; gives data. */
	private static JSONObject login(String mobile) throws JSONException {
		JSONObject sent = new JSONObject(PostUtil.doGet_phone(FRONT + "A01010103&mobile=" + mobile));
		assertEquals("Y", sent.getString("returnCode"));
		JSONObject in = login(mobile, backend.codeFor(mobile));
		assertEquals(in.optString("returnMsg"), "Y", in.getString("returnCode"));
		return in.getJSONObject("data");
	}

	private static JSONObject login(String mobile, String code) throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("thirdAppUserId", "cid-" + mobile);
		return new JSONObject(PostUtil.doPost(FRONT + "A01010104", new JSONObject(map).toString()));
	}

	/** Uploads a picture as the eye-data and question screens do; gives its file id and the bytes sent. */
	private static String upload(String userId, byte[][] sent) {
		String base64 = BitmapUtil.bitmapToBase64(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		sent[0] = Base64.decode(base64, Base64.DEFAULT);
		ImgResponseBean r = ok("A01010209", JSON.toJSONString(new ImgRequestBean(userId, base64, "jpg")),
				ImgResponseBean.class);
		return r.getFile().getFile_id();
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void signInHandsOutACodeSignsInWithItAndCreatesTheUserOnlyOnce() throws Exception {
		String mobile = "13800000011";
		assertEquals("N", new JSONObject(PostUtil.doGet_phone(FRONT + "A01010103&mobile=12345")).getString("returnCode"));
		JSONObject sent = new JSONObject(PostUtil.doGet_phone(FRONT + "A01010103&mobile=" + mobile));
		String code = backend.codeFor(mobile);
		assertEquals(code, sent.getJSONObject("data").getString("code"));
		JSONObject wrong = login(mobile, code.equals("000000") ? "111111" : "000000");
		assertEquals("N", wrong.getString("returnCode"));
		assertFalse(wrong.getString("returnMsg").isEmpty());

		JSONObject data = login(mobile, code).getJSONObject("data");
		assertEquals(mobile, data.getString("EMChatphone"));
		assertFalse(data.getString("id").isEmpty());
		assertEquals("N", login(mobile, code).getString("returnCode"));
		assertEquals(data.getString("id"), login(mobile).getString("id"));
		int users = 0;
		for (Map<String, Object> u : backend.rows("user")) {
			if (mobile.equals(u.get("mobile"))) {
				users++;
				assertEquals("cid-" + mobile, u.get("thirdAppUserId"));
			}
		}
		assertEquals(1, users);
	}

	private static VoA02030301In eye(String userId, String date, String leftSph, String fileId) {
		VoA02030301In in = new VoA02030301In();
		in.setBusiType("E");
		in.setUserId(userId);
		in.setOptionDate(date);
		in.setLeftSph(leftSph);
		in.setLeftCylinder("-0.50");
		in.setLeftAxis("180");
		in.setRightSph("-1.00");
		in.setRightCylinder("0");
		in.setRightAxis("0");
		in.setResourceList(new ArrayList<VoA02030202InExt>(Arrays.asList(new VoA02030202InExt(fileId, 1))));
		return in;
	}

	@Test
	public void eyeDataIsAddedListedByPageShownEditedAndDeletedWithItsPicture() throws Exception {
		String userId = login("13800000012").getString("id");
		byte[][] sent = new byte[1][];
		String fileId = upload(userId, sent);
		ok("A02030301", JSON.toJSONString(eye(userId, "2024-01-10", "-1.25", fileId)), String.class);
		ok("A02030301", JSON.toJSONString(eye(userId, "2024-05-20", "-1.50", fileId)), String.class);

		VoA02030101Out page1 = ok("A02030101", JSON.toJSONString(new VoA02030101In("E", userId, 1, 1)),
				VoA02030101Out.class);
		VoA02030101Out page2 = ok("A02030101", JSON.toJSONString(new VoA02030101In("E", userId, 2, 1)),
				VoA02030101Out.class);
		assertEquals(1, page1.getTestRecords().size());
		assertTrue(page1.getTestRecords().get(0).getTitle().contains("2024-05-20"));
		assertTrue(page2.getTestRecords().get(0).getTitle().contains("2024-01-10"));
		String id = page2.getTestRecords().get(0).getTestRecordId();

		EyeBaseDetailInfo d = ok("A02030201", JSON.toJSONString(new VoA02030201In("E", id)), EyeBaseDetailInfo.class);
		assertEquals("-1.25", d.getLeftSph());
		assertEquals("2024-01-10", d.getAdviceDate());
		assertEquals("近视125度，散光50度", d.getLeftResult());
		VoA02060301Out imgs = ok("A02060301", JSON.toJSONString(new VoA02060301In("E", id, 1, 1, 30)),
				VoA02060301Out.class);
		assertEquals(1, imgs.getImageURL().size());
		assertArrayEquals(sent[0], get(imgs.getImageURL().get(0).getImgUrl()));
		assertTrue(ok("A02060301", JSON.toJSONString(new VoA02060301In("E", id, 2, 1, 30)), VoA02060301Out.class)
				.getImageURL().isEmpty());

		VoA02030202In edit = new VoA02030202In();
		edit.setBusiType("E");
		edit.setUserId(userId);
		edit.setTestRecordId(id);
		edit.setOptionDate("2024-01-11");
		edit.setLeftSph("-2.00");
		ok("A02030202", JSON.toJSONString(edit), String.class);
		d = ok("A02030201", JSON.toJSONString(new VoA02030201In("E", id)), EyeBaseDetailInfo.class);
		assertEquals("-2.00", d.getLeftSph());
		assertEquals("2024-01-11", d.getAdviceDate());
		assertEquals("-1.00", d.getRightSph());

		ok("A02030102", JSON.toJSONString(new VoA02030102In("E", userId, id)), String.class);
		VoA02030101Out left = ok("A02030101", JSON.toJSONString(new VoA02030101In("E", userId, 1, 10)),
				VoA02030101Out.class);
		assertEquals(1, left.getTestRecords().size());
		assertFalse(left.getTestRecords().get(0).getTestRecordId().equals(id));
		refused("A02030201", JSON.toJSONString(new VoA02030201In("E", id)));
	}

	@Test
	public void wikiArticlesCommentsAndFavouritesAreKept() throws Exception {
		String userId = login("13800000013").getString("id");
		JSONObject home = volley("A01010101", "busiType", "E", "pageNum", 1, "rowNum", 10);
		List<WikiListData> newest = list(home, "wiki", WikiListData.class);
		assertEquals("w005", newest.get(0).getWikiId());
		assertEquals(3, home.getJSONObject("data").getJSONArray("ads").length());
		List<WikiListData> ofType = list(volley("A03010201", "busiType", "E", "typeId", "t02", "pageNum", 1,
				"rowNum", 10), "wiki", WikiListData.class);
		assertEquals(2, ofType.size());
		assertEquals("角膜塑形", ofType.get(0).getType().getTypeName());

		JSONObject a = volley("A03010301", "busiType", "E", "userId", userId, "wikiId", "w003");
		DetailData detail = gson.fromJson(a.getJSONObject("data").toString(), DetailData.class);
		assertFalse(detail.isFavorite());
		assertTrue(new String(get(detail.getContentUrl()), StandardCharsets.UTF_8).contains("角膜塑形镜的护理"));
		int seen = detail.getBrowseCount();
		detail = gson.fromJson(volley("A03010301", "busiType", "E", "userId", userId, "wikiId", "w003")
				.getJSONObject("data").toString(), DetailData.class);
		assertEquals(seen + 1, detail.getBrowseCount());

		assertEquals("Y", volley("A03010501", "busiType", "E", "wikiId", "w003", "userId", userId, "comment", "有用")
				.getString("returnCode"));
		List<CommentData> comments = list(volley("A03010401", "busiType", "E", "wikiId", "w003", "pageNum", 1,
				"rowNum", 10), "comment", CommentData.class);
		assertEquals(1, comments.size());
		assertEquals("有用", comments.get(0).getComment());
		assertEquals("138****0013", comments.get(0).getUserName());

		assertEquals("Y", volley("A03010302", "busiType", "E", "userId", userId, "wikiId", "w003", "favorite", true)
				.getString("returnCode"));
		detail = gson.fromJson(volley("A03010301", "busiType", "E", "userId", userId, "wikiId", "w003")
				.getJSONObject("data").toString(), DetailData.class);
		assertTrue(detail.isFavorite());
		assertEquals(1, detail.getCommentCount());
		List<CollectionData> mine = list(volley("A02070101", "busiType", "E", "pageNum", 1, "rowNum", 10, "userId",
				userId), "wiki", CollectionData.class);
		assertEquals("w003", mine.get(0).getWikiId());
		assertEquals(1, mine.get(0).getCommentCount());
		volley("A03010302", "busiType", "E", "userId", userId, "wikiId", "w003", "favorite", false);
		assertTrue(list(volley("A02070101", "busiType", "E", "pageNum", 1, "rowNum", 10, "userId", userId), "wiki",
				CollectionData.class).isEmpty());
		assertEquals("N", volley("A03010301", "busiType", "E", "userId", userId, "wikiId", "w999")
				.getString("returnCode"));
	}

	@Test
	public void aFollowIsAskedAuthorisedShownAndCancelled() throws Exception {
		String me = login("13800000014").getString("id");
		String friend = login("13800000015").getString("id");
		ok("A02030301", JSON.toJSONString(eye(friend, "2024-02-02", "-0.75", upload(friend, new byte[1][]))),
				String.class);
		List<AttentionData> found = list(volley("A02050101", "busiType", "E", "userId", me, "mobile", "13800000015"),
				"nexusList", AttentionData.class);
		assertEquals(friend, found.get(0).getContactSysUserId());

		assertEquals("Y", volley("A02050601", "busiType", "E", "userId", me, "contactSysUserId", friend, "pageSource",
				"active", "nexusFlag", "A").getString("returnCode"));
		List<AttentionData> mine = list(volley("A02050201", "busiType", "E", "userId", me, "pageNum", 1, "rowNum", 10),
				"nexusList", AttentionData.class);
		assertEquals("N", mine.get(0).getNexusFlag());
		List<AttentionData> fans = list(volley("A02050401", "busiType", "E", "userId", friend, "pageNum", 1, "rowNum",
				10), "nexusList", AttentionData.class);
		assertEquals(me, fans.get(0).getContactSysUserId());
		volley("A02050601", "busiType", "E", "userId", friend, "contactSysUserId", me, "pageSource", "passive",
				"nexusFlag", "A");
		assertEquals("A", list(volley("A02050201", "busiType", "E", "userId", me, "pageNum", 1, "rowNum", 10),
				"nexusList", AttentionData.class).get(0).getNexusFlag());

		AttentionDetailData d = gson.fromJson(volley("A02050301", "busiType", "E", "contactSysUserId", friend)
				.getJSONObject("data").toString(), AttentionDetailData.class);
		assertEquals("-0.75", d.getLeftSph());
		assertEquals("138****0015", d.getContactName());

		volley("A02050601", "busiType", "E", "userId", me, "contactSysUserId", friend, "pageSource", "active",
				"nexusFlag", "N");
		assertTrue(list(volley("A02050201", "busiType", "E", "userId", me, "pageNum", 1, "rowNum", 10), "nexusList",
				AttentionData.class).isEmpty());
	}

	private static List<CustCarePlanDomain> plans(String userId) {
		VoA06011601In in = new VoA06011601In();
		in.setFlagType("0");
		in.setUserId(userId);
		return ok("A06011601", JsonUtils.toJson(in, VoA06011601In.class), VoA06011601Out.class).getList();
	}

	@Test
	public void plansAreStartedListedRetimedResultedAndDeleted() throws Exception {
		String userId = login("13800000016").getString("id");
		PlanInstItemDomain item = new PlanInstItemDomain();
		item.setPlanInstItemId("inst-item-1");
		item.setPlanDefineItemId("00c22e88f82d4ab3b7f7bf2c58d1a38f");
		item.setItemExecuteTime("20:00");
		PlanInstDomain plan = new PlanInstDomain();
		plan.setPlanInstId("inst-1");
		plan.setPlanId("F71FA0E8D3CC48ADB61296C851BD618F");
		plan.setCatalog("1");
		plan.setPlanCode("HY10");
		plan.setPlanTitle("眼保健操");
		plan.setCreateDate("2024-03-01");
		plan.setItemExecuteTime(Arrays.asList(item));
		VoA06010401In add = new VoA06010401In();
		add.setUserId(userId);
		add.setList(Arrays.asList(plan));
		ok("A06010401", JsonUtils.toJson(add, VoA06010401In.class), String.class);
		List<CustCarePlanDomain> mine = plans(userId);
		assertEquals(1, mine.size());
		assertEquals("F71FA0E8D3CC48ADB61296C851BD618F", mine.get(0).getCustCatePlanId());
		assertEquals("20:00", mine.get(0).getRemindTime());
		assertEquals("2024-03-01", mine.get(0).getCreateTime());

		VoA06011602In retime = new VoA06011602In();
		retime.setUserId(userId);
		retime.setItemId("00c22e88f82d4ab3b7f7bf2c58d1a38f");
		retime.setPlanInstItemId("inst-item-1");
		retime.setTime("07:30");
		ok("A06011606", JsonUtils.toJson(retime, VoA06011602In.class), String.class);
		assertEquals("07:30", plans(userId).get(0).getRemindTime());

		VoA06010701In done = new VoA06010701In();
		done.setUserId(userId);
		for (String date : new String[] { "2024-03-02", "2024-03-03", "2024-03-03" }) {
			PlanInstResultDomain r = new PlanInstResultDomain();
			r.setItemId("00c22e88f82d4ab3b7f7bf2c58d1a38f");
			r.setPlanId("F71FA0E8D3CC48ADB61296C851BD618F");
			r.setComplateSts(date.equals("2024-03-02") ? "C" : "N");
			r.setRealExecuteDate(date + " 08:00:00");
			done.setList(Arrays.asList(r));
			ok("A06010701", JsonUtils.toJson(done, VoA06010701In.class), String.class);
		}
		VoA06011604In cal = new VoA06011604In();
		cal.setUserId(userId);
		cal.setPlanId("F71FA0E8D3CC48ADB61296C851BD618F");
		List<PlanInstResultDomain> results = ok("A06011604", JsonUtils.toJson(cal, VoA06011604In.class),
				VoA06011604Out.class).getList();
		assertEquals(2, results.size());
		assertEquals("C", results.get(0).getComplateSts());
		assertTrue(results.get(1).getRealExecuteDate().startsWith("2024-03-03"));

		VoA06011603In del = new VoA06011603In();
		del.setUserId(userId);
		del.setItemId("00c22e88f82d4ab3b7f7bf2c58d1a38f");
		del.setPlanInstItemId("inst-item-1");
		ok("A06011605", JsonUtils.toJson(del, VoA06011603In.class), String.class);
		assertTrue(plans(userId).isEmpty());
		refused("A06011605", JsonUtils.toJson(del, VoA06011603In.class));
	}

	private static VoA04010304Out session(String sessionId) {
		VoA04010304In in = new VoA04010304In();
		in.setThirdSessionId(sessionId);
		return ok("A04010304", JsonUtils.toJson(in, VoA04010304In.class), VoA04010304Out.class);
	}

	@Test
	public void aQuestionWithAPictureIsAskedAnsweredAndListed() throws Exception {
		JSONObject asker = login("13800000017");
		String userId = asker.getString("id");
		byte[][] sent = new byte[1][];
		VoA04010302In q = new VoA04010302In();
		q.setUserId(userId);
		q.setTopic("眼睛干涩");
		q.setContent("孩子总揉眼睛");
		q.setCategoryId("c01");
		q.setThirdSessionId("group-17");
		q.setFileIds(Arrays.asList(upload(userId, sent)));
		ok("A04010302", JsonUtils.toJson(q, VoA04010302In.class), String.class);

		ConsultingDomain asked = session("group-17").getDomain();
		assertEquals("眼睛干涩", asked.getTopic());
		assertEquals("近视", asked.getCategoryName());
		assertArrayEquals(sent[0], get(asked.getImages().get(0).getImgUrl()));

		VoA04010305In reply = new VoA04010305In();
		reply.setContent("少看屏幕，多眨眼");
		reply.setThirdSessionId("group-17");
		reply.setUserName("doctor-wang");
		ok("A04010305", JsonUtils.toJson(reply, VoA04010305In.class), String.class);
		assertEquals("少看屏幕，多眨眼", session("group-17").getList().get(0).getReplyContent());

		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		List<ConsultingDomain> mine = ok("A04010102", new JSONObject(map).toString(), VoA04010102Out.class).getList();
		assertEquals(1, mine.size());
		assertEquals("少看屏幕，多眨眼", mine.get(0).getReplyContent());
		assertEquals("N", mine.get(0).getIsRead());

		q.setThirdSessionId("group-18");
		q.setCategoryId("c99");
		refused("A04010302", JsonUtils.toJson(q, VoA04010302In.class));
	}

	@Test
	public void aQuestionnaireFilledOnItsPageIsScoredAndListed() throws Exception {
		String userId = login("13800000018").getString("id");
		String page = new String(get("http://careapp.example:8080/OnlineCare/businessaccept/questionnaire/"
				+ "questionnairePage.jsp?userId=" + userId + "&busiType=E&appType=android"), StandardCharsets.UTF_8);
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(page);
		assertTrue(action.find());
		StringBuilder form = new StringBuilder();
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"(\\w+)\"").matcher(page);
		while (hidden.find()) {
			form.append(hidden.group(1)).append('=').append(hidden.group(2)).append('&');
		}
		Matcher radio = Pattern.compile("name=\"(q\\w+)\" value=\"0\"").matcher(page);
		int questions = 0;
		while (radio.find()) {
			form.append(radio.group(1)).append("=").append(questions++ == 0 ? 2 : 1).append('&');
		}
		assertEquals(5, questions);
		HttpURLConnection c = (HttpURLConnection) new URL("http://careapp.example:8080" + action.group(1))
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		String done;
		try (InputStream in = c.getInputStream()) {
			done = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher id = Pattern.compile("getQNid\\(\"(\\w+)\"\\)").matcher(done);
		assertTrue(done, id.find());

		List<VoA07010101OutExt> mine = ok("A07010101", JSON.toJSONString(new VoA07010101In("E", userId, 1, 10)),
				VoA07010101Out.class).getMyQuestionList();
		assertEquals(id.group(1), mine.get(0).getMyQuestionnaireId());
		assertEquals("40", mine.get(0).getScore());
		VoA07010401Out result = ok("A07010401", JSON.toJSONString(new VoA07010401In(id.group(1))),
				VoA07010401Out.class);
		assertEquals(40, result.getScore());
		assertEquals("用眼习惯较差", result.getResult());
	}

	@Test
	public void unknownCodesMissingFieldsAndUnknownIdsAreRefused() throws Exception {
		String userId = login("13800000019").getString("id");
		assertTrue(refused("A09999999", "{}").contains("A09999999"));
		VoA02030301In noDate = eye(userId, null, "-1.00", upload(userId, new byte[1][]));
		assertTrue(refused("A02030301", JSON.toJSONString(noDate)).contains("optionDate"));
		refused("A02030102", JSON.toJSONString(new VoA02030102In("E", userId, "no-such-record")));
		refused("A02030101", JSON.toJSONString(new VoA02030101In("E", "no-such-user", 1, 10)));
		refused("A02030301", JSON.toJSONString(eye(userId, "2024-01-01", "-1.00", "no-such-file")));
		assertTrue(backend.rows("eye").stream().noneMatch(e -> userId.equals(e.get("userId"))));
	}
}
