/*
 * A row view that shows an icon, a name and an on/off switch image. Its child views are looked up
 * only after XML inflation finishes. Taps on the switch container go to an optional OnSwitchClick
 * listener. The host code sets the label and the switch image from outside.
 */
package a.zero.antivirus.security.function.notification.notificationbox;

import a.zero.antivirus.security.R;
import a.zero.antivirus.security.util.AppUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonStyleItemWithIconNameSwitch extends LinearLayout {
    private Context mContext;
    private ImageView mIcon;
    private TextView mName;
    private ImageView mSwitch;
    private View mSwitchContainer;
    private OnSwitchClick mOnSwitchClick;
    /**
     * Only stored and returned through isSysApp; nothing in this class reads it to change what is
     * shown.
     */
    private boolean mIsSysApp = false;

    public CommonStyleItemWithIconNameSwitch(Context context) {
        this(context, null);
    }

    public CommonStyleItemWithIconNameSwitch(Context context, AttributeSet attrs) {
        // The attrs argument is passed on, so XML attributes reach the superclass.
        this(context, attrs, 0);
    }

    public CommonStyleItemWithIconNameSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    /**
     * Looks up the children by id inside this layout; if the inflated layout has no
     * common_item_switch_container, the setOnClickListener call fails with a NullPointerException.
     */
    private void initView() {
        mIcon = (ImageView) findViewById(R.id.common_item_icon);
        mName = (TextView) findViewById(R.id.common_item_name);
        mSwitch = (ImageView) findViewById(R.id.common_item_switch);

        mSwitchContainer = findViewById(R.id.common_item_switch_container);
        mSwitchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the switch container are ignored.
                if (mOnSwitchClick != null){
                    mOnSwitchClick.onSwitchClick();
                }
            }
        });
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public TextView getName() {
        return mName;
    }

    public ImageView getSwitch() {
        return mSwitch;
    }

    public boolean isSysApp() {
        return mIsSysApp;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is done, so the lookups happen here and not in the
        // constructors; until this runs, the getters return null and setItemName or setSwitch
        // would throw.
        initView();
    }

    public void setIsSysApp(boolean isSysApp) {
        mIsSysApp = isSysApp;
    }

    public void setItemName(String name) {
        mName.setText(name);
    }

    public void setItemNameByPackageName(String pkgName) {
        // Resolves the label from the package through AppUtils.getAppName, using the context kept
        // by the constructor.
        mName.setText(AppUtils.getAppName(mContext, pkgName));
    }

    /**
     * Only the drawable changes; the on/off state is not stored in this view, so callers must
     * track it themselves.
     */
    public void setSwitch(boolean open) {
        if (open) {
            mSwitch.setImageResource(R.drawable.notification_box_item_open);
        } else {
            mSwitch.setImageResource(R.drawable.notification_box_item_close);
        }
    }

    public void setSwitchClicker(OnSwitchClick listener){
        mOnSwitchClick = listener;
    }

    public interface OnSwitchClick {
        void onSwitchClick();
    }
}
