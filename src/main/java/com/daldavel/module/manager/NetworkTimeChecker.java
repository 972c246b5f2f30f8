package com.daldavel.module.manager;

/* Counts the tries of one network request and holds the timeout to use for the next try. */
public class NetworkTimeChecker {
    private final int maxTries;
    private int tries = 0;
    private long timeToWait;
    private boolean stopped = false;

    public NetworkTimeChecker(int maxTries, int timeoutMs) {
        this.maxTries = maxTries;
        this.timeToWait = timeoutMs;
    }

    public boolean shouldRetry() {
        return !stopped && tries < maxTries;
    }

    public long getTimeToWait() {
        return timeToWait;
    }

    /* The time the last try took: the next timeout covers it, and is never shorter than the one this started with. */
    public void setTimeToWait(long timeSpent) {
        this.timeToWait = Math.max(timeSpent, this.timeToWait);
    }

    public void stopRetry() {
        stopped = true;
    }

    /* A try failed; throws once no try is left. */
    public void errorOccured() throws Exception {
        tries++;
        if (tries >= maxTries) {
            throw new Exception("network tries exhausted (" + tries + ")");
        }
    }
}
