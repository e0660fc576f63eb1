/*
 * Lists saved user entries loaded by UserBeanXml into the shared StreamData.userBeanList and lets
 * the user add one or open a live preview. Tapping a row shows a progress dialog, remembers the
 * row's bean and starts LoadDataThread, which asks XmlClient on the bean's server for the bean's
 * serial number. MyHandler then parses the reply into CommonData.DeviceList and opens LivePreview
 * for the first device with the bean's credentials. The list is written back to XML on back and on
 * each row tap.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.seltaTec.bean.UserBean;

public class AcUserList extends Activity {
	private UserAdapter adapter;
	private ListView listView;
	private Button btnAdd;
	private Button btnBack;
	private Button btnDelete;
	final private int LOAD_SUCCESS = 0;
	final private int LOAD_FAIL = 1;
	private MyHandler handler;
	private ProgressDialog pdLoading;
	private String xml;
	/**
	 * Set on row tap and read later by MyHandler for the user name, password and serial number
	 * passed to LivePreview.
	 */
	private UserBean bean;// 点击会弹出一个dialog提示登录中---》准备用在这
	private final static int User_Serval_requestCode = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		initView();
	}

	private void initView() {
		Listener onClick = new Listener();
		listView = (ListView) findViewById(R.id.user_list);
		StreamData.userBeanList = UserBeanXml.readUserBean(this);
		adapter = new UserAdapter(StreamData.userBeanList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onClick);

		MyOnclick myOnclick = new MyOnclick();
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(myOnclick);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(myOnclick);
	}

	/**
	 * Request codes 0 (add) and 2 both just refresh the list so it redraws from its data;
	 * resultCode and data are not used.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 接收关闭AddUserSetting的返回值，刷新adapter即可
		if (requestCode == User_Serval_requestCode) {
			// 根据请求码
			adapter.notifyDataSetChanged();
		}
		if (requestCode == 2) {
			// 根据请求码，刷新adapter
			adapter.notifyDataSetChanged();

		}
	}

	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnAdd:
				Add_User();
				break;
			case R.id.btnBack:
				// 返回时保存至xml
				UserBeanXml.savaUserBean(StreamData.userBeanList,AcUserList.this);
				finish();
				break;
			}
		}

		private void Add_User() {
			// 表示添加的行为，
			Intent intentAdd = new Intent(AcUserList.this, AddUserSetting.class);
			// 产生一个启动新的Activity的请求--------------有返回值
			intentAdd.putExtra("param", 1);
			// The extra "param" = 1 is what this screen sends when the user adds an entry.
			startActivityForResult(intentAdd, User_Serval_requestCode);
		}

	}

	class Listener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("是否点击~~~");
			// A new handler and dialog are made on each tap, on the UI thread, before the thread
			// that will post to them starts.
			handler = new MyHandler();
			pdLoading = new ProgressDialog(AcUserList.this);
			pdLoading.setMessage(getString(R.string.data_loading));
			pdLoading.setCancelable(false);
			pdLoading.show();
			// 点击时固定一个的bean，最后登陆用到
			bean = StreamData.userBeanList.get(position);
			System.out.println(bean.getSerivalNumber());
			new LoadDataThread(bean).start();
			// Runs right after the thread starts, without waiting for the load to finish.
			UserBeanXml.savaUserBean(StreamData.userBeanList,AcUserList.this);
		}

	}

	class MyHandler extends Handler {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case LOAD_SUCCESS:
				pdLoading.dismiss();
				CommonData.DeviceList = new ParseDeviceXml(xml).GetList();
				System.out.println("xml+" + xml.length());
				System.out.println("加载成功");
				if (CommonData.DeviceList.size() == 0) {
					Toast.makeText(AcUserList.this, R.string.no_devices,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Only the first parsed device is opened: its address and preview port come from
				// the XML, and the credentials come from the tapped bean.
				DeviceInfo device = CommonData.DeviceList.get(0);
				Intent intent = new Intent(AcUserList.this, LivePreview.class);
				intent.putExtra("Address", device.Ip);
				String port = device.getPreviewPort();
				intent.putExtra("Port", port);
				intent.putExtra("UserName", bean.getUserName());
				intent.putExtra("Password", bean.getPassword());
				intent.putExtra("DeviceId", bean.getSerivalNumber());

				intent.putExtra("isFromDevice", true);
				intent.putExtra("Model", StreamData.PRIVATE);
				startActivity(intent);
				break;
			case LOAD_FAIL:
				pdLoading.dismiss();
				Toast.makeText(AcUserList.this, R.string.load_fail,
						Toast.LENGTH_SHORT).show();
				System.out.println("加载失败");
				break;
			}
		}
	}

	class LoadDataThread extends Thread {
		public UserBean userBean;

		public LoadDataThread(UserBean userBean) {
			this.userBean = userBean;
		}

		@Override
		public void run() {
			super.run();
			XmlClient client = new XmlClient(userBean.getServer().trim());
			System.err.println("Client:" + client);
			// The lookup is by serial number only; the bean's user name and password are not sent
			// here.
			xml = client.getXml(userBean.getSerivalNumber().trim());
			System.out.println("xml:ddddd" + xml.length() + "userBean:"
					+ userBean.getSerivalNumber() + userBean.getServer());
			// Any reply other than the two XmlClient failure markers is handed on as success for
			// parsing.
			if (xml.equals(XmlClient.CONNECT_FAIL) || xml.equals(XmlClient.GET_DATA_FAIL)) {
				handler.sendEmptyMessage(LOAD_FAIL);
			} else {
				System.out.println(xml.length());
				handler.sendEmptyMessage(LOAD_SUCCESS);
			}

		}
	}

}
