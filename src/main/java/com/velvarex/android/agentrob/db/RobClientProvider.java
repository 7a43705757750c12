/*
 * Holds a single lazily created provider, built on the application context, that exposes only what
 * DataProviderBase itself offers.
 */
package com.velvarex.android.agentrob.db;

import android.content.Context;

import com.velvarex.android.agentrob.AgentrobApplicaion;

public class RobClientProvider extends DataProviderBase {
	private static final String TAG = RobClientProvider.class.getSimpleName();
	private static RobClientProvider mInstance = null;

	protected RobClientProvider(Context context) {
		super(context);
	}

	/**
	 * Double-checked creation under the class lock, so only one provider is ever built.
	 */
	public static RobClientProvider instance(){
		if(mInstance == null) {
			synchronized (RobClientProvider.class) {
				if(mInstance == null) {
					mInstance = new RobClientProvider(AgentrobApplicaion.getInstance());
				}
			}
		}
		return mInstance;
	}

}
