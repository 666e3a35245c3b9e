/*
 * Entry screen with a single button that opens MainActivity.
 */
package com.TalveDex.TestProgram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.qualevel.ujoy.R;

public class FirstActivity extends Activity{
	
	private Button gSkipButton;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.b1_sdk_activity_googlepay);  
        
        gSkipButton=(Button)findViewById(R.dimen.place_autocomplete_separator_start);
        
        // Each click starts a new MainActivity without finishing this one, so back navigation
        // returns here.
        gSkipButton.setOnClickListener(new SkipListener());
	}
	class SkipListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(FirstActivity.this,MainActivity.class);
			startActivity(intent);
		}
		
	}
}
