/*
 * Abstract LinearLayout base for password locker views that keeps the typed characters in an inner
 * PasswordManager. Every change to that string is reported to the registered
 * ILockerChangeListener. showPwdError and numberPasswordChange are left to subclasses, and reset
 * empties the buffer.
 */
package a.zero.antivirus.security.function.applock.view.widget;

import a.zero.antivirus.security.function.applock.listener.ILockerChangeListener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class LockerBasePassword extends LinearLayout implements ILockerView {
    protected PasswordManager mPasswordManager = new PasswordManager();
    
    /**
     * Read by PasswordManager on each change, so a listener registered after input began still
     * gets later updates. While it is null, changes go unreported.
     */
    public ILockerChangeListener mLockerChangeListener;

    public LockerBasePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void reset(boolean owner) {
        mPasswordManager.clear();
    }

    @Override
    public void setOnLockerChangeListener(ILockerChangeListener listener) {
        mLockerChangeListener = listener;
    }

    @Override
    public void prepareAnimation() {
    }
    
    @Override
    public void setVisible(int viewId, int visibility) {
    }
    
    /**
     * Inner (non-static) class, so it reaches the enclosing view's listener field directly.
     */
    public class PasswordManager {
        private StringBuffer mBuffer = new StringBuffer();

        public void add(String number) {
            mBuffer.append(number);
            if (mLockerChangeListener != null) {
                mLockerChangeListener.onNumberPasswordChange(mBuffer.toString());
            }
        }

        public void clear() {
            // Replacing the buffer empties it, and the listener then receives an empty string.
            mBuffer = new StringBuffer();
            if (mLockerChangeListener != null) {
                mLockerChangeListener.onNumberPasswordChange(mBuffer.toString());
            }
        }

        public String getPassword() {
            return mBuffer.toString();
        }

        public void rollback() {
            // An empty buffer is left alone and nothing is reported. Otherwise the last character
            // is removed, so "123" becomes "12" and the listener receives "12".
            if (mBuffer.length() > 0) {
                mBuffer.deleteCharAt(mBuffer.length() - 1);
                if (mLockerChangeListener != null) {
                    mLockerChangeListener.onNumberPasswordChange(mBuffer.toString());
                }
            }
        }
    }
}
