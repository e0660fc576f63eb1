/*
 * Splash screen: shows the opening layout, then after one second starts AcStart and finishes
 * itself, so back does not return to it.
 */
package com.seltaTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Main_view extends Activity {
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_view);
		
		// Created on the main thread, so the Runnable runs on the UI thread.
		handler = new Handler();
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent toMyPlayerIntent=new Intent(Main_view.this, AcStart.class);
				Main_view.this.startActivity(toMyPlayerIntent);
				Main_view.this.finish();
			}
		},1000);
	}

	@Override
	protected void onDestroy() {
		// Leaving before the delay ends opens no menu.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
