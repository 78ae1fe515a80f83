/*
 * Checks where the splash screen sends the user on launch, based on the stored first-start and
 * login flags: the guide on a fresh start, login once the guide is done, and the main screen when
 * already signed in. Each test builds StartActivity, advances the main looper past its delay and
 * reads the next started intent. Leaving the splash early must start nothing.
 */
package com.evlarix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evlarix.R;
import com.evlarix.utils.SharedUtil;
import com.ky.business.sys.view.activity.GuideActivity;

@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

	/**
	 * Runs one launch. Setup brings the splash to resumed, and four seconds of looper time let its
	 * delayed routing run. The splash must have finished itself before its started intent is
	 * returned.
	 */
	private Intent routeFromStart() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(start.get().isFinishing());
		return shadowOf(start.get()).getNextStartedActivity();
	}

	/** First start: the guide, whose last page leads on to login; the next start goes to login. */
	@Test
	public void firstStartShowsTheGuideThenLogin() {
		Intent guide = routeFromStart();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
		// Lets the page change settle before the button on the shown page is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginKYActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A second launch now routes to login, so going through the guide changed the stored
		// first-start state.
		assertEquals(LoginKYActivity.class.getName(), routeFromStart().getComponent().getClassName());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() {
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		// Tearing the splash down before its delay ends must cancel the pending route, so idling
		// afterwards starts nothing.
		start.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(start.get()).getNextStartedActivity());
	}

	@Test
	public void loggedInGoesToTheMainScreen() {
		SharedUtil.setIsFirstStart(false);
		SharedUtil.setIsLogin(true);
		assertEquals(MainActivity.class.getName(), routeFromStart().getComponent().getClassName());
	}
}
