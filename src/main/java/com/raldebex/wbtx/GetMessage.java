/*
 * Declares native methods that AppActivity uses to pass itself to the native layer and to report
 * login, payment and start-image events.
 */
package com.raldebex.wbtx;

import android.app.Activity;

public class GetMessage {
	
	//native层方法，由AppActivity调用
    public static native void SetActivity(Activity thiz);   
    public static native void CloseUrlView();   
	public static native void loginSUC(String Uid,String Name,String Token);
	public static native void loginCANCEL();
	public static native void logout();
	public static native void startImageOver();
	public static native void payback();
}
