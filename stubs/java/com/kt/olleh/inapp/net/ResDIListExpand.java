/*
 * Stand-in for the olleh market in-app SDK (com.kt.olleh.inapp.net.ResDIListExpand): usable-item list answer.
 */
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {
	private final Vector<ResDIListExpandRecord> records;

	public ResDIListExpand(Vector<ResDIListExpandRecord> records) {
		this.records = records;
	}

	public Vector<ResDIListExpandRecord> getRecord() {
		return records;
	}
}
