/*
 * Builds HTML fragments for a web page from local SQLite tables of LR rows: the tpt_cr_lrnos tick
 * list, the loading and unloading tick lists, and the summaries read before an upload. It also
 * checks lot, excess and damage entries against those same tables. Every query goes through the
 * one shared dbf helper, whose get_field returns a String and whose get_row returns a Cursor; each
 * builder closes the Cursors it opens. Each fragment wires its controls to page script functions
 * by name. Most fragments end with hidden inputs that carry the shown rows as packed strings, with
 * fields joined by "~" and rows by "," or "|", so the page and these builders must agree on field
 * order. Small helpers quote SQL text, escape HTML, parse numbers with a zero fallback, show a
 * toast, stamp the time and read a GPS position.
 */
package vrl.in.digitpt;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no state beyond dbf, so one instance can serve any number of calls. Every builder takes
 * the SQLiteDatabase to query as an argument rather than keeping one.
 */
public class common_functions {
	
	/**
	 * Created with the object and used for every query here. Each get_field and get_row call
	 * passes 0 as its last argument.
	 */
	public db_functions dbf = new db_functions();

	/**
	 * Doubles each single quote so the value can sit inside an SQL string literal; it's becomes
	 * it''s. A null argument makes replaceAll throw, which sql_quote avoids by converting to text
	 * first.
	 */
	public String make_db_string(String str)
	{
	    str=str.replaceAll("'","''");
	    return str;
	}

	// text for an HTML page, or for a quoted attribute that the page reads back as it was
	public String make_html_string(String str)
	{
	    // String.valueOf turns a null into the text null, so a missing database value shows as
	    // null instead of throwing. htmlEncode replaces <, >, & and both quote kinds with
	    // entities.
	    return TextUtils.htmlEncode(String.valueOf(str));
	}

	/**
	 * Produces the complete SQL text literal used in every WHERE clause of this class: a branch id
	 * 12 becomes '12', and a null becomes 'null' because String.valueOf runs first.
	 */
	private String sql_quote(String val)
	{
	    return "'" + make_db_string(String.valueOf(val)) + "'";
	}

	/**
	 * Answers 0 for anything Integer.parseInt rejects: null, empty text, surrounding spaces,
	 * decimals such as 2.5, or values past the int range. A stored 0 and unreadable input
	 * therefore look the same to callers.
	 */
	public int make_int(String val)
	{
	  int newval ;
	  try {			  
			  newval =Integer.parseInt(val);
		   }
	  catch(Exception ex)
	  {
		  newval=0;
	  }
	  return newval;
	}

	/**
	 * Same zero fallback for decimals. Double.valueOf trims surrounding spaces, so " 2.5 " gives
	 * 2.5, while null or text like abc gives 0.
	 */
	public double make_float(String val)
	{
	  double newval ;
	  try {			  
			   newval =Double.valueOf(val);
		   }
	  catch(Exception ex)
	  {
		  newval=0;
	  }
	  return newval;
	}

	// LOCAL DATABASE LOAD FUNCTIONS
	public String get_cr_lrno_details_local(SQLiteDatabase db_local,String branchid)
	{
		// Renders the tpt_cr_lrnos rows of one TOBRANCHID as a tick list. It draws a search box
		// and ShowAll toggle, then a hidden excess entry form, then one row per LR with a checkbox
		// per article and a hidden detail row. Returns an empty string when the branch has no
		// rows.
		String qry = "";
		int max_lrno=0;

		// Takes the LRNO that get_field returns for the branch as a number; when there is no row
		// or the LRNO is non-numeric, make_int gives 0. The value prefills the TSNO box of the
		// excess form and is passed to ExLrInsert_ur.
		max_lrno=make_int(dbf.get_field("select LRNO from tpt_cr_lrnos where TOBRANCHID=" + sql_quote(branchid) + " ",db_local,0));
		// Column positions read below: 0 TOBRANCHID, 1 the constant '0' as PDNO, 2 LRNO, 3 Stock,
		// 4 bkg_noa, 5 awgt, 6 chwt, 7 description, 8 the summed checked_int as LOADED_NOA (0 when
		// nothing is checked), 9 auto_id, 10 consignee, 11 TOSTATION, 12 GODOWN, 13 TSNO. Rows
		// sort by the last character of LRNO, then by its last four characters, so 98761 comes
		// before 12347.
		qry =  "select TOBRANCHID, '0' as  PDNO, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from  tpt_cr_lrnos_checked where TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,consignee,bkgfrom as TOSTATION,GODOWN,intsno as TSNO from tpt_cr_lrnos a where a.TOBRANCHID=" + sql_quote(branchid) + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";			
		
		Cursor c = dbf.get_row(qry,db_local,0);
		String ret_str="";
		
		// The query and the row count are logged at error level here, and the whole HTML is logged
		// again before returning.
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());

		if ((c != null) && (c.getCount() != 0))
		{
						
			// The first table holds the search box, ShowAll and the excess form. The LR rows go in
			// a second table opened after it.
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			
			ret_str=ret_str + "<tr>";
			
			// The search input calls GetChar on each key release, and the box below calls showall,
			// both by name from the page.
			ret_str=ret_str + "<td colspan='3' width='10%' ><br><input onclick='this.select();' id='txtlrno' type='number' style='font-size:25px ; width:100px;'   name='txtlrno' maxlength='5' size='40' value='' Class='bk_text_header_light'  onKeyUp='GetChar (event);'/></td>";

			ret_str=ret_str + "<td colspan='2' width='10%' ><input type='checkbox' style='font-size:20px; display:inline-block; width:30px; height:30px; margin:-1px 4px 0 4px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  id='showalllrs' name='showalllrs' onclick='showall();'  />ShowAll</td>";

			ret_str=ret_str + "</tr>";	
			
			
			ret_str=ret_str + "<tr>";	
           // The link id refsave and the div id myExdiv are the same as in the unloading list, so
           // both pages share one set of ids for the excess form.
           ret_str=ret_str + "<td  width='50%'style='font-size:25px ; width:100px;'   colspan='4'  ><b><a  id='refsave' name='refsave' href='#'; onclick='myFunction_ex_html_ur() ';>Ex Without Report</a></b><br></td>";
			
			ret_str=ret_str + "</tr>";	
				
						ret_str=ret_str + "<tr>";
						ret_str=ret_str + "<td>";

							// hidden form for an excess entry without report
							ret_str=ret_str + "<div  id='myExdiv'  style='display:none'  >";
							ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>TSNO :</td>";
							// max_lrno is written unquoted into the value attribute. The box blurs
							// itself on focus, so it shows the value without letting it be typed
							// over.
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' onfocus='this.blur();' value=" + max_lrno + " id=txtextsno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>PDNO :</td>";
							// PDNO is fixed at 0, the same constant the list query selects as PDNO
							// for these rows.
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px' ><input type='number' onfocus='this.blur();' value=" + 0 + " id=txtexpdno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>LRNO :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexlrno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>NOA :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexnoa  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>BNOA :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexbnoa  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>WGT :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexwgt  style='font-size:24px ; width:160px;'      /></td>";	
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr >";						
							// ExLrInsert_ur gets the ids of the four entry boxes, then branchid, 0
							// and max_lrno spliced in as bare script literals, so a branch id of
							// 12 appears as the number 12. The unloading page passes the PDNO and
							// the id of its TSNO box in those places instead.
							ret_str=ret_str + "<td width='5%' colspan='4' bgcolor='White'style='font-size:20px'><input type='button' value='ExSave' class='input_button1'  onClick=\"ExLrInsert_ur('txtexlrno','txtexnoa','txtexbnoa','txtexwgt'," + branchid + ",0," + max_lrno  + " )\"  />  </td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "</table>";
							ret_str=ret_str + "</div>";
							ret_str=ret_str + "</td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "</table>";

			// Second table: a header row, then for each LR a visible row and a hidden myPlt_
			// detail row, both keyed by auto_id.
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			
			ret_str=ret_str + "<tr>";	
			
			ret_str=ret_str + "<td width='10%'style='font-size:14px'><b>LRNO</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>BNOA</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>NOA</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>UNNOA</b></td>";
			ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>Det</b></td>";
		
			ret_str=ret_str + "</tr>";
			
			String hid_lrnos="";
			String hid_lrnos_check="";
			
			while (c.moveToNext()){
				// Every id in the row uses auto_id (column 9). The row, its LRNO cell, the
				// td_unload_ count cell, the checkboxes and the detail row can therefore all be
				// found from one value.
				ret_str=ret_str + "<tr id='lr_tr_" + c.getString(9) + "'    >";	
				
				ret_str=ret_str + "<td width='10%' id=" + c.getString(9) + " onClick=\"myFunction_lot_html_cr('" +  c.getString(9)  + "')\" bgcolor='White' style='font-size:20px'>" + c.getString(2) + "<br><br></td>"; 
				// The header order is LRNO, BNOA, NOA, UNNOA, Det. This cell shows bkg_noa, the
				// next one Stock, and the one after it LOADED_NOA.
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-size:20px' >" + c.getString(4) + "<br><br></td>";
								
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-size:20px' id=\"td2\">" + c.getString(3) + "<br><br></td>";	
				ret_str=ret_str + "<td width='5%' style='font-size:20px' id='td_unload_" + c.getString(9) + "' bgcolor='White' >" + c.getString(8) + "<br><br></td>";					
				
			
				ret_str=ret_str + "<td bgcolor='White'  style='font-size:20px'>";	
				
				// Draws one checkbox per unit of Stock and pre-checks the first LOADED_NOA of
				// them: Stock 5 with 2 loaded gives five boxes, two checked. A loaded count at or
				// above Stock checks them all, and a Stock that make_int reads as 0 draws none.
				int total_noa=make_int(c.getString(3));
			    int tick_noa=make_int(c.getString(8));
				
			    String chk_str="";		
				for(int i=0;i<total_noa;i++)
				{
					// Reset on each pass so that only boxes with an index below tick_noa carry the
					// checked attribute.
					chk_str="";
					if(tick_noa>i)
					{
						chk_str="checked";
					}
					
					// Every box of a row gets the same id chkarticle_<auto_id>. putmarkcrabc
					// receives that id as a bare name, then the clicked box, TOBRANCHID, LRNO and
					// auto_id.
					ret_str=ret_str + "<input id='chkarticle_" + c.getString(9) + "'  type=\"checkbox\" style='font-size:20px; display:inline-block; width:30px; height:30px; margin:-1px 4px 0 4px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  onClick=\"putmarkcrabc(" + "chkarticle_" + c.getString(9) + ",this,'" + c.getString(0) + "','" + c.getString(2) + "','" +   c.getString(9) +  "'  )\" " + chk_str + "  />";
					
				}
				ret_str=ret_str + "<br><br></td>";
				
				// The two lists grow in step, so the nth auto_id in hyd_tr_ids belongs to the nth
				// LRNO in hyd_tr_lrnos, in display order.
				if(hid_lrnos.equals(""))
				{
					hid_lrnos=c.getString(9);		
					hid_lrnos_check=c.getString(2);					
				}	
				else
				{
					hid_lrnos=hid_lrnos + "," + c.getString(9);	
					hid_lrnos_check=hid_lrnos_check + "," + c.getString(2);						
				}
				
				ret_str=ret_str + "</tr>";
			
				// Hidden until the page shows it. It holds the weights and description, then
				// consignee, TOSTATION and GODOWN (columns 10 to 12), and a LOT NOA box. Its save
				// button passes the box id, TOBRANCHID, the constant PDNO, LRNO and auto_id to
				// lotNoaInsert_ur.
				ret_str=ret_str + "<tr id='myPlt_" + c.getString(9) + "' style='display:none'  >";	
				ret_str=ret_str + "<td width='5%' colspan='5' bgcolor='White'style='font-size:20px'><b>AW :</b> " + c.getString(5) + "      <b>CW :</b>" + c.getString(6) + "     <b>DES :</b>" + c.getString(7) + "   <br><br><b>Cone :</b>" + c.getString(10) + "    <b>To :</b> " + c.getString(11) + "   <b>TPT :</b>" + c.getString(12) + "  <br><br>  <b>LOT NOA :</b><input type='number' value='' style='font-size:25px ; width:100px;'     id='mytxt_" + c.getString(9) + "' />  <input type='button' value='UrLotSave' class='input_button1'  onClick=\"lotNoaInsert_ur('mytxt_" + c.getString(9) + "','" + c.getString(0) + "','" + c.getString(1) + "','" + c.getString(2) + "','" + c.getString(9)  + "')\"  />  </td>";				
				ret_str=ret_str + "</tr>";							
			}
			ret_str=ret_str + "</table>";						

			// The hidden inputs are written only on this non-empty path, after the row table
			// closes.
			ret_str=ret_str + "<input type='hidden' id='hyd_tr_ids' name='hyd_tr_ids' value='" + hid_lrnos + "' />";	
			ret_str=ret_str + "<input type='hidden' id='hyd_tr_lrnos' name='hyd_tr_lrnos' value='" + hid_lrnos_check + "' />";		
		}
		else
		{
			ret_str="";
		}		
		// The cursor is closed on both paths before the string is returned.
		c.close();

		Log.e("ret_str", ret_str);	
		return ret_str;

	}
	
	
	/**
	 * Prepares the cr upload data for one TOBRANCHID. It first packs every checked entry, then
	 * lists the LRs that have any checked articles, and returns both as hidden inputs next to the
	 * table.
	 */
	public String get_stk_lrno_details_for_cr_upload(SQLiteDatabase db_local,String branchid)
	{
		
		String qry = "";
				
		// Only the first six selected columns are packed, as
		// TOBRANCHID~LRNO~checked_int~ENTBY~ENTDATE~auto_id, with entries joined by commas.
		qry= "select TOBRANCHID ,LRNO,checked_int, ENTBY,ENTDATE,auto_id,VEHID,PDNO,HAMID from tpt_cr_lrnos_checked   where TOBRANCHID="+ sql_quote(branchid) +" ";
		
		Cursor c = dbf.get_row(qry,db_local,0);
		String ret_str="";
		
		String lrnos_check  ="";
	
		if ((c != null) && (c.getCount() != 0))
		{			
				while (c.moveToNext())
				{	
					if(lrnos_check.equals(""))
					{
						lrnos_check=  c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5);
					}	
					else
					{
						lrnos_check=lrnos_check + "," + c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5);
					}						
						
					
				}
		}	
		else
		{
			lrnos_check="";
		}	
		
		// The variable c is reused for the second query, so this close must come first.
		c.close();
		
		Log.e("query", "qry : " + qry);
		Log.e("lrnos_checked", lrnos_check);
		
		// Positions: 0 an empty FROMBRANCHID, 1 TOBRANCHID, 2 LRNO, 3 Stock, 4 bkg_noa, 5 awgt, 6
		// chwt, 7 description, 8 LOADED_NOA, 9 auto_id, 10 tpt_id, 11 unnoa. The LRNO suffix
		// ordering is the same as in the tick list.
		qry= "select '' as FROMBRANCHID ,TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from  tpt_cr_lrnos_checked where TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,a.tpt_id,a.unnoa from tpt_cr_lrnos a where a.TOBRANCHID=" + sql_quote(branchid) + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";			
	
		c = dbf.get_row(qry,db_local,0);
		
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());
		
		// Once a cursor is present, the closing table tag and both hidden inputs are written even
		// when it has no rows. The page therefore receives hidden_lrnos and hidden_lrnos_check,
		// possibly empty.
		if ((c != null))
		{	
			String hid_lrnos="";
		
		    if(c.getCount() != 0)
			{
			
			// The header reads LRNO, BNOA, LNOA and Description.
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";
			
			ret_str=ret_str + "<tr>";	
			
			ret_str=ret_str + "<td width='10%'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>LRNO</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>BNOA</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>LNOA</b></td>";
			ret_str=ret_str + "<td width='40%'style='font-size:14px'><b>Description</b></td>";
		
			ret_str=ret_str + "</tr>";
			
			while (c.moveToNext())
			{
				Log.e("ret_str", "" + c.getString(8) + " / " +  c.getString(3) );	
				// Integer.parseInt, unlike make_int, throws on non-numeric text. LOADED_NOA is
				// always a number through ifnull, but Stock must also parse, or the call throws.
				int unload=Integer.parseInt(c.getString(8));
				int tot_noa=Integer.parseInt(c.getString(3));
				
				// Rows with nothing checked are left out of both the table and hidden_lrnos.
				if(unload > 0)
				{
					if(hid_lrnos.equals(""))
					{
						// Packed as LRNO~Stock~LOADED_NOA~auto_id~tpt_id~unnoa, with rows joined
						// by commas.
						hid_lrnos=  c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10) + "~" + c.getString(11);
					}	
					else
					{
						hid_lrnos=hid_lrnos + "," + c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10) + "~" + c.getString(11);
					}						
					
					
					ret_str=ret_str + "<tr>";
					
					// fully loaded rows are plain, partial ones red
					if(c.getString(3).equals(c.getString(8)) ) 
					{
						// The cells are LRNO, then Stock under the BNOA header, LOADED_NOA under
						// LNOA, and description. The comparison above is on text, so 5 against 5
						// is plain and 5 against 3 takes the red branch.
						ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; ' >" + c.getString(2) + "<br><br></td>"; 
						ret_str=ret_str + "<td width='5%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; '  id=\"td2\">" + c.getString(3) + "<br><br></td>";												
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; ' >" + c.getString(8) + "<br><br></td>";						
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; ' >" + c.getString(7) + "<br><br></td>";
					}	
					else	
					{
						ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:red;' >" + c.getString(2) + "<br><br></td>"; 
						ret_str=ret_str + "<td width='5%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:red;'  id=\"td2\">" + c.getString(3) + "<br><br></td>";												
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:red;' >" + c.getString(8) + "<br><br></td>";																
					    ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:red;' >" + c.getString(7) + "<br><br></td>";
					}	
						
					ret_str=ret_str + "</tr>";
				}				
			}
			
			}
			ret_str=ret_str + "</table>";			
			ret_str=ret_str + "<input type='hidden' name='hidden_lrnos' id='hidden_lrnos' value='" + hid_lrnos + "' />";			
			ret_str=ret_str + "<input type='hidden' name='hidden_lrnos_check' id='hidden_lrnos_check' value='" + lrnos_check + "' />";
			
		}
		
		
		c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
		

	}
	
	
	/**
	 * Renders the unloading tick list for one FROMBRANCHID and PDNO. It draws a hidden damage
	 * form, a hidden excess form and a search row, then per-LR rows with checkboxes and a hidden
	 * detail row holding lot, remark and weight boxes. An empty result gives an empty string, and
	 * a row whose LRNO is N stops the build with a CANT DOWNLOAD message.
	 */
	public String get_unloading_lrno_details_local(SQLiteDatabase db_local,String branchid,String pdno)
	{
		String qry = "";
		int max_lrno=0;

		// Reads, through make_int, the TSNO of the row get_field returns for this branch and PDNO.
		// It prefills both TSNO boxes; unlike in the cr list, these boxes can be edited.
		max_lrno=make_int(dbf.get_field("select TSNO from tpt_unloading_lrnos where FROMBRANCHID=" + sql_quote(branchid) + " and PDNO=" + sql_quote(pdno),db_local,0));
		// Positions: 0 FROMBRANCHID, 1 PDNO, 2 LRNO, 3 Stock, 4 bkg_noa, 5 awgt, 6 chwt, 7
		// description, 8 LOADED_NOA summed from the unloading checked table on branch, PDNO and
		// LRNO, 9 auto_id, 10 consignee, 11 TOSTATION, 12 GODOWN, 13 TSNO, 14 selfno or *, 15
		// tptwgt or 0, 16 naration or *, 17 INT3.
		qry =  "select FROMBRANCHID, PDNO, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from  tpt_unloading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and PDNO=a.PDNO and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,consignee,TOSTATION,GODOWN,TSNO,ifnull(selfno,'*'),ifnull(tptwgt,'0'),ifnull(naration,'*'),INT3 from tpt_unloading_lrnos a where a.FROMBRANCHID=" + sql_quote(branchid) + " and a.PDNO=" + sql_quote(pdno) + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";			
	
		Cursor c = dbf.get_row(qry,db_local,0);
		String ret_str="";
		
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());
		
		if ((c != null))
		{	
		
		    if(c.getCount() != 0)
			{	
				// The list sits inside form1, so the checkbox groups named chkarticle_<auto_id>[]
				// belong to one form.
				ret_str=ret_str + "<form name='form1' id='form1'>"; 
				ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			
				ret_str=ret_str + "<tr>";
				
				// This link calls myFunction_html_damage. The damage form that follows sits in the
				// hidden block myDamdiv.
				ret_str=ret_str + "<td  width='50%'style='font-size:25px ; width:100px;'   colspan='2'  ><b><a  id='damsave' name='damsave' href='#'; onclick='myFunction_html_damage() ';>Damage Report</a></b><br></td>";
					
				ret_str=ret_str + "</tr>";	
							
				ret_str=ret_str + "<tr>";	
					ret_str=ret_str + "<td>";
				
						// hidden form for a damage entry
						ret_str=ret_str + "<div  id='myDamdiv'  style='display:none'  >";
						
						ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
						ret_str=ret_str + "<tr>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>TSNO :</td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number'  value=" + max_lrno + " id=txtextsno_d  style='font-size:24px ; width:160px;'      /></td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>PDNO :</td>";
						// pdno is written unquoted into the value attribute. The box blurs on
						// focus, so it shows the PDNO without letting it be typed over.
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px' ><input type='number' onfocus='this.blur();' value=" + pdno + " id=txtexpdno_d  style='font-size:24px ; width:160px;'      /></td>";
						ret_str=ret_str + "</tr>";
						ret_str=ret_str + "<tr>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>LRNO :</td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtdamlrno  style='font-size:24px ; width:160px;'      /></td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>D_NOA :</td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtdamnoa  style='font-size:24px ; width:160px;'      /></td>";
						ret_str=ret_str + "</tr>";
						ret_str=ret_str + "<tr>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>BNOA :</td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtdambnoa  style='font-size:24px ; width:160px;'      /></td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>Rem :</td>";
						ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='Text'  maxlength=20 value='' id=txtdamnar  style='font-size:24px ; width:160px;'      /></td>";	
						ret_str=ret_str + "</tr>";
						ret_str=ret_str + "<tr >";						
						// DamLrInsert receives the ids of the four entry boxes, branchid as a bare
						// literal, the PDNO in quotes, and the id txtextsno_d of the TSNO box
						// rather than a number. The cr page passes max_lrno itself instead.
						ret_str=ret_str + "<td width='5%' colspan='4' bgcolor='White'style='font-size:20px'><input type='button' value='DamSave' class='input_button1'  onClick=\"DamLrInsert('txtdamlrno','txtdamnoa','txtdambnoa','txtdamnar'," + branchid + ",'" + pdno + "','txtextsno_d' )\"  />  </td>";
						ret_str=ret_str + "</tr>";
						ret_str=ret_str + "</table>";
						ret_str=ret_str + "</div>";
				
					ret_str=ret_str + "</td>";
					ret_str=ret_str + "</tr>";
					ret_str=ret_str + "</table>";
			
				
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			
							
               ret_str=ret_str + "<tr>";	
           ret_str=ret_str + "<td  width='50%'style='font-size:25px ; width:100px;'   colspan='2'  ><b><a  id='refsave' name='refsave' href='#'; onclick='myFunction_ex_html_ur() ';>Ex Without Report</a></b><br></td>";
			
			ret_str=ret_str + "</tr>";	
				
						ret_str=ret_str + "<tr>";
						ret_str=ret_str + "<td>";

							// hidden form for an excess entry without report
							ret_str=ret_str + "<div  id='myExdiv'  style='display:none'  >";
							ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>TSNO :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number'  value=" + max_lrno + " id=txtextsno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>PDNO :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px' ><input type='number' onfocus='this.blur();' value=" + pdno + " id=txtexpdno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>LRNO :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexlrno  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>NOA :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexnoa  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>BNOA :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexbnoa  style='font-size:24px ; width:160px;'      /></td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White'style='font-size:20px'>WGT :</td>";
							ret_str=ret_str + "<td width='8%' bgcolor='White' style='font-size:20px'><input type='number' value='' id=txtexwgt  style='font-size:24px ; width:160px;'      /></td>";	
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "<tr >";						
							// Same argument pattern as the damage button. The TSNO is passed as
							// the box id txtextsno, whereas the cr list passes max_lrno as a
							// number.
							ret_str=ret_str + "<td width='5%' colspan='4' bgcolor='White'style='font-size:20px'><input type='button' value='ExSave' class='input_button1'  onClick=\"ExLrInsert_ur('txtexlrno','txtexnoa','txtexbnoa','txtexwgt'," + branchid + ",'" + pdno + "','txtextsno' )\"  />  </td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "</table>";
							ret_str=ret_str + "</div>";
							ret_str=ret_str + "</td>";
							ret_str=ret_str + "</tr>";
							ret_str=ret_str + "</table>";
			
			
			// Third table: the search box, ShowAll and the header, followed by the LR rows.
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			ret_str=ret_str + "<tr>";	
			ret_str=ret_str + "<td colspan='3' width='10%' ><br><input onclick='this.select();' id='txtlrno' type='number' style='font-size:25px ; width:100px;'   name='txtlrno' maxlength='5' size='40' value='' Class='bk_text_header_light'  onKeyUp='GetChar (event);'/></td>";
				
			ret_str=ret_str + "<td colspan='2' width='10%' ><input type='checkbox' style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  id='showalllrs' name='showalllrs' onclick='showall();'  />ShowAll</td>";
			
			ret_str=ret_str + "</tr>";	
			
			ret_str=ret_str + "<tr>";	
			ret_str=ret_str + "<td width='10%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>LRNO3</b><br></td>";
			ret_str=ret_str + "<td width='3%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>Un</b></td>";
			ret_str=ret_str + "<td width='3%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>UNOA</b></td>";
			ret_str=ret_str + "<td width='17%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>Det</b></td>";
			ret_str=ret_str + "</tr>";
			
			String hid_lrnos="";
			String hid_lrnos_check="";
			int hold = 0;
			
			
			while (c.moveToNext())
			{
				// A row whose LRNO is exactly N ends the list early. A message row with consignee
				// and TOSTATION and a closing table tag are appended to what is already built, the
				// cursor is closed, and the result is returned without the hidden id lists.
				if(c.getString(2).equals("N"))
				{
					ret_str=ret_str + "<tr>";
					ret_str=ret_str + "<td  width='80%'style='font-size:25px ; width:100px;'   colspan='4'  ><b>CANT DOWNLOAD</b><br>" + c.getString(10) + "<br>" + c.getString(11) + "</td>";				
					ret_str=ret_str + "</tr>";				
					ret_str=ret_str + "</table>";	
					
					c.close();
					Log.e("ret_str", ret_str);	
					
					return ret_str;				
				}
				
				ret_str=ret_str + "<tr id='lr_tr_" + c.getString(9) + "'    >";	
				
				// INT3 is read through make_int. Any value above 0 makes the LRNO cell bold and
				// coloured, and the same column is shown as Bk.REM in the detail row.
				hold=make_int(c.getString(17));
				
				if(hold > 0)
				{
					// The cell text is LRNO, a space, an asterisk and Stock, e.g. 4501 *3. Both
					// branches attach myFunction_lot_html_ur with the auto_id.
					ret_str=ret_str + "<td width='10%' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;'   id=" + c.getString(9) + " onClick=\"myFunction_lot_html_ur('" +  c.getString(9)  + "')\" bgcolor='White' style='font-size:20px'>" + c.getString(2) + " *" + c.getString(3) + "<br><br></td>"; 
				}
				else
				{
					ret_str=ret_str + "<td width='10%' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'  id=" + c.getString(9) + " onClick=\"myFunction_lot_html_ur('" +  c.getString(9)  + "')\" bgcolor='White' style='font-size:20px'>" + c.getString(2) + " *" + c.getString(3) + "<br><br></td>"; 
				}
				// GODOWN appears under the Un header, and the next cell shows LOADED_NOA under
				// UNOA.
				ret_str=ret_str + "<td width='3%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(12) + "<br><br></td>";
				ret_str=ret_str + "<td width='3%' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;' id='td_unload_" + c.getString(9) + "' bgcolor='White' >" + c.getString(8) + "<br><br></td>";									
				
			
				ret_str=ret_str + "<td bgcolor='White'  style='font-size:20px'>";	
				
				// Same check rule as the cr list: one box per unit of Stock, with the first
				// LOADED_NOA pre-checked. Here each box also carries a name ending in [], so a
				// row's boxes share one form field name.
				int total_noa=make_int(c.getString(3));
			    int tick_noa=make_int(c.getString(8));
				
			    String chk_str="";		
				for(int i=0;i<total_noa;i++)
				{
					chk_str="";
					if(tick_noa>i)
					{
						chk_str="checked";
					}
					
				
					// putmarkunloadabc gets the shared id as a bare name, then the clicked box,
					// FROMBRANCHID, PDNO, LRNO and auto_id.
					ret_str=ret_str + "<input id='chkarticle_" + c.getString(9) + "' name='chkarticle_" + c.getString(9) +  "[]'  type=\"checkbox\" style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  onClick=\"putmarkunloadabc(" + "chkarticle_" + c.getString(9) + ",this,'" + c.getString(0) + "' ,'" + c.getString(1) + "', '" + c.getString(2)  + "','" +   c.getString(9) +  "'  )\" " + chk_str + "  />";					
					
				}
				ret_str=ret_str + "<br><br></td>";
				
				// Parallel lists again: the nth auto_id in hyd_tr_ids pairs with the nth LRNO in
				// hyd_tr_lrnos.
				if(hid_lrnos.equals(""))
				{
					hid_lrnos=c.getString(9);		
					hid_lrnos_check=c.getString(2);					
				}	
				else
				{
					hid_lrnos=hid_lrnos + "," + c.getString(9);	
					hid_lrnos_check=hid_lrnos_check + "," + c.getString(2);						
				}
				
				ret_str=ret_str + "</tr>";
			
								
				ret_str=ret_str + "<tr id='myPlt_" + c.getString(9) + "' style='display:none'  >";	
				// The detail row shows the weights, description, selfno, consignee and TOSTATION,
				// then GODOWN under TPT and INT3 under Bk.REM. It ends with a lot box saved
				// through lotNoaInsert_ur with FROMBRANCHID, PDNO, LRNO and auto_id.
				ret_str=ret_str + "<td width='5%' colspan='5' bgcolor='White'style='font-size:20px'><b>AW :</b> " + c.getString(5) + "      <b>CW :</b>" + c.getString(6) + "     <b>DES :</b>" + c.getString(7) + "   <br><br><b>SelfNo :</b>" + c.getString(14) + " <br><br><b>Cone :</b>" + c.getString(10) + "    <b>To :</b> " + c.getString(11) + "  <br> <b>TPT :</b>" + c.getString(12) + " <b>Bk.REM :</b>" + c.getString(17) + " <br><br>  <b>LOT NOA :</b><input type='number' value='' style='font-size:25px ; width:100px;'     id='mytxt_" + c.getString(9) + "' />  <input type='button' value='UrLotSave' class='input_button1'  onClick=\"lotNoaInsert_ur('mytxt_" + c.getString(9) + "','" + c.getString(0) + "','" + c.getString(1) + "','" + c.getString(2) + "','" + c.getString(9)  + "')\"  /> ";
				// The remark is HTML-escaped because it sits inside a single-quoted attribute; a
				// remark such as it's would otherwise end the attribute early. A NULL naration
				// arrives as * from ifnull.
				ret_str=ret_str + "<br><br>  <b>Remark  : </b><input type='Text'  maxlength=30   value='" + make_html_string(c.getString(16)) + "'  style='font-size:25px ; width:310px;'   id='mynar_" + c.getString(9) + "' /><input type='button' value='NarSave' class='input_button1' onClick=\"narationInsert('mynar_" + c.getString(9) + "','" + c.getString(9) + "')\"  /> ";
				// tptwgt goes into the value attribute unquoted, and is 0 when NULL.
				ret_str=ret_str + "<br><br>  <b>TPT WGT: </b><input type='Number'  maxlength=5   value=" + c.getString(15) + " style='font-size:25px ; width:100px;'     id='mywgt_" + c.getString(9) + "' /><input type='button' value='WgtSave' class='input_button1' onClick=\"wgtInsert('mywgt_" + c.getString(9) + "','" + c.getString(9) + "')\"  /> ";
				ret_str=ret_str + " </td></tr>";	
						
			}
			// The row table and form1 close before the hidden inputs, so those two inputs sit
			// outside form1.
			ret_str=ret_str + "</table>";	
			ret_str=ret_str + "</form>"; 			
			ret_str=ret_str + "<input type='hidden' id='hyd_tr_ids' name='hyd_tr_ids' value='" + hid_lrnos + "' />";	
			ret_str=ret_str + "<input type='hidden' id='hyd_tr_lrnos' name='hyd_tr_lrnos' value='" + hid_lrnos_check + "' />";	
			
			}
			
		}
		
		
		c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;

		
		
	}
	

	/**
	 * Builds the loading list from tpt_loading_lrnos for one FROMBRANCHID and TOBRANCHID,
	 * optionally narrowed by cond_lrno. Rows are coloured by delay, and held rows lose their lot
	 * link. No checkboxes are drawn; each row gets a loaded count cell that calls
	 * myFunction_loaded_html and an empty hidden mynoa_ row.
	 */
	public String get_loading_lrno_details_local(SQLiteDatabase db_local,String branchid,String tobranchid,String cond_lrno)
	{		
		//--first get short/excess
				String qry = "";
				String ret_str="";
				String hid_lrnos="";
		    	
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " ";
				String  ttl_sh_ex_lrs=dbf.get_field(qry,db_local,0);					
				
				qry = "select sum(awgt)  from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 ";
				String  ttl_awgt=dbf.get_field(qry,db_local,0);	
				
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 ";
				String  ttl_loaded_lrs=dbf.get_field(qry,db_local,0);	
				
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 and Stock!=ldnoa ";
				String  ttl_excess=dbf.get_field(qry,db_local,0);	
						
								
				// Positions: 0 FROMBRANCHID, 1 TOBRANCHID, 2 LRNO, 3 Stock, 4 bkg_noa, 5 awgt, 6
				// chwt, 7 description, 8 LOADED_NOA from the loading checked table, 9 auto_id, 10
				// dest, 11 entdate, 12 ddelay, 13 selfno or *, 14 osht, 15 oex, 16 cong, 17 cone,
				// 18 naration or empty, 19 INT1 or 0.
				qry = " select FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,dest,entdate,ddelay,ifnull(selfno,'*'),osht,oex,cong,cone,ifnull(naration,''),ifnull(INT1,0)  from tpt_loading_lrnos a where a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid); 
				// An empty cond_lrno lists every row. Otherwise cond_lrno is used as a LIKE
				// pattern, so the caller supplies any % or _ wildcards, and plain text matches the
				// LRNO exactly apart from ASCII case. A null cond_lrno throws here.
				if (cond_lrno.equals(""))
				{
					qry= qry + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";
				}	
				else
				{
					qry= qry + " and LRNO LIKE " +  sql_quote(cond_lrno) + " order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";
				}
								
				Cursor c = dbf.get_row(qry,db_local,0);	
				
				Log.e("query", "qry : " + qry);
				
				if ((c != null) && (c.getCount() != 0))
				{
					ret_str=ret_str + "<form name='form1' id='form1'>"; 
					ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";
					
					ret_str=ret_str + "<tr>";					
					ret_str=ret_str + "<td colspan='2' width='10%' ><br><input onclick='this.select();' id='txtlrno' type='number' style='font-size:25px'  width:700px;  name='txtlrno' maxlength='5' size='40' value='' Class='bk_text_header_light'  onKeyUp='GetChar (event);'/></td>";
					ret_str=ret_str + "<td colspan='2' width='10%' ><input type='checkbox' style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  id='showalllrs' name='showalllrs' onclick='showall();'  />ShowAll</td>";
					ret_str=ret_str + "</tr>";
					
					ret_str=ret_str + "<tr>";	
					ret_str=ret_str + "<td width='10%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>LRNO</b><br></td>";
					ret_str=ret_str + "<td width='4%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>DEST</b><br></td>";	
					ret_str=ret_str + "<td width='3%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>LNOA</b></td>";
					ret_str=ret_str + "<td width='30%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>WGT</b></td>";
					ret_str=ret_str + "</tr>";
					
					String hid_lrnos_checked="";
					while (c.moveToNext())
					{
						// Integer.parseInt throws if ddelay is NULL or not a whole number, so
						// every row needs one. At the band edges, exactly 24 stays plain and
						// exactly 48 stays in the first coloured band; 30 falls in the first band
						// and 49 in the second.
						int ddelay=Integer.parseInt( c.getString(12));
						
						// delayed rows are coloured: over 24 hours dark yellow, over 48 hours red
						String str_bk_col_small="";
						String str_bk_col="";
						
						if(ddelay > 24 && ddelay <= 48) 
						{                                                                        
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#b8860b;' ";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#b8860b;' ";
						}
						else if(ddelay > 48) 							
						{
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#FF5733;' ";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' ";
						}
						else
						{
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'";
						}
						
						ret_str=ret_str + "<tr id='lr_tr_" + c.getString(9) + "'    >";		
					
					// rows on hold get no lot link
					if(make_int(c.getString(19)) == 0)
				    {
						// The cell text is LRNO, an x, then Stock, e.g. 4501x3.
						ret_str=ret_str + "<td width='10%' " + str_bk_col + "  id=" + c.getString(9)  + " onClick=\"myFunction_lot_html('" +  c.getString(9)  + "')\"  bgcolor='White'  >" + c.getString(2) + "x" + c.getString(3) + "<br><br></td>"; 
					}	
					else
				    {
						ret_str=ret_str + "<td width='10%' " + str_bk_col + "  id=" + c.getString(9)  + " bgcolor='White'  >" + c.getString(2) + "x" + c.getString(3) + "<br><br></td>"; 
						
				    }
					ret_str=ret_str + "<td width='4%' " + str_bk_col_small + " bgcolor='White'  id=\"td2\">" + c.getString(10) + "<br><br></td>";
					
				    // The loaded count cell td_unload_<auto_id> is clickable here through
				    // myFunction_loaded_html, unlike in the checkbox version of this list.
				    ret_str=ret_str + "<td width='3%' " + str_bk_col + " id='td_unload_" + c.getString(9) + "' onClick=\"myFunction_loaded_html('" +  c.getString(9)  + "')\"  bgcolor='White'  >" + c.getString(8) + "<br><br></td>";
					// The weight cell shows awgt/chwt, e.g. 120/150.
					ret_str=ret_str + "<td width='4%' " + str_bk_col_small + " bgcolor='White'  id=\"td2\">" + c.getString(5) + "/" +  c.getString(6) +"<br><br></td>";
					
						if(hid_lrnos.equals(""))
						{
							hid_lrnos=c.getString(9);		
							hid_lrnos_checked=c.getString(2);					
						}	
						else
						{
							hid_lrnos=hid_lrnos + "," + c.getString(9);	
							hid_lrnos_checked=hid_lrnos_checked + "," + c.getString(2);		
						}
							
						ret_str=ret_str + "</tr>";
			
						ret_str=ret_str + "<tr id='myPlt_" + c.getString(9) + "' style='display:none'  >";	
						// The detail row shows the weights and description, entdate as InDate,
						// selfno, cong and cone. Its lot box is saved with lotNoaInsert, not the
						// _ur variant, given FROMBRANCHID, TOBRANCHID, LRNO and auto_id.
						ret_str=ret_str + "<td width='5%' colspan='5' bgcolor='White'style='font-size:20px' width:150px; ><b>AW :</b> " + c.getString(5) + "      <b>CW :</b>" + c.getString(6) + "     <b>DES :</b>" + c.getString(7) + "  <b>InDate :</b>" + c.getString(11) + "<br><b>self :</b>" + c.getString(13) + "<br><b>cong :</b>" + c.getString(16) + "<br><b>cone :</b>" + c.getString(17) + "   <br><br>  <b>LOT NOA :</b><input type='number' value='' style='font-size:25px ; width:80px;'     id='mytxt_" + c.getString(9) + "' />  <input type='button' value='LotSave' class='input_button1'  onClick=\"lotNoaInsert('mytxt_" + c.getString(9) + "','" + c.getString(0) + "','" + c.getString(1) + "','" + c.getString(2) + "','" + c.getString(9)  + "')\"  /> ";	
						// A NULL naration arrives as empty text and is escaped for the
						// single-quoted value.
						ret_str=ret_str + "<br><br>  <b>Remark  : </b><input type='Text'  maxlength=30   value='" + make_html_string(c.getString(18)) + "' style='font-size:25px ; width:310px;'     id='mynar_" + c.getString(9) + "' /><input type='button' value='NarSave' class='input_button1' onClick=\"narationInsert('mynar_" + c.getString(9) + "','" + c.getString(9) + "')\"  /> ";
						ret_str=ret_str + " </td></tr>";
						
						// An empty hidden row keyed by auto_id follows each detail row.
						ret_str=ret_str + "<tr id='mynoa_" + c.getString(9) + "' style='display:none'  >";	
						ret_str=ret_str + " </tr>";								
					
						}	
						ret_str=ret_str + "</table>";
						ret_str=ret_str + "</form>"; 		
							
						// The hidden inputs are written only when rows exist; with no rows the
						// method returns an empty string.
						ret_str=ret_str + "<input type='hidden' id='hyd_tr_ids' name='hyd_tr_ids' value='" + hid_lrnos + "' />";	
						ret_str=ret_str + "<input type='hidden' id='hyd_tr_lrnos' name='hyd_tr_lrnos' value='" + hid_lrnos_checked + "' />";
					}	
					
					c.close();
					
					Log.e("ret_str", ret_str);
					return ret_str;
				}
	
	
			
	/**
	 * Returns one table cell for the tpt_loading_lrnos row with the given auto_id. The cell holds
	 * its checkboxes when INT1 is 0, or HOLD and the escaped remark otherwise. It uses the same
	 * column list as the full loading list.
	 */
	public String get_loading_only_chk_lrno_details_local(SQLiteDatabase db_local, String tr_id)
	{
		
		String qry = "";
		String ret_str="";
						
		// Column positions are the same as in the full loading list, filtered by auto_id instead
		// of by the branch pair.
		qry = " select FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,dest,entdate,ddelay,ifnull(selfno,'*'),osht,oex,cong,cone,ifnull(naration,''),ifnull(INT1,0)  from tpt_loading_lrnos a where a.auto_id =" + sql_quote(tr_id) +" "; 
		qry= qry + " order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";
						
		Cursor c = dbf.get_row(qry,db_local,0);	
		
		Log.e("query id wise", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());	
		
		if ((c != null) && (c.getCount() != 0))
		{			
			// This opening tag does not survive. The loop assigns ret_str rather than appending to
			// it, so the caller gets a bare td, and if several rows match, only the last one's
			// cell.
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";		
		
			while (c.moveToNext())
			{
				Integer.parseInt( c.getString(12));
				String naration = make_html_string(c.getString(18));	
				// INT1 is read through make_int, so a NULL or non-numeric INT1 counts as 0 and the
				// row gets checkboxes.
				int hold = make_int(c.getString(19));
				
				// only the checkbox cell of the row is returned
				String cell_str="<td bgcolor='White' colspan='5'   style='font-size:20px'" + " width:150px; >";
				
				
				// Same checkbox rule as elsewhere: one box per unit of Stock with the first
				// LOADED_NOA checked, each calling putmarkloadabc with FROMBRANCHID, TOBRANCHID,
				// LRNO and auto_id.
				if(hold == 0)
				{
				int total_noa=make_int(c.getString(3));
			    int tick_noa=make_int(c.getString(8));
				
			    String chk_str="";	
				for(int i=0;i<total_noa;i++)
				{
					chk_str="";
					if(tick_noa>i)
					{
						chk_str="checked";
					}
					
					cell_str=cell_str + "<input id='chkarticle_" + c.getString(9) + "' name='chkarticle_" + c.getString(9) +  "[]'  type=\"checkbox\" style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  onClick=\"putmarkloadabc(" + "chkarticle_" + c.getString(9) + ",this,'" + c.getString(0) + "' ,'" + c.getString(1) + "', '" + c.getString(2)  + "','" +   c.getString(9) +  "'  )\" " + chk_str + "  />";					
					
				}
				
				}
				else
				{
					// The remark was escaped above, so any markup in it shows as text.
					cell_str=cell_str + "HOLD - <b>" + naration + "</b>";
				}	
				
				ret_str=cell_str + "<br><br></td>";
				
			}	
		}	
		
		
		c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
		
	}
	
	
	/**
	 * Variant of the loading list that draws the checkboxes inline in a fourth Det column; held
	 * rows show HOLD and the escaped remark there instead. Its loaded count cell has no click
	 * handler.
	 */
	public String get_loading_lrno_details_local_with_checkbox(SQLiteDatabase db_local,String branchid,String tobranchid,String cond_lrno)
	{		
		//--first get short/excess
			
				String qry = "";
				String ret_str="";
				String hid_lrnos="";
		    				
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " ";
				String  ttl_sh_ex_lrs=dbf.get_field(qry,db_local,0);	
				
				qry = "select sum(awgt)  from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 ";
				String  ttl_awgt=dbf.get_field(qry,db_local,0);	
				
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 ";
				String  ttl_loaded_lrs=dbf.get_field(qry,db_local,0);	
				
				qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 and Stock!=ldnoa ";
				String  ttl_excess=dbf.get_field(qry,db_local,0);	
						
				// Column positions are the same as in get_loading_lrno_details_local.
				qry = " select FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,dest,entdate,ddelay,ifnull(selfno,'*'),osht,oex,cong,cone,ifnull(naration,''),ifnull(INT1,0)  from tpt_loading_lrnos a where a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid); 
				// Same cond_lrno rule: an empty value lists all rows, any other value is a LIKE
				// pattern, and null throws.
				if (cond_lrno.equals(""))
				{
					qry= qry + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";
				}	
				else
				{
					qry= qry + " and LRNO LIKE " +  sql_quote(cond_lrno) + " order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)  ";
				}
								
				Cursor c = dbf.get_row(qry,db_local,0);	
				
				Log.e("query", "qry : " + qry);
				
				if ((c != null) && (c.getCount() != 0))
				{
					ret_str=ret_str + "<form name='form1' id='form1'>"; 
					ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";
					
					ret_str=ret_str + "<tr>";					
					ret_str=ret_str + "<td colspan='2' width='10%' ><br><input onclick='this.select();' id='txtlrno' type='number' style='font-size:25px'  width:700px;  name='txtlrno' maxlength='5' size='40' value='' Class='bk_text_header_light'  onKeyUp='GetChar (event);'/></td>";
					ret_str=ret_str + "<td colspan='2' width='10%' ><input type='checkbox' style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  id='showalllrs' name='showalllrs' onclick='showall();'  />ShowAll</td>";
					ret_str=ret_str + "</tr>";
					
					ret_str=ret_str + "<tr>";	
					ret_str=ret_str + "<td width='10%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>LRNO</b><br></td>";
					ret_str=ret_str + "<td width='4%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>DEST</b><br></td>";	
					ret_str=ret_str + "<td width='3%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 20px;'><b>LNOA</b></td>";
					ret_str=ret_str + "<td width='30%'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold;  font-size: 25px;'><b>Det</b></td>";
					ret_str=ret_str + "</tr>";
					
					String hid_lrnos_checked="";
					while (c.moveToNext())
					{
						// ddelay must be a whole number or Integer.parseInt throws. The band edges
						// match the other list: 24 stays plain and 48 stays in the first band.
						int ddelay=Integer.parseInt( c.getString(12));
						
						// delayed rows are coloured: over 24 hours dark yellow, over 48 hours red
						String str_bk_col_small="";
						String str_bk_col="";
						
						if(ddelay > 24 && ddelay <= 48) 
						{                                                                        
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#b8860b;' ";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#b8860b;' ";
						}
						else if(ddelay > 48) 							
						{
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 20px; color:#FF5733;' ";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' ";
						}
						else
						{
							str_bk_col_small="style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'";
							str_bk_col="style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'";
						}
						
						ret_str=ret_str + "<tr id='lr_tr_" + c.getString(9) + "'    >";		
					// naration is escaped once here and reused for the HOLD text. INT1, read
					// through make_int, decides the hold, with NULL or unreadable text meaning 0.
					String naration = make_html_string(c.getString(18));
					int hold = make_int(c.getString(19));
					// rows on hold get no lot link and no checkboxes
					if(hold == 0)
				    {
						ret_str=ret_str + "<td width='10%' " + str_bk_col + "  id=" + c.getString(9)  + " onClick=\"myFunction_lot_html('" +  c.getString(9)  + "')\"  bgcolor='White'  >" + c.getString(2) + "x" + c.getString(3) + "<br><br></td>"; 
					}	
					else
				    {
						ret_str=ret_str + "<td width='10%' " + str_bk_col + "  id=" + c.getString(9)  + " bgcolor='White'  >" + c.getString(2) + "x" + c.getString(3) + "<br><br></td>"; 
						
				    }
					ret_str=ret_str + "<td width='4%' " + str_bk_col_small + " bgcolor='White'  id=\"td2\">" + c.getString(10) + "<br><br></td>";
					
				    ret_str=ret_str + "<td width='3%' " + str_bk_col + " id='td_unload_" + c.getString(9) + "' bgcolor='White' >" + c.getString(8) + "<br><br></td>";
					
			    	ret_str=ret_str + "<td bgcolor='White'  style='font-size:20px' width:150px; >";	
					// Boxes are drawn only for rows not held: one per unit of Stock with the first
					// LOADED_NOA checked. Stock 4 with 1 loaded gives four boxes, one checked.
					if(hold == 0)
				    {
				    	int total_noa=make_int(c.getString(3));
				    int tick_noa=make_int(c.getString(8));
				    
				    String chk_str="";	
				    
					for(int i=0;i<total_noa;i++)
					{
						
						chk_str="";
						if(tick_noa>i)
						{
							chk_str="checked";
						}
					// Each box calls putmarkloadabc with its shared row id as a bare name, then
					// the box, FROMBRANCHID, TOBRANCHID, LRNO and auto_id.
					ret_str=ret_str + "<input id='chkarticle_" + c.getString(9) + "' name='chkarticle_" + c.getString(9) +  "[]'  type=\"checkbox\" style='font-size:20px; display:inline-block; width:30px; height:30px; margin: 3px 10px 3 8px; vertical-align:middle; cursor:pointer; border: 1px solid #770B01'  onClick=\"putmarkloadabc(" + "chkarticle_" + c.getString(9) + ",this,'" + c.getString(0) + "' ,'" + c.getString(1) + "', '" + c.getString(2)  + "','" +   c.getString(9) +  "'  )\" " + chk_str + "  />";					
					
					}
				    }else{
				    ret_str=ret_str + "HOLD - <b>" + naration + "</b>";
			}
					ret_str=ret_str + "<br><br></td>";
					if(hid_lrnos.equals(""))
					{
						hid_lrnos=c.getString(9);		
						hid_lrnos_checked=c.getString(2);					
					}	
					else
					{
						hid_lrnos=hid_lrnos + "," + c.getString(9);	
						hid_lrnos_checked=hid_lrnos_checked + "," + c.getString(2);		
					}
						
					ret_str=ret_str + "</tr>";
		
					ret_str=ret_str + "<tr id='myPlt_" + c.getString(9) + "' style='display:none'  >";	
					// The detail row is the same as in the plain loading list, and lots are saved
					// through lotNoaInsert.
					ret_str=ret_str + "<td width='5%' colspan='5' bgcolor='White'style='font-size:20px' width:150px; ><b>AW :</b> " + c.getString(5) + "      <b>CW :</b>" + c.getString(6) + "     <b>DES :</b>" + c.getString(7) + "  <b>InDate :</b>" + c.getString(11) + "<br><b>self :</b>" + c.getString(13) + "<br><b>cong :</b>" + c.getString(16) + "<br><b>cone :</b>" + c.getString(17) + "   <br><br>  <b>LOT NOA :</b><input type='number' value='' style='font-size:25px ; width:80px;'     id='mytxt_" + c.getString(9) + "' />  <input type='button' value='LotSave' class='input_button1'  onClick=\"lotNoaInsert('mytxt_" + c.getString(9) + "','" + c.getString(0) + "','" + c.getString(1) + "','" + c.getString(2) + "','" + c.getString(9)  + "')\"  /> ";	
					ret_str=ret_str + "<br><br>  <b>Remark  : </b><input type='Text'  maxlength=30   value='" + make_html_string(c.getString(18)) + "' style='font-size:25px ; width:310px;'     id='mynar_" + c.getString(9) + "' /><input type='button' value='NarSave' class='input_button1' onClick=\"narationInsert('mynar_" + c.getString(9) + "','" + c.getString(9) + "')\"  /> ";
					ret_str=ret_str + " </td></tr>";
					
					ret_str=ret_str + "<tr id='mynoa_" + c.getString(9) + "' style='display:none'  >";	
					ret_str=ret_str + " </tr>";								
				
					}	
					ret_str=ret_str + "</table>";
					ret_str=ret_str + "</form>"; 		
						
					ret_str=ret_str + "<input type='hidden' id='hyd_tr_ids' name='hyd_tr_ids' value='" + hid_lrnos + "' />";	
					ret_str=ret_str + "<input type='hidden' id='hyd_tr_lrnos' name='hyd_tr_lrnos' value='" + hid_lrnos_checked + "' />";
				}	
				
				c.close();
				
				Log.e("ret_str", ret_str);
				return ret_str;
		
		
	}
	
	
	
	/**
	 * Lists loaded LRs for the transit sheet under three totals: all rows, rows with gcpicked 1,
	 * and rows with ldnoa above 0. Picked rows get an UnMark button and the others a NOT SCANED
	 * cell. The packed hidden_lrnos is returned with the table.
	 */
	public String get_ticked_lrno_details_for_ts_prepare(SQLiteDatabase db_local,String branchid,String tobranchid,String statuscheck)
	{	
		String qry = "";
		String ret_str="";
		String hid_lrnos="";
		// Each count comes back as text from get_field and is printed as it is in the header row.
		qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " ";		
		String  ttl_lr_lst=dbf.get_field(qry,db_local,0);	
		
		qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and gcpicked=1";
		String  ttl_lads=dbf.get_field(qry,db_local,0);	
		
		qry = "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ldnoa>0 ";
		String  ttl_loaded_lrs=dbf.get_field(qry,db_local,0);
		
		Log.e("tick ", "tick/untick/total " + ttl_lads + " " + ttl_loaded_lrs + " " + ttl_lr_lst);
		
		// status 0 shows only the last ten ticked rows
		int status=Integer.parseInt(statuscheck);
		// Positions: 0 FROMBRANCHID, 1 TOBRANCHID, 2 LRNO, 3 Stock, 4 bkg_noa, 5 awgt, 6 chwt, 7
		// description, 8 LOADED_NOA from the loading checked table, 9 auto_id, 10 tpt_id, 11
		// ldnoa, 12 gcpicked or 0, 13 gcpickeddate. The query keeps rows with ldnoa above 0, but
		// the loop filters again on LOADED_NOA, so a row with ldnoa set and no checked entries is
		// skipped.
		qry = "select FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,a.tpt_id,a.ldnoa,ifnull(gcpicked,0) as gcpicked,gcpickeddate from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and a.ldnoa > 0   ";
		
		// Rows come newest gcpickeddate first. SQLite sorts NULL lowest, so rows with no date fall
		// to the end, and under the limit of 10 they appear only when fewer than ten rows have a
		// date.
		if(status == 0)
			qry= qry + " order by  gcpickeddate  DESC  limit 10  ";  
		else
			qry= qry + " order by  gcpickeddate  DESC ,substr(a.LRNO,-1,1),substr(a.LRNO,-4,4) ";
		
							
		Cursor c = dbf.get_row(qry,db_local,0);	
		
		// Once a cursor is present, the closing table tag and hidden_lrnos are written even for
		// zero rows.
		if ((c != null))
		{		
			if(c.getCount() != 0)
			{
		
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";				
			ret_str=ret_str + "<tr>";	
				
			ret_str=ret_str + "<td width='5%' colspan='2'  bgcolor='White' align='center' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 28px; color:#000077;' >T_TICKED :<b>" +  ttl_lads + "</b></td>";		
			ret_str=ret_str + "<td width='5%' colspan='3'  bgcolor='White' align='center' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#770000;' >T_LOADED :<b>" +  ttl_loaded_lrs + "</b></td>";	
			ret_str=ret_str + "<td width='5%' colspan='2' bgcolor='White' align='center' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#770000;' >T_GCS    :<b>" +  ttl_lr_lst + "</b></td>";				
			ret_str=ret_str + "</tr>";
			ret_str=ret_str + "<tr>";						
			// The cells show Stock under NOA and LOADED_NOA under LDNOA, followed by awgt, chwt
			// and description.
			ret_str=ret_str + "<td width='10%'style='font-size:14px'><b>LRNO</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>NOA</b><br></td>";
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>LDNOA</b></td>";
			ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>AWT</b></td>";
			ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>CWT</b></td>";
			ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>Description</b></td>";	
			
			ret_str=ret_str + "</tr>";
	
			while (c.moveToNext())
			{	
				Log.e("getdate", "" + c.getString(13) + " / " +  c.getString(2) );	
				int ldnoa=Integer.parseInt(c.getString(8));
				int tot_noa=Integer.parseInt(c.getString(3));
				
				if(ldnoa > 0)
				{
					if(hid_lrnos.equals(""))
					{
						// Packed as LRNO~Stock~LOADED_NOA~auto_id~tpt_id, with rows separated by
						// commas.
						hid_lrnos=  c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10);
					}	
					else
					{
						hid_lrnos=hid_lrnos + "," + c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10);								
					}						
		
					// A gcpicked above 0 gives white cells and the UnMark button; 0 or below gives
					// uncoloured cells and the NOT SCANED cell.
					int gcpicked=Integer.parseInt(c.getString(12));
				    					
					ret_str=ret_str + "<tr>";
					
					if(gcpicked > 0) 
					{
						ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(2) + "</td>"; 
						ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;' id=\"td2\">" + c.getString(3) + "</td>";							
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(8) + "</td>";						
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(5) + "</td>";	
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(6) + "</td>";	
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 15px;'>" + c.getString(7) + "</td>";						
					}	
					else	
					{
						ret_str=ret_str + "<td width='10%' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(2) + "</td>"; 
						ret_str=ret_str + "<td width='5%'  style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;' id=\"td2\">" + c.getString(3) + "</td>";												
						ret_str=ret_str + "<td width='5%'  style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(8) + "</td>";																
					    ret_str=ret_str + "<td width='5%'  style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(5) + "</td>";
					    ret_str=ret_str + "<td width='5%'  style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(6) + "</td>";
					    ret_str=ret_str + "<td width='5%'  style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 15px;'>" + c.getString(7) + "</td>";
					}
					
								
					
					if(gcpicked > 0) 
					{
	                     // untick receives the auto_id in quotes and both branch ids as bare
	                     // literals.
	                     ret_str=ret_str + "<td width='5%' bgcolor='White' ><input type='button' style='font-family: Verdana, Arial, Helvetica, sans-serif; BACKGROUND-IMAGE: none;  BORDER-BOTTOM: #0e4e89 1px solid; BORDER-LEFT: #0e4e89 1px solid; BORDER-RIGHT: #0e4e89 1px solid; BORDER-TOP: #0e4e89 1px solid; border-radius:10px;  background-color:#20948B; COLOR: #ffffff; height:40px;  font-weight: bold;  font-size: 20px;' value='UnMark' onClick=\"untick('" +  c.getString(9)  + "'," + c.getString(0) + "," + c.getString(1) + " )\"  />  </td>";	
					}
					else
					{
						ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; color:#770000;  font-size: 20px;'  >NOT SCANED</td>";	 				
					}	
					
					ret_str=ret_str + "</tr>";
				}				
			}
			
			}
			ret_str=ret_str + "</table>";			
			
			ret_str=ret_str + "<input type='hidden' name='hidden_lrnos' id='hidden_lrnos' value='" + hid_lrnos + "' />";	
		}	
	c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
			
	}
	
	/**
	 * Gathers the transit sheet upload data for one FROMBRANCHID and TOBRANCHID pair. Every
	 * checked entry is packed into hidden_lrnos_checked, and each LR with checked articles is
	 * shown with a colour and packed with a status letter into hidden_lrnos.
	 */
	public String get_loading_lrno_details_for_ts_prepare(SQLiteDatabase db_local,String branchid,String tobranchid)
	{
		
		String qry = "";
				
		// Packed below as FROMBRANCHID~TOBRANCHID~LRNO~checked_int~ENTBY~ENTDATE, with entries
		// joined by commas.
		qry= "select FROMBRANCHID,TOBRANCHID,LRNO ,checked_int,ENTBY,ENTDATE from tpt_loading_lrnos_checked where FROMBRANCHID="+ sql_quote(branchid) +"  and TOBRANCHID=" + sql_quote(tobranchid) + " ";
		
		Cursor c = dbf.get_row(qry,db_local,0);
		String ret_str="";
		
		Log.e("query_checked", "qry : " + qry);
		Log.e("count_checked", "cnt : " + c.getCount());
		
		String lrnos_checked  ="";
	
		if ((c != null) && (c.getCount() != 0))
		{			
				while (c.moveToNext())
				{	
				Log.e("entdate-", c.getString(5)  );
					if(lrnos_checked.equals(""))
						{
							lrnos_checked=  c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5);
						}	
						else
						{
							lrnos_checked=lrnos_checked + "," + c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5);
						}						
					
				}
		}	
		else
		{
			lrnos_checked="";
		}	
	// Closed before c is reused for the totals query, which is in turn closed before c is reused
	// for the list query.
	c.close();
	
	qry= "select count(*) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ifnull(ldnoa,0) > 0  ";		
	String  ttl_lr_lst=dbf.get_field(qry,db_local,0);	
	Log.e("qrt-", "" + qry  );
		
	qry = "select count(*),sum(awgt),sum(chwt) from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " and ifnull(ldnoa,0) > 0  ";
	Log.e("qrt-", "" + qry  );
	String lrs="";
	String awgt ="";
	String cwgt ="";
	
	c = dbf.get_row(qry,db_local,0);

	if ((c != null) && (c.getCount() != 0))
	{		
			while (c.moveToNext())
			{
				lrs=c.getString(0);
				awgt=c.getString(1);
				cwgt=c.getString(2);				
			}	
	}
	c.close();
	Log.e("TLR-", ttl_lr_lst  );
		// Positions 0 to 11 match the ticked list; 12 is gcpicked without ifnull, and 13 is
		// naration or *. Integer.parseInt below needs gcpicked, LOADED_NOA and Stock to be whole
		// numbers, so a NULL gcpicked throws.
		qry = "select FROMBRANCHID, TOBRANCHID, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,a.tpt_id,a.ldnoa,gcpicked,ifnull(naration,'*') from tpt_loading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.TOBRANCHID=" + sql_quote(tobranchid) + " AND ifnull(ldnoa,0) > 0   ";
	qry= qry + "order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4) ";
		
		c = dbf.get_row(qry,db_local,0);	
		
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());
		ret_str="";
		if ((c != null))
		{		
			String hid_lrnos="";
			
			if(c.getCount() != 0)
			{
				 ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#cccccc;' border=1 cellpadding=2 cellspacing=0 >";
					
				 // The cells show Stock under NOA and LOADED_NOA under LDNOA, followed by awgt,
				 // chwt and description.
				 ret_str=ret_str + "<tr>";
						
				 ret_str=ret_str +"<td width='10%'style='font-size:14px'><b>LRNO</b><br></td>";
				 ret_str=ret_str +"<td width='5%'style='font-size:14px'><b>NOA</b><br></td>";
				 ret_str=ret_str +"<td width='2%'style='font-size:14px'><b>LDNOA</b></td>";
				 ret_str=ret_str +"<td width='2%'style='font-size:14px'><b>AW</b></td>";
				 ret_str=ret_str +"<td width='2%'style='font-size:14px'><b>CW</b></td>";
				 ret_str=ret_str +"<td width='10%'style='font-size:14px'><b>Description</b></td>";	
				
				 ret_str=ret_str +"</tr>";
		
				while (c.moveToNext())
				{	
					int gcpicked=Integer.parseInt(c.getString(12));
					int ldnoa=Integer.parseInt(c.getString(8));
					int tot_noa=Integer.parseInt(c.getString(3));		
					
					// Only rows with checked articles are listed; the query's ldnoa filter and
					// this LOADED_NOA filter are separate conditions.
					if(ldnoa > 0)
					{	
						String Status="";					
						
						// Status letter: E when gcpicked is 0. Otherwise N, which becomes S when
						// LOADED_NOA is below Stock and gcpicked is positive. With Stock 5, loaded
						// 5 and picked 1 gives N, loaded 3 and picked 1 gives S, and picked 0
						// gives E whatever was loaded.
						if(gcpicked == 0)
						{
							Status="E";
						}	
						else
						{
							Status="N";
						}	
						if(ldnoa < tot_noa)
						{
							if(gcpicked > 0)
							{
								Status="S";
							}	
						}	
						
						if(hid_lrnos.equals(""))
						{
							// Packed as LRNO~Stock~LOADED_NOA~auto_id~tpt_id~status~escaped
							// naration. The escaping keeps quotes in the remark from ending the
							// value attribute.
							hid_lrnos=  c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10) + "~" + Status + "~" + make_html_string(c.getString(13));
						}	
						
						else
						{
							
							hid_lrnos=hid_lrnos + "," + c.getString(2)+ "~" + c.getString(3) + "~" + c.getString(8) + "~" + c.getString(9)+ "~" + c.getString(10) + "~" + Status + "~" + make_html_string(c.getString(13));								
													
						}						
			
						
						ret_str=ret_str + "<tr>";						
						
						
						// The colour follows the same tests in order: unpicked rows first, then
						// short rows, and every other row plain.
						if(gcpicked == 0 ) 
						{
							// green
							ret_str=ret_str + "<td width='10%' bgcolor='White'  style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c.getString(2) + "</td>"; 
							ret_str=ret_str + "<td width='5%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;'  id=\"td2\">" + c.getString(3) + "</td>";								 
							ret_str=ret_str + "<td width='2%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c.getString(8) + "</td>";													
							ret_str=ret_str + "<td width='2%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c.getString(5) + "</td>";
						    ret_str=ret_str + "<td width='2%'  bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c.getString(6) + "</td>";
						    ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c.getString(7) + "</td>";
						}
						
						else if(ldnoa < tot_noa)
						{
							// red
							ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c.getString(2) + "</td>"; 
							ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;'  id=\"td2\">" + c.getString(3) + "</td>";								 
							ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c.getString(8) + "</td>";													
							ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c.getString(5) + "</td>";
						    ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c.getString(6) + "</td>";
						    ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c.getString(7) + "</td>";
						}
						else
						{
							ret_str=ret_str + "<td width='10%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(2) + "</td>"; 
							ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;' id=\"td2\">" + c.getString(3) + "</td>";																		
							ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(8) + "</td>";													
							ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(5) + "</td>";
						    ret_str=ret_str + "<td width='2%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c.getString(6) + "</td>";
						    ret_str=ret_str + "<td width='5%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 20px;'>" + c.getString(7) + "</td>";
						}	
											
						ret_str=ret_str + "</tr>";
					}				
				}
				
				}
				ret_str=ret_str + "</table>";
						
				// Both inputs are written whenever the cursor exists, so they are present,
				// possibly empty, even for zero rows.
				ret_str=ret_str + "<input type='hidden' name='hidden_lrnos_checked' id='hidden_lrnos_checked' value='" + lrnos_checked + "' />";	
				
				ret_str=ret_str + "<input type='hidden' name='hidden_lrnos' id='hidden_lrnos' value='" + hid_lrnos + "' />";
		}	
	c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
		
	}
	
	
	/**
	 * Checks a lot entry of loadedvalue articles for one loading LR against its Stock and the sum
	 * already checked. Returns Y~UPDATED or N~ with a message; it only reads and writes nothing
	 * itself.
	 */
	public String get_loading_lrno_details_for_insert_lotmaterial(SQLiteDatabase db_local,String loadedvalue,String frombranch,String tobranch,String lrno_revstr)
	{
		
		String qry = "";
				
		// sumOF is NULL when the LR has no checked entries, and make_int reads that as 0.
		qry= "select Stock,(select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO) as sumOF,(Stock-(select sum(checked_int) from tpt_loading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and TOBRANCHID=a.TOBRANCHID and LRNO=a.LRNO))   as stockToCheck from tpt_loading_lrnos a  WHERE a.FROMBRANCHID=" + sql_quote(frombranch) + " and a.TOBRANCHID=" + sql_quote(tobranch) + " and  a.LRNO=" + sql_quote(lrno_revstr) ;
		
		Cursor c = dbf.get_row(qry,db_local,0);		
	    // A loadedvalue of 0 or non-numeric text takes neither branch, and an LR that is not found
	    // gives no rows; both return an empty string. If several rows match, the last verdict
	    // wins.
	    String ret_str="";
		
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());
		
		if ((c != null) && (c.getCount() != 0))
		{
			while (c.moveToNext())
			{	
			    int strstock=make_int(c.getString(0));
		   		int strSumOF=make_int(c.getString(1));
		   		int strStockToCheck=strstock-strSumOF;
				
				Log.e("strstock", "var" +  strstock);
				Log.e("strSumOF", "var" +  strSumOF);
		   		Log.e("strStockToCheck", "cnt" +  strStockToCheck);
				
		   		// A positive entry is rejected when it would lift the sum past Stock. With Stock
		   		// 10 and 7 checked, 4 gives 11 and N~Cannot enter value more than 3, while 3 gives
		   		// Y~UPDATED.
		   		if(make_int(loadedvalue)>0)
		   		{
		   			if(strSumOF+make_int(loadedvalue)>strstock)
		   			{
		   				Log.e("no", "cnt" +  strStockToCheck);
		   				ret_str="N~Cannot enter value more than " + strStockToCheck;
		   				
		   			}
					else
					{
					    Log.e("yes", "cnt" +  loadedvalue);
					    ret_str="Y~UPDATED";
					}
		   			
		   		}
		   		else if(make_int(loadedvalue)<0)
		   		{
		   			// A negative entry removes articles and is rejected when the sum would go
		   			// below 0. With 7 checked, -8 gives N~Cannot enter value more than 7, while -7
		   			// gives Y~UPDATED.
		   			if(make_int(loadedvalue)+strSumOF<0)
		   			{
		   				Log.e("no", "cnt" +  strSumOF);
		   				ret_str="N~Cannot enter value more than " + strSumOF;
		   			}
					else
					{
						Log.e("yes", "cnt" +  loadedvalue);
						ret_str="Y~UPDATED";
					}				
			   			
		   		}
		   		
			}
		}
    	c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
	}
	
	
	
	/**
	 * The same check for unloading. The LR is found by FROMBRANCHID, PDNO and LRNO in
	 * tpt_unloading_lrnos, and its sum comes from the unloading checked table. Verdicts and edge
	 * cases match the loading check.
	 */
	public String get_unloading_lrno_details_for_insert_lotmaterial(SQLiteDatabase db_local,String loadedvalue,String frombranch,String pdno,String lrno_revstr)
	{
		
		String qry = "";
				
		// sumOF is NULL when nothing has been checked for this LR, and make_int turns it into 0.
		qry= "select Stock,(select sum(checked_int) from tpt_unloading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and PDNO=a.PDNO and LRNO=a.LRNO) as sumOF,(Stock-(select sum(checked_int) from tpt_unloading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and PDNO=a.PDNO and LRNO=a.LRNO))   as stockToCheck from tpt_unloading_lrnos a  WHERE a.FROMBRANCHID=" + sql_quote(frombranch) + " and a.PDNO=" + sql_quote(pdno) + " and  a.LRNO=" + sql_quote(lrno_revstr) ;
		
		Cursor c = dbf.get_row(qry,db_local,0);		
	   String ret_str="";
		
		Log.e("query", "qry : " + qry);
		Log.e("count", "cnt : " + c.getCount());
		
		if ((c != null) && (c.getCount() != 0))
		{
			while (c.moveToNext())
			{	
			    int strstock=make_int(c.getString(0));
		   		int strSumOF=make_int(c.getString(1));
		   		int strStockToCheck=strstock-strSumOF;
				
				Log.e("strstock", "var" +  strstock);
				Log.e("strSumOF", "var" +  strSumOF);
		   		Log.e("strStockToCheck", "cnt" +  strStockToCheck);
				
		   		// With Stock 6 and 6 checked, an entry of 1 gives N~Cannot enter value more than
		   		// 0, and an entry of -2 gives Y~UPDATED.
		   		if(make_int(loadedvalue)>0)
		   		{
		   			if(strSumOF+make_int(loadedvalue)>strstock)
		   			{
		   				Log.e("no", "cnt" +  strStockToCheck);
		   				ret_str="N~Cannot enter value more than " + strStockToCheck;
		   				
		   			}
					else
					{
					    Log.e("yes", "cnt" +  loadedvalue);
					    ret_str="Y~UPDATED";
					}
		   			
		   		}
		   		else if(make_int(loadedvalue)<0)
		   		{
		   			if(make_int(loadedvalue)+strSumOF<0)
		   			{
		   				Log.e("no", "cnt" +  strSumOF);
		   				ret_str="N~Cannot enter value more than " + strSumOF;
		   			}
					else
					{
						Log.e("yes", "cnt" +  loadedvalue);
						ret_str="Y~UPDATED";
					}				
			   			
		   		}
		   		
			}
		}
    	c.close();
	
		Log.e("ret_str", ret_str);
		return ret_str;
	}	
	
	
	
	/**
	 * Builds the unloading report for one FROMBRANCHID and PDNO in up to three tables: damage
	 * entries, rows that differ or are not picked, and picked rows that match. Five hidden inputs
	 * carry the checked entries, the differing rows, the entry date range, every row and the
	 * damage entries.
	 */
	public String get_loading_lrno_details_for_ur_prepare(SQLiteDatabase db_local,String branchid,String pdno,String lrno_revstr)
	{					
			// earliest and latest entry dates
			String qry = "";
			// Gets the minimum and maximum ENTDATE as text. The pair is joined with / into
			// hidden_date and printed at the top of the damage table.
			qry = "select min(ENTDATE) from tpt_unloading_lrnos_checked a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and PDNO=" + sql_quote(pdno) + " ";	
		    String  min_entdate=dbf.get_field(qry,db_local,0);	
		    
		    qry = "select max(ENTDATE) from tpt_unloading_lrnos_checked a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and PDNO=" + sql_quote(pdno) + " ";	
		    String  max_entdate=dbf.get_field(qry,db_local,0);	
		    String range=min_entdate + "/" + max_entdate;
					
			// Packed as FROMBRANCHID~PDNO~LRNO~HAMID~ENTDATE~ENTBY~checked_int, with entries
			// joined by commas.
			qry= "select FROMBRANCHID, PDNO, LRNO, HAMID, ENTDATE,ENTBY, checked_int from tpt_unloading_lrnos_checked  where FROMBRANCHID="+ sql_quote(branchid) +" and PDNO=" + sql_quote(pdno);
			
			Cursor c = dbf.get_row(qry,db_local,0);
			String ret_str="";
			
			Log.e("query_checked", "qry : " + qry);
			Log.e("count_checked", "cnt : " + c.getCount());
			
			String lrnos="";
			String lrnos_checked  ="";
		
			if ((c != null) && (c.getCount() != 0))
			{			
					while (c.moveToNext())
					{	
						if(lrnos_checked.equals(""))
							{
								lrnos_checked=  c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5) + "~" + c.getString(6);
							}	
							else
							{
								lrnos_checked=lrnos_checked + "," + c.getString(0)+ "~" + c.getString(1) + "~" + c.getString(2) + "~" + c.getString(3) + "~" + c.getString(4) + "~" + c.getString(5) + "~" + c.getString(6);
							}						
						
					}
			}	
			else
			{
				lrnos_checked="";
			}		
		c.close();
		// Positions: 0 FROMBRANCHID, 1 PDNO, 2 LRNO, 3 Stock, 4 bkg_noa, 5 TSNO, 6 naration, 7
		// ENTBY, sorted by LRNO as text.
		qry = " select FROMBRANCHID, PDNO, LRNO, Stock,bkg_noa,TSNO,naration,ENTBY from tpt_unloading_damage  WHERE FROMBRANCHID=" + sql_quote(branchid) + " and PDNO=" + sql_quote(pdno) + "  order by LRNO ";	
		Cursor c1 = dbf.get_row(qry,db_local,0);	
		
		Log.e("query damage", "qry : " + qry);
		
		String hid_lrnos_damage="";		
		
		if ((c1 != null) && (c1.getCount() != 0))
		{	
			ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";			
			
			ret_str=ret_str + "<tr>";							
			// The date range row appears only when damage entries exist, while hidden_date is
			// written whenever the main list has rows.
			ret_str=ret_str + "<td width='10%' colspan='6'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>MIN</b>'" + min_entdate + " / " + max_entdate + "' <br></td>";

			ret_str=ret_str + "</tr>";	

			ret_str=ret_str + "<tr>";						
			ret_str=ret_str + "<tr>";									
			ret_str=ret_str + "<td width='10%' colspan='6'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>DAMAGE ENTRY LIST</b><br></td>";

			ret_str=ret_str + "</tr>";
			
			ret_str=ret_str + "<tr>";						
			// The cells show LRNO, then bkg_noa under SNOA, Stock under DNOA, and the escaped
			// naration under REM.
			ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>LRNO</b><br></td>";		
			ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>SNOA</b><br></td>";
			ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>DNOA</b></td>";	
			ret_str=ret_str + "<td width='3%' colspan='2' style='font-size:14px'><b>REM</b></td>";						

			ret_str=ret_str + "</tr>";
			
			while (c1.moveToNext())
			{
				if(hid_lrnos_damage.equals(""))
				{
					// Packed as FROMBRANCHID~PDNO~LRNO~Stock~bkg_noa~TSNO~escaped naration~ENTBY,
					// with entries joined by commas.
					hid_lrnos_damage=  c1.getString(0)+ "~" + c1.getString(1) + "~" + c1.getString(2) + "~" + c1.getString(3) + "~" + c1.getString(4) + "~" + c1.getString(5) + "~" + make_html_string(c1.getString(6)) + "~" + c1.getString(7);
				}	
				else
				{
					hid_lrnos_damage=hid_lrnos_damage + "," + c1.getString(0)+ "~" + c1.getString(1) + "~" + c1.getString(2) + "~" + c1.getString(3) + "~" + c1.getString(4) + "~" + c1.getString(5) + "~" + make_html_string(c1.getString(6)) + "~" + c1.getString(7);
				}	
				
				ret_str=ret_str + "<tr>";								
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c1.getString(2) + "</td>"; 
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c1.getString(4) + "</td>";	
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c1.getString(3) + "</td>";						
				ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + make_html_string(c1.getString(6)) + "</td>";
				ret_str=ret_str + "</tr>";	
			}			
		}	
		else	
		{
			// With no damage entries nothing has been appended yet, so the short excess table
			// starts the output.
			hid_lrnos_damage="";
			ret_str="";
		}	
	c1.close();	
	
	// Positions: 0 FROMBRANCHID, 1 PDNO, 2 LRNO, 3 Stock, 4 bkg_noa, 5 awgt, 6 chwt, 7
	// description, 8 LOADED_NOA, 9 auto_id, 10 tpt_id, 11 unnoa, 12 gcpicked without ifnull, 13
	// TSNO, 14 naration or *, 15 tptwgt or 0.
	qry = "select FROMBRANCHID, PDNO, LRNO, Stock, bkg_noa, awgt, chwt, description, ifnull( (select sum(checked_int) from tpt_unloading_lrnos_checked where FROMBRANCHID=a.FROMBRANCHID and PDNO=a.PDNO and LRNO=a.LRNO),0) as LOADED_NOA,a.auto_id,a.tpt_id,a.unnoa,gcpicked,TSNO,ifnull(naration,'*'),ifnull(tptwgt,'0') from tpt_unloading_lrnos a WHERE a.FROMBRANCHID=" + sql_quote(branchid) + " and a.PDNO=" + sql_quote(pdno) + "  order by substr(a.LRNO,-1,1),substr(a.LRNO,-4,4)";	
	Cursor c2 = dbf.get_row(qry,db_local,0);	
	
	if ((c2 != null) && (c2.getCount() != 0))
	{	
		ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
			
		ret_str=ret_str + "<tr>";		
			
		ret_str=ret_str + "<td width='10%' colspan='6'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>SHORT EXCESS LIST</b><br></td>";

		ret_str=ret_str + "</tr>";	

		ret_str=ret_str + "<tr>";							
		ret_str=ret_str + "<td width='5%'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>LRNO</b><br></td>";		
		ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>SNOA</b><br></td>";
		ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>UNNOA</b></td>";	
		ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>AWT</b></td>";
		ret_str=ret_str + "<td width='3%'style='font-size:14px'><b>CWT</b></td>";						
		
		ret_str=ret_str + "</tr>";
		
		// lrnos is reset to hold only the differing rows, while all_lrnos collects every row.
		lrnos="";
		String all_lrnos="";
		
		while (c2.moveToNext())
		{
			if(all_lrnos.equals(""))
			{
				// Every row is packed as LRNO~tpt_id~escaped naration~tptwgt~TSNO. Here, as in
				// lrnos, rows are joined by | rather than by a comma.
				all_lrnos= c2.getString(2)+ "~" + c2.getString(10) + "~" + make_html_string(c2.getString(14)) + "~" + c2.getString(15) + "~" + c2.getString(13);
			}	
			else
			{
				all_lrnos=all_lrnos + "|" + c2.getString(2)+ "~" + c2.getString(10) + "~" + make_html_string(c2.getString(14)) + "~" + c2.getString(15) + "~" + c2.getString(13);
			}	
			
			
			
			// gcpicked must be a whole number, since Integer.parseInt throws on NULL. The parse
			// runs for every row before the split into the two lists.
			int gcpicked=Integer.parseInt(c2.getString(12));
			
			// rows with a count mismatch or not yet picked
			if(!c2.getString(3).equals(c2.getString(8)) || gcpicked ==0)
			{	
				int unload=Integer.parseInt(c2.getString(8));
				int tot_noa=Integer.parseInt(c2.getString(3));
				
					String Status="";					
					
					// Status is E for a row not yet picked, and S for a picked row whose Stock and
					// LOADED_NOA differ, e.g. Stock 4 with 3 unloaded and gcpicked 1.
					if(gcpicked == 0)
					{
						Status="E";
					}	
					else 
					{
						Status="S";
					}					
					
					
					if(lrnos.equals(""))
					{
						// Packed with eleven fields:
						// LRNO~Stock~LOADED_NOA~auto_id~tpt_id~status~TSNO~escaped
						// naration~chwt~bkg_noa~tptwgt.
						lrnos= c2.getString(2)+ "~" + c2.getString(3) + "~" + c2.getString(8) + "~" + c2.getString(9) + "~" + c2.getString(10) + "~" + Status + "~" + c2.getString(13) + "~" + make_html_string(c2.getString(14)) +  "~" + c2.getString(6)  + "~" + c2.getString(4) + "~" + c2.getString(15);
					}	
					else
					{
						lrnos=lrnos + "|" + c2.getString(2)+ "~" + c2.getString(3) + "~" + c2.getString(8) + "~" + c2.getString(9) + "~" + c2.getString(10) + "~" + Status + "~" + c2.getString(13) + "~" + make_html_string(c2.getString(14)) +  "~" + c2.getString(6)  + "~" + c2.getString(4) + "~" + c2.getString(15);									
					}										
					
					ret_str=ret_str + "<tr>";						
					
					
					// Picked rows are drawn in one colour and unpicked rows in the other. The
					// cells are LRNO, bkg_noa, LOADED_NOA, awgt, chwt, description and the
					// gcpicked value.
					if(gcpicked > 0) 
					{
						ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c2.getString(2) + "</td>"; 
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c2.getString(4) + "</td>";	
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c2.getString(8) + "</td>";						
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c2.getString(5) + "</td>";
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#FF5733;' >" + c2.getString(6) + "</td>";
						ret_str=ret_str + "<td width='10%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#FF5733;' >" + c2.getString(7) + "</td>";
						ret_str=ret_str + "<td width='1%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#FF5733;' >" + c2.getString(12) + "</td>";
					}
					
					else
					{
						ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(2) + "</td>"; 
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(4) + "</td>";	
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(8) + "</td>";						
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(5) + "</td>";
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(6) + "</td>";
						ret_str=ret_str + "<td width='10%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#1FCE44  ;' >" + c2.getString(7) + "</td>";
						ret_str=ret_str + "<td width='1%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#1FCE44  ;' >" + c2.getString(12) + "</td>";
						
					}						
					
					ret_str=ret_str + "</tr>";
			}				
		}
				
		ret_str=ret_str + "</table>";			
		
		
		// All five hidden inputs are written only when the main list has rows.
		ret_str=ret_str + "<input type='hidden' name='hidden_lrnos_checked' id='hidden_lrnos_checked' value='" + lrnos_checked + "' />";			
		ret_str=ret_str + "<input type='hidden' name='hidden_lrnos' id='hidden_lrnos' value='" + lrnos + "' />";
		ret_str=ret_str + "<input type='hidden' name='hidden_date' id='hidden_date' value='" + range + "' />";
		
		ret_str=ret_str + "<input type='hidden' name='hidden_lrnos_all' id='hidden_lrnos_all' value='" + all_lrnos + "' />";
		
		ret_str=ret_str + "<input type='hidden' name='hidden_lrnos_damage' id='hidden_lrnos_damage' value='" + hid_lrnos_damage + "' />";			
	}
	else
	{
		lrnos="";
		
	}
	
	Log.e("lrnos", lrnos);
			
	// The first pass left c2 past its last row. moveToFirst rewinds it for the second pass, and
	// returns false for an empty list, which skips the OK table.
	if (c2.moveToFirst())

	{
		ret_str=ret_str + "<table style='width:100%;border-color:white;background-color:#DAEDFF;' border=1 cellpadding=2 cellspacing=0 >";
		
		ret_str=ret_str + "<tr>";						
		ret_str=ret_str + "<td width='10%' colspan='6'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>OK LIST</b><br></td>";

		ret_str=ret_str + "</tr>";	

		ret_str=ret_str + "<tr>";							
		ret_str=ret_str + "<td width='10%'style=' font-size:22px' ; @media only screen and (max-width: 300px) {font-size:14px !important';   }'><b>LRNO</b><br></td>";		
		ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>SNOA</b><br></td>";
		ret_str=ret_str + "<td width='5%'style='font-size:14px'><b>UNNOA</b></td>";	
		ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>AWT</b></td>";
		ret_str=ret_str + "<td width='30%'style='font-size:14px'><b>CWT</b></td>";			
		
		ret_str=ret_str + "</tr>";
	do
		{
			int gcpicked=Integer.parseInt(c2.getString(12));
			
			// OK means Stock and LOADED_NOA have the same text and gcpicked is not 0. This is the
			// exact complement of the short excess test, so each row lands in exactly one of the
			// two tables.
			if(c2.getString(3).equals(c2.getString(8)) && gcpicked != 0)
			{			
					if(lrnos.equals(""))
					{
					  lrnos="OK";
					}	
					// Rows that reach the else branch have a negative gcpicked and are drawn bold
					// in the unpicked colour.
					if(gcpicked > 0) 
					{
						ret_str=ret_str + "<tr>";						
						ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c2.getString(2) + "<br></td>"; 
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c2.getString(4) + "<br></td>";	
						
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c2.getString(8) + "<br></td>";						
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c2.getString(5) + "<br></td>";
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 25px;'>" + c2.getString(6) + "<br></td>";
						ret_str=ret_str + "<td width='10%'  bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 15px;'>" + c2.getString(7) + "<br></td>";
						ret_str=ret_str + "<td width='1%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif;  font-size: 15px;'>" + c2.getString(12) + "<br></td>";
						ret_str=ret_str + "</tr>";
					}	
					else	
					{
						ret_str=ret_str + "<tr>";						
						ret_str=ret_str + "<td width='5%' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(2) + "<br></td>"; 
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White' style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(4) + "<br></td>";	
						ret_str=ret_str + "<td width='3%' align='center' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(8) + "<br></td>";						
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(5) + "<br></td>";
						ret_str=ret_str + "<td width='3%' align='right' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 25px; color:#1FCE44  ;' >" + c2.getString(6) + "<br></td>";
						ret_str=ret_str + "<td width='10%'  bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#1FCE44  ;' >" + c2.getString(7) + "<br></td>";
						ret_str=ret_str + "<td width='1%' bgcolor='White'style='font-family: Verdana, Arial, Helvetica, sans-serif; font-weight: bold; font-size: 15px; color:#1FCE44  ;' >" + c2.getString(12) + "<br></td>";
						ret_str=ret_str + "</tr>";
					}						
					
					
				}	
				
			}while (c2.moveToNext());
			
		ret_str=ret_str + "</table>";					
	}	
	
	
	c2.close();	
	
	Log.e("ret_str", ret_str);	
	Log.e("hid_lrs", lrnos);	
	Log.e("hid_lrs_checked", lrnos_checked);	
	
	return ret_str;
		
		
	}
	
	
	
	/**
	 * Answers Y~ when a tpt_unloading_lrnos row exists for the branch, PDNO and TSNO, and N~
	 * otherwise.
	 */
	public String check_for_pdno_tsno_insert_exmaterial_ur(SQLiteDatabase db_local,String fromstn,String pdno,String tsno)
	{		
		String qry = "";
		String retstr="";		
	    qry = "select auto_id from tpt_unloading_lrnos where FROMBRANCHID=" + sql_quote(fromstn) + "  and PDNO=" + sql_quote(pdno) + " and TSNO=" + sql_quote(tsno);
		// The row counts as found only when make_int reads its auto_id as above 0. No row, a 0
		// auto_id or a non-numeric auto_id all give N.
		if(make_int(dbf.get_field(qry,db_local,0)) > 0)
		{
			retstr="Y~TSNO AND PDNO FOUND  FOUND IN LIST";
		}	
		else
		{
			retstr="N~NOT FOUND THIS PDNO AND TSNO";
		}	
		
		return retstr;
	}	
	
	
	
	
	/**
	 * Duplicate test for an excess entry, matched on LRNO, FROMBRANCHID and PDNO. It answers N~
	 * when the LR is already in the unloading list and Y~ when it is not, so Y means the entry may
	 * go ahead.
	 */
	public String get_for_duplicate_insert_exmaterial_ur(SQLiteDatabase db_local, String lrno, String noa, String fromstn,String pdno,String tsno)
	{		
		String qry = "";
		String retstr="";		
	    qry = "select auto_id from tpt_unloading_lrnos where LRNO=" + sql_quote(lrno) + " and FROMBRANCHID=" + sql_quote(fromstn) + "  and PDNO=" + sql_quote(pdno);
		if(make_int(dbf.get_field(qry,db_local,0)) > 0)
		{
			retstr="N~THIS LR ALREADY FOUND IN LIST";
		}	
		else
		{
			retstr="Y~NOT FOUND";
		}	
		
		return retstr;
	}	
	
	
	
	/**
	 * The same duplicate test against tpt_unloading_damage: N~ when a damage entry already exists
	 * for the LRNO, branch and PDNO, Y~ otherwise.
	 */
	public String duplicate_Check_DamageMaterial_ur(SQLiteDatabase db_local,String lrno,String noa,String fromstn,String pdno,String k_tsno)
	{		
		String qry = "";
		String retstr="";	
		int cnt=0;
		
	    qry = "select auto_id from tpt_unloading_damage where LRNO=" + sql_quote(lrno) + " and FROMBRANCHID=" + sql_quote(fromstn) + "  and PDNO=" + sql_quote(pdno);
		// Only an auto_id that make_int reads as above 0 counts as a match, so no row and an
		// unreadable value both give Y.
		cnt=make_int(dbf.get_field(qry,db_local,0));
		Log.e("dupi query- ", qry);	
		if(cnt > 0)
		{
			retstr="N~FOR THIS LR DAMAGE ENTRY ALREADY DONE";
		}	
		else
		{
			retstr="Y~NOT FOUND";
		}	
		
		Log.e("dupl", retstr);
		return 	retstr;
	}	
	
	/**
	 * Shows msg as a long toast in con. Toast needs a thread with a Looper, normally the main
	 * thread.
	 */
	public void DisplayMessage(Context con,String msg)
	{
	  Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
	}	
	
	/**
	 * Returns the current device time as yyyy-MM-dd HH:mm:ss, using the 24-hour clock and the
	 * default time zone. Zero padding means two such stamps compare in time order as text.
	 */
	public String getDateTime() {
     	// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     	// threads.
     	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
  
       //Convert Date to String
       return sdf.format(new Date());
   }
	
	//getlocation
	public String get_gps_location(Activity act,GPSTracker gps)
	{
		// Calls gps.getLocation first and then asks canGetLocation. It returns latitude~longitude
		// as Java prints doubles, e.g. 12.9716~77.5946, or an empty string when no location can be
		// had.
		String ret_str="";
		double latitude = 0;
        double longitude = 0;	
     
        gps.getLocation();
        
        // check if GPS enabled     
        if(gps.canGetLocation()){
            
             latitude = gps.getLatitude();
             longitude = gps.getLongitude();
            
             ret_str = gps.getLatitude() + "~" + gps.getLongitude();
           
     }
		return ret_str;
	}	
	
	

}
