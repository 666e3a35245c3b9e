/*
 * Crash test screen with two buttons. One divides by zero inside a try and reports the caught
 * ArithmeticException through ExceptionMessage. The other dereferences a null String with no
 * handler, so the exception escapes onClick.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.TalveDex.Message.ExceptionMessage;
import com.qualevel.ujoy.R;

public class TestOneActivity extends Activity{
	private Button gCrashTestButtonOne;
	private Button gCrashTestButtonTwo;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_sdk_activity_webview);
		
        gCrashTestButtonOne=(Button)findViewById(R.dimen.place_autocomplete_powered_by_google_height);
        gCrashTestButtonTwo=(Button)findViewById(R.dimen.place_autocomplete_powered_by_google_start);
        gCrashTestButtonOne.setOnClickListener(new CrashTestListener());
        gCrashTestButtonTwo.setOnClickListener(new CrashTestTwoListener());
	}
	class CrashTestTwoListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// a is null, so equals throws NullPointerException before println runs.
			String a=null;
			System.out.println(a.equals("any string"));
		}
	}
	
	class CrashTestListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			int a=2;
			int b=0;
			try
			{
				// Integer division by zero throws ArithmeticException, so c is never assigned.
				int c=a/b;
			}catch(Exception e)
			{
				ExceptionMessage.getExceptionMessage().sendExceptionMessage(e);
			}
		}
		
		
	}
}
