/*
 * Mutable value holder for one dialog message. It is created with only an id, then filled field by
 * field through setters and read back through getters, with no validation or derived state. For
 * messages of type 2, MsgDownloadManager reads the icon and banner paths held here. It downloads
 * each non-empty one and maps it to a local file path, so those paths can be looked up once the
 * message counts as downloaded.
 */
package a.zero.antivirus.security.message.bean.show;

/**
 * DialogMsgBean经过处理的对外提供的用于展示的bean
 */
public class DialogMsgShowBean extends BaseMsgShowBean {

    // 弹窗类型
    public static final int TYPE1 = 1;
    /**
     * TYPE1 to TYPE4 are the named values for the style field; nothing here checks that setStyle
     * receives one of them.
     */
    public static final int TYPE2 = 2;
    public static final int TYPE3 = 3;
    public static final int TYPE4 = 4;

    // 通知类型
    private int mStyle;

    // 标题
    private String mTitle;

    // 通知内容
    private String mContent;

    // 通知图标url
    private String mIconPath;

    // 通知Banner url
    private String mBannerPath;

    // 点击通知后的行为类型
    private int mActionType;


    private String mActionParam;

    private String mWarnType;

    private String mEnvState;

    private String mSceneType;

    private String mSceneParam;

    // 弹窗跳转按钮名字
    private String mJumpBtnName;

    /**
     * Only the id is set here: string fields stay null and int fields stay 0 until their setters
     * run, so a fresh bean's style matches none of TYPE1 to TYPE4.
     */
    public DialogMsgShowBean(long id) {
        super(id);
    }

    public String getActionParam() {
        return mActionParam;
    }

    public int getActionType() {
        return mActionType;
    }

    /**
     * Same rule as the icon: only a non-empty banner path is downloaded and waited on before the
     * done event.
     */
    public String getBannerPath() {
        return mBannerPath;
    }

    public String getContent() {
        return mContent;
    }

    public String getEnvState() {
        return mEnvState;
    }

    /**
     * A null or empty icon path makes the download manager skip the icon for this message.
     */
    public String getIconPath() {
        return mIconPath;
    }

    public String getJumpBtnName() {
        return mJumpBtnName;
    }

    public String getSceneParam() {
        return mSceneParam;
    }

    public String getSceneType() {
        return mSceneType;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWarnType() {
        return mWarnType;
    }

    public void setActionParam(String actionParam) {
        mActionParam = actionParam;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public void setBannerPath(String bannerPath) {
        mBannerPath = bannerPath;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setEnvState(String envState) {
        mEnvState = envState;
    }

    public void setIconPath(String iconPath) {
        mIconPath = iconPath;
    }

    public void setJumpBtnName(String jumpBtnName) {
        mJumpBtnName = jumpBtnName;
    }

    public void setSceneParam(String sceneParam) {
        mSceneParam = sceneParam;
    }

    public void setSceneType(String sceneType) {
        mSceneType = sceneType;
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWarnType(String warnType) {
        mWarnType = warnType;
    }

    @Override
    public String toString() {
        // Lists every field except the id, with strings quoted, so unset string fields print as
        // 'null'.
        return "DialogMsgShowBean{" +
                "mStyle=" + mStyle +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mIconPath='" + mIconPath + '\'' +
                ", mBannerPath='" + mBannerPath + '\'' +
                ", mActionType=" + mActionType +
                ", mActionParam='" + mActionParam + '\'' +
                ", mWarnType='" + mWarnType + '\'' +
                ", mEnvState='" + mEnvState + '\'' +
                ", mSceneType='" + mSceneType + '\'' +
                ", mSceneParam='" + mSceneParam + '\'' +
                ", mJumpBtnName='" + mJumpBtnName + '\'' +
                '}';
    }
}
