/*
 * Shows the debug panel: sets the title bar text, makes its back button act like the system back
 * key, and fills an expandable list with the grouped entries from DebugToolsItemInfo through a
 * DebugToolsAdapter, opening every group at start.
 */
package a.zero.antivirus.security.debug.DebugTools;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.common.ui.CommonTitle;

import android.os.Bundle;
import android.widget.ExpandableListView;

public class DebugToolsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_tools_act_layout);

        // Must run after setContentView, because init finds its views in that layout.
        init();
    }

    private void init(){
        //titleBar
        CommonTitle commonTitle = (CommonTitle)findViewById(R.id.activity_setting_title);
        commonTitle.setTitleName("Debug Panel");
        commonTitle.setOnBackListener(new CommonTitle.OnBackListener() {
            @Override
            public void onBackClick() {
               DebugToolsActivity.this.onBackPressed();
            }
        });

        //debug Tools
        ExpandableListView expandableListView = (ExpandableListView)findViewById(R.id.debug_panel_expandable_listView);
        DebugToolsAdapter debugToolsAdapter = new DebugToolsAdapter(DebugToolsActivity.this, DebugToolsItemInfo.getDebugToolsGroup());
        expandableListView.setAdapter(debugToolsAdapter);
        // Null removes the default expand and collapse arrow from the group headers.
        expandableListView.setGroupIndicator(null);
        int groupCount = debugToolsAdapter.getGroupCount();
        // Expands each group so all entries show without tapping a header; the count comes from
        // the adapter, four with the current group list.
        for(int i = 0;i < groupCount;++i){
            expandableListView.expandGroup(i);
        }
    }

}
