package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import azure.PeriochartItem;
import app.cloudsync.CloudApplication;
import java.util.List;
import y7.k_2;
import y7.t_2;

public class DentalRecordStore {
	private static final String KEY_PROGRESSID = "_progressid";
    private static final String KEY_PROGRESS_YEAR = "_progress_year";
    private static final String KEY_PROGRESS_MONTH = "_progress_month";
    private static final String KEY_PROGRESS_DAY = "_progress_day";
    private static final String KEY_PROGRESS_COST = "_progress_cost";
    private static final String KEY_PROGRESS_PROCEDURE = "_progress_procedure";
    private static final String KEY_PROGRESS_TOOTH = "_progress_tooth";
    private static final String KEY_PROGRESS_NOTES = "_progress_notes";
    private static final String KEY_PROGRESS_PAID = "_progress_paid";
    private static final String KEY_PROGRESS_DATE = "_progress_date";
    private static final String KEY_PROGRESS_LAB = "_progress_lab";
    private static final String KEY_PROGRESS_COMMENTS = "_progress_comments";
    private static final String KEY_PROGRESS_PAYMENT_METHOD = "_progress_payment_method";
    private static final String KEY_PROGRESS_RECEIPT = "_progress_receipt";
    private static final String KEY_EXTRA_1 = "_extra_1";
    private static final String KEY_EXTRA_2 = "_extra_2";
    private static final String KEY_MYDATA_MARK = "_mydata_mark";
    
    private static final String KEY_HEALTHPLANDESCRIPTION = "_healthplandescription";
    private static final String KEY_HEALTHPLAN_COMPLETED = "_healthplan_completed";
    private static final String KEY_HEALTHPLAN_COPAY = "_healthplan_copay";

    private static final String KEY_PID = "_pid";


    private boolean cloudMode = false;

    private CloudApplication cloudStore = null;

    Context context;
    SQLiteDatabase database;
	
	public Cursor queryProgress(final String rowId, final String tooth) {
        Cursor c = null;
    	if(!this.cloudMode)
    	{
    		c =  database.query(
        		"progress",
        		new String [] {KEY_PROGRESSID, KEY_PROGRESS_PROCEDURE, KEY_PROGRESS_YEAR, KEY_PROGRESS_MONTH,
    					KEY_PROGRESS_DAY, KEY_PROGRESS_PAID, KEY_PROGRESS_DATE, KEY_PROGRESS_TOOTH, KEY_PROGRESS_COST,
    					KEY_PROGRESS_LAB, KEY_PROGRESS_PAYMENT_METHOD, KEY_PROGRESS_RECEIPT, KEY_EXTRA_1, KEY_EXTRA_2,
    					KEY_PROGRESS_NOTES, KEY_HEALTHPLANDESCRIPTION,KEY_HEALTHPLAN_COPAY, KEY_HEALTHPLAN_COMPLETED,
    					KEY_PROGRESS_COMMENTS, KEY_MYDATA_MARK, KEY_PID},   		
        		KEY_PID + "=" + parseIntOrZero(rowId) + " AND " + KEY_PROGRESS_TOOTH + " LIKE ?",
        		new String[] {"%" + tooth + "%"},
        		null, null, KEY_PROGRESS_DATE + " COLLATE NOCASE DESC");
    	}
    	else
    	{
    		c =  database.query(
            		"progresscloud",
            		new String [] {"id AS " + KEY_PROGRESSID, "progress_procedure AS " + KEY_PROGRESS_PROCEDURE,
    						"progress_year AS " + KEY_PROGRESS_YEAR, "progress_month AS " + KEY_PROGRESS_MONTH,
    						"progress_day AS " + KEY_PROGRESS_DAY, "progress_paid AS " + KEY_PROGRESS_PAID,
    						"progress_date AS " + KEY_PROGRESS_DATE, "progress_tooth AS " + KEY_PROGRESS_TOOTH,
    						"progress_cost AS " + KEY_PROGRESS_COST, "progress_lab AS " + KEY_PROGRESS_LAB,
    						"progress_payment_method AS " + KEY_PROGRESS_PAYMENT_METHOD, "progress_receipt AS " + KEY_PROGRESS_RECEIPT,
    						"progress_other AS " + KEY_EXTRA_1, "progress_category AS " + KEY_EXTRA_2,  
    						"progress_notes AS " + KEY_PROGRESS_NOTES, "progress_comments AS " + KEY_PROGRESS_COMMENTS,
    						"healthplan_description AS " + KEY_HEALTHPLANDESCRIPTION, "healthplan_completed AS " + KEY_HEALTHPLAN_COMPLETED,
    						"healthplan_copay AS " + KEY_HEALTHPLAN_COPAY, "mydata_mark AS " + KEY_MYDATA_MARK, "pid AS " + KEY_PID},
            		"pid='" + rowId + "' AND progress_tooth LIKE ?",
            		new String[] {"%"+tooth+"%"},
            		null, null, "progress_date COLLATE NOCASE DESC");
    	}
        if (c != null) 
        {
            c.moveToFirst();
        }
        return c;
	}
	
	public boolean updatePerioChartMgj(final String rowId, final String periotooth, final int mgjfmes, final int mgjfmid,
									   final int mgjfdis, final int mgjlmes, final int mgjlmid, final int mgjldis, final String perio_date, final boolean update) {
		int updatedRows = 0;
		if(!this.cloudMode)
		{
			//Bash ola ta stoixeia sth vash
	        ContentValues values = new ContentValues();
	        values.put(KEY_PID, parseIntOrZero(rowId));
	        values.put("_periotooth", periotooth);
	        values.put("_mgjfmes", mgjfmes);
	        values.put("_mgjfmid", mgjfmid);
	        values.put("_mgjfdis", mgjfdis);
	        values.put("_mgjlmes", mgjlmes);
	        values.put("_mgjlmid", mgjlmid);
	        values.put("_mgjldis", mgjldis);
	        values.put("_perio_date", perio_date);
	        updatedRows = database.update("periochart", values, KEY_PID+" = "+rowId+" AND _periotooth = "+periotooth+" AND _perio_date = "+perio_date, null);
	        updatedRows = updatedRows > 0 ? 1 : 0; //Gia na doyme an updatare
		}
		if(this.cloudMode && !this.ensureCloudStore()) 
		{	
			try
			{			
				k_2 filter1, filter2, filter3, mainFilter;
				filter1 = t_2.e("pid").i(rowId);
				filter2 = t_2.e("tooth").i(periotooth);
				filter3 = t_2.e("date").i(perio_date);
				mainFilter = filter1.s(filter2).s(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().j(mainFilter).get();
				if(items.size() > 0)
				{
					for(int i = 0 ; i<items.size() ; i++)
					{
						items.get(i).setmgjfmes(mgjfmes);
						items.get(i).setmgjfmid(mgjfmid);
						items.get(i).setmgjfdis(mgjfdis);
						items.get(i).setmgjlmes(mgjlmes);
						items.get(i).setmgjlmid(mgjlmid);
						items.get(i).setmgjldis(mgjldis);
						cloudStore.getPeriochartTable().k(items.get(i));
					}
				}
				else
				{
					PeriochartItem newItem = new PeriochartItem("", rowId, periotooth, perio_date, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					newItem.setmgjfmes(mgjfmes);
					newItem.setmgjfmid(mgjfmid);
					newItem.setmgjfdis(mgjfdis);
					newItem.setmgjlmes(mgjlmes);
					newItem.setmgjlmid(mgjlmid);
					newItem.setmgjldis(mgjldis);
					cloudStore.getPeriochartTable().d(newItem);
				}
				if(update)
				{
					cloudStore.sync(false, "periochartcloud", "0");
				}
				return true;
			}
			catch(Exception e)
			{
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				updatedRows = 0;
			}
		}
        return updatedRows > 0;
	}

	public String getUserMessagePart(final int part) {
		Cursor c = null;
		String message = "";
		if(!this.cloudMode)
		{
			c = database.query(true, "user",
					new String [] {"_umessage"},
					"_uid=1", null, null, null, null, null);
		}
		else
		{
			c = database.query(true, "usercloud",
					new String [] {"message AS _umessage"},
					"user='1'", null, null, null, null, null);
		}
		if (c != null) {
		    if (c.moveToFirst()) {
		        do {
		        	message = c.getString(c.getColumnIndexOrThrow("_umessage"));
		        } while (c.moveToNext());
		    }
		    c.close();
		}
		
		if(message == null)
			message = "";
		
		// The message holds two parts separated by "&*&*"; any other part value returns it whole
		try
		{
			if(part == 0)
			{
				if(message.contains("&*&*"))
					message = message.substring(0, message.indexOf("&*&*"));
				else
					message = "";
			}
			else if(part == 1)
			{
				if(message.contains("&*&*"))
					message = message.substring(message.indexOf("&*&*") + 4);
				else
					message = "";
			}
		}
		catch (Exception e)
		{
			message = "";
		}
		return message;
	}	
		
	public Cursor queryPerioSupport(final String rowId, final String no, final String perio_date) {

        Cursor c = null;
        if(!this.cloudMode)
        {
        	c = database.query(true, 
	        	"periochart",
	        	new String [] {"_periotooth", "_supfmes", "_supfmid", "_supfdis",
							   "_suplmes", "_suplmid", "_supldis"},
	        	KEY_PID + "=" + parseIntOrZero(rowId) + " AND _periotooth=" + no + " AND _perio_date=" + perio_date,
	            null, null, null, null, null);
        }
        else
        {
        	c = database.query(true, 
	        	"periochartcloud",
	        	new String [] {"tooth AS _periotooth", "supfmes AS _supfmes", "supfmid AS _supfmid", "supfdis AS _supfdis",
						"suplmes AS _suplmes", "suplmid AS _suplmid", "supldis AS _supldis"},
	        	"pid='" + rowId + "' AND tooth=" + no + " AND date=" + perio_date,
	            null, null, null, null, null);        	
        }

        if (c != null) 
        {
            c.moveToFirst();
        }
        return c;
	}
	
	public boolean updatePerioChartPdf(final String rowId, final String periotooth, final int pdfmes, final int pdfmid, final int pdfdis, final int pdlmes,
			final int pdlmid, final int pdldis, final String perio_date, final boolean update) {
		int updatedRows = 0;
		if(!this.cloudMode)
		{
			//Bash ola ta stoixeia sth vash
	        ContentValues values = new ContentValues();
	        values.put(KEY_PID, parseIntOrZero(rowId));
	        values.put("_periotooth", periotooth);
	        values.put("_pdfmes", pdfmes);
	        values.put("_pdfmid", pdfmid);
	        values.put("_pdfdis", pdfdis);
	        values.put("_pdlmes", pdlmes);
	        values.put("_pdlmid", pdlmid);
	        values.put("_pdldis", pdldis);
	        values.put("_perio_date", perio_date);
	        updatedRows = database.update("periochart", values, KEY_PID+" = "+parseIntOrZero(rowId)+" AND _periotooth = "+periotooth+" AND _perio_date = "+perio_date, null);
	        updatedRows = updatedRows > 0 ? 1 : 0; //Gia na doyme an updatare
		}
		if(this.cloudMode && !this.ensureCloudStore()) 
		{	
			try
			{
				k_2 filter1, filter2, filter3, mainFilter;
				filter1 = t_2.e("pid").i(rowId);
				filter2 = t_2.e("tooth").i(periotooth);
				filter3 = t_2.e("date").i(perio_date);
				mainFilter = filter1.s(filter2).s(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().j(mainFilter).get();
				if(items.size() > 0)
				{
					for(int i = 0 ; i<items.size() ; i++)
					{
						items.get(i).setpdfmes(pdfmes);
						items.get(i).setpdfmid(pdfmid);
						items.get(i).setpdfdis(pdfdis);
						items.get(i).setpdlmes(pdlmes);
						items.get(i).setpdlmid(pdlmid);
						items.get(i).setpdldis(pdldis);
						cloudStore.getPeriochartTable().k(items.get(i));
					}
				}
				else
				{
					PeriochartItem newItem = new PeriochartItem("", rowId, periotooth, perio_date, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					newItem.setpdfmes(pdfmes);
					newItem.setpdfmid(pdfmid);
					newItem.setpdfdis(pdfdis);
					newItem.setpdlmes(pdlmes);
					newItem.setpdlmid(pdlmid);
					newItem.setpdldis(pdldis);
					cloudStore.getPeriochartTable().d(newItem);
				}
				if(update)
				{
					cloudStore.sync(false, "periochartcloud", "0");
				}
				return true;
			}
			catch(Exception e)
			{
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				updatedRows = 0;
			}
		}
		
        return updatedRows > 0;
	}
	

	public Cursor queryMissingTeeth(final String rowId) {

        Cursor c = null;
        if(!this.cloudMode)
        {
        	c = database.query(true, 
	        	"chart",
	        	new String [] {"_tooth", "_missing"},
	        	KEY_PID + "=" + parseIntOrZero(rowId) + " AND " + "_missing>=1",
	            null, null, null, null, null);        	
        }
        else
        {
        	c = database.query(true, 
	        	"chartcloud",
	        	new String [] {"tooth AS _tooth", "missing AS _missing"},
	        	"pid='" + rowId + "' AND missing>=1",
	            null, null, null, null, null);        	
        }

        if (c != null) 
        {
            c.moveToFirst();
        }
        return c;
	}
	
	public Double sumProgressCost(final String rowId, final int year, final boolean isReceipt) {
		Double cost = 0.0;
		Cursor c = null;
		String temp = null;
		String selection = null;
		if(!this.cloudMode)
		{
			temp = KEY_PID + "=" + parseIntOrZero(rowId);
			if(year != 0)
				temp += " AND " + KEY_PROGRESS_YEAR + "=" + year;
			if(isReceipt)
				temp += " AND " + KEY_PROGRESS_RECEIPT + "=1";
			
			selection = temp;
			c = database.query(
      		  false, 
      		  "progress", 
      		  new String [] {KEY_PROGRESS_COST}, 
      		  selection,
      		  null, null, null, null, null);
		}
		else
		{
			temp = "pid='" + rowId + "'";
			if(year != 0)
				temp += " AND progress_year=" + year;
			if(isReceipt)
				temp += " AND progress_receipt=1";
			
			selection = temp;
			c = database.query(
	      		  false, 
	      		  "progresscloud", 
	      		  new String [] {"progress_cost"},
	      		  selection,
	      		  null, null, null, null, null);			
		}
		
		if (c != null) {
		    if (c.moveToFirst()) {
		        try
		        {
		            do {
		        		String cash = null;
		        		if(!this.cloudMode)
		        			cash = c.getString(c.getColumnIndexOrThrow(KEY_PROGRESS_COST));
		        		else
		        			cash = c.getString(c.getColumnIndexOrThrow("progress_cost"));
		        		if (cash == null || cash.isEmpty() || cash.equals(",") || cash.equals(".")) 
						{
							cash = "0";
						}
		        		try {
							cost += Double.parseDouble(cash);
						} catch (Exception e) {
							Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
						}	
		    		   } while (c.moveToNext());
		        }
		        finally
		        {
		        	c.close();
		        }
		    }
		    c.close();
		}
		return cost;
	}
	
	
	public boolean updatePerioChartSup(final String rowId, final String periotooth, final int supfmes, final int supfmid,
									   final int supfdis, final int suplmes, final int suplmid, final int supldis, final String perio_date, final boolean update) {
		int updatedRows = 0;
		if(!this.cloudMode)
		{
			//Bash ola ta stoixeia sth vash
	        ContentValues values = new ContentValues();
	        values.put(KEY_PID, parseIntOrZero(rowId));
	        values.put("_periotooth", periotooth);
	        values.put("_supfmes", supfmes);
	        values.put("_supfmid", supfmid);
	        values.put("_supfdis", supfdis);
	        values.put("_suplmes", suplmes);
	        values.put("_suplmid", suplmid);
	        values.put("_supldis", supldis);
	        values.put("_perio_date", perio_date);
	        updatedRows = database.update("periochart", values, KEY_PID+" = "+parseIntOrZero(rowId)+" AND _periotooth = "+periotooth+" AND _perio_date = "+perio_date, null);
	        updatedRows = updatedRows > 0 ? 1 : 0; //Gia na doyme an updatare
		}
		if(this.cloudMode && !this.ensureCloudStore()) 
		{	
			try
			{
				k_2 filter1, filter2, filter3, mainFilter;
				filter1 = t_2.e("pid").i(rowId);
				filter2 = t_2.e("tooth").i(periotooth);
				filter3 = t_2.e("date").i(perio_date);
				mainFilter = filter1.s(filter2).s(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().j(mainFilter).get();
				if(items.size() > 0)
				{
					for(int i = 0 ; i<items.size() ; i++)
					{
						items.get(i).setsupfmes(supfmes);
						items.get(i).setsupfmid(supfmid);
						items.get(i).setsupfdis(supfdis);
						items.get(i).setsuplmes(suplmes);
						items.get(i).setsuplmid(suplmid);
						items.get(i).setsupldis(supldis);
						cloudStore.getPeriochartTable().k(items.get(i));
					}
				}
				else
				{
					PeriochartItem newItem = new PeriochartItem("", rowId, periotooth, perio_date, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
					newItem.setsupfmes(supfmes);
					newItem.setsupfmid(supfmid);
					newItem.setsupfdis(supfdis);
					newItem.setsuplmes(suplmes);
					newItem.setsuplmid(suplmid);
					newItem.setsupldis(supldis);
					cloudStore.getPeriochartTable().d(newItem);
				}
				if(update)
				{
					cloudStore.sync(false, "periochartcloud", "0");
				}
				return true;
			}
			catch(Exception e)
			{
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				updatedRows = 0;
			}
		}
        return updatedRows > 0;
	}

	public Cursor queryExpenseNames() {
	    Cursor c = null;
	    if(!this.cloudMode)
	    {
	    		c = database.query(
	    				"expenses", 
	    				new String [] {"_explan1", "_explan2", "_explan3", "_explan4", "_explan5",
									   "_explan6", "_explan7", "_explan8", "_explan9", "_explan10"},
	    				null, null, null, null, null);        	
	    }
	    else
	    {
	    		c = database.query(
	    				"expensescloud", 
	    				new String [] {"explan1 AS _explan1", "explan2 AS _explan2", "explan3 AS _explan3", "explan4 AS _explan4",
						"explan5 AS _explan5", "explan6 AS _explan6", "explan7 AS _explan7", "explan8 AS _explan8",
						"explan9 AS _explan9", "explan10 AS _explan10"},
	    				null, null, null, null, null);        	
	    }
        if (c != null) 
        {
            c.moveToFirst();
        }
        return c;
	}

    public Cursor queryOperations(){
        return database.query("__operations", new String[] {}, null, null, null, null, null);
    }

	public Double sumProgressPaid(final String rowId, final int year, final boolean isReceipt) {
		Double paid = 0.0;
		Cursor c = null;
		String temp = null;
		String selection = null;
		if(!this.cloudMode)
		{
			temp = KEY_PID + "=" + parseIntOrZero(rowId);
			if(year != 0)
				temp += " AND " + KEY_PROGRESS_YEAR + "=" + year;
			if(isReceipt)
				temp += " AND " + KEY_PROGRESS_RECEIPT + "=1";
			
			selection = temp;
			c = database.query(
      		  false, 
      		  "progress", 
      		  new String [] {KEY_PROGRESS_PAID}, 
      		  selection,
      		  null, null, null, null, null);
		}
		else
		{
			temp = "pid='" + rowId + "'";
			if(year != 0)
				temp += " AND progress_year=" + year;
			if(isReceipt)
				temp += " AND progress_receipt=1";
			
			selection = temp;
			c = database.query(
	      		  false, 
	      		  "progresscloud", 
	      		  new String [] {"progress_paid"},
	      		  selection,
	      		  null, null, null, null, null);			
		}
		
		if (c != null) {
		    if (c.moveToFirst()) {
		        try
		        {
		            do {
		        		String cash = null;
		        		if(!this.cloudMode)
		        			cash = c.getString(c.getColumnIndexOrThrow(KEY_PROGRESS_PAID));
		        		else
		        			cash = c.getString(c.getColumnIndexOrThrow("progress_paid"));
		        		if (cash == null || cash.isEmpty() || cash.equals(",") || cash.equals(".")) 
						{
							cash = "0";
						}
		        		try {
							paid += Double.parseDouble(cash);
						} catch (Exception e) {
							Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
						}	
		    		   } while (c.moveToNext());
		        }
		        finally
		        {
		        	c.close();
		        }
		    }
		    c.close();
		}
		return paid;
	}
	
	public Cursor queryExpenses(final int month, final int year) {

	    Cursor c = null;
	    if(!this.cloudMode)
	    {
	    		c = database.query(
	    				"expenses", 
	    				new String [] {"_exp1", "_exp2", "_exp3", "_exp4", "_exp5",
									   "_exp6", "_exp7", "_exp8", "_exp9", "_exp10",
									   "_explan1", "_explan2", "_explan3", "_explan4", "_explan5",
									   "_explan6", "_explan7", "_explan8", "_explan9", "_explan10",
									   "_expextra_1", "_expextra_2"},
	    			"_expyear=" + year + " AND _expmonth=" + month, 
		            null, null, null, null);        	
	    }
	    else
	    {
	    		c = database.query(
	    				"expensescloud", 
	    				new String [] {"exp1 AS _exp1", "exp2 AS _exp2", "exp3 AS _exp3", "exp4 AS _exp4", "exp5 AS _exp5",
		    							"exp6 AS _exp6", "exp7 AS _exp7", "exp8 AS _exp8", "exp9 AS _exp9", "exp10 AS _exp10",
		    							"explan1 AS _explan1", "explan2 AS _explan2", "explan3 AS _explan3", "explan4 AS _explan4",
		    							"explan5 AS _explan5", "explan6 AS _explan6", "explan7 AS _explan7", "explan8 AS _explan8",
		    							"explan9 AS _explan9", "explan10 AS _explan10",
		    							"multiplied AS _expextra_1", "expextra_2 AS _expextra_2"},
		    			"year=" + year + " AND month=" + month, 
			            null, null, null, null);	    	
	    }

        if (c != null) 
        {
            c.moveToFirst();
        }

        return c;
	}
	
	public Double sumHealthplanCopay(final String rowId, final int year, final boolean isReceipt) {
		Double paid = 0.0;
		Cursor c = null;
		String temp = null;
		String selection = null;
		if(!this.cloudMode)
		{
			temp = KEY_PID + "=" + parseIntOrZero(rowId);
			if(year != 0)
				temp += " AND " + KEY_PROGRESS_YEAR + "=" + year;
			if(isReceipt)
				temp += " AND " + KEY_PROGRESS_RECEIPT + "=1";
			
			selection = temp;
			c = database.query(
      		  false, 
      		  "progress", 
      		  new String [] {KEY_HEALTHPLAN_COPAY, KEY_HEALTHPLAN_COMPLETED}, 
      		  selection,
      		  null, null, null, null, null);
		}
		else
		{
			temp = "pid='" + rowId + "'";
			if(year != 0)
				temp += " AND progress_year=" + year;
			if(isReceipt)
				temp += " AND progress_receipt=1";
			
			selection = temp;
			c = database.query(
	      		  false, 
	      		  "progresscloud", 
	      		  new String [] {"healthplan_copay", "healthplan_completed"},
	      		  selection,
	      		  null, null, null, null, null);			
		}
		
		if (c != null) {
		    if (c.moveToFirst()) {
		        try
		        {
		            do {
		        		String completed = null;
		        		String cash = null;
		        		if(!this.cloudMode){
		        			if(c.getString(c.getColumnIndexOrThrow(KEY_HEALTHPLAN_COMPLETED)) != null){
								completed = c.getString(c.getColumnIndexOrThrow(KEY_HEALTHPLAN_COMPLETED));
							}

		        			else{
		        				completed = "3";
		        			}
		        			cash = c.getString(c.getColumnIndexOrThrow(KEY_HEALTHPLAN_COPAY));
		        		}
		        		else{
		        			if(c.getString(c.getColumnIndexOrThrow("healthplan_completed")) != null){

								completed = c.getString(c.getColumnIndexOrThrow("healthplan_completed"));
							}
							else{
								completed = "3";
							}

		        			cash = c.getString(c.getColumnIndexOrThrow("healthplan_copay"));
		        		}

		        		if (cash == null || cash.isEmpty() || cash.equals(",") || cash.equals(".")) 
						{
							cash = "0";
						}
		        		try {
		        			if(completed.equals("1")){
								paid += Double.parseDouble(cash);
							}
						} catch (Exception e) {
							Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
						}	
		    		   } while (c.moveToNext());
		        }
		        finally
		        {
		        	c.close();
		        }
		    }
		    c.close();
		}
		return paid;
	}
}
