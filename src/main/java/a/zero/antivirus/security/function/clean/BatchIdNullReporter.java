/*
 * Queues failure reports for a copy-database failure and a batch-id read failure onto the
 * application's short-task thread, each tagged with its own entrance key. The posted task calls
 * sendReportData, which returns at once unless the user has agreed to the privacy terms. An error
 * message can be stored beforehand through setErrorMessage.
 */
package a.zero.antivirus.security.function.clean;

import a.zero.antivirus.security.application.MainApplication;
import a.zero.antivirus.security.privacy.PrivacyHelper;

import android.content.Context;

import java.util.Properties;

public class BatchIdNullReporter {

	private static final String READ_BATCH_ID_FAILED = "read_batch_id_failed";
	private static final String COPY_DATABASE_FAILED = "copy_database_failed";
	private static final String ERROR_MSG = "ErrorMsg";

	private Context mContext;
	private String mErrorMsg = null;
	private Properties mDeviceInfo;

	public BatchIdNullReporter() {
		mContext = MainApplication.getAppContext();
	}

	private void sendReportData(String entrance) {
		if (!PrivacyHelper.isAgreePrivacy()) {
			return;
		}
	}

	public void sendCopyDataBaseFailed() {
		MainApplication.postRunOnShortTaskThread(new Runnable() {
			
			@Override
			public void run() {
				sendReportData(COPY_DATABASE_FAILED);
			}
		});
	}
	
	public void sendReadBatchIdFailed() {
		MainApplication.postRunOnShortTaskThread(new Runnable() {
			
			@Override
			public void run() {
				sendReportData(READ_BATCH_ID_FAILED);
			}
		});
	}
	
	/**
	 * A null message is ignored, so any message stored earlier stays in place.
	 */
	public void setErrorMessage(String message) {
		if (message != null) {
			mErrorMsg = message;
		}
	}
}
