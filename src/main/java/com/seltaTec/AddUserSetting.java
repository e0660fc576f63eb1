/*
 * Edits the shared StreamData.userBeanList through a form with four fields: serial number, server,
 * user name and password. The param intent extra picks the mode. A value of 1 opens an empty form
 * for adding, and any other value loads the entry at index count for editing or deleting. Every
 * button goes through one MyOnclick listener. Add and edit both run checkInfo first, which builds
 * a fresh UserBean, and the activity finishes only after the list has changed.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltaTec.bean.UserBean;

public class AddUserSetting extends Activity{

	private Button btnDelete;
	private Button btnCancel;
	private Button btnOk;
	private Button btnEdit;
	private Button btnBack;
	private boolean isCancel = false;
	private EditText edtUserName;
	private EditText edtPassword;
	private EditText edtServer;
	private EditText edtServial;
	public String txtUserName;
	public String txtPassword;
	public String txtServer;
	public String txtServial;
	public UserBean bean;
	public UserBean oldbean;
	public int param;
	public int count;
	public String Model = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setings);
		initView();
	}
	private void initView()
	{
		// Both extras default to 0 when absent, so an intent without them opens edit mode on the
		// first entry.
		param = getIntent().getIntExtra("param", 0);
		count = getIntent().getIntExtra("count", 0);
		
		edtServial = (EditText) findViewById(R.id.txtSerial_number);
		edtUserName = (EditText) findViewById(R.id.txtUser_name);
		edtPassword = (EditText) findViewById(R.id.txtPassword);
		edtServer = (EditText) findViewById(R.id.txtServer);
		
		MyOnclick onclick = new MyOnclick();
		btnOk = (Button) findViewById(R.id.btnAdd);
		btnOk.setOnClickListener(onclick);
		
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(onclick);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(onclick);
		
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(onclick);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(onclick);
		
		// Add mode starts blank with delete hidden; edit mode swaps the add button for edit and
		// delete and prefills the form from the list.
		if(param==1)
		{
			btnDelete.setVisibility(View.GONE);
			clearAll();
		}
		else
		{
			btnDelete.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.GONE);
			btnEdit.setVisibility(View.VISIBLE);
			getInfo();
		}
	}
	public void clearAll()
	{
		edtServer.setText("");
		edtUserName.setText("");
		edtServial.setText("");
		edtPassword.setText("");
	}
	//根据传入的参数显示默认值
	public void getInfo()
	{
		// An empty list leaves the fields blank; otherwise count must be a valid index into the
		// list.
		if(StreamData.userBeanList.size()!=0)
		{
			UserBean bean = StreamData.userBeanList.get(count);
			edtServer.setText(bean.getServer());
			edtServial.setText(bean.getSerivalNumber());
			edtPassword.setText(bean.getPassword());
			edtUserName.setText(bean.getUserName());
		}
	}
	//检查输入信息
	public boolean checkInfo()
	{
		boolean flag;
		bean = new UserBean();
		// Values are trimmed, so input made only of spaces counts as empty in the checks below.
		txtServer = edtServer.getText().toString().trim();
		txtUserName = edtUserName.getText().toString().trim();
		txtPassword = edtPassword.getText().toString().trim();
		txtServial = edtServial.getText().toString().trim();
		System.out.println("txtServer"+txtServer+"TxtServial"+txtServial);
		// Checks run in the order serial, server, user name, and stop at the first empty one; the
		// password may be empty. The dialog does not block, so false is returned at once while it
		// is still showing.
		if (txtServial.length() == 0 || txtServial.equals("")) {
			openOptionsDialog(getString(R.string.Servial_not_empty));
			edtServial.requestFocus();
			flag = false;
		} else if (txtServer.equals("") || txtServer.length()==0 )
		  {
			openOptionsDialog(getString(R.string.Server_empty));
			edtServer.requestFocus();
			flag = false;
		}
		else if(txtUserName.equals("")|| txtUserName.length()==0)
		  {
			openOptionsDialog(getString(R.string.User_name_not_empty));
			edtUserName.requestFocus();
			flag = false;
		}
		else
		{
			// bean is filled only on success, and callers read it only after a true result.
			bean.setSerivalNumber(txtServial);
			bean.setUserName(txtUserName);
			bean.setPassword(txtPassword);
			bean.setServer(txtServer);
			System.out.println("得到的Bean " + bean.getSerivalNumber());
			flag = true;
		}
				
		return flag;
	}
	//将添加的信息加入到对象
	public boolean addToList()
	{
		// Serial numbers act as the list key: an exact, case-sensitive match with any stored entry
		// rejects the add, e.g. adding serial "A1" when "A1" is stored shows the exists message
		// and leaves the list unchanged.
		for(int i=0;i<StreamData.userBeanList.size();i++)
		{
			oldbean = StreamData.userBeanList.get(i);
			if(oldbean.getSerivalNumber().equals(bean.getSerivalNumber()))
			{
				openOptionsDialog(getString(R.string.serial_number_exists));
				edtServial.requestFocus();
				return false;
			}
		}
		StreamData.userBeanList.add(bean);
		return true;
	}
	private void openOptionsDialog(String MessageTip) {
		new AlertDialog.Builder(AddUserSetting.this).setTitle(R.string.Message)
                .setMessage(MessageTip)
                .setPositiveButton(R.string.Okao,
                        new DialogInterface.OnClickListener() {
                            // The OK handler does nothing, so the button only dismisses the
                            // dialog.
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).show();
    }
	class MyOnclick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnBack:
					AddUserSetting.this.finish();
					break;
				case R.id.btnAdd:
				{
					add();
					break;
				}
				case R.id.btnEdit:
				{
					edit();
					break;
				}
				case R.id.btnDelete:
				{
					delete();
					break;
				}
				case R.id.btnCancel:
				{
					//返回主界面
					AddUserSetting.this.finish();
					break;
				}
			}
		}
		
		/**
		 * Removes at once with no confirmation; count is the index the activity was opened with.
		 */
		private void delete() {
			StreamData.userBeanList.remove(count);
			AddUserSetting.this.finish();
		}
		private void edit() {
			if(checkInfo())
			{
				// Remove then append moves the edited entry to the end of the list: with [A,B,C]
				// and count 0 the result is [B,C,A']. Unlike add, no serial-number match is
				// checked here.
				StreamData.userBeanList.remove(count);
				StreamData.userBeanList.add(bean);
				AddUserSetting.this.finish();
			}
		}
		private void add()
		{
			// The short-circuit order matters: addToList reads bean, which checkInfo sets only
			// when validation passes.
			if(checkInfo()&&addToList())
			{
				AddUserSetting.this.finish();
			}
		}
	}
}
