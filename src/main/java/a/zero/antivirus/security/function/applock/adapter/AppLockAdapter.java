/*
 * Binds app-lock candidate apps, grouped under titled headers, to an expandable list in which each
 * row and each header carries a lock toggle. Toggling a row locks or unlocks, through the
 * AppLockerDataManager singleton, every item in the activity's stub list that shares its package
 * name, and sets their isChecked flags to match. The header toggle does the same for every item of
 * every group. The activity's preLockApp is asked before any lock, and a true answer stops it.
 * Views redraw from the isChecked flags after notifyDataSetChanged.
 */
package a.zero.antivirus.security.function.applock.adapter;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.view.GroupSelectBox;
import a.zero.antivirus.security.common.ui.floatlistview.bean.AbsAdapter;
import a.zero.antivirus.security.function.applock.activity.AppLockActivity;
import a.zero.antivirus.security.function.applock.model.AppLockerDataManager;
import a.zero.antivirus.security.function.applock.model.bean.LockerItem;
import a.zero.antivirus.security.util.imageloader.IconLoader;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppLockAdapter extends AbsAdapter<AppLockGroupData>{
	 
	private static final String LOCK = "1";
	private static final String UNLOCK = "2";
	
	private AppLockActivity mAppLockActivity;
	/**
	 * One span instance, reused to colour the search match in every row.
	 */
	private ForegroundColorSpan mSearchSpan = new ForegroundColorSpan(0xff8cc152);
	public AppLockAdapter(List<AppLockGroupData> groups,
						AppLockActivity AppLockActivity) { 
		super(groups, AppLockActivity);
		mAppLockActivity = AppLockActivity;
		
	}
	
    /**
	 * 查找所有与启动的item相同包名的应用
	 */
	private List<LockerItem> findSamePkgnameApps(LockerItem dataBean) {
		// Returns null only when the activity has no stub list; otherwise a new list of every stub
		// item whose package name equals the given item's, empty when none match, e.g. two stub
		// entries for one package give a two-item list for either of them.
		List<LockerItem> list = null;
		List<LockerItem> beanStub = mAppLockActivity.getLockerBeansStub();
		if(beanStub == null) {
			return null;
		}
		list = new ArrayList<LockerItem>();
		for(int i = 0; i < beanStub.size(); i++) {
			if(beanStub.get(i).mPackageName.equals(dataBean.mPackageName)) {
				list.add(beanStub.get(i));
			}
		}
		return list;
	}
	
	private void shangeDataState(boolean isCheck){
		for(int i = 0 ;i< mGroups.size(); i++){

			for(int j = 0; j<mGroups.get(i).getchildrenSize(); j++){
				mGroups.get(i).getChild(j).isChecked = true;
				
			}
			
		}
		
	}
	

	public void onClickLockAllApp(){
		// When preLockApp returns true the method returns at once: nothing is locked, no flag
		// changes and notifyDataSetChanged is skipped.
		if(mAppLockActivity.preLockApp()){
			return;
		}
		else{ 
			for(int i = 0 ;i< mGroups.size(); i++){
				
				// Each group's children are locked in one array call, then flagged checked so
				// their rows redraw as locked.
				AppLockerDataManager.getInstance().lockItem(mGroups.get(i).getChildren().toArray(new LockerItem[mGroups.get(i).getchildrenSize()]));
				for(int j = 0; j<mGroups.get(i).getchildrenSize(); j++){
					mGroups.get(i).getChild(j).isChecked = true;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void onClickLockOneApp(LockerItem bean){
		if(mAppLockActivity.preLockApp()){
			return;
		}
		else{
			// Locks every stub item with the same package name; the null branch, taken only
			// without a stub list, locks just the given item.
			List<LockerItem> list = findSamePkgnameApps(bean);
			
			if(list != null) {
				for(int i = 0 ; i < list.size(); i++) {
					list.get(i).isChecked = true;
				}
				AppLockerDataManager.getInstance().lockItem(list.toArray(new LockerItem[list.size()]));
			}else{
				bean.isChecked = true;
				AppLockerDataManager.getInstance().lockItem(bean);
			}
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public View onGetGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewViewHolder groupviewholder;
		if(convertView == null){
			
			convertView = mLayoutInflater.inflate(R.layout.activity_applock_group, parent,false);
			groupviewholder = new GroupViewViewHolder();
			// Set here and in the reuse branch so the holder points at the group for the current
			// position.
			groupviewholder.mAppLockGroupData = mGroups.get(groupPosition);
			groupviewholder.mGroupTextView = (TextView)convertView.findViewById(R.id.activity_applock_group_title);
			groupviewholder.mGroupSelectBox = (GroupSelectBox)convertView.findViewById(R.id.activity_applock_group_selectbox);
			groupviewholder.mGroupSelectBox.setImageSource(R.drawable.applock_unlock, R.drawable.applock_unlock, R.drawable.applock_lock);
			// Created once per inflated header and capturing its holder; both its lock and its
			// unlock act on every group, not only this header's.
			groupviewholder.mGroupSelectBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(groupviewholder.mGroupSelectBox.getState() == GroupSelectBox.SelectState.ALL_SELECTED){
							
							groupviewholder.mGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
							
							for(int i =0;i<mGroups.size();i++){
								AppLockerDataManager.getInstance().unlockItem(mGroups.get(i).getChildren().toArray(new LockerItem[mGroups.get(i).getchildrenSize()]));
								for(int j = 0; j<mGroups.get(i).getchildrenSize(); j++){
									mGroups.get(i).getChild(j).isChecked = false;
								}
							}
							notifyDataSetChanged();
						}else{ 
							//记录解锁界面点击“添加全部应用”按钮时的标志
							mAppLockActivity.setHasClickAllSelect(true);
							
								// The all-select flag is already recorded here, even when
								// preLockApp returns true and nothing is locked.
								if(mAppLockActivity.preLockApp()){
									return;
								}else{
								groupviewholder.mGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
								for(int i =0;i<mGroups.size();i++){
									AppLockerDataManager.getInstance().lockItem(mGroups.get(i).getChildren().toArray(new LockerItem[mGroups.get(i).getchildrenSize()]));
										for(int j = 0; j<mGroups.get(i).getchildrenSize(); j++){
											mGroups.get(i).getChild(j).isChecked = true;
									}
								}	
								notifyDataSetChanged();
							}
						}
					}
				});
			convertView.setTag(groupviewholder);
		}else{
			groupviewholder = (GroupViewViewHolder)convertView.getTag();
			groupviewholder.mAppLockGroupData = mGroups.get(groupPosition);
		}
		groupviewholder.mGroupTextView.setText(groupviewholder.mAppLockGroupData.getLockerGroupTitle());
		// Starts true and breaks on the first unchecked child; e.g. three children with one
		// unchecked give NONE_SELECTED. An empty group ends true but is hidden below.
		boolean allSelected = true;
		for(int i = 0; i < mGroups.get(groupPosition).getChildren().size(); i++){
			if(!mGroups.get(groupPosition).getChildren().get(i).isChecked){
				allSelected = false;
				break;
			}
		}
		if(allSelected){
			groupviewholder.mGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
		}
		else{
			groupviewholder.mGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
		}
		
		// Empty groups stay in the adapter, but their header is hidden with GONE.
		if(mGroups.get(groupPosition).getChildren().isEmpty()){
    		convertView.setVisibility(View.GONE);
    	}else{
    		convertView.setVisibility(View.VISIBLE);
    	}
		
		return convertView; 
	}

	@Override
	public View onGetChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ItemViewViewHolder vh;
		if(convertView == null){ 
			convertView = mLayoutInflater.inflate(R.layout.activity_applock_item, parent,false);
			vh = new ItemViewViewHolder();
			vh.mAppLockItemIcon = (ImageView) convertView.findViewById(R.id.activity_applock_item_icon);
			vh.mAppLockItemAppName = (TextView) convertView.findViewById(R.id.activity_applock_item_appname);
			vh.mAppLockItemGroupSelectBox = (GroupSelectBox) convertView.findViewById(R.id.activity_applock_item_selectbox);
			vh.mAppLockItemGroupSelectBox.setImageSource(R.drawable.applock_unlock , R.drawable.applock_unlock,R.drawable.applock_lock);
			// One listener per inflated row, shared by the row and its toggle; it reads
			// vh.mAppLockItemData at click time, so on reuse it acts on the item rebound below.
			vh.mOnClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//选中checkbox后再点击则直接取消加入applock
					if(vh.mAppLockItemGroupSelectBox.getState() == GroupSelectBox.SelectState.ALL_SELECTED){
						// Already locked: unlock this item and every stub item with its package
						// name, with no preLockApp check.
						vh.mAppLockItemGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
						//查找相同包名的应用
						List<LockerItem> list = findSamePkgnameApps(vh.mAppLockItemData);
						if(list != null) {
							for(int i = 0 ; i < list.size(); i++) {
								list.get(i).isChecked = false;
							}
							AppLockerDataManager.getInstance().unlockItem(list.toArray(new LockerItem[list.size()]));
						}else{
							vh.mAppLockItemData.isChecked = false;
							AppLockerDataManager.getInstance().unlockItem(vh.mAppLockItemData);
							
						}
					}else{
						// The clicked item is recorded before preLockApp, so it is kept even when
						// preLockApp returns true and nothing is locked.
						mAppLockActivity.setClickRecommendItem(vh.mAppLockItemData);//记录点击项
						if(!mAppLockActivity.preLockApp()){
						vh.mAppLockItemGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
							//查找相同包名的应用
							List<LockerItem> list = findSamePkgnameApps(vh.mAppLockItemData);
							if(list != null) {
								for(int i = 0 ; i < list.size(); i++) {
									list.get(i).isChecked = true;
								}
								AppLockerDataManager.getInstance().lockItem(list.toArray(new LockerItem[list.size()]));
							}else{
								vh.mAppLockItemData.isChecked = true;
								AppLockerDataManager.getInstance().lockItem(vh.mAppLockItemData);
								
							}
						}
					}
					// Runs on every branch, including when preLockApp stopped the lock, so the
					// toggle redraws from isChecked.
					notifyDataSetChanged();
				}
			};
			vh.mAppLockItemGroupSelectBox.setOnClickListener(vh.mOnClickListener);
			convertView.setOnClickListener(vh.mOnClickListener);
			convertView.setTag(vh);
		} else { 
			vh = (ItemViewViewHolder) convertView.getTag();
		}
		// Rebinding on every call keeps the shared click listener on the item now shown.
		vh.mAppLockItemData = mGroups.get(groupPosition).getChild(childPosition);
		IconLoader.getInstance().displayImage(vh.mAppLockItemData.mPackageName, vh.mAppLockItemIcon);
		//发现关键字文本高亮处理
		if(mAppLockActivity.getSearchContent().equals("")) {
			vh.mAppLockItemAppName.setText(vh.mAppLockItemData.getTitle());
		}else{
			// The title is lowercased with Locale.US before the search text is looked up, and only
			// the first match is coloured; e.g. title Maps and search ap give index 1 and a span
			// from 1 to 3, end exclusive.
			SpannableString span = new SpannableString(vh.mAppLockItemData.getTitle());
			int startIndex = -1;
			if((startIndex = vh.mAppLockItemData.getTitle().toLowerCase(Locale.US).indexOf(mAppLockActivity.getSearchContent())) != -1) {
				span.setSpan(mSearchSpan, startIndex, mAppLockActivity.getSearchContent().length()+startIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			vh.mAppLockItemAppName.setText(span);
		}
		
		// The toggle follows isChecked on both branches, so a reused view never keeps the previous
		// item's state.
		if(vh.mAppLockItemData.isChecked){
			vh.mAppLockItemGroupSelectBox.setState(GroupSelectBox.SelectState.ALL_SELECTED);
		}
		else{
			vh.mAppLockItemGroupSelectBox.setState(GroupSelectBox.SelectState.NONE_SELECTED);
		}
		
		return convertView;
	}
	/**
	 * Kept in view tags so recycled views skip the findViewById lookups.
	 */
	class GroupViewViewHolder{
		public AppLockGroupData mAppLockGroupData;
		public TextView mGroupTextView;
		public GroupSelectBox mGroupSelectBox;
	}
	
	class ItemViewViewHolder{
		public ImageView mAppLockItemIcon;
		public LockerItem mAppLockItemData;
		public TextView mAppLockItemAppName;
		public GroupSelectBox mAppLockItemGroupSelectBox;
		public View.OnClickListener mOnClickListener;
	}
}
