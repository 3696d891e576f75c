/*
 * Mutable result record with a small shared pool. obtain takes a pooled instance or makes a new
 * one. recycle resets every field and returns the instance if fewer than 64 are pooled. Both lock
 * on the pool, so several threads may use it. An instance must not be touched after recycle,
 * because obtain can hand it to another caller.
 */
package a.zero.antivirus.security.function.batterysaver.power.service;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * What one uid used over a period: its energy in J, and the share the reader works out.
 */
public class UidInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final int POOL_MAX = 64;
    private static final LinkedList<UidInfo> sPool = new LinkedList<UidInfo>();

    public int uid;
    public String mPackageName;
    public String mAppName;
    public boolean mIsSysApp;
    /** the value the list is sorted and shared by */
    public double key;
    public String unit;
    /** J */
    public double totalEnergy;
    public double percentage;

    public static UidInfo obtain() {
        synchronized (sPool) {
            UidInfo info = sPool.poll();
            return info != null ? info : new UidInfo();
        }
    }

    /**
     * Clears this info and gives it back for obtain() to reuse.
     */
    public void recycle() {
        uid = 0;
        mPackageName = null;
        mAppName = null;
        mIsSysApp = false;
        key = 0;
        unit = null;
        totalEnergy = 0;
        percentage = 0;
        synchronized (sPool) {
            if (sPool.size() < POOL_MAX) {
                sPool.add(this);
            }
        }
    }
}
