/*
 * Stand-in for the MBiz Global SDK's game interface (com.mbizglobal.MoActivityInf): only the calls the MBiz
 * store makes. It keeps the game's update task; MoActivity runs it when a test's own call set the
 * purchase paid (setPaid), otherwise nothing is bought.
 */
package com.mbizglobal;

import android.app.Activity;

public class MoActivityInf {
	static Runnable updateGameThread = null;
	static boolean paid = false;
	static float eMoney = 0f;

	public MoActivityInf(Activity activity) {
	}

	/** Test hook: the next MoActivity run pays this amount of e-money (or nothing when isPaid is false). */
	public static void setPaid(boolean isPaid, float amount) {
		paid = isPaid;
		eMoney = amount;
	}

	public void setUpdateGameThread(Runnable runnable) {
		updateGameThread = runnable;
	}

	public boolean isUnlockSuccess() {
		return paid;
	}

	public int getCurrentCredit() {
		return 0;
	}

	public String getCurrentUnitString() {
		return "";
	}

	public String getGameCode() {
		return "";
	}

	public String getGameMode() {
		return "";
	}

	public String GetTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	public float getEMoneyUnit() {
		return paid ? eMoney : 0f;
	}
}
