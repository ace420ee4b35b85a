/*
 * Tests the mine tab's grid: each of its first four rows shows its label and opens its screen. It
 * also checks the version text on the about screen and the two texts the privacy screen picks by
 * its "type" extra. Last, submitting feedback shows a thank-you toast and closes that screen.
 */
package com.zaltano.shj.kel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltano.shj.kel.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Test
    public void gridOpensEachScreenAndFeedbackThanksAndCloses() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.tv_tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView grid = launcher.findViewById(R.id.recycler_mine);
        // The last two rows open the same PrivacyActivity and differ only in the "type" extra they
        // pass.
        Class<?>[] screens = {AboutUsActivity.class, FeedbackActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            // Row i must contain the i-th label of the space-separated list, in that order.
            assertNotNull(TestKit.find(grid.findViewHolderForAdapterPosition(i).itemView, "关于我们 问题反馈 隐私政策 用户协议".split(" ")[i]));
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Each intent is taken right after its click, because getNextStartedActivity removes
            // it from the queue.
            opened[i] = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, opened[0]).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        int[] texts = {R.string.privacy_policy, R.string.user_agreement};
        for (int type = 0; type < 2; type++) {
            // type 0 is the privacy policy and 1 the user agreement, which index texts in the same
            // order.
            assertEquals(type, opened[2 + type].getIntExtra("type", -1));
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, opened[2 + type]).setup().get();
            // The privacy screen is built from the intent the grid sent, so the extra has to reach
            // it unchanged.
            assertEquals(privacy.getString(texts[type]), ((TextView) privacy.findViewById(R.id.tv_content)).getText().toString());
        }

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened[1]).setup().get();
        // Submitting with the form untouched still thanks the user and finishes the screen.
        feedback.findViewById(R.id.tv_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
