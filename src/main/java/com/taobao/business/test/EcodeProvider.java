/*
 * Implements IEcodeProvider by always returning an empty string from getEcode; the Context given
 * to the constructor is stored but never read.
 */
package com.taobao.business.test;

import android.content.Context;
import android.taobao.apirequest.IEcodeProvider;

public class EcodeProvider implements IEcodeProvider{
    private Context context;

    public EcodeProvider(Context c){
        this.context=c;  
    }

    @Override
    public String getEcode() {
    	return "";
    }

}
