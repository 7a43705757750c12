/*
 * Subclasses join the shared logout observable for exactly their created lifetime, so it keeps no
 * reference to a destroyed activity. They override update to react to its notifications.
 */
package com.velvarex.android.agentrob.ui.activity;

import android.os.Bundle;

import com.velvarex.android.agentrob.function.LoginOutObservalbe;

import java.util.Observable;
import java.util.Observer;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 父类activity，注册为 LoginOutObservalbe 的观察者，默认忽略其更新
 */
public class BaseActivity extends SwipeBackActivity implements Observer {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginOutObservalbe.instance().addObserver(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		LoginOutObservalbe.instance().deleteObserver(this);
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}
