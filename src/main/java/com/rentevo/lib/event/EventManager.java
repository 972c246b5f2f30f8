package com.rentevo.lib.event;

import android.os.Handler;

/**
 * Passes the download events to the handler of the progress dialog.
 * 30 start, 31 length, 34 progress, 32 done, 33 error, 35 unzip start, 36 unzip end.
 */
public class EventManager {
	private static EventManager instance;
	private Handler handler;

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void sendEvent(int event, String fileName, int arg1, int arg2) {
		Handler h = handler;
		if (h == null) {
			return;
		}
		switch (event) {
		case 30:
			h.obtainMessage(2, arg1, arg2, fileName).sendToTarget();
			break;
		case 31:
			h.obtainMessage(3, arg1, arg2, fileName).sendToTarget();
			break;
		case 34:
			h.obtainMessage(4, arg1, arg2, fileName).sendToTarget();
			break;
		case 32:
		case 36:
			h.obtainMessage(1, arg1, arg2, fileName).sendToTarget();
			break;
		case 33:
			h.obtainMessage(0, arg1, arg2, fileName).sendToTarget();
			break;
		case 35:
			h.obtainMessage(5, arg1, arg2, fileName).sendToTarget();
			break;
		}
	}
}
