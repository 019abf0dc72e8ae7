/*
 * Checked exception used by the ORM helpers; it carries either a message or a wrapped cause.
 */
package ctrip.business.orm;

import ctrip.foundation.util.LogUtil;

public class SqliteException extends Exception {
	private static final String TAG = "SqliteException";
    private static final long serialVersionUID = -3510932147765370352L;

    public SqliteException(String error)
    {
    	super(error);
    }
    /**
     * A failing initCause is logged, not rethrown, so construction always completes; getMessage
     * stays null.
     */
    public SqliteException(Throwable e)
    {
    	try
    	{
    		initCause(e);
    	}
    	catch(Throwable e1)
    	{
    		LogUtil.e(TAG, "the initCause error["+e1+"]");
    		LogUtil.e(TAG, "the throwable error["+e+"]");
    	}
    }

}
