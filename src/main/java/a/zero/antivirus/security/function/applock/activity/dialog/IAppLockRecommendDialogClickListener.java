/*
 * Declares the callbacks through which a host can take over actions in AppLockRecommendDialog. For
 * the boolean methods, returning true means the host has handled the action and the dialog skips
 * its default work.
 */
package a.zero.antivirus.security.function.applock.activity.dialog;

import a.zero.antivirus.security.function.applock.model.bean.LockerItem;

public interface IAppLockRecommendDialogClickListener {
    /**
     * 
     * @return true 表示消费这个事件，没有做默认处理
     */
    public boolean onConfirmClick();
    
    public void onCancelClick();
    
    /**
     * 
     * @return true 表示消费这个事件，没有做默认处理
     */
    public boolean onOneKeyClick();
    
    /**
     * Returning true stops the dialog from toggling that row's box and its item's isChecked.
     */
    public boolean onItemClick(int position, LockerItem item);
}
