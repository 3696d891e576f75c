/*
 * Kills each requested app by package name through ProcessManager, without root, and reports
 * progress along the way. After the base boost call, each app in mRequestBoostApps is announced,
 * killed, moved from the pending list to the boosted list and reported done. A single all-done
 * notice follows, and the whole run is synchronous on the calling thread.
 */
package a.zero.antivirus.security.function.boost;

import a.zero.antivirus.security.function.boost.bean.RunningAppModel;
import a.zero.antivirus.security.manager.ProcessManager;

import android.content.Context;

import java.util.List;

public class BoostNoRootNormalStrategy extends BaseBoostStrategy {
    private final ProcessManager mProcessManager;

    BoostNoRootNormalStrategy(Context context) {
        super(context);
        mProcessManager = ProcessManager.getInstance(mContext);
    }

    @Override
    protected int getBoostMode() {
        return BoostManager.BOOST_MODE_NO_ROOT_NORMAL;
    }

    @Override
    public void boost(List<RunningAppModel> models) {
        super.boost(models);

        for (RunningAppModel runningAppModel : mRequestBoostApps) {
            notifyOneBoosteStarted(runningAppModel);

            //do boost one
            mProcessManager.killAppByPackageName(runningAppModel.mPackageName);

            mPendingToBoostApps.remove(runningAppModel);
            mBoostedApps.add(runningAppModel);

            notifyOneBoostedDone(runningAppModel);
        }

        notifyAllBoostedDone();
    }
}
