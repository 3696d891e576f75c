/*
 * Keeps one lazily created singleton that reuses a single short toast on the application context.
 * Each new message replaces the text of that same toast rather than queuing another one.
 */
package a.zero.antivirus.security.util;

import a.zero.antivirus.security.application.MainApplication;

import android.widget.Toast;

public class ToastUtils {
    
    private static ToastUtils sUtils;
    private Toast mToast;

    private ToastUtils(){  
    }    
    
    public static ToastUtils getInstance(){
        if(sUtils == null){
            sUtils = new ToastUtils();
        }
        return sUtils;
 
    }
    
    public void makeAndShow(String info){
        if(mToast == null){
            // The toast is created once with empty text and shared by both overloads. setText then
            // updates it, so a quick second call changes the toast already showing.
            mToast = Toast.makeText(MainApplication.getAppContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(info);
        mToast.show();  
        
    }
    
    public void makeAndShow(int resId){
        if(mToast == null){
            mToast = Toast.makeText(MainApplication.getAppContext(), "", Toast.LENGTH_SHORT);
        }
        mToast.setText(resId);
        mToast.show();  
        
    }
}
