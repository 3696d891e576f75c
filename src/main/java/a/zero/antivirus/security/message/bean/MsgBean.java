/*
 * Holds one message's fixed id and type code, plus the targeting conditions that filters read
 * through MsgFilterInfo and launch code reads through MsgLaunchInfo. Subclasses fix the id and
 * type in the constructor, and the conditions are filled in afterwards through setters. List
 * conditions start empty and boolean conditions start as BooleanValue.EMPTY, but the range, env
 * and scene fields stay null until set, so readers must handle null for those.
 */
package a.zero.antivirus.security.message.bean;

import a.zero.antivirus.security.message.bean.filter.MsgFilterInfo;
import a.zero.antivirus.security.message.bean.lang.BooleanValue;
import a.zero.antivirus.security.message.bean.lang.IntValueRange;
import a.zero.antivirus.security.message.bean.lang.LongValueRange;
import a.zero.antivirus.security.message.bean.launch.MsgLaunchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息bean统一类
 */
public class MsgBean implements MsgFilterInfo, MsgLaunchInfo {
    /**
     * Type codes that each subclass passes to the constructor: notify 1, dialog 2, unread 3,
     * resource change 4, publicity 5.
     */
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_DIALOG = 2;
    public static final int TYPE_UNREAD = 3;
    public static final int TYPE_RES_CHANGE = 4;
    public static final int TYPE_PUBLICITY = 5;

    private final long mId;
    private final int mType;
    /**
     * These four list instances are never replaced: their setters clear and refill them, so a list
     * returned earlier by a getter reflects later sets.
     */
    private List<String> mVersionList = new ArrayList<>();
    private List<String> mBlackList = new ArrayList<>();
    private List<String> mWhiteList = new ArrayList<>();
    private List<String> mABTestList = new ArrayList<>();
    /**
     * Unlike the four lists above, countries and channel are replaced outright by their setters,
     * so they can become null, and a list fetched earlier does not see later sets.
     */
    private List<String> mCountries = new ArrayList<>();
    private List<String> mChannel = new ArrayList<>();
    /**
     * Memory and storage bounds use long ranges while the remaining counts use int ranges; all of
     * them stay null until their setter is called.
     */
    private LongValueRange mMemory;
    private LongValueRange mStorage;
    private IntValueRange mUnPreInstallApps, mPreInstallApps, mImage, mDupImage;
    private String mEnv, mSceneType, mSceneParam;
    /**
     * Boolean conditions start at BooleanValue.EMPTY rather than null, so their getters return
     * non-null unless a setter is given null.
     */
    private BooleanValue mAppLock = BooleanValue.EMPTY;
    private BooleanValue mBuyType = BooleanValue.EMPTY;
    private BooleanValue mRoot = BooleanValue.EMPTY;
    private BooleanValue mNotifyToggle = BooleanValue.EMPTY;
    private BooleanValue mFloatWindow = BooleanValue.EMPTY;
    private IntValueRange mElectricity, mGame;

    /**
     * Package-private, so beans are created through the subclasses, each passing its show bean's
     * id and its own type code.
     */
    MsgBean(long id, int type) {
        mId = id;
        mType = type;
    }

    /**
     * Getters hand out the live fields, not copies, so a caller that edits a returned list changes
     * this bean's conditions.
     */
    @Override
    public List<String> getABTestList() {
        return mABTestList;
    }

    @Override
    public List<String> getBlackList() {
        return mBlackList;
    }

    @Override
    public List<String> getChannel() {
        return mChannel;
    }

    @Override
    public List<String> getCountries() {
        return mCountries;
    }

    @Override
    public String getEnv() {
        return mEnv;
    }

    @Override
    public LongValueRange getMemory() {
        return mMemory;
    }

    @Override
    public LongValueRange getStorage() {
        return mStorage;
    }

    @Override
    public IntValueRange getElectricity() {
        return mElectricity;
    }

    @Override
    public IntValueRange getGame() {
        return mGame;
    }

    @Override
    public IntValueRange getUnPreInstallApps() {
        return mUnPreInstallApps;
    }

    @Override
    public IntValueRange getPreInstallApps() {
        return mPreInstallApps;
    }

    @Override
    public IntValueRange getImage() {
        return mImage;
    }

    @Override
    public IntValueRange getDupImage() {
        return mDupImage;
    }

    @Override
    public BooleanValue getRoot() {
        return mRoot;
    }

    @Override
    public BooleanValue getAppLock() {
        return mAppLock;
    }

    @Override
    public BooleanValue getNotifyToggle() {
        return mNotifyToggle;
    }

    @Override
    public BooleanValue getFloatWindow() {
        return mFloatWindow;
    }

    @Override
    public BooleanValue getBuyType() {
        return mBuyType;
    }

    @Override
    public List<String> getVersionList() {
        return mVersionList;
    }

    @Override
    public List<String> getWhiteList() {
        return mWhiteList;
    }


    @Override
    public String getSceneType() {
        return mSceneType;
    }

    @Override
    public String getSceneParam() {
        return mSceneParam;
    }

    public int getType() {
        return mType;
    }

    public long getId() {
        return mId;
    }

    public void setImage(IntValueRange image) {
        mImage = image;
    }

    public void setDupImage(IntValueRange dupImage) {
        mDupImage = dupImage;
    }

    public void setBuyType(BooleanValue buyType) {
        mBuyType = buyType;
    }

    public void setMemory(LongValueRange memory) {
        mMemory = memory;
    }

    public void setRoot(BooleanValue root) {
        mRoot = root;
    }

    public void setAppLock(BooleanValue appLock) {
        mAppLock = appLock;
    }

    public void setNotifyToggle(BooleanValue notifyToggle) {
        mNotifyToggle = notifyToggle;
    }

    public void setFloatWindow(BooleanValue floatWindow) {
        mFloatWindow = floatWindow;
    }

    public void setElectricity(IntValueRange electricity) {
        mElectricity = electricity;
    }

    public void setGame(IntValueRange game) {
        mGame = game;
    }

    public void setPreInstallApps(IntValueRange preInstallApps) {
        mPreInstallApps = preInstallApps;
    }

    public void setUnPreInstallApps(IntValueRange unPreInstallApps) {
        mUnPreInstallApps = unPreInstallApps;
    }

    public void setStorage(LongValueRange storage) {
        mStorage = storage;
    }

    /**
     * A null list is ignored and keeps the current contents, while an empty list clears them; the
     * elements are copied in, so later edits to the argument do not reach this bean.
     */
    public void setVersionList(List<String> list) {
        if (list == null) {
            return;
        }
        mVersionList.clear();
        mVersionList.addAll(list);
    }

    /**
     * Same clear-and-copy rule as setVersionList; null leaves the AB-test list untouched.
     */
    public void setABTestList(List<String> list) {
        if (list == null) {
            return;
        }
        mABTestList.clear();
        mABTestList.addAll(list);
    }

    public void setEnv(String env) {
        mEnv = env;
    }

    public void setBlackList(List<String> list) {
        if (list == null) {
            return;
        }
        mBlackList.clear();
        mBlackList.addAll(list);
    }

    public void setWhiteList(List<String> list) {
        if (list == null) {
            return;
        }
        mWhiteList.clear();
        mWhiteList.addAll(list);
    }

    /**
     * Stores the caller's list itself with no null check or copy, so null here makes getCountries
     * return null, and later edits by the caller show through.
     */
    public void setCountries(List<String> countries) {
        mCountries = countries;
    }

    /**
     * Same as setCountries: the caller's list is kept by reference, and null is stored as given.
     */
    public void setChannel(List<String> channel) {
        mChannel = channel;
    }

    public void setSceneType(String sceneType) {
        mSceneType = sceneType;
    }

    public void setSceneParam(String sceneParam) {
        mSceneParam = sceneParam;
    }

    /**
     * Prints every field, with the env and scene strings in single quotes; unset ranges and
     * strings print as null.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                "mId=" + mId +
                ", mType=" + mType +
                ", mVersionList=" + mVersionList +
                ", mBlackList=" + mBlackList +
                ", mWhiteList=" + mWhiteList +
                ", mABTestList=" + mABTestList +
                ", mCountries=" + mCountries +
                ", mChannel=" + mChannel +
                ", mEnv='" + mEnv + '\'' +
                ", mMemory=" + mMemory +
                ", mStorage=" + mStorage +
                ", mElectricity=" + mElectricity +
                ", mGame=" + mGame +
                ", mUnPreInstallApps=" + mUnPreInstallApps +
                ", mPreInstallApps=" + mPreInstallApps +
                ", mImage=" + mImage +
                ", mDupImage=" + mDupImage +
                ", mRoot=" + mRoot +
                ", mNotifyToggle=" + mNotifyToggle +
                ", mFloatWindow=" + mFloatWindow +
                ", mAppLock=" + mAppLock +
                ", mBuyType=" + mBuyType +
                ", mSceneType='" + mSceneType + '\'' +
                ", mSceneParam='" + mSceneParam + '\'' +
                '}';
    }
}
