/*
 * Robolectric tests that drive the eye-data and advice screens end to end against the test
 * backend, then check the result both in the views and in the backend's rows. Records are seeded
 * through the same post calls the app makes: each picture is uploaded first, and the returned file
 * ids go into the saved record's resourceList. Activities are driven by clicks, typing, date picks
 * and synthetic finger drags. Several tests cut the network by pointing http.proxyPort at port 1,
 * restoring backend.port() in a finally block so later requests reach the backend again. Every
 * helper finds the current user as the newest "user" row, so each test signs in with its own
 * number first.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valvitro.app.activity.Mine_Advice_Detail;
import com.valvitro.app.activity.Mine_Advice_Main;
import com.valvitro.app.activity.Mine_Eyedata_Add;
import com.valvitro.app.activity.Mine_Eyedata_Detail;
import com.valvitro.app.activity.Mine_Eyedata_Main;
import com.valvitro.app.activity.Mine_Eyeimage_Show;
import com.valvitro.app.bean.AdviceBaseInfo;
import com.valvitro.app.bean.EyeBaseInfo;
import com.valvitro.app.request.VoA02060301OutExt;
import com.valvitro.app.view.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** Issue 9: eye data (list, add, view/edit, delete), the picture viewer and the doctors' advice. */
public class EyeDataTest extends AppTestBase {

	/** A small JPEG, as a camera or the gallery leaves it. */
	private static File picture(String name) throws Exception {
		// The picture goes into the app's cache directory as name plus ".jpg", so two calls with
		// the same name target the same file; 40 by 30 and black are the size and colour handed to
		// jpeg.
		return jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg"), Color.BLACK, 40, 30);
	}

	private static String userId() {
		// Takes the last user row, so this is only right after signIn has added the current user;
		// on an empty table get(-1) throws IndexOutOfBoundsException.
		List<Map<String, Object>> users = backend.rows("user");
		return (String) users.get(users.size() - 1).get("id");
	}

	/** A record the user saved earlier: right eye values and pictures in the given catalogues. */
	private static void record(String date, String rightSph, int... catalogs) throws Exception {
		// Collects the resourceList entries as JSON text, one per catalogue argument; with no
		// catalogues the list stays empty and the record has no pictures.
		StringBuilder res = new StringBuilder();
		for (int cat : catalogs) {
			// Each catalogue gets its own file "p" plus the catalogue number, sent as standard
			// Base64 of the JPEG bytes.
			String b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(picture("p" + cat).toPath()));
			String reply = post("A01010209", "{\"userId\":\"" + userId() + "\",\"strJson\":\"" + b64 + "\",\"fix\":\"jpg\"}");
			// The upload reply carries the new id at data.file.file_id, and that id is what links
			// the picture to the record.
			String id = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("file")
					.get("file_id").getAsString();
			// A comma goes only before the second and later entries; catalogues 1 and 2 give
			// {"resourceId":"…","resourceCatalog":1},{"resourceId":"…","resourceCatalog":2}.
			res.append(res.length() == 0 ? "" : ",").append("{\"resourceId\":\"").append(id)
					.append("\",\"resourceCatalog\":").append(cat).append('}');
		}
		// Only right-eye values are sent, with cylinder fixed at -0.50 and axis at 180; later
		// tests rely on that 180 and on the 50 degrees of astigmatism that -0.50 gives.
		post("A02030301", "{\"busiType\":\"E\",\"userId\":\"" + userId() + "\",\"optionDate\":\"" + date
				+ "\",\"rightSph\":\"" + rightSph + "\",\"rightCylinder\":\"-0.50\",\"rightAxis\":\"180\",\"resourceList\":["
				+ res + "]}");
	}

	/** The signed-in user's records in the backend. */
	private static List<Map<String, Object>> eyes() {
		// Filters the backend's eye rows by the current user id, so records left by other tests
		// don't count.
		return rowsWhere("eye", "userId", userId());
	}

	@SuppressWarnings("unchecked")
	private static String catalogs(Map<String, Object> eye) {
		// Joins the resourceCatalog values in stored order with no separator, so catalogues 1 then
		// 3 give "13"; a different order would give a different string.
		StringBuilder sb = new StringBuilder();
		for (Object r : (List<Object>) eye.get("resourceList")) {
			sb.append(((Map<String, Object>) r).get("resourceCatalog"));
		}
		return sb.toString();
	}

	private static int pictures(Activity a, int row) {
		// The adapter holds one item beyond the pictures, so subtracting one makes an empty row
		// report 0.
		return ((RecyclerView) a.findViewById(row)).getAdapter().getItemCount() - 1;
	}

	private static String eyeValue(Activity a, int eye, int id) {
		// Both eyes' layouts reuse the same field ids, so the field is looked up inside the given
		// eye's container rather than in the whole activity.
		return ((TextView) a.findViewById(eye).findViewById(id)).getText().toString();
	}

	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Items that are null are left out, so views added to the list without data items are
			// not counted as rows.
			if (item != null) {
				// Each row is reported by the first text found in its view, for example
				// "2023-01-11 验光数据".
				out.add(texts(lv.getAdapter().getView(i, null, lv)).get(0));
			}
		}
		return out;
	}

	private static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, hence the +1; March 5 has MONTH 2 and comes out as
		// "…-03-05".
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void addsARecordWithPicturesAndTheListShowsIt() throws Exception {
		signIn("13800000901");
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		ListView lv = (ListView) list.findViewById(R.id.mine_advice_main_list1);
		// A freshly signed-in number has no records, so the list starts with zero rows.
		assertEquals(0, rows(lv).size());
		click(list, R.id.headerButton);
		Mine_Eyedata_Add add = next(list, Mine_Eyedata_Add.class);
		// A date a year back can never be in the future, so the date check can't reject it.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
		click(add, R.id.mine_addeye_date_bg);
		// pickDate takes the month counting from one: 3 shows as "-03-".
		pickDate(year, 3, 15);
		assertEquals("验光时间：" + year + "-03-15", text(add, R.id.mine_addeye_date_tv));
		type(add, R.id.eye_addright_sph, "-1.25");
		type(add, R.id.eye_addright_cylinder, "-0.50");
		type(add, R.id.eye_addright_axis, "180");
		addPicture(add, R.id.mine_addeye_ygdyssj, null);
		addPicture(add, R.id.mine_addeye_lxdt, Uri.fromFile(picture("gallery")));
		// Each row now reports one picture, whether it came without a uri or from a gallery file.
		assertEquals(1, pictures(add, R.id.mine_addeye_ygdyssj));
		assertEquals(1, pictures(add, R.id.mine_addeye_lxdt));

		click(add, R.id.headerButton);
		// Saving is asynchronous; the form finishing is the signal that the save reply has
		// arrived.
		idleUntil(add::isFinishing);
		assertEquals("添加视力数据成功！", lastToast());
		assertEquals(1, eyes().size());
		Map<String, Object> e = eyes().get(0);
		assertEquals(year + "-03-15", e.get("optionDate"));
		assertEquals("-1.25", e.get("rightSph"));
		assertEquals("180", e.get("rightAxis"));
		// The two rows used store their pictures under catalogues 1 and 3, giving "13".
		assertEquals("13", catalogs(e));
		assertEquals(2, backend.rows("upload").stream().filter(u -> u.get("userId").equals(userId())).count());
		// Lets the list screen reload after the form closes, so the new record shows as its only
		// row.
		settle();
		assertEquals(List.of(year + "-03-15 验光数据"), rows(lv));
	}

	@Test
	public void addRefusesMissingOrFutureDateAndIncompleteEyesAndSurvivesNoServer() throws Exception {
		signIn("13800000902");
		Mine_Eyedata_Add add = start(Mine_Eyedata_Add.class);
		type(add, R.id.eye_addleft_sph, "-1.00");
		type(add, R.id.eye_addleft_cylinder, "0");
		type(add, R.id.eye_addleft_axis, "90");
		// The form fields are filled but no date has been picked, so the date check fires first.
		click(add, R.id.headerButton);
		assertEquals("请选择验光时间！", lastToast());

		Calendar c = Calendar.getInstance();
		// Skipped on December 31, the one day when no later date exists within the current year.
		assumeTrue(c.get(Calendar.MONTH) < 11 || c.get(Calendar.DAY_OF_MONTH) < 31);
		click(add, R.id.mine_addeye_date_bg);
		// Before December the first day of next month is picked (MONTH + 2, since pickDate counts
		// from one); in December the next day of the month.
		if (c.get(Calendar.MONTH) < 11) {
			pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 2, 1);
		} else {
			pickDate(c.get(Calendar.YEAR), 12, c.get(Calendar.DAY_OF_MONTH) + 1);
		}
		assertEquals("选择的日期不能晚于今天", lastToast());
		// A rejected date leaves the label at its initial text instead of showing the picked date.
		assertEquals("验光时间:", text(add, R.id.mine_addeye_date_tv));
		click(add, R.id.mine_addeye_date_bg);
		pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		assertEquals("验光时间：" + today(), text(add, R.id.mine_addeye_date_tv));

		// Emptying the left axis leaves the left eye incomplete, and the right eye has only a
		// sphere value, so the completeness check refuses.
		type(add, R.id.eye_addleft_axis, "");
		type(add, R.id.eye_addright_sph, "-2.00");
		click(add, R.id.headerButton);
		assertEquals("请完整填写验光数据！", lastToast());

		// the gallery hands back a picture that can't be read: the row adds no slot for it, the save goes on
		addPicture(add, R.id.mine_addeye_jmdxt, Uri.parse("content://gone.example/picture/1"));
		assertEquals(0, pictures(add, R.id.mine_addeye_jmdxt));

		type(add, R.id.eye_addleft_axis, "90");
		// Nothing listens on port 1, so the save request fails; the finally block restores the
		// backend port even if the click throws.
		System.setProperty("http.proxyPort", "1");
		try {
			click(add, R.id.headerButton);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		assertEquals("网络异常", lastToast());
		// After the network error the form stays open and nothing is stored, so the second click
		// below saves the same input.
		assertFalse(add.isFinishing());
		assertEquals(0, eyes().size());
		click(add, R.id.headerButton);
		idleUntil(add::isFinishing);
		assertEquals(today(), eyes().get(0).get("optionDate"));
		assertEquals("90", eyes().get(0).get("leftAxis"));
	}

	@Test
	public void listPagesRefreshesAndOpensRecordsAndTheForm() throws Exception {
		signIn("13800000903");
		// Eleven records: one more than the ten rows the first page shows.
		for (int d = 1; d <= 11; d++) {
			record(String.format("2023-01-%02d", d), "-1.00");
		}
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		ListView lv = (ListView) list.findViewById(R.id.mine_advice_main_list1);
		assertEquals(10, rows(lv).size());
		// Rows are newest first, so the last-dated record heads the list.
		assertEquals("2023-01-11 验光数据", rows(lv).get(0));
		// at the end of the list, the footer loads the next page
		lv.setSelection(lv.getAdapter().getCount() - 1);
		idleFor(100);
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
		// The second page adds the single remaining record, the oldest, at index 10.
		assertEquals(11, rows(lv).size());
		assertEquals("2023-01-01 验光数据", rows(lv).get(10));

		record("2023-02-01", "-1.00");
		// A downward drag of 400 pixels pulls to refresh, which reloads from page one.
		drag(lv, 100, 50, 0, 400);
		settle();
		// After the refresh only the first page is shown again, ten rows with the new record
		// first.
		assertEquals(10, rows(lv).size());
		assertEquals("2023-02-01 验光数据", rows(lv).get(0));

		lv.setSelection(0);
		idleFor(100);
		// Child 0 is the refresh header, so child 2 is the second record, which after the refresh
		// is 2023-01-11 (2023-02-01 is first).
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Mine_Eyedata_Detail detail = next(list, Mine_Eyedata_Detail.class);
		assertTrue(text(detail, R.id.mine_eyedetail_date_tv).endsWith("2023-01-11"));
		// The list's header button opens an empty add form.
		click(list, R.id.headerButton);
		next(list, Mine_Eyedata_Add.class);
	}

	/** A finger drag on a view from (x, y) by dx, dy. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		// All events share one down time t; 40 moves 10 ms apart, then the up at 420 ms, so the
		// gesture lasts longer than a fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) {
			// Move i lies at fraction i/40 of the way; for dx -250 each step moves 6.25 pixels
			// left.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 40, y + dy * i / 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Waiting a second lets scrolling, sliding and any network calls the gesture started run
		// on.
		idleFor(1000);
	}

	@Test
	public void swipeAndConfirmDeletesARecord() throws Exception {
		signIn("13800000904");
		record("2023-05-01", "-1.00");
		record("2023-06-01", "-2.00");
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		ListView lv = (ListView) list.findViewById(R.id.mine_advice_main_list1);
		assertEquals(List.of("2023-06-01 验光数据", "2023-05-01 验光数据"), rows(lv));
		// the first record's row (the refresh header is child 0) slides left and shows the delete button
		ViewGroup row = (ViewGroup) lv.getChildAt(1);
		// Starts at 90% of the width, on the row's vertical middle, and drags 250 pixels left.
		drag(lv, lv.getWidth() * 0.9f, row.getTop() + row.getHeight() / 2f, -250, 0);
		View menu = null;
		// The delete button is an ImageView that is the first child of a LinearLayout in the row;
		// when several match, the last one wins.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof LinearLayout && ((LinearLayout) row.getChildAt(i)).getChildAt(0) instanceof ImageView) {
				menu = ((LinearLayout) row.getChildAt(i)).getChildAt(0);
			}
		}
		// The slide can move either the button or its parent, so either negative translation
		// counts as shown.
		assertTrue(menu.getTranslationX() < 0 || ((View) menu.getParent()).getTranslationX() < 0);
		menu.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.eyedel_dialog_sure).performClick();
		settle();
		assertEquals("删除成功", lastToast());
		// Only the swiped record, the newer 2023-06-01, is gone from the backend and from the
		// list.
		assertEquals(1, eyes().size());
		assertEquals("2023-05-01", eyes().get(0).get("optionDate"));
		assertEquals(List.of("2023-05-01 验光数据"), rows(lv));
	}

	@Test
	public void viewsAndEditsARecord() throws Exception {
		signIn("13800000905");
		// One picture each in catalogues 1 and 2, which show in the ygdyssj and jmdxt rows; the
		// lxdt row stays empty.
		record("2023-07-01", "-1.25", 1, 2);
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		ListView lv = (ListView) list.findViewById(R.id.mine_advice_main_list1);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Mine_Eyedata_Detail d = next(list, Mine_Eyedata_Detail.class);
		assertTrue(text(d, R.id.mine_eyedetail_date_tv).endsWith("2023-07-01"));
		assertEquals("-1.25", eyeValue(d, R.id.mine_eyedetail_righteye, R.id.eye_optometry_sph));
		// The conclusion is worked out from the values: sphere -1.25 gives 125 degrees and
		// cylinder -0.50 gives 50.
		assertEquals("近视125度，散光50度", eyeValue(d, R.id.mine_eyedetail_righteye, R.id.eye_optometry_conclusion));
		assertEquals(1, pictures(d, R.id.mine_addeye_ygdyssj));
		assertEquals(1, pictures(d, R.id.mine_addeye_jmdxt));
		assertEquals(0, pictures(d, R.id.mine_addeye_lxdt));

		String viewLabel = text(d, R.id.headerButton);
		// The header button switches to edit mode and changes its label; that label is used below
		// to tell the modes apart.
		click(d, R.id.headerButton);
		String doneLabel = text(d, R.id.headerButton);
		assertFalse(viewLabel.equals(doneLabel));
		TextView sph = (TextView) d.findViewById(R.id.mine_eyedetail_righteye).findViewById(R.id.eye_optometry_sph);
		TextView axis = (TextView) d.findViewById(R.id.mine_eyedetail_righteye).findViewById(R.id.eye_optometry_axis);
		axis.setText("");
		int toasts = ShadowToast.shownToastCount();
		// With the axis empty the save is refused with exactly one toast, the screen stays in edit
		// mode and the stored axis stays 180.
		click(d, R.id.headerButton);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(doneLabel, text(d, R.id.headerButton));
		assertEquals("180", eyes().get(0).get("rightAxis"));
		axis.setText("90");
		sph.setText("-2.00");
		click(d, R.id.mine_eyedetail_date_bg);
		pickDate(2023, 8, 2);
		// drop the corneal picture, add a slit-lamp one from the gallery
		RecyclerView jm = (RecyclerView) d.findViewById(R.id.mine_addeye_jmdxt);
		// Deletes the first picture of the jmdxt row, then confirms in the dialog.
		jm.getChildAt(0).findViewById(R.id.eyeadd_imgitem_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		idleFor(100);
		addPicture(d, R.id.mine_addeye_lxdt, Uri.fromFile(picture("slit")));
		click(d, R.id.headerButton);
		// The label going back to the view label signals that the save finished.
		idleUntil(() -> viewLabel.equals(text(d, R.id.headerButton)));
		settle();
		Map<String, Object> e = eyes().get(0);
		assertEquals("2023-08-02", e.get("optionDate"));
		assertEquals("-2.00", e.get("rightSph"));
		assertEquals("90", e.get("rightAxis"));
		// Catalogue 1 is kept, catalogue 2 was deleted and catalogue 3 was added, giving "13".
		assertEquals("13", catalogs(e));
		assertTrue(text(d, R.id.mine_eyedetail_date_tv).endsWith("2023-08-02"));
		// The new sphere -2.00 gives 200 degrees; the cylinder is still -0.50, so 50.
		assertEquals("近视200度，散光50度", eyeValue(d, R.id.mine_eyedetail_righteye, R.id.eye_optometry_conclusion));
		assertEquals(0, pictures(d, R.id.mine_addeye_jmdxt));
		assertEquals(1, pictures(d, R.id.mine_addeye_lxdt));
		// The list screen below also picks up the edited date.
		assertEquals(List.of("2023-08-02 验光数据"), rows(lv));
	}

	@Test
	public void viewerShowsTheRecordsPicturesOneByOne() throws Exception {
		signIn("13800000906");
		// Two pictures, both in catalogue 3, so both show in the lxdt row.
		record("2023-09-01", "-1.00", 3, 3);
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		ListView lv = (ListView) list.findViewById(R.id.mine_advice_main_list1);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Mine_Eyedata_Detail d = next(list, Mine_Eyedata_Detail.class);
		click(d, R.id.eye_image_jmdxt);
		// The jmdxt row has no picture, so clicking it opens no viewer.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
		click(d, R.id.eye_image_lxdt);
		Mine_Eyeimage_Show v = next(d, Mine_Eyeimage_Show.class);
		assertEquals("1 / 2", text(v, R.id.eyeimage_pagetv));
		android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) v.findViewById(R.id.eyeimage_viewpager);
		// Waits until the first page has its image before swiping, so the pager has laid out its
		// pages.
		idleUntil(() -> ((ImageView) vp.getChildAt(0)).getDrawable() != null);
		drag(vp, 300, 200, -250, 0);
		// A 250-pixel left swipe moves to the second picture and updates the page counter.
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2 / 2", text(v, R.id.eyeimage_pagetv));
	}

	@Test
	public void adviceListPagesAndOpensTheAdvice() {
		signIn("13800000907");
		Mine_Advice_Main a = start(Mine_Advice_Main.class);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.mine_advice_main_list);
		ListView lv = ptr.getRefreshableView();
		// The advice rows come from the backend's own data rather than from this test; the first
		// page shows ten, newest first.
		assertEquals(10, rows(lv).size());
		assertEquals("2024-02-20 复查建议", rows(lv).get(0));
		// the user scrolls to the end of the list and pulls up: the next page is added
		drag(ptr, 100, 300, 0, -600);
		drag(ptr, 100, 300, 0, -600);
		settle();
		assertEquals(11, rows(lv).size());
		assertEquals("2023-01-01 复查建议", rows(lv).get(10));
		lv.setSelection(0);
		idleFor(100);
		// Child 0 is the list header, so child 2 is the second advice, whose record id is a002.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Mine_Advice_Detail.class.getName(), i.getComponent().getClassName());
		assertEquals("a002", ((AdviceBaseInfo) i.getSerializableExtra("adviceBaseInfo")).getTestRecordId());
	}

	@SuppressWarnings("unchecked")
	private static String viewerSet(Activity from) {
		// Peeks without taking the intent, so next() can still take it afterwards.
		Intent i = shadowOf(from).peekNextStartedActivity();
		StringBuilder sb = new StringBuilder();
		for (VoA02060301OutExt x : (ArrayList<VoA02060301OutExt>) i.getSerializableExtra("imglist")) {
			// Keeps only the file name after the last '/', so ".../e001_1.png" gives "e001_1.png".
			sb.append(x.getImgUrl().substring(x.getImgUrl().lastIndexOf('/') + 1));
		}
		return sb.toString();
	}

	@Test
	public void adviceDetailShowsValuesDoctorsAndPictures() {
		signIn("13800000908");
		AdviceBaseInfo info = new AdviceBaseInfo();
		info.setTestRecordId("a001");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Mine_Advice_Detail.class);
		i.putExtra("adviceBaseInfo", info);
		Mine_Advice_Detail d = start(Mine_Advice_Detail.class, i);
		assertEquals("验光时间：2024-02-20", text(d, R.id.mine_eyedetail_date_tv));
		assertEquals("-1.25", eyeValue(d, R.id.mine_eyedetail_lefteye, R.id.eye_optometry_sph));
		assertEquals("180", eyeValue(d, R.id.mine_eyedetail_lefteye, R.id.eye_optometry_axis));
		assertEquals("-1.00", eyeValue(d, R.id.mine_eyedetail_righteye, R.id.eye_optometry_sph));
		// In the advice detail the conclusion field shows the visual acuity, 4.8 and 4.9, rather
		// than a worded conclusion.
		assertEquals("4.8", eyeValue(d, R.id.mine_eyedetail_lefteye, R.id.eye_optometry_conclusion));
		assertEquals("4.9", eyeValue(d, R.id.mine_eyedetail_righteye, R.id.eye_optometry_conclusion));
		// Each doctor gives two texts, name and advice, joined here with "|".
		String doctors = String.join("|", texts(d.findViewById(R.id.mine_eyedetail_list)));
		assertEquals("医生姓名：王明|医生建议：轻度近视，建议验配角膜塑形镜，三个月后复查。|医生姓名：李红|医生建议：每天户外活动两小时，减少近距离用眼。", doctors);
		click(d, R.id.eye_image_ygdyssj);
		assertEquals("e001_1.png", viewerSet(d));
		Mine_Eyeimage_Show v = next(d, Mine_Eyeimage_Show.class);
		assertEquals("1 / 1", text(v, R.id.eyeimage_pagetv));
		click(d, R.id.eye_image_jmdxt);
		assertEquals("e001_2.png", viewerSet(d));
		next(d, Mine_Eyeimage_Show.class);
		click(d, R.id.eye_image_lxdt);
		// a001 has no picture in the lxdt row, so clicking it opens no viewer.
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void pictureThatCannotBeReadIsNotAddedAndDeleteDropsItsOwnCopy() throws Exception {
		signIn("13800000912");
		Mine_Eyedata_Main list = start(Mine_Eyedata_Main.class);
		click(list, R.id.headerButton);
		Mine_Eyedata_Add add = next(list, Mine_Eyedata_Add.class);
		click(add, R.id.mine_addeye_date_bg);
		pickDate(Calendar.getInstance().get(Calendar.YEAR) - 1, 3, 15);
		type(add, R.id.eye_addright_sph, "-1.25");
		type(add, R.id.eye_addright_cylinder, "-0.50");
		type(add, R.id.eye_addright_axis, "180");
		Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg"));
		// Both rows go through the same steps: three adds with the middle file missing, then
		// deleting the first slot.
		for (int row : new int[] { R.id.mine_addeye_ygdyssj, R.id.mine_addeye_jmdxt }) {
			addPicture(add, row, Uri.fromFile(picture("first")));
			addPicture(add, row, gone); // the gallery's entry whose file is gone
			addPicture(add, row, Uri.fromFile(picture("third")));
			// The missing file adds no slot, so first and third give two pictures.
			assertEquals(2, pictures(add, row));
			((RecyclerView) add.findViewById(row)).getChildAt(0).findViewById(R.id.eyeadd_imgitem_del).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
			idleFor(100);
			// Deleting one slot leaves exactly the other picture.
			assertEquals(1, pictures(add, row));
		}
		// a content uri that no provider answers
		addPicture(add, R.id.mine_addeye_lxdt, Uri.parse("content://com.valvitro.nowhere/images/7"));
		// An unanswered content uri adds no slot, so this row stays empty.
		assertEquals(0, pictures(add, R.id.mine_addeye_lxdt));

		click(add, R.id.headerButton);
		idleUntil(add::isFinishing);
		// Only the two pictures still in the form are uploaded, one per row.
		assertEquals(2, backend.rows("upload").stream().filter(u -> u.get("userId").equals(userId())).count());
	}

	private static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// A LoadingDialog counts only while it is still showing, so one that was opened and
			// then closed gives false.
			if (d instanceof LoadingDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
		signIn("13800000909");
		// Eleven records, so the eye list has a second page holding one row, matching the advice
		// list's eleventh row.
		for (int d = 1; d <= 11; d++) {
			record(String.format("2023-01-%02d", d), "-1.00");
		}
		Mine_Eyedata_Main eyes = start(Mine_Eyedata_Main.class);
		Mine_Advice_Main advice = start(Mine_Advice_Main.class);
		PullToRefreshListView ptr = (PullToRefreshListView) advice.findViewById(R.id.mine_advice_main_list);
		System.setProperty("http.proxyPort", "1");
		try {
			// With the network cut, both next-page requests fail.
			eyes.onLoadMore();
			settle();
			pullUp(ptr);
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		// Once the port is restored, asking again loads the page that failed, so row 10 exists in
		// both lists.
		eyes.onLoadMore();
		settle();
		pullUp(ptr);
		assertEquals("2023-01-01 验光数据", rows((ListView) eyes.findViewById(R.id.mine_advice_main_list1)).get(10));
		assertEquals("2023-01-01 复查建议", rows(ptr.getRefreshableView()).get(10));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void adviceDetailAddsPagesAndEndsWithoutARecord() {
		signIn("13800000910");
		AdviceBaseInfo info = new AdviceBaseInfo();
		info.setTestRecordId("a001");
		Mine_Advice_Detail d = start(Mine_Advice_Detail.class,
				new Intent(RuntimeEnvironment.getApplication(), Mine_Advice_Detail.class).putExtra("adviceBaseInfo", info));
		PullToRefreshBase ptr = (PullToRefreshBase) d.findViewById(R.id.mine_eyedetail_scrollview);
		ReflectionHelpers.setField(d, "itemnum", 1); // one doctor a page: a001's two come on two pages
		// Calls the pull-down listener stored in the view's mOnRefreshListener2 field directly,
		// reloading from page one with one doctor a page.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2>getField(ptr, "mOnRefreshListener2").onPullDownToRefresh(ptr);
		settle();
		// Pulling up adds the second page, so both doctors show in order.
		pullUp(ptr);
		assertEquals("医生姓名：王明|医生建议：轻度近视，建议验配角膜塑形镜，三个月后复查。|医生姓名：李红|医生建议：每天户外活动两小时，减少近距离用眼。",
				String.join("|", texts(d.findViewById(R.id.mine_eyedetail_list))));

		// No advice has the id "none", so the screen gets no record and must not leave its loading
		// dialog open.
		info.setTestRecordId("none");
		start(Mine_Advice_Detail.class,
				new Intent(RuntimeEnvironment.getApplication(), Mine_Advice_Detail.class).putExtra("adviceBaseInfo", info));
		assertFalse(loadingShown());
		// Started with no advice extra; pulling up must not close the activity.
		Mine_Advice_Detail empty = start(Mine_Advice_Detail.class);
		pullUp((PullToRefreshBase) empty.findViewById(R.id.mine_eyedetail_scrollview));
		assertFalse(empty.isFinishing());
	}

	@Test
	public void failedLoadsSavesAndUploadsCloseTheLoading() throws Exception {
		signIn("13800000911");
		record("2023-07-01", "-1.25");
		// An eye record id the backend doesn't know gives this toast and closes the loading
		// dialog.
		start(Mine_Eyedata_Detail.class, new Intent(RuntimeEnvironment.getApplication(),
				Mine_Eyedata_Detail.class).putExtra("eyedata", new EyeBaseInfo("none", "")));
		assertEquals("视力数据不存在", lastToast());
		assertFalse(loadingShown());

		// the phone's sign-in has gone stale: the server no longer knows this user
		String record = (String) eyes().get(0).get("testRecordId");
		((MyApplication) RuntimeEnvironment.getApplication()).getUserInfo().setId("gone");
		Mine_Eyedata_Detail d = start(Mine_Eyedata_Detail.class, new Intent(RuntimeEnvironment.getApplication(),
				Mine_Eyedata_Detail.class).putExtra("eyedata", new EyeBaseInfo(record, "")));
		// The first click enters edit mode; the second click, after adding a picture, saves it,
		// and the stale user id makes the save fail.
		click(d, R.id.headerButton);
		addPicture(d, R.id.mine_addeye_lxdt, Uri.fromFile(picture("stale")));
		click(d, R.id.headerButton);
		assertEquals("用户不存在", lastToast());
		assertFalse(loadingShown());

		Mine_Eyedata_Add add = start(Mine_Eyedata_Add.class);
		click(add, R.id.mine_addeye_date_bg);
		pickDate(2023, 3, 15);
		type(add, R.id.eye_addright_sph, "-1.25");
		type(add, R.id.eye_addright_cylinder, "-0.50");
		type(add, R.id.eye_addright_axis, "180");
		// This save has no pictures; the failure still closes the loading dialog.
		click(add, R.id.headerButton);
		assertFalse(loadingShown());
		addPicture(add, R.id.mine_addeye_ygdyssj, null);
		int toasts = ShadowToast.shownToastCount();
		// With a picture the upload comes first; it fails with exactly one toast, and the form
		// stays open.
		click(add, R.id.headerButton);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("用户不存在", lastToast());
		assertFalse(loadingShown());
		assertFalse(add.isFinishing());
	}
}
