/*
 * Lazily created singleton that keeps only the first context passed to getInstance; init has an
 * empty body.
 */
package com.alvoria.guessstar.pay;

import android.content.Context;

public class PayGfan {
    private static PayGfan mInstance = null;
    private Context mCtx = null;

    public PayGfan(Context context) {
        mCtx = context;
    }
    public synchronized static PayGfan getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PayGfan(context);
        }
        return mInstance;
    }
    
    public void init() {
    	
    }
}
