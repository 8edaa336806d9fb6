/*
 * Downloads lists of LRNO records from a remote HTTP API and stores the ones not yet present into
 * local SQLite tables for the loading, unloading and delivery screens. Each AsyncTask runs in the
 * same order: onPreExecute shows a progress dialog, doInBackground posts to server_base_url and
 * parses the reply, and onPostExecute closes the dialog. Three tasks parse plain text with '!'
 * between records and '~' between fields, and the fourth parses JSON. For each record, a "select
 * auto_id" through db_functions.get_field and common_functions.make_int decides whether to insert
 * it, so existing rows are never updated. The failed flag is written in the background and read in
 * onPostExecute, which decides the message shown.
 */
package vrl.in.digitpt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class server_functions {
	/**
	 * Every task builds its request as this base plus "android_api.aspx?get_lrno=" and a number
	 * that selects the kind of list.
	 */
	public static String server_base_url = "http://www.transport-ops.example/tptopn/";
	
	/**
	 * Returns as soon as the task is started, and the rows arrive later. The activity must still
	 * be alive when the task finishes, because its dialog belongs to that activity.
	 */
	public void get_lrnos_loading(SQLiteDatabase mydatabase, String from_branchid, String to_branchid,Activity activity) {
		download_lrnos gsb = new download_lrnos(mydatabase,from_branchid,to_branchid,activity);
		gsb.execute();
	}

	/**
	 * Fetches the loading list for one from/to branch pair into tpt_loading_lrnos and reports
	 * success or failure with a message.
	 */
	public static class download_lrnos extends AsyncTask<Void, String, Void> {
		public SQLiteDatabase mydatabase;
		public String from_branchid,to_branchid;
		public Activity activity;
		String query;
		ProgressDialog progress;
		/**
		 * Set only in the catch block, so any exception, including a short record, produces
		 * "Download Failed".
		 */
		boolean failed;

		public download_lrnos(SQLiteDatabase mydatabase, String from_branchid, String to_branchid,Activity activity) {
			this.mydatabase= mydatabase;
			this.from_branchid= from_branchid;
			this.to_branchid= to_branchid;
			this.activity= activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// ProgressDialog needs the activity as its context, which is why the task keeps a
			// reference to it.
			progress = new ProgressDialog(activity);
			progress.setMessage("Please wait Downloading....");
			progress.setTitle("Digi Operation");
			progress.show();
		}

		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				db_functions df = new db_functions();
				common_functions cf = new common_functions();

				String url_string = server_base_url + "android_api.aspx?get_lrno=1";
				// The branch ids are concatenated without URL encoding, so they must contain no
				// characters that have a meaning in a query string.
				url_string += "&from_branchid=" + from_branchid + "&to_branchid="+to_branchid;

				Log.e("url123", url_string);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url_string);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				// The body carries this one form field, and the branch selection travels only in
				// the URL.
				nameValuePairs.add(new BasicNameValuePair("IMEI_NUMBER", "a"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				String rsptxt = EntityUtils.toString(response.getEntity());
				Log.e("rsptxt", rsptxt);
				
				// records are separated by '!', fields within a record by '~'; an empty answer has none
				String[] responcere1 = rsptxt.isEmpty() ? new String[0] : rsptxt.split("!");
				// There is no transaction, so if record k throws, records before k stay inserted
				// and the ones after it are skipped.
				for (int j1 = 0; j1 < responcere1.length; j1++) {
					String responcere = responcere1[j1];
					String[] responcerec = responcere.split("~");
					// A record counts as a duplicate only when LRNO, FROMBRANCHID and TOBRANCHID
					// all match. sqlEscapeString wraps each value in single quotes and doubles any
					// quote inside it, so an LRNO of O'1 becomes 'O''1'.
					query = "select auto_id from tpt_loading_lrnos where LRNO="+
							 DatabaseUtils.sqlEscapeString(responcerec[0]) +" and FROMBRANCHID="+DatabaseUtils.sqlEscapeString(from_branchid)+"  and TOBRANCHID="+DatabaseUtils.sqlEscapeString(to_branchid);
					
					// An auto_id of 0 is read as "no matching row", which is the only case that
					// leads to an insert.
					int autoid = cf.make_int(df.get_field(query, mydatabase, 0));
					
					if(autoid==0) {
						query = "insert into tpt_loading_lrnos (FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description,tpt_id,dest,entdate,ddelay,selfno,osht,oex,cong,cone,naration,INT1 ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
						// A record needs at least 17 fields. Field 0 becomes LRNO, fields 1 to 16
						// fill Stock through INT1 in order, and both branch ids come from the
						// task, not from the response. For example, "L1~5~..." gives LRNO L1 and
						// Stock 5.
						Object[] args = new Object[] {
								from_branchid, to_branchid, responcerec[0], responcerec[1], responcerec[2], responcerec[3], responcerec[4], responcerec[5], responcerec[6],
								responcerec[7], responcerec[8], responcerec[9], responcerec[10], responcerec[11], responcerec[12], responcerec[13], responcerec[14], responcerec[15], responcerec[16] };
						Log.e("query",query);
						mydatabase.execSQL(query, args);
						}
					
				}
				
				Log.e("rsptxt", rsptxt);
			} catch (Exception e) {
				failed = true;
				Log.e("JSONE : ", e.toString());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// The message uses the application context, while the dialog used the activity.
			new common_functions().DisplayMessage(activity.getApplicationContext(), failed ? "Download Failed" : "Download Complited");
			
		}
	}
	
	public void get_lrnos_Unloading(SQLiteDatabase mydatabase, String from_branchid, String PdNo,Activity activity) {
		download_lrnos_ur gsb = new download_lrnos_ur(mydatabase,from_branchid,PdNo,activity);
		gsb.execute();
	}

	/**
	 * Fetches the unloading list for one branch and PDNO into tpt_unloading_lrnos. Unlike the
	 * other tasks, it keeps no failure flag and shows no result message.
	 */
	public static class download_lrnos_ur extends AsyncTask<Void, String, Void> {
		public SQLiteDatabase mydatabase;
		public String from_branchid,PdNo;
		public Activity activity;
		String query;
		ProgressDialog progress;

		public download_lrnos_ur(SQLiteDatabase mydatabase, String from_branchid, String PdNo,Activity activity) {
			this.mydatabase= mydatabase;
			this.from_branchid= from_branchid;
			this.PdNo= PdNo;
			this.activity= activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(activity);
			progress.setMessage("Please wait Downloading....");
			progress.setTitle("Digi Operation");
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				db_functions df = new db_functions();
				common_functions cf = new common_functions();

				String url_string = server_base_url + "android_api.aspx?get_lrno=2";
				url_string += "&from_branchid=" + from_branchid + "&pdno="+PdNo;

				Log.e("url123", url_string);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url_string);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(new BasicNameValuePair("IMEI_NUMBER", "a"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				String rsptxt = EntityUtils.toString(response.getEntity());
				Log.e("respos", "query : " + rsptxt);
				
				// Without an empty check, an empty reply splits into one empty record. The deletes
				// still run once, and unless a row with an empty LRNO exists, reading field 1
				// throws and the catch only logs it.
				String[] responcere1 = rsptxt.split("!");
				for (int j1 = 0; j1 < responcere1.length; j1++) {
					String responcere = responcere1[j1];
					String[] responcerec = responcere.split("~");
					// These two deletes clear the rows with LRNO 'N' and '1' for this branch and
					// PDNO. They run again for every record, so a row with LRNO 'N' or '1'
					// inserted by an earlier record is removed by the next one.
					query = "delete from tpt_unloading_lrnos where LRNO='N' and FROMBRANCHID=?  and PDNO=?";
					
					mydatabase.execSQL(query, new Object[] { from_branchid, PdNo });
					
					query = "delete from tpt_unloading_lrnos where LRNO='1' and FROMBRANCHID=?  and PDNO=?";
					
					mydatabase.execSQL(query, new Object[] { from_branchid, PdNo });
					
					// The duplicate key here is LRNO, FROMBRANCHID and PDNO. The to-branch plays
					// no part.
					query = "select auto_id from tpt_unloading_lrnos where LRNO="+
							 DatabaseUtils.sqlEscapeString(responcerec[0]) +" and FROMBRANCHID="+DatabaseUtils.sqlEscapeString(from_branchid)+"  and PDNO="+DatabaseUtils.sqlEscapeString(PdNo);
					
					int autoid = cf.make_int(df.get_field(query, mydatabase, 0));
					
					if(autoid==0) {
						query = "insert into tpt_unloading_lrnos (FROMBRANCHID, PDNO, LRNO, Stock, bkg_noa, awgt, chwt, description,TSNO,consignor,consignee,TOSTATION ,GODOWN,tpt_id,selfno,gcpicked,INT3 ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
						// A record needs at least 16 fields. Fields 0 to 6 fill LRNO through TSNO,
						// field 7 is skipped, and fields 8 to 15 fill consignor through INT3. The
						// 17 placeholders match these 17 values.
						Object[] args = new Object[] {
								from_branchid, PdNo, responcerec[0], responcerec[1], responcerec[2], responcerec[3], responcerec[4], responcerec[5], responcerec[6],
								responcerec[8], responcerec[9], responcerec[10], responcerec[11], responcerec[12], responcerec[13], responcerec[14], responcerec[15] };
						mydatabase.execSQL(query, args);
						}
					}
				
				Log.e("rsptxt", rsptxt);
			} catch (Exception e) {
				Log.e("JSONE : ", e.toString());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Exceptions in doInBackground were only logged, so the user sees the dialog close
			// with no indication of the outcome.
			progress.dismiss();
			
		}
	}
	
	public void get_lrnos_Delivery(SQLiteDatabase mydatabase, String from_branchid, String to_branchid,Activity activity) {
		download_lrnos_cr gsb = new download_lrnos_cr(mydatabase,from_branchid,to_branchid,activity);
		gsb.execute();
	}

	/**
	 * Fetches the delivery list for a destination branch into tpt_cr_lrnos. The request sends only
	 * to_branchid.
	 */
	public static class download_lrnos_cr extends AsyncTask<Void, String, Void> {
		public SQLiteDatabase mydatabase;
		public String from_branchid,to_branchid;
		public Activity activity;
		String query;
		ProgressDialog progress;
		boolean failed;

		public download_lrnos_cr(SQLiteDatabase mydatabase, String from_branchid, String to_branchid,Activity activity) {
			this.mydatabase= mydatabase;
			this.from_branchid= from_branchid;
			this.to_branchid= to_branchid;
			this.activity= activity;
			Log.e("download cr","cr");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(activity);
			progress.setMessage("Please wait Downloading....");
			progress.setTitle("Digi Operation");
			progress.show();
		}

		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				db_functions df = new db_functions();
				common_functions cf = new common_functions();

				String url_string = server_base_url + "android_api.aspx?get_lrno=5";
				url_string += "&to_branchid="+to_branchid;

				Log.e("url123", url_string);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url_string);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(new BasicNameValuePair("IMEI_NUMBER", "a"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				String rsptxt = EntityUtils.toString(response.getEntity());
				
				String[] responcere1 = rsptxt.isEmpty() ? new String[0] : rsptxt.split("!");
				for (int j1 = 0; j1 < responcere1.length; j1++) {
					String responcere = responcere1[j1];
					String[] responcerec = responcere.split("~");
					// In this format LRNO is field 1, not field 0. The duplicate check matches it
					// together with the task's to_branchid.
					query = "select auto_id from tpt_cr_lrnos where LRNO="+
							 DatabaseUtils.sqlEscapeString(responcerec[1]) +" and TOBRANCHID="+DatabaseUtils.sqlEscapeString(to_branchid);
					
					int autoid = cf.make_int(df.get_field(query, mydatabase, 0));
					
					Log.e("chk dup",query);
					
					if(autoid==0) {
						
						// Field 0 of the record supplies TOBRANCHID, while the check above
						// compares against the task's to_branchid. unnoa is always stored as the
						// literal '0', so 23 placeholders take fields 0 to 22, which every record
						// must have.
						query = "insert into tpt_cr_lrnos (TOBRANCHID,LRNO,Stock,bkg_noa,chwt,awgt,bkgdate,intsdt,days,bkgfrom,gctotal,crmode,description,crremark,crvalue,intsno,consignor,consignee,dly,slno,uploaddatetime, GODOWN,tpt_id, unnoa ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '0')";
						Object[] args = new Object[] {
								responcerec[0], responcerec[1], responcerec[2], responcerec[3], responcerec[4], responcerec[5], responcerec[6], responcerec[7], responcerec[8], responcerec[9], responcerec[10],
								responcerec[11], responcerec[12], responcerec[13], responcerec[14], responcerec[15], responcerec[16], responcerec[17], responcerec[18], responcerec[19], responcerec[20], responcerec[21], responcerec[22] };
						
						Log.e("response",query);
						mydatabase.execSQL(query, args);
						}
					
				}
				
				Log.e("rsptxt", rsptxt);
			} catch (Exception e) {
				failed = true;
				Log.e("JSONE : ", e.toString());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// The outcome follows the same rule as the loading task: any exception in the
			// background gives "Download Failed".
			new common_functions().DisplayMessage(activity.getApplicationContext(), failed ? "Download Failed" : "Download Complited");
		}
	}
	
	/**
	 * Fetches the same loading list as download_lrnos (get_lrno=8), but as JSON. It fills the same
	 * table with the same duplicate rule.
	 */
	public static class download_lrnos_json extends AsyncTask<Void, JSONObject, Void> {
		public SQLiteDatabase mydatabase;
		public String from_branchid,to_branchid;
		public Activity activity;
		String query;
		ProgressDialog progress;
		boolean failed;

		public download_lrnos_json(SQLiteDatabase mydatabase, String from_branchid, String to_branchid,Activity activity) {
			this.mydatabase= mydatabase;
			this.from_branchid= from_branchid;
			this.to_branchid= to_branchid;
			this.activity= activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(activity);
			progress.setMessage("Please wait Downloading....");
			progress.setTitle("Digi Operation");
			progress.show();
		}

		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				db_functions df = new db_functions();
				common_functions cf = new common_functions();

				String url_string = server_base_url + "android_api.aspx?get_lrno=8";
				url_string += "&from_branchid=" + from_branchid + "&to_branchid="+to_branchid;

				Log.e("url123", url_string);
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url_string);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				
				nameValuePairs.add(new BasicNameValuePair("IMEI_NUMBER", "a"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				String rsptxt = EntityUtils.toString(response.getEntity());
				// A reply that is not a JSON object throws here, which sets failed.
				JSONObject jsonobject = new JSONObject(rsptxt);


				
				// A missing "Status" key throws. Any value other than "Success" (after trimming)
				// inserts nothing, yet failed stays false, so the user still sees "Download
				// Complited".
				if (jsonobject.getString("Status").trim().equals("Success")) {
					JSONArray jsonarray = jsonobject.getJSONArray("Result");
					
					JSONObject jsonchildnode;
		            
		            for (int i=0; i < jsonarray.length(); i++){

		                jsonchildnode = jsonarray.getJSONObject(i);
		                
		                
		                // Each element of "Result" must be an object with an "LRNO" string. It is
		                // checked against the task's own branch pair.
		                query = "select auto_id from tpt_loading_lrnos where LRNO="+
		                		 DatabaseUtils.sqlEscapeString(jsonchildnode.getString("LRNO")) +" and FROMBRANCHID="+DatabaseUtils.sqlEscapeString(from_branchid)+"  and TOBRANCHID="+DatabaseUtils.sqlEscapeString(to_branchid);
						
						int autoid = cf.make_int(df.get_field(query, mydatabase, 0));
						
						if(autoid==0) {
							query = "insert into tpt_loading_lrnos (FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description,tpt_id,dest,entdate,ddelay,selfno,osht,oex,cong,cone,naration,INT1 ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							// JSON keys do not all match column names: chwgt goes to chwt, id to
							// tpt_id, tostation to dest, Self to selfno, sender to cong, rec to
							// cone and Trans to INT1. getString throws on any absent key, which
							// stops the loop there.
							Object[] args = new Object[] {
									from_branchid, to_branchid, jsonchildnode.getString("LRNO"), jsonchildnode.getString("stock"), jsonchildnode.getString("bkg_noa"), jsonchildnode.getString("awgt"), jsonchildnode.getString("chwgt"), jsonchildnode.getString("description"), jsonchildnode.getString("id"),
									jsonchildnode.getString("tostation"), jsonchildnode.getString("EntDate"), jsonchildnode.getString("Day_Delay"), jsonchildnode.getString("Self"), jsonchildnode.getString("OSht"), jsonchildnode.getString("OEx"), jsonchildnode.getString("sender"), jsonchildnode.getString("rec"), jsonchildnode.getString("naration"), jsonchildnode.getString("Trans") };
							Log.e("insert",query);
							mydatabase.execSQL(query, args);
							}
		             
		            }
				}
				
				Log.e("rsptxt", rsptxt);
			} catch (Exception e) {
				failed = true;
				Log.e("JSONE : ", e.toString());
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// An empty Result array also ends here with the success message, since nothing sets
			// failed.
			new common_functions().DisplayMessage(activity.getApplicationContext(), failed ? "Download Failed" : "Download Complited");
			
		}
	}

}
