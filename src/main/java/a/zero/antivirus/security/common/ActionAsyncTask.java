/*
 * Wraps ZAsyncTask so that subclasses implement only doBackgroundAction and a single
 * ActionCallback receives the result. onPreExecute sets the running flag; onPostExecute clears it
 * and then calls onActionDone.
 */
package a.zero.antivirus.security.common;

import a.zero.antivirus.security.os.ZAsyncTask;

public abstract class ActionAsyncTask<Params, Progress, Result> extends ZAsyncTask<Params, Progress, Result> {
	private ActionCallback<Void, Result> mCallback;
	private boolean mIsRunning;
	
	public ActionAsyncTask(ActionCallback<Void, Result> callback) {
		mCallback = callback;
	}
	
	@Override
	protected Result doInBackground(Params... params) {
		return doBackgroundAction(params);
	}
	
	protected abstract Result doBackgroundAction(Params... params);
	
	public boolean isRunning() {
		return mIsRunning;
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		mIsRunning = false;
		if(mCallback != null) {
			// The mark is always null, because the callback's mark type is fixed to Void.
			mCallback.onActionDone(null, result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIsRunning = true;
	}

}
