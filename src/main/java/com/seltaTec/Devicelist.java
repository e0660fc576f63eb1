/*
 * Shows saved device records as an expandable list, where each group is a device named by its Sn,
 * or else its address, and its children are numbered channels. The Model intent extra picks the
 * source. PRIVATE lists StreamData.myServiceRecList with no add or row buttons, and ADDRESSMODEL
 * lists StreamData.myHistoryRecList with buttons that open Settings. Tapping a channel copies that
 * device's address, port, credentials, name and channel count into static StreamData fields. It
 * then sets the isFlagExist slot, saves the history list to XML and finishes, leaving the
 * selection in that shared state.
 */
package com.seltaTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.seltaTec.History.Record;
import com.seltaTec.History.WriteXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Devicelist extends Activity {
	private Button mBack;
	private Button AddDevice;
	public ExpandableListAdapter mAdapter;
	public SimpleAdapter mSchedule;
	/**
	 * Static, so a flag set here outlives this activity; the currendIndex extra chooses which of
	 * the four slots a pick sets.
	 */
	public static boolean[] isFlagExist = new boolean[4];
	public ExpandableListView mExpListview;
	public ArrayList<HashMap<String, String>> mylist;
	public int clickedItem = 0;
	public boolean backfromhistory = false;
	/**
	 * Request code for Settings; onActivityResult rebuilds the list whenever it returns, whatever
	 * the result code.
	 */
	public static final int RESULT_SETTINGS = 4;
	public String Model = "";
	public int currendIndex = 0;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);
		currendIndex = this.getIntent().getIntExtra("currendIndex", 0);
		Model = this.getIntent().getStringExtra("Model");
		System.out.println("得到的Model Devistlist"+Model);		
		mBack = (Button) findViewById(R.id.back1);	
        mBack.setText(R.string.BackBtnText);
		AddDevice = (Button) findViewById(R.id.AddDevice);	
		AddDevice.setText(R.string.Add);
		mExpListview = (ExpandableListView) findViewById(R.id.historylist);
		mExpListview.setGroupIndicator(null);
		mExpListview.setChildDivider(getResources().getDrawable(
				R.drawable.directlist_divider));
		// This button clears the chosen address, port and name and puts MaxChannel back to "16";
		// the hardware back key in onKeyDown only finishes and leaves these fields as they were.
		mBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				StreamData.SHOWNAME = "";
				StreamData.ADDRESS = "";
				StreamData.PORT = "";
				StreamData.MaxChannel = "16";
				finish();
			}
		});
		if(Model!=null)
		{
			if(Model.equals(StreamData.PRIVATE))
			{
				AddDevice.setVisibility(View.GONE);
				System.out.println("是从设置画面进来的"+StreamData.PRIVATE);
			}
			else if(Model.equals(StreamData.ADDRESSMODEL))
			{
				AddDevice.setVisibility(View.VISIBLE);
				AddDevice.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View arg0) {
						Intent settings = new Intent(Devicelist.this,Settings.class);							
						// Passes -1 as Param, where the row button passes a group index.
						settings.putExtra("Param", -1);
						startActivityForResult(settings, RESULT_SETTINGS);				
					}
				});
			}
		}	
		if(Model.equals(StreamData.PRIVATE))
		{
			mAdapter = new MyExpandableListAdapter(StreamData.myServiceRecList);		
			mExpListview.setAdapter(mAdapter);
			mExpListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {		
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// groupPosition indexes the same list the adapter was built from, so group
					// order on screen matches list order.
					StreamData.ADDRESS = StreamData.myServiceRecList.get(groupPosition).getAd();
					StreamData.PORT = StreamData.myServiceRecList.get(groupPosition).getPt();
					StreamData.USERID = StreamData.myServiceRecList.get(groupPosition).getUn();
					StreamData.PASSWORD = StreamData.myServiceRecList.get(groupPosition).getPw();
					StreamData.SHOWNAME = StreamData.myServiceRecList.get(groupPosition).getSn();
					StreamData.MaxChannel = StreamData.myServiceRecList.get(groupPosition).getMC();
					// The child position is the zero-based channel, e.g. tapping "Channel 3"
					// stores 2.
					StreamData.CurrentChannel = childPosition;
					backfromhistory = true;
					System.out.println("streamData.Address"+ StreamData.ADDRESS+ "StreamData.Port"+StreamData.PORT);
					clickedItem = groupPosition;
					// Writes myHistoryRecList, not the service list, to the temporary XML path.
					saveRecord(StreamData.TempXML);
					isFlagExist[currendIndex] = true;
					finish();
					return true;
				}
			});
		}
		else if(Model.equals(StreamData.ADDRESSMODEL))
		{
			mAdapter = new MyExpandableListAdapter();		
			mExpListview.setAdapter(mAdapter);
			mExpListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {		
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					StreamData.ADDRESS = StreamData.myHistoryRecList.get(groupPosition).getAd();
					StreamData.PORT = StreamData.myHistoryRecList.get(groupPosition).getPt();
					StreamData.USERID = StreamData.myHistoryRecList.get(groupPosition).getUn();
					StreamData.PASSWORD = StreamData.myHistoryRecList.get(groupPosition).getPw();
					StreamData.SHOWNAME = StreamData.myHistoryRecList.get(groupPosition).getSn();
					StreamData.MaxChannel = StreamData.myHistoryRecList.get(groupPosition).getMC();
					StreamData.CurrentChannel = childPosition;
					System.out.println("d点击当前的自项的数："+StreamData.CurrentChannel);
					backfromhistory = true;
					// The record is kept before removal so it can be reinserted.
					Record oldrecord = StreamData.myHistoryRecList.get(groupPosition);
					isFlagExist[currendIndex] = true;
					clickedItem = groupPosition;
					if(Model.equals(StreamData.ADDRESSMODEL))
					{
						// Moves the picked device to the front so the saved file lists the most
						// recent first: with [A,B,C] and C tapped, the list becomes [C,A,B]. The
						// adapter is not rebuilt because the activity finishes right after.
						StreamData.myHistoryRecList.remove(clickedItem);
						StreamData.myHistoryRecList.add(0, oldrecord);
						saveRecord();
					}
					finish();
					return true;
				}
			});
		}
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	public class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private String[] groups;
		private String[][] children;
		private int[] childrenCount;

		/**
		 * Labels are built from myHistoryRecList at construction, so later list changes show only
		 * once a new adapter is set, as onActivityResult does.
		 */
		public MyExpandableListAdapter() {
			groups = new String[StreamData.myHistoryRecList.size()];
			childrenCount = new int[StreamData.myHistoryRecList.size()];
			children = new String[StreamData.myHistoryRecList.size()][64];
			for (int i = 0; i < StreamData.myHistoryRecList.size(); ++i) {
				String Sn = StreamData.myHistoryRecList.get(i).getSn();
				if (Sn != null)
					groups[i] = StreamData.myHistoryRecList.get(i).getSn();
				else
					groups[i] = StreamData.myHistoryRecList.get(i).getAd();
				// getMC is a decimal string: a MaxChannel of "16" gives 16 children labelled
				// "Channel 1" to "Channel 16" in the first 16 of the row's 64 slots. A non-numeric
				// value throws NumberFormatException out of the constructor.
				childrenCount[i] = Integer.parseInt(StreamData.myHistoryRecList.get(i).getMC());
				for (int j = 0; j < Integer.parseInt(StreamData.myHistoryRecList.get(i).getMC()); ++j) {
					children[i][j] = "Channel " + (j + 1);
				}
			}
		}
		/**
		 * Same layout as the no-argument constructor, but built over the given list.
		 */
		public MyExpandableListAdapter(List<Record> list) {
			groups = new String[list.size()];
			childrenCount = new int[list.size()];
			children = new String[list.size()][64];
			for (int i = 0; i < list.size(); ++i) {
				String Sn = list.get(i).getSn();
				if (Sn != null)
					groups[i] = list
							.get(i)
							.getSn();
				else
					groups[i] = list
							.get(i)
							.getAd();
				childrenCount[i] = Integer.parseInt(list
						.get(i).getMC());
				for (int j = 0; j < Integer.parseInt(list
						.get(i).getMC()); ++j) {
					children[i][j] = "Channel " + (j + 1);
				}
			}
		}
		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childrenCount[groupPosition];
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(Devicelist.this).inflate(
					R.layout.childlistitem, null);
			TextView mTextView = (TextView) view.findViewById(R.id.cTextView);
			mTextView.setText(getChild(groupPosition, childPosition).toString());
			return view;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(Devicelist.this).inflate(
					R.layout.mylistitem, null);
			TextView mTextView = (TextView) view.findViewById(R.id.ItemTitle);
			ImageView imgBtn = (ImageView) view.findViewById(R.id.imgArrow);
			ImageButton ButtonMore = (ImageButton) view.findViewById(R.id.ButtonMore);
			mTextView.setGravity(android.view.Gravity.CENTER_VERTICAL
					| android.view.Gravity.LEFT);
			mTextView.setPadding(36, 0, 0, 0);
			mTextView.setText(getGroup(groupPosition).toString());
			// The arrow image follows the group's expanded state on each redraw.
			if (isExpanded)
				imgBtn.setBackgroundResource(R.drawable.arrow_new_expand);
			else
				imgBtn.setBackgroundResource(R.drawable.arrow_new_default);
			if(Model!=null)
			{
				if(Model.equals(StreamData.PRIVATE))
				{
					ButtonMore.setVisibility(View.GONE);
					System.out.println("DeviceListExpandListView:是否为 Private"+Model);
				}
				else if(Model.equals(StreamData.ADDRESSMODEL))
				{
					ButtonMore.setVisibility(View.VISIBLE);
				}
			}
			// A focusable button inside a list row would take touch focus from the row and stop
			// group clicks from expanding it.
			ButtonMore.setFocusable(false);
			// Always reads myHistoryRecList by groupPosition; the button is visible only in
			// ADDRESSMODEL, where that is the list on screen. It sets the StreamData fields for
			// the record before opening Settings with its index.
			ButtonMore.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					StreamData.ADDRESS = StreamData.myHistoryRecList.get(groupPosition).getAd();
					StreamData.PORT = StreamData.myHistoryRecList.get(groupPosition).getPt();
					StreamData.USERID = StreamData.myHistoryRecList.get(groupPosition).getUn();
					StreamData.PASSWORD = StreamData.myHistoryRecList.get(groupPosition).getPw();
					StreamData.SHOWNAME = StreamData.myHistoryRecList.get(groupPosition).getSn();
					StreamData.MaxChannel = StreamData.myHistoryRecList.get(groupPosition).getMC();
					Intent settings = new Intent(Devicelist.this,Settings.class);							
					settings.putExtra("Param", groupPosition);
					startActivityForResult(settings, RESULT_SETTINGS);				
				}
			});
			return view;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are the group and child positions, which hold only while the adapter's arrays do; a
		 * list change needs a new adapter.
		 */
		public boolean hasStableIds() {
			return true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}
	
    private void saveRecord()
    {
    	try
    	{
	    	File mfile =new File(StreamData.RecordXmlname);
			if (!mfile.exists())
			{
				mfile.createNewFile();		
			}
			// The FileOutputStream truncates the file, so each save replaces the whole content
			// with the current list.
			FileOutputStream mFile = new FileOutputStream(mfile);
			OutputStreamWriter writer = new OutputStreamWriter(mFile);
    		WriteXML.Writeback(StreamData.myHistoryRecList,writer);
			writer.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
    /**
     * Same as saveRecord() but writes to the given path.
     */
    private void saveRecord(String path)
    {
    	try
    	{
	    	File mfile =new File(path);
			if (!mfile.exists())
			{
				mfile.createNewFile();		
			}
			FileOutputStream mFile = new FileOutputStream(mfile);
			OutputStreamWriter writer = new OutputStreamWriter(mFile);
    		WriteXML.Writeback(StreamData.myHistoryRecList,writer);
			writer.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The adapter is rebuilt from myHistoryRecList whatever the Model or resultCode.
		if (RESULT_SETTINGS == requestCode) {
			mAdapter = new MyExpandableListAdapter();
			mExpListview.setAdapter(mAdapter);
		}
	}
}
