/*
 * Hosts the Cocos2d-x game and connects its native code to Android services: device ID lookup,
 * network status, carrier billing through GameInterface, immersive full screen and an exit dialog.
 * The static methods getDeviceID and sendPayMessage post messages to a static Handler that is
 * created in onCreate, so they work only after onCreate has run. The handler then reads the device
 * ID or starts billing on the main thread. Billing results come back through payCallback or the
 * EgamePayListener methods and go to the native paySuccess1, payFailed1 and payCancel1.
 * messageString is shared state: the PAY branch writes the mapped code, and the failure path of
 * payCallback reads it.
 */
package com.valsaren.wrestle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.tendcloud.tenddata.TalkingDataGA;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Wrestle extends Cocos2dxActivity implements EgamePayListener{
	
	public static final int SHOW_EXIT_DIALOG = 3;
	public static final int PAY = 2;
	
	private static final String TD_CHANNEL_ID = "E_GAME";
	private static final String TD_APP_ID = "YOUR_TALKINGDATA_APP_ID";
	
	private static final int HANDLER_GET_DEVICEID = 0;
	static Wrestle mainActivity;
	public static Activity thisActivity;
	public static int sdkVersion;

	HttpURLConnection connection = null;
	URL url = null;
	static {
		// Runs when the class is initialized, so the native methods declared below can be resolved
		// before any of them is called.
		System.loadLibrary("cocos2dcpp");
	}
	
	
	public Cocos2dxGLSurfaceView glSurfaceView;
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The static helpers reach the activity through mainActivity, so they need this view to
		// have been created.
		mainActivity = this;
		glSurfaceView = new Cocos2dxGLSurfaceView(this);

		if (getSDKVersionNumber() >= Build.VERSION_CODES.KITKAT) {
			hideSystemUI();
		}

		// Asks for an RGB 565 surface with no alpha channel, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	/**
	 * Posts a request to handler, which reads the device ID on the main thread and passes it to
	 * nativeReturnActivityInfo. handler stays null until onCreate has run.
	 */
	public static void getDeviceID() {
		Message m = new Message();
		m.what = HANDLER_GET_DEVICEID;
		handler.sendMessage(m);
	}
	
	/**
	 * Parses the older string form of the API level and also stores it in sdkVersion. A value that
	 * is not a number gives 0, which fails every KITKAT check, so the system bars then stay
	 * visible.
	 */
	public static int getSDKVersionNumber() {
	    try {            
	    	sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	    } catch (NumberFormatException e) {
	    	sdkVersion = 0;
	    }
	    return sdkVersion;
	}

	/**
	 * Returns false when there is no active network. It needs mainActivity to be set already.
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) mainActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isAvailable();
		} else {
			return false;
		}
	}
	
	private static EgamePayListener mEgamePayListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		TelephonyManager phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String strImei = phoneMgr.getDeviceId();
		Log.d("AI", "ID"+strImei);
		
		// Stored in the static field so the static methods can reach this activity's main thread.
		// A later activity instance replaces it.
		handler = new Handler(){
			
			
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case HANDLER_GET_DEVICEID:
					TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					String strImei = tm.getDeviceId();
					Log.d("AI", "ID"+strImei);
					nativeReturnActivityInfo(strImei);
					break;
					//支付
				case PAY:
					//移动
					messageString = (String)msg.obj;
					System.out.println("支付====================>"+messageString);
					// 将计费点编号映射为移动计费代码
					if(messageString.equals("5157179")){
						messageString="001";
					}else if(messageString.equals("5157180")){
						messageString="002";
					}else if(messageString.equals("5157181")){
						messageString="003";
					}else if(messageString.equals("5157182")){
						messageString="004";
					}else if(messageString.equals("5157183")){
						messageString="005";
					}
					GameInterface.doBilling(Wrestle.this, true, true, messageString, null, payCallback); 
					break;

				default:
					break;
				}
			}
			
		};
		
		GameInterface.initializeApp(this);
		TalkingDataGA.init(this, TD_APP_ID, TD_CHANNEL_ID);
	}
	
	private static Handler handler;
	Handler uiHandler = new Handler();

	private static native void nativeReturnActivityInfo(String deviceID);
	public static native void payRet(int resultCode, String billingIndex, int ps_paytoolsID);
	public static native void exitApp();

	@Override
	protected void onDestroy() {
		TalkingDataGA.onKill();
		super.onDestroy();
	}

	private void requestDeviceID() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceID = tm.getDeviceId();
		Log.d("AI", "ID" + deviceID);
	}

	InputStreamReader reader = null;
	String result = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("================================>onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			break;
		default:
			uiHandler.postDelayed(hideUiRunnable, 1000);
			break;
		}
		uiHandler.postDelayed(hideUiRunnable, 1000);
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Hides the bars again one second after a key press. It goes through mainActivity rather than
	 * the enclosing instance.
	 */
	Runnable hideUiRunnable = new Runnable() {
        public void run() {
			if (getSDKVersionNumber() >= Build.VERSION_CODES.KITKAT) {
					mainActivity.hideSystemUI();
				}
        }
    };

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataGA.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataGA.onResume(this);
	}

	/**
	 * IMMERSIVE_STICKY needs API 19, which is why every caller checks KITKAT first. With the
	 * sticky flag, the bars show briefly after a swipe and then hide again.
	 */
	private void hideSystemUI() {
		glSurfaceView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public native void paySuccess1();
	public native void payCancel1();
	public native void payFailed1(int CMCC_Code);
	
	// 定义支付请求的回调接口

	@Override
	public void paySuccess(Map<String, String> params){
		Log.d("paySuccess", "KEY");
		paySuccess1();
	}

	@Override
	public void payFailed(Map<String, String> params, int payCode) {
		Log.d("payFailed", "KEY");
		payFailed1(payCode);
	}
	
	@Override
	public void payCancel(Map<String, String> params) {
		Log.d("payCancel", "KEY");
		payCancel1();
	}
	
	String messageString="";
	
	/**
	 * Returns at once on the caller's thread. Billing starts later on the handler's thread, with
	 * this code carried in msg.obj.
	 */
	public static void sendPayMessage(String code){	
		System.out.println("sendPayMessage");
		Message msg = handler.obtainMessage();
		msg.what = PAY;
		msg.obj = code;
		msg.sendToTarget();
	}
	
	public static void showExitDialog(){
		// Confirming finishes the activity and then ends the process. Cancelling only shows a
		// toast, and the game keeps running.
		GameInterface.exit(mainActivity, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
            	//关闭游戏
            	//关闭该activity，并执行系统的退出方法
            	mainActivity.finish();
            	System.exit(0);
            }

            @Override
            public void onCancelExit() {
            	Toast.makeText(mainActivity,"取消退出",Toast.LENGTH_SHORT).show();
            }
        });
		
	}
		
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Hides the bars again whenever the window regains focus, for example after a dialog
		// closes.
		if (hasFocus) {
			if (getSDKVersionNumber() >= Build.VERSION_CODES.KITKAT) {
				hideSystemUI();
			}
		}
	}
	
	final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				
				switch (resultCode) {
				case 1: // 计费成功
					paySuccess1();
					break;
				case 2: // 计费失败
					// Parses the code last stored by the PAY branch: "003" gives 3, and an
					// unmapped code such as "5157184" is passed as the number 5157184. A code that
					// is not numeric throws NumberFormatException here.
					payFailed1(Integer.parseInt(messageString));
					break;
				default:
					payCancel1();
					break;
				}
			}
	};
	
	
}
