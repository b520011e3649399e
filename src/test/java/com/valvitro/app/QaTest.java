/*
 * Robolectric tests that drive the Q&A part of the app through its screens, then check what the
 * backend and the EaseMob chat client hold. Each test signs in or stays a guest, and reaches the
 * Q&A tab, the question form or a chat screen. It then acts on views and asserts on the next
 * started activity, toasts, list row counts and stored backend rows. The helpers seed state the
 * way the app would: question creates a group and its stored question, and doctorWrites sends a
 * group message from another member. The chat manager is one instance for the whole process, so
 * freshChatClient runs before each test to drop listeners that earlier tests' activities left
 * behind.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvitro.app.activity.Homepage;
import com.valvitro.app.activity.MessageCenterActivity;
import com.valvitro.app.activity.QA_Add;
import com.valvitro.app.activity.QA_Online;
import com.valvitro.app.activity.QA_ZiXun;
import com.valvitro.app.activity.Qa_ExpertDetails;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.fragment.QAFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Issue 11: the experts, asking them a question, the question's chat and the user's questions. */
public class QaTest extends AppTestBase {

	/** One process has one EaseMob client: forget the listeners that earlier tests' apps registered. */
	@Before
	public void freshChatClient() throws Exception {
		// The listener list is a private field of the singleton, so reflection is the only way in.
		// Without clearing it, activities from finished tests would still receive group messages
		// and could post notifications or touch views that no longer exist.
		Field f = EMChatManager.class.getDeclaredField("listeners");
		f.setAccessible(true);
		((List<?>) f.get(EMChatManager.getInstance())).clear();
	}

	/**
	 * Switches the home screen to the Q&A tab and returns the QAFragment found among the attached
	 * support fragments. If none is attached, it fails the test with an AssertionError. Calling it
	 * again after the fragment's view is rebuilt returns whatever instance is attached at that
	 * moment.
	 */
	private static QAFragment qaTab(Homepage home) {
		click(home, R.id.tab_rb_3);
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof QAFragment) {
				return (QAFragment) f;
			}
		}
		throw new AssertionError("no Q&A tab");
	}

	private static void tap(View v) {
		v.performClick();
		// performClick only starts the work a click triggers; settle lets that work run before the
		// caller asserts on the result.
		settle();
	}

	/** A question asked earlier: its EaseMob group, and the question stored as QA_Add stores it. */
	private static String question(String mobile, String topic) throws Exception {
		// The group is named after the topic and gets no initial members. Its id is stored as the
		// question's thirdSessionId, which links the stored question to its chat. The topic goes
		// into the JSON without escaping, so callers pass plain text with no quotes or
		// backslashes. The content is the topic followed by a full-width question mark.
		String group = EMGroupManager.getInstance().createPublicGroup(topic, "", null, false, 200).getGroupId();
		post("A04010302", "{\"userId\":\"" + user(mobile).get("id") + "\",\"topic\":\"" + topic + "\",\"content\":\"" + topic
				+ "？\",\"categoryId\":\"c01\",\"thirdSessionId\":\"" + group + "\"}");
		return group;
	}

	/** The doctor (another member of the group) writes in it. */
	private static void doctorWrites(String group, String text) {
		// Builds a group text message whose sender is not the signed-in user, so the chat screen
		// treats it as incoming. An error callback fails the test instead of letting a lost
		// message pass unnoticed.
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(new TextMessageBody(text));
		m.setReceipt(group);
		m.setFrom("doctor-wang");
		EMChatManager.getInstance().sendMessage(m, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Lets delivery reach the open chat's listener, or the notification path, before the
		// caller checks the screen.
		settle();
	}

	/** Taps the add tile and answers the camera (0) or the gallery (1) with a picture. */
	private static void addPicture(QA_Add add, int source) throws Exception {
		// A camera answer passes a null Uri. A gallery answer first writes a 64 by 48 black JPEG
		// into the activity's cache directory and passes that file's Uri.
		addPicture(add, R.id.recycleview_img, source == 0 ? null
				: Uri.fromFile(jpeg(new File(add.getCacheDir(), "gallery.jpg"), Color.BLACK, 64, 48)));
	}

	@Test
	public void aGuestSeesTheExpertsAndTheirDetailsButMustSignInToAskOrReadMessages() throws Exception {
		Homepage home = start(Homepage.class);
		View tab = qaTab(home).getView();
		// With nobody signed in, both the ask button and the message icon lead to RegisterActivity
		// instead of their own screens.
		tap(tab.findViewById(R.id.add_question));
		assertEquals(RegisterActivity.class.getName(), started(home));
		tap(tab.findViewById(R.id.head_mune_ic));
		assertEquals(RegisterActivity.class.getName(), started(home));

		ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.listview_doctor)).getRefreshableView();
		// Position 1 is the first data row because the refreshable list keeps a header at position
		// 0. The paging test bears this out: there, the last of 11 rows sits at position 11.
		tapItem(lv, 1);
		Qa_ExpertDetails details = next(home, Qa_ExpertDetails.class);
		assertEquals("d001", details.getIntent().getStringExtra("id"));
		String shown = screen(details);
		// The details screen loads the expert named by the intent's id and shows the name, title
		// and profile text.
		assertTrue(shown, shown.contains("王明") && shown.contains("主任医师") && shown.contains("从事儿童屈光矫治二十年。"));
	}

	@Test
	public void theExpertListPagesAndOpensTheDoctorAskAndTheMessageCentre() throws Exception {
		signIn("13900011001");
		Homepage home = start(Homepage.class);
		View tab = qaTab(home).getView();
		PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.listview_doctor);
		ListView lv = list.getRefreshableView();
		// The first page holds 10 experts; pulling up fetches the next page, which adds one more
		// row, 11 in all.
		assertEquals(10, dataRows(lv));
		pullUp(list);
		assertEquals(11, dataRows(lv));
		// Tapping the last row opens details for d012. The started intent is read with
		// getNextStartedActivity so that its extra can be checked.
		tapItem(lv, dataRows(lv));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(Qa_ExpertDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals("d012", opened.getStringExtra("id"));

		// Once the user is signed in, the same two controls open the question form and the message
		// centre.
		tap(tab.findViewById(R.id.add_question));
		assertEquals(QA_Add.class.getName(), started(home));
		tap(tab.findViewById(R.id.head_mune_ic));
		assertEquals(MessageCenterActivity.class.getName(), started(home));
	}

	@Test
	public void askingAQuestionUploadsItsPicturesCreatesItsGroupAndOpensItsChat() throws Exception {
		signIn("13900011002");
		Homepage home = start(Homepage.class);
		tap(qaTab(home).getView().findViewById(R.id.add_question));
		QA_Add add = next(home, QA_Add.class);
		assertTrue(screen(add), screen(add).contains("近视"));
		// One camera picture and one gallery picture, each uploaded as soon as it is added. That
		// gives two upload rows for this user, and the picture strip holds 3 items: the two
		// pictures plus the add tile.
		addPicture(add, 0);
		addPicture(add, 1);
		Object userId = user("13900011002").get("id");
		List<Map<String, Object>> uploads = rowsWhere("upload", "userId", userId);
		assertEquals(2, uploads.size());
		assertEquals(3, ((RecyclerView) add.findViewById(R.id.recycleview_img)).getAdapter().getItemCount());

		type(add, R.id.edt_theme, "看黑板模糊");
		type(add, R.id.edt_content, "最近上课看不清黑板");
		click(add, R.id.headerButton);
		// Submitting creates the group and posts the question asynchronously, so the test idles
		// until the form finishes itself.
		idleUntil(add::isFinishing);
		Map<String, Object> q = rowsWhere("question", "userId", userId).get(0);
		assertEquals("看黑板模糊", q.get("topic"));
		assertEquals("最近上课看不清黑板", q.get("content"));
		assertEquals("c01", q.get("categoryId"));
		// The stored file ids keep upload order, camera picture first.
		assertEquals(List.of(uploads.get(0).get("file_id"), uploads.get(1).get("file_id")), q.get("fileIds"));
		QA_Online chat = next(add, QA_Online.class);
		// The chat opens on the new group's id, the same one the question row stores as
		// thirdSessionId, and the chat client already holds a conversation for it.
		assertEquals(q.get("thirdSessionId"), chat.getIntent().getStringExtra("id"));
		assertNotNull(EMChatManager.getInstance().getConversation((String) q.get("thirdSessionId")));
		String shown = screen(chat);
		assertTrue(shown, shown.contains("看黑板模糊") && shown.contains("最近上课看不清黑板") && shown.contains("近视"));
		// The chat shows the image strip because this question carries pictures.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_layout_image).getVisibility());
	}

	@Test
	public void anEmptyThemeIsRefusedAndAFailedUploadAddsNoPicture() throws Exception {
		signIn("13900011003");
		Homepage home = start(Homepage.class);
		tap(qaTab(home).getView().findViewById(R.id.add_question));
		QA_Add add = next(home, QA_Add.class);
		// Content without a theme is refused with a toast; the form stays open and no question row
		// is written.
		type(add, R.id.edt_content, "没有主题");
		click(add, R.id.headerButton);
		assertEquals("请填写主题", lastToast());
		assertFalse(add.isFinishing());
		assertTrue(rowsWhere("question", "content", "没有主题").isEmpty());

		// Pointing the HTTP proxy at port 1 makes the gallery upload fail to connect. The finally
		// block restores the backend's port so that later requests in this process reach it again.
		System.setProperty("http.proxyPort", "1");
		try {
			addPicture(add, 1);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		// A failed upload shows the network toast, stores no upload row and leaves the strip
		// holding only its add tile, 1 item.
		assertEquals("网络异常", lastToast());
		assertTrue(rowsWhere("upload", "userId", user("13900011003").get("id")).isEmpty());
		assertEquals(1, ((RecyclerView) add.findViewById(R.id.recycleview_img)).getAdapter().getItemCount());
	}

	@Test
	public void theChatShowsTheGroupSendsStoresAndReceivesMessages() throws Exception {
		// Android runs no onResume for an activity that finishes in onCreate: only create it.
		Activity guest = Robolectric.buildActivity(QA_Online.class).create().get();
		// With no signed-in user, the chat refuses to open: it finishes, shows a toast and starts
		// the sign-in screen.
		assertTrue(guest.isFinishing());
		assertEquals("您还没有登录，请登录", lastToast());
		assertEquals(RegisterActivity.class.getName(), started(guest));

		signIn("13900011004");
		// Two questions by the same user. The doctor writes in the first one before its chat
		// opens, so that message must come from history as the only data row.
		String mine = question("13900011004", "眼睛干涩");
		String other = question("13900011004", "散光");
		doctorWrites(mine, "请问持续多久了？");
		QA_Online chat = start(QA_Online.class,
				new Intent(RuntimeEnvironment.getApplication(), QA_Online.class).putExtra("id", mine));
		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.report_lv)).getRefreshableView();
		String shown = screen(chat);
		assertTrue(shown, shown.contains("眼睛干涩") && shown.contains("请问持续多久了？"));
		assertEquals(1, dataRows(messages));

		type(chat, R.id.qa_online_text, "一个星期了");
		// Sending appends the row at once, sends the text into the group's conversation and stores
		// a reply row keyed by the group id, with the user's mobile as userName.
		click(chat, R.id.qa_online_btn);
		assertTrue(screen(chat), screen(chat).contains("一个星期了"));
		assertEquals(2, dataRows(messages));
		List<EMMessage> group = EMChatManager.getInstance().getConversation(mine).getAllMessages();
		assertEquals("一个星期了", group.get(group.size() - 1).getBody().getMessage());
		Map<String, Object> reply = rowsWhere("reply", "thirdSessionId", mine).get(0);
		assertEquals("一个星期了", reply.get("replyContent"));
		assertEquals("13900011004", reply.get("userName"));

		// An incoming message in the open group appears live, bringing the list to 3 rows.
		doctorWrites(mine, "多做远眺");
		assertTrue(screen(chat), screen(chat).contains("多做远眺"));
		assertEquals(3, dataRows(messages));
		// A message in the other group stays off this screen. Instead it posts a notification with
		// that group's id as tag and 0 as id, and replaying the notification's content intent
		// opens that group's chat.
		doctorWrites(other, "需要验光");
		assertFalse(screen(chat), screen(chat).contains("需要验光"));
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(other, 0);
		QA_Online opened = start(QA_Online.class, shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(screen(opened), screen(opened).contains("散光") && screen(opened).contains("需要验光"));

		// The header button leads to the user's list of questions.
		click(opened, R.id.headerButton);
		assertEquals(QA_ZiXun.class.getName(), started(opened));
	}

	@Test
	public void myQuestionsListTheUsersQuestionsEachOpeningItsChat() throws Exception {
		signIn("13900011005");
		String first = question("13900011005", "近视加深");
		// Ten more questions after the first, 11 in all, which is more than one page of 10.
		for (int i = 0; i < 10; i++) {
			question("13900011005", "配镜" + i);
		}
		Homepage home = start(Homepage.class);
		click(home, R.id.tab_rb_4);
		click(home, R.id.mine_main_asknum);
		QA_ZiXun mine = next(home, QA_ZiXun.class);
		ListView lv = (ListView) mine.findViewById(R.id.listview_zixun);
		assertEquals(11, lv.getAdapter().getCount()); // the whole list, not a page of 10
		assertTrue(screen(mine), screen(mine).contains("配镜9"));
		// The list runs newest first and this plain ListView has no header, so position 10, the
		// last of 11, is the first question asked.
		tapItem(lv, 10);
		QA_Online chat = next(mine, QA_Online.class);
		assertEquals(first, chat.getIntent().getStringExtra("id"));
		assertTrue(screen(chat), screen(chat).contains("近视加深"));
	}

	@Test
	public void aCategoryAnswerWithoutItsListKeepsTheTypesToPick() throws Exception {
		signIn("13900011006");
		QA_Add add = start(QA_Add.class);
		// Calls the form's reply callback directly with a successful category answer whose data
		// has no list, passing the request code shown. The picker must still offer types, and the
		// one picked at position 1 is the one shown.
		add.onSuccess("{\"returnCode\":\"Y\",\"returnMsg\":\"查询成功\",\"data\":{}}", 193);
		click(add, R.id.tv_type);
		pickItem(1);
		assertEquals("角膜塑形镜", text(add, R.id.tv_type));
	}

	@Test
	public void aMessageSentBeforeTheChatHasLoadedIsSent() throws Exception {
		signIn("13900011007");
		String group = question("13900011007", "眼痒");
		QA_Online chat = start(QA_Online.class,
				new Intent(RuntimeEnvironment.getApplication(), QA_Online.class).putExtra("id", group));
		// as right after the screen opens: the group join and the conversation load have not come back yet
		ReflectionHelpers.setField(chat, "conversation", null);
		// Even with the conversation unset, sending must reach the group's conversation and store
		// a reply row found by the group id.
		type(chat, R.id.qa_online_text, "总是揉眼睛");
		click(chat, R.id.qa_online_btn);
		List<EMMessage> all = EMChatManager.getInstance().getConversation(group).getAllMessages();
		assertEquals("总是揉眼睛", all.get(all.size() - 1).getBody().getMessage());
		assertEquals("总是揉眼睛", rowsWhere("reply", "thirdSessionId", group).get(0).get("replyContent"));
	}

	@Test
	public void theExpertListViewMadeAgain() {
		Homepage home = start(Homepage.class);
		// The tab is opened first so its fragment exists before its view is rebuilt. The fragment
		// is fetched again afterwards because the old view is gone, and the rebuilt list must load
		// its first page of 10 again.
		qaTab(home);
		HomeTest.viewMadeAgain(home, QAFragment.class);
		ListView lv = ((PullToRefreshListView) qaTab(home).getView().findViewById(R.id.listview_doctor)).getRefreshableView();
		assertEquals(10, dataRows(lv));
	}
}
