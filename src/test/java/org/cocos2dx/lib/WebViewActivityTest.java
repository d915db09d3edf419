/*
 * Drives WebViewActivity's static calls against a real MainActivity under Robolectric and checks
 * the views they change: the title bar's text, colour and height, the panel's padding and
 * visibility, and the WebView's size and loaded URL. Each test builds a fresh activity, finds the
 * views by their position in the layout, makes its calls, then idles the main looper before
 * asserting. The WebView's clients are also called directly: links load in the same view, and
 * JavaScript alerts and confirms open dialogs whose buttons settle the JsResult.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.nd.farm.MainActivity;
import cn.com.nd.farm.R;

import com.nd.application.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private static final String URL = "http://localhost/a.html";

	private MainActivity mActivity;
	private TextView mTitle;
	private ViewGroup mPanel;
	private WebView mPage;
	/**
	 * Written by the JsResult callback in answer and reset to false before each dialog, so a true
	 * left over from earlier can't pass a test.
	 */
	private boolean mConfirmed;

	@Before
	public void startApp() {
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		mTitle = (TextView) mActivity.findViewById(R.id.title);
		// The panel is the second child of the title's parent and the page is the panel's first
		// child, so these casts depend on the view order in R.layout.main.
		mPanel = (ViewGroup) ((ViewGroup) mTitle.getParent()).getChildAt(1);
		mPage = (WebView) mPanel.getChildAt(0);
	}

	private void idle() {
		// Runs the tasks pending on the main looper, so effects queued there by the calls under
		// test are applied before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void appStartsWithThePageHidden() {
		assertSame(mActivity, MainApplication.mMainActivity);
		assertEquals(View.INVISIBLE, mPage.getVisibility());
	}

	@Test
	public void startUrlWithTitleShowsTitleBarAndPage() {
		// With a non-empty title, startUrl keeps the bar at its measured height as the minimum,
		// not the 30 gap.
		int titleHeight = mTitle.getHeight();
		// 12 becomes the panel's right padding and 280 by 190 the page size; 30 is the gap above,
		// used only when there is no title.
		WebViewActivity.startUrl(URL, "Notice", 12, 30, 280, 190);
		idle();
		assertEquals(View.VISIBLE, mTitle.getVisibility());
		assertEquals("Notice", mTitle.getText().toString());
		assertEquals(0xFFDF8326, ((ColorDrawable) mTitle.getBackground()).getColor());
		assertEquals(titleHeight, mTitle.getMinHeight());
		assertEquals(View.VISIBLE, mPage.getVisibility());
		assertEquals(280, mPage.getLayoutParams().width);
		assertEquals(190, mPage.getLayoutParams().height);
		assertEquals(12, mPanel.getPaddingRight());
		assertEquals(URL, shadowOf(mPage).getLastLoadedUrl());
	}

	@Test
	public void startUrlWithoutTitleKeepsTheGapAbove() {
		// An empty title hides the bar but keeps its space, with the 30 gap as its minimum height.
		WebViewActivity.startUrl(URL, "", 12, 30, 280, 190);
		idle();
		assertEquals(View.INVISIBLE, mTitle.getVisibility());
		assertEquals(30, mTitle.getMinHeight());
		assertEquals(URL, shadowOf(mPage).getLastLoadedUrl());
	}

	@Test
	public void switchUrlLoadsInTheOpenPanel() {
		WebViewActivity.startUrl(URL, "Notice", 12, 30, 280, 190);
		// Both calls come before idling, so the later URL must be the last one loaded.
		WebViewActivity.switchUrl("http://localhost/b.html");
		idle();
		assertEquals("http://localhost/b.html", shadowOf(mPage).getLastLoadedUrl());
		assertEquals(View.VISIBLE, mTitle.getVisibility());
	}

	@Test
	public void endUrlHidesThePanel() {
		WebViewActivity.startUrl(URL, "Notice", 12, 30, 280, 190);
		WebViewActivity.endUrl();
		idle();
		assertEquals(View.INVISIBLE, mPage.getVisibility());
		assertEquals(View.INVISIBLE, mPanel.getVisibility());
		assertEquals(0, mPanel.getPaddingLeft());
		assertEquals("", mTitle.getText().toString());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) mTitle.getBackground()).getColor());
	}

	@Test
	public void linkLoadsInTheSameView() {
		// Returning true means the client handled the link itself by loading it into mPage.
		assertTrue(shadowOf(mPage).getWebViewClient().shouldOverrideUrlLoading(mPage, URL));
		assertEquals(URL, shadowOf(mPage).getLastLoadedUrl());
	}

	// shows the page's message and clicks one of the dialog's buttons
	private JsResult answer(boolean confirm, int button) {
		mConfirmed = false;
		JsResult result = new JsResult(r -> mConfirmed = r.getResult());
		if (confirm) {
			// True means the client shows its own dialog instead of the default one.
			assertTrue(shadowOf(mPage).getWebChromeClient().onJsConfirm(mPage, URL, "Sure?", result));
		} else {
			assertTrue(shadowOf(mPage).getWebChromeClient().onJsAlert(mPage, URL, "Sure?", result));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sure?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		idle();
		return result;
	}

	@Test
	public void alertOkConfirms() {
		answer(false, AlertDialog.BUTTON_POSITIVE);
		assertTrue(mConfirmed);
	}

	@Test
	public void confirmOkConfirmsAndCancelCancels() {
		answer(true, AlertDialog.BUTTON_POSITIVE);
		assertTrue(mConfirmed);
		// For a confirm, the neutral button is the cancel path, so the result must end up
		// cancelled rather than confirmed.
		assertTrue(shadowOf(answer(true, AlertDialog.BUTTON_NEUTRAL)).wasCancelled());
	}
}
