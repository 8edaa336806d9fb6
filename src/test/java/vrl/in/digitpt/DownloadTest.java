/*
 * Checks each download from the API server into the local tables. Each test starts from
 * ApiTestBase with the sample data served locally. It triggers a download through a bridge method,
 * or runs download_lrnos_json directly, and waits until the progress dialog closes. It then checks
 * the toast text and the rows stored in tpt_loading_lrnos, tpt_unloading_lrnos or tpt_cr_lrnos. It
 * also covers skipping LRs already stored, an empty result, a stopped server and the clock check
 * before the unloading download.
 */
package vrl.in.digitpt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The downloads from the API page into the local lists. */
public class DownloadTest extends ApiTestBase {
    @Test
    public void getLRNOsFillsTheLoadingListAndSkipsTheLRsItHas() throws Exception {
        Bridge.download(main, "getLRNOs", "10", "20");
        assertEquals("Download Complited", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Bridge.field("select count(*) from tpt_loading_lrnos where FROMBRANCHID=10 and TOBRANCHID=20"));
        // Columns are joined with '~' so that one field query checks several of them at once.
        assertEquals("PUNE~FRAGILE~0", Bridge.field("select dest||'~'||naration||'~'||INT1 from tpt_loading_lrnos where LRNO='1001'"));

        // Downloading the same branch pair again leaves the count at 2, so LRs already held are
        // not added twice.
        Bridge.download(main, "getLRNOs", "10", "20");
        assertEquals("2", Bridge.field("select count(*) from tpt_loading_lrnos"));
    }

    @Test
    public void downloadLrnosJsonStoresEachNamedValueInItsColumn() throws Exception {
        // Arguments are the database, the from and to branch ids, and the activity the task
        // reports to.
        new server_functions.download_lrnos_json(MainActivity.mydatabase, "10", "20", main).execute();
        // The task is not called through the bridge, so the test waits on the dialog itself rather
        // than using Bridge.download.
        Bridge.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download Complited", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Bridge.field("select count(*) from tpt_loading_lrnos"));
        assertEquals("3~60~65~7002~PUNE~50~MEHTA AND CO~WAIT FOR PAPERS~1",
                Bridge.field("select Stock||'~'||awgt||'~'||chwt||'~'||tpt_id||'~'||dest||'~'||ddelay||'~'||cone||'~'||naration||'~'||INT1 from tpt_loading_lrnos where LRNO='1002'"));
    }

    @Test
    public void aDownloadThatFailsSaysSoAndOneWithNothingToLoadIsComplete() throws Exception {
        // The sample data has no LRs for to-branch 99, and that empty download is still reported
        // as complete.
        Bridge.download(main, "getLRNOs", "10", "99");
        assertEquals("Download Complited", ShadowToast.getTextOfLatestToast());
        // With the server stopped, every request below fails.
        api.stop();
        Bridge.download(main, "getLRNOs", "10", "20");
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        Bridge.download(main, "getLRNOs_Cr", "10", "20");
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check sees only the toast from the direct task run and not one
        // left from the bridge calls above.
        ShadowToast.reset();
        new server_functions.download_lrnos_json(MainActivity.mydatabase, "10", "20", main).execute();
        Bridge.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getLRNOsUrFillsTheUnloadingList() throws Exception {
        Bridge.download(main, "getLRNOs_Ur", "10", "555");
        assertEquals("9001~KAVERI OILS~SURAT~7101~1", Bridge.field("select TSNO||'~'||consignor||'~'||TOSTATION||'~'||tpt_id||'~'||gcpicked from tpt_unloading_lrnos where PDNO=555 and LRNO='2001'"));
    }

    @Test
    public void theUnloadingDownloadWaitsForAClockWithinThirtyMinutesOfTheServer() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A clock 31 minutes behind is outside the 30-minute window, so an alert is shown and no
        // rows are stored.
        Bridge.call(main, "getLRNOs_UrWithDateValidation", "10", "555", format.format(new Date(System.currentTimeMillis() - 31 * 60000)));
        assertEquals("Please Change Your Date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", Bridge.field("select count(*) from tpt_unloading_lrnos"));

        // A clock 29 minutes ahead is inside the window, so the download goes ahead and stores the
        // one LR.
        Bridge.download(main, "getLRNOs_UrWithDateValidation", "10", "555", format.format(new Date(System.currentTimeMillis() + 29 * 60000)));
        assertEquals("1", Bridge.field("select count(*) from tpt_unloading_lrnos"));
    }

    @Test
    public void getLRNOsCrFillsTheDeliveryList() throws Exception {
        Bridge.download(main, "getLRNOs_Cr", "10", "20");
        assertEquals("Download Complited", ShadowToast.getTextOfLatestToast());
        assertEquals("2~MUMBAI~PAID~NAIK TRADERS~G2~0", Bridge.field("select Stock||'~'||bkgfrom||'~'||crmode||'~'||consignee||'~'||GODOWN||'~'||unnoa from tpt_cr_lrnos where TOBRANCHID=20 and LRNO='3001'"));
    }
}
