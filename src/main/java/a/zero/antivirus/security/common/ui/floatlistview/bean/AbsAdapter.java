/*
 * Adapts a list of group beans, each of which holds its children, to BaseExpandableListAdapter.
 * Counts and items are read from mGroups on every call, and the two view methods are delegated to
 * onGetGroupView and onGetChildView. Ids are plain positions, so after removeGroup the ids shift
 * and the caller must call notifyDataSetChanged.
 */
package a.zero.antivirus.security.common.ui.floatlistview.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

/**
 * Expandable adapter over a list of groups, each holding its children. Subclasses only build the
 * group and child views.
 */
public abstract class AbsAdapter<T extends BaseGroupsDataBean> extends BaseExpandableListAdapter {

    /**
     * The caller's list is kept by reference, not copied, so its later changes show after
     * notifyDataSetChanged.
     */
    protected List<T> mGroups;
    protected LayoutInflater mLayoutInflater;
    protected Context mContext;

    public AbsAdapter(List<T> groups, Context context) {
        mGroups = groups;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract View onGetGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    public abstract View onGetChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent);

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children list is null counts as having zero children.
        List<?> children = mGroups.get(groupPosition).getChildren();
        return children == null ? 0 : children.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    /**
     * Drops the group from the list; the caller refreshes the view with notifyDataSetChanged.
     */
    public void removeGroup(T group) {
        // List.remove(Object) uses equals and removes only the first match. If nothing matches,
        // nothing changes.
        mGroups.remove(group);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return onGetGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return onGetChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children are selectable, so child clicks reach the list's listeners.
        return true;
    }
}
