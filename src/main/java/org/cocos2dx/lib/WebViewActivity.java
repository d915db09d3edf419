/*
 * Embeds a WebView in a layout and lets static calls show, retarget and hide it over the main
 * activity. Construction runs initView, which builds the WebView, keeps it and the panel in static
 * fields and leaves the view hidden. startUrl sizes and shows the panel, sets up the shared title
 * TextView found in the main activity, then loads a page. switchUrl loads another page into the
 * visible panel, and endUrl stops loading and returns the panel and title to their resting state.
 * The static methods need initView to have run first, and they post their work to the panel's UI
 * thread.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nd.farm.R;

import com.nd.application.MainApplication;

public class WebViewActivity extends RelativeLayout {
	public WebViewActivity(Context context) {
		super(context);
		initView();
	}

	public WebViewActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		Log.i("WebViewActivity initView", "begin");

		wv = new WebView(getContext());
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		ws = wv.getSettings();
		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		// Loading every followed link back into the same view and returning true keeps navigation
		// inside this WebView.
		wv.setWebViewClient(new WebViewClient() {
			// 当加载的网页需要重定向的时候
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			// Returning true means the page's alert is handled here. Because the dialog can't be
			// cancelled, its OK button is the only way the JsResult gets confirmed and the page
			// resumes.
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WebViewActivity.this.getContext());
				builder.setTitle("");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			// OK confirms and the neutral Cancel button cancels, so the page's confirm() gets true
			// or false. The dialog can't be dismissed any other way.
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						WebViewActivity.this.getContext());
				builder.setTitle("");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});
				builder.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});

		addView(wv, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Stays hidden until startUrl makes it visible.
		wv.setVisibility(View.INVISIBLE);
		// The static methods act on the most recently initialized instance.
		mPanel = this;
	}

	/**
	 * titleTxt must not be null. An empty string means no title bar is shown.
	 */
	public static void startUrl(final String Url, final String titleTxt,
			final int viewX, final int viewY, final int viewWidth,
			final int viewHeight) {
		TextView tv = (TextView) MainApplication.mMainActivity
				.findViewById(R.id.title);
		// The height is read only on the first call. The empty-title branch later sets the title's
		// height to viewY, so reading it again would return viewY instead of the title's own
		// height.
		if (mTitleHeight == 0) {
			mTitleHeight = tv.getHeight();
		}

		mPanel.post(new Runnable() {
			public void run() {
				mPanel.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				mPanel.setVisibility(View.VISIBLE);

				if (wv.getVisibility() == View.INVISIBLE) {
					wv.setVisibility(View.VISIBLE);
				}

				TextView tv = (TextView) MainApplication.mMainActivity
						.findViewById(R.id.title);
				// The title is hidden first and then shown again only when titleTxt is non-empty.
				tv.setVisibility(View.INVISIBLE);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				if (!titleTxt.equals("")) {
					if (tv.getVisibility() == View.INVISIBLE) {
						tv.setVisibility(View.VISIBLE);
					}
					tv.setBackgroundColor(ORANGE);
					tv.setText(titleTxt);
					tv.setWidth(viewWidth);
					tv.setHeight(mTitleHeight);
				} else {
					// An INVISIBLE view still takes up layout space, so the hidden title keeps a
					// height of viewY pixels.
					tv.setHeight(viewY);
					tv.setVisibility(View.INVISIBLE);
				}

				// Left and right padding of viewX insets the viewWidth by viewHeight WebView from
				// both sides.
				mPanel.setPadding(viewX, 0, viewX, 0);
				wv.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth,
						viewHeight));

				wv.requestFocus();
				wv.loadUrl(Url);
			}
		});
	}

	/**
	 * Undoes startUrl: the title fills its parent again with no text or background, and the panel
	 * is hidden with its padding cleared.
	 */
	public static void endUrl() {

		mPanel.post(new Runnable() {
			public void run() {
				if (wv.getVisibility() == View.VISIBLE) {
					wv.stopLoading();
					wv.setVisibility(View.INVISIBLE);
				}

				TextView tv = (TextView) MainApplication.mMainActivity
						.findViewById(R.id.title);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				if (tv.getVisibility() == View.INVISIBLE) {
					tv.setVisibility(View.VISIBLE);
				}
				tv.setText("");
				tv.setBackgroundColor(Color.TRANSPARENT);

				mPanel.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mPanel.setVisibility(View.INVISIBLE);
				mPanel.setPadding(0, 0, 0, 0);
			}
		});
	}

	public static void switchUrl(final String Url) {

		mPanel.post(new Runnable() {
			public void run() {
				if (wv.getVisibility() == View.INVISIBLE) {
					wv.setVisibility(View.VISIBLE);
				}

				TextView tv = (TextView) MainApplication.mMainActivity
						.findViewById(R.id.title);
				// Shows the title again only if it still has text, so a page opened without a
				// title stays without one.
				if (tv.getVisibility() == View.INVISIBLE
						&& !tv.getText().toString().equals("")) {
					tv.setVisibility(View.VISIBLE);
				}
				wv.requestFocus();
				wv.loadUrl(Url);
			}
		});
	}

	private static WebSettings ws;
	private static WebView wv;
	private static WebViewActivity mPanel;

	/**
	 * Opaque ARGB colour used for the title background.
	 */
	private static final int ORANGE = 0xFFDF8326;
	/**
	 * Zero means the title height has not been captured yet.
	 */
	private static int mTitleHeight = 0;
}
