/*
 * Shows a web page inside a plain FrameLayout chosen by intent extras: onCreate reads window_type
 * and webview_type, and only the browser type builds a CustomWebSiteWindow, so any other or
 * missing type leaves the screen empty. Each shown window's class name is pushed onto a
 * LinkedList-backed stack. The back key pops the current name, rebuilds the previous window by
 * reflection if one remains, and otherwise finishes the activity.
 */
package com.qualevel.gamesdk.crop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.sylavik.sdk.api.IntentType;
import com.sylavik.sdk.utils.WebViewUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class WebViewActivity extends BaseActivity implements View.OnClickListener{
	//所有窗口类型栈--记录当前操作窗口及回退路由
	private WindowStack<String> windowStack;
	//当前所有窗口类型
	private IntentType curIntentType= IntentType.LOGIN_TYPE;
	private CustomWebSiteWindow csWindow;
	private FrameLayout mContainer;
	private WebViewUtil.WebType webType= null;
	
	/**
	 * These BaseActivity hooks are empty; the view is created and set in onCreate instead.
	 */
	@Override
	protected void setContentView() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContainer= new FrameLayout(this);
		windowStack= new WindowStack<String>();
		
		// A missing extra gives null here; loadWindowView then falls back to LOGIN_TYPE, which
		// reaches the default branch and shows nothing.
		curIntentType= (IntentType) getIntent().getSerializableExtra("window_type");
		webType= (WebViewUtil.WebType) getIntent().getSerializableExtra("webview_type");
		
		// This is Activity.setContentView(View), not the empty no-argument override above.
		setContentView(mContainer);
		
		loadWindowView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//加载相应窗口
	void loadWindowView() {
		if (curIntentType == null)
			curIntentType= IntentType.LOGIN_TYPE;
		
		switch (curIntentType) {
			case BROWERS_TYPE://浏览游戏相关链接界面
				loadCustomWebSite(webType);
				break;
			default:
				break;
		}
	}
	
	//浏览游戏相关链接界面
	void loadCustomWebSite(WebViewUtil.WebType type) {
		mContainer.removeAllViews();
		
		// CUSTOM takes its address from the url extra, while other types build their request
		// parameters and title through WebViewUtil.
		if (type == WebViewUtil.WebType.CUSTOM)
			csWindow= new CustomWebSiteWindow(this, getIntent().getExtras().getString("url"));
		else
			csWindow= new CustomWebSiteWindow(this, WebViewUtil.getParamsMap(this, type), WebViewUtil.getViewTitle(this, type));
		
		mContainer.addView(csWindow);

		// After the first load the stack holds one name, so a single back press pops it, finds the
		// stack empty and finishes.
		windowStack.push(csWindow.getClass().getName());
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    }
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {  
        	windowStackOpration();
        	// The default back handling never runs. Back goes only through windowStackOpration.
        	return true;
        }  
        
        return super.onKeyDown(keyCode, event);  
    }


	private class WindowStack<T>{
		private LinkedList<T> storage= new LinkedList<T>();

		public void push(T v){
			storage.addFirst(v);
			toString();
		}

		public T pop(){
			// removeFirst throws on an empty list, so callers check empty() first.
			return storage.removeFirst();
		}

		public boolean empty(){
			return storage.isEmpty();
		}

		@Override
		public String toString(){
			return storage.toString();
		}
	}


	//返回按键可执行的操作
	public void windowStackOpration() {
		Log.i("EntranceActivity", windowStack.toString());
		if(windowStack.empty()==false){
			windowStack.pop();
		}
		if(windowStack.empty()==false){//还有可返回的界面
			try {
				mContainer.removeAllViews();

				// The target class needs a public constructor taking an Activity, and the popped
				// name is pushed back below so it becomes the current window again. If any
				// reflective step throws, the error is only printed and the container stays
				// cleared.
				Class<?> cl= Class.forName(windowStack.pop());
				Constructor<?> con=cl.getConstructor(new Class[]{Activity.class});
				FrameLayout wd=(FrameLayout)con.newInstance(new Object[]{this});
				mContainer.addView(wd);

				windowStack.push(wd.getClass().getName());
			} catch (NoSuchMethodException e) {   
				e.printStackTrace();   
			} catch (InstantiationException e) {   
				e.printStackTrace();   
			} catch (IllegalAccessException e) {   
				e.printStackTrace();   
			} catch (ClassNotFoundException e) {
				e.printStackTrace();   
			} catch (IllegalArgumentException e) {   
				e.printStackTrace();   
			} catch (InvocationTargetException e) {   
				e.printStackTrace();   
			}   
		}else{//没有可返回的
			windowGoGame();
		}
	}

	
	//退出界面进入游戏界面
	public void windowGoGame() {
		finish();
	}
}
