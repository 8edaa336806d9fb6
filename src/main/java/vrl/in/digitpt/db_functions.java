/*
 * Wraps an SQLiteDatabase handed in by the caller: create_tables builds seven local tables, each
 * with an auto-increment key, and two helpers run raw SQL text. get_field reads a single value as
 * a string, and get_row returns a live cursor. No method opens or closes the database itself, so
 * the caller supplies an open handle and keeps ownership of it. The dbver argument of the helpers
 * switches on logging of the query and, at 2, skips execution entirely.
 */
package vrl.in.digitpt;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class db_functions {

///////////////////////////////////////CREATE TABLE ///////////////////////////////////////////////

    public void create_tables(int dbver, SQLiteDatabase sdb) {
        // LRNO has no unique constraint, so the same number can be stored in several rows. The
        // spare TEXT1-3 and INT1-3 columns default to '*' and 0, so rows inserted without them
        // still satisfy NOT NULL.
        String CREATE_TBL_1 = "CREATE TABLE IF NOT EXISTS tpt_loading_lrnos (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, LRNO Text, Stock Int, bkg_noa Int NOT NULL DEFAULT '0', awgt decimal(10,2), chwt Int, description Text , tpt_id Int, ldnoa int DEFAULT '0' , gcpicked int NOT NULL DEFAULT '0' , gcpickeddate DATETIME , dest Text , entdate DATETIME , ddelay int NOT NULL DEFAULT '0' , selfno Text, osht int NOT NULL DEFAULT '0' ,oex int NOT NULL DEFAULT '0' ,cong Text,cone Text,naration Text,"
                + " TEXT1 Text NOT NULL DEFAULT '*',"
                + "TEXT2 Text NOT NULL DEFAULT '*',"
                + "TEXT3 Text NOT NULL DEFAULT '*',"
                + "INT1 int NOT NULL DEFAULT '0',"
                + "INT2 int NOT NULL DEFAULT '0',"
                + "INT3 int NOT NULL DEFAULT '0' )  ";
        // IF NOT EXISTS makes each statement a no-op when the table is already there, so
        // create_tables can run on every start without error or data loss; an existing table keeps
        // its old columns even if this text changes.
        sdb.execSQL(CREATE_TBL_1);

        // ENTDATE fills itself with the device's local time at insert when no value is given; for
        // example, an insert at 14:05 local time stores 14:05:00 rather than the UTC time.
        String CREATE_TBL_2 = "CREATE TABLE IF NOT EXISTS tpt_loading_lrnos_checked (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, LRNO Text, checked_int Int, ENTBY Int, ENTDATE DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) ,VEHID Int,HAMID Text ,"
                + "TEXT1 Text NOT NULL DEFAULT '*',"
                + "TEXT2 Text NOT NULL DEFAULT '*',"
                + "INT1 int NOT NULL DEFAULT '0',"
                + "INT2 int NOT NULL DEFAULT '0' )  ";
        sdb.execSQL(CREATE_TBL_2);

        String CREATE_TBL_3 = "CREATE TABLE IF NOT EXISTS tpt_unloading_lrnos (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, PDNO Int, LRNO Text, Stock Int, bkg_noa Int, awgt decimal(10,2), chwt Int, description Text,TSNO Text,consignor Text,consignee Text,TOSTATION Text,GODOWN Text , selfno Text, tpt_id Int, unnoa int NOT NULL DEFAULT '0' , gcpicked int NOT NULL DEFAULT '0' , gcpickeddate DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) , naration Text,tptwgt int NOT NULL DEFAULT '0',"
                + "TEXT1 Text NOT NULL DEFAULT '*',"
                + "TEXT2 Text NOT NULL DEFAULT '*',"
                + "TEXT3 Text NOT NULL DEFAULT '*',"
                + "INT1 int NOT NULL DEFAULT '0',"
                + "INT2 int NOT NULL DEFAULT '0',"
                + "INT3 int NOT NULL DEFAULT '0' )  ";
        sdb.execSQL(CREATE_TBL_3);

        String CREATE_TBL_4 = "CREATE TABLE IF NOT EXISTS tpt_unloading_lrnos_checked (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, LRNO Text, checked_int int NOT NULL DEFAULT '0', ENTBY Int, VEHID Int ,PDNO Int,HAMID Text,ENTDATE DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) , EXCESS Text ,"
                + "TEXT1 Text NOT NULL DEFAULT '*',"
                + "TEXT2 Text NOT NULL DEFAULT '*',"
                + "INT1 int NOT NULL DEFAULT '0',"
                + "INT2 int NOT NULL DEFAULT '0' )  ";
        sdb.execSQL(CREATE_TBL_4);

        String CREATE_TBL_5 = "CREATE TABLE IF NOT EXISTS tpt_unloading_damage (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, PDNO Int, LRNO Text, Stock Int, bkg_noa Int, awgt decimal(10,2), chwt Int,ENTBY Int, description Text,TSNO Text,consignor Text,consignee Text,TOSTATION Text,GODOWN Text , selfno Text, tpt_id Int, unnoa int NOT NULL DEFAULT '0' , gcpicked int NOT NULL DEFAULT '0' , gcpickeddate DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')) , naration Text,tptwgt int NOT NULL DEFAULT '0',"
                + "TEXT1 Text NOT NULL DEFAULT '*',"
                + "TEXT2 Text NOT NULL DEFAULT '*',"
                + "TEXT3 Text NOT NULL DEFAULT '*',"
                + "INT1 int NOT NULL DEFAULT '0',"
                + "INT2 int NOT NULL DEFAULT '0',"
                + "INT3 int NOT NULL DEFAULT '0' )  ";
        sdb.execSQL(CREATE_TBL_5);

        // Unlike the other tables, this one has no FROMBRANCHID column and no spare TEXT/INT
        // columns.
        String CREATE_TBL_6 = "CREATE TABLE IF NOT EXISTS tpt_cr_lrnos (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, TOBRANCHID int ,LRNO Text, Stock Int, bkg_noa Int, chwt Int, awgt decimal(10,2), bkgdate date,intsdt date, days int,bkgfrom Text, gctotal int,crmode Text, description Text,crremark Text,crvalue int,intsno int,consignor Text,consignee Text,dly Text,slno int,uploaddatetime DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), GODOWN Text,tpt_id Int, unnoa int NOT NULL DEFAULT '0'  )  ";
        sdb.execSQL(CREATE_TBL_6);

        // Mirrors the column list of tpt_unloading_lrnos_checked, except that checked_int has no
        // default and there are no spare columns.
        String CREATE_TBL_7 = "CREATE TABLE IF NOT EXISTS tpt_cr_lrnos_checked (auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FROMBRANCHID Int, TOBRANCHID Int, LRNO Text, checked_int Int, ENTBY Int, VEHID Int ,PDNO Int,HAMID Text,ENTDATE DATETIME DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime')), EXCESS Text )  ";
        // The tables declare no foreign keys, so the order of these seven statements does not
        // matter; an SQL error here reaches the caller, since nothing in this method catches it.
        sdb.execSQL(CREATE_TBL_7);
    }

    // dbver 1 or 2 logs the query; dbver 2 returns without running it
    public String get_field(String quer, SQLiteDatabase sdb, int dbver) {
        // Logging happens before the dbver 2 check, so a dry run still prints the query.
        if(dbver == 1 || dbver == 2) { Log.e("GET_FIELD", "Q : " + quer); }
        // Starts empty, so a query with no rows or one that throws returns "", and callers cannot
        // tell those cases from a stored empty string.
        String q="";
        if(dbver==2){return "";}
        try{
            Cursor cs = sdb.rawQuery(quer, null);
            // Only column 0 of the first row is read; for example, SELECT count(*) FROM
            // tpt_loading_lrnos on a table with 3 rows returns "3".
            if (cs.moveToFirst()) {
                q = cs.getString(0);
            }
            cs.close();
        }
        catch (Exception e)
        {
            // Only the query text is logged, not the exception, and q keeps its empty value.
            Log.e("GET_FIELD", "Ex : " + quer);
        }
        return q;
    }

    // dbver 1 or 2 logs the query; dbver 2 returns null without running it
    public Cursor get_row(String quer, SQLiteDatabase sdb, int dbver) {
        if(dbver == 1 || dbver == 2) { Log.e("GET_ROW", "Q : " + quer); }
        // Null comes back both on dbver 2 and when rawQuery throws, so callers must check for it
        // before moving the cursor.
        Cursor cs = null;
        if(dbver==2){return null;}
        try{
             cs = sdb.rawQuery(quer, null);
        }
        catch (Exception e)
        {
            Log.e("GET_ROW", "Ex : " + quer);
        }
        // The cursor is returned open; the caller must close it after reading its rows.
        return cs;
    }
}
