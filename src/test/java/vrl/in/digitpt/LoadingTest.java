package vrl.in.digitpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tptopn.ApiServer;

/** Jobs 6 and 7: the loading screen and the TS prepare, on LRs downloaded from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    private ApiServer api;
    private MainActivity main;
    private String lr1001;

    @Before
    public void start() throws Exception {
        api = Bridge.startApi(new File("target/uploads"));
        main = Bridge.startMain();
        Bridge.download(main, "getLRNOs", "10", "20");
        lr1001 = DownloadTest.field("select auto_id from tpt_loading_lrnos where LRNO='1001'");
    }

    @After
    public void stop() {
        api.stop();
    }

    private String call(String method, String... args) throws Exception {
        return (String) Bridge.call(main, method, args);
    }

    @Test
    public void theLoadingScreenListsFiltersAndMarksTheLRs() throws Exception {
        String list = call("ShowLrNos", "10", "20", "", "0");
        assertTrue(list.contains(">1001x5<") && list.contains(">1002x3<"));
        assertFalse(list.contains("chkarticle_"));
        String filtered = call("ShowLrNos", "10", "20", "1002", "0");
        assertFalse(filtered.contains(">1001x5<"));

        assertEquals("Done", call("putmarkload", "10", "20", "1001", "1", "1", "77"));
        String checkboxes = call("ShowLrNos", "10", "20", "", "1");
        assertTrue(checkboxes.contains("id='chkarticle_" + lr1001 + "'"));
        assertTrue("an LR on hold gets no checkboxes", checkboxes.contains("HOLD - <b>WAIT FOR PAPERS</b>"));
        String cell = call("show_lrno_id_wise", lr1001);
        assertEquals(5, cell.split("type=\"checkbox\"").length - 1);
        assertEquals(1, cell.split("\" checked ").length - 1);

        String total = call("ShowLrNosTotal", "10", "20", "");
        assertTrue(total, total.contains("GC IN STOCK\t\t\t :\t 2\n") && total.contains("TOTAL A WGT\t\t :\t 120.5\n")
                && total.contains("PART LOADED\t\t :\t 1\n") && total.contains("FULL LOADED\t\t :\t 1\n"));

        assertEquals("Naration Updated", call("insert_naration_ts", "TORN COVER", lr1001, ""));
        assertEquals("TORN COVER", DownloadTest.field("select naration from tpt_loading_lrnos where LRNO='1001'"));
        assertEquals("from local data uploaded", call("upload_loadind_details", lr1001, "", ""));
    }

    @Test
    public void lotMarkingRefusesMoreThanTheStockAndMoreThanIsLoaded() throws Exception {
        assertEquals("", call("putmarkload_lot", "3", "10", "20", "1001", "", "0", "77"));
        assertEquals("Cannot enter value more than 2", call("putmarkload_lot", "3", "10", "20", "1001", "", "3", "77"));
        assertEquals("Cannot enter value more than 3", call("putmarkload_lot", "-4", "10", "20", "1001", "", "3", "77"));
        assertEquals("3", DownloadTest.field("select ldnoa from tpt_loading_lrnos where LRNO='1001'"));
        assertEquals("", call("putmarkload_lot", "-1", "10", "20", "1001", "", "3", "77"));
        assertEquals("2", DownloadTest.field("select ldnoa from tpt_loading_lrnos where LRNO='1001'"));
    }

    @Test
    public void tsPrepareTicksUnticksAndEmptiesTheList() throws Exception {
        call("putmarkload", "10", "20", "1001", "5", "5", "77");
        String prepare = call("ShowLrNos_for_ts", "10", "20");
        assertTrue(prepare, prepare.contains("value='1001~5~5~" + lr1001 + "~7001~E~FRAGILE'"));

        assertTrue(call("markticklrnos_ts", "10", "20", "1001", "0", "1").contains("value='UnMark'"));
        assertEquals("1", DownloadTest.field("select gcpicked from tpt_loading_lrnos where LRNO='1001'"));
        assertTrue(call("markticklrnos_ts", "10", "20", "1001", lr1001, "1").contains(">NOT SCANED<"));
        assertEquals("0", DownloadTest.field("select gcpicked from tpt_loading_lrnos where LRNO='1001'"));

        assertEquals("TS PREPARED - 4711", call("Delete_Lrnos_from_local_tpt", "10", "20", "0", "4711"));
        assertEquals("0", DownloadTest.field("select (select count(*) from tpt_loading_lrnos)+(select count(*) from tpt_loading_lrnos_checked)"));
    }
}
