package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI's arch activity, which no registry here serves: the parent of BaseActivity,
 * under the name the code uses. It adds nothing to AppCompatActivity.
 */
public abstract class b_2 extends AppCompatActivity {
}
