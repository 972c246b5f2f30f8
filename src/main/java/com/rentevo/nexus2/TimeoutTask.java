/*
 * One-shot timer built on AsyncTask: the caller sets a delay, an index and optionally a timestamp
 * with setCallback, then executes the task. The background thread sleeps for the delay, and back
 * on the UI thread the finish step calls native code with the index and timestamp unless
 * onCancelled has run. setCallback must come before execute, since the sleep reads time.
 */
package com.rentevo.nexus2;

import android.os.AsyncTask;
import android.os.SystemClock;

public class TimeoutTask extends AsyncTask<Integer, Void, Integer>{

	public int time = 0;
	public int index = 0;
	boolean cancelled = false;
	public int timeStamp = 0;

	public Integer doInBackground(Integer... params) {

		return sleepInBackground(params);
	}

	public void onPostExecute(Integer result) {
		onTimerFinished(result);
	}

	/**
	 * This form leaves timeStamp at its previous value, 0 for a new task.
	 */
	public void setCallback(int _time, int _index) {
		time = _time;
		index = _index;
		System.out.println("+---------------------------------");
		System.out.println("| NativesAsyncTask setTimeOut Idx=" + index + " END CALLBACK time = " + time );
		System.out.println("+---------------------------------");
	}

	public void setCallback(int _time, int _index, int _timeStamp ) {
		time = _time;
		index = _index;
		timeStamp = _timeStamp;
		System.out.println("+---------------------------------");
		System.out.println("| NativesAsyncTask setTimeOut Idx=" + index + " END CALLBACK time = " + time + " timeStemp = " + timeStamp);
		System.out.println("+---------------------------------");
	}

	public Integer sleepInBackground(Integer... params) {
		// Sleeps time milliseconds and ignores params; the returned 1 reaches onPostExecute but
		// only travels on to onTimerFinished.
		SystemClock.sleep(time);
		return 1;
	}

	public void onTimerFinished(Integer result) {
		System.out.println("+---------------------------------");
		System.out.println("| NativesAsyncTask TimerCallBack Idx=" + index + " END CALLBACK time = " + time + " timeStemp = " + timeStamp );
		System.out.println("+---------------------------------");

		if( cancelled == false ){
			Natives.NativeAsyncTimerCallBackTimeStemp(index,timeStamp);
		}
	}

	@Override
	public void onCancelled(){
		cancelled = true;
	}	
}
