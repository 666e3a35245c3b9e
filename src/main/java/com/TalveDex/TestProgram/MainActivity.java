/*
 * Test screen for the analytics SDK, where each button drives one SDK call so its effect can be
 * checked. initView must run before any listener fires, because it creates the GetInformation and
 * DBHelper singletons and caches the LoginMessage instance that the login button uses. Two buttons
 * create the core instance with the crash flag off or on. Three buttons record events in bulk or
 * singly, and one opens the crash test screen.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TalveDex.Entity.ExtraDataBean;
import com.TalveDex.Interface.TalveDexCore;
import com.TalveDex.Message.ExceptionMessage;
import com.TalveDex.Message.LoginMessage;
import com.TalveDex.Message.UserDefinedMessage;
import com.TalveDex.Util.DBHelper;
import com.TalveDex.Util.GetInformation;
import com.TalveDex.Util.RecordEventUtil;
import com.sylavik.breaker.R;

public class MainActivity extends Activity {
	
	private Button gTestButton;
	private Button gTestButtonIncludeCrash;
	private Button gSkipButton;
	private Button gLoginButton;
	private Button gRecordButton1;
	private Button gRecordButton2;
	private Button gRecordButton3;
	LoginMessage loginMessage;
	UserDefinedMessage userDefinedMessage;
	
	GetInformation getInformation;
	DBHelper dbHelper;
	TextView test_tv;
	
	Button refresh_bt;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_main);
        // Runs before the buttons are bound, so the singletons already exist by the first click.
        initView();
        gTestButtonIncludeCrash=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_button_padding);
        gTestButton=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_progress_size);
        gSkipButton=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_prediction_secondary_text);
        gLoginButton=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_progress_horizontal_margin);
        gRecordButton1=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_prediction_height);
        gRecordButton2=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_prediction_horizontal_margin);
        gRecordButton3=(Button)findViewById(com.qualevel.ujoy.R.dimen.place_autocomplete_prediction_primary_text);
        System.out.println("已经销毁");
        gTestButton.setOnClickListener(new TestListener());
        gTestButtonIncludeCrash.setOnClickListener(new TestIncludeCrashListener());
        gSkipButton.setOnClickListener(new SkipListener());
        gLoginButton.setOnClickListener(new LoginListener());
        gRecordButton1.setOnClickListener(new RecordListener1());
        gRecordButton2.setOnClickListener(new RecordListener2());
        gRecordButton3.setOnClickListener(new RecordListener3());
        
	}
	
	
	
	private void initView() {
    	refresh_bt = (Button) findViewById(com.qualevel.ujoy.R.dimen.activity_vertical_margin);
    	test_tv = (TextView) findViewById(com.qualevel.ujoy.R.dimen.activity_horizontal_margin);
    	
    	// Passes this Activity as the context; GetInformation later casts it to Activity for
    	// system services and display metrics, and with any other Context those reads fall back to
    	// the failure text.
    	GetInformation.createGetInformation(this);
    	
    	// Sets the nation on the shared ExtraDataBean before any message is built.
    	ExtraDataBean.getExtraDataBean().setNation("china");
    	
    	loginMessage=LoginMessage.getLoginMessage();
    	
    	userDefinedMessage=UserDefinedMessage.getUserDefinedMessage();
    	
    	// Called before getDBHelper, in the same create-then-get order that GetInformation uses.
    	DBHelper.createDBHelper(this);
    	
    	dbHelper=DBHelper.getDBHelper();
    	
    	
    	refresh_bt.setOnClickListener(new View.OnClickListener() {
    	
			@Override
			public void onClick(View v) {
				initData();				
			}
		});
	}



	/**
	 * getLoginMessage returns the existing instance after its first call, so this leaves the field
	 * pointing at the same object.
	 */
	private void initData() {
		loginMessage=LoginMessage.getLoginMessage();
		
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}



	class TestListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The second argument, false here and true in TestIncludeCrashListener, is the only
			// difference between the two test buttons.
			TalveDexCore.CreateInstance(MainActivity.this, false);
			ExtraDataBean.getExtraDataBean().setNation("china");
		}
	}
	
	class TestIncludeCrashListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			TalveDexCore.CreateInstance(MainActivity.this, true);
			ExtraDataBean.getExtraDataBean().setNation("china");

		}
	}
	
	/*
	 * 跳转到下一个界面
	 */
	class SkipListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(MainActivity.this,TestOneActivity.class);
			startActivity(intent);
		}
		
	}
	
	/*
	 * 发送登陆请求接口
	 */
	class LoginListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			loginMessage.sendLoginMessage();
		}
	}
	
	/*
	 * 记录多个事件接口
	 */
	class RecordListener1 implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Three threads record at once over disjoint index ranges 0–399, 400–599 and 600–799.
			// This gives 800 distinct names from "TESTEVENT0090" to "TESTEVENT009799", all with
			// the flag true.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for(int i=0;i<400;i++)
					{
						RecordEventUtil.recordEvent("TESTEVENT009"+i, true);
					}
				}
			}).start();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for(int i=400;i<600;i++)
					{
						RecordEventUtil.recordEvent("TESTEVENT009"+i, true);
					}
				}
			}).start();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for(int i=600;i<800;i++)
					{
						RecordEventUtil.recordEvent("TESTEVENT009"+i, true);
					}
				}
			}).start();
			
		}
	}
	
	class RecordListener2 implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// One thread records the same 0–799 range in sequence, under the TESTEVENT008 prefix
			// and with the flag false.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for(int i=0;i<800;i++)
					{
						RecordEventUtil.recordEvent("TESTEVENT008"+i, false);
					}
				}
			}).start();
		}
	}	
	
	class RecordListener3 implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Makes one call each for a one-time event, a Lua crash, an exception message and a
			// user-defined log.
			RecordEventUtil.recordOneTimeUntilEnd("TESTEVENTONE", MainActivity.this);
			ExceptionMessage.getExceptionMessage().sendLuaCrashMessage("TESTEVENTLUA");
			ExceptionMessage.getExceptionMessage().sendExceptionMessage("testExceptionMessage");
			
			UserDefinedMessage.getUserDefinedMessage().sendUserDefinedLogMessage("LogEvent", "TESTEVENTDEFINEDLOG");
		}
	}
	
}
