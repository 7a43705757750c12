/*
 * Runs a shake-to-draw screen: an accelerometer listener waits for a strong shake, plays the hand
 * animation and sound, and after a short delay flips a coin. On a win the phone vibrates and a
 * money animation flies up, whose end starts the falling animation; that animation's start opens
 * the result screen after 600 ms and closes this one. On a loss the shake flag is reset so the
 * user can shake again. The sensor listener and the sound pool are created in onResume and
 * released in onPause, so both follow the visible lifetime.
 */
package com.velvarex.android.agentrob.ui.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.lib.utils.LogUtils;

import java.util.Random;

public class ShakeActivity extends BaseActivity implements OnClickListener, SensorEventListener{
	/**
	 * Latches after a qualifying shake so further sensor events are ignored until a losing draw
	 * clears it.
	 */
	private boolean isShaked = false;
	/**
	 * True only after the shake sample has finished loading in the current sound pool; stop resets
	 * it when the pool is released.
	 */
	private boolean isShakeLoaded = false;
	private ImageView mBackIv;
	private ImageView mHeadIv;
	private ImageView mHandIv;
	private ImageView mQianIv;
	private ImageView mQianDownIv;
	private Animation mQianUpAnim;
	private Animation mQianDownAnim;
	private SensorManager mSensorManager;
	private Vibrator mVibrator;
	private SoundPool mSoundPool;
	private int mSoundShake;
	private AnimationDrawable mHeadAnim;
	private AnimationDrawable mHandAnim;
	private Random random;
	
	/**
	 * The item travels through the intent and is passed unchanged to the result screen.
	 */
	public static void startShakeActivity(Activity context, CommissionItem commissionItem){
		Intent intent = new Intent(context, ShakeActivity.class);
		intent.putExtra("item", commissionItem);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		initView();
	}
	
	private void initView(){
		mBackIv = (ImageView)findViewById(R.id.iv_shake_back);
		mHeadIv = (ImageView)findViewById(R.id.iv_shake_head);
		mHandIv = (ImageView) findViewById(R.id.iv_shake_hand);
		mQianIv = (ImageView)findViewById(R.id.iv_shake_qian);
		mQianDownIv = (ImageView) findViewById(R.id.iv_shake_qian_down);
		
		mQianUpAnim = AnimationUtils.loadAnimation(this, R.anim.anim_qian_up);
		mQianDownAnim = AnimationUtils.loadAnimation(this, R.anim.anim_qian);
		
		setUpAnimListener();
		setDownAnimListener();
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mBackIv.setOnClickListener(this);
		
		// Both backgrounds must be animation drawables in the layout, or these casts fail.
		mHeadAnim = (AnimationDrawable) mHeadIv.getBackground();
		mHandAnim = (AnimationDrawable)mHandIv.getBackground();
		random = new Random();
	}
	
	// 庄家钱飞入
	private void setUpAnimListener(){
		mQianUpAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mQianIv.setVisibility(View.GONE);
				mQianDownIv.setVisibility(View.VISIBLE);
				mQianDownIv.setAnimation(mQianDownAnim);
			}
		});
	}
	
	// 庄家钱飞出
	private void setDownAnimListener(){
		mQianDownAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				// The 600 ms wait runs on a plain thread so the falling animation plays before the
				// result screen opens on the UI thread.
				new Thread(){
					public void run() {
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ShakeOutActivity.startShakeOutActivity(ShakeActivity.this, 
										(CommissionItem) getIntent().getSerializableExtra("item"));
								finish();
							}
						});
					};
				}.start();
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			
			@Override
			public void onAnimationEnd(Animation arg0) {}
		});
	}
	
	private void initPlay(){
		// A new pool is made on each resume because onPause releases the old one; at most 2
		// streams play at once.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundShake = mSoundPool.load(this, R.raw.shake, 1);
		mSoundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Status 0 means the load succeeded, and the id check makes sure it is the shake
				// sample that finished.
				if(status == 0){
					LogUtils.d("mydebug---", "onLoadComplete");
					if(sampleId == mSoundShake)
						isShakeLoaded = true;
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mHeadAnim.start();
		initPlay();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(this);
		stop();
		mHeadAnim.stop();
	}
	
	 private void stop(){//暂停播放
		 mHandAnim.stop();
		 mSoundPool.release();
		 isShakeLoaded = false;
	 }
	 
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shake_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(!isShaked){
			float[] values = event.values;
			int sensorType = event.sensor.getType();
			if(sensorType == Sensor.TYPE_ACCELEROMETER){
				float x = values[0];
				float y = values[1];
				float z = values[2];
				// Any axis beyond 15 m/s² counts as a shake; gravity alone is about 9.8, so a
				// phone at rest never triggers it.
				if(Math.abs(x)>15.0f || Math.abs(y)>15.0f || Math.abs(z)>15.0f){
					isShaked = true;
					mHandAnim.start();
					if(isShakeLoaded){
						// Full volume on both channels, priority 1, no loop and normal rate; if
						// loading has not finished, the shake goes on without sound.
						mSoundPool.play(mSoundShake, 1, 1, 1, 0, 1);
					}
					shake();
				}
			}
		}
	}
	
	private void shake(){
		new Thread(){
			public void run() {
				try {
					// Lets the hand animation run for 400 ms before the draw is decided.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mHandAnim.stop();
						// Resets the hand background and takes the new drawable, so mHandAnim
						// refers to what the view now shows for the next start and stop.
						mHandIv.setBackgroundResource(R.drawable.anim_shake_hand);
						mHandAnim = (AnimationDrawable) mHandIv.getBackground();
						// nextInt(2) gives 0 or 1, so each shake has an even chance of winning.
						if (random.nextInt(2) == 1) {
							mVibrator.vibrate(300);
							mQianIv.setVisibility(View.VISIBLE);
							mQianIv.setAnimation(mQianUpAnim);
						} else {
							// A losing draw clears the latch so the next strong shake is handled.
							isShaked = false;
						}
					}
				});
			};
		}.start();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
