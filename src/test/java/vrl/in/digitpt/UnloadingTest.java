package vrl.in.digitpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Unloading, excess without report, damage report, UR prepare and delivery. */
public class UnloadingTest extends ApiTestBase {
    private String lr2001() throws Exception {
        Bridge.download(main, "getLRNOs_Ur", "10", "555");
        return Bridge.field("select auto_id from tpt_unloading_lrnos where LRNO='2001'");
    }

    @Test
    public void theUnloadingScreenListsAndMarksTheLRs() throws Exception {
        // This auto_id is the key that insert_naration_ur and insert_mywgt_ur take below.
        String id = lr2001();
        // LR 2001 is listed with *4 after it. Marking it gives a checked row whose unnoa, HAMID
        // and checked_int read 1~H9~1.
        assertTrue(call("ShowLrNos_ur", "10", "555").contains(">2001 *4<br>"));
        assertEquals("Done", call("putmarkunload", "10", "555", "2001", "1", "H9", "1", "77"));
        assertEquals("1~H9~1", Bridge.field("select (select unnoa from tpt_unloading_lrnos)||'~'||HAMID||'~'||checked_int from tpt_unloading_lrnos_checked"));
        // Counts checked boxes by splitting on the marker: one marker gives two pieces, so
        // subtracting one gives 1.
        assertEquals(1, call("ShowLrNos_ur", "10", "555").split("\" checked ").length - 1);

        assertEquals("Naration Updated", call("insert_naration_ur", "WET", id, ""));
        assertEquals("Weight Updated", call("insert_mywgt_ur", "82", id, ""));
        assertEquals("WET~82", Bridge.field("select naration||'~'||tptwgt from tpt_unloading_lrnos where auto_id=" + id));
    }

    @Test
    public void anLRTheServerCannotGiveShowsCantDownload() throws Exception {
        // For pdno 556 the page is expected to show the cannot-download notice instead of a list.
        Bridge.download(main, "getLRNOs_Ur", "10", "556");
        String page = call("ShowLrNos_ur", "10", "556");
        assertTrue(page, page.contains("<b>CANT DOWNLOAD</b><br>PD NOT CLOSED<br>TRY AFTER CLOSING"));
    }

    @Test
    public void lotUnloadingRefusesMoreThanTheStock() throws Exception {
        lr2001();
        // With 4 listed, a lot of 3 is taken with an empty answer and stored in unnoa. That leaves
        // 4 - 3 = 1, so a lot of 2 is refused with that limit and unnoa stays 3.
        assertEquals("", call("putmarkload_lot_ur", "3", "10", "555", "2001", "", "0", "77"));
        assertEquals("Cannot enter value more than 1", call("putmarkload_lot_ur", "2", "10", "555", "2001", "", "3", "77"));
        assertEquals("3", Bridge.field("select unnoa from tpt_unloading_lrnos where LRNO='2001'"));
    }

    @Test
    public void anExcessWithoutReportNeedsANewLRAndAListedPdTsPair() throws Exception {
        lr2001();
        // Three cases are checked. An LR already in the list is refused. An unknown pdno and tsno
        // pair, 555 and 9999, is refused. A new LR 2999 with the listed pair 555 and 9001 is
        // accepted with an empty answer and stored as an EX line in the EXCESS godown with
        // checked_int 2.
        assertEquals("THIS LR ALREADY FOUND IN LIST", call("insertExWithouReport_ur", "2001", "1", "1", "10", "10", "555", "9001", "77"));
        assertEquals("NOT FOUND THIS PDNO AND TSNO", call("insertExWithouReport_ur", "2999", "1", "1", "10", "10", "555", "9999", "77"));
        assertEquals("", call("insertExWithouReport_ur", "2999", "2", "2", "40", "10", "555", "9001", "77"));
        assertEquals("EX~96166343~EXCESS~2", Bridge.field("select description||'~'||tpt_id||'~'||GODOWN||'~'||(select checked_int from tpt_unloading_lrnos_checked where LRNO='2999') from tpt_unloading_lrnos where LRNO='2999'"));
    }

    @Test
    public void aDamageReportIsTakenOnceAnLR() throws Exception {
        lr2001();
        // A second report for the same LR is refused, leaving one damage row.
        assertEquals("", call("insertDamageReport_ur", "2001", "1", "1", "TORN", "10", "555", "9001", "77"));
        assertEquals("FOR THIS LR DAMAGE ENTRY ALREADY DONE", call("insertDamageReport_ur", "2001", "1", "1", "TORN", "10", "555", "9001", "77"));
        assertEquals("1", Bridge.field("select count(*) from tpt_unloading_damage"));
    }

    @Test
    public void urPrepareListsDamageShortExcessAndOkThenEmptiesTheLists() throws Exception {
        lr2001();
        call("putmarkunload", "10", "555", "2001", "4", "H9", "4", "77");
        call("insertExWithouReport_ur", "2999", "2", "2", "40", "10", "555", "9001", "77");
        call("insertDamageReport_ur", "2001", "1", "1", "TORN", "10", "555", "9001", "77");

        // The prepare page has three sections. It carries the excess and damage entries as
        // '~'-joined hidden values, while 2001 itself shows as a plain row.
        String prepare = call("ShowLrNos_for_ur", "10", "555", "");
        assertTrue(prepare.contains("DAMAGE ENTRY LIST") && prepare.contains("SHORT EXCESS LIST") && prepare.contains("OK LIST"));
        assertTrue(prepare, prepare.contains("id='hidden_lrnos' value='2999~2~2~"));
        assertTrue(prepare, prepare.contains("id='hidden_lrnos_damage' value='10~555~2001~1~1~9001~TORN~77'"));
        assertTrue(prepare, prepare.contains(">2001<br></td>"));

        // Preparing answers with the pdno and empties all three local tables, so the summed count
        // is 0.
        assertEquals("UR PREPARED - 555", call("Delete_Lrnos_from_local_tpt_ur", "10", "555", "0"));
        assertEquals("0", Bridge.field("select (select count(*) from tpt_unloading_lrnos)+(select count(*) from tpt_unloading_lrnos_checked)+(select count(*) from tpt_unloading_damage)"));
    }

    @Test
    public void deliveryMarksTheLRsAndUpdatesTheStock() throws Exception {
        // Delivery rows are keyed by to 20. Marking LR 3001 with 2 and 2 puts it, with its
        // auto_id, into the update form's hidden value, and updating the stock empties both
        // delivery tables.
        Bridge.download(main, "getLRNOs_Cr", "10", "20");
        String id = Bridge.field("select auto_id from tpt_cr_lrnos where LRNO='3001'");
        assertTrue(call("ShowLrNos_cr", "20").contains("id='chkarticle_" + id + "'"));
        assertEquals("Done", call("putmarkload_cr", id, "20", "3001", "2", "2"));
        String update = call("ShowLrNos_for_cr_update", "20");
        assertTrue(update, update.contains("id='hidden_lrnos' value='3001~2~2~" + id + "~7201~2'"));

        assertEquals("Stock Updated", call("Delete_Lrnos_from_local_stk", "20", "0"));
        assertEquals("0", Bridge.field("select (select count(*) from tpt_cr_lrnos)+(select count(*) from tpt_cr_lrnos_checked)"));
    }
}
