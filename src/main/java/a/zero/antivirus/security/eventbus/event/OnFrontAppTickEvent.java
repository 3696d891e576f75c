/*
 * Immutable event wrapping one ComponentName fixed at construction; the getter returns that same
 * object, giving both package and activity class.
 */
package a.zero.antivirus.security.eventbus.event;

import android.content.ComponentName;

/**
 * 前台应用心跳事件: posted on every check of the foreground app with its top activity.
 */
public class OnFrontAppTickEvent {
    private final ComponentName mTopActivity;

    public OnFrontAppTickEvent(ComponentName topActivity) {
        mTopActivity = topActivity;
    }

    public ComponentName getTopActivity() {
        return mTopActivity;
    }
}
