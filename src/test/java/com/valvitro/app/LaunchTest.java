/*
 * Drives the app under Robolectric as the launcher would start it. On a first start the guide
 * pager opens with four pages, and swiping past the last page finishes it and opens the homepage.
 * A later start finishes at once and goes straight to the homepage. A signed-in user then clicks
 * tabs two to four, waiting for text that each tab loads from the test backend.
 */
package com.valvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.valvitro.app.activity.GuideActivity;
import com.valvitro.app.activity.Homepage;

import org.junit.Test;

/** The app's start as the phone's launcher does it, and the four tabs of the home screen. */
public class LaunchTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuideThenHomepageAndTheNextStartGoesStraightHome() throws Exception {
		Activity guide = StartApp.launch();
		assertEquals(GuideActivity.class, guide.getClass());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.content_viewPager);
		assertEquals(4, pages.getAdapter().getCount());

		StartApp.swipePastLastPage(pages);
		assertTrue(guide.isFinishing());
		Homepage home = next(guide, Homepage.class);
		waitFor(home, "护眼法则");

		Activity again = StartApp.launch();
		assertTrue(again.isFinishing());
		next(again, Homepage.class);
	}

	@Test
	public void eachTabShowsItsFragmentWithWhatTheBackendHolds() {
		signIn("13900000001");
		Homepage home = start(Homepage.class);
		waitFor(home, "护眼法则");
		click(home, R.id.tab_rb_2);
		waitFor(home, "角膜塑形");
		click(home, R.id.tab_rb_3);
		waitFor(home, "王明");
		click(home, R.id.tab_rb_4);
		// The fourth tab must show the realName of the first user row the backend holds, read back
		// from the backend rather than written into the test.
		waitFor(home, String.valueOf(backend.rows("user").get(0).get("realName")));
	}
}
