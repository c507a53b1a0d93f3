/*
 * Tests PublicActivity, which loads accounts from Index/gzh into two tabs, 项目方 and 自媒体. Tapping an
 * account starts BonusesActivity with that account's page URL. When the load fails, the loading
 * dialog closes and an error dialog follows it. Once closed and destroyed, the screen can be
 * garbage collected.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.tormevo.activity.BonusesActivity;
import com.tormevo.activity.PublicActivity;
import com.tormevo.stubserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Public accounts, 项目方 and 自媒体 tabs from Index/gzh. */
public class PublicTest extends AppTest {

    @Test
    public void tabsListTheirAccountsAndAnAccountOpensItsPage() {
        PublicActivity a = Robolectric.buildActivity(PublicActivity.class).setup().get();
        ListView project = a.findViewById(R.id.mListView_project);
        ListView media = a.findViewById(R.id.mListView_media);
        // The project list fills after the answer arrives; a 自媒体 account is not listed there.
        TestSupport.waitFor(() -> TestSupport.texts(project).contains("星链交易所"));
        assertTrue(TestSupport.texts(project).contains("糖果助手"));
        assertFalse(TestSupport.texts(project).contains("链上观察"));

        ((TabLayout) a.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        // The media list is checked only after tab 1 is selected.
        TestSupport.waitFor(() -> TestSupport.texts(media).contains("链上观察"));
        assertTrue(TestSupport.texts(media).contains("区块链研究社"));

        // Taps the second visible media row.
        media.getChildAt(1).findViewById(R.id.item_public_ll_layout).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(BonusesActivity.class.getName(), page.getComponent().getClassName());
        // The page URL carries that account's id, 5.
        assertEquals("http://app.example/index.php/Index/gzhxq/id/5", page.getStringExtra("url"));
    }

    @Test
    public void failedLoadEndsLoadingWithAnError() {
        // Added before the screen is built, so its first request to Index/gzh fails on the stub
        // server.
        BackendServer.failing.add("Index/gzh");
        Robolectric.buildActivity(PublicActivity.class).setup();
        // The first dialog shown in this test is taken as the loading dialog.
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        // dialogShownAfter looks only at dialogs shown after the loading dialog, so an error
        // dialog from earlier is not counted.
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(loading, "网络数据异常"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void closedScreenIsLetGo() throws Exception {
        // assertLetGoWhenClosed waits for the stub server to go quiet, destroys the screen, clears
        // Robolectric's dialog records and asserts that garbage collection clears a weak reference
        // to the activity.
        TestSupport.assertLetGoWhenClosed(Robolectric.buildActivity(PublicActivity.class).setup());
    }
}
