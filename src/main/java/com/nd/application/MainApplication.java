/*
 * Keeps one process-wide static activity reference, null until first assigned, which MainActivity
 * sets when it is created.
 */
package com.nd.application;

import android.app.Activity;
import android.app.Application;

public class MainApplication extends Application {
	// the activity that holds the web panel and its title
	public static Activity mMainActivity;
}
