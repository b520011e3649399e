/*
 * Robolectric tests for the questionnaire flow: the list under the Mine tab, filling a
 * questionnaire in the web screen, and the result screen with the plans it recommends. Instead of
 * a browser, submit reads the questionnaire page's HTML, builds the form the page would post and
 * sends it over plain HTTP, returning the id that the answer page hands to its script. fillIn then
 * calls the web screen's JavaScript bridge with that id, as the page would, which opens the
 * result. signInAs must run before userId or heldPlanItems, because both read the mobile number it
 * stores.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.Mine_Questionnaire_Main;
import com.valvitro.app.activity.Mine_Questionnaire_Result;
import com.valvitro.app.activity.Mine_Questionnaire_Show;
import com.valvitro.app.activity.Plan_MyCare;
import com.valvitro.app.bean.PlanListBean;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 10: the questionnaire list, filling one in, and its result with the plans it recommends. */
public class QuestionnaireTest extends AppTestBase {
	/**
	 * Base of the questionnaire pages; the page and submit names are appended to it.
	 */
	private static final String QN = "http://careapp.example:8080/OnlineCare/businessaccept/questionnaire/";

	/** The questionnaire page's form as the browser sends it: the same option index for every question. */
	private static String submit(String page, int option) throws Exception {
		// Hidden inputs are copied with their values as they stand, not URL-encoded, so the values
		// the page carries must not need encoding.
		StringBuilder form = new StringBuilder();
		Matcher m = Pattern.compile("<input type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
		while (m.find()) {
			form.append(m.group(1)).append('=').append(m.group(2)).append('&');
		}
		// Each option of a question is its own radio input sharing the question's name, so the set
		// keeps one answer per question. Every question gets the same option index; for example,
		// option 1 answers each question with its second option.
		Set<String> questions = new HashSet<>();
		m = Pattern.compile("type=\"radio\" required name=\"(q\\w+)\"").matcher(page);
		while (m.find()) {
			if (questions.add(m.group(1))) {
				form.append(m.group(1)).append('=').append(option).append('&');
			}
		}
		String answer = http(QN + "questionnaireSubmit.jsp", form.toString());
		// The answer page calls getQNid with the new questionnaire's id. If that call is missing,
		// the test fails and shows the page as its message.
		m = Pattern.compile("getQNid\\(\"([^\"]+)\"\\)").matcher(answer);
		assertTrue(answer, m.find());
		return m.group(1);
	}

	private static String http(String url, String post) throws Exception {
		// A null post makes a plain GET; otherwise the body is sent as a URL-encoded form in
		// UTF-8. The response is read whole and decoded as UTF-8, and an error status makes
		// getInputStream throw, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (post != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		}
	}

	/**
	 * Mobile number of the signed-in user, set by signInAs and read by userId.
	 */
	private String mobile;

	private void signInAs(String m) {
		mobile = m;
		signIn(m);
	}

	private String userId() {
		return (String) user(mobile).get("id");
	}

	/** Fills the questionnaire in on the list's "add" screen and hands its id to the page's bridge. */
	private Mine_Questionnaire_Result fillIn(Mine_Questionnaire_Main list, int option) throws Exception {
		click(list, R.id.mine_qn_main_butn);
		Mine_Questionnaire_Show show = next(list, Mine_Questionnaire_Show.class);
		WebView web = (WebView) show.findViewById(R.id.mine_qn_show_web);
		String url = shadowOf(web).getLastLoadedUrl();
		// The web screen must load the questionnaire page for the signed-in user's id.
		assertTrue(url, url.contains("questionnairePage.jsp?userId=" + userId()));
		// The page is fetched and submitted outside the WebView, and the resulting id is passed to
		// the page's submit bridge as its script would. That makes the screen finish and open the
		// result with the same id.
		String id = submit(http(url, null), option);
		((Mine_Questionnaire_Show.JTJSubmit) shadowOf(web).getJavascriptInterface("submit")).getQNid(id);
		assertTrue(show.isFinishing());
		Mine_Questionnaire_Result result = next(show, Mine_Questionnaire_Result.class);
		assertEquals(id, result.getIntent().getStringExtra("qnid"));
		return result;
	}

	private static Mine_Questionnaire_Main openList() {
		Homepage home = start(Homepage.class);
		click(home, R.id.tab_rb_4);
		click(home, R.id.mine_main_evaluatenum);
		return next(home, Mine_Questionnaire_Main.class);
	}

	private List<String> heldPlanItems() {
		List<String> held = new ArrayList<>();
		for (Map<String, Object> p : backend.rows("plan")) {
			if (p.get("userId").equals(userId())) {
				// Each held plan is written as define item id, then "=", then instance id.
				// Comparing these strings checks both that an item is held and which row holds it.
				held.add(p.get("itemId") + "=" + p.get("planInstItemId"));
			}
		}
		return held;
	}

	@Test
	public void theListPagesAndEachRowOpensItsOwnResult() throws Exception {
		signInAs("13900010001");
		String page = http(QN + "questionnairePage.jsp?userId=" + userId(), null);
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			// Twelve questionnaires cycling through options 0, 1 and 2. Each id is inserted at the
			// front, so ids runs newest first, matching the list.
			ids.add(0, submit(page, i % 3));
		}
		Mine_Questionnaire_Main list = openList();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.mine_qn_main_list)).getRefreshableView();
		// The first page shows 10 questionnaires; pulling up loads the remaining 2.
		assertEquals(10, dataRows(lv));
		assertTrue(screen(list), screen(list).contains("综合得分: 50分"));

		pullUp((PullToRefreshBase) list.findViewById(R.id.mine_qn_main_list));
		assertEquals(12, dataRows(lv));
		// Position 11 is the eleventh data row behind the list's header at position 0, so it
		// matches ids index 10.
		tapItem(lv, 11);
		Mine_Questionnaire_Result result = next(list, Mine_Questionnaire_Result.class);
		assertEquals(ids.get(10), result.getIntent().getStringExtra("qnid"));
		assertTrue(screen(result), screen(result).contains("50"));
		// A past result only shows what it recommends: nothing is added to the user's plans.
		assertTrue(heldPlanItems().isEmpty());
	}

	@Test
	public void fillingInOpensTheResultWhoseRecommendedPlansAreAddedOnce() throws Exception {
		signInAs("13900010002");
		Mine_Questionnaire_Main list = openList();
		// Option 1 on every question scores 50, which recommends three plans. Each listed plan
		// type must be on screen, and the user's held items must equal exactly the recommended
		// set.
		Mine_Questionnaire_Result result = fillIn(list, 1);
		String shown = screen(result);
		assertTrue(shown, shown.contains("50") && shown.contains("用眼习惯较差") && shown.contains("近视风险高"));
		ListView plans = (ListView) result.findViewById(R.id.mine_qn_result_planlv);
		assertEquals(3, plans.getAdapter().getCount());
		Set<String> recommended = new HashSet<>();
		for (int i = 0; i < 3; i++) {
			PlanListBean p = (PlanListBean) plans.getAdapter().getItem(i);
			assertTrue(shown, shown.contains(p.getPlanTypeName()));
			recommended.add(p.getPlanDefineItemId());
		}
		List<String> held = heldPlanItems();
		Set<String> heldItems = new HashSet<>();
		for (String h : held) {
			heldItems.add(h.substring(0, h.indexOf('=')));
		}
		assertEquals(recommended, heldItems);

		// A second questionnaire adds only the plans not yet held; those held keep their rows.
		Mine_Questionnaire_Result second = fillIn(list, 1);
		List<String> after = heldPlanItems();
		// containsAll on the item=instance strings shows that the first rows survive with their
		// instance ids. Equal sizes of the held rows and of the union of both recommendations show
		// that no item was added twice.
		assertTrue(after.toString(), after.containsAll(held));
		Set<String> all = new HashSet<>(recommended);
		ListView plans2 = (ListView) second.findViewById(R.id.mine_qn_result_planlv);
		for (int i = 0; i < plans2.getAdapter().getCount(); i++) {
			all.add(((PlanListBean) plans2.getAdapter().getItem(i)).getPlanDefineItemId());
		}
		assertEquals(all.size(), after.size());

		// The plan button leads to the user's care plans.
		click(second, R.id.mine_qn_result_butn_plan);
		next(second, Plan_MyCare.class);
	}

	@Test
	public void aScoreAbove90RecommendsNoPlanAndBackShowsItInTheList() throws Exception {
		signInAs("13900010003");
		Mine_Questionnaire_Main list = openList();
		// Option 0 everywhere scores 100. A score above 90 recommends no plan, so the plan list
		// and its button are hidden and nothing is added to the user's plans.
		Mine_Questionnaire_Result result = fillIn(list, 0);
		assertTrue(screen(result), screen(result).contains("100") && screen(result).contains("用眼习惯良好"));
		assertEquals(View.INVISIBLE, result.findViewById(R.id.mine_qn_result_planlv).getVisibility());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.mine_qn_result_butn_plan).getVisibility());
		assertTrue(heldPlanItems().isEmpty());

		// Back finishes the result, and the list behind it shows the new score.
		click(result, R.id.head_back);
		assertTrue(result.isFinishing());
		assertTrue(screen(list), screen(list).contains("综合得分: 100分"));
	}
}
