/*
 * Login screen with two modes chosen by radio buttons: account mode checks the user name, device
 * mode checks server, device ID and user name. On login the fields are saved to the private
 * "Config" preferences, a non-cancelable progress dialog is shown, and LoadDataThread fetches XML
 * through XmlClient into the shared xml field. The thread reports through MyHandler, which runs on
 * the UI thread that created it, parses the XML into CommonData.DeviceList, then opens
 * AcDeviceList in account mode or LivePreview for the first device in device mode. Saved values
 * are read back into the fields at startup.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class AcLogin extends Activity {
	private EditText txtServer;
	private EditText txtUserName;
	private EditText txtPassword;
	private EditText txtDevice;
	private Button btnLogin;
	private Button btnBack;

	private RelativeLayout rlAccount;
	private RelativeLayout rlDevice;

	private RadioButton rbAccount;
	private RadioButton rbDevice;

	/**
	 * Drives validation, the XmlClient request and the next screen; kept in step with the radio
	 * buttons by OnCheckedChange.
	 */
	private boolean isAccountMode = true;
	private ProgressDialog pdLoading;

	/**
	 * Response written by LoadDataThread and read by MyHandler after the thread posts its message.
	 */
	private String xml;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);

		initViews();
	}

	public void initViews() {
		rlAccount = (RelativeLayout) findViewById(R.id.rlAccount);
		rlDevice = (RelativeLayout) findViewById(R.id.rlDevice);

		rbAccount = (RadioButton) findViewById(R.id.rbAccount);
		rbAccount.setOnCheckedChangeListener(new OnCheckedChange());

		rbDevice = (RadioButton) findViewById(R.id.rbDevice);
		rbDevice.setOnCheckedChangeListener(new OnCheckedChange());

		txtServer = (EditText) findViewById(R.id.txtServer);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtDevice = (EditText) findViewById(R.id.txtDevice);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnClick());
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClick());

		// Checking rbDevice fires OnCheckedChange, which runs selectDeviceMode, so the screen
		// opens in device mode.
		rbDevice.setChecked(true);
		isAccountMode = false;
		pdLoading = new ProgressDialog(this);
		pdLoading.setMessage(getString(R.string.data_loading));
		pdLoading.setCancelable(false);
		// Created here on the UI thread so its messages are handled there; LoadDataThread needs it
		// to exist before the first login.
		handler = new MyHandler();

		// Runs after the views are found, since it writes into the text fields.
		readInfo();
	}

	public void selectAccountMode() {
		rlAccount.setVisibility(View.VISIBLE);
		rlDevice.setVisibility(View.GONE);
		isAccountMode = true;
	}

	/**
	 * Both panels stay visible because device-mode validation still requires the user name from
	 * the account panel.
	 */
	public void selectDeviceMode() {
		rlAccount.setVisibility(View.VISIBLE);
		rlDevice.setVisibility(View.VISIBLE);
		isAccountMode = false;
	}

	/**
	 * Checks fields in order and stops at the first empty one, showing its toast. Values are
	 * trimmed, so whitespace-only input counts as empty. The password is not checked in either
	 * mode.
	 */
	public boolean isLegalInput() {
		if (isAccountMode) {
			if (txtUserName.getEditableText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.user_no_empty, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		} else {
			if (txtServer.getEditableText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.server_no_empty,
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (txtDevice.getEditableText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.device_no_empty,
						Toast.LENGTH_SHORT).show();
				return false;
			}
			if (txtUserName.getEditableText().toString().trim().equals("")) {
				Toast.makeText(this, R.string.user_no_empty, Toast.LENGTH_SHORT)
						.show();
				return false;
			}
		}

		return true;
	}

	public void back() {
		this.finish();
	}

	class OnCheckedChange implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			RadioButton rb = (RadioButton) buttonView;
			// Both radio buttons share this listener; the callback for the button being unchecked
			// (isChecked false) is ignored, so only the newly checked button switches the mode.
			if (rb.equals(rbAccount) && isChecked) {
				selectAccountMode();
			} else if (rb.equals(rbDevice) && isChecked) {
				selectDeviceMode();
			}
		}
	}

	class OnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnLogin:
				if (isLegalInput()) {
					pdLoading.show();
					// Fields are saved before the thread starts, so the values sent in the request
					// are the ones restored next time.
					saveInfo();
					new LoadDataThread().start();
				}
				break;
			case R.id.btnBack:
				back();
				break;
			default:
				break;
			}
		}

	}

	public void saveInfo() {
		SharedPreferences pf = getSharedPreferences("Config", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pf.edit();
		editor.putString("Server", txtServer.getEditableText().toString().trim());
		editor.putString("UserName", txtUserName.getEditableText().toString().trim());
		editor.putString("Password", txtPassword.getEditableText().toString().trim());
		editor.putString("DeviceId", txtDevice.getEditableText().toString().trim());
		// commit writes synchronously before returning.
		editor.commit();
	}


	public void readInfo() {
		SharedPreferences pf = getSharedPreferences("Config", Context.MODE_PRIVATE);
		
		txtServer.setText(pf.getString("Server", ""));
		txtUserName.setText(pf.getString("UserName", ""));
		txtPassword.setText(pf.getString("Password", ""));
		txtDevice.setText(pf.getString("DeviceId", ""));
	}

	final private int LOAD_SUCCESS = 0;
	final private int LOAD_FAIL = 1;
	private MyHandler handler;

	class MyHandler extends Handler {
		public void dispatchMessage(Message msg) {
			// Base dispatch runs handleMessage first, which is not overridden here, and then the
			// result codes are handled.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case LOAD_SUCCESS:
				pdLoading.dismiss();
				CommonData.DeviceList = new ParseDeviceXml(xml).GetList();
				System.out.println("加载成功");
				// An empty device list keeps the user on this screen with a toast.
				if (CommonData.DeviceList.size() == 0) {
					Toast.makeText(AcLogin.this, R.string.no_devices,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (isAccountMode) {

					Intent intent = new Intent(AcLogin.this, AcDeviceList.class);
					startActivity(intent);
				} else {
					// Only the first device is used. Its address and credentials go into the
					// static StreamData fields, while the extras carry the typed user name,
					// password and device ID rather than the device's own.
					DeviceInfo device = CommonData.DeviceList.get(0);
					System.out.println("用户名和密码"+"***"+" --》"+device.UserName);
					StreamData.ADDRESS=device.Ip;
					StreamData.USERID=device.UserName;
					StreamData.PASSWORD=device.Password;
					String port = device.getPreviewPort();
					Intent intent = new Intent(AcLogin.this, LivePreview.class);
					intent.putExtra("Address", device.Ip);
					intent.putExtra("Port", port);

					intent.putExtra("UserName", txtUserName.getEditableText()
							.toString().trim());
					intent.putExtra("Password", txtPassword.getEditableText()
							.toString().trim());
					intent.putExtra("DeviceId", txtDevice.getEditableText()
							.toString().trim());
					intent.putExtra("isFromDevice", true);
					System.out.println(device.Ip);
					intent.putExtra("Model", StreamData.PRIVATE);
					startActivity(intent);
				}
				break;
			case LOAD_FAIL:
				pdLoading.dismiss();
				Toast.makeText(AcLogin.this, R.string.load_fail,
						Toast.LENGTH_SHORT).show();
				System.out.println("加载失败");
				break;
			}
		}
	}

	class LoadDataThread extends Thread {
		@Override
		public void run() {
			super.run();
			XmlClient client = new XmlClient(txtServer.getEditableText()
					.toString().trim());
			System.err.println("Client:" + client);
			if (isAccountMode)
				xml = client.getXml(txtUserName.getEditableText().toString()
						.trim(), txtPassword.getEditableText().toString()
						.trim());
			else
				xml = client.getXml(txtDevice.getEditableText().toString()
						.trim());

			// Any string other than the two XmlClient failure markers counts as success and is
			// passed on to parsing.
			if (xml.equals(XmlClient.CONNECT_FAIL) || xml.equals(XmlClient.GET_DATA_FAIL)) {
				handler.sendEmptyMessage(LOAD_FAIL);
			} else {
				handler.sendEmptyMessage(LOAD_SUCCESS);
			}
		}
	}
}
