/*
 * Hosts the game: when the class is first initialized it loads the native libraries and then calls
 * VMInitialize. On creation it publishes itself and a reusable toast through CCGXNative's static
 * fields, which CCGXNative's file, vibrator and popup helpers read afterward. Pause and resume are
 * forwarded to renderView, so that view must be set before either of them runs.
 */
package org.rentevo.CCGXNative;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.Toast;

import com.daldavel.module.C2SModule;
import com.daldavel.module.activity.C2SModuleCocos2dxActivity;

public class CCGXActivity extends C2SModuleCocos2dxActivity
{
	protected GLSurfaceView renderView = null;
	
	static {
		System.loadLibrary("cocos2d");
		System.loadLibrary("cocosdenshion");
		System.loadLibrary("gameDSO");
		
		C2SModule.VMInitialize();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		System.out.println("----------------------------------------------------");			
		System.out.println("||\tCCGXActivity  onCreate --");
		System.out.println("----------------------------------------------------");
		
		super.onCreate(savedInstanceState);
		// This is set only after super.onCreate returns, so code that relies on
		// CCGXNative.myActivity can run only once this line has executed.
		CCGXNative.myActivity = this;
		CCGXNative.myToast = Toast.makeText(this, "text", Toast.LENGTH_SHORT);
		super.setPackageName(getApplication().getPackageName());
	}
	
    @Override
    protected void onPause() {
    	super.onPause();
    	renderView.onPause();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	renderView.onResume();
    }
    
    @Override
    public void onGameResume()
    {
    	super.onGameResume();
		System.out.println("----------------------------------------------------");			
		System.out.println("||\tCCGXActivity  onGameResume --");
		System.out.println("----------------------------------------------------");
    }
}
