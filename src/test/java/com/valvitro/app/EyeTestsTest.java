/*
 * Robolectric tests that drive the tool grid, the acuity chart, the colour plates, the astigmatism
 * chart and the eye-exercise player through real activities, clicks and synthetic touch events.
 * They then check which screen was started, which drawable is shown, the last toast, and the rows
 * the stub backend stored. The helpers sign a user in with a chosen sex, collect that user's
 * stored test rows, build flings, and read private fragment fields (answers, player) by
 * reflection. Every test that signs in uses its own number, so tests() only ever sees rows made by
 * that test. Sound durations are registered with ShadowMediaPlayer before any player is built,
 * because the exercise and player tests depend on a sound ending after SOUND_MS.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitro.app.activity.ColorTestActivity;
import com.valvitro.app.activity.ColorTestResultActivity;
import com.valvitro.app.activity.EyeExerisesActivity;
import com.valvitro.app.activity.EyeTestResultActivity;
import com.valvitro.app.activity.EyeTestSanguangActivity;
import com.valvitro.app.activity.EyeTestShiliActivity;
import com.valvitro.app.activity.Mine_Advice_Main;
import com.valvitro.app.activity.Mine_Eyedata_Main;
import com.valvitro.app.activity.MoreToolActivity;
import com.valvitro.app.activity.Plan_FuZhen;
import com.valvitro.app.activity.RegisterActivity;
import com.valvitro.app.bean.ColorAnswerInfo;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.utils.Player;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 8: the eye tests and eye exercises reached from "more tools". */
public class EyeTestsTest extends AppTestBase {

	/** The backend's test rows of this user, as "testType content". */
	private static String tests(String mobile) {
		// Keeps only the rows whose userId equals this user's id, in the backend's row order, with
		// one line per row and a trailing newline. Callers compare the whole string, so both the
		// row order and the count matter.
		StringBuilder sb = new StringBuilder();
		Object id = user(mobile).get("id");
		for (Map<String, Object> t : backend.rows("test")) {
			if (t.get("userId").equals(id)) {
				sb.append(t.get("testType")).append(' ').append(t.get("content")).append('\n');
			}
		}
		return sb.toString();
	}

	/** The profile the user saved (sex as the profile screen sends it), then a new sign-in. */
	private static void signInAs(String mobile, String sex) throws Exception {
		signIn(mobile);
		// The profile post goes between two sign-ins. The second sign-in is what loads the saved
		// sex into the app, and the result screens choose between the plain pictures and the _f
		// pictures by that sex.
		post("A01020403", "{\"userId\":\"" + user(mobile).get("id") + "\",\"sex\":\"" + sex + "\"}");
		signIn(mobile);
	}

	private static int resId(View v) {
		// Robolectric records the resource a drawable was inflated from. Tests compare that id
		// with R.drawable ids to tell which picture a view shows.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void tapCell(MoreToolActivity a, int position) {
		tapItem((GridView) a.findViewById(R.id.gv), position);
	}

	@Test
	public void moreToolsOpensEachToolAndSendsGuestsToSignIn() {
		// While signed out, each of the seven cells must lead to the sign-in screen instead of its
		// tool.
		MoreToolActivity guest = start(MoreToolActivity.class);
		for (int i = 0; i < 7; i++) {
			tapCell(guest, i);
			assertEquals(RegisterActivity.class.getName(), started(guest));
		}
		signIn("13800000801");
		MoreToolActivity a = start(MoreToolActivity.class);
		assertTrue(screen(a).contains("视力测验"));
		// Entry i is the screen that cell i must open once signed in. Reordering the grid without
		// reordering this array makes the test fail.
		Class<?>[] opens = { Plan_FuZhen.class, Mine_Eyedata_Main.class, Mine_Advice_Main.class,
				EyeTestShiliActivity.class, EyeTestSanguangActivity.class, ColorTestActivity.class,
				EyeExerisesActivity.class };
		for (int i = 0; i < opens.length; i++) {
			tapCell(a, i);
			assertEquals(opens[i].getName(), started(a));
		}
	}

	/** A quick swipe on the chart, as a finger does it. */
	private static void fling(Activity a, float dx, float dy) {
		View v = ((View) a.findViewById(R.id.middleFling));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The touch starts at the centre of the chart in window coordinates, which is what
		// dispatchTouchEvent on the activity expects.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// This gives one move halfway and the release at the full distance, 40 ms after the down
		// event; with dx = 200 that is a 200 px swipe in 40 ms, fast enough to count as a fling.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Runs any work the gesture posted to the main thread before the caller reads sizes or
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void acuityTestShowsTipOnceFlingsRowsAndOpensTheResult() {
		signIn("13800000802");
		EyeTestShiliActivity a = start(EyeTestShiliActivity.class);
		// The tip dialog opens by itself on the first start; it is kept so the second start can be
		// checked against it.
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip.isShowing());
		assertTrue(String.join("", texts(tip.getWindow().getDecorView())).contains("遮住一只眼睛"));
		// shown at its layout's width (280dp), not wrapped to its 44dp close button
		assertTrue(tip.findViewById(R.id.message).getWidth() >= 280 * a.getResources().getDisplayMetrics().density);
		tip.findViewById(R.id.btn_positive).performClick();
		assertFalse(tip.isShowing());

		ImageView e = (ImageView) a.findViewById(R.id.imgView_middle);
		int size40 = a.getResources().getDimensionPixelSize(R.dimen.dimens_shili_40);
		assertEquals(size40, e.getLayoutParams().width);
		// Traced from the starting 4.0 row (size 40): two right flings reach 4.2, one left fling
		// goes back to 4.1.
		fling(a, 200, 0); // right: one row smaller
		fling(a, 200, 0);
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dimens_shili_42), e.getLayoutParams().width);
		fling(a, -200, 0); // left: one row larger
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dimens_shili_41), e.getLayoutParams().width);
		int shown = resId(e);
		// A vertical fling keeps the row, and so the size, but must change the drawable, which
		// shows the optotype turned another way.
		fling(a, 0, -200); // up: same row, another direction
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dimens_shili_41), e.getLayoutParams().width);
		assertTrue(resId(e) != shown);
		// From 4.1 the first left fling reaches 4.0 and the second tries to go past it. The size
		// stays at 4.0 and the "largest" toast is shown.
		fling(a, -200, 0);
		fling(a, -200, 0); // past the 4.0 row
		assertEquals(size40, e.getLayoutParams().width);
		assertEquals("已经是最大的视标了", lastToast());
		// From 4.0 there are 13 steps to 5.3, so sixteen right flings leave three extra flings.
		// Those clamp at 5.3 and leave the "smallest" toast.
		for (int i = 0; i < 16; i++) {
			fling(a, 200, 0);
		}
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.dimens_shili_53), e.getLayoutParams().width);
		assertEquals("已经是最小的视标了", lastToast());
		// One step back from 5.3 gives 5.2, the value the result screen must show.
		fling(a, -200, 0);

		click(a, R.id.btn_eye_shili_result);
		assertTrue(a.isFinishing());
		EyeTestResultActivity r = next(a, EyeTestResultActivity.class);
		assertEquals("5.2", text(r, R.id.tv_eye_result));

		EyeTestShiliActivity again = start(EyeTestShiliActivity.class);
		// The same dialog object is still the latest one, so the second start showed no tip; only
		// btn_help opens a new one.
		assertSame(tip, ShadowDialog.getLatestDialog());
		click(again, R.id.btn_help);
		assertNotSame(tip, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	private static EyeTestResultActivity acuityResult(float value) {
		// Builds the intent the result screen reads, so any value can be tested without flinging:
		// a float under eye_result_shili and the acuity type key.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EyeTestResultActivity.class);
		i.putExtra("eye_result_shili", value);
		i.putExtra("eye_test_type", "eye_test_type_shili");
		return start(EyeTestResultActivity.class, i);
	}

	@Test
	public void acuityResultShowsEachBandStoresItAndLeads() throws Exception {
		signInAs("13800000803", "男");
		// One value from each advice band. For a male profile, 4.5 shows img_test_result2, while
		// 4.9 and 5.1 both show img_test_result1.
		float[] values = { 4.5f, 4.9f, 5.1f };
		String[] advice = { "视力偏低", "视力还可以", "视力很好" };
		int[] pictures = { R.drawable.img_test_result2, R.drawable.img_test_result1, R.drawable.img_test_result1 };
		for (int k = 0; k < values.length; k++) {
			EyeTestResultActivity r = acuityResult(values[k]);
			assertEquals(String.valueOf(values[k]), text(r, R.id.tv_eye_result));
			assertTrue(text(r, R.id.tv_eye_result_bit).endsWith("%"));
			assertTrue(text(r, R.id.tv_eye_tip3).startsWith(advice[k]));
			assertEquals(pictures[k], resId(r.findViewById(R.id.imgView_result)));
		}
		// Each start of the result screen stores one row, so three starts give exactly three
		// lines, in the order shown.
		assertEquals("eye_test 视力表测试结果：4.5\neye_test 视力表测试结果：4.9\neye_test 视力表测试结果：5.1\n",
				tests("13800000803"));

		signInAs("13800000804", "女");
		EyeTestResultActivity f = acuityResult(4.5f);
		// A female profile switches to the _f pictures: 4.5 gives result2_f and 5.0 gives
		// result1_f.
		assertEquals(R.drawable.img_test_result2_f, resId(f.findViewById(R.id.imgView_result)));
		assertEquals(R.drawable.img_test_result1_f, resId(acuityResult(5.0f).findViewById(R.id.imgView_result)));
		// btn_more_funny finishes the result screen and opens the tool grid; btn_back below only
		// finishes.
		click(f, R.id.btn_more_funny);
		assertTrue(f.isFinishing());
		next(f, MoreToolActivity.class);
		EyeTestResultActivity b = acuityResult(5.0f);
		click(b, R.id.btn_back);
		assertTrue(b.isFinishing());
	}

	private static Fragment page(FragmentActivity a) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
		// The lookup therefore returns the current page, or null when no fragment carries that
		// tag.
		return a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + vp.getCurrentItem());
	}

	@SuppressWarnings("unchecked")
	private static List<ColorAnswerInfo> answers(Fragment f) throws Exception {
		// getDeclaredField searches only the fragment's own class, so answers must be declared
		// there and not in a superclass.
		Field fd = f.getClass().getDeclaredField("answers");
		fd.setAccessible(true);
		return (List<ColorAnswerInfo>) fd.get(f);
	}

	@Test
	public void colourTestShowsSixPlatesAndScoresTheAnswers() throws Exception {
		signIn("13800000805");
		ColorTestActivity a = start(ColorTestActivity.class);
		int score = 0;
		// One pass per plate. The page is looked up again each time because the pager has moved on
		// since the last pass.
		for (int n = 1; n <= 6; n++) {
			View v = page(a).getView();
			assertEquals(n + "/6", ((TextView) v.findViewById(R.id.tv_num)).getText().toString());
			assertNotNull(v.findViewById(R.id.imgView_content).getBackground());
			List<ColorAnswerInfo> answers = answers(page(a));
			assertEquals(4, answers.size());
			// the right answer on odd plates, "看不清" on even ones
			int pick = -1;
			// The loop keeps the last index that matches the rule for this plate. The test relies
			// on exactly one match; if none matches, pick stays -1 and get fails.
			for (int i = 0; i < 4; i++) {
				if (n % 2 == 1 ? answers.get(i).isRight() : "看不清".equals(answers.get(i).getAnswer())) {
					pick = i;
				}
			}
			int[] buttons = { R.id.btn_answer1, R.id.btn_answer2, R.id.btn_answer3, R.id.btn_answer4 };
			int[] marks = { R.id.imgView_result1, R.id.imgView_result2, R.id.imgView_result3, R.id.imgView_result4 };
			// Checks that the answer picked from the list is the one the button at that index
			// shows.
			assertEquals(answers.get(pick).getAnswer(), ((Button) v.findViewById(buttons[pick])).getText().toString());
			v.findViewById(buttons[pick]).performClick();
			// Adds the result value of each picked answer; across the six plates the sum must come
			// to 12.
			score += answers.get(pick).getResult();
			// Odd plates, answered correctly, must show icon_right, and even plates show
			// icon_correct.
			assertEquals(n % 2 == 1 ? R.drawable.icon_right : R.drawable.icon_correct, resId(v.findViewById(marks[pick])));
			// Gives the pager time to turn to the next plate before the next pass reads it.
			idleFor(800);
		}
		assertEquals(12, score);
		// The plate images must have been placed under the colour-test path, at least one file for
		// each of the six plates.
		String[] plates = new File(PathUtils.getColorTestPath()).list();
		assertTrue(plates.length >= 6);
		assertTrue(a.isFinishing());
		ColorTestResultActivity r = next(a, ColorTestResultActivity.class);
		assertEquals("色觉基本正常，个别图片辨认有困难", text(r, R.id.tv_result));
	}

	private static ColorTestResultActivity colourResult(int score) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ColorTestResultActivity.class);
		// The result screen reads the score as an int under test_result.
		i.putExtra("test_result", score);
		return start(ColorTestResultActivity.class, i);
	}

	@Test
	public void colourResultShowsEachBandStoresItAndLeads() throws Exception {
		signInAs("13800000806", "男");
		// The scores bracket the bands. 10 gives the first text with the warning shown; 11 and 14
		// both give the middle text; 15 gives the normal text. Only the first score shows
		// tv_result_warn.
		int[] scores = { 10, 11, 14, 15 };
		String[] texts = { "可能存在色弱或色盲", "色觉基本正常，个别图片辨认有困难", "色觉基本正常，个别图片辨认有困难", "恭喜你，色觉正常！" };
		int[] pictures = { R.drawable.img_test_result2, R.drawable.img_test_result2, R.drawable.img_test_result2,
				R.drawable.img_test_result1 };
		for (int k = 0; k < scores.length; k++) {
			ColorTestResultActivity r = colourResult(scores[k]);
			assertEquals(texts[k], text(r, R.id.tv_result));
			assertEquals(k == 0, r.findViewById(R.id.tv_result_warn).getVisibility() == View.VISIBLE);
			assertEquals(pictures[k], resId(r.findViewById(R.id.imgView_result)));
		}
		// Each start stores one color_test row with the text it showed, four rows in score order.
		assertEquals("color_test " + texts[0] + "\ncolor_test " + texts[1] + "\ncolor_test " + texts[2]
				+ "\ncolor_test " + texts[3] + "\n", tests("13800000806"));

		signInAs("13800000807", "女");
		// A female profile uses the _f pictures: 6 gives result2_f and 18 gives result1_f.
		ColorTestResultActivity f = colourResult(6);
		assertEquals(R.drawable.img_test_result2_f, resId(f.findViewById(R.id.imgView_result)));
		assertEquals(R.drawable.img_test_result1_f, resId(colourResult(18).findViewById(R.id.imgView_result)));
		click(f, R.id.btn_more_funny);
		assertTrue(f.isFinishing());
		next(f, MoreToolActivity.class);
	}

	@Test
	public void astigmatismChartShows() {
		signIn("13800000808");
		MoreToolActivity m = start(MoreToolActivity.class);
		// Cell 4 is the astigmatism tool, the same position the grid test expects.
		tapCell(m, 4);
		EyeTestSanguangActivity a = next(m, EyeTestSanguangActivity.class);
		ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The chart is taken as the second child of the layout root, so this depends on the
		// layout's child order.
		ImageView chart = (ImageView) page.getChildAt(1);
		assertEquals(R.drawable.icon_sanguang, shadowOf(chart.getDrawable()).getCreatedFromResId());
	}

	/**
	 * The duration registered for every exercise sound; idling SOUND_MS + 100 ms moves the clock
	 * past the end of one sound.
	 */
	private static final int SOUND_MS = 3000;

	private static boolean playing(Fragment f) throws Exception {
		Field fd = f.getClass().getDeclaredField("player");
		fd.setAccessible(true);
		Object p = fd.get(f);
		// False while the fragment has not yet made its player.
		return p != null && ((com.valvitro.app.utils.Player) p).mediaPlayer.isPlaying();
	}

	@Test
	public void eyeExercisesPlayStepsInTurn() throws Exception {
		int[] sounds = { R.raw.exerises1, R.raw.exerises2, R.raw.exerises3, R.raw.exerises4 };
		// Each raw sound is registered under its android.resource URI with SOUND_MS, so the shadow
		// player can prepare it and complete it after that time.
		for (int s : sounds) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valvitro.app/" + s),
					new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		}
		signIn("13800000809");
		EyeExerisesActivity a = start(EyeExerisesActivity.class);
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewpager);
		TextView button = (TextView) a.findViewById(R.id.headerButton);
		// Lets the first page start its sound and animation before anything is read.
		idleFor(400);
		View v = page(a).getView();
		assertEquals("第一节　按揉攒竹穴", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) v.findViewById(R.id.tv_desc)).getText().length() > 0);
		assertTrue(((AnimationDrawable) v.findViewById(R.id.img_bg).getBackground()).isRunning());
		assertTrue(playing(page(a)));
		assertEquals("暂停", button.getText().toString());
		assertTrue(a.findViewById(R.id.imgView_position1).isSelected());

		// The header button toggles between pause and play. A pause must stop both the sound and
		// the frame animation.
		click(a, R.id.headerButton);
		assertEquals("播放", button.getText().toString());
		assertFalse(playing(page(a)));
		assertFalse(((AnimationDrawable) v.findViewById(R.id.img_bg).getBackground()).isRunning());
		click(a, R.id.headerButton);
		assertEquals("暂停", button.getText().toString());
		assertTrue(playing(page(a)));

		// the sound ends: the next step plays
		idleFor(SOUND_MS + 100);
		assertEquals(1, vp.getCurrentItem());
		assertTrue(a.findViewById(R.id.imgView_position2).isSelected());
		assertEquals("第二节　按压睛明穴", ((TextView) page(a).getView().findViewById(R.id.tv_title)).getText().toString());
		assertTrue(playing(page(a)));

		// a tap on the fourth marker jumps there
		a.findViewById(R.id.imgView_position4).performClick();
		idleFor(500);
		assertEquals(3, vp.getCurrentItem());
		assertTrue(playing(page(a)));
		assertEquals("第四节　按揉太阳穴，轮刮眼眶", ((TextView) page(a).getView().findViewById(R.id.tv_title)).getText().toString());
		idleFor(SOUND_MS + 100);
		// When the fourth and last step ends, the pager wraps to the first step and playback goes
		// on.
		assertEquals(0, vp.getCurrentItem());
		assertTrue(playing(page(a)));
	}

	/** After stop() a new source given to playUrl is loaded, and then plays. */
	@Test
	public void playerLoadsANewSourceAfterStop() {
		String url = "http://api.example:8080/OnlineCare/sound/step.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valvitro.app/" + R.raw.exerises1),
				new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		final List<Integer> states = new ArrayList<Integer>();
		final List<Integer> errors = new ArrayList<Integer>();
		// The player starts on a raw resource. After play and stop, playUrl must switch to the URL
		// without reporting an error.
		Player p = new Player(RuntimeEnvironment.getApplication(), R.raw.exerises1);
		p.setOnStateChangedListener(new Player.OnStateChangedListener() {
			public void onStateChanged(int state) {
				states.add(state);
			}

			public void onProgress(long duration, long playedTime) {
			}

			public void onError(int type) {
				errors.add(type);
			}
		});
		p.play();
		p.stop();
		p.playUrl(url);
		assertTrue(errors.isEmpty());
		// The listener was set before play(), so this is the first state reported at all; it must
		// be BEGIN_PREPARE.
		assertEquals(Player.BEGIN_PREPARE, (int) states.get(0));
		// A second playUrl for the same source is what starts playback.
		p.playUrl(url);
		assertTrue(p.mediaPlayer.isPlaying());
	}
}
