/*
 * Checked exception that carries a PlayStoreResult. Each constructor chains into the last one,
 * which uses the result's message as the exception message, keeps an optional cause, and stores
 * the result for getResult.
 */
package com.daldavel.module.hiveiap.google;

public class PlayStoreException extends Exception
{
    PlayStoreResult mResult;
    
    public PlayStoreException(final int n, final String s) {
        this(new PlayStoreResult(n, s));
    }
    
    public PlayStoreException(final int n, final String s, final Exception ex) {
        this(new PlayStoreResult(n, s), ex);
    }
    
    public PlayStoreException(final PlayStoreResult playStoreResult) {
        this(playStoreResult, null);
    }
    
    public PlayStoreException(final PlayStoreResult mResult, final Exception ex) {
        // The result must be non-null, because its message is read before the field is set.
        super(mResult.getMessage(), ex);
        this.mResult = mResult;
    }
    
    public PlayStoreResult getResult() {
        return this.mResult;
    }
}
