/*
 * Routes named notifications: each name lazily gets its own Observable, observers register under a
 * name, and posting to that name passes the data to each observer registered there.
 */
package com.daldavel.peppermint;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class NotificationCenter {
	HashMap observables = new HashMap();
	
	public void addObserver(String name, Observer obs) {
		Observable o = (Observable) observables.get(name);
		if(o == null) {
			o = new Observable() {
				@Override
				public void notifyObservers(Object data) {
					// Observable skips notification unless its changed flag is set, so each post
					// sets it first.
					setChanged();
					super.notifyObservers(data);
				}
			};
			observables.put(name, o);
		}
		o.addObserver(obs);
	}
	
	public void removeObserver(String name, Observer obs) {
		Observable o = (Observable) observables.get(name);
		if(o != null) o.deleteObserver(obs);
	}

	public void postNotification(String name, Object data) {
		Observable  o = (Observable) observables.get(name);
		// Posting to a name that never had an observer added does nothing.
		if(o != null) {
			if(data == null) o.notifyObservers();
			else o.notifyObservers(data);
		}
	}
}
