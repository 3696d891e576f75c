/*
 * Carries one user type string, fixed at construction.
 */
package a.zero.antivirus.security.eventbus.event;

/**
 * 登录成功后，根据返回值更改用户类型后发送该事件
 *
 */

public class OnUserTypeChangeEvent {

    /**
     * The constructor always replaces this empty default, even with null.
     */
    private String mUserType = "";

    /**
     * 创建一个新的实例 OnUserTypeChangeEvent.
     *
     */
    public OnUserTypeChangeEvent(String userType) {
        this.mUserType = userType;
    }

    public String getUserType() {
        return mUserType;
    }

}
