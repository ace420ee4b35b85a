/*
 * Shared click listener whose onClick does nothing, reused through its one INSTANCE.
 */
package com.zaltano.shj.kel.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(View v) {
    }
}
