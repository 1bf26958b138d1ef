/*
 * Hosts the Cocos2d-x game and bridges it to the ShouMeng SDK, crash reporting and the native
 * callbacks in GetMessage. onCreate installs the static MainHandler, stores the activity
 * statically, covers the screen with a start image and hands itself to native code. initSDK runs
 * 100 ms later, and the SDK's onInit callback sets sdkisOVER, then fades and removes the image.
 * openUrlView, openCharge and pushExit post codes to mHandler so screens open and the exit runs on
 * the main thread. Login, logout and pay go to the SDK, whose results come back through
 * onSDKListener and are forwarded to GetMessage.
 */
package com.raldebex.wbtx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.ShareSDKUtils;

import com.sdklm.entity.CallbackInfo;
import com.sdklm.entity.SDKInitInfo;
import com.sdklm.entity.SDKLoginInfo;
import com.sdklm.entity.SDKPaymentInfo;
import com.sdklm.listener.OnSDKListener;
import com.sdklm.shoumeng.sdk.game.ExitCallback;
import com.sdklm.shoumeng.sdk.game.ShouMengSDKManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity{

	/**
	 * 支付
	 */
	public static final byte CHARGE = 4;
	
	/**
	 * url跳转
	 */
	public static final byte OPURL = 1;
	
	/**
	 * 退出
	 */
	public static final byte FINISHGAME = 2; 
	
	/**
	 * 强制退出
	 */
	public static final byte FINISHNOW = 3; 
	
	/**
	 * Static so that the static pushExit can post to it. It is replaced in every onCreate, so
	 * messages reach the most recently created activity.
	 */
	public static Handler mHandler;	
	
    /**
     * These are the values getNetworkType returns. Zero means there is no active network, or the
     * type is neither mobile nor Wi-Fi.
     */
    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;
    /**
     * Set in onCreate. getMacID, getVersion and the SDK setup dereference it, so they must run
     * only after onCreate.
     */
    private static Activity mActivity = null;
    private Context context;
    
    private ShouMengSDKManager sdk = null;
    private static final boolean debug = false; 
	
	/**
	 * Becomes true only when onInit receives code 0. Lifecycle forwarding and login are skipped
	 * until then.
	 */
	public static boolean sdkisOVER = false;   //判断初始化是否成功
	/**
	 * Set when a login request is sent and cleared in onLogin, so repeated login calls while one
	 * is pending do nothing.
	 */
	public static boolean loginisOPEN = false; //判断登陆是否正在进行 
	public static ImageView imgView = null;   //启动图
    /**
     * An inner class, so context and finish refer to the enclosing activity.
     */
    public class MainHandler extends Handler{
        @Override
        public void handleMessage(Message msg) 
        {
        	Intent intent;
            switch(msg.what)
            {
            	case OPURL://跳转URL
            		// openUrlView stores the address in WebLayer.Url before posting this code.
            		// openCharge does the same with ChargeLayer.Url for CHARGE.
            		intent=new Intent(context,WebLayer.class);
            		AppActivity.this.startActivity(intent);
            		break;
            	case CHARGE://拉起支付
            		intent=new Intent(context,ChargeLayer.class);
            		AppActivity.this.startActivity(intent);
            		break;	
	            case FINISHNOW:
	            	// Unlike FINISHGAME, this exits at once without asking.
	            	finish();
	            	System.exit(0);
	            	break;
	            case FINISHGAME:
	            	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
				    alertDialog.setTitle("提示");
				    alertDialog.setMessage("是否退出游戏？");
				    alertDialog.setPositiveButton("确定", 
				    		new DialogInterface.OnClickListener() {
				    		   public void onClick(DialogInterface dialog, int which) {
				    		       dialog.dismiss();
								   // Confirming kills the process; cancelling only closes the
								   // dialog.
								   android.os.Process.killProcess(android.os.Process.myPid());

				    		       System.exit(0);
				    		   }
				    		});
				    alertDialog.setNegativeButton("取消",
				    		new DialogInterface.OnClickListener() {
				    		   public void onClick(DialogInterface dialog, int which) {
				    		       dialog.dismiss();
				    		   }
				    		});
				    alertDialog.show();
				    break;	                
	            default:
	            	break;
            }
        }
    }   
	
    /**
     * 添加开始动画
     */
    private void addStartImage() 
    {
    	Point size = new Point();  
        getWindow().getWindowManager().getDefaultDisplay().getSize(size);   
    	// Width over height picks the image. For example, 720x1280 gives 0.5625, which is below
    	// 0.67, so startimg is used; 1280x720 gives about 1.78, so startimg1 is used.
    	float r=(float)size.x/size.y;
    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), r<0.67? R.drawable.startimg:R.drawable.startimg1);
    	imgView = new ImageView(this);    
    	imgView.setImageBitmap(bitmap);  
    	imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
    	// The image stays over the game view until onInit's fade finishes.
    	framelayout.addView(imgView);   
    	Handler handler=new Handler();
    	// Posting initSDK 100 ms later lets onCreate return first, with the start image already
    	// attached.
    	handler.postDelayed(new Runnable(){  //延迟0.1秒进行初始化
    		 public void run()
    		 {
    			 initSDK();
    		 };
    	},100); 
    }
     
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so the handled messages run there.
		mHandler = new MainHandler();
		mActivity=this;
		context=this; 
		this.addStartImage();   //调用开始动画           
		GetMessage.SetActivity(this);
	}

	/**
	 * 初始化手盟
	 */
	private void initSDK() 
	{
        // Initialisation is asynchronous: the result arrives in onSDKListener.onInit, and
        // sdkisOVER stays false until then.
        sdk = ShouMengSDKManager.getInstance(AppActivity.mActivity);
        SDKInitInfo sdkInitInfo = new SDKInitInfo();
        sdkInitInfo.setContext(AppActivity.mActivity);
        sdkInitInfo.setDebug(debug);  //debug
        sdkInitInfo.setSdkListener(onSDKListener);
		JSONObject jsonObject=new JSONObject();
		try {jsonObject.put("sdkIslandspace", false);   //是否关闭陆地边距
		} catch (JSONException e) {
			e.printStackTrace();
		}    
		sdkInitInfo.setExtStr(jsonObject.toString());
        sdk.sdkInit(sdkInitInfo);
	}
	
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		PluginWrapper.init(this);
		PluginWrapper.setGLSurfaceView(glSurfaceView);
		
		return glSurfaceView;
	}
	
	//Destroy销毁游戏
	@Override
	protected void onDestroy() {
        // sdk is only assigned in initSDK, and the flag is set only after a successful init. The
        // check therefore keeps these calls off an uninitialised SDK.
        if(sdkisOVER) 
		sdk.sdkDestroy();
		super.onDestroy();
	}	

	@Override
	protected void onResume() {
      	if(sdkisOVER) 
		sdk.onSdkResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
       	if(sdkisOVER) 
		sdk.onSdkPause(this);
		super.onPause();
	}
	
	/**
	 * 按下返回键，退出游戏
	 */
	@Override
	public void onBackPressed()
	{  
		// The SDK shows its own exit prompt. onCancel does nothing, so play continues, while
		// onExit finishes and kills the process.
		ShouMengSDKManager.getInstance(this).exit(this, new ExitCallback()
		{  
			public void onCancel()
			{
			}  
			public void onExit()
			{
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);   //游戏退出
			}
		});
	}   
	        
	//获取mac地址
	public static String getMacID()
	{
		// Returns null when the connection info has no MAC address, and logs in both cases.
		final WifiManager wifi = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo info = wifi.getConnectionInfo(); 
		String macAddress = info.getMacAddress(); 
		if(macAddress == null)
			Log.e("获取android mac地址失败",  "0000000");
		Log.e("获取android mac地址 " + macAddress, "00000000");
		return macAddress;
	}
	
    //判断当前设备网络连接
	public boolean isNetworkConnected()
	{  
		ConnectivityManager CM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = CM.getActiveNetworkInfo();
		// Counts a connection that is still being set up as connected.
		return ni != null &&ni.isConnectedOrConnecting(); 
	} 
	
	//获取当前网络类型（wifi，wap，net）
	public int getNetworkType()
	{   
		int netType = 0;
        ConnectivityManager connectivityManager= (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
        if (networkInfo == null)
        	return netType;
        int nType = networkInfo.getType(); 
        // Mobile maps to 3 or 2 and Wi-Fi to 1. Every other type keeps 0.
        if (nType == ConnectivityManager.TYPE_MOBILE) 
        {      
        	String extraInfo = networkInfo.getExtraInfo();
        	// Any mobile APN other than "cmnet" (compared case-insensitively), or none, is counted as CMWAP.
        	if("cmnet".equalsIgnoreCase(extraInfo)) 
        	{ 
        		netType = NETTYPE_CMNET; 
        	}
        	else 
        	{ 
        		netType = NETTYPE_CMWAP; 
        	} 
       }
        else if(nType == ConnectivityManager.TYPE_WIFI) 
        { 
        	netType = NETTYPE_WIFI; 
        }  
        return netType; 
    } 

    //获取应用版本号
    public static String getVersion()
    {
    // Returned as-is if the package lookup throws.
    String code="1.00";
    try
    {    
    PackageManager packageManager = mActivity.getPackageManager();
    PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
    code = packInfo.versionName;
    } catch (Exception e)
    {
        e.printStackTrace();
    }
     return code;
    }
    
    //打开URL
    public void openUrlView(String url)
    {
    	// Storing the address in a static field, then posting, needs mHandler to exist, which
    	// means onCreate has run.
    	WebLayer.Url=url;
		Log.e("====OPEN URL "+ url, "00000000");
    	mHandler.sendEmptyMessage(OPURL);
    }
    
    //拉起支付界面
    public void openCharge(String url)
    {
    	ChargeLayer.Url=url;
    	mHandler.sendEmptyMessage(CHARGE);
    }

    //退出
    public static void pushExit()
    {
    	mHandler.sendEmptyMessage(FINISHNOW);
    }
    
    //切换用户
    public void relogin()
    {
		// The SDK then calls onLogout, which calls login again, so switching account reopens the
		// login flow.
		ShouMengSDKManager.getInstance(this).sdkLogout();
    }
    
    public void makeToast(String msg)
    {
    	Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();    
    }     
    
    

	//SDK回调
	private OnSDKListener onSDKListener = new OnSDKListener()
	{
		// 初始化回调函数
		public void onInit(int code) 
		{
			// Any non-zero code only shows a toast and leaves sdkisOVER false, so login and
			// lifecycle forwarding stay disabled.
			if(code==0)
			{
				sdkisOVER=true;  
				ShareSDKUtils.prepare();  //ShareSDK初始化
				GetMessage.startImageOver();
				// The image stays fully visible for 1500 ms, then fades from 1 to 0.1 alpha over
				// 500 ms, and is removed when the animation ends.
				AlphaAnimation alpAn=new AlphaAnimation(1, 0.1f);
				alpAn.setDuration(500);
				alpAn.setStartOffset(1500);
				imgView.startAnimation(alpAn);
			    alpAn.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {			
				    framelayout.removeView(imgView);
				}
			 });				
			}
			else
			{
				AppActivity.this.makeToast("初始化失败");
			}
		}
		
		// 登录回调函数
		public void onLogin(CallbackInfo callbackInfo, int code)
		{
			// The flag is cleared for every code. Codes other than 0, 201 and 203 cause no further
			// action.
			loginisOPEN=false;
			if(code==0)
			{
				GetMessage.loginSUC(callbackInfo.userId,callbackInfo.userAccount,callbackInfo.tokenInfo);

			}
			else if(201==code)
			{
				GetMessage.loginCANCEL();
			}
			else if(203==code)
			{
				AppActivity.this.makeToast("登录失败");
			}
		}
		
		// 登出的回调函数
		public void onLogout(int code) 
		{
			// login still checks both flags, so after a logout nothing happens if the SDK is not
			// ready.
			login();//切换账号时直接登陆
		}
	
		// 支付回调函数
		public void onPay(int code)
		{
			// All three branches call payback; only the toast differs, with 402 meaning the result
			// is pending.
			if(code==0)
			{
				AppActivity.this.makeToast("支付成功");
				GetMessage.payback();
			}
			else if (402 == code)
			{
				AppActivity.this.makeToast("支付结果待确认");		
				GetMessage.payback();
			}
			else//其他情况均为支付失败
			{
				AppActivity.this.makeToast("支付失败");
				GetMessage.payback();
			}
		}
	};
	
	
	
	/**
	 * 设置日志中的用户信息
	 */
	public void setUid(String Uid)
	{
        CrashReport.setUserId(Uid);
	}
	
	/**
	 * 设置日志中用户所在的游戏区域,不需要
	 */
	public void setZone(String zoneName)
	{
	}
	
	/**
	 * 设置版本号，并且初始化Bugly
	 */
	public void setBuglyVer(String ver)
    {
    	// Crash reporting is set up only when this is called, and it needs context, which is
    	// assigned in onCreate.
    	CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
    	strategy.setAppVersion(ver);
    	CrashReport.initCrashReport(context,"YOUR_BUGLY_APP_ID", false,strategy);
		 
    }
    
	/**
	 * 登陆
	 */
	public void login()
	{
	   	// Both sdkisOVER and a free login slot are required, or the call is ignored.
	   	if(sdkisOVER&&loginisOPEN==false)
		{
	    	loginisOPEN=true;
	    	SDKLoginInfo sdkLoginInfo = new SDKLoginInfo();
			sdkLoginInfo.setActivity((Activity) getContext());
			ShouMengSDKManager.getInstance(getContext()).sdkLogin(sdkLoginInfo);
		}
	}
	
	/**
	 * 保存角色信息
	 */
	public void saveRoleInfo(String jsonContent) throws JSONException
	{
		// Malformed JSON throws JSONException here; valid content is only logged.
		JSONObject jsonObject = new JSONObject(jsonContent); //创建一个JSONObject对象

		Log.i("jsonContent",jsonContent);
	}

	/**
	 * 支付
	 */
	public void sdkPay(String jsonContent) throws JSONException
	{
		// Each key is required: getString and getInt throw JSONException when one is missing,
		// before anything is sent to the SDK.
		JSONObject jsonObject = new JSONObject(jsonContent); //创建一个JSONObject对象
		String CpOrderId = jsonObject.getString("cpOrderId");
		int money = jsonObject.getInt("money");
		String RoleId = jsonObject.getString("roleId");
		String RoleName = jsonObject.getString("roleName");
		String ProductName = jsonObject.getString("productName");
		String CallBackInfo = jsonObject.getString("callBackInfo");
	    String ServerId = jsonObject.getString("serverId");
		
		Log.i("jsonContent", jsonContent);
		SDKPaymentInfo sdkPaymentInfo = new SDKPaymentInfo();

		sdkPaymentInfo.setCpOrderId(CpOrderId);  //cp订单号
		sdkPaymentInfo.setGameGold("黄金");  //设置游戏的货币名称
		sdkPaymentInfo.setMoney(money);          //设置支付的真实金额
		sdkPaymentInfo.setRate(10);     //设置单位
		sdkPaymentInfo.setPayType(1);      //设置支付类型
		sdkPaymentInfo.setProductName(ProductName);
		sdkPaymentInfo.setRoleId(RoleId);
		sdkPaymentInfo.setRoleName(RoleName);
		sdkPaymentInfo.setCallBackInfo(CallBackInfo);
	
		// serverId reaches the SDK only inside this JSON extension string.
		JSONObject jsonObject2 = new JSONObject();
		try
		{
			jsonObject2.put("serverId", ServerId);
		} catch (JSONException e)
		{
		}
		sdkPaymentInfo.setExtStr(jsonObject2.toString());
		// The outcome comes back asynchronously through onPay.
		ShouMengSDKManager.getInstance(this).sdkPay(sdkPaymentInfo);  
	}
}
