/*
 * Triggers the purchased-user activation upload. checkActiveCampaign reads the active campaign id
 * through MySecurityUtil and calls uploadBuyUser only when that id is neither null nor empty.
 */
package a.zero.antivirus.security.buyuser;

import a.zero.antivirus.security.util.MySecurityUtil;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

public class BuyChannelIntegrator {

    public static void init(Application context, boolean googleServiceStatus, boolean debug) {

    }

    /**
     * 检查广告活动id，不为空时上传买量激活
     * @param context
     */
    public static void checkActiveCampaign(Context context) {
        String campaignId = MySecurityUtil.getActiveCampaign(context);
        if(!TextUtils.isEmpty(campaignId)) {
            uploadBuyUser(context);
        }
    }

    private static void uploadBuyUser(Context context) {

    }

}
