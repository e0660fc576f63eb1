/*
 * Provides the form for adding a device record to StreamData.myHistoryRecList or editing an
 * existing one, chosen by the integer "Param" intent extra (-1 adds, any other value is the list
 * index to edit). In edit mode the form is filled from the StreamData current-device fields, so
 * the caller must have loaded them from the record at index Param before starting this activity.
 * OK validates the fields, rejects a show name already used by another record, then inserts or
 * replaces the record, updates matching favorites and rewrites the whole history file through
 * saveRecord. Delete removes the edited record, blanks the favorites that point to it and saves.
 * Cancel and Back close the form without saving.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltaTec.History.Record;
import com.seltaTec.History.WriteXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class Settings extends Activity {
	private EditText mAddressET;
	private EditText mPortET;
	private EditText mUserIDET;
	private EditText mPasswordET;
	private EditText mShowNameET;
	private EditText mMaxChannelET;
	private Button BtnDelete;
	private Button BtnOk;
	private Button BtnCancel;
	/**
	 * Working copies of the form values; the OK handler overwrites them with the field text before
	 * validating, and IsNotChanged compares them with the StreamData values.
	 */
	public String mAddress;
	public String mPort;
	public String mUserID;
	public String mPassword;
	public String mShowName;
	public String mMaxChannel;
	/**
	 * Index of the edited record in StreamData.myHistoryRecList, or -1 in add mode; read once in
	 * onCreate and used by the OK and Delete handlers.
	 */
	public int Param;
	private boolean IsCancel = false;
	public String Model = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings);
		
		this.IsCancel = false;
		
		this.mAddressET = (EditText) findViewById(R.id.address);
		this.mPortET = (EditText) findViewById(R.id.port);
		this.mUserIDET = (EditText) findViewById(R.id.userid);
		this.mPasswordET = (EditText) findViewById(R.id.password);
		this.mShowNameET = (EditText) findViewById(R.id.descriptions);
		this.mMaxChannelET = (EditText) findViewById(R.id.maxchannel);
				
		// Loaded from StreamData even in add mode, but only shown in edit mode; OK replaces them
		// with the typed text in either case.
		this.mAddress = StreamData.ADDRESS;
		this.mPort = StreamData.PORT;
		this.mUserID = StreamData.USERID;
		this.mPassword = StreamData.PASSWORD;
		this.mShowName = StreamData.SHOWNAME;
		this.mMaxChannel = StreamData.MaxChannel;
	
		BtnDelete = (Button) findViewById(R.id.delete);
		BtnDelete.setText(R.string.Delete);
		BtnOk = (Button) findViewById(R.id.back);
		BtnOk.setText(R.string.Okao);
		BtnCancel = (Button) findViewById(R.id.Cancel);
		BtnCancel.setText(R.string.Cancel);
		
		Param = this.getIntent().getIntExtra("Param", -1);
        // In add mode the fields stay empty and Delete is hidden, because there is no stored
        // record for it to remove.
        if (Param == -1) { // Add Device
        	BtnDelete.setVisibility(View.GONE);
        } else { // Edit Device
        	this.mAddressET.setText(this.mAddress);
    		this.mPortET.setText(this.mPort);
    		this.mUserIDET.setText(this.mUserID);
    		this.mPasswordET.setText(this.mPassword);
    		this.mShowNameET.setText(this.mShowName);
    		this.mMaxChannelET.setText(this.mMaxChannel);
        }
        
		this.BtnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Address, port and channel count are trimmed; user, password and show name are
				// stored as typed, and the name is trimmed only for the empty check below.
				mAddress = mAddressET.getText().toString().trim();
				mPort = mPortET.getText().toString().trim();
				mUserID = mUserIDET.getText().toString();
				mPassword = mPasswordET.getText().toString();
				mShowName = mShowNameET.getText().toString();
				mMaxChannel = mMaxChannelET.getText().toString().trim();
					
				// Checks run in the order name, address, port, channel count and stop at the first
				// failure, which shows a dialog, focuses that field and saves nothing.
				if (mShowName.trim().length() == 0) {
					openOptionsDialog(Settings.this.getString(R.string.SettingTitleErro));
					mShowNameET.requestFocus();
					return;
				} else if (mAddress.length() == 0) {
					openOptionsDialog(Settings.this.getString(R.string.SettingServerErro));
					mAddressET.requestFocus();
					return;
				} else if (mPort.length() == 0) {
					openOptionsDialog(Settings.this.getString(R.string.SettingPortErro));
					mPortET.requestFocus();
					return;
				} else if (mMaxChannel.length() == 0) {
					openOptionsDialog(Settings.this.getString(R.string.SettingMaxChannelErro));
					mMaxChannelET.requestFocus();
					return;
				} else {
					// The channel count must parse to an integer from 1 to 32: "0" hits the lower
					// bound, "33" the upper one, and "abc" throws NumberFormatException, which
					// shows the generic channel error without moving focus.
					try {
						if (Integer.parseInt(mMaxChannel) > 32) {
							openOptionsDialog(Settings.this.getString(R.string.SettingMaxChannelErro1));
							mMaxChannelET.requestFocus();
							return;
						} else if (Integer.parseInt(mMaxChannel) < 1) {
							openOptionsDialog(Settings.this.getString(R.string.SettingMaxChannelErro2));
							mMaxChannelET.requestFocus();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						openOptionsDialog(Settings.this.getString(R.string.SettingMaxChannelErro));
						return;
					}
				}
				
				// Names are compared exactly and case-sensitively, so "Cam" and "cam" may coexist.
				// A new record goes to index 0, shifting every existing index by one; its first
				// constructor argument is the list size before the insert, e.g. 3 when three
				// records exist.
				if (Param == -1) { // Add Device
					Record tmprecord;
					for (int i = 0; i < StreamData.myHistoryRecList.size(); i++) {
						tmprecord = StreamData.myHistoryRecList.get(i);
						if (tmprecord.ShowName.equals(mShowName)) {
							openOptionsDialog(Settings.this.getString(R.string.SettingExistErro));
							mShowNameET.requestFocus();
							return;
						}
					}
	    			
					Record record = new Record(StreamData.myHistoryRecList.size(), mAddress,
							mPort, mShowName, mUserID, mPassword, mMaxChannel, "0");
	    			StreamData.myHistoryRecList.add(0, record);
	    			saveRecord();
				} else {
					Record tmprecord;
					for (int i = 0; i <	StreamData.myHistoryRecList.size(); i++) {
						tmprecord = StreamData.myHistoryRecList.get(i);
						// The edited record's own slot (i == Param) is skipped, so keeping the
						// same name is allowed.
						if (tmprecord.ShowName.equals(mShowName) && i != Param) {
							openOptionsDialog(Settings.this.getString(R.string.SettingExistErro));
							mShowNameET.requestFocus();
							return;
						}
					}
					// If all six values equal the StreamData values, neither the list nor the file
					// is touched and the form just closes.
					if (IsNotChanged() == false) {
						tmprecord = StreamData.myHistoryRecList.get(Param);
						Record tmpPlayrecord;
						// Favorites are found by the old name and address held in StreamData, and
						// each match receives the new values so it keeps referring to this device.
						for (int i = 0; i < StreamData.myFavoriteRecList.size(); i++) {
							tmpPlayrecord = StreamData.myFavoriteRecList.get(i);
							if (tmpPlayrecord.ShowName.equals(StreamData.SHOWNAME) && tmpPlayrecord.Address.equals(StreamData.ADDRESS)) {
								tmpPlayrecord.ShowName = mShowName;
								tmpPlayrecord.Address = mAddress;
								tmpPlayrecord.Port = mPort;
								tmpPlayrecord.UserName = mUserID;
								tmpPlayrecord.Password = mPassword;
								tmpPlayrecord.MaxChannel = mMaxChannel;
							}
						}
						// Removing and re-inserting at Param after the field updates keeps the
						// record at the same position in the list.
						StreamData.myHistoryRecList.remove(Param);
						tmprecord.ShowName = mShowName;
						tmprecord.Address = mAddress;
						tmprecord.Port = mPort;
						tmprecord.UserName = mUserID;
						tmprecord.Password = mPassword;
						tmprecord.MaxChannel = mMaxChannel;
						StreamData.myHistoryRecList.add(Param, tmprecord);
						saveRecord();
					}
				}
				Settings.this.finish();
			}
		});
		
		this.BtnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					IsCancel = true;
					Settings.this.finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		// Matching favorites are blanked rather than removed: empty name, address, user and
		// password, port "80" and CurrentC "0". The history file is rewritten even when Param is
		// -1.
		this.BtnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					if (Param != -1) {
						Record record = StreamData.myHistoryRecList.get(Param);
						Record tmpPlayrecord;
						for (int i = 0; i < StreamData.myFavoriteRecList.size(); i++) {
							tmpPlayrecord = StreamData.myFavoriteRecList.get(i);
							if (tmpPlayrecord.ShowName.equals(StreamData.SHOWNAME) && tmpPlayrecord.Address.equals(StreamData.ADDRESS)) {
								tmpPlayrecord.ShowName = "";
								tmpPlayrecord.Address = "";
								tmpPlayrecord.Port = "80";
								tmpPlayrecord.UserName = "";
								tmpPlayrecord.Password = "";
								tmpPlayrecord.CurrentC = "0";
							}
						}
						StreamData.myHistoryRecList.remove(Param);
					}
					saveRecord();
					IsCancel = true;
					Settings.this.finish();
										
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Back finishes the activity without saving and reports the key as handled; every other key
	 * goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			IsCancel = true;
			this.finish();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Returns true only when all six edited values equal the StreamData current-device values.
	 */
	private boolean IsNotChanged() {
		if (StreamData.ADDRESS.equals(mAddress) && StreamData.USERID.equals(mUserID)
				&& StreamData.PORT.equals(mPort) && StreamData.PASSWORD.equals(mPassword)
				 && StreamData.SHOWNAME.equals(mShowName) && StreamData.MaxChannel.equals(mMaxChannel))
			return true;
		return false;
	}
	
	private boolean IsNewone() {
		if (StreamData.ADDRESS.equals(mAddress) && StreamData.PORT.equals(mPort))
			return false;
		return true;
	}
	
	private void ModifyRecord() {
		Record record = new Record(StreamData.myHistoryRecList.size(), mAddress,
				mPort, mShowName, mUserID, mPassword, mMaxChannel, "0");
		StreamData.myHistoryRecList.set(0, record);
	}
	
	/**
	 * Writes the whole in-memory history list to StreamData.RecordXmlname; FileOutputStream
	 * truncates the file, so its old contents are replaced. Failures are only printed, which can
	 * leave the file behind the list in memory.
	 */
	private void saveRecord() {
		try
		{
			File f = new File(StreamData.RecordXmlname);
			if (!f.exists())
				f.createNewFile();
			FileOutputStream Filestream = new FileOutputStream(f);
			OutputStreamWriter writer = new OutputStreamWriter(Filestream);
			try {
				WriteXML.Writeback(StreamData.myHistoryRecList, writer);
			} finally {
				writer.close();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Shows a message dialog whose OK button only dismisses it; callers return right after, so the
	 * form stays open for correction.
	 */
	private void openOptionsDialog(String MessageTip)
	{
		new AlertDialog.Builder(this).setTitle(R.string.Message)
		.setMessage(MessageTip)
		.setPositiveButton(R.string.Okao, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which) { }
			}) .show();
	}
}
