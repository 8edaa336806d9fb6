/*
 * Shows a web portal in a WebView and gives its pages a JavaScript bridge named "ok", through
 * which they read and write a local SQLite store of consignment rows for loading, unloading,
 * excess, damage and delivery work. onCreate opens the database, sets up the WebView with the
 * Client and ChromeClient subclasses, registers the bridge, and then loads a login URL carrying
 * device details, or an inline offline message when no network is active. Most bridge methods pass
 * the shared static mydatabase to common_functions or server_functions, or write check marks and
 * counts with bound SQL arguments. ChromeClient starts image pickers through
 * startActivityForResult, and onActivityResult returns the picked URIs to whichever pending
 * callback field matches the request code.
 */
package vrl.in.digitpt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import vrl.in.digitpt.imagecrp.SelectImageActivity;
import vrl.in.digitpt.rfid.RFIDActivity;

/**
 * Holds the pending file-chooser callbacks between the chooser methods of ChromeClient and
 * onActivityResult, and holds the WebView that the bridge and the print job act on.
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code of the older single-Uri choosers (the openFileChooser overloads);
     * onActivityResult answers mUploadMessage for it.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Request code of onShowFileChooser; onActivityResult answers mFilePathCallback with a Uri
     * array for it.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 2;
    // the host of the company's pages: only these are shown in the WebView, with the bridge
    private static final String PORTAL_HOST = "www.transport-portal.example";
    /**
     * Pending single-Uri callback from an openFileChooser call; it is set to null once
     * onActivityResult has answered it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Path of the photo file handed to the camera, kept with a "file:" prefix so that Uri.parse in
     * onActivityResult yields a file URI when the camera returns no data.
     */
    private String mCameraPhotoPath;
    /**
     * Pending Uri-array callback from onShowFileChooser; only one is kept, so a newer chooser
     * first answers an older one with null.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Output target given to the camera intent by the openFileChooser overloads.
     */
    private Uri mCapturedImageURI = null;
    /**
     * Static and public, so it can be reached without the activity instance; it stays null until
     * onCreate opens the database.
     */
    public static SQLiteDatabase mydatabase;
    WebView webView;
    private WebSettings webSettings;
    public String latlng = "0~0";

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "MissingPermission"})
    @Override    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With a permit-all thread policy, StrictMode reports no violation for disk or network
        // work done on the main thread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        db_functions dbf = new db_functions();
        // The database is opened and its tables created before the bridge is registered, because
        // every bridge method below uses mydatabase.
        mydatabase = openOrCreateDatabase("mobile_tpt_db", MODE_PRIVATE,null);
        int create_temp_tables=1;
        dbf.create_tables(create_temp_tables, mydatabase);
        new common_functions();
        webView = findViewById(R.id.webview1);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new Client());
        // Multiple windows, together with letting scripts open windows, makes window.open calls
        // reach onCreateWindow below instead of replacing the current page.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new ChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                view.getSettings().setJavaScriptEnabled(true);
                view.getSettings().setSupportZoom(true);
                view.getSettings().setBuiltInZoomControls(true);
                view.getSettings().setPluginState(WebSettings.PluginState.ON);
                view.getSettings().setSupportMultipleWindows(true);
                WebView newWebView = new WebView(MainActivity.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }    });
        // Hardware layers are used from KitKat on and software layers from Honeycomb up to KitKat;
        // below Honeycomb setLayerType does not exist, so no layer type is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }


        // Pages call these methods as window.ok.name(...); only methods marked
        // @JavascriptInterface are exposed. Calls arrive on a WebView background thread, not the
        // UI thread, which is why printCR and close_app post their work with runOnUiThread.
        webView.addJavascriptInterface(
                new Object() {

                    // One tracker is made together with the bridge object and reused by every
                    // getGps_Location call.
                    GPSTracker gps = new GPSTracker(MainActivity.this);
                    common_functions common = new common_functions();
                    @JavascriptInterface
                    public void performClick(String str) {
                        Log.e("s",str);
                    }

                    @JavascriptInterface
                    public void getLRNOs(String frmbr,String tbr){
                        server_functions sf = new server_functions();
                        sf.get_lrnos_loading(mydatabase,frmbr,tbr,MainActivity.this);

                    }

                    @JavascriptInterface
                    public void getLRNOs_Ur(String frmbr,String tbr){
                        server_functions sf = new server_functions();
                        sf.get_lrnos_Unloading(mydatabase,frmbr,tbr,MainActivity.this);

                    }
                    @JavascriptInterface
                    public void getLRNOs_UrWithDateValidation(String frmbr,String tbr, String date) throws ParseException {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date serverDate = sdf.parse(date);
                        Date currentDate= new Date();
                        long diff = Math.abs(serverDate.getTime() - currentDate.getTime());
                        // toMinutes truncates, so a gap of 30 minutes and 59 seconds still counts
                        // as 30 and passes.
                        long mins = TimeUnit.MILLISECONDS.toMinutes(diff);
                        Log.e("TAG_DATE","SDATE: "+serverDate);
                        Log.e("TAG_DATE","CDATE: "+currentDate);
                        Log.e("TAG_DIFF","TIME DIFF: "+mins);
                        // Device clock more than 30 minutes away from the server time
                        if(mins>30) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("Please Change Your Date");
                            builder.setTitle("Error");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }           });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }else{
                            server_functions sf = new server_functions();
                            sf.get_lrnos_Unloading(mydatabase,frmbr,tbr,MainActivity.this);
                        }            }

                    @JavascriptInterface
                    public void getLRNOs_Cr(String frmbr,String tbr){
                        server_functions sf = new server_functions();
                        sf.get_lrnos_Delivery(mydatabase,frmbr,tbr,MainActivity.this);

                    }

                    @JavascriptInterface
                    public String ShowLrNos(String frmbr,String tbr,String lr,String chked){
                        int chk = Integer.parseInt(chked);
                        Log.e("para", "lrno : " + lr+" chk "+chked);
                        if(chk>0){
                            return common.get_loading_lrno_details_local_with_checkbox(mydatabase,frmbr,tbr,lr);
                        }
                        return common.get_loading_lrno_details_local(mydatabase,frmbr,tbr,lr);
                    }

                    @JavascriptInterface
                    public String ShowLrNos_ur(String frmbr,String lr){
                        return common.get_unloading_lrno_details_local(mydatabase,frmbr,lr);
                    }

                    @JavascriptInterface
                    public String ShowLrNos_cr(String tbr){
                        Log.e("query","brn : "+tbr);
                        return common.get_cr_lrno_details_local(mydatabase,tbr);
                    }
                    @JavascriptInterface
                    public String ShowLrNosTotal(String frmbr,String tbr,String lr){
                        common.get_loading_lrno_details_local(mydatabase,frmbr,tbr,lr);
                        // The branch ids are joined into the SQL text, so sqlEscapeString wraps
                        // each one in single quotes and doubles any quote inside it, keeping each
                        // value a single literal.
                        String frmbrLit = DatabaseUtils.sqlEscapeString(frmbr);
                        String tbrLit = DatabaseUtils.sqlEscapeString(tbr);
                        String q1 = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID="+frmbrLit+" and a.TOBRANCHID="+tbrLit+" ";
                        String gc_stock = dbf.get_field(q1,mydatabase,0);
                        String q2 = "select sum(awgt)  from tpt_loading_lrnos a WHERE a.FROMBRANCHID="+frmbrLit+" and a.TOBRANCHID="+tbrLit+" and ldnoa>0 ";
                        String total_a = dbf.get_field(q2,mydatabase,0);
                        String q3 = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID="+frmbrLit+" and a.TOBRANCHID="+tbrLit+" and ldnoa>0 ";
                        String full_load = dbf.get_field(q3,mydatabase,0);
                        // A row counts as part loaded when some articles are loaded but not all.
                        // For example, Stock 10 with ldnoa 4 is counted both here and in
                        // full_load, since full_load only requires ldnoa above zero.
                        String q4 = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID="+frmbrLit+" and a.TOBRANCHID="+tbrLit+" and ldnoa>0 and Stock!=ldnoa ";
                        String part_load = dbf.get_field(q4,mydatabase,0);
                        String q5 = "select sum(chwt)  from tpt_loading_lrnos a WHERE a.FROMBRANCHID="+frmbrLit+" and a.TOBRANCHID="+tbrLit+" and ldnoa>0 ";
                        String total_c = dbf.get_field(q5,mydatabase,0);
                        // Builds a tab-aligned text summary with one label and value per line, in
                        // the order stock, weights, part and full counts.
                        String string = "\t\t\tGC IN STOCK\t\t\t :\t " + gc_stock + "\n";

                        string += "\t\t\tTOTAL A WGT\t\t :\t " + total_a + "\n";
                        string += "\t\t\tTOTAL C WGT\t\t :\t " + total_c + "\n";
                        string += "\t\t\tPART LOADED\t\t :\t " + part_load + "\n";
                        string += "\t\t\tFULL LOADED\t\t :\t " + full_load + "\n";  return string;
                    }
                    @JavascriptInterface
                    public String putmarkload(String frmbr,String tbr,String lr,String code,String nldnoa,String entby){
                        Log.e("s","s");
                        // Records the check with its code and then sets ldnoa to nldnoa as given;
                        // this overwrites the count, whereas putmarkload_lot adds to it.
                        String ins1="insert into tpt_loading_lrnos_checked(FROMBRANCHID, TOBRANCHID, LRNO,ENTBY, checked_int) values (?, ?, ?, ?, ?)";
                        mydatabase.execSQL(ins1, new Object[]{frmbr, tbr, lr, entby, code});


                        String ins2="update tpt_loading_lrnos set ldnoa=?  where FROMBRANCHID=? and TOBRANCHID=? and LRNO=? ";
                        mydatabase.execSQL(ins2, new Object[]{nldnoa, frmbr, tbr, lr});  return "Done";
                    }

                    @JavascriptInterface
                    public String putmarkload_lot(String code,String frmbr,String tbr,String lr,String spare2,String nldnoa,String entby){
                        // The check string is "~"-separated: a first field of "Y" allows the
                        // insert, and any other first field means the second field is a message
                        // that is returned to the page. An empty return tells the page that the
                        // lot was recorded.
                        String value=common.get_loading_lrno_details_for_insert_lotmaterial(mydatabase,code,frmbr,tbr,lr);
                        String[] str=value.split("~");
                        Log.e("lot mat",value);
                        if(str[0].equals("Y")){
                            String ins1="insert into tpt_loading_lrnos_checked(FROMBRANCHID, TOBRANCHID, LRNO,ENTBY, checked_int) values (?, ?, ?,?,?)";
                            mydatabase.execSQL(ins1, new Object[]{frmbr, tbr, lr, entby, code});
                            String ins2="update tpt_loading_lrnos set ldnoa=?  where FROMBRANCHID=? and TOBRANCHID=? and LRNO=? ";
                            // The new loaded count is the passed count plus the lot size, for
                            // example nldnoa "3" and code "2" store "5".
                            mydatabase.execSQL(ins2, new Object[]{String.valueOf(common.make_int(nldnoa)+common.make_int(code)), frmbr, tbr, lr});
                            return "";
                        }else{
                            Log.e("query", str[1]);
                            return str[1];

                        }
                    }

                    @JavascriptInterface
                    public String putmarkload_lot_ur(String stk,String frmbr,String pdno,String lr,String spare1,String unnoa,String entby){
                        // Same flow as putmarkload_lot, but on the unloading tables keyed by
                        // branch, PDNO and LRNO, adding the stk lot size to unnoa.
                        String value=common.get_unloading_lrno_details_for_insert_lotmaterial(mydatabase,stk,frmbr,pdno,lr);
                        String[] str=value.split("~");
                        if(str[0].equals("Y")){
                            String ins1="insert into tpt_unloading_lrnos_checked(FROMBRANCHID, PDNO, LRNO,ENTBY, checked_int) values (?, ?, ?,?,?)";
                            mydatabase.execSQL(ins1, new Object[]{frmbr, pdno, lr, entby, stk});
                            Log.e("query ", ins1);
                            String ins2="update tpt_unloading_lrnos set unnoa=?  where FROMBRANCHID=? and PDNO=? and LRNO=?  ";
                            mydatabase.execSQL(ins2, new Object[]{String.valueOf(common.make_int(unnoa)+common.make_int(stk)), frmbr, pdno, lr});
                            Log.e("query1", ins2);
                            return "";
                        }else{
                            Log.e("query", str[1]);
                            return str[1]; }
                    }

                    @JavascriptInterface
                    public String putmarkunload(String frmbr,String pdno,String lr,String code,String hamid,String nungnoa,String entby){
                        Log.e("unnoa",nungnoa);
                        // Unlike the lot variant, this insert also records HAMID and a timestamp
                        // from common.getDateTime, and unnoa is set to the passed value rather
                        // than increased.
                        String ins1="insert into tpt_unloading_lrnos_checked(FROMBRANCHID, PDNO, LRNO, HAMID, ENTDATE,ENTBY, checked_int) values (?, ?, ?,?,?,?,?)";
                        mydatabase.execSQL(ins1, new Object[]{frmbr, pdno, lr, hamid, common.getDateTime(), entby, code});
                        String ins2="update tpt_unloading_lrnos set unnoa=?  where FROMBRANCHID=? and PDNO=? and LRNO=?  ";
                        mydatabase.execSQL(ins2, new Object[]{nungnoa, frmbr, pdno, lr});
                        Log.e("query", ins1);
                        Log.e("query1", ins2);  return "Done";
                    }

                    @JavascriptInterface
                    public String putmarkload_cr(String autoid,String tbr,String lr,String code,String unungnoa){
                        Log.e("unnoa",unungnoa);
                        Log.e("autoid",autoid);
                        // Delivery rows are updated by auto_id and LRNO together, while the check
                        // row is keyed only by branch and LRNO.
                        String ins1="insert into tpt_cr_lrnos_checked(TOBRANCHID,  LRNO,  ENTDATE, checked_int) values (?, ?,?,?)";
                        mydatabase.execSQL(ins1, new Object[]{tbr, lr, common.getDateTime(), code});
                        String ins2="update tpt_cr_lrnos set unnoa=?  where auto_id=? and LRNO=?  ";
                        mydatabase.execSQL(ins2, new Object[]{unungnoa, autoid, lr});
                        Log.e("query", ins1);
                        Log.e("query1", ins2); return "Done";
                    }


                    @JavascriptInterface
                    public String ShowLrNos_for_cr_update(String tbr){
                        return common.get_stk_lrno_details_for_cr_upload(mydatabase,tbr);
                    }

                    @JavascriptInterface
                    public String ShowLrNos_for_ts(String frmbr,String tbr){
                        return common.get_loading_lrno_details_for_ts_prepare(mydatabase,frmbr,tbr);
                    }

                    @JavascriptInterface
                    public String ShowLrNos_for_ur(String frmbr,String tbr,String pdno){
                        return common.get_loading_lrno_details_for_ur_prepare(mydatabase,frmbr,tbr,pdno);
                    }
                    @JavascriptInterface
                    public String insertExWithouReport_ur(String lr,String stk,String bag,String wgt,String frmbranch,String pdn,String ts,String empname){
                        Log.e("insert",lr);
                        String[] value=common.get_for_duplicate_insert_exmaterial_ur(mydatabase,lr,stk,frmbranch,pdn,ts).split("~");
                        if(value[0].equals("Y")){String[] value1=common.check_for_pdno_tsno_insert_exmaterial_ur(mydatabase,frmbranch,pdn,ts).split("~");
                            if(value1[0].equals("Y")){
                                // Excess rows are marked with description 'EX' and godown
                                // 'EXCESS', and their tpt_id comes from the constant
                                // AD.THEME.WITHOUT_REPORT_EXCESS_ID; the same weight is stored as
                                // both awgt and chwt.
                                String exunl1 = "insert into tpt_unloading_lrnos(FROMBRANCHID, PDNO, LRNO, Stock,bkg_noa,description, awgt,chwt,TSNO,tpt_id,GODOWN) values (?,?, ?,?,?,'EX',?,?,?,'" + AD.THEME.WITHOUT_REPORT_EXCESS_ID + "','EXCESS' )";
                                mydatabase.execSQL(exunl1, new Object[]{frmbranch, pdn, lr, stk, bag, wgt, wgt, ts});
                                // The matching check row uses HAMID '0' and stores the stock count
                                // as checked_int, so the excess row is counted as checked.
                                String exunl2="insert into tpt_unloading_lrnos_checked(FROMBRANCHID, PDNO, LRNO, HAMID, ENTDATE,ENTBY, checked_int) values (?, ?, ?,'0',?,?,?)";
                                Log.e("entry-",exunl1);                 Log.e("excess",exunl2);
                                mydatabase.execSQL(exunl2, new Object[]{frmbranch, pdn, lr, common.getDateTime(), empname, stk});
                                return "";
                            }else{
                                return value1[1];
                            }
                        }else{ Log.e("query",value[1]);
                            return value[1]; }

                    }

                    @JavascriptInterface
                    public String markticklrnos_ts(String frmbr,String tbr,String lr,String aid,String chk){
                        // A positive aid unticks that row by auto_id and clears its picked date;
                        // zero or less ticks the row found by branch pair and LR and stamps local
                        // time. Since autoid is a parsed int, only digits are joined into the
                        // first query.
                        int autoid=Integer.parseInt(aid);
                        Log.e("cnt=",aid);
                        String query="";
                        Object[] args=new Object[0];
                        if(autoid>0 ){                  Log.e("cnt > 0 - ",aid);                    query="update tpt_loading_lrnos set gcpicked=0,gcpickeddate = NULL where auto_id="+autoid;
                        }else{                  Log.e("cnt > 0  else - ",aid);                    query="update tpt_loading_lrnos set gcpicked=1,gcpickeddate=datetime(CURRENT_TIMESTAMP,'localtime') where FROMBRANCHID=?  and TOBRANCHID=? and lrno=? ";
                            args=new Object[]{frmbr, tbr, lr};
                        }Log.e("show ",chk);
                        mydatabase.execSQL(query, args);
                        // Returns the refreshed ticked list, so the page redraws from the database
                        // after each toggle.
                        return common.get_ticked_lrno_details_for_ts_prepare(mydatabase,frmbr,tbr,chk);
                    }

                    @JavascriptInterface
                    public String Delete_Lrnos_from_local_stk(String tbr,String chk){
                        Log.e("brn- ",tbr);
                        String ins="Delete from tpt_cr_lrnos  where TOBRANCHID=?  ";
                        mydatabase.execSQL(ins, new Object[]{tbr});
                        String ins1="Delete from  tpt_cr_lrnos_checked where TOBRANCHID=? ";
                        mydatabase.execSQL(ins1, new Object[]{tbr});                   mydatabase.execSQL(ins, new Object[]{tbr});                   Log.e("query",ins);
                        return "Stock Updated";
                    }

                    @JavascriptInterface
                    public String Delete_Lrnos_from_local_tpt(String frmbr,String tobr,String chk,String pdno){


                        // Clears the branch pair's loading rows and their checks; pdno only goes
                        // into the returned message.
                        String ins="Delete from tpt_loading_lrnos  where FROMBRANCHID=? and TOBRANCHID=? ";
                        mydatabase.execSQL(ins, new Object[]{frmbr, tobr});
                        String ins1="Delete from  tpt_loading_lrnos_checked where FROMBRANCHID=? and TOBRANCHID=?  ";
                        mydatabase.execSQL(ins1, new Object[]{frmbr, tobr});
                        Log.e("query1",ins1);
                        return "TS PREPARED - "+pdno;
                    }

                    @JavascriptInterface
                    public String Delete_Lrnos_from_local_tpt_ur(String frmbr,String pdno,String chk){


                        // Clears the unloading rows, their checks and the damage rows for the
                        // branch and PDNO, so all three tables are emptied for that pair.
                        String ins="Delete from tpt_unloading_lrnos  where FROMBRANCHID=? and PDNO=? ";
                        mydatabase.execSQL(ins, new Object[]{frmbr, pdno});
                        String ins1="Delete from  tpt_unloading_lrnos_checked where FROMBRANCHID=? and PDNO=? ";
                        mydatabase.execSQL(ins1, new Object[]{frmbr, pdno});
                        String ins2="Delete from  tpt_unloading_damage where FROMBRANCHID=? and PDNO=? ";
                        mydatabase.execSQL(ins2, new Object[]{frmbr, pdno}); return "UR PREPARED - "+pdno;
                    }

                    @JavascriptInterface
                    public String insert_naration_ts(String naration,String lr,String rem){
                        // The lr argument is bound to auto_id, so the page has to pass the row id
                        // here, not an LR number.
                        String sq3="update tpt_loading_lrnos set naration=? where auto_id=?";                mydatabase.execSQL(sq3, new Object[]{naration, lr});
                        return "Naration Updated";
                    }

                    @JavascriptInterface
                    public String insert_naration_ur(String naration,String lr,String rem){
                        String sq3="update tpt_unloading_lrnos set naration=? where auto_id=?";                mydatabase.execSQL(sq3, new Object[]{naration, lr});
                        return "Naration Updated";
                    }

                    @JavascriptInterface
                    public String insert_mywgt_ur(String naration,String lr,String rem){
                        Log.e("brn- ",naration);
                        // The first argument, although named naration, is the weight written to
                        // tptwgt for the row whose auto_id is lr.
                        String ins="update tpt_unloading_lrnos set tptwgt=? where auto_id=?";                   mydatabase.execSQL(ins, new Object[]{naration, lr});
                        Log.e("query",ins);
                        return "Weight Updated";
                    }

                    @JavascriptInterface
                    public String insertDamageReport_ur(String lr,String stk,String bag,String naration,String frmbranch,String pdn,String ts,String empname){
                        Log.e("insert",lr);
                        // A damage row is inserted only when the duplicate check starts with "Y";
                        // otherwise its message is returned, and an empty return means success.
                        String[] value=common.duplicate_Check_DamageMaterial_ur(mydatabase,lr,stk,frmbranch,pdn,ts).split("~");

                        if(value[0].equals("Y")){
                            String exunl1 = "insert into tpt_unloading_damage(FROMBRANCHID, PDNO, LRNO, Stock,bkg_noa,naration,TSNO, ENTBY ) values (?,?, ?,?,?,?,?,?  )";
                            Log.e("query-",exunl1);
                            mydatabase.execSQL(exunl1, new Object[]{frmbranch, pdn, lr, stk, bag, naration, ts, empname});
                            return "";
                        }else{
                            Log.e("query",value[1]);
                            return value[1]; }
                    }

                    @JavascriptInterface
                    public void startCameraActivity(String pdno, String tsno, String lrno,String imgid) {
                        // Passes the PDNO, TS number, LR number and image id to
                        // SelectImageActivity under the keys PdNo, Tsno, LrNo and imgid.
                        Bundle b = new Bundle();
                        b.putString("PdNo",pdno);
                        b.putString("Tsno", tsno);
                        b.putString("LrNo", lrno);
                        b.putString("imgid", imgid);
                        startActivity(new Intent(MainActivity.this, SelectImageActivity.class).putExtras(b));
                    }

                    @JavascriptInterface
                    public void ReadRFID(String frombr,String hamid,String fors,String drv1){
                        // Starts RFIDActivity with the user, branch, mode and driver values; when
                        // this activity resumes, onResume reloads AD.Url.reload_url if
                        // AD.Url.isBackFromRFID is set.
                        Bundle b = new Bundle();
                        b.putString("UserId",hamid);
                        b.putString("FromId",frombr);
                        b.putString("F_OR_S", fors);
                        b.putString("drv1",drv1);
                        Intent intent=new Intent(MainActivity.this, RFIDActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }

                    @JavascriptInterface
                    public void printFromChrome(String str){
                        Toast.makeText(MainActivity.this,"URL-"+str,Toast.LENGTH_SHORT).show();
                        try {
                            Intent googleChrome = new Intent("android.intent.action.MAIN");
                            googleChrome.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            googleChrome.addCategory("android.intent.category.LAUNCHER");
                            googleChrome.setData(Uri.parse("http://www.freight-booking.example/bookingnew/Reprint_Gc.aspx"));
                            startActivity(googleChrome);
                        }
                        catch(ActivityNotFoundException e) {
                            Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.freight-booking.example/bookingnew/Reprint_Gc.aspx"));
                            startActivity(i);
                        }

                    }

                    @JavascriptInterface
                    public void printCR(){
                        Toast.makeText(MainActivity.this,"cr print - A",Toast.LENGTH_SHORT).show();
                        // WebView methods must run on the UI thread, so the print job that reads
                        // webView is posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createWebPrintJob(webView);
                            }
                        });
                    }

                    @JavascriptInterface
                    public void close_app(){
                        runOnUiThread(new Runnable() {
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            @Override
                            public void run() {
                                // From Lollipop on, finishAndRemoveTask also takes the task out of
                                // the recent apps list; older releases just finish the activity.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    finishAndRemoveTask();   }else{
                                    finish();
                                }

                            } });
                    }

                    @JavascriptInterface
                    public String show_lrno_id_wise(String id){           Log.e("ddd",id);
                        return common.get_loading_only_chk_lrno_details_local(mydatabase,id);
                    }

                    @JavascriptInterface
                    public String upload_loadind_details(String id,String id1,String id2){     Log.e("ddd",id);
                        return "from local data uploaded";
                    }

                    @JavascriptInterface
                    public String getGps_Location(String id){
                        Log.e("eeee",id);
                        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (gps_enabled) {
                            return common.get_gps_location(MainActivity.this, gps);
                        } else {
                            showMyDialog();
                            return "";
                        }
                    }

                    private void showMyDialog(){
                        // The dialog cannot be cancelled by back or outside taps, so the user must
                        // pick one of the two buttons.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("GPS setting is off turn on..?")
                                .setCancelable(false)
                                .setPositiveButton("open settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })              .setNegativeButton("cancle", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }


                }, "ok");
        Random rand = new Random();
        // nextInt(1000000) yields 0 to 999999, so the value sent is 1 to 1000000.
        int rand_int1 = rand.nextInt(1000000) + 1;
        String IMEI_number = "";
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, onCreate returns here, before any page is loaded, so the
        // WebView stays blank.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        IMEI_number = telephonyManager.getDeviceId();
        // Sends the device id, OS release and upper-cased device name along with fixed flags for a
        // mobile login.
        String params = "is_from_mobile_app=1&rand=" + rand_int1 + "&imei_number=" + IMEI_number + "&os=1&app_version=v2.0&OS_VERSION=" + Build.VERSION.RELEASE + "&MOBILE_MODEL=" + getDeviceName().toUpperCase();
        // The log line replaces the device id with "*".
        String url = "http://www.transport-portal.example/tptopn/mobile_tpt_login.aspx?" + params;     Log.e("URL",url.replace("imei_number=" + IMEI_number, "imei_number=*"));final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so an inline message page is shown instead of
        // starting the login load.
        if (conMgr.getActiveNetworkInfo() == null) {
            String htmlDataString = "<html>" + "<head>" + "<meta name=\"viewport\" content=\"width=device-width, " + "minimum-scale=1.0, maximum-scale=1.0\" />" + "</head>" + "<body>" + "<center>" + "<br><br>" + "<font style='font-size:16px; color:red'>" + " No Internet Connection" + "<br><br>" + "Please Enable Internet and Restart the App" + "</font>" + "</br>" + "</center>" + "</body>" + "</html>";
            webView.loadData(htmlDataString, "text/html; charset=UTF-8", null);
        } else {
            webView.loadUrl(url);
        }
    }  public static String getDeviceName() {
        // Avoids printing the maker twice: maker "Acme" with model "Acme X1" gives "Acme X1", and
        // model "X1" gives "Acme X1". The startsWith match is case-sensitive.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is no earlier page does the
        // default handling run, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps navigation to the portal host inside the WebView and sends everything else to outside
     * apps, showing a blocking progress dialog while a page loads.
     */
    public class Client extends WebViewClient {
        ProgressDialog progressDialog;

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host must equal PORTAL_HOST exactly, so any other host, including a subdomain,
            // opens externally; mailto links have no host and also go out, caught by either test.
            if (url.contains("mailto:") || !PORTAL_HOST.equals(Uri.parse(url).getHost())) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } else {
                // Loads the URL itself and returns true, so the WebView's own load for this
                // navigation is cancelled.
                view.loadUrl(url);
                return true; }
        }        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // onPageStarted can fire several times for redirects and frames, so the null check
            // keeps a single dialog on screen.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }

        public void onPageFinished(WebView view, String url) {
            try {
                // When no dialog is open (progressDialog is null), the NullPointerException is
                // caught below and only printed.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Clearing the field lets the next onPageStarted create a new dialog.
                    progressDialog = null;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }



    /**
     * Serves file inputs in pages by starting an image chooser and storing the WebView callback
     * until onActivityResult answers it.
     */
    public class ChromeClient extends WebChromeClient {

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // WebView expects every chooser callback to be answered, so an earlier pending one
            // gets null before it is replaced.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is only offered when some app handles image capture and a photo
            // file could be made; if createImageFile fails, the chooser falls back to the gallery
            // alone.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (IOException ex) {
                    Log.e(TAG, "Unable to create Image File", ex);
                }
                if (photoFile != null) {
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }
            // The gallery intent is the main choice and the camera intent is added as an extra
            // starting option in the same chooser.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
            return true;
        }


        /**
         * These overloads are not WebChromeClient overrides; they serve older WebView releases.
         * This form ignores capture and forwards to the two-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        } public void openFileChooser(ValueCallback<Uri> filePathCallbackLegacy, String acceptType) {
            mUploadMessage = filePathCallbackLegacy;
            // Photos from this path go to a subfolder of the public Pictures directory, created on
            // first use.
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
            if (!imageStorageDir.exists()) {
                // Create AndroidExampleFolder at sdcard
                imageStorageDir.mkdirs();
            }            // Create camera captured image file path and name
            // The name carries the current time in milliseconds, so each request gets a new file
            // name.
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = Uri.fromFile(file);             // Camera capture image intent
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");             // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");             // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
            // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);         }
        /**
         * Same chooser as the two-argument form, for callers that pass no accept type.
         */
        @SuppressLint("WrongConstant")        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;             // Create AndroidExampleFolder at sdcard
            File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AndroidExampleFolder");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }            // Create camera captured image file path and name
            File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = Uri.fromFile(file);             // Camera capture image intent
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");             // Create file chooser intent
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");             // Set camera intent to file chooser
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });             // On select image call onActivityResult method of activity
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);        }
    }

    /**
     * createTempFile puts generated digits between the JPEG_yyyyMMdd_HHmmss_ prefix and ".jpg", so
     * two calls in the same second still get different files; the file is made in the public
     * Pictures directory.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two chooser request codes are handled; results for any other request code are
        // ignored.
        if (!(requestCode == INPUT_FILE_REQUEST_CODE || requestCode == FILECHOOSER_RESULTCODE)) {
            return;
        }        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            if (mFilePathCallback == null) {
                return;
            } if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                // the camera returns no data: its photo is in the file that it was handed
                if (results == null && resultCode == RESULT_OK && mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
                mFilePathCallback.onReceiveValue(results);
            }
            // Clearing the field keeps a later chooser from answering a stale callback.
            mFilePathCallback = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick, or one with no data, sends null, which still ends the page's
            // pending file input.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // After returning from RFIDActivity with the flag set, the page is reloaded from the
        // stored URL instead of being left as it was.
        if(AD.Url.isBackFromRFID){
            webView.loadUrl(AD.Url.reload_url);
        }
    }

    /**
     * Prints the WebView's current page. The job name is the app name followed by " Print Test",
     * and default attributes leave the paper and printer to the system print dialog; from Lollipop
     * on, the adapter is given a document name.
     */
    private void createWebPrintJob(WebView webView) {        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);                    String jobName = getString(R.string.app_name) + " Print Test";                    // Get a print adapter instance
        PrintDocumentAdapter printAdapter;        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("MyDocument"); } else {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
}
