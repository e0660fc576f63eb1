/*
 * Shows the start menu, whose four buttons share one listener that dispatches on the view id. The
 * address book button opens LivePreview in address-book mode, the device button opens AcUserList,
 * the login button opens AcLogin, and back finishes this activity.
 */
package com.seltaTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Start menu: address book preview, serial-number book, portal login, exit.
 */
public class AcStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_start);

		// One listener instance serves all four buttons and tells them apart by getId().
		OnClick onClick = new OnClick();
		((Button) findViewById(R.id.btnAddress)).setOnClickListener(onClick);
		((Button) findViewById(R.id.btnDevice)).setOnClickListener(onClick);
		((Button) findViewById(R.id.btnLogin)).setOnClickListener(onClick);
		((Button) findViewById(R.id.btnBack)).setOnClickListener(onClick);
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// An id that matches no case does nothing.
			switch (v.getId()) {
			case R.id.btnAddress:
				// Only the Model extra goes with this launch; unlike the device-login launches, no
				// Address, Port or credentials are passed.
				Intent intent = new Intent(AcStart.this, LivePreview.class);
				intent.putExtra("Model", StreamData.ADDRESSMODEL);
				startActivity(intent);
				break;
			case R.id.btnDevice:
				startActivity(new Intent(AcStart.this, AcUserList.class));
				break;
			case R.id.btnLogin:
				startActivity(new Intent(AcStart.this, AcLogin.class));
				break;
			case R.id.btnBack:
				finish();
				break;
			}
		}
	}
}
