/*
 * Finishes the activity held by an UploadProblemDialog; that dialog's dismiss posts it.
 */
package com.zero.numberblock.ui;

class FinishActivityTask implements Runnable {
    final UploadProblemDialog dialog;

    FinishActivityTask(UploadProblemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.activity.finish();
    }
}
