/*
 * Feeds an expandable list of app groups. Each group header shows its title, and each child row
 * shows an app icon and name. If a CpuProblemType is given, rows read the child's AppCpuUseBean
 * and show its CPU percentage with a message chosen by the type. If it is null, rows read the
 * running-app model and hide the description.
 */
package a.zero.antivirus.security.function.cpu.activity;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.app.AppManager;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.function.boost.bean.BaseAppModel;
import a.zero.antivirus.security.function.cpu.CpuProblemType;
import a.zero.antivirus.security.function.cpu.bean.AppCpuUseBean;
import a.zero.antivirus.security.function.cpu.bean.RunningAppModleWrapperGroupBean;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CpuAdapter extends AbsAdapter<RunningAppModleWrapperGroupBean> {

    /**
     * Null selects the running-app mode without a CPU description.
     */
    private CpuProblemType mCpuProblemType;

    public CpuAdapter(List<RunningAppModleWrapperGroupBean> groups, Context context, CpuProblemType cpuProblemType) {
        super(groups, context);
        mCpuProblemType = cpuProblemType;
    }

    @Override
    public View onGetChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Holder holder;
        // Holder pattern: a new row is inflated once, and its looked-up views are kept in the tag
        // for reuse.
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.cpu_item_layout, null);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mDesc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (mCpuProblemType != null) {
            AppCpuUseBean appCpuUseBean = mGroups.get(groupPosition).getChild(childPosition).getAppCpuUseBean();
            IconLoader.getInstance().displayImage(appCpuUseBean.getPkgName(), holder.mIcon);
            holder.mName.setText(AppManager.getInstance().getAppName(appCpuUseBean.getPkgName()));
            holder.mDesc.setVisibility(View.VISIBLE);
            // BLOCK uses the cpu_abnormal text, and every other type uses cpu_occupy. The
            // percentage is passed as text such as "5%", and Html.fromHtml renders any markup in
            // the string resource.
            if (mCpuProblemType == CpuProblemType.BLOCK) {
                holder.mDesc.setText(Html.fromHtml(mContext.getString
                        (R.string.cpu_abnormal, appCpuUseBean.getCpuUsagePercentage() + "%")));
            } else {
                holder.mDesc.setText(Html.fromHtml(mContext.getString
                        (R.string.cpu_occupy, appCpuUseBean.getCpuUsagePercentage() + "%")));
            }
        } else {
            BaseAppModel child = mGroups.get(groupPosition).getChild(childPosition).getRunningAppModle();
            IconLoader.getInstance().displayImage(child.mPackageName, holder.mIcon);
            holder.mName.setText(AppManager.getInstance().getAppName(child.mPackageName));
            // GONE rather than INVISIBLE, so a recycled row from the CPU mode does not keep an
            // empty description gap.
            holder.mDesc.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View onGetGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RunningAppModleWrapperGroupBean childBean = mGroups.get(groupPosition);
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply without adding the view twice.
            convertView = mLayoutInflater.inflate(R.layout.fragment_boost_groups_list_item_view_level_0, parent, false);
        }
        TextView boostGroupsListTitleTv = (TextView) convertView.findViewById(R.id.boost_group_list_title_tv);
        boostGroupsListTitleTv.setText(childBean.getTitle());
        return convertView;
    }

    static class Holder {
        ImageView mIcon;
        TextView mName;
        TextView mDesc;
    }
}
