/*
 * Checks the loading screen and the TS prepare on LRs 1001 and 1002, which are downloaded for
 * branches 10 to 20 before each test. Each test calls bridge methods as the page would, then
 * checks the HTML or text returned and the values stored in tpt_loading_lrnos. Several methods
 * take the LR's auto_id rather than its LR number, so the setup reads it for 1001 first.
 */
package vrl.in.digitpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The loading screen and the TS prepare, on LRs downloaded from the API stand-in. */
public class LoadingTest extends ApiTestBase {
    /**
     * auto_id of LR 1001, read after the download because the database assigns it.
     */
    private String lr1001;

    @Before
    public void download() throws Exception {
        Bridge.download(main, "getLRNOs", "10", "20");
        lr1001 = Bridge.field("select auto_id from tpt_loading_lrnos where LRNO='1001'");
    }

    @Test
    public void theLoadingScreenListsFiltersAndMarksTheLRs() throws Exception {
        // The arguments are the two branches, a filter text and a flag; with the flag "0" the list
        // carries no article checkboxes.
        String list = call("ShowLrNos", "10", "20", "", "0");
        // Each LR appears as its number and article count, so ">1001x5<" is LR 1001 with 5
        // articles.
        assertTrue(list.contains(">1001x5<") && list.contains(">1002x3<"));
        assertFalse(list.contains("chkarticle_"));
        String filtered = call("ShowLrNos", "10", "20", "1002", "0");
        assertFalse(filtered.contains(">1001x5<"));

        assertEquals("Done", call("putmarkload", "10", "20", "1001", "1", "1", "77"));
        // With the flag "1", each article of a marked LR gets a checkbox whose id ends in the LR's
        // auto_id.
        String checkboxes = call("ShowLrNos", "10", "20", "", "1");
        assertTrue(checkboxes.contains("id='chkarticle_" + lr1001 + "'"));
        assertTrue("an LR on hold gets no checkboxes", checkboxes.contains("HOLD - <b>WAIT FOR PAPERS</b>"));
        String cell = call("show_lrno_id_wise", lr1001);
        // n matches split a string into n+1 parts, so one is subtracted: 5 checkboxes for 1001's 5
        // articles, of which the 1 marked above is checked.
        assertEquals(5, cell.split("type=\"checkbox\"").length - 1);
        assertEquals(1, cell.split("\" checked ").length - 1);

        String total = call("ShowLrNosTotal", "10", "20", "");
        // The lines use tabs and colons exactly as the totals text is built, so all of them must
        // match character for character.
        assertTrue(total, total.contains("GC IN STOCK\t\t\t :\t 2\n") && total.contains("TOTAL A WGT\t\t :\t 120.5\n")
                && total.contains("PART LOADED\t\t :\t 1\n") && total.contains("FULL LOADED\t\t :\t 1\n"));

        assertEquals("Naration Updated", call("insert_naration_ts", "TORN COVER", lr1001, ""));
        assertEquals("TORN COVER", Bridge.field("select naration from tpt_loading_lrnos where LRNO='1001'"));
        assertEquals("from local data uploaded", call("upload_loadind_details", lr1001, "", ""));
    }

    @Test
    public void aRemarkWithQuotesAndMarkupIsShownAsText() throws Exception {
        String lr1002 = Bridge.field("select auto_id from tpt_loading_lrnos where LRNO='1002'");
        call("insert_naration_ts", "DON'T <i>STACK</i>", lr1002, "");
        // The quote and the angle brackets become HTML entities, so the remark shows as text in
        // both the value attribute and the bold hold note.
        String escaped = "DON&#39;T &lt;i&gt;STACK&lt;/i&gt;";
        assertTrue(call("ShowLrNos", "10", "20", "1002", "0").contains("value='" + escaped + "'"));
        assertTrue(call("ShowLrNos", "10", "20", "1002", "1").contains("HOLD - <b>" + escaped + "</b>"));
    }

    @Test
    public void lotMarkingRefusesMoreThanTheStockAndMoreThanIsLoaded() throws Exception {
        // Trace on LR 1001 with 5 articles: adding 3 makes ldnoa 3; adding 3 more would pass 5, so
        // the limit is 5-3=2; taking 4 away would pass the 3 loaded; taking 1 away leaves 2.
        assertEquals("", call("putmarkload_lot", "3", "10", "20", "1001", "", "0", "77"));
        assertEquals("Cannot enter value more than 2", call("putmarkload_lot", "3", "10", "20", "1001", "", "3", "77"));
        assertEquals("Cannot enter value more than 3", call("putmarkload_lot", "-4", "10", "20", "1001", "", "3", "77"));
        assertEquals("3", Bridge.field("select ldnoa from tpt_loading_lrnos where LRNO='1001'"));
        assertEquals("", call("putmarkload_lot", "-1", "10", "20", "1001", "", "3", "77"));
        assertEquals("2", Bridge.field("select ldnoa from tpt_loading_lrnos where LRNO='1001'"));
    }

    @Test
    public void tsPrepareTicksUnticksAndEmptiesTheList() throws Exception {
        // All 5 of 5 articles are marked loaded so that LR 1001 appears in the TS prepare list.
        call("putmarkload", "10", "20", "1001", "5", "5", "77");
        String prepare = call("ShowLrNos_for_ts", "10", "20");
        assertTrue(prepare, prepare.contains("value='1001~5~5~" + lr1001 + "~7001~E~FRAGILE'"));

        // With auto_id "0" the call ticks the LR and sets gcpicked to 1; with the real auto_id, on
        // the line after next, it unticks it back to 0.
        assertTrue(call("markticklrnos_ts", "10", "20", "1001", "0", "1").contains("value='UnMark'"));
        assertEquals("1", Bridge.field("select gcpicked from tpt_loading_lrnos where LRNO='1001'"));
        assertTrue(call("markticklrnos_ts", "10", "20", "1001", lr1001, "1").contains(">NOT SCANED<"));
        assertEquals("0", Bridge.field("select gcpicked from tpt_loading_lrnos where LRNO='1001'"));

        // Preparing TS 4711 empties both tpt_loading_lrnos and tpt_loading_lrnos_checked for the
        // branch pair.
        assertEquals("TS PREPARED - 4711", call("Delete_Lrnos_from_local_tpt", "10", "20", "0", "4711"));
        assertEquals("0", Bridge.field("select (select count(*) from tpt_loading_lrnos)+(select count(*) from tpt_loading_lrnos_checked)"));
    }
}
