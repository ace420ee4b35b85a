/*
 * Shared dialog action that only dismisses the dialog it belongs to. SimilarPhotosActivity uses
 * its single INSTANCE for a cancel button.
 */
package com.zaltano.shj.kel.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissClickListener implements QMUIDialogAction.ActionListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
