/*
 * Carries an ad entrance id, a cached ad count and a flag for posting the ad event.
 */
package a.zero.antivirus.security.eventbus.event;

public class CacheAdRefreshEvent {
    /**
     * 广告入口
     */
    private int mEntrance;
    /**
     * 广告缓存数目
     */
    private int mAdNum;
    
    /**
     * 是否需要取消了CacheAd功能后依旧展示广告位置
     */
    private boolean mNeedPostAdEvent = false;
    /**
     * This constructor leaves the post flag at its default of false.
     */
    public CacheAdRefreshEvent(int entrance, int adnum) {
        super();
        this.mEntrance = entrance;
        this.mAdNum = adnum;
    }

    public int getAdNum() {
        return mAdNum;
    }

    public int getEntrance() {
        return mEntrance;
    }

    public boolean isNeedPostAdEvent() {
        return mNeedPostAdEvent;
    }
    
    /**
     * Same as the two-argument constructor, but also sets the post flag from needPost.
     */
    public CacheAdRefreshEvent(int entrance, int adnum, boolean needPost) {
        super();
        this.mEntrance = entrance;
        this.mAdNum = adnum;
        this.mNeedPostAdEvent = needPost;
    }
}
