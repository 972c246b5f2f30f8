/*
 * Stand-in for cocos2d-x's Java layer (org.cocos2dx.lib.Cocos2dxActivity): the engine's
 * host Activity. Plain: it keeps the package name the game hands it; the engine itself is
 * native and not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static String packageName;

	protected void setPackageName(String packageName) {
		Cocos2dxActivity.packageName = packageName;
	}

	public static String getCocos2dxPackageName() {
		return packageName;
	}
}
