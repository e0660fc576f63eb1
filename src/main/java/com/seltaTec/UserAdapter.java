package com.seltaTec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.seltaTec.bean.UserBean;

import java.util.List;

/**
 * Rows of the serial-number book: the serial number and an Edit button that opens that entry
 * in AddUserSetting (request code 2).
 */
public class UserAdapter extends BaseAdapter {
	private List<UserBean> list;
	private Context context;

	public UserAdapter(List<UserBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.user_list_item, parent, false);
		TextView tvSerivalNumber = (TextView) view.findViewById(R.id.tvSerivalNumber);
		tvSerivalNumber.setText(list.get(position).getSerivalNumber());
		Button btnEdit = (Button) view.findViewById(R.id.btnEdit);
		// Not focusable, so a tap on the row still reaches the list's item click.
		btnEdit.setFocusable(false);
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddUserSetting.class);
				intent.putExtra("param", 0);
				intent.putExtra("count", position);
				((Activity) context).startActivityForResult(intent, 2);
			}
		});
		return view;
	}
}
