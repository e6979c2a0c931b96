/*
 * Unity player activity that keeps an ad-visibility flag: EnableAds and DisableAds post message 1
 * or 0 to a Handler, which sets adVisible once the message is handled.
 */
package com.garrivio.android.games.veggiedog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class AdMobTestActivity extends UnityPlayerActivity 
{
	/**
	 * Created during construction, so messages run on that thread's looper; a what of 1 sets the
	 * flag true, and any other value sets it false.
	 */
	private Handler handler = new Handler(){ public void handleMessage(Message msg) { adVisible = (msg.what == 1); }};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.i("AdMobTest", "onCreate");
		
		super.onCreate(savedInstanceState);
		
		setupAds();
		
		// Test device list; not passed to any ad request.
		String[] devices = {"ABCDEF1234578901234567890123456"};
	}
	
	public void EnableAds()
	{
		handler.sendEmptyMessage(1);
	}
	
	public void DisableAds()
	{
		handler.sendEmptyMessage(0);
	}
	
	private boolean adVisible = false;
	private void setupAds() 
	{
	}
	

}
