package com.zaltano.shj.kel.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * A shared listener that only closes the dialog; it holds no state, so one instance is enough.
 */
final class DismissClickListener implements com.qmuiteam.qmui.widget.dialog.QMUIDialogAction.ActionListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
