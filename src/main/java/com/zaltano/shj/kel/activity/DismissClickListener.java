package com.zaltano.shj.kel.activity;

import com.qmuiteam.qmui.widget.dialog.b_2;

/**
 * A shared listener that only closes the dialog; it holds no state, so one instance is enough.
 */
final class DismissClickListener implements com.qmuiteam.qmui.widget.dialog.c_2.b_2 {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void a(b_2 dialog, int index) {
        dialog.dismiss();
    }
}
