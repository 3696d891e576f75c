/*
 * Finishes the activity held by a ProblemTypeDialog; that dialog's dismiss posts it.
 */
package com.zero.numberblock.ui;

class FinishProblemTask implements Runnable {
    final ProblemTypeDialog dialog;

    FinishProblemTask(ProblemTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.activity.finish();
    }
}
