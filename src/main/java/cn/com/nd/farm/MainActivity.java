/*
 * Shows the main layout and stores itself in MainApplication's static field, where other code
 * reaches the running activity.
 */
package cn.com.nd.farm;

import android.app.Activity;
import android.os.Bundle;

import com.nd.application.MainApplication;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MainApplication.mMainActivity = this;
	}
}
