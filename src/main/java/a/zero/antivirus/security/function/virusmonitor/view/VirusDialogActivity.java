/*
 * Shows virus float windows one after another. onCreate shows the bean from the launching intent,
 * and later intents delivered to the running activity through onNewIntent are queued in mList.
 * Each time a float window is removed, its listener callback shows the oldest queued bean or, when
 * none is waiting, finishes the activity.
 */
package a.zero.antivirus.security.function.virusmonitor.view;

import a.zero.antivirus.security.activity.BaseActivity;
import a.zero.antivirus.security.function.scan.result.bean.VirusBean;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>功能描述:依次展示病毒信息浮窗的页面
 */
public class VirusDialogActivity extends BaseActivity implements VirusFloatView.IViewRemoveListener {

    public static final String EXTRA_VIRUS_INFO = "extra_virus_info";
    public static final String TAG = ">>> VirusDialogActivity";

    /**
     * Beans waiting to be shown, in arrival order; the head of the list is the next one displayed.
     */
    private List<VirusBean> mList;

    public VirusDialogActivity() {
        mList = new ArrayList<VirusBean>();
    }

    /**
     * Reads the EXTRA_VIRUS_INFO parcelable. On a null intent, null extras or a missing bean, it
     * finishes the activity and returns null.
     */
    private VirusBean getVirusBean(Intent intent) {
        VirusBean virusBean = null;
        if (intent == null) {
            finish();
            return virusBean;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return virusBean;
        }
        virusBean = bundle.getParcelable(EXTRA_VIRUS_INFO);
        if (virusBean == null) {
            finish();
            return virusBean;
        }
        bundle.clear();
        return virusBean;
    }


    /**
     * Each bean gets a new float view with this activity registered as its remove listener, and
     * that callback drives the queue.
     */
    private void showFloatWindow(VirusBean virusBean) {
        VirusFloatView floatView = new VirusFloatView(this);
        floatView.setRemovedListener(this);
        floatView.setVirusInfo(virusBean);
        floatView.showPopupWindow();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VirusBean virusBean = getVirusBean(getIntent());
        showFloatWindow(virusBean);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VirusBean virusBead = getVirusBean(intent);
        mList.add(virusBead);
    }

    @Override
    public void onRemoved() {
        // First in, first out: the head bean is shown before it is removed from the list.
        if (mList.size() > 0) {
            showFloatWindow(mList.get(0));
            mList.remove(0);
        } else {
            finish();
        }
    }
}
