/*
 * Represents one captured status-bar notification for the notification box. It is built either
 * from a live StatusBarNotification or from a row of the notification table, and
 * convertToContentValue turns it back into a row. Beans are compared by id and tag together, the
 * same pair used to delete rows. The pending intent, ongoing flag and animation flag are not
 * stored, so a bean read from the table has no pending intent and is not ongoing. The checked flag
 * is what queryNotifications filters on to find unchecked entries.
 */
package a.zero.antivirus.security.function.notification.notificationbox.data;

import a.zero.antivirus.security.function.notification.notificationbox.NotificationUtil;
import a.zero.antivirus.security.util.ConvertUtils;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;

/**
 * StatusBarNotification exists from API level 18, and this annotation marks that as the level the
 * class targets.
 */
@TargetApi(18)
public class NBBean {
	
	/**
	 * Stored in place of a null tag, so equals, hashCode and the tag match in row deletion all
	 * work on a string; a notification with id 5 and no tag is kept as id 5, tag custom_null.
	 */
	public static final String CUSTOM_NULL = "custom_null";

	private int mId;
	private String mTag;
	private String mKey;
	private String mPkgName;
	
	private String mTitle;
	private String mContentText;
	
	private String mImagePath;
	private int mImageResId;
	
	private PendingIntent mPendingIntent;
	
	private long mPostTime;
	private boolean mChecked;
	
	private boolean mIsOngoing;
	private boolean mIsInitAnimationFinish;
	
	public static NBBean createNBBean(Context context, StatusBarNotification sbn) {
	    // Index 0 is taken as the title and index 1 as the text, so the array needs at least two
	    // entries.
	    String[] titleAndText = NotificationUtil.getText(context.getApplicationContext(), sbn);
	    NBBean nbBean = new NBBean();
	    
	    String key = NotificationUtil.getKeyCompat(sbn);
	    nbBean.setId(sbn.getId());
	    nbBean.setTag(sbn.getTag() == null ? CUSTOM_NULL : sbn.getTag());
	    nbBean.setKey(key);
	    nbBean.setPkgName(sbn.getPackageName());
	    nbBean.setTitle(titleAndText[0]);
	    nbBean.setContentText(titleAndText[1]);
	    nbBean.setPostTime(sbn.getPostTime());
	    nbBean.setOngoing(sbn.isOngoing());
	    // New captures start unchecked, so they count among the unchecked entries.
	    nbBean.setChecked(false);
	    nbBean.setPendingIntent(sbn.getNotification().contentIntent);
	    return nbBean;
	}
	
	/**
	 * Copies every field except the animation flag; the PendingIntent reference is shared, not
	 * copied.
	 */
	public NBBean cloneNBBean() {
	    NBBean nbBean = new NBBean();
	    
	    nbBean.setId(getId());
	    nbBean.setTag(getTag());
	    nbBean.setKey(getKey());
	    nbBean.setPkgName(getPkgName());
	    nbBean.setTitle(getTitle());
	    nbBean.setContentText(getContentText());
	    nbBean.setImagePath(getImagePath());
	    nbBean.setImageResId(getImageResId());
	    nbBean.setPostTime(getPostTime());
	    nbBean.setOngoing(isOngoing());
	    nbBean.setChecked(isChecked());
	    nbBean.setPendingIntent(getPendingIntent());
	    return nbBean;
	}
	
	/**
	 * Checked is written as the string "1" or "0"; the pending intent, ongoing flag and animation
	 * flag are left out.
	 */
	public ContentValues convertToContentValue() {
	    ContentValues contentValues = new ContentValues();
	    contentValues.put("notification_id", getId());
	    contentValues.put("notification_tag", getTag());
	    contentValues.put("notification_key", getKey());
	    contentValues.put("package_name", getPkgName());
	    contentValues.put("title", getTitle());
	    contentValues.put("content_text", getContentText());
	    contentValues.put("image_path", getImagePath());
	    contentValues.put("image_res_id", getImageResId());
	    contentValues.put("post_time", getPostTime());
	    contentValues.put("checked", isChecked() ? "1" : "0");
	    return contentValues;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof NBBean) {
			NBBean nbBean = (NBBean) o;
			// Key and package are ignored, so two notifications from different apps with the same
			// id and tag are equal. The other bean's tag must be non-null.
			return nbBean.getId() == getId() && nbBean.getTag().equals(getTag());
		}
		return false;
	}
	
	public String getContentText() {
		return mContentText;
	}
	
	public int getId() {
		return mId;
	}
	
	public String getImagePath() {
		return mImagePath;
	}
	
	public int getImageResId() {
		return mImageResId;
	}
	
	public String getKey() {
		return mKey;
	}
	
	public PendingIntent getPendingIntent() {
		return mPendingIntent;
	}
	
	public String getPkgName() {
		return mPkgName;
	}
	
	public long getPostTime() {
		return mPostTime;
	}
	
	public String getTag() {
		return mTag;
	}
	
	public String getTitle() {
		return mTitle;
	}

	@Override
	public int hashCode() {
		// Matches equals, since equal id and tag give equal sums; the int sum may wrap, which
		// still yields a valid hash.
		return getId() + getTag().hashCode();
	}
	
	public boolean isChecked() {
		return mChecked;
	}
	
	public boolean isIsInitAnimationFinish() {
		return mIsInitAnimationFinish;
	}
	
	public boolean isOngoing() {
		return mIsOngoing;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}
	
	public void setContentText(String contentText) {
		mContentText = contentText;
	}
	
	public void setId(int id) {
		mId = id;
	}
	
	public void setImagePath(String imagePath) {
		mImagePath = imagePath;
	}
	

	public void setImageResId(int imageResId) {
		mImageResId = imageResId;
	}

	public void setIsInitAnimationFinish(boolean isInitAnimationFinish) {
		mIsInitAnimationFinish = isInitAnimationFinish;
	}
	
	public void setKey(String key) {
		mKey = key;
	}
	
	public void setOngoing(boolean isOngoing) {
		mIsOngoing = isOngoing;
	}
	
	public void setPendingIntent(PendingIntent pendingIntent) {
		mPendingIntent = pendingIntent;
	}
	
	public void setPkgName(String pkgName) {
		mPkgName = pkgName;
	}
	
	public void setPostTime(long postTime) {
		mPostTime = postTime;
	}
	
	public void setTag(String tag) {
		mTag = tag;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public String toString() {
		return String.format("NBBean: (id=%s, tag=%s, key=%s, pkg=%s, isOngoing=%s,\n title=%s, contentText=%s, postTime=%s,\n imagePath=%s, imageResId=%s, checked=%s)",
								getId(),    getTag(), getKey(), getPkgName(), isOngoing(),
								getTitle(), getContentText(), getPostTime(),
								getImagePath(), getImageResId(), isChecked());
	}

    /**
     * Reverses convertToContentValue; ongoing is fixed to false and the pending intent is left
     * null because neither is stored.
     */
    public static NBBean createNBBean(Cursor cursor) {
        NBBean nbBean = new NBBean();
        nbBean.setId(cursor.getInt(cursor.getColumnIndex("notification_id")));
        nbBean.setTag(cursor.getString(cursor.getColumnIndex("notification_tag")));
        nbBean.setKey(cursor.getString(cursor.getColumnIndex("notification_key")));
        nbBean.setPkgName(cursor.getString(cursor.getColumnIndex("package_name")));
        nbBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        nbBean.setContentText(cursor.getString(cursor.getColumnIndex("content_text")));
        nbBean.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
        nbBean.setImageResId(cursor.getInt(cursor.getColumnIndex("image_res_id")));
        nbBean.setPostTime(cursor.getLong(cursor.getColumnIndex("post_time")));
        nbBean.setOngoing(false);
        nbBean.setChecked(ConvertUtils.string2boolean(cursor.getString(cursor.getColumnIndex("checked"))));
        return nbBean;
    }
}
