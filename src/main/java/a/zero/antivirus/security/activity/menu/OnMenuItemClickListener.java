package a.zero.antivirus.security.activity.menu;

import android.view.View;

/**
 * 菜单项点击监听器
 *
 *
 */
public interface OnMenuItemClickListener {
    /**
     * 选中项变化事件
     * @param view 被点击的View
     * @param id 在menu组内的编号
     * @param position: 在整个menu里的索引位置
     */
    void onMenuItemClick(View view, int id, long position);
}
