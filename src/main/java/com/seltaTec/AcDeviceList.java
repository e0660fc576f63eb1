/*
 * Fills a list from the shared CommonData.DeviceList and turns a row tap into a LivePreview
 * launch. onCreate copies each device's Id and Ip into one row map for a SimpleAdapter. The click
 * handler then looks the device up again in the same shared list by row position, so the list must
 * not change between building the rows and the tap.
 */
package com.seltaTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The devices of a portal account (CommonData.DeviceList), one row each with its Id and Ip. A
 * tapped device opens the live preview as a device login does.
 */
public class AcDeviceList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_device_list);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.device_list);

		// One map a device, keyed by the same "Id" and "Ip" strings as the from-array below; rows
		// are added in list order, which the click handler relies on.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (DeviceInfo device : CommonData.DeviceList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("Id", device.Id);
			row.put("Ip", device.Ip);
			rows.add(row);
		}
		ListView lvDevice = (ListView) findViewById(R.id.lvDevice);
		lvDevice.setAdapter(new SimpleAdapter(this, rows, R.layout.device_list_item,
				new String[] { "Id", "Ip" }, new int[] { R.id.tvId, R.id.tvAddress }));
		lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position equals the list index because rows were added in list order;
				// e.g. the second row (position 1) opens CommonData.DeviceList.get(1), as the
				// account login test taps.
				DeviceInfo device = CommonData.DeviceList.get(position);
				String port = device.getPreviewPort();
				Intent intent = new Intent(AcDeviceList.this, LivePreview.class);
				// These extras are the ones the tests check for a device login: Address, Port,
				// UserName, Password, DeviceId and the PRIVATE model.
				intent.putExtra("Address", device.Ip);
				intent.putExtra("Port", port);
				intent.putExtra("UserName", device.UserName);
				intent.putExtra("Password", device.Password);
				intent.putExtra("DeviceId", device.Id);
				intent.putExtra("isFromDevice", true);
				intent.putExtra("Model", StreamData.PRIVATE);
				startActivity(intent);
			}
		});
	}
}
