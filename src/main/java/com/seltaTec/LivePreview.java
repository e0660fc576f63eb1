/*
 * Shows up to four live video panes, each driven by its own MEPlayerCore, with a page of eight
 * channel buttons, two extra channel-bar buttons and ten PTZ buttons. onCreate loads connection
 * records from XML files in the app data directory, or from intent extras, into CurrentRecord and
 * StreamData, then initialises the players. A background thread polls every player's state every
 * 500 ms and posts it to myhandler, which updates the status bar, the play/pause buttons and the
 * orientation, restarts or stops players and shows dialogs. Every button and touch handler acts on
 * the pane indexed by CurrentSelectPlayer. Picking a device opens Devicelist for a result, and
 * onActivityResult reads the choice back from StreamData. Leaving through the back button or back
 * key stops playing panes and can write the favorites file.
 */
package com.seltaTec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Player.Core.MEPlayerCore;
import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.seltaTec.History.ReadXML;
import com.seltaTec.History.Record;
import com.seltaTec.History.WriteXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class LivePreview extends Activity implements View.OnTouchListener,View.OnClickListener{
	/**
	 * Checked against the phone's device id only when IMEILicense is true; an id missing from this
	 * array ends the app through openOptionsDialogExit.
	 */
	private static String[] SupportPhoneImei = {"359112030173132","864400002131552","356899020095704",
		"352668041486794","351751046436286","355310042140156","","","","","",};
	/**
	 * Action codes passed to MEPlayerCore.SetPtzEx; PTZ_List turns a PTZ button index into one of
	 * these codes.
	 */
	public static final byte ACTION_ZOOMADD      =   6;
	public static final byte ACTION_ZOOMReduce   =   5;
	public static final byte ACTION_FOCUSADD     =   7;
	public static final byte ACTION_FOCUSReduce  =   8;
	public static final  byte ACTION_Circle_Add   =  13;
	public static final  byte ACTION_Circle_Reduce= 14;
	
    /**
     * Direction codes for SetPtzEx; MD_STOP is sent when a PTZ button is released.
     */
    public static final  byte MD_UP      =       9;
    public static final  byte  MD_DOWN      =    10;
    public static final byte  MD_LEFT      =     11;
    public static final  byte MD_RIGHT      =    12;
    public static final  byte MD_STOP     =  	0;
    
	/**
	 * Indexed in parallel with IButtonPtz_List, so button ch1 sends MD_UP, ch2 MD_DOWN, and so on
	 * until ch10 sends ACTION_Circle_Reduce.
	 */
	private int[] PTZ_List = new int[]{MD_UP,MD_DOWN,MD_LEFT,MD_RIGHT,ACTION_ZOOMADD,
			ACTION_ZOOMReduce,ACTION_FOCUSADD,ACTION_FOCUSReduce,ACTION_Circle_Add,ACTION_Circle_Reduce};
	/**
	 * Request codes for startActivityForResult; onActivityResult acts on RESULT_MangerDeviceList
	 * and only logs RESULT_SNAP.
	 */
	public static  final int RESULT_HISTORY =1;
	public static  final int RESULT_MangerDeviceList =2;
	public static  final int RESULT_SNAP=5;
	private static final String LOG_TAG = "AndroidV2"; 	
	/**
	 * The polling thread posts states only while this is true; it is cleared before Devicelist is
	 * launched and set again in onActivityResult.
	 */
	public static boolean IsinPlayerView =true;
    private ImageButton mPlay;
    private ImageButton mPause;
    private ImageButton mSnap;
    private ImageButton mSettings;
    private ImageButton mGroup;
    private ImageButton mGroup_Back;
    private ImageButton mAbout;
    private ImageButton mFull;
    private LinearLayout PlayFourViewLinear;
    public TextView mStatusBar;
    private TextView mTitle;
    private Button btnBack;
    private LinearLayout StatuLinear;
    private RelativeLayout TitleLinear;
    
    private LinearLayout mCLinear;
    private LinearLayout mPlayLinear;
    private FrameLayout  FramePtz;
    private AdView	     adView;
    /**
     * PTZ button ids, mapped one to one onto mCHPtz and PTZ_List.
     */
    private int[] IButtonPtz_List =
    	{R.id.ch1,R.id.ch2,R.id.ch3,R.id.ch4,R.id.ch5
    	,R.id.ch6,R.id.ch7,R.id.ch8,R.id.ch9,
    	R.id.ch10,};
    /**
     * Channel bar ids: the first eight become channel buttons, the ninth (index
     * ChannelNumEveryGroup) toggles the PTZ frame and the tenth moves to the next group.
     */
    private int[] IButton_List =
    	{R.id.ch11,R.id.ch12,R.id.ch13,R.id.ch14,R.id.ch15
    	,R.id.ch16,R.id.ch17,R.id.ch18,R.id.ch19,
    	R.id.ch20,};
    
    static final String OWSP_HBGK_P2P_COMPANY_IDENTITY               = "YOUR_COMPANY_IDENTITY_1";
    static final String OWSP_JINGHUI_P2P_COMPANY_IDENTITY            = "YOUR_COMPANY_IDENTITY_2";
    static final String OWSP_SZSTREAMING_P2P_COMPANY_IDENTITY        = "YOUR_COMPANY_IDENTITY_3";
    static final String OWSP_AEBELL_P2P_COMPANY_IDENTITY        = "YOUR_COMPANY_IDENTITY_4";
    static final String OWSP_KANGTOP_P2P_COMPANY_IDENTITY        = "YOUR_COMPANY_IDENTITY_5";
    static final String OWSP_RAYSHARP_P2P_COMPANY_IDENTITY       = "YOUR_COMPANY_IDENTITY_6";
    static final String OWSP_HHDIGITAL_P2P_COMPANY_IDENTITY      = "YOUR_COMPANY_IDENTITY_7";
    static final String OWSP_NEWRAYSHARP_P2P_COMPANY_IDENTITY    = "YOUR_COMPANY_IDENTITY_8";
    static final String OWSP_XIONGMAI_P2P_COMPANY_IDENTITY       = "YOUR_COMPANY_IDENTITY_9";
	/**
	 * Channels per page of the channel bar; every group, label and highlight calculation divides
	 * or takes the remainder by this value.
	 */
	int ChannelNumEveryGroup = 8;
	private Button[] mCHPtz       = new Button[10];
	/**
	 * Eight channel buttons plus the PTZ toggle and the next-group button.
	 */
	private Button[] mCHChanel    = new Button[ChannelNumEveryGroup+2];
	/**
	 * Per-pane arrays indexed 0 to 3: mGroupNbr is the page now shown, GroupNum the page count and
	 * ChannelNum the device's channel count.
	 */
	int mGroupNbr[] = new int[4];
	int GroupNum[] =  new int[4];
	int ChannelNum[] =  new int[4];
	
	/**
	 * Given to every player through SetCompanyIdentity in onCreate.
	 */
	public String  CompanyID        = OWSP_XIONGMAI_P2P_COMPANY_IDENTITY;
	public boolean BADviewEnable = true;
	public boolean flag = false;
	public boolean IMEILicense = false;
	//for stream
    // Views.
	public ImageView[] mImageView = new ImageView[4];
	
	private TableLayout TableLayout_Ptz;
	private LinearLayout[] ImageLinearLayout = new LinearLayout[4];
	private LinearLayout[] LinearLayout_Group = new LinearLayout[2];
	public AnimationDrawable[] rocketAnimation = new AnimationDrawable[4];
    //MEPlayer
	public MEPlayerCore[] mPlayerCore=new MEPlayerCore[4];
    /**
     * Zero-based channel per pane; the button label is this value plus one.
     */
    public int[] Player_Chanel = new int[4];
	public String[] Player_Title = new String[4];
	/**
	 * Connection details per pane; onActivityResult and channel taps update these, and
	 * saveFavoriteRecord writes them out through the favorites list.
	 */
	public Record[] CurrentRecord = new Record[4];
	
	/**
	 * Index of the selected pane, read by every button handler.
	 */
	int   CurrentSelectPlayer=0;
	int screenWidth = 0;
	int screenHeight= 0;
	//for stream
	public String Model ="";
	//for stream
	PowerManager powerManager = null; 
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so the screen stays on
	 * only while the activity is in front.
	 */
	PowerManager.WakeLock wakeLock= null; 
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Starts in portrait; myhandler allows sensor rotation once a pane reports state 1 and
		// returns to portrait when no pane is in state 1.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.main);
        
        // Compared with StreamData.ADDRESSMODEL to decide whether favorites are loaded here and
        // saved on exit.
        Model=getIntent().getStringExtra("Model");
        
        // Builds the three XML paths under the package's data directory; java.io.File collapses
        // the doubled separators.
        StreamData.ConfigXmlname  ="//data//data//"+getPackageName()+"//"+StreamData.ConfigXmlname_1;
        StreamData.RecordXmlname  ="//data//data//"+getPackageName()+"//"+StreamData.RecordXmlname_1;
        StreamData.FavoriteXmlname="//data//data//"+getPackageName()+"//"+StreamData.FavoriteXmlname_1;
    
        try { 
        	// Only versionName is used, for the status bar text; if the lookup fails, versionName
        	// keeps whatever value StreamData already held.
        	PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
        	StreamData.versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {		
		}
               
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE); 
        // The lock is only created here; onResume, which runs after onCreate, acquires it.
        wakeLock =powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock"); 
        
        // Published statically so code without a reference to this activity, such as the IMEI
        // check below, can reach a Context.
        StreamData.mContext=this;
        
        mPlay = (ImageButton) findViewById(R.id.play);
        mPause  =(ImageButton) findViewById(R.id.pause);
        btnBack=(Button)findViewById(R.id.btnBack);
        mSnap = (ImageButton) findViewById(R.id.snap);
        mSettings = (ImageButton) findViewById(R.id.settings);
        mGroup    = (ImageButton) findViewById(R.id.group);
        mGroup_Back = (ImageButton)findViewById(R.id.group1);
        mAbout    = (ImageButton) findViewById(R.id.about);
        mTitle=(TextView) findViewById(R.id.maintitlebar);
        mCLinear   = (LinearLayout)findViewById(R.id.controllinear);
        mPlayLinear = (LinearLayout)findViewById(R.id.playerlinear);
        PlayFourViewLinear = (LinearLayout)findViewById(R.id.Linear_Fourview);
        
        StatuLinear = (LinearLayout)findViewById(R.id.Statulinear);
        TitleLinear = (RelativeLayout)findViewById(R.id.Titilelinear);
        
        mImageView[0] = (ImageView) findViewById(R.id.imageview);
        
        mImageView[1] = (ImageView) findViewById(R.id.imageview1);
        
        mImageView[2] = (ImageView) findViewById(R.id.imageview2);
        
        mImageView[3] = (ImageView) findViewById(R.id.imageview3);
        
        ImageLinearLayout[0] = (LinearLayout) findViewById(R.id.LinearLayout_Image0);
        ImageLinearLayout[1] = (LinearLayout) findViewById(R.id.LinearLayout_Image1);
        ImageLinearLayout[2] = (LinearLayout) findViewById(R.id.LinearLayout_Image2);
        ImageLinearLayout[3] = (LinearLayout) findViewById(R.id.LinearLayout_Image3);
        LinearLayout_Group[0] = (LinearLayout) findViewById(R.id.LinearLayout_Group0);
        LinearLayout_Group[1] = (LinearLayout) findViewById(R.id.LinearLayout_Group1);
        // Pane 0 gets the selected frame to match CurrentSelectPlayer's starting value of 0; the
        // other three get the plain frame.
        ImageLinearLayout[0].setBackgroundResource(R.drawable.fourview_1);
        ImageLinearLayout[1].setBackgroundResource(R.drawable.fourview_0);
        ImageLinearLayout[2].setBackgroundResource(R.drawable.fourview_0);
        ImageLinearLayout[3].setBackgroundResource(R.drawable.fourview_0);
        TableLayout_Ptz = (TableLayout)findViewById(R.id.PtzTableLayout);
        mStatusBar=(TextView) findViewById(R.id.statusbar);
        mStatusBar.setText("v" + StreamData.versionName);
        
        FramePtz=(FrameLayout) findViewById(R.id.framePtz);
        
        adView   = (AdView)findViewById(R.id.ad);
        // The back button ends up visible in either branch; BADviewEnable only decides whether the
        // ad view is hidden from the start.
        if (adView != null) {
            if (!BADviewEnable) {
            	adView.setVisibility(View.GONE);
            	btnBack.setVisibility(View.VISIBLE);
            } 
            btnBack.setVisibility(View.VISIBLE);
        }

	    WindowManager   windowManager   =   getWindowManager( );
		Display   display   =   windowManager.getDefaultDisplay( );
		screenWidth   =   display.getWidth( );
		screenHeight   =   display.getHeight( );
		// Each pane sends its touches to onTouch, which handles selection, double taps and the
		// device-list shortcut.
		for(int i = 0; i < 4; i++){
			mImageView[i].setVisibility(View.VISIBLE);
			mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY); 
			mImageView[i].setClickable(true);
			mImageView[i].setOnTouchListener(this);
		}
		
		for(int i = 0; i < 10;  i++ ){
			mCHPtz[i] = (Button)findViewById(IButtonPtz_List[i]);
			mCHPtz[i].setOnTouchListener(this);
		}
		
		// Buttons start labelled 1 to 8; the two extra bar buttons get click listeners further
		// down instead of the touch listener.
		for(int i = 0; i < ChannelNumEveryGroup;  i++ ){
			mCHChanel[i] = (Button)findViewById(IButton_List[i]);
			mCHChanel[i].setText(String.valueOf(i+1));
			mCHChanel[i].setOnTouchListener(this);
		}
		mCHChanel[ChannelNumEveryGroup] = (Button)findViewById(IButton_List[ChannelNumEveryGroup]);
		mCHChanel[ChannelNumEveryGroup+1] = (Button)findViewById(IButton_List[ChannelNumEveryGroup+1]);
		// Without an "Address" extra the app runs on local data: the first history record seeds
		// StreamData's connection fields. A missing file is created empty and loads nothing.
		if(getIntent().getStringExtra("Address")==null){
			System.out.println("使用本地数据"); 
			try{
				File mfile = new File(StreamData.RecordXmlname);
				if (!mfile.exists()){
					mfile.createNewFile();
				} else {
					FileInputStream mfile1 = new FileInputStream(mfile);
					StreamData.myHistoryRecList = ReadXML.ReadoutXML(mfile1);
					mfile1.close();
					if(StreamData.myHistoryRecList.size()>0){
						StreamData.ADDRESS = StreamData.myHistoryRecList.get(0).getAd(); 
						StreamData.PORT = StreamData.myHistoryRecList.get(0).getPt();
						StreamData.USERID = StreamData.myHistoryRecList.get(0).getUn();
						StreamData.PASSWORD= StreamData.myHistoryRecList.get(0).getPw();
						StreamData.SHOWNAME=StreamData.myHistoryRecList.get(0).getSn();
						StreamData.MaxChannel=StreamData.myHistoryRecList.get(0).getMC();
						StreamData.CurrentChannel = Integer.parseInt(StreamData.myHistoryRecList.get(0).getCurrentC());
					}
				}
			}
			catch (IOException e1){
				e1.printStackTrace();
			}
			mTitle.setText(StreamData.SHOWNAME);
		}
		
		// Device-id gate: when no entry matches, the dialog kills the process on OK, and the
		// return skips the rest of onCreate, so no player is created.
		if(IMEILicense){
	    	TelephonyManager mTelephonyMgr; 
	   		String imei;
	   		mTelephonyMgr = (TelephonyManager) StreamData.mContext
	   										.getSystemService(Context.TELEPHONY_SERVICE); 
	   		imei=mTelephonyMgr.getDeviceId();
	   		boolean Bfound = false;
	   		for(int i =0;i<SupportPhoneImei.length;i++){
	   			if(imei.equals(SupportPhoneImei[i])){
		   			 Bfound = true;
		   			 break;
	   			}
	   		}
	   		if(!Bfound){
		   		openOptionsDialogExit(getResources().getString(R.string.UnsupportPhone));
		   		return;
	   		}
		}

		// ThreadisTrue must be true before the polling thread starts, or its loop would exit at
		// once. Each pane starts as one group of 32 channels with an empty Record until favorites
		// override it.
		try {			
			ThreadisTrue = true;
			
			for(int i=0;i<4;i++)
			{
				mGroupNbr[i] = 0;
				GroupNum[i] =  1;
				ChannelNum[i] = 32;
				mPlayerCore[i] = new MEPlayerCore(this,StreamData.StreamParserType);
				CurrentRecord[i] = new  Record();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} 		 
		System.out.println("使用本地数据"); 
		try{
			File mfile = new File(StreamData.FavoriteXmlname);
			if (!mfile.exists()){
				mfile.createNewFile();
			} else {
				FileInputStream mfile1 = new FileInputStream(mfile);
				// Favorites are read only in ADDRESSMODEL. Entry i replaces CurrentRecord[i], so
				// the list must hold at most four entries. A stored channel at or past MaxChannel
				// is reset, for example CurrentC "9" with MaxChannel "8" becomes "0".
				if(Model.equals(StreamData.ADDRESSMODEL)){
					StreamData.myFavoriteRecList = ReadXML.ReadoutXML(mfile1);
					
					mPlayerCore[CurrentSelectPlayer]
					= new MEPlayerCore(LivePreview.this,StreamData.StreamParserType);
					
					for(int i =0;i<StreamData.myFavoriteRecList.size();i++)
					{
						CurrentRecord[i] = StreamData.myFavoriteRecList.get(i);
						if(Integer.parseInt(CurrentRecord[i].CurrentC)
							 >= Integer.parseInt(CurrentRecord[i].MaxChannel)){
							CurrentRecord[i].CurrentC="0";
						}
					}
					
				}
				mfile1.close();
			}
		}
		catch (IOException e1){
			e1.printStackTrace();
		}
		// Port, CurrentC and MaxChannel are stored as strings and parsed here. A non-empty Address
		// marks the pane as configured, and play, channel taps and pane taps check that flag
		// before starting playback.
		for(int i=0;i<4;i++)
		{
			mPlayerCore[i].InitParam(
					CurrentRecord[i].Address,
					Integer.parseInt(CurrentRecord[i].Port),
					CurrentRecord[i].UserName,
					CurrentRecord[i].Password,
				    StreamData.MediaStreamType);
			if(!CurrentRecord[i].Address.equals(""))
			{
				System.out.println("验证过了 是否有历史记录");
				Devicelist.isFlagExist[i]=true;
			}
			mPlayerCore[i].SetCompanyIdentity(CompanyID);
			Player_Chanel[i] = Integer
					.parseInt(CurrentRecord[i].CurrentC);
			ChannelNum[i] =Integer
			.parseInt(CurrentRecord[i].MaxChannel);
			// Rounds up as onActivityResult does: 32 channels give 4 groups, and 12 channels give 2.
			GroupNum[i] = ChannelNum[i] / ChannelNumEveryGroup;
			if(ChannelNum[i] % ChannelNumEveryGroup != 0)
			{
				GroupNum[i] ++;
			}
			Log.d(LOG_TAG, "CurrentRecord[i].MaxChannel is" + CurrentRecord[i].MaxChannel);
			Player_Title[i] = CurrentRecord[i].ShowName;
		}
		// When no favorites were loaded, the four current records are appended, so the list holds
		// the same Record objects as CurrentRecord and later edits to a pane reach the saved file.
		if (StreamData.myFavoriteRecList.size()==0){
			for(int i=0;i<4;i++){
				System.out.println(StreamData.myFavoriteRecList.size()+"爱好的进去了没"+CurrentRecord[i].getAd());
				StreamData.myFavoriteRecList.add(StreamData.myFavoriteRecList.size(), CurrentRecord[i]);
			}
		}
		if(getIntent().getStringExtra("Address")==null){
			System.out.println("使用本地数据"); 
			System.out.println("MyFavarite"+StreamData.myFavoriteRecList.size());
			try{
				File mfile = new File(StreamData.RecordXmlname);
				if (!mfile.exists()){
					mfile.createNewFile();
				} else {
					FileInputStream mfile1 = new FileInputStream(mfile);
					StreamData.myHistoryRecList = ReadXML.ReadoutXML(mfile1);
					mfile1.close();
					if(StreamData.myHistoryRecList.size()>0){
						StreamData.ADDRESS = StreamData.myHistoryRecList.get(0).getAd(); 
						StreamData.PORT = StreamData.myHistoryRecList.get(0).getPt();
						StreamData.USERID = StreamData.myHistoryRecList.get(0).getUn();
						StreamData.PASSWORD= StreamData.myHistoryRecList.get(0).getPw();
						StreamData.SHOWNAME=StreamData.myHistoryRecList.get(0).getSn();
						StreamData.MaxChannel=StreamData.myHistoryRecList.get(0).getMC();
						StreamData.CurrentChannel = Integer.parseInt(StreamData.myHistoryRecList.get(0).getCurrentC());
					}
				}
			}
			catch (IOException e1){
				e1.printStackTrace();
			}
		}else{
			// Intent mode: the history, favorite and service lists are cleared, one record built
			// from the extras goes into myServiceRecList, and only the selected pane is
			// reinitialised. The "Port" extra must parse as an int.
			String address=getIntent().getStringExtra("Address");
			int   port=Integer.parseInt(getIntent().getStringExtra("Port"));
			String userName=getIntent().getStringExtra("UserName");
			String password=getIntent().getStringExtra("Password");
			String deviceId=getIntent().getStringExtra("DeviceId");
			System.out.println("deviceId"+userName+"Address:"+address);
			StreamData.myHistoryRecList.clear();
			StreamData.myFavoriteRecList.clear();
			StreamData.myServiceRecList.clear();
			Record record =new Record();
			record.setSn(deviceId);
			record.setAd(address);
			record.setPw(password);
			record.setMC(StreamData.MaxChannel);
			record.SetUn(userName);
			record.setPt(getIntent().getStringExtra("Port"));
			StreamData.myServiceRecList.add(record);
			mPlayerCore[CurrentSelectPlayer].InitParam(address,port,userName,password,StreamData.MediaStreamType);
			System.out.println("使用传入数据"+address+":"+port+"  "+userName+"放入历史记录中");
		}
						
		// Shows the page holding the current channel. For example, channel 10 gives group 10/8 =
		// 1, buttons labelled 9 to 16, and button 10%8 = 2 (label 11) highlighted.
		mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup;
		for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
			mCHChanel[j].setText(String.valueOf(mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup
					+ j + 1));
			mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
			
			if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
				&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup )))
			{
				mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
			}
			
		}
		
    	// Tapping the ad hides it and brings back the back button and title; receiving an ad while
    	// it is visible hides them again.
    	if (adView != null) {
    		adView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					adView.setVisibility(View.GONE);
					btnBack.setVisibility(View.VISIBLE);
					if(mTitle!=null){
						mTitle.setVisibility(View.VISIBLE);
					}
				}
    		});
			adView.setAdListener(new AdListener()	{
				@Override
				public void onReceiveRefreshedAd(AdView arg0) {
					Log.d("AD", "Receive Refresh AD");
				}	
				@Override
				public void onReceiveAd(AdView arg0) {
					if (adView.getVisibility()==View.VISIBLE) {
						if(mTitle!=null){
							mTitle.setVisibility(View.GONE);
							btnBack.setVisibility(View.GONE);
						}
						Log.d("AD", "Receive AD");
					}
				}
				
				@Override
				public void onFailedToReceiveRefreshedAd(AdView arg0) {
					Log.d("AD", " failed to refrewsh Receive AD");
				}
				@Override
				public void onFailedToReceiveAd(AdView arg0) {
					Log.d("AD", " failed to  Receive AD");
				}
			});
    	}
    	
		// Stops the polling loop, clears each pane's configured flag, stops playing panes and, in
		// ADDRESSMODEL, saves favorites before finishing.
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ThreadisTrue = false;
				for(int i=0;i<4;i++)
				{
					Devicelist.isFlagExist[i]=false;
					if (mPlayerCore[i].GetPlayerState() == 1) {
						mPlayerCore[i].Player_Stop();
					}
				}
				if(Model.equals(StreamData.ADDRESSMODEL)){
					saveFavoriteRecord();
				}
				finish();
			}
		});
		
		// Devicelist gets the mode and the selected pane index; the chosen device comes back
		// through StreamData in onActivityResult.
		mSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
				DeviceListview.putExtra("Model", Model);
				DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
				IsinPlayerView =false;
				startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
			}
		});
		
		// A configured pane starts on its stored channel; otherwise the user is sent to pick a
		// device first.
		mPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Devicelist.isFlagExist[CurrentSelectPlayer]){
					mPlayerCore[CurrentSelectPlayer].Player_Start(Player_Chanel[CurrentSelectPlayer], mImageView[CurrentSelectPlayer]);
				}else{
					Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
					DeviceListview.putExtra("Model", Model);
					DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
					IsinPlayerView =false;
					startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
				}
			}
		});

		mPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPlayerCore[CurrentSelectPlayer].GetPlayerState() == 1) {
					mPlayerCore[CurrentSelectPlayer].Player_Stop();
				}
			}
		});
		
		// Snapshots need a playing pane (state 1) and mounted external storage; the player is only
		// given the snap flag here.
		mSnap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            if(GetPlayerState(CurrentSelectPlayer)== 1)
	            {
	            	String Sdcardstate = Environment.getExternalStorageState();
	        		if(Sdcardstate.equals(Environment.MEDIA_MOUNTED))
	        		{
	            	mPlayerCore[CurrentSelectPlayer].SetSnapPicture(true);	           
	            	Toast.makeText(LivePreview.this, R.string.savetips, Toast.LENGTH_SHORT).show();
	        		}else
	        		{
	        			Toast.makeText(LivePreview.this, R.string.NoSdcard, Toast.LENGTH_SHORT).show();
	        		}
	            }else
	            {
	            	Toast.makeText(LivePreview.this, R.string.nopictips, Toast.LENGTH_SHORT).show();
	            }
			}
		});
		
		// The loop only matches when i equals the current group, then steps forward with
		// wrap-around. For example, with 4 groups, group 3 becomes (3+1)%4 = 0. A group number
		// outside 0 to GroupNum-1 matches no i, so nothing changes.
		mCHChanel[ChannelNumEveryGroup+1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				for (int i = 0; i < GroupNum[CurrentSelectPlayer] ; i++) {
					if(GroupNum[CurrentSelectPlayer] == 1)
					{
						mGroupNbr[CurrentSelectPlayer] = 0;
					}
					if(i == mGroupNbr[CurrentSelectPlayer]) {
						mGroupNbr[CurrentSelectPlayer] = (mGroupNbr[CurrentSelectPlayer] + 1) % GroupNum[CurrentSelectPlayer];
						
						if(mGroupNbr[CurrentSelectPlayer] > GroupNum[CurrentSelectPlayer] - 1)
						{
							mGroupNbr[CurrentSelectPlayer] = 0;
						}
					
						for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
							mCHChanel[j].setText(String.valueOf( 
									mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup + j + 1 ));
							mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
							
							if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
								&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup )))
							{
								mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
							}
							
						}
						
						break;
					}
				}
			}
		});
		
		// Shows or hides the PTZ button frame.
		mCHChanel[ChannelNumEveryGroup].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(FramePtz.getVisibility() != View.VISIBLE)
				{
					FramePtz.setVisibility(View.VISIBLE);
				}
				else
				{
					FramePtz.setVisibility(View.GONE);
				}
			}
		});
		
		// Same forward paging as the channel bar's next-group button, relabelling the eight
		// buttons and highlighting the playing channel if it is on the new page.
		mGroup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				for (int i = 0; i < GroupNum[CurrentSelectPlayer] ; i++) {
					if(GroupNum[CurrentSelectPlayer] == 1)
					{
						mGroupNbr[CurrentSelectPlayer] = 0;
					}
					if(i == mGroupNbr[CurrentSelectPlayer]) {
						mGroupNbr[CurrentSelectPlayer] = (mGroupNbr[CurrentSelectPlayer] + 1) % GroupNum[CurrentSelectPlayer];

						if(mGroupNbr[CurrentSelectPlayer] > GroupNum[CurrentSelectPlayer] - 1)
						{
							mGroupNbr[CurrentSelectPlayer] = 0;
						}
						for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
							mCHChanel[j].setText(String.valueOf( 
									mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup + j + 1 ));
							mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
							
							if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
								&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup)))
							{
								mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
							}
							
						}
						
						break;
					}
				}
			}
		});
		
		// Java's remainder keeps the sign, so (0-1)%4 is -1; the check below wraps it to
		// GroupNum-1, giving 3 for four groups.
		mGroup_Back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				for (int i = 0; i < GroupNum[CurrentSelectPlayer] ; i++) {
					if(GroupNum[CurrentSelectPlayer]==1)
					{
						mGroupNbr[CurrentSelectPlayer] = 0;
					}
					if(i == mGroupNbr[CurrentSelectPlayer]) {
						mGroupNbr[CurrentSelectPlayer] = (mGroupNbr[CurrentSelectPlayer] - 1) % GroupNum[CurrentSelectPlayer];

						if(mGroupNbr[CurrentSelectPlayer] < 0)
						{
							mGroupNbr[CurrentSelectPlayer] = GroupNum[CurrentSelectPlayer] - 1;
						}
						
						for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
							mCHChanel[j].setText(String.valueOf( 
									mGroupNbr[CurrentSelectPlayer]  * ChannelNumEveryGroup + j + 1 ));
							mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
							
							if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
								&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup)))
							{
								mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
							}
						}
						
						break;
					}
				}
			}
		});

		mAbout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent about = new Intent(LivePreview.this, About.class);
					startActivity(about);
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
		});
		
		// msg.what carries the polled state or error code and msg.arg1 the pane index. Status text
		// and play/pause buttons change only for the selected pane, while restarts, stops and
		// dialogs apply to any pane.
		myhandler=new Handler(){
			public void handleMessage(Message msg) {
				// what is the player state or error code, arg1 the player index
				int ret = msg.what;							
				if(ret == 0){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText("v" + StreamData.versionName);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}
				} else if(ret == 3){
					// Code 3 stops the pane and reports a failed server connection.
					mPlayerCore[msg.arg1].Player_Stop();
						
					openOptionsDialog(getResources().getString(R.string.connectserverfail));
					
				} else if(ret == -9){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.networkerro);
					}
					mPlayerCore[msg.arg1].Player_Start(Player_Chanel[msg.arg1], mImageView[msg.arg1]);
				} else if(ret == -11){
					Log.e("Reconect", "SDKError.Exception_ERRO");
					mPlayerCore[msg.arg1].Player_Start(Player_Chanel[msg.arg1], mImageView[msg.arg1]);
				} else if(ret == -10){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.noresponse);
					}
					mPlayerCore[msg.arg1].Player_Start(Player_Chanel[msg.arg1], mImageView[msg.arg1]);
				} else if(ret == 1){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.play);
						mPlay.setVisibility(View.GONE);
						mPause.setVisibility(View.VISIBLE);
					}
					// Rotation is unlocked once any pane plays.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
				} else if(ret == -1){
					openOptionsDialog(getResources().getString(R.string.passworderro));
					
					mPlayerCore[msg.arg1].Player_Stop();
				} else if(ret == -2){
		            System.out.println("retUserName" +  ret);
		           	openOptionsDialog(getResources().getString(R.string.usererro));
		           	mPlayerCore[msg.arg1].Player_Stop();					
																
				} else if(ret == -3){	
		           	openOptionsDialog(getResources().getString(R.string.loginfail));								
				} else if(ret == -5){
					openOptionsDialog("Locked user");
					mPlayerCore[msg.arg1].Player_Stop();
				} else if(ret == 4){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.connectserver);
					}							
				} else if(ret == 5){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.connectserversucess);
					}								
				} else if(ret == -12){
					openOptionsDialog(getResources().getString(R.string.invaliddevice));
					mPlayerCore[msg.arg1].Player_Stop();
				} else if(ret == -13){
					openOptionsDialog(getResources().getString(R.string.Maxchannel));
					mPlayerCore[msg.arg1].Player_Stop();
				}else if(ret == 2){
					if(msg.arg1 == CurrentSelectPlayer){
						mStatusBar.setText(R.string.stop);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}							
					
					// Returns to portrait only when none of the four panes still reports state 1.
					boolean HavealivePlayer = false;
					for(int i=0;i<4;i++)
					{
						if(GetPlayerState(i) == 1){
							HavealivePlayer = true;
							break;
						}
					}	
					if(!HavealivePlayer){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				super.handleMessage(msg);
			}
		};
		
		// Runs the polling loop off the UI thread; results come back through myhandler.
		Thread ThreadGetStatu = new Thread(new Runnable() {
			public synchronized void run() {
				GetPlayerStateThread();
			}
		});
		ThreadGetStatu.setPriority(Thread.NORM_PRIORITY - 1);
		ThreadGetStatu.start();
		
		// A negative license result stops the selected player and ends the whole process.
		new Thread(new Runnable() {
			public synchronized void run() {
					int ret = P2plicense.Getp2pLicense();
					if(ret < 0)
					{
						ThreadisTrue = false;
						mPlayerCore[CurrentSelectPlayer].Player_Stop();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			}
		}).start();
	}

	/**
	 * Assigned in onCreate before either thread starts, so the polling thread's first sendMessage
	 * finds it set.
	 */
	private Handler myhandler;
	/**
	 * Loop flag for GetPlayerStateThread; setting it false from the back button, back key, exit
	 * dialog or onDestroy ends polling.
	 */
	private boolean ThreadisTrue = false;
	
	
	/**
	 * resultCode is ignored. The pane is rebuilt only when Devicelist left SHOWNAME, ADDRESS, PORT
	 * and MaxChannel non-empty in StreamData. The new values are copied into CurrentRecord so a
	 * later favorites save keeps them. Any exception, such as a non-numeric port, is swallowed and
	 * the pane is left partly updated.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_MangerDeviceList == requestCode){
			try {		
				IsinPlayerView =true;
				//如果有正确建议了建立新链接 ，否则就不管
				if((!StreamData.SHOWNAME.equals("")&&!StreamData.ADDRESS.equals("")
					&&!StreamData.PORT.equals("")&&!StreamData.MaxChannel.equals("")))
				{
					int port = Integer.parseInt(StreamData.PORT);
					Player_Title[CurrentSelectPlayer] = StreamData.SHOWNAME;
					if(mTitle!=null){
						mTitle.setText(Player_Title[CurrentSelectPlayer]);
					}
					ChannelNum[CurrentSelectPlayer] = Integer.parseInt(StreamData.MaxChannel);
					GroupNum[CurrentSelectPlayer] = ChannelNum[CurrentSelectPlayer] / 
														ChannelNumEveryGroup;
					if(ChannelNum[CurrentSelectPlayer] % ChannelNumEveryGroup != 0)
					{
						GroupNum[CurrentSelectPlayer] ++;
					}
					Player_Chanel[CurrentSelectPlayer] = StreamData.CurrentChannel;
					mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer] / 
														ChannelNumEveryGroup;
					for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
						mCHChanel[j].setText(String.valueOf( 
								mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup + j + 1 ));
						mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
						
						if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
							&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup )))
						{
							mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
						}
						
					}
					
					
		            System.out.println("和哈哈哈："+StreamData.ADDRESS+"port"+StreamData.PORT+"  userId-->"+StreamData.USERID);
					mPlayerCore[CurrentSelectPlayer].InitParam(StreamData.ADDRESS,
																port,
																StreamData.USERID,
																StreamData.PASSWORD,
															    StreamData.MediaStreamType);
					
					CurrentRecord[CurrentSelectPlayer].Address = StreamData.ADDRESS;
					CurrentRecord[CurrentSelectPlayer].Port = StreamData.PORT;
					CurrentRecord[CurrentSelectPlayer].UserName = StreamData.USERID;
					CurrentRecord[CurrentSelectPlayer].Password = StreamData.PASSWORD;
					CurrentRecord[CurrentSelectPlayer].ShowName = StreamData.SHOWNAME;
					CurrentRecord[CurrentSelectPlayer].CurrentC = String.valueOf(Player_Chanel[CurrentSelectPlayer]);
					CurrentRecord[CurrentSelectPlayer].MaxChannel = String.valueOf(ChannelNum[CurrentSelectPlayer]);
					mPlayerCore[CurrentSelectPlayer].Player_Start(Player_Chanel[CurrentSelectPlayer], mImageView[CurrentSelectPlayer]);
				}
			} catch (Exception e1) {}	
		}else if(RESULT_SNAP==requestCode){
			Log.i(LOG_TAG, "RESULT_SNAP");
		}
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
	

	/**
	 * Handles three cases in order: a press on a pane (select it, detect a double tap or ask for a
	 * device), a channel button (switch or start a channel) and a PTZ button, which only works
	 * while the selected pane plays.
	 */
	public boolean onTouch(View arg0, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			for(int i = 0; i < 4; i++){
				if(arg0 == mImageView[i]){
					// Pressing the already-selected pane while it is neither playing (1) nor in
					// state 4 opens the device list instead of selecting it again.
					if(CurrentSelectPlayer == i ){
						if(GetPlayerState(CurrentSelectPlayer) == 1 || GetPlayerState(CurrentSelectPlayer) == 4){
						}else{
							Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
							DeviceListview.putExtra("Model", Model);
							DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
							IsinPlayerView =false;
							startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
							return true;
						}
					}
					CurrentSelectPlayer =i ;
					// A pane whose frame animation is running keeps its background; the others get
					// the selected or plain frame.
					if(rocketAnimation[i]!= null) {	
						if(rocketAnimation[i].isRunning() == false) {
							ImageLinearLayout[i].setBackgroundResource(R.drawable.fourview_1);
						}
					}else {
						ImageLinearLayout[i].setBackgroundResource(R.drawable.fourview_1);
					}			
					
					for(int j=0;j<4;j++){
						if(i!=j){
							if(rocketAnimation[j]!= null) {
								if(rocketAnimation[j].isRunning() == false) {
									ImageLinearLayout[j].setBackgroundResource(R.drawable.fourview_0);
								}
							}else {
								ImageLinearLayout[j].setBackgroundResource(R.drawable.fourview_0);
							}			
						}
					}
					if(mTitle!=null){
						mTitle.setText(Player_Title[CurrentSelectPlayer]);
					}
					mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup;
					for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
						mCHChanel[j].setText(String.valueOf( 
								mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup + j + 1 ));
						mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
						if((mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup))
							&&(j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup )))
						{
							mCHChanel[j].setBackgroundResource(R.drawable.ch11_1);
						}	
					}
					// count, firClick and secClick detect a double tap on one pane. Pressing
					// another pane starts over at count 1. For example, presses at 1000 and 1500
					// ms (500 < 800) toggle the layout, while presses at 1000 and 2000 ms make
					// 2000 the new first press.
					if(whichView==CurrentSelectPlayer){
						count++;
					}else{
						count=1;
						firClick=0;
						secClick=0;
					}
					whichView=CurrentSelectPlayer;
					if(count==1){
						firClick=System.currentTimeMillis();
					}else if(count>=2){
						secClick=System.currentTimeMillis();
						if(secClick-firClick<800){
							// BOneS stays true only if every other pane is visible, that is, the
							// quad layout was showing, so the toggle below switches to a single
							// view.
							boolean BOneS = true;	
							//假如其他窗口都是关闭状态
							for(int j = 0; j < 4;  j++ ){
								if(mImageView[j] != arg0){
									if(mImageView[j].getVisibility() == View.GONE ){
										BOneS = false;
										break;
									}
								}
							}
						
		
							if(GetPlayerState(CurrentSelectPlayer) == 1 ){
							
								for(int j = 0; j < 4;  j++ ){
									if(mImageView[j] != arg0){
										if(mImageView[j].getVisibility() == View.GONE ){
											BOneS = false;
											mImageView[j].setVisibility(View.VISIBLE);
											ImageLinearLayout[j].setVisibility(View.VISIBLE);
										}else {
											mImageView[j].setVisibility(View.GONE);
											ImageLinearLayout[j].setVisibility(View.GONE);
										}
									} else {
										// Hides the other row: row group 1 when the tapped pane is
										// 0 or 1, otherwise row group 0.
										if(j < 2){
											LinearLayout_Group[1].setVisibility(View.GONE);
										} else {
											LinearLayout_Group[0].setVisibility(View.GONE);
										}
									}
								}
								
								
								if(BOneS){
									//当前为单屏
									ImageLinearLayout[0].setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[1].setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[2].setBackgroundResource(R.drawable.fourview_2);
									ImageLinearLayout[3].setBackgroundResource(R.drawable.fourview_2);
								}else {
									//当前为四个窗口同时显示
									LinearLayout_Group[0].setVisibility(View.VISIBLE);
									LinearLayout_Group[1].setVisibility(View.VISIBLE);
								}
							} else {
								// When the pane is not playing, a double tap can only return from
								// a single view to the quad layout; from the quad layout it opens
								// the device list instead.
								if(!BOneS){
									//四个窗口同时显示
									for(int j = 0; j < 4;  j++ ){
										if(mImageView[j] != arg0){
											if(mImageView[j].getVisibility() == View.GONE ){
												BOneS = false;
												mImageView[j].setVisibility(View.VISIBLE);
												ImageLinearLayout[j].setVisibility(View.VISIBLE);
											}else {
												mImageView[j].setVisibility(View.GONE);
												ImageLinearLayout[j].setVisibility(View.GONE);
											}
										} else {
											if(j < 2){
												LinearLayout_Group[1].setVisibility(View.GONE);
											}else {
												LinearLayout_Group[0].setVisibility(View.GONE);
												
											}
										}
									}	
									
									if(BOneS){
										//当前为单屏
										ImageLinearLayout[0].setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[1].setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[2].setBackgroundResource(R.drawable.fourview_2);
										ImageLinearLayout[3].setBackgroundResource(R.drawable.fourview_2);
									}else {
										//当前为四个窗口同时显示
										LinearLayout_Group[0].setVisibility(View.VISIBLE);
										LinearLayout_Group[1].setVisibility(View.VISIBLE);
									}
																	
								}else {
									
									Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
									DeviceListview.putExtra("Model", Model);
									DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
									IsinPlayerView =false;
									startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
								}
							}
							// Resets the double-tap state so a third quick press starts a new
							// pair.
							count=0;
							firClick=0;
							secClick=0;
							break;
						}else{
							count=1;
							firClick=secClick;
							secClick=0;
						}
					}
					break;
				}
			}
		}
		
		// Read once so the channel and PTZ branches both see the selected pane's state as it was
		// when the touch arrived.
		int ret = GetPlayerState(CurrentSelectPlayer);
		for(int i = 0; i < ChannelNumEveryGroup;  i++ ){
			if(arg0 == mCHChanel[i]){
				// Absolute zero-based channel, for example group 2 and button 3 give 2*8+3 = 19,
				// labelled 20.
				int SelectChanel = i + mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup;					
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// A different channel is stored and started at once; pressing the current
					// channel restarts it only when the pane is not already playing.
					if(Player_Chanel[CurrentSelectPlayer] != SelectChanel){
						Player_Chanel[CurrentSelectPlayer] = SelectChanel;
						CurrentRecord[CurrentSelectPlayer].CurrentC = String.valueOf(Player_Chanel[CurrentSelectPlayer]);
						
						if(Devicelist.isFlagExist[CurrentSelectPlayer])
						{
							System.out.println("是否开始了了拉了拉");
							mPlayerCore[CurrentSelectPlayer].Player_Start(Player_Chanel[CurrentSelectPlayer], mImageView[CurrentSelectPlayer]);
						}else
						{
							Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
							DeviceListview.putExtra("Model", Model);
							DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
							IsinPlayerView =false;
							startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
						}
					}else
					{
						Player_Chanel[CurrentSelectPlayer] = SelectChanel;
						CurrentRecord[CurrentSelectPlayer].CurrentC = String.valueOf(Player_Chanel[CurrentSelectPlayer]);
						
						if(ret != 1 ){	
							if(Devicelist.isFlagExist[CurrentSelectPlayer])
							{
								mPlayerCore[CurrentSelectPlayer].Player_Start(Player_Chanel[CurrentSelectPlayer], mImageView[CurrentSelectPlayer]);
							}else
							{
								Intent DeviceListview = new Intent(LivePreview.this,Devicelist.class);
								DeviceListview.putExtra("Model", Model);
								DeviceListview.putExtra("currendIndex", CurrentSelectPlayer);
								IsinPlayerView =false;
								startActivityForResult(DeviceListview, RESULT_MangerDeviceList);
							}
						}
					}
					// Pressed look on down, selected look on up. flag makes the method return
					// false on down and true on up, and other actions return its last value.
					mCHChanel[i].setBackgroundResource(R.drawable.ch11_1h);
					flag = false;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					mCHChanel[i].setBackgroundResource(R.drawable.ch11_1);
					flag = true;	
				}
				
				//只能同时按住一个按钮此时其他按钮恢复原状
				for(int j = 0; j < ChannelNumEveryGroup;  j++ ){
					if(j != i){
						mCHChanel[j].setBackgroundResource(R.drawable.ch11_0);
					}
				}
				return flag;	
			}
		}
		// PTZ commands go only to a playing pane: press sends the mapped code and then sleeps 200
		// ms on the UI thread, and release sends MD_STOP.
		if(ret == 1){
			for(int i = 0; i < 10;  i++ ){
				if(arg0 == mCHPtz[i]){
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(PTZ_List[i],0);	
						
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
					
							e.printStackTrace();
						}
						
						
						Log.w("test","ptzcode is "+  PTZ_List[i]);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						mPlayerCore[CurrentSelectPlayer].SetPtzEx(MD_STOP,0);
						Log.w("test","STOP");
					}
					break;
				}
			}
		}


		// Touches that match no handled case return false, leaving the event to the view's default
		// handling.
		return false;
	}
	/**
	 * Double-tap state for onTouch: whichView is the last pressed pane, and count, firClick and
	 * secClick hold the press count and press times in milliseconds.
	 */
	int count;
	int whichView;
	long firClick=0;
	long secClick=0;
	
	/**
	 * A pane without a player reports 0, the state myhandler treats as idle.
	 */
	public int GetPlayerState(int i)
	{
		if(mPlayerCore[i] != null)			
			return mPlayerCore[i].GetPlayerState();
		else
			return 0;
	}

	/**
	 * Posts one message per pane every 500 ms while ThreadisTrue is set and IsinPlayerView is
	 * true. An exception, including an interrupt during sleep, ends the loop for good.
	 */
	public void GetPlayerStateThread()
	{
		
		try {
			int ret=0;
			Log.i("GetPlayerStateThread first", "player statu is:");
			while(ThreadisTrue){
				if(IsinPlayerView){
					for(int i=0;i<4;i++)
					{
						ret = GetPlayerState(i);
						Log.i("GetPlayerStateThread", "player statu is:" + ret);
						Message message = new Message();
						message.what = ret;
						message.arg1 = i;
						myhandler.sendMessage(message);
					}
				}
				Thread.sleep(500);
		     }
		} catch (Exception  e1) {
			e1.printStackTrace();
		} 
	}

	
	/**
	 * Landscape hides the status, title, control and player bars and moves the PTZ table to the
	 * bottom; any other orientation restores the bars and puts the table at the top.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// hide the other objects.
			StatuLinear.setVisibility(LinearLayout.GONE);
			if(TitleLinear!=null){
				TitleLinear.setVisibility(LinearLayout.GONE);
			}
			mCLinear.setVisibility(LinearLayout.GONE);
			mPlayLinear.setVisibility(LinearLayout.GONE);
			TableLayout_Ptz.setGravity(Gravity.BOTTOM);
		} else {
			TableLayout_Ptz.setGravity(Gravity.TOP);
			// show the other objects.			
			StatuLinear.setVisibility(LinearLayout.VISIBLE);
			if(TitleLinear!=null){
				TitleLinear.setVisibility(LinearLayout.VISIBLE);
			}
			mCLinear.setVisibility(LinearLayout.VISIBLE);
			mPlayLinear.setVisibility(LinearLayout.VISIBLE);
		}
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same shutdown as the back button, except that the process is killed afterwards.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			ThreadisTrue = false;
			for(int i=0;i<4;i++)
			{
				Devicelist.isFlagExist[i]=false;
				if (mPlayerCore[i].GetPlayerState() == 1) {
					mPlayerCore[i].Player_Stop();
				}
			}
			if(Model.equals(StreamData.ADDRESSMODEL)){
				saveFavoriteRecord();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			return true;
			}
		return super.onKeyDown(keyCode, event);
	}

		
	/**
	 * Only ends the polling loop; players are stopped by the back button, back key or exit dialog.
	 */
	protected void onDestroy() {
		ThreadisTrue = false;
		super.onDestroy();
	}
	
	/**
	 * Information dialog whose OK button only closes it.
	 */
	private void openOptionsDialog(String MessageTip){
		new AlertDialog.Builder(LivePreview.this)
		.setTitle(getResources().getString(R.string.Message))
		.setMessage(MessageTip)
		.setPositiveButton(getResources().getString(R.string.Okao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {					
					}


				})
		.show();
	}
	
	/**
	 * Dialog whose OK button ends the process; used when the device id check fails.
	 */
	private void openOptionsDialogExit(String MessageTip){
		new AlertDialog.Builder(LivePreview.this)
		.setTitle(getResources().getString(R.string.Message))
		.setMessage(MessageTip)
		.setPositiveButton(getResources().getString(R.string.Okao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {					
						android.os.Process.killProcess(android.os.Process.myPid());
					}


				})
		.show();
	}
	
	/**
	 * OK stops every playing pane, saves favorites whatever Model is and ends the process; Cancel
	 * only closes the dialog.
	 */
	protected void ExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.ExitMessage));
		builder.setTitle(getResources().getString(R.string.Message));
		builder.setPositiveButton(getResources().getString(R.string.Okao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int Which) {
						dialog.dismiss();	
						ThreadisTrue = false;
						for(int i=0;i<4;i++)
						{
							if (mPlayerCore[i].GetPlayerState() == 1) {
								mPlayerCore[i].Player_Stop();
							}
						}
						saveFavoriteRecord();															
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
		
		builder.setNegativeButton(getResources().getString(R.string.Cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int Which) {
						dialog.dismiss();
			}
		});
		builder.create().show();	
	}

	
	/**
	 * Rewrites the whole favorites file from myFavoriteRecList. The list shares Record objects
	 * with CurrentRecord, so changes made to a pane are what gets written. Failures are only
	 * printed.
	 */
	private void saveFavoriteRecord(){
        FileOutputStream mFile;
        OutputStreamWriter writer;
		try {
            File mfile = new File(StreamData.FavoriteXmlname);
            if (!mfile.exists()){
            	mfile.createNewFile();
            }
			mFile = new FileOutputStream(mfile);
			writer = new OutputStreamWriter(mFile);
			try {
				WriteXML.Writeback(StreamData.myFavoriteRecList, writer);
			} finally {
				// Closing the writer also closes the underlying FileOutputStream, even when
				// Writeback throws.
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the release in onPause.
		wakeLock.acquire();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

}
