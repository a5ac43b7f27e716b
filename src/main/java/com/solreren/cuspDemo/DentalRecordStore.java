package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import app.cloudsync.CloudApplication;
import azure.ChartItem;
import azure.DrugsItem;
import azure.ExpensesItem;
import azure.GeneralItem;
import azure.HealthplansItem;
import azure.MedicalItem;
import azure.OralItem;
import azure.OrthoMaterialItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.PeriochartItem;
import azure.PlansItem;
import azure.ProceduresItem;
import azure.ProgressItem;
import azure.UnscheduledItem;
import azure.UserItem;
import azure.WarehouseItem;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * Reads and writes dental records in either the local SQLite tables or the matching "cloud"
 * tables. Cloud queries alias their columns to the local names, so cursor readers use one set of
 * column names in both modes.
 */
public class DentalRecordStore
{
    Context           context;
    private DatabaseHelper   dbHelper;
    /**
     * Every query and local update goes through this handle, but the constructor only builds
     * dbHelper, so it must be assigned before any other method runs.
     */
    SQLiteDatabase database;
    private boolean cloudMode = false;
    private CloudApplication cloudStore = null;

    
    public DentalRecordStore(Context c)
    {
        boolean firestore = false;
        context = c;
        dbHelper = new DatabaseHelper(context);
        
        SharedPreferences prefs;

        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);

        // When "firestore" is true, cloudMode stays false and every call uses the local tables,
        // whatever "isCloudEdition" says.
        firestore = prefs.getBoolean("firestore", false);
        if (firestore == false) {
        	cloudMode = prefs.getBoolean("isCloudEdition", false);
        	if(cloudMode){
    			// This may still be null. Cloud writes call ensureCloudStore again instead of
    			// relying on this field.
    			cloudStore = CloudApplication.getInstance();
        	}

        }
    }
    
    //try to get the instance, if that fails create a new one
    //true if a new instance had to be created
    private boolean ensureCloudStore(){    	
		cloudStore= CloudApplication.getInstance();
		if(cloudStore==null)
		{
	    	cloudStore = new CloudApplication(this.context, true);
			// A freshly created store makes each caller skip its write and return false, so a
			// cloud write made while no instance existed is not applied.
			return true;
		}
		else
		{
			return false;
		}
    	
    }
    
    /**
     * Anything Integer.parseInt rejects, including null, text and values outside int range, yields
     * 0. For example "42" gives 42, while "4x" and "3000000000" give 0. The result is joined into
     * SQL, so only a number reaches the where clause, and a bad id matches _pid=0.
     */
    private int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
    
    //======================================
    //====== Get list of unscheduled patients
    //======================================    
    public Cursor getUnscheduled()
    {
		if (!cloudMode) {
		    // Names are sorted case-insensitively.
		    return database.query("unscheduled",
	  		        new String[] {
	  					"_unsid", 
	  					"_uns_name", 
	  					"uns_notes", 
	  					"_extra_1"
	  			         }, 
	  			    null, 
	  			    null, 
	  			    null, 
	  			    null,
	  			   "_uns_name COLLATE NOCASE ASC");

			}
	
	//------------------
	else
	{
		// Aliases map cloud column names onto the local ones, so callers need no mode check.
		return database.query("unscheduledcloud",
	  		        new String[] {
						 "id AS _unsid", 
						 "uns_name AS _uns_name", 
						 "uns_notes AS uns_notes", 
						 "extra_1 AS _extra_1"
	  			         }, 
	  			    null, 
	  			    null, 
	  			    null, 
	  			    null,
	  			    "uns_name COLLATE NOCASE ASC");
		
	}
	
    }

    //======================================
    //====== Get user terms
    //======================================
    public String getUserTerms()
    {
    	Cursor c;
		if (!cloudMode) {
			 c = database.query(true, "user",
		    	     new String[] {
		    			 "_uextra_2", 
		              },
		  			 "_uid=1",
		  			null, null, null, null, null);
			}
			
			//------------------
			else
			{
				 // The cloud table keys the user as the text '1', while the local table uses the
				 // integer 1.
				 c = database.query(true, "usercloud",
			    	     new String[] {
			    			 "terms AS _uextra_2", 
			              },
			    			 "user='1'",
			    			null, null, null, null, null);
			}
    	    	
    	     String constraints="";
    	     if (c!= null) {
    	    	 if (c.moveToFirst()) {
    	    		    // With several rows, the last one's terms win.
    	    		    do {
    	    		    	constraints = c.getString(c.getColumnIndexOrThrow("_uextra_2"));
	    	    		} while (c.moveToNext());
					}
    	    	 c.close();
    	     }
    	     
    	     // Callers always get a string, which is empty when there is no row or the column is
    	     // NULL.
    	     if (constraints==null) return "";
    	     
    	     return constraints;  
    } 
    //======================================
    //====== Update send SMS setting
    //======================================
    public boolean setSendSms(String sid, String sendSms)
    {
		// Stores the SMS setting for one patient. The result is true only when a stored row
		// actually changed.
		if (!cloudMode) {
    	 
		    ContentValues cv = new ContentValues();  
		    cv.put("_extra_1", sendSms);
		
		    // Nothing is inserted, so an unknown or unparsable pid returns false.
		    return database.update("general", cv, "_pid=" + parseIntOrZero(sid), null) > 0;

	    }else
	    {
	    	boolean ret = ensureCloudStore();
			if (!ret)
			{	 
				List<GeneralItem> items=null;
					
					try {	
						    Query flt=QueryOperations.field("id").eq(sid);
						    items = cloudStore.getGeneralTable().read(flt).get();
						    // Only the first matching item changes. No match returns false.
						    if(items.size()>0)
						    {
						    	 GeneralItem item= items.get(0);
								 item.setSendSMS(sendSms);							 
		                    	 cloudStore.getGeneralTable().update(item);
									
		                    	 cloudStore.sync(false,"generalcloud","0");	
		                    	 return true;
					    	  }
				       } catch (Exception ex) {
						   // Errors are shown to the user and end as a false result, not an
						   // exception.
						   Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				       }
					
				}

	    	
	     }

		return false;
    }
	 
  //======================================
  //====== Get progress of a year
  //======================================
  public Cursor getProgress(int iSelectedYear)
  {
		
	   Cursor c=null; 
		if (!cloudMode) {
    	c = database.query("progress", new String[] {"_progress_cost",
    	    	"_progress_lab",
    	    	"_extra_2",
    	    	"_progress_receipt" },
      		    	    "_progress_year="+ iSelectedYear,
      		    	    null, null, null, null);;	
	    }else
	    {
	    	// progress_category is exposed as _extra_2 to match the local column.
	    	c = database.query("progresscloud", new String[] {
	    	    	"progress_cost AS _progress_cost",
	    	    	"progress_lab AS _progress_lab",
	    	    	"progress_category AS _extra_2",
	    	    	"progress_receipt AS _progress_receipt" 
	                },
	      		    	  "progress_year="+ iSelectedYear,
	      		    	    null, null, null, null);;	
	    }
		
		// The cursor is already on its first row. For an empty result moveToFirst returns false,
		// so callers must check the row count before reading.
		if(c!=null) c.moveToFirst();	
		return c;
  }

  public Cursor getPerioToothBl(String pid, String tooth, String peri)
  {
	  Cursor c=null;

		if (!cloudMode) {
			// pid is parsed and joined into the SQL while tooth and date are bound. The cloud
			// branch binds pid as a string instead.
			c = database.query(true, "periochart", 
	       	     new String[] {
	     	    "_periotooth", 
	      		"_blfmes",
	      		"_blfmid",
	      		"_blfdis",
	      		"_bllmes",
	      		"_bllmid",
	      		"_blldis",
	               },
	     	    "_pid=" + parseIntOrZero(pid) 
	     	    + " AND _periotooth=? AND _perio_date=?",
	     	    new String[] { tooth, peri }, null, null, null, null);	
		}else
		{
			c = database.query(true, "periochartcloud", 
		       	     new String[] {
		    		 "tooth AS _periotooth", 
		    		 "blfmes AS _blfmes",
		    		 "blfmid AS _blfmid",
		    		 "blfdis AS _blfdis",
		    		 "bllmes AS _bllmes",
		    		 "bllmid AS _bllmid",
		    		 "blldis AS _blldis",
		               },
		      		    		"pid=? AND tooth=? AND date=?",
			     	    new String[] { pid, tooth, peri }, null, null, null, null);	
			
		}
		if(c!=null) c.moveToFirst();
		return c;
  }

  //======================================
  //====== Update user terms
  //======================================
  public boolean setUserTerms(String userTerms)
  {
		if (!cloudMode) {
			ContentValues cv=new ContentValues();
			cv.put("_uextra_2", userTerms);
			// This only updates. Without a user row where _uid=1, nothing is written and false is
			// returned.
			return database.update("user",cv,"_uid=1", null) > 0;
		}else
		{
			boolean ret = ensureCloudStore();
			if (!ret)
			{	 
				List<UserItem> items=null;
					
					try {	
						    Query flt=QueryOperations.field("user").eq("1");
						    items = cloudStore.getUserSyncTable().read(flt).get();
						    // With no cloud user row yet, one is inserted carrying the terms.
						    // Otherwise every matching row gets them.
						    if(items.size()==0)
						    {
						    	 UserItem item=new UserItem("1", "", "0000", "", "", "", "", "", "", "", "", "", "", "", userTerms);
						    	 cloudStore.getUserSyncTable().insert(item);
						    	 
						    }else
		                    for (UserItem item : items) {
								 item.setTerms(userTerms);
		                    	 cloudStore.getUserSyncTable().update(item);
		                    } 
						    
						    // The user table is pushed right after the change, before returning
						    // true.
						    cloudStore.sync(false, "usercloud","0");
						    return true;
						    
					      } catch (Exception ex) {
					    	  Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
					      }
					
				}

	     }

		return false;
			
				       
  }
  
  //======================================
  //====== Get user colors
  //======================================
	 public Cursor    getUserColors()
	 {
			if (!cloudMode) {
		       	  return database.query(true, "user", 
					     new String[] {
					    	 "_ucolor_1", 
					    	 "_ucolor_2",
					    	 "_ucolor_3",
					    	 "_ucolor_4",
					    	 "_ucolor_5",
					    	 "_ucolor_6",
					    	 "_ucolor_7",
					    	 "_ucolor_8",
					           },
					 			"_uid=1",
					 			null, null, null, null, null);				

			}
			
			//------------------
			else
			{
		    // Each colorN column is aliased to _ucolor_N to match the local table.
		    return database.query(true, "usercloud", 
					     new String[] {
					    	 "color1 AS _ucolor_1", 
                             "color2 AS _ucolor_2",
		    				 "color3 AS _ucolor_3",
		    				 "color4 AS _ucolor_4",
		    				 "color5 AS _ucolor_5",
		    				 "color6 AS _ucolor_6",
		    				 "color7 AS _ucolor_7",
		    				 "color8 AS _ucolor_8",
					           },
					 			   "user='1'",
					 			null, null, null, null, null);	
					    	    			
			}

	 }

  public Cursor getPerioToothFurcation(String pid, String tooth, String peri)
  {
	  Cursor c=null;

		if (!cloudMode) {
			c = database.query(true, "periochart", 
	       	     new String[] {
	     	    "_periotooth", 
	      		"_furc",
	               },
	     	    "_pid=" + parseIntOrZero(pid) 
	     	    + " AND _periotooth=? AND _perio_date=?",
	     	    new String[] { tooth, peri }, null, null, null, null);	
		}else
		{
			c = database.query(true, "periochartcloud", 
		       	     new String[] {
		    		 "tooth AS _periotooth", 
		    		 "furc AS _furc",
		               },
		      		    		"pid=? AND tooth=? AND date=?",
			     	    new String[] { pid, tooth, peri }, null, null, null, null);	
			
		}
		if(c!=null) c.moveToFirst();
		return c;
  }
  

  /**
   * Saves one tooth's chart entry. An all-empty entry deletes the row instead of storing zeros.
   */
  public boolean saveChartTooth(
		  String pid, 
		  String tooth, 
		  String notes, 
		  Integer missing, 
		  Integer implant, 
		  Integer decmes,
		  Integer decdis,
		  Integer decocl,
		  Integer decbuc,
		  Integer decling,
		  Integer fraroot,
		  Integer fracrown,
		  Integer fraincisal,
		  Integer ccompos,
		  Integer cpontic,
		  Integer cdefective,
		  Integer nocanal,
		  Integer cgoodrt,
		  Integer cbadrt,
		  Integer cpost,
		  Integer pperiz,
		  Integer occludes,
		  Integer impacted,
		  Integer overerr,
		  Integer discoloration,
		  Integer cervical,
		  Integer fistula,
		  String canals,
		  String endoFilMat, 
		  String endoSealer,
		  String endoFilTec,
		  String endoPrepTech,
		  String endoMed,
		  String endoIrr,
		  Integer endoCalc,
		  Integer endoLedge,
		  Integer endoPerf,
		  Integer endoBrokenFile,		  
		  Integer endoHot,
		  Integer endoCold,
		  Integer endoEl,
		  Integer endoPerc,
		  Integer endoPalp,
		  Integer swelling,
		  Integer endoReson,
		  String endoDiagnosis, 
		  String endoComments, 
		  String implantAbut, 
		  String implantBrand, 
		  String implantSize,
		  String implantInfo,
		  String implantProsth,
		  String restorative, 
		  String restorativeProsth, 
		  String prosthInfo,
		  String postType, 
		  String buildUpMaterial, 
		  String toothColor,
		  String extra1
		  )
  {
	  boolean bReturn=false;
	  
		if (!cloudMode) {
		  
		    // A tooth counts as empty when every string is empty and every flag is 0, except
		    // nocanal and occludes, which may also be 1. Every argument is dereferenced, so a null
		    // String or Integer throws NullPointerException, which this branch does not catch.
		    if(notes.isEmpty()
					&&missing==0
					&&implant==0
					&&decmes==0
					&&decdis==0
					&&decocl==0
					&&decbuc==0
					&&decling==0
					&&fraroot==0
					&&fracrown==0
					&&fraincisal==0

					&&ccompos==0
					&&cpontic==0
					&&cdefective==0
					&&(nocanal==0||nocanal==1)
					&&cgoodrt==0
					&&cbadrt==0
					&&cpost==0

					&&pperiz==0
					&&(occludes==0||occludes==1)
					&&impacted==0
					&&overerr==0
					&&discoloration==0
					&&cervical==0
					&&fistula==0
					
					&&canals.isEmpty()
					&&endoFilMat.isEmpty()
					&&endoSealer.isEmpty()
					&&endoFilTec.isEmpty()
					&&endoPrepTech.isEmpty()
					&&endoMed.isEmpty()
					&&endoIrr.isEmpty()
					&&endoCalc==0
					&&endoLedge==0
					&&endoPerf==0
					&&endoBrokenFile==0
					&&endoHot==0
					&&endoCold==0
					&&endoEl==0
					&&endoPerc==0
					&&endoPalp==0
					&&swelling==0
					&&endoReson==0
					&&endoDiagnosis.isEmpty()
					&&endoComments.isEmpty()
					
					&&implantAbut.isEmpty()
					&&implantBrand.isEmpty()
					&&implantSize.isEmpty()
					&&implantProsth.isEmpty()
					&&implantInfo.isEmpty()
					&&restorative.isEmpty()
					&&restorativeProsth.isEmpty()
					&&prosthInfo.isEmpty()
					&&postType.isEmpty()
					&&buildUpMaterial.isEmpty()
					&&toothColor.isEmpty()
					&&extra1.isEmpty()
					 )
		    {
		    	// An empty tooth removes its row. The result is true only if a row existed.
		    	if(database.delete("chart", "_pid=" + parseIntOrZero(pid) +" AND _tooth=?", new String[] { tooth }) > 0)
		    		bReturn=true;
		    }else {
		    					    
					ContentValues cv = new ContentValues();
					cv.put("_tooth_special_notes", notes);
					cv.put("_missing", missing);
					cv.put("_implant", implant);
					cv.put("_decay_mesial", decmes);
					cv.put("_decay_distal", decdis);
					cv.put("_decay_occlusal", decocl);
					cv.put("_decay_buccal", decbuc);
					cv.put("_decay_lingual", decling);
					cv.put("_fracture_root", fraroot);
					cv.put("_fracture_crown", fracrown);
					cv.put("_fracture_incisal",fraincisal);
					cv.put("_crown", ccompos);
					cv.put("_pontic", cpontic);
					cv.put("_defective_crown",cdefective);
					cv.put("_no_root_canal",  nocanal);
					cv.put("_proper_root_canal",cgoodrt);
					cv.put("_bad_root_canal",cbadrt);
					cv.put("_post",  cpost);
					cv.put("_peririzitida",  pperiz);
					cv.put("_occludes",  occludes);
					cv.put("_overerrupted",  overerr);
					cv.put("_impacted",  impacted);
					cv.put("_discoloration",  discoloration);
					cv.put("_cervical_abrasion",  cervical);
					cv.put("_fistula",  fistula);
					cv.put("_endo_canal_param",  canals);
					cv.put("_endo_fil_mater",  endoFilMat);
					cv.put("_endo_fil_cement",  endoSealer);
					cv.put("_endo_fil_techniq",  endoFilTec);
					cv.put("_endo_prepar_techniq",  endoPrepTech);
					cv.put("_endo_medicament",  endoMed);
					cv.put("_endo_irrigant",  endoIrr);
					cv.put("_endo_calcification",  endoCalc);
					cv.put("_endo_step",  endoLedge);
					cv.put("_endo_perforation",  endoPerf);
					cv.put("_endo_broken_file",  endoBrokenFile);
					cv.put("_endo_hot_test",  endoHot);
					cv.put("_endo_cold_test",  endoCold);
					cv.put("_endo_electric_test",  endoEl);
					cv.put("_endo_percussion",  endoPerc);
					cv.put("_endo_pulp_exposure",  endoPalp);
					cv.put("_swelling",  swelling);
					cv.put("_endo_resorption",  endoReson);
					cv.put("_endo_diagnosis", endoDiagnosis);
					cv.put("_endo_comments", endoComments);
					cv.put("_implant_type",  implantAbut);
					cv.put("_implant_brand",  implantBrand);
					cv.put("_implant_size",  implantSize);
					cv.put("_implant_info",  implantInfo);
					cv.put("_implant_prosthodont",  implantProsth);
					cv.put("_restorative_info",  restorative);
					cv.put("_prosthodont_material",  restorativeProsth);
					cv.put("_prosthodont_info",  prosthInfo);
					cv.put("_post_type",  postType);
					cv.put("_buildup_material",  buildUpMaterial);
					cv.put("_tooth_color",  toothColor);
					cv.put("_extra_1",  extra1);
		
					// This only updates. If no chart row exists yet, nothing is inserted and false
					// is returned.
					bReturn= database.update("chart", cv, "_pid=" + parseIntOrZero(pid) +" AND _tooth=?", new String[] { tooth }) > 0;
				}
		}
		// cloudMode never changes after construction, so exactly one of the two branches runs.
		if (cloudMode) {

			boolean ret = ensureCloudStore();
			if (!ret) {
				List<ChartItem> items = null;

				try {
					Query flt = QueryOperations.field("pid").eq(pid)
							.and(QueryOperations.field("tooth").eq(tooth));
					items = cloudStore.getChartTable().read(flt).get();
					// With no existing cloud item, nothing is created and the method returns
					// false.
					if (items.size() > 0) {
						ChartItem item = items.get(0);
						//if empty remove it
						if (notes.isEmpty()
								&&missing==0
								&&implant==0
								&&decmes==0
								&&decdis==0
								&&decocl==0
								&&decbuc==0
								&&decling==0
								&&fraroot==0
								&&fracrown==0
								&&fraincisal==0

								&&ccompos==0
								&&cpontic==0
								&&cdefective==0
								&&(nocanal==0||nocanal==1)
								&&cgoodrt==0
								&&cbadrt==0
								&&cpost==0

								&&pperiz==0
								&&(occludes==0||occludes==1)
								&&impacted==0
								&&overerr==0
								&&discoloration==0
								&&cervical==0
								&&fistula==0
								
								&&canals.isEmpty()
								&&endoFilMat.isEmpty()
								&&endoSealer.isEmpty()
								&&endoFilTec.isEmpty()
								&&endoPrepTech.isEmpty()
								&&endoMed.isEmpty()
								&&endoIrr.isEmpty()
								&&endoCalc==0
								&&endoLedge==0
								&&endoPerf==0
								&&endoBrokenFile==0
								&&endoHot==0
								&&endoCold==0
								&&endoEl==0
								&&endoPerc==0
								&&endoPalp==0
								&&swelling==0
								&&endoReson==0
								&&endoDiagnosis.isEmpty()
								&&endoComments.isEmpty()
								
								&&implantAbut.isEmpty()
								&&implantBrand.isEmpty()
								&&implantSize.isEmpty()
								&&implantProsth.isEmpty()
								&&implantInfo.isEmpty()
								&&restorative.isEmpty()
								&&restorativeProsth.isEmpty()
								&&prosthInfo.isEmpty()
								&&postType.isEmpty()
								&&buildUpMaterial.isEmpty()
								&&toothColor.isEmpty()
								&&extra1.isEmpty()
								 )
						    {
							// The same emptiness rule as the local branch applies here. The item
							// is deleted and the deletion is synced at once.
							cloudStore.getChartTable().delete(item);							
	                    	cloudStore.sync(false, "chartcloud", "0");
	    					return true; 	
						    	}
						
		                    	 item.setToothSpecialNotes(notes);
		                    	 item.setMissing(missing);
								
		                    	 item.setImplant(implant);

								item.setDecayMesial(decmes);
								item.setDecayDistal(decdis);
								item.setDecayOcclusal(decocl);
								item.setDecayBuccal(decbuc);
								item.setDecayLingual(decling);

								item.setFractureCrown(fracrown);
								item.setFractureRoot(fraroot);
								item.setFractureIncisal(fraincisal);
								// No parameter carries composite, amalgam or defective filling, so
								// each cloud save resets these to 0.
								item.setComposite(0);
								item.setAmalgam(0);
								item.setDefectiveFilling(0);
								item.setCrown(ccompos);
								item.setPontic(cpontic);

								item.setDefectiveCrown(cdefective);
								item.setNoRootCanal(nocanal);
								item.setBadRootCanal(cbadrt);
								item.setProperRootCanal(cgoodrt);
								item.setPost(cpost);

								item.setPeririzitida(pperiz);
								item.setOccludes(occludes);
								
														
								item.setImpacted(impacted);
								item.setOvererrupted(overerr);
								item.setDiscoloration(discoloration);
								item.setCervical(cervical);
								item.setFistula(fistula);

								item.setCanalParam(canals);
								item.setEndoFilMaterial(endoFilMat);
								item.setEndoSealer(endoSealer);
								item.setEndoFillingTechnique(endoFilTec);												
								item.setEndoPrepTechique(endoPrepTech);
								item.setEndoMedicament(endoMed);
								item.setEndoIrrigant(endoIrr);
								item.setCalcification(endoCalc);								
								item.setLedge(endoLedge);
								item.setPerforation(endoPerf);
								item.setBrokenFile(endoBrokenFile);						
								item.setHot(endoHot);
								item.setCold(endoCold);
								item.setElectric(endoEl);
								item.setPercussion(endoPerc);
								item.setPulpExposure(endoPalp);

								item.setSwelling(swelling);
								item.setResorption(endoReson);				
								item.setDiagnosis(endoDiagnosis);
								item.setEndoComments(endoComments);

								item.setImplantAbutment(implantAbut);
								item.setImplantBrand(implantBrand);
								item.setImplantSize(implantSize);
								item.setImplantInfo(implantInfo);
								item.setImplantProsthodont(implantProsth);

								item.setRestorativeInfo(restorative);
								item.setProsthodontMaterial(restorativeProsth);
								item.setProsthodontInfo(prosthInfo);

								item.setPostType(postType);
								item.setBuildupMaterial(buildUpMaterial);
								item.setToothColor(toothColor);

								item.setExtra1(extra1);
								
							 	
	                    	 cloudStore.getChartTable().update(item);
		                    	
	                    	 cloudStore.sync(false,"chartcloud","0");					
		                    	
		                     return true;
					}
				} catch (Exception ex) {
					Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				}

			}
		}


		return bReturn;      
  }
  
  public SQLiteDatabase getWritableDb()
  {
	  // The helper is asked again on every call. The result is not stored in the database field.
	  return dbHelper.getWritableDatabase();
  }
  

  public Cursor getPerioToothGm(String pid, String tooth, String peri)
  {
	  Cursor c=null;

		if (!cloudMode) {
			c = database.query(true, "periochart", 
	       	     new String[] {
	     	    "_periotooth", 
	      		"_gmfmes",
			  	"_gmfmid",
	      		"_gmfdis",
	      		"_gmlmes",
	      		"_gmlmid",
	      		"_gmldis",
	               },
	     	    "_pid=" + parseIntOrZero(pid) 
	     	    + " AND _periotooth=? AND _perio_date=?",
	     	    new String[] { tooth, peri }, null, null, null, null);	
		}else
		{
			c = database.query(true, "periochartcloud", 
		       	     new String[] {
		    		 "tooth AS _periotooth", 
		    		 "gmfmes AS _gmfmes",
		    		 "gmfmid AS _gmfmid",
		    		 "gmfdis AS _gmfdis",
		    		 "gmlmes AS _gmlmes",
		    		 "gmlmid AS _gmlmid",
		    		 "gmldis AS _gmldis",
		               },
		      		    		"pid=? AND tooth=? AND date=?",
			     	    new String[] { pid, tooth, peri }, null, null, null, null);	
			
		}
		if(c!=null) c.moveToFirst();
      return c;
  }
  
//======================================
//====== Save bone level values of a perio chart tooth
//======================================
public boolean savePerioChart(
	  String pid, 
	  String tooth, 
	  int blfmes, 
	  int blfmid,
	  int blfdis, 
	  int bllmes, 
	  int bllmid, 
	  int blldis,
	  String perioDate,
	  boolean resetPlaque
	  )
{
	// Saves the six bone level values of one tooth on one chart date.
	boolean bReturn=false;
	ContentValues cv;
	
	if(!cloudMode)
	    {
		 
		    cv = new ContentValues();  
		    // _pid, tooth and date are rewritten with the same values the where clause matched, so
		    // only the six bone level columns change. This only updates, with no insert, and
		    // returns false when no row matches.
		    cv.put("_pid", parseIntOrZero(pid));
		    cv.put("_periotooth", tooth);
		    cv.put("_blfmes", blfmes);
		    cv.put("_blfmid", blfmid);
		    cv.put("_blfdis", blfdis);
		    cv.put("_bllmes", bllmes);
		    cv.put("_bllmid", bllmid);
		    cv.put("_blldis", blldis);
		    cv.put("_perio_date", perioDate);

		    bReturn= database.update("periochart", cv, "_pid=" + parseIntOrZero(pid) + " AND _periotooth=? AND _perio_date=?", new String[] { tooth, perioDate }) > 0;
	    }
	
	if (cloudMode) {
		
		boolean ret = ensureCloudStore();
		if (!ret)
		{	 
			List<PeriochartItem> items=null;
				
				try {	
					    Query flt = QueryOperations.field("pid").eq(pid)
					    		.and(QueryOperations.field("tooth").eq(tooth))
					    		.and(QueryOperations.field("date").eq(perioDate));
					    items = cloudStore.getPeriochartTable().read(flt).get();
					    if(items.size()>0)
					    {
						   // Every row matching this pid, tooth and date gets the same values.
						   for (int i = 0; i < items.size(); i += 1) {
							   PeriochartItem item= items.get(i);
									 item.setblfmes(blfmes);
									 item.setblfmid(blfmid);
									 item.setblfdis(blfdis);
									 item.setbllmes(bllmes);
									 item.setbllmid(bllmid);
									 item.setblldis(blldis);
									
			                    	 cloudStore.getPeriochartTable().update(item);
			                 } 
					    }else{
			    			   // With no row yet, a new one is inserted with every other
			    			   // measurement zero.
			    			   PeriochartItem item = new PeriochartItem("",pid,tooth,perioDate,
			    					   0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,
			    					   0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0
			    					   );
									 item.setblfmes(blfmes);
									 item.setblfmid(blfmid);
									 item.setblfdis(blfdis);
									 item.setbllmes(bllmes);
									 item.setbllmid(bllmid);
									 item.setblldis(blldis);
									
			    			   
			                    	 cloudStore.getPeriochartTable().insert(item);
			    	   }
					   // Sync runs only when resetPlaque is true. Otherwise the change is stored
					   // without calling sync here, and true is still returned.
					   if(!resetPlaque)  return true;
					    
                    	cloudStore.sync(false, "periochartcloud", "0");
                    	return true;
					    
				      } catch (Exception ex) {
				    	  Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				      }
				
			}
 }

	// Local mode returns the update result. Cloud mode only gets here after a new store instance
	// or an exception, so it returns false.
	return bReturn;

	}

    /**
     * Each read and write chooses between two table sets by cloudMode: local tables with
     * underscore-prefixed columns, or the "...cloud" tables whose columns are renamed with AS to the
     * same underscore names, so callers read identical column names in both modes. Local branches
     * match on String.valueOf(parseIntOrZero(patientId)), while cloud branches use patientId exactly
     * as passed.
     */


    /**
     * Returns the office text of user 1, or "" when there is no row or the column is NULL; the
     * loop overwrites on each row, so with several rows the last one wins.
     */
    public String getUserOffice() {
        String office = "";
        Cursor c = null;
        if (!cloudMode) {
            c = database.query(true, "user", new String[] { "_uoffice" }, "_uid=1", null, null, null, null, null);
        } else {
            // infoprint is renamed to _uoffice so the single getColumnIndexOrThrow below works in
            // both modes.
            c = database.query(true, "usercloud", new String[] { "infoprint AS _uoffice" }, "user='1'", null, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    office = c.getString(c
                            .getColumnIndexOrThrow("_uoffice"));
                } while (c.moveToNext());
            }
            c.close();
        }
        // getString returns null for a SQL NULL; this keeps null away from callers.
        if (office == null) {
            office = "";
        }

        return office;
    }

    /**
     * Returns the cursor moved to its first row; it is not closed here, so the caller owns it. For
     * an empty result moveToFirst fails and there is no current row, so callers must check before
     * reading.
     */
    public Cursor getMobility(String patientId, String tooth, String date) {

        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_mobility"  }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "mobility AS _mobility"  }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Only updates an existing chart row and never creates one: a tooth with no row is left as is
     * and false is returned. In cloud mode only the first matching record is changed, and then
     * chartcloud is synced.
     */
    public boolean updateChartDecay(String patientId, String tooth,
            int decayMesial, int decayDistal, int decayOcclusal,
            int decayBuccal, int decayLingual) {
        if (!cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_decay_mesial", decayMesial);
            args.put("_decay_distal", decayDistal);
            args.put("_decay_occlusal", decayOcclusal);
            args.put("_decay_buccal", decayBuccal);
            args.put("_decay_lingual", decayLingual);

            return database.update("chart", args, "_pid=? AND _tooth=?",
                    new String[] { String.valueOf(parseIntOrZero(patientId)), tooth }) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    Query qf = QueryOperations.field("pid").eq(patientId).and()
                            .field("tooth").eq(tooth);
                    List<ChartItem> result = cloudStore.getChartTable().read(qf).get();
                    if (result.size() > 0) {
                        ChartItem userRecord = result.get(0);
                        userRecord.setDecayMesial(decayMesial);
                        userRecord.setDecayDistal(decayDistal);
                        userRecord.setDecayOcclusal(decayOcclusal);
                        userRecord.setDecayBuccal(decayBuccal);
                        userRecord.setDecayLingual(decayLingual);
                        // The record is updated before sync so the synced table already holds the
                        // new decay values.
                        cloudStore.getChartTable().update(userRecord);
                        cloudStore.sync(false, "chartcloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    // Errors are shown only as a long toast; execution then falls through to
                    // return false.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Sorted by drug name ignoring letter case; the cloud branch sorts on the raw column, which
     * has the same value as the alias.
     */
    public Cursor getDrugs() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor = database.query("drugs", new String[] { "_drugid",
                    "_drug_name" }, null, null, null, null,
                    "_drug_name COLLATE NOCASE ASC");
        } else {
            mCursor = database.query("drugscloud", new String[] { "id AS _drugid",
                    "drug_name AS _drug_name" }, null, null, null, null,
                    "drug_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public Cursor getGingivalMargin(String patientId, String tooth,
            String date) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_mgjfmes", "_mgjfmid", "_mgjfdis", "_mgjlmes", "_mgjlmid", "_mgjldis", }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "mgjfmes AS _mgjfmes", "mgjfmid AS _mgjfmid", "mgjfdis AS _mgjfdis", "mgjlmes AS _mgjlmes", "mgjlmid AS _mgjlmid", "mgjldis AS _mgjldis" }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Local mode only updates: the key columns put into values are rewritten with the values they
     * are matched on, and no row is created when none matches. Cloud mode updates every record
     * with this pid, tooth and date, or inserts one when there is none.
     */
    public boolean setFurcation(String patientId, String tooth,
            int furcation, String date, boolean isSyncedUp) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", parseIntOrZero(patientId));
            values.put("_periotooth", tooth);
            values.put("_furc", furcation);
            values.put("_perio_date", date);
            return database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date }) > 0;
        } else {
            if (!ensureCloudStore()) {
                // set once the records are stored, so a failed sync still reports success
                boolean stored = false;
                try {
                    Query qf = QueryOperations.field("pid").eq(patientId)
                            .and(QueryOperations.field("tooth").eq(tooth))
                            .and(QueryOperations.field("date").eq(date));
                    List<PeriochartItem> result = cloudStore.getPeriochartTable().read(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setfurc(furcation);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every measurement starts at zero, so the new record holds only the
                        // furcation value.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setfurc(furcation);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    if (isSyncedUp == true) {
                        stored = true;
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    // Reports success whether or not a sync was requested.
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return stored;
                }
            }
        }
        return false;
    }

    /**
     * Returns the row count of "__errors", or -1 when the query throws a SQLiteException (for
     * example when the table is missing), so -1 is distinct from an empty table.
     */
    public int countErrors() {
        try {
            // An empty column array makes the query select all columns; only the row count is
            // used.
            Cursor mCursor =
                    database.query("__errors"
                            , new String[0], null, null, null,
                            null, null);
            int count = mCursor.getCount();
            mCursor.close();
            return count;

        } catch (SQLiteException e) {
        }
        return -1;
    }

    /**
     * Returns the full chart row for one tooth, positioned on the first row; the caller closes it.
     */
    public Cursor getChart(String patientId, String tooth) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "chart", new String[] {
                            "_tooth_special_notes", "_missing", "_implant",
                            "_decay_mesial", "_decay_distal",
                            "_decay_occlusal", "_decay_buccal",
                            "_decay_lingual", "_fracture_root",
                            "_fracture_crown", "_fracture_incisal",
                            "_defective_crown", "_crown", "_pontic",
                            "_no_root_canal", "_proper_root_canal",
                            "_bad_root_canal", "_post", "_peririzitida",
                            "_occludes", "_overerrupted", "_impacted",
                            "_discoloration", "_cervical_abrasion", "_fistula",
                            "_endo_canal_param", "_endo_fil_mater",
                            "_endo_fil_cement", "_endo_fil_techniq",
                            "_endo_prepar_techniq", "_endo_medicament",
                            "_endo_irrigant", "_endo_calcification",
                            "_endo_step", "_endo_perforation",
                            "_endo_broken_file", "_endo_hot_test",
                            "_endo_cold_test", "_endo_electric_test",
                            "_endo_percussion", "_endo_pulp_exposure",
                            "_swelling", "_endo_resorption", "_endo_diagnosis",
                            "_endo_comments", "_implant_type",
                            "_implant_brand", "_implant_size", "_implant_info",
                            "_implant_prosthodont", "_restorative_info",
                            "_prosthodont_material", "_prosthodont_info",
                            "_post_type", "_buildup_material", "_tooth_color",
                            "_extra_1"
                    }, "_pid=? AND _tooth=?",
                            new String[] { String.valueOf(parseIntOrZero(patientId)), tooth },
                            null, null, null, null);
        } else {
            // periapicitis is renamed to _peririzitida so cloud rows use the local column name.
            mCursor =
                    database.query(true, "chartcloud", new String[] {
                            "tooth_special_notes AS _tooth_special_notes", "missing AS _missing", "implant AS _implant",
                            "decay_mesial AS _decay_mesial", "decay_distal AS _decay_distal",
                            "decay_occlusal AS _decay_occlusal", "decay_buccal AS _decay_buccal",
                            "decay_lingual AS _decay_lingual", "fracture_root AS _fracture_root",
                            "fracture_crown AS _fracture_crown", "fracture_incisal AS _fracture_incisal",
                            "defective_crown AS _defective_crown", "crown AS _crown", "pontic AS _pontic",
                            "no_root_canal AS _no_root_canal", "proper_root_canal AS _proper_root_canal",
                            "bad_root_canal AS _bad_root_canal", "post AS _post", "periapicitis AS _peririzitida",
                            "occludes AS _occludes", "overerrupted AS _overerrupted", "impacted AS _impacted",
                            "discoloration AS _discoloration", "cervical_abrasion AS _cervical_abrasion", "fistula AS _fistula",
                            "endo_canal_param AS _endo_canal_param", "endo_fil_mater AS _endo_fil_mater",
                            "endo_fil_cement AS _endo_fil_cement", "endo_fil_techniq AS _endo_fil_techniq",
                            "endo_prepar_techniq AS _endo_prepar_techniq", "endo_medicament AS _endo_medicament",
                            "endo_irrigant AS _endo_irrigant", "endo_calcification AS _endo_calcification",
                            "endo_step AS _endo_step", "endo_perforation AS _endo_perforation",
                            "endo_broken_file AS _endo_broken_file", "endo_hot_test AS _endo_hot_test",
                            "endo_cold_test AS _endo_cold_test", "endo_electric_test AS _endo_electric_test",
                            "endo_percussion AS _endo_percussion", "endo_pulp_exposure AS _endo_pulp_exposure",
                            "swelling AS _swelling", "endo_resorption AS _endo_resorption", "endo_diagnosis AS _endo_diagnosis",
                            "endo_comments AS _endo_comments", "implant_type AS _implant_type",
                            "implant_brand AS _implant_brand", "implant_size AS _implant_size", "implant_info AS _implant_info",
                            "implant_prosthodont AS _implant_prosthodont", "restorative_info AS _restorative_info",
                            "prosthodont_material AS _prosthodont_material", "prosthodont_info AS _prosthodont_info",
                            "post_type AS _post_type", "buildup_material AS _buildup_material", "tooth_color AS _tooth_color",
                            "extra_1 AS _extra_1"
                    }, "pid =? AND tooth=?", new String[] { patientId, tooth },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Local mode only updates an existing periochart row for pid, tooth and date. Cloud mode
     * changes all six values on every matching record, or inserts a record with the rest at zero.
     * Unlike setFurcation, any cloud exception returns false.
     */
    public boolean setGingivalMargins(String patientId, String tooth,
            int gmfmes, int gmfmid, int gmfdis, int gmlmes, int gmlmid,
            int gmldis, String date, boolean isSyncedUp) {
        boolean success = false;
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", parseIntOrZero(patientId));
            values.put("_periotooth", tooth);
            values.put("_gmfmes", gmfmes);
            values.put("_gmfmid", gmfmid);
            values.put("_gmfdis", gmfdis);
            values.put("_gmlmes", gmlmes);
            values.put("_gmlmid", gmlmid);
            values.put("_gmldis", gmldis);
            values.put("_perio_date", date);
            success = database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date }) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query qf = QueryOperations.field("pid").eq(patientId)
                            .and(QueryOperations.field("tooth").eq(tooth))
                            .and(QueryOperations.field("date").eq(date));
                    List<PeriochartItem> result = cloudStore.getPeriochartTable().read(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setgmfmes(gmfmes);
                            userRecord.setgmfmid(gmfmid);
                            userRecord.setgmfdis(gmfdis);
                            userRecord.setgmlmes(gmlmes);
                            userRecord.setgmlmid(gmlmid);
                            userRecord.setgmldis(gmldis);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every other measurement starts at zero.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setgmfmes(gmfmes);
                        userRecord.setgmfmid(gmfmid);
                        userRecord.setgmfdis(gmfdis);
                        userRecord.setgmlmes(gmlmes);
                        userRecord.setgmlmid(gmlmid);
                        userRecord.setgmldis(gmldis);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    // Sync happens only on request; the change is already written to the table
                    // before this point.
                    if (isSyncedUp == true) {
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        // Stays false in cloud mode whenever the cloud branch does not return by itself.
        return success;
    }

    /**
     * Lists all health plans sorted by name ignoring letter case.
     */
    public Cursor getHealthPlans() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("healthplan", new String[] {
                            "_hpid", "_hp_name", "_hp_copay", "_hp_type"
                    }, null, null, null,
                            null, "_hp_name COLLATE NOCASE ASC");
        } else {
            mCursor =
                    database.query("healthplanscloud", new String[] {
                            "id AS _hpid", "healthplan_name AS _hp_name", "healthplan_copay AS _hp_copay", "healthplan_type AS _hp_type"
                    }, null, null, null,
                            null, "healthplan_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Grouping by date yields each exam date once. Order is descending text order, so it matches
     * chronological order only when dates are stored in a text form that sorts that way.
     */
    public Cursor getPerioDates(String patientId) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("periochart", new String[] { "_perio_date"
                    }, "_pid=?", new String[] { String.valueOf(parseIntOrZero(patientId)) }, "_perio_date", null,
                            "_perio_date COLLATE NOCASE DESC");
        } else {
            mCursor =
                    database.query("periochartcloud", new String[] { "date AS _perio_date"
                    }, "pid=?", new String[] { patientId }, "date", null,
                            "date COLLATE NOCASE DESC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * missing is an Integer, so null can be passed; in local mode ContentValues stores it as SQL
     * NULL. Like updateChartDecay, this never creates a chart row.
     */
    public boolean setMissing(String patientId, String tooth,
            Integer missing) {
        if (!cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_missing", missing);
            return database.update("chart", args, "_pid=? AND _tooth=?",
                    new String[] { String.valueOf(parseIntOrZero(patientId)), tooth }) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    Query qf = QueryOperations.field("pid").eq(patientId)
                            .and()
                            .field("tooth").eq(tooth);
                    List<ChartItem> result = cloudStore.getChartTable().read(qf).get();
                    if (result.size() > 0) {
                        ChartItem userRecord = result.get(0);
                        userRecord.setMissing(missing);
                        cloudStore.getChartTable().update(userRecord);
                        cloudStore.sync(false, "chartcloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Local mode returns "0" when "general" is empty; cloud mode returns "" when "generalcloud" is
     * empty.
     */
    public String getLatestPatientId() {
        if (!cloudMode) {
            // This query overload has no limit parameter, so LIMIT 1 is added to the end of the
            // order-by text.
            Cursor cur = database.query("general", new String[] {"_pid"}, null,
                    null,
                    null, null,
                    "_pid COLLATE NOCASE DESC LIMIT 1"
                    );
            // Stays 0 when there is no row, so the result is never empty in local mode.
            long id = 0;
            if (cur != null && cur.moveToFirst()) {
                id = cur.getLong(0);
                cur.close();
            }
            return String.valueOf(id);
        } else {
            // The highest id by this ordering is returned as a string without any conversion.
            Cursor cur = database.query("generalcloud", new String[] {"id AS _pid"
                    }, null,
                    null,
                    null, null,
                    "id COLLATE NOCASE DESC LIMIT 1"
                    );
            if (cur != null && cur.moveToFirst()) {
                String id = cur.getString(0);
                cur.close();
                return id;
            }
        }
        return "";
    }

    /**
     * Returns the six _pd columns for one tooth on one exam date, positioned on the first row.
     */
    public Cursor getPeriodontalMeasurements(String patientId, String tooth,
            String date) {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query(true, "periochart", new String[] {
                            "_periotooth", "_pdfmes", "_pdfmid",
                            "_pdfdis", "_pdlmes", "_pdlmid", "_pdldis"
                    }, "_pid=? AND _periotooth=? AND _perio_date=?",
                            new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date },
                            null, null, null, null);
        } else {
            mCursor =
                    database.query(true, "periochartcloud", new String[] {
                            "tooth AS _periotooth", "pdfmes AS _pdfmes", "pdfmid AS _pdfmid",
                            "pdfdis AS _pdfdis", "pdlmes AS _pdlmes", "pdlmid AS _pdlmid",
                            "pdldis AS _pdldis"
                    }, "pid=? AND tooth=? AND date=?",
                            new String[] { patientId, tooth, date },
                            null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Same pattern as setFurcation for mobility: local mode only updates, cloud mode updates all
     * matches or inserts a zeroed record, and sync happens only when isSyncedUp is set.
     */
    public boolean setMobility(String patientId, String tooth, int mobility,
            String date, boolean isSyncedUp) {
        boolean success = false;
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_pid", parseIntOrZero(patientId));
            values.put("_periotooth", tooth);
            values.put("_mobility", mobility);
            values.put("_perio_date", date);
            success = database.update("periochart", values, "_pid=? AND _periotooth=? AND _perio_date=?",
                    new String[] { String.valueOf(parseIntOrZero(patientId)), tooth, date }) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query qf = QueryOperations.field("pid").eq(patientId)
                            .and(QueryOperations.field("tooth").eq(tooth))
                            .and(QueryOperations.field("date").eq(date));
                    List<PeriochartItem> result = cloudStore.getPeriochartTable().read(qf).get();
                    if (result.size() > 0) {
                        for (int i = 0; i < result.size(); i++) {
                            PeriochartItem userRecord = result.get(i);
                            userRecord.setmobility(mobility);
                            cloudStore.getPeriochartTable().update(userRecord);
                        }
                    } else {
                        // Every other measurement starts at zero, so the new record holds only
                        // mobility.
                        PeriochartItem userRecord = new PeriochartItem("", patientId, tooth, date, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                        userRecord.setmobility(mobility);
                        cloudStore.getPeriochartTable().insert(userRecord);

                    }
                    if (isSyncedUp == true) {
                        cloudStore.sync(false, "periochartcloud", "0");
                    }
                    return true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        }
        return success;

    }

    /**
     * The cloud branch sorts on the alias _material_name, which SQLite allows in ORDER BY. Both
     * modes ignore letter case when sorting.
     */
    public Cursor getWarehouse() {
        Cursor mCursor = null;
        if (!cloudMode) {
            mCursor =
                    database.query("warehouse", new String[] {
                            "_whid", "_material_name", "_material_quantity",
                            "_material_expiration", "_material_price"
                    }, null, null, null,
                            null, "_material_name COLLATE NOCASE ASC");
        } else {
            mCursor =
                    database.query("warehousecloud", new String[] {
                            "id AS _whid", "material_name AS _material_name", "material_quantity AS _material_quantity",
                            "material_expiration AS _material_expiration", "material_price AS _material_price"
                    }, null, null, null,
                            null, "_material_name COLLATE NOCASE ASC");
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }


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
				Query filter1, filter2, filter3, mainFilter;
				filter1 = QueryOperations.field("pid").eq(rowId);
				filter2 = QueryOperations.field("tooth").eq(periotooth);
				filter3 = QueryOperations.field("date").eq(perio_date);
				mainFilter = filter1.and(filter2).and(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().read(mainFilter).get();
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
						cloudStore.getPeriochartTable().update(items.get(i));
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
					cloudStore.getPeriochartTable().insert(newItem);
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
				Query filter1, filter2, filter3, mainFilter;
				filter1 = QueryOperations.field("pid").eq(rowId);
				filter2 = QueryOperations.field("tooth").eq(periotooth);
				filter3 = QueryOperations.field("date").eq(perio_date);
				mainFilter = filter1.and(filter2).and(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().read(mainFilter).get();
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
						cloudStore.getPeriochartTable().update(items.get(i));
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
					cloudStore.getPeriochartTable().insert(newItem);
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
				Query filter1, filter2, filter3, mainFilter;
				filter1 = QueryOperations.field("pid").eq(rowId);
				filter2 = QueryOperations.field("tooth").eq(periotooth);
				filter3 = QueryOperations.field("date").eq(perio_date);
				mainFilter = filter1.and(filter2).and(filter3);
				List<PeriochartItem> items = cloudStore.getPeriochartTable().read(mainFilter).get();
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
						cloudStore.getPeriochartTable().update(items.get(i));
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
					cloudStore.getPeriochartTable().insert(newItem);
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

    /**
     * Stores patient records either in local SQLite tables or in the cloud tables, depending on
     * cloudMode. Read queries alias the cloud columns to the local "_" names, so callers read the same
     * column names in either mode.
     */


    /**
     * Local rows use an integer _pid column; cloud general rows are keyed by the string id bound
     * as a parameter. The cloud sms_status and patient_code columns come back as _extra_1 and
     * _extra_2.
     */
    public Cursor getGeneralRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "general", new String[] { "_name", "_email", "_phone1", "_phone2", "_address", "_city", "_birthdate", "_insurance_company", "_insurance_number", "_medical_alerts", "_gender", "_status", "_occupation", "_general_comments", "_referred", "_recall_date", "_recall_notes", "_recall_date_2", "_extra_1", "_extra_2", "_registration_date", "_postalcode" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "generalcloud", new String[] { "name AS _name", "email AS _email", "phone1 AS _phone1", "phone2 AS _phone2", "address AS _address", "city AS _city", "birthdate AS _birthdate", "insurance_company AS _insurance_company", "insurance_number AS _insurance_number", "medical_alerts AS _medical_alerts", "gender AS _gender", "status AS _status", "occupation AS _occupation", "general_comments AS _general_comments", "referred AS _referred", "recall_date AS _recall_date", "recall_notes AS _recall_notes", "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "patient_code AS _extra_2", "registration_date AS _registration_date", "postalcode AS _postalcode" }, "id=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * Returns the new local row id as a string, "1" after a cloud write, or "" when nothing was
     * stored.
     */
    public String insertChartTooth(String pid, String tooth, String special_notes, Integer missing, Integer implant, Integer decay_mesial, Integer decay_distal, Integer decay_occlusal, Integer decay_buccal, Integer decay_lingual, Integer fracture_root, Integer fracture_crown, Integer fracture_incisal, Integer crown, Integer pontic, Integer defective_crown, Integer no_root_canal, Integer proper_root_canal, Integer bad_root_canal, Integer post, Integer peririzitida, Integer occludes, Integer impacted, Integer overerrupted, Integer discoloration, Integer cervical_abrasion, Integer fistula, String endo_canal_param, String endo_fil_mater, String endo_fil_cement, String endo_fil_techniq, String endo_prepar_techniq, String endo_medicament, String endo_irrigant, Integer endo_calcification, Integer endo_step, Integer endo_perforation, Integer endo_broken_file, Integer endo_hot_test, Integer endo_cold_test, Integer endo_electric_test, Integer endo_percussion, Integer endo_pulp_exposure, Integer swelling, Integer endo_resorption, String endo_diagnosis, String endo_comments, String implant_type, String implant_brand, String implant_size, String implant_info, String implant_prosthodont, String restorative_info, String prosthodont_material, String prosthodont_info, String post_type, String buildup_material, String tooth_color, String extra_1) {
        String return_string = "";
        long rowID;

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            // The pid goes through parseIntOrZero because the local _pid column is an integer; the
            // cloud branch passes the raw string.
            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_tooth", tooth);
            initialValues.put("_tooth_special_notes", special_notes);
            initialValues.put("_missing", missing);
            initialValues.put("_implant", implant);
            initialValues.put("_decay_mesial", decay_mesial);
            initialValues.put("_decay_distal", decay_distal);
            initialValues.put("_decay_occlusal", decay_occlusal);
            initialValues.put("_decay_buccal", decay_buccal);
            initialValues.put("_decay_lingual", decay_lingual);
            initialValues.put("_fracture_root", fracture_root);
            initialValues.put("_fracture_crown", fracture_crown);
            initialValues.put("_fracture_incisal", fracture_incisal);
            initialValues.put("_crown", crown);
            initialValues.put("_pontic", pontic);
            initialValues.put("_defective_crown", defective_crown);
            initialValues.put("_no_root_canal", no_root_canal);
            initialValues.put("_proper_root_canal", proper_root_canal);
            initialValues.put("_bad_root_canal", bad_root_canal);
            initialValues.put("_post", post);
            initialValues.put("_peririzitida", peririzitida);
            initialValues.put("_occludes", occludes);
            initialValues.put("_overerrupted", overerrupted);
            initialValues.put("_impacted", impacted);
            initialValues.put("_discoloration", discoloration);
            initialValues.put("_cervical_abrasion", cervical_abrasion);
            initialValues.put("_fistula", fistula);
            initialValues.put("_endo_canal_param", endo_canal_param);
            initialValues.put("_endo_fil_mater", endo_fil_mater);
            initialValues.put("_endo_fil_cement", endo_fil_cement);
            initialValues.put("_endo_fil_techniq", endo_fil_techniq);
            initialValues.put("_endo_prepar_techniq", endo_prepar_techniq);
            initialValues.put("_endo_medicament", endo_medicament);
            initialValues.put("_endo_irrigant", endo_irrigant);
            initialValues.put("_endo_calcification", endo_calcification);
            initialValues.put("_endo_step", endo_step);
            initialValues.put("_endo_perforation", endo_perforation);
            initialValues.put("_endo_broken_file", endo_broken_file);
            initialValues.put("_endo_hot_test", endo_hot_test);
            initialValues.put("_endo_cold_test", endo_cold_test);
            initialValues.put("_endo_electric_test", endo_electric_test);
            initialValues.put("_endo_percussion", endo_percussion);
            initialValues.put("_endo_pulp_exposure", endo_pulp_exposure);
            initialValues.put("_swelling", swelling);
            initialValues.put("_endo_resorption", endo_resorption);
            initialValues.put("_endo_diagnosis", endo_diagnosis);
            initialValues.put("_endo_comments", endo_comments);
            initialValues.put("_implant_type", implant_type);
            initialValues.put("_implant_brand", implant_brand);
            initialValues.put("_implant_size", implant_size);
            initialValues.put("_implant_info", implant_info);
            initialValues.put("_implant_prosthodont", implant_prosthodont);
            initialValues.put("_restorative_info", restorative_info);
            initialValues.put("_prosthodont_material", prosthodont_material);
            initialValues.put("_prosthodont_info", prosthodont_info);
            initialValues.put("_post_type", post_type);
            initialValues.put("_buildup_material", buildup_material);
            initialValues.put("_tooth_color", tooth_color);
            initialValues.put("_extra_1", extra_1);

            try {
                // insert returns -1 on failure instead of throwing, so only a positive id counts
                // as success. Exceptions are shown as a toast and not rethrown.
                rowID = database.insert("chart", null, initialValues);
                if (rowID > 0)
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        // This is a separate if rather than an else. Since cloudMode is not changed between the
        // two checks, exactly one branch runs.
        if (cloudMode)
        {
            try {
                // ChartItem takes its values by position, so this order must match its
                // constructor, not the order of the local puts above. For example, impacted comes
                // before overerrupted here but after it locally. The three literal 0 arguments
                // fill slots that the local row has no values for.
                ChartItem item = new ChartItem("", pid, tooth, special_notes, missing, implant, decay_mesial, decay_distal, decay_occlusal, decay_buccal, decay_lingual, fracture_root, fracture_crown, fracture_incisal, 0, 0, 0, crown, pontic, defective_crown, no_root_canal, proper_root_canal, bad_root_canal, post, peririzitida, occludes, impacted, overerrupted, discoloration, cervical_abrasion, fistula, endo_canal_param, endo_fil_mater, endo_fil_cement, endo_fil_techniq, endo_prepar_techniq, endo_medicament, endo_irrigant, endo_calcification, endo_step, endo_perforation, endo_broken_file, endo_hot_test, endo_cold_test, endo_electric_test, endo_percussion, endo_pulp_exposure, swelling, endo_resorption, endo_diagnosis, endo_comments, implant_type, implant_brand, implant_size, implant_info, implant_prosthodont, restorative_info, prosthodont_material, prosthodont_info, post_type, buildup_material, tooth_color, extra_1);

                // The item is written only when ensureCloudStore() returns false. Otherwise the
                // method returns "".
                if ( !ensureCloudStore() ) {
                    cloudStore.getChartTable().insert(item);
                    // Among the save methods here, only the chart save calls sync right after
                    // writing.
                    cloudStore.sync(false, "chartcloud", "0");
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Cloud medical rows are matched on pid, not on id as in generalcloud. The stomach_ulcer and
     * blood_pressure columns come back as _extra_1 and _extra_2.
     */
    public Cursor getMedicalRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "medical", new String[] { "_heart", "_drugs", "_allergy", "_psychological", "_arthritis", "_asthma", "_bleeding", "_cancer", "_surgery", "_reumatic_fever", "_diabetes", "_endocrine", "_kidney", "_anemia", "_epilepsy", "_headaches", "_pregnancy", "_hiv", "_hepatitis", "_smoker", "_tuberculosis", "_extra_1", "_extra_2", "_medical_other", "_medical_comments", "_medical_icd" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "medicalcloud", new String[] { "heart AS _heart", "drugs AS _drugs", "allergy AS _allergy", "psychological AS _psychological", "arthritis AS _arthritis", "asthma AS _asthma", "bleeding AS _bleeding", "cancer AS _cancer", "surgery AS _surgery", "reumatic_fever AS _reumatic_fever", "diabetes AS _diabetes", "endocrine AS _endocrine", "kidney AS _kidney", "anemia AS _anemia", "epilepsy AS _epilepsy", "headaches AS _headaches", "pregnancy AS _pregnancy", "hiv AS _hiv", "hepatitis AS _hepatitis", "smoker AS _smoker", "tuberculosis AS _tuberculosis", "stomach_ulcer AS _extra_1", "blood_pressure AS _extra_2", "medical_other AS _medical_other", "medical_comments AS _medical_comments", "medical_icd AS _medical_icd" }, "pid=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * Returns "0" when the free-limit check fails, before any write. Otherwise it returns the
     * local row id or the cloud entry id on success, and "" on failure.
     */
    public String saveGeneralRecord(String name, String phone1, String phone2, String email, String address, String city, String birthdate, String insurance_company, String insurance_number, String medical_alerts, int gender, int status, String occupation, String general_comments, String referred,String recall_date, String recall_notes, String recall_date_2, String extra_1, String extra_2, String registration_date, String postalcode)
    {
        String return_string = "";
        long rowID;

        // This capitalises the first character and trims only the rest, so "anna " becomes "Anna".
        // A leading space stays at index 0, and names of length 0 or 1 are left as they are.
        if (name != null && name.length() > 1)
            name = name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1).trim();

        // The limit check runs in both modes, before the mode is tested.
        LicenseChecker connectivityChecker = new LicenseChecker(context, false);
        if (! connectivityChecker.isWithinFreeLimit())
            return "0";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_name", name);
            initialValues.put("_phone1", phone1);
            initialValues.put("_phone2", phone2);
            initialValues.put("_email", email);
            initialValues.put("_address", address);
            initialValues.put("_city", city);
            initialValues.put("_birthdate", birthdate);
            initialValues.put("_insurance_company", insurance_company);
            initialValues.put("_insurance_number", insurance_number);
            initialValues.put("_medical_alerts", medical_alerts);
            initialValues.put("_gender", gender);
            initialValues.put("_status", status);
            initialValues.put("_occupation", occupation);
            initialValues.put("_general_comments", general_comments);
            initialValues.put("_referred", referred);
            initialValues.put("_recall_date", recall_date);
            initialValues.put("_recall_notes", recall_notes);
            initialValues.put("_recall_date_2", recall_date_2);
            initialValues.put("_extra_1", extra_1);
            initialValues.put("_extra_2", extra_2);
            initialValues.put("_registration_date", registration_date);
            initialValues.put("_postalcode", postalcode);

            try {
                rowID = database.insert("general", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch(Exception e){
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // The current time in milliseconds since the epoch, as a decimal string, is passed
                // as the last GeneralItem argument.
                String date = Long.toString( Calendar.getInstance().getTimeInMillis() );
                GeneralItem item = new GeneralItem("", name, phone1, phone2, email, address, city, birthdate, insurance_company, insurance_number, medical_alerts, gender, status, occupation, general_comments, referred, recall_date, recall_notes, recall_date_2, extra_1, extra_2, registration_date, postalcode, date);

                if ( !ensureCloudStore() ) {
                    // get() waits for the result so that its id can be returned. A failure here is
                    // caught along with Error and ends in a toast with "" returned.
                    GeneralItem entry = cloudStore.getGeneralTable().insert(item).get();
                    return_string = entry.getId();
                }
            } catch(Error | Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Returns the name from the last matching row, or "" when there is no match or no cursor. It
     * returns null when the stored name is null.
     */
    public String getPatientName(String pid)
    {
        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "general", new String[]{"_name"}, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            cursor = database.query(true, "generalcloud", new String[]{"name AS _name"}, "id=?", new String[]{String.valueOf(pid)}, null, null, null, null);

        if (cursor != null)
        {
            String patient_name = "";

            if (cursor.moveToFirst())
            {
                do {
                    patient_name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                } while (cursor.moveToNext());
            }
            // The cursor is always closed here, whether or not it had rows.
            cursor.close();

            return patient_name;
        }
        else
            return "";
    }

    /**
     * The extras are ints in the signature but are stored as strings in both modes.
     */
    public String saveMedicalRecord(String pid, String drugs, int heart, int allergy, int psychological, int arthritis, int asthma, int bleeding, int cancer, int surgery, int reumatic_fever, int diabetes, int kidney, int endocrine, int anemia, int epilepsy, int headaches, int pregnancy, int hiv, int smoker, int hepatitis, int tuberculosis, int extra_1, int extra_2, String medical_other, String medical_comments, String medical_icd)
    {
        long rowID;
        String return_string = "";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_drugs", drugs);
            initialValues.put("_heart", heart);
            initialValues.put("_allergy", allergy);
            initialValues.put("_psychological", psychological);
            initialValues.put("_arthritis", arthritis);
            initialValues.put("_asthma", asthma);
            initialValues.put("_bleeding", bleeding);
            initialValues.put("_cancer", cancer);
            initialValues.put("_surgery", surgery);
            initialValues.put("_reumatic_fever", reumatic_fever);
            initialValues.put("_diabetes", diabetes);
            initialValues.put("_kidney", kidney);
            initialValues.put("_endocrine", endocrine);
            initialValues.put("_anemia", anemia);
            initialValues.put("_epilepsy", epilepsy);
            initialValues.put("_headaches", headaches);
            initialValues.put("_pregnancy", pregnancy);
            initialValues.put("_hiv", hiv);
            initialValues.put("_smoker", smoker);
            initialValues.put("_hepatitis", hepatitis);
            initialValues.put("_tuberculosis", tuberculosis);
            // Integer.toString makes the value a string in ContentValues; for example, 1 is stored
            // as "1".
            initialValues.put("_extra_1", Integer.toString(extra_1));
            initialValues.put("_extra_2", Integer.toString(extra_2));
            initialValues.put("_medical_other", medical_other);
            initialValues.put("_medical_comments", medical_comments);
            initialValues.put("_medical_icd", medical_icd);

            try {
                rowID = database.insert("medical", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // MedicalItem is built positionally. Kidney comes before endocrine and smoker
                // before hepatitis, matching this method's parameter order; keep that order if
                // either side changes.
                MedicalItem item = new MedicalItem("", pid, drugs, heart, allergy, psychological, arthritis, asthma, bleeding, cancer, surgery, reumatic_fever, diabetes, kidney, endocrine, anemia, epilepsy, headaches, pregnancy, hiv, smoker, hepatitis, tuberculosis, Integer.toString(extra_1), Integer.toString(extra_2), medical_other, medical_comments, medical_icd);

                // The write happens only when ensureCloudStore() returns false. A successful cloud
                // write reports "1", not a row id.
                if ( !ensureCloudStore() ) {
                    cloudStore.getMedicalTable().insert(item);
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }
    /**
     * The cursor is returned positioned on the first row, or unmoved when it is empty. The caller
     * must check getCount() and close it.
     */
    public Cursor findPerioEntry(String patient_pid, String perio_tooth, String perio_date)
    {
        Cursor cursor;

        // Tooth and date are bound as parameters, and pid is parsed and concatenated into the
        // clause.
        if (!cloudMode)
            cursor = database.query(true, "periochart", new String[]{"_periotooth"}, "_pid=" + parseIntOrZero(patient_pid) +  " AND _periotooth=? AND _perio_date=?", new String[]{String.valueOf(perio_tooth), String.valueOf(perio_date)}, null, null, null, null);
        else
            cursor = database.query(true, "periochartcloud", new String[]{"tooth AS _periotooth"}, "pid =? AND tooth=? AND date=?", new String[]{String.valueOf(patient_pid), String.valueOf(perio_tooth), String.valueOf(perio_date)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }
    /**
     * Cloud xerostomia and erosion come back as _extra_1 and _extra_2, matching the local extra
     * columns.
     */
    public Cursor getOralRecord(String pid)
    {
        if (!cloudMode)
            return database.query(true, "oral", new String[] { "_salivary_glands", "_palate", "_mucosa", "_occlusion", "_gingiva", "_tongue", "_lips", "_gingivitis", "_periodontitis", "_abscess", "_herpes", "_extra_1", "_extra_2", "_oral_other", "_oral_comments" }, "_pid=" + parseIntOrZero(pid), null, null, null, null, null);
        else
            return database.query(true, "oralcloud", new String[] { "salivary_glands AS _salivary_glands", "palate AS _palate", "mucosa AS _mucosa", "occlusion AS _occlusion", "gingiva AS _gingiva", "tongue AS _tongue", "lips AS _lips", "gingivitis AS _gingivitis", "periodontitis AS _periodontitis", "abscess AS _abscess", "herpes AS _herpes", "xerostomia AS _extra_1", "erosion AS _extra_2", "oral_other AS _oral_other", "oral_comments AS _oral_comments" }, "pid=?", new String[] { String.valueOf(pid) }, null, null, null, null);
    }

    /**
     * The return values follow the same rule as the other saves: the local row id, "1" for cloud,
     * or "" on failure.
     */
    public String saveOralRecord(String pid, int salivary_glands, int mucosa, int palate, int occlusion, int gingiva, int tongue, int lips, int gingivitis, int abscess, int periodontitis, int herpes, int extra_1, int extra_2, String oral_other, String oral_comments)
    {
        long rowID;
        String return_string = "";

        if (!cloudMode)
        {
            ContentValues initialValues = new ContentValues();

            initialValues.put("_pid", parseIntOrZero(pid));
            initialValues.put("_salivary_glands", salivary_glands);
            initialValues.put("_mucosa", mucosa);
            initialValues.put("_palate", palate);
            initialValues.put("_occlusion", occlusion);
            initialValues.put("_gingiva", gingiva);
            initialValues.put("_tongue", tongue);
            initialValues.put("_lips", lips);
            initialValues.put("_gingivitis", gingivitis);
            initialValues.put("_abscess", abscess);
            initialValues.put("_periodontitis", periodontitis);
            initialValues.put("_herpes", herpes);
            initialValues.put("_extra_1", Integer.toString(extra_1));
            initialValues.put("_extra_2", Integer.toString(extra_2));
            initialValues.put("_oral_other", oral_other);
            initialValues.put("_oral_comments", oral_comments);

            try {
                rowID = database.insert("oral", null, initialValues);
                if (rowID > 0 )
                    return_string = String.valueOf(rowID);
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        if(cloudMode)
        {
            try {
                // OralItem is built positionally. Mucosa comes before palate and abscess before
                // periodontitis, the same as the method's parameter order.
                OralItem item = new OralItem("", pid, salivary_glands, mucosa, palate, occlusion, gingiva, tongue, lips, gingivitis, abscess, periodontitis, herpes, Integer.toString(extra_1), Integer.toString(extra_2), oral_other, oral_comments);

                if ( !ensureCloudStore() ) {
                    cloudStore.getOralTable().insert(item);
                    return_string = "1";
                }
            }
            catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }

        return return_string;
    }

    /**
     * Like findPerioEntry, this returns an open cursor moved to its first row. The caller checks
     * whether it is empty and closes it.
     */
    public Cursor findChartTooth(String patient_pid, String tooth)
    {
        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "chart", new String[]{"_tooth"}, "_pid=" + parseIntOrZero(patient_pid) + " AND _tooth=?", new String[]{String.valueOf(tooth)}, null, null, null, null);
        else
            cursor = database.query(true, "chartcloud", new String[]{"tooth AS _tooth"}, "pid=? AND tooth=?", new String[]{String.valueOf(patient_pid), String.valueOf(tooth)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        return cursor;
    }

    /**
     * Returns {phone1, phone2, pid, email}. Every entry is "" when no name matches, and any null
     * column also becomes "". In cloud mode, pid holds the generalcloud id.
     */
    public String[] findPatientContacts(String patient_name)
    {
        String phone1 = "", phone2 = "", pid = "", email = "";

        if (patient_name == null)
            patient_name = "";
        // Single quotes are doubled because the name is placed inside an SQL string literal below;
        // for example, O'Neil becomes O''Neil.
        patient_name = patient_name.replaceAll("'", "''");
        patient_name = patient_name.trim();
        // Matches the trimmed name or the same name with one trailing space. The comparison is
        // case-insensitive through UPPER on both sides.
        String patient_name2 = patient_name + " ";

        Cursor cursor;
        if (!cloudMode)
            cursor = database.query(true, "general", new String[]{"_phone1", "_phone2", "_email", "_pid"}, "UPPER(_name) = UPPER('" + patient_name + "') OR UPPER(_name) = UPPER('" + patient_name2 + "')", null, null, null, null, null);
        else
            cursor = database.query(true, "generalcloud", new String[]{"phone1 AS _phone1", "phone2 AS _phone2", "email AS _email", "id AS _pid"}, "UPPER(name) = UPPER('" + patient_name + "') OR UPPER(name) = UPPER('" + patient_name2 + "')", null, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // When several patients share the name, the values from the last row are kept.
                do {
                    phone1 = cursor.getString(cursor.getColumnIndexOrThrow("_phone1")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_phone1")) : "";
                    phone2 = cursor.getString(cursor.getColumnIndexOrThrow("_phone2")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_phone2")) : "";
                    pid = cursor.getString(cursor.getColumnIndexOrThrow("_pid")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_pid")) : "";
                    email = cursor.getString(cursor.getColumnIndexOrThrow("_email")) != null ? cursor.getString(cursor.getColumnIndexOrThrow("_email")) : "";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        String[] contact_info = { phone1, phone2, pid, email };

        return contact_info;
    }

    /**
     * Stores and reads patient records in one of two modes. Without cloudMode it uses the local
     * tables (plans, progress, chart and others). With cloudMode it writes through cloudStore and
     * reads the "...cloud" tables of the same database. Add methods return a local row id, a cloud
     * id, "1", "syncing", or "" when nothing was stored.
     */

        public String addPlan(String _pid, String _plan_id, String _plan_date, String _extra_1, String _plan_procedure,
                String _plan_coat, String _plan_lab, String _plan_other, String _plan_insurance, String _extra_2,
                boolean doSync) {
            long rowId;
            String Id = "";
            String procedureUpper;


            // Only names longer than one character are changed. The first character is upper-cased
            // in the default locale and the rest is trimmed, so "crown " becomes "Crown". Null and
            // single-character names pass through unchanged, and leading spaces stay because the
            // first character is never trimmed. addProgress and addProcedure apply the same rule.
            if (_plan_procedure != null && _plan_procedure.length() > 1)
                procedureUpper = _plan_procedure.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _plan_procedure.substring(1).trim();
            else
                procedureUpper = _plan_procedure;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                // Integer.parseInt runs outside the try block. A null or non-numeric _plan_id
                // therefore throws NumberFormatException out of addPlan instead of showing a
                // toast.
                initialValues.put("_planid", Integer.parseInt(_plan_id));
                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_plan_procedure", procedureUpper);
                initialValues.put("_plan_cost", _plan_coat);
                initialValues.put("_plan_lab", _plan_lab);
                initialValues.put("_plan_other", _plan_other);
                initialValues.put("_plan_date", _plan_date);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);
                initialValues.put("_plan_insurance", _plan_insurance);

                try {
                    rowId = database.insert("plans", null, initialValues);

                    // SQLiteDatabase.insert returns -1 when the row cannot be written, so Id stays
                    // "". An empty Id always means nothing was stored.
                    if (rowId > 0)
                        Id = Long.toString(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            // Cloud work here runs only when cloudMode is set and ensureCloudStore() returns
            // false. When it returns true, Id stays "", which callers cannot tell apart from a
            // failed local insert.
            if (cloudMode && !ensureCloudStore()) {
                try {
                    PlansItem newPlanItem = new PlansItem("", _pid, _plan_id, _plan_date, _extra_1, procedureUpper,
                            _plan_coat, _plan_lab, _plan_other, _plan_insurance, _extra_2);
                    // The insert is not awaited, so "1" reports that the item was passed to the
                    // cloud table, not a row id.
                    this.cloudStore.getPlansTable().insert(newPlanItem);
                    if (doSync)
                        this.cloudStore.sync(false, "planscloud", "0");
                    Id = "1";
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public Cursor queryPlans(String _pid) {
            Cursor cursor;

            // Local rows are filtered by the value of parseIntOrZero(_pid) written into the SQL
            // text. Cloud rows use a bound parameter, where a null _pid binds as the text "null".
            // Grouping on the plan id yields one row per plan, and rows are ordered by the date
            // text, highest first.
            if (!cloudMode)
                cursor = database.query("plans", new String[] { "_planid AS _planid", "_plan_date AS _plan_date",
                        "_extra_1 AS _extra_1", },
                        "_pid=" + parseIntOrZero(_pid), null, "_planid", null, "_plan_date COLLATE NOCASE DESC");
            else {
                // Cloud tables use column names without the leading underscore. Each one is
                // aliased to the local name so callers read _planid, _plan_date and _extra_1 in
                // either mode. Here plan_notes fills the _extra_1 slot.
                cursor = database.query("planscloud", new String[] { "planid AS _planid", "plan_date AS _plan_date",
                        "plan_notes AS _extra_1" }, "pid=?", new String[] { String.valueOf(_pid) }, "planid", null,
                        "plan_date COLLATE NOCASE DESC");
            }

            // moveToFirst returns false on an empty result, so callers must check the cursor
            // before reading a row.
            if (cursor != null)
                cursor.moveToFirst();
            return cursor;
        }

        public String addProgress(String _pid, String _progress_procedure, String _progress_cost,
                String _progress_tooth, String _progress_notes, Integer _progress_year, Integer _progress_month,
                Integer _progress_day, String _progress_paid, String _progress_comments, String _progress_lab,
                String _extra_1, String _extra_2, String _healthplan_description, String _healthplan_copay,
                int _healthplan_completed, int _progress_payment_method, int _progress_receipt, boolean doSync) {
            long rowId;
            String Id = "";

            String dayStr = _progress_day.toString();
            String monthStr = _progress_month.toString();

            // Day and month are padded to two digits so the key compares correctly as text. For
            // example, month 3 and day 7 become "03" and "07", and "03" then sorts before "11".
            if (_progress_day < 10)
                dayStr = "0" + _progress_day.toString();
            if (_progress_month < 10)
                monthStr = "0" + _progress_month.toString();

            Calendar now = Calendar.getInstance();
            int h = now.get(Calendar.HOUR_OF_DAY);
            int m = now.get(Calendar.MINUTE);
            int s = now.get(Calendar.SECOND);

            // Sort key: entered date followed by the current time of day
            String _progress_date = _progress_year.toString() + monthStr + dayStr + Integer.toString(h)
                    + Integer.toString(m) + Integer.toString(s);

            String procedureUpper;
            if (_progress_procedure != null && _progress_procedure.length() > 1)
                procedureUpper = _progress_procedure.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _progress_procedure.substring(1).trim();
            else
                procedureUpper = _progress_procedure;

            // The local and cloud branches test cloudMode separately, so exactly one of them runs
            // for any call.
            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_progress_procedure", procedureUpper);
                initialValues.put("_progress_cost", _progress_cost);
                initialValues.put("_progress_tooth", _progress_tooth);
                initialValues.put("_progress_notes", _progress_notes);
                initialValues.put("_progress_year", _progress_year);
                initialValues.put("_progress_month", _progress_month);
                initialValues.put("_progress_day", _progress_day);
                initialValues.put("_progress_paid", _progress_paid);
                initialValues.put("_progress_comments", _progress_comments);
                initialValues.put("_progress_date", _progress_date);
                initialValues.put("_progress_lab", _progress_lab);
                initialValues.put("_progress_payment_method", _progress_payment_method);
                initialValues.put("_progress_receipt", _progress_receipt);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);
                initialValues.put("_healthplandescription", _healthplan_description);
                initialValues.put("_healthplan_copay", _healthplan_copay);
                initialValues.put("_healthplan_completed", _healthplan_completed);

                try {
                    rowId = database.insert("progress", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    ProgressItem newProgressItem = new ProgressItem("", _pid, procedureUpper, _progress_cost,
                            _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day,
                            _progress_date, _progress_paid, _progress_comments, _progress_lab, _extra_1, _extra_2,
                            _healthplan_description, _healthplan_copay, _healthplan_completed,
                            _progress_payment_method, _progress_receipt, "");

                    // The item is built before the store check, so a failure while building it
                    // still reaches the toast below. This holds even when ensureCloudStore()
                    // returns true and nothing is sent.
                    if (!ensureCloudStore()) {
                        // With doSync the insert is awaited through get(), so the real cloud id
                        // can be returned. While cloudStore is already syncing, nothing is stored
                        // and the marker "syncing" is returned instead. Without doSync the insert
                        // is not awaited, a progresscloud sync is started, and "1" means the item
                        // was handed over, with no id known yet.
                        if (doSync) {
                            if (this.cloudStore.syncing == true) {
                                Id = "syncing";
                            } else {
                                ProgressItem createdItem = this.cloudStore.getProgressTable()
                                        .insert(newProgressItem).get();
                                Id = createdItem.getId();
                            }
                        } else {
                            this.cloudStore.getProgressTable().insert(newProgressItem);
                            this.cloudStore.sync(false, "progresscloud", "0");
                            Id = "1";
                        }
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public Cursor queryProgress(String _pid) {
            Cursor cursor;

            if (!cloudMode)
                cursor = database.query("progress",
                        new String[] { "_progressid AS _progressid", "_progress_procedure AS _progress_procedure",
                                "_progress_year AS _progress_year", "_progress_month AS _progress_month",
                                "_progress_day AS _progress_day", "_progress_paid AS _progress_paid",
                                "_progress_date AS _progress_date", "_progress_tooth AS _progress_tooth",
                                "_progress_cost AS _progress_cost", "_progress_lab AS _progress_lab",
                                "_progress_payment_method AS _progress_payment_method",
                                "_progress_receipt AS _progress_receipt", "_extra_1 AS _extra_1", "_extra_2 AS _extra_2",
                                "_progress_notes AS _progress_notes", "_healthplandescription AS _healthplandescription",
                                "_healthplan_copay AS _healthplan_copay",
                                "_healthplan_completed AS _healthplan_completed", "_progress_comments AS _progress_comments","_mydata_mark AS _mydata_mark"},
                        "_pid=" + parseIntOrZero(_pid), null, null, null, "_progress_date COLLATE NOCASE DESC");
            else {
                // The aliases keep the cursor's column names identical to the local query.
                // progress_other fills _extra_1 and progress_category fills _extra_2, so callers
                // reading by column name work in both modes.
                cursor = database.query("progresscloud",
                        new String[] { "id AS _progressid", "progress_procedure AS _progress_procedure",
                                "progress_year AS _progress_year", "progress_month AS _progress_month",
                                "progress_day AS _progress_day", "progress_paid AS _progress_paid",
                                "progress_date AS _progress_date", "progress_tooth AS _progress_tooth",
                                "progress_cost AS _progress_cost", "progress_lab AS _progress_lab",
                                "progress_payment_method AS _progress_payment_method",
                                "progress_receipt AS _progress_receipt", "progress_other AS _extra_1",
                                "progress_category AS _extra_2", "progress_notes AS _progress_notes",
                                "progress_comments AS _progress_comments",
                                "healthplan_description AS _healthplandescription",
                                "healthplan_completed AS _healthplan_completed",
                                "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark"}, "pid=?",
                        new String[] { String.valueOf(_pid) }, null, null,
                        "progress_date COLLATE NOCASE DESC");
            }

            if (cursor != null)
                cursor.moveToFirst();
            return cursor;
        }
        /**
         * This returns each recorded tooth once, and the cursor is returned without moving it to
         * the first row.
         */
        public Cursor queryProgressTeeth(String _pid) {
            Cursor cursor;

            if (!cloudMode)
                cursor = database.query(true, "progress",
                        new String[] { "_progress_tooth AS _progress_tooth" }, "_pid=" + parseIntOrZero(_pid),
                        null, null, null, null, null);
            else {
                cursor = database.query(true, "progresscloud", new String[] { "progress_tooth AS _progress_tooth" },
                        "pid=?", new String[] { String.valueOf(_pid) }, null, null, null, null);
            }

            return cursor;
        }

        public Cursor queryChartTeeth(String _pid) {
            Cursor cursor;

            // In SQL a NULL column fails both "!= ''" and "!= 0", so only columns holding a real
            // text or a non-zero flag mark a tooth. distinct=true returns each tooth once, however
            // many findings it has. The local and cloud branches test the same findings under
            // different column names and must be changed together.
            if (!cloudMode) {
                // Teeth that have at least one finding recorded
                cursor = database.query(true, "chart", new String[] { "_tooth AS _tooth" },
                        "_pid=" + parseIntOrZero(_pid) + " AND ( _tooth_special_notes !=''"
                                + " OR _implant !=" + 0 + " OR _decay_mesial !=" + 0 + " OR _decay_distal !=" + 0
                                + " OR  _decay_occlusal !=" + 0 + " OR  _decay_buccal !=" + 0 + " OR _decay_lingual !="
                                + 0 + " OR  _fracture_root !=" + 0 + " OR _fracture_crown !=" + 0
                                + " OR _fracture_incisal !=" + 0 + " OR  _crown !=" + 0 + " OR _pontic !=" + 0
                                + " OR  _defective_crown !=" + 0 + " OR  _no_root_canal !=" + 0
                                + " OR  _proper_root_canal !=" + 0 + " OR  _bad_root_canal !=" + 0 + " OR _post !=" + 0
                                + " OR  _peririzitida !=" + 0 + " OR  _occludes !=" + 0 + " OR  _impacted !=" + 0
                                + " OR  _overerrupted !=" + 0 + " OR _discoloration !=" + 0 + " OR _cervical_abrasion !="
                                + 0 + " OR _fistula !=" + 0
                                + " OR  _endo_canal_param !=''"
                                + " OR _endo_fil_mater !=''" + " OR  _endo_fil_cement !=''" + " OR _endo_fil_techniq !=''"
                                + " OR _endo_prepar_techniq !=''" + " OR  _endo_medicament !=''"
                                + " OR _endo_irrigant !=''" + " OR _endo_calcification !=" + 0 + " OR  _endo_step !="
                                + 0 + " OR  _endo_perforation !=" + 0 + " OR  _endo_broken_file !=" + 0
                                + " OR  _endo_hot_test !=" + 0 + " OR  _endo_cold_test !=" + 0
                                + " OR  _endo_electric_test !=" + 0 + " OR  _endo_percussion !=" + 0
                                + " OR _endo_pulp_exposure !=" + 0 + " OR  _swelling !=" + 0 + " OR  _endo_resorption !="
                                + 0 + " OR _endo_diagnosis !=''" + " OR  _endo_comments !=''"

                                + " OR  _implant_type !=''" + " OR _implant_brand !=''" + " OR _implant_size !=''"
                                + " OR _implant_info  !=''" + " OR  _implant_prosthodont  !=''"
                                + " OR  _restorative_info !=''" + " OR  _prosthodont_material !=''"
                                + " OR _prosthodont_info !=''" + " OR  _post_type !=''" + " OR  _buildup_material !=''"
                                + " OR  _tooth_color !=''" + " OR _extra_1 !=''" + ")", null, null, null, null, null);
            } else {
                cursor = database.query(true, "chartcloud", new String[] { "tooth AS _tooth" },
                        "pid=? AND ( tooth_special_notes !=''" + " OR implant !=" + 0
                        + " OR decay_mesial !=" + 0 + " OR decay_distal !=" + 0 + " OR  decay_occlusal !=" + 0
                        + " OR  decay_buccal !=" + 0 + " OR decay_lingual !=" + 0 + " OR  fracture_root !=" + 0
                        + " OR fracture_crown !=" + 0 + " OR fracture_incisal !=" + 0 + " OR  crown !=" + 0
                        + " OR pontic !=" + 0 + " OR  defective_crown !=" + 0 + " OR  no_root_canal !=" + 0
                        + " OR  proper_root_canal !=" + 0 + " OR  bad_root_canal !=" + 0 + " OR post !=" + 0
                        + " OR  periapicitis !=" + 0 + " OR  occludes !=" + 0 + " OR  impacted !=" + 0
                        + " OR  overerrupted !=" + 0 + " OR discoloration !=" + 0 + " OR cervical_abrasion !=" + 0
                        + " OR fistula !=" + 0
                        + " OR  endo_canal_param !=''"
                        + " OR endo_fil_mater !=''" + " OR  endo_fil_cement !=''" + " OR endo_fil_techniq !=''"
                        + " OR endo_prepar_techniq !=''" + " OR  endo_medicament !=''" + " OR endo_irrigant !=''"
                        + " OR endo_calcification !=" + 0 + " OR  endo_step !=" + 0 + " OR  endo_perforation !=" + 0
                        + " OR  endo_broken_file !=" + 0 + " OR  endo_hot_test !=" + 0 + " OR  endo_cold_test !=" + 0
                        + " OR  endo_electric_test !=" + 0 + " OR  endo_percussion !=" + 0
                        + " OR endo_pulp_exposure !=" + 0 + " OR  swelling !=" + 0 + " OR  endo_resorption !=" + 0
                        + " OR endo_diagnosis !=''" + " OR  endo_comments !=''"

                        + " OR  implant_type !=''" + " OR implant_brand !=''" + " OR implant_size !=''"
                        + " OR implant_info  !=''" + " OR  implant_prosthodont  !=''" + " OR  restorative_info !=''"
                        + " OR  prosthodont_material !=''" + " OR prosthodont_info !=''" + " OR  post_type !=''"
                        + " OR  buildup_material !=''" + " OR  tooth_color !=''" + " OR extra_1 !=''" + ")",
                        new String[] { String.valueOf(_pid) }, null,
                        null, null, null);
            }

            return cursor;
        }

        /**
         * _extra_2 is always stored as an empty string, in both modes.
         */
        public String addUnscheduled(String _uns_name, String _uns_notes, String _extra_1) {
            long rowId;
            String Id = "";

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("_uns_name", _uns_name);
                initialValues.put("uns_notes", _uns_notes);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", "");

                try {
                    rowId = database.insert("unscheduled", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    UnscheduledItem newUnscheduledItem = new UnscheduledItem("", _uns_name, _uns_notes, _extra_1, "");
                    if (!ensureCloudStore()) {
                        // get() blocks until the cloud insert completes so its id can be returned.
                        // The sync starts only after that, and any failure on the way leaves Id
                        // empty.
                        UnscheduledItem createdItem = this.cloudStore.getUnscheduledTable()
                                .insert(newUnscheduledItem).get();
                        String createdId = createdItem.getId();

                        this.cloudStore.sync(false, "unscheduledcloud", "0");
                        Id = createdId;
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public String addProcedure(String _procedure_name, String _procedure_cost, String _procedure_lab,
                String _extra_1, String _extra_2) {
            long rowId;
            String Id = "";
            String procedureUpper;

            if (_procedure_name != null && _procedure_name.length() > 1)
                procedureUpper = _procedure_name.substring(0, 1).toUpperCase(Locale.getDefault())
                        + _procedure_name.substring(1).trim();
            else
                procedureUpper = _procedure_name;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();
                initialValues.put("_procedure_name", procedureUpper);
                initialValues.put("_procedure_cost", _procedure_cost);
                initialValues.put("_procedure_lab", _procedure_lab);
                initialValues.put("_extra_1", _extra_1);
                initialValues.put("_extra_2", _extra_2);

                try {
                    rowId = database.insert("procedures", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode) {
                try {
                    ProceduresItem newProcedureItem = new ProceduresItem("", procedureUpper, _procedure_cost,
                            _procedure_lab, _extra_1, _extra_2);
                    if (!ensureCloudStore()) {
                        this.cloudStore.getProceduresTable().insert(newProcedureItem);

                        this.cloudStore.sync(false, "procedurescloud", "0");
                        Id = "1";
                    }

                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }
            return Id;
        }

        public String addPerioChart(String _pid, String _periotooth, String _perio_date) {
            long rowId;
            String Id = "";

            // Every measurement column of a new tooth row starts at zero, as do _extra_1 and
            // _extra_2. Only pid, tooth and date come from the caller.
            Integer zero = 0;

            if (!cloudMode) {
                ContentValues initialValues = new ContentValues();

                initialValues.put("_pid", parseIntOrZero(_pid));
                initialValues.put("_periotooth", _periotooth);
                initialValues.put("_pdfmes", zero);
                initialValues.put("_pdfmid", zero);
                initialValues.put("_pdfdis", zero);
                initialValues.put("_pdlmes", zero);
                initialValues.put("_pdlmid", zero);
                initialValues.put("_pdldis", zero);
                initialValues.put("_gmfmes", zero);
                initialValues.put("_gmfmid", zero);
                initialValues.put("_gmfdis", zero);
                initialValues.put("_gmlmes", zero);
                initialValues.put("_gmlmid", zero);
                initialValues.put("_gmldis", zero);
                initialValues.put("_mgjfmes", zero);
                initialValues.put("_mgjfmid", zero);
                initialValues.put("_mgjfdis", zero);
                initialValues.put("_mgjlmes", zero);
                initialValues.put("_mgjlmid", zero);
                initialValues.put("_mgjldis", zero);
                initialValues.put("_furc", zero);
                initialValues.put("_blfmes", zero);
                initialValues.put("_blfmid", zero);
                initialValues.put("_blfdis", zero);
                initialValues.put("_bllmes", zero);
                initialValues.put("_bllmid", zero);
                initialValues.put("_blldis", zero);
                initialValues.put("_supfmes", zero);
                initialValues.put("_supfmid", zero);
                initialValues.put("_supfdis", zero);
                initialValues.put("_suplmes", zero);
                initialValues.put("_suplmid", zero);
                initialValues.put("_supldis", zero);
                initialValues.put("_mobility", zero);
                initialValues.put("_perio_date", _perio_date);
                initialValues.put("_extra_1", zero);
                initialValues.put("_extra_2", zero);

                try {
                    rowId = database.insert("periochart", null, initialValues);

                    if (rowId > 0)
                        Id = String.valueOf(rowId);
                } catch (Exception em) {
                    Toast.makeText(this.context, em.toString(), Toast.LENGTH_LONG).show();
                }
            }

            if (cloudMode && !ensureCloudStore())
                Id = "1";
            return Id;
        }

        /**
         * In local mode every row is deleted from the nine patient tables. In cloud mode each
         * cloud table is read in full and its items are deleted one by one. Every read blocks on
         * get(), and an interrupted or failed read is thrown to the caller.
         */
        public boolean clearAll() throws InterruptedException, ExecutionException {
            boolean result = false;

            if (!cloudMode) {
                result = database.delete("plans", null, null) > 0;
                result = database.delete("oral", null, null) > 0;
                result = database.delete("medical", null, null) > 0;
                result = database.delete("chart", null, null) > 0;
                result = database.delete("progress", null, null) > 0;
                result = database.delete("periochart", null, null) > 0;
                result = database.delete("orthovisits", null, null) > 0;
                result = database.delete("orthovisitmaterials", null, null) > 0;
                result = database.delete("general", null, null) > 0;
            }

            if (cloudMode && !ensureCloudStore()) {

                // Each table is read completely before its items are removed. A read failing part
                // way leaves the tables already processed cleared.
                Query pquery = QueryOperations.tableName("planscloud");
                List<PlansItem> plans = cloudStore.getPlansTable().read(pquery).get();
                for (PlansItem item : plans) {
                    cloudStore.getPlansTable().delete(item);
                }

                Query ooquery = QueryOperations.tableName("oralcloud");
                List<OralItem> oralFut = cloudStore.getOralTable().read(ooquery).get();
                for (OralItem item : oralFut) {
                    cloudStore.getOralTable().delete(item);
                }

                Query meqry = QueryOperations.tableName("medicalcloud");
                List<MedicalItem> medicalFut = cloudStore.getMedicalTable().read(meqry).get();
                for (MedicalItem item : medicalFut) {
                    cloudStore.getMedicalTable().delete(item);
                }

                Query chqry = QueryOperations.tableName("chartcloud");
                List<ChartItem> ch = cloudStore.getChartTable().read(chqry).get();
                for (ChartItem item : ch) {
                    cloudStore.getChartTable().delete(item);
                }

                Query proqry = QueryOperations.tableName("progresscloud");
                List<ProgressItem> progress = cloudStore.getProgressTable().read(proqry).get();
                for (ProgressItem item : progress) {
                    cloudStore.getProgressTable().delete(item);
                }

                Query perqry = QueryOperations.tableName("periochartcloud");
                List<PeriochartItem> periochart = cloudStore.getPeriochartTable()
                        .read(perqry).get();
                for (PeriochartItem item : periochart) {
                    cloudStore.getPeriochartTable().delete(item);
                }

                Query oqry = QueryOperations.tableName("orthovisitscloud");
                List<OrthoVisitItem> orthovisits = cloudStore.getOrthoVisitsTable()
                        .read(oqry).get();
                for (OrthoVisitItem item : orthovisits) {
                    cloudStore.getOrthoVisitsTable().delete(item);
                }

                Query oorqry = QueryOperations.tableName("orthovisitmaterialscloud");
                List<OrthoPairVisitMaterialItem> orthovisitmat = cloudStore
                        .getOrthoVisitMaterialsTable().read(oorqry).get();
                for (OrthoPairVisitMaterialItem item : orthovisitmat) {
                    cloudStore.getOrthoVisitMaterialsTable().delete(item);
                }

                Query gqry = QueryOperations.tableName("generalcloud");
                List<GeneralItem> gq = cloudStore.getGeneralTable().read(gqry).get();
                for (GeneralItem item : gq) {
                    cloudStore.getGeneralTable().delete(item);
                }

                // In cloud mode the result is true only after every table has been read and each
                // of its items passed to deletion.
                result = true;

            }
            return result;
        }

        public void close() {

            dbHelper.close();
        }

        /**
         * This drops only the cloud-side tables and the three double-underscore tables, while
         * local tables such as plans are left alone. IF EXISTS lets it run again without error
         * when some tables are already gone.
         */
        public void dropTables() {

            database.execSQL("DROP TABLE IF EXISTS __operations");
            database.execSQL("DROP TABLE IF EXISTS __errors");
            database.execSQL("DROP TABLE IF EXISTS __incrementalpulldata");
            database.execSQL("DROP TABLE IF EXISTS planscloud");
            database.execSQL("DROP TABLE IF EXISTS oralcloud");
            database.execSQL("DROP TABLE IF EXISTS medicalcloud");
            database.execSQL("DROP TABLE IF EXISTS chartcloud");
            database.execSQL("DROP TABLE IF EXISTS progresscloud");
            database.execSQL("DROP TABLE IF EXISTS periochartcloud");
            database.execSQL("DROP TABLE IF EXISTS generalcloud");
            database.execSQL("DROP TABLE IF EXISTS healthplanscloud");
            database.execSQL("DROP TABLE IF EXISTS warehousecloud");
            database.execSQL("DROP TABLE IF EXISTS drugscloud");
            database.execSQL("DROP TABLE IF EXISTS usercloud");
            database.execSQL("DROP TABLE IF EXISTS expensescloud");
            database.execSQL("DROP TABLE IF EXISTS unscheduledcloud");
            database.execSQL("DROP TABLE IF EXISTS procedurescloud");
            database.execSQL("DROP TABLE IF EXISTS orthomaterialscloud");
            database.execSQL("DROP TABLE IF EXISTS orthovisitmaterialscloud");
            database.execSQL("DROP TABLE IF EXISTS orthovisitscloud");


        };

        public boolean hasOperationsTable() {
            // sqlite_master lists every table in the database, so a row here means __operations
            // exists. The cursor is closed on both paths before returning.
            Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '__operations'", null);
            if(cursor != null) {
                if(cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
            }
            return false;
        }


    /**
     * Reads and writes dental records. In local mode it uses the plain tables. In cloud mode it reads
     * the matching "cloud" tables through the same SQLite database and writes through cloudStore,
     * usually followed by syncTable.
     */


	/**
	 * Deletes a drug by its id
	 * @return true if a drug was deleted
	 */
      	
	public boolean deleteDrug(String id) {
        	if (!cloudMode) {
				// The id is parsed to an int before it is concatenated into the where clause. A
				// non-numeric id throws NumberFormatException here, and nothing in this method
				// catches it.
				return database.delete("drugs", "_drugid=" + Integer.parseInt(id), null) > 0;
			} else if (!ensureCloudStore()) {
				try {
					// Only the first row whose id matches is removed. syncTable is then called for
					// the drugscloud table.
					Query query = QueryOperations.field("id").eq(id);
					// get() blocks until the cloud query completes.
					java.util.List<DrugsItem> results = (java.util.List<DrugsItem>) cloudStore.getDrugsTable().read(query).get();
					if (results.size() > 0) {
						DrugsItem victim = results.get(0);
						cloudStore.getDrugsTable().delete(victim);
						cloudStore.sync(false,
							"drugscloud", "0");
						return true;
					}
				} catch (Exception e) {
					// Failures are only shown as a long toast, and the method then returns false.
					// Toast.makeText needs a thread with a Looper.
					android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
				
			return false;

	}
		

	public Cursor getPatients()
	{
			Cursor cursor;
			if (!cloudMode)
			{
  				cursor = database.query("general", new String[] {"_pid","_name","_phone1", "_phone2", "_email","_birthdate"},null,null,null,null,null);
			} else {
  				// Cloud columns are aliased to the local names, so callers read the same column
  				// names in either mode.
  				cursor = database.query("generalcloud", new String[] {"id AS _pid", "name AS _name",
					"phone1 AS _phone1", "phone2 AS _phone2", "email AS _email","birthdate AS _birthdate"},null,null,null,null,null);
			}

		if (cursor != null) {
		    // The cursor is left on the first row. On an empty result moveToFirst returns false
		    // and the cursor stays before the first row.
		    cursor.moveToFirst();
		}
	 	    
		return cursor;
	}
	
	public boolean deleteEmptyRecords()
	{
 		
		try
		{
			// Each delete removes rows whose fields all still hold their blank defaults. These
			// deletes run against the local tables even in cloud mode. There is no transaction, so
			// if one delete throws, the earlier deletes stay and the method returns false.
			database.delete("oral","_salivary_glands=0 and _mucosa=0 and _palate=0 and _occlusion=0 and _gingiva=0 and _tongue=0 and _lips=0 and _gingivitis=0 and _abscess=0 and _periodontitis=0 and _herpes=0 and _extra_1='0'" +
					 " and _extra_2='0'" +
					 " and _oral_other=''"+
					 " and _oral_comments='' ",null);

			database.delete("medical","_drugs='' and _heart=0 and _allergy=0 and _psychological=0 and _arthritis=0 and _asthma=0 and _bleeding=0 and _cancer=0 and _surgery=0 and _reumatic_fever=0 and _diabetes=0 and _kidney=0 and _endocrine=0 and _anemia=0 and _epilepsy=0 and _headaches=0 and _pregnancy=0 and _hiv=0 and _smoker=0 and _hepatitis=0 and _tuberculosis=0 and _extra_1='0'" +
			 " and _extra_2='0'" +
			 " and _medical_other=''"+
			 " and _medical_comments=''"+
			 " and _medical_icd=''",null);

			// _no_root_canal and _occludes accept 0 or 1, so neither flag keeps a chart row from
			// counting as empty.
			database.delete("chart","_tooth_special_notes='' and _missing=0 and _implant=0 and _decay_mesial=0 and _decay_distal=0 and _decay_occlusal=0 and _decay_buccal=0 and _decay_lingual=0 and _fracture_root=0 and _fracture_crown=0 and _fracture_incisal=0" +
				    " and _crown=0 and _pontic=0 and _defective_crown=0 and (_no_root_canal=0 OR _no_root_canal=1) and (_occludes=0 OR _occludes=1) and _proper_root_canal=0 and _bad_root_canal=0 and _post=0 and _impacted=0 and _overerrupted=0 and _discoloration=0 and _cervical_abrasion=0" +
				    " and _fistula=0 and _endo_canal_param='' and _endo_fil_mater=''" +
					" and _endo_fil_cement='' and _endo_fil_techniq='' and _endo_prepar_techniq='' and _endo_medicament='' and _endo_irrigant='' and _endo_calcification=0 and _endo_step=0 and _endo_perforation=0 and _endo_broken_file=0 and _endo_hot_test=0 and _endo_cold_test=0 and _endo_electric_test=0 and _endo_percussion=0 and _endo_pulp_exposure=0 and _swelling=0 and _endo_resorption=0" +
				    " and _endo_diagnosis='' and _endo_comments=''" + 
				    " and _implant_type='' and _implant_brand='' and _implant_size='' and _implant_info=''" +
				    " and _prosthodont_info='' and _restorative_info=''" +
				    " and _prosthodont_material='' and _prosthodont_info='' and _post_type=''" +
				    " and _buildup_material='' and _tooth_color=''" +
				    " and _extra_1=''" +
				    " and _peririzitida=0" ,null);

			// Amount columns count as empty when they hold either '0' or ''.
			database.delete("progress", "_progress_procedure='' and (_progress_cost='0' OR _progress_cost='') and (_progress_paid='0' OR _progress_paid='') and (_progress_lab='0' OR _progress_lab='') and (_extra_1='0' OR _extra_1='') and _progress_notes='' and _progress_comments=''"+
					" and _healthplan_completed=0 and _healthplandescription='' and _mydata_mark=''",null);

			database.delete("plans", "_plan_procedure='' and (_plan_cost='0' OR _plan_cost='') and (_plan_lab='0' OR _plan_lab='') and (_plan_other='0' OR _plan_other='') " ,null);

			database.delete("expenses","_exp1=0 and _exp2=0 and _exp3=0 and _exp4=0 and _exp5=0 and _exp6=0 and _exp7=0 and _exp8=0 and _exp9=0 and _exp10=0 and _explan1='' and _explan2='' and _explan3='' and _explan4='' and _explan5='' and _explan6='' and _explan7='' and _explan8='' and _explan9='' and _explan10='' " ,null);

			database.delete("unscheduled","_uns_name='' ",null);

		}
 		catch(Exception e)
		{
			return false;
		}
			    
		return true;
	}

	public Cursor getPatientsByName()
	{	
			Cursor cursor;
		if (!cloudMode)
		{
			cursor = database.query("general",
					new String[]{"_pid", "_name", "_email", "_phone1", "_phone2", "_address", "_city", "_birthdate", "_insurance_company", "_insurance_number", "_medical_alerts", "_gender", "_status", "_occupation", "_referred", "_extra_2", "_registration_date","_postalcode"}, null, null, null, null, "_name");
		} else {

			cursor = database.query("generalcloud",
				new String[]{"id AS _pid", "name AS _name", "email AS _email", "phone1 AS _phone1", "phone2 AS _phone2", "address AS _address", "city AS _city", "birthdate AS _birthdate", "insurance_company AS _insurance_company", "insurance_number AS _insurance_number", "medical_alerts AS _medical_alerts", "gender AS _gender", "status AS _status", "occupation AS _occupation", "referred AS _referred", "patient_code AS _extra_2", "registration_date AS _registration_date", "postalcode AS _postalcode"}, null, null, null, null, "name");
		}
		if (cursor != null) {
		    cursor.moveToFirst();
		}
	 	    
		return cursor;
	}

	/**
	 * Checks whether the progress table holds more than 21 rows
	 * @return true if there are more than 21 progress rows
	 */
	public boolean hasManyProgressRows()
	{
		boolean result = false;
		try
		{
			int count;
			if (!cloudMode) {
				// No columns are requested; the cursor is used only for its row count.
				Cursor cursor = database.query("progress", new String[]{},null,null,null,null,null);
				count = cursor.getCount();
				cursor.close();
			} else {
				Cursor cursor = database.query("progresscloud", new String[]{},null,null,null,null,null);
				count = cursor.getCount();
				cursor.close();
			}

			// The check is strictly greater than: 22 rows gives true, 21 gives false. Any
			// exception leaves the result false.
			if (count > 21)
			{result =  true; }        
		}
		catch(Exception e){}
	 	    
		return result;
	}


	/**
	 * Deletes all rows of the errors table
	 * @return number of deleted rows, or -1 on failure
	 */
	public int deleteErrors()
	{
 		
		try
		{
			// A null where clause deletes every row and returns how many were removed.
			return database.delete("__errors",null, null);
        }
 		catch(Exception e)
		{
			return -1;
        }

	}

	/**
	 * Returns all patients referred by a specified name
	 * @param referred
	 * @return A map where key is the patients name, value the patients id
	 */
	public Map getPatientsByReferrer(String referred)
	{
			Map patientsMap = new HashMap<String, String>();
		if (referred==null || referred.isEmpty())
		{
			return patientsMap;
		}
			Cursor cursor;
		// Single quotes are doubled because the referrer is placed inside an SQL string literal,
		// so a'b becomes a''b. The match ignores case on both sides.
		String referred2 = referred.replaceAll("'", "''");
		if (!cloudMode) {
			cursor = database.query(true, "general", new String[]{"_name", "_pid"}, "UPPER(_referred) = UPPER('" + referred2 + "')", null, null, null, null, null);
		} else {
				cursor = database.query(true, "generalcloud", new String[]{"name AS _name", "id AS _pid"}, "UPPER(referred) = UPPER('" + referred2 + "')", null, null, null, null, null);
		}
		if (cursor != null) {
			// looping through all rows and adding to map
			if (cursor.moveToFirst()) {
				do {
					String name = "";
					if (cursor.getString(cursor.getColumnIndexOrThrow("_name"))!=null) {name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));}
					String pid  = cursor.getString(cursor.getColumnIndexOrThrow("_pid"));

					// Adding patient to map
					if (!name.isEmpty()) {patientsMap.put(name, pid);}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
			return patientsMap;
	}

	public DentalRecordStore open()
	{
 		// This must be called before any other method, because they all use database.
 		database = dbHelper.getWritableDatabase();
	  	return this;
	}

	/**
	 * Deletes a healthplan
	 * @return true if a healthplan was deleted
	 */
	public boolean deleteHealthplan(String id) {
		if (!cloudMode) {
			return database.delete("healthplan", "_hpid=" + Integer.parseInt(id), null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("id").eq(id);
				java.util.List<HealthplansItem> results = (java.util.List<HealthplansItem>) cloudStore.getHealthplansTable().read(query).get();
				if (results.size() > 0) {
					HealthplansItem victim = results.get(0);
					cloudStore.getHealthplansTable().delete(victim);
					cloudStore.sync(false,
						"healthplanscloud", "0");
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public Cursor getPatientsOrderedById(String orderby)
	{
		// Only the exact lowercase strings "asc" and "desc" are accepted; anything else returns
		// null. The accepted value is uppercased and placed directly in ORDER BY. A null orderby
		// throws NullPointerException.
		if (!(orderby.equals("asc")||orderby.equals("desc")))
		{return null; }

		Cursor cursor;
		if (!cloudMode)
		{
			cursor = database.query("general", new String[]{"_pid", "_name", "_phone1", "_phone2", "_email"}, null, null, null, null, "_pid COLLATE NOCASE " + orderby.toUpperCase());
		} else {
			// Cloud rows are ordered by their created column, while local rows are ordered by
			// _pid.
			cursor = database.query("generalcloud", new String[]{"id AS _pid", "name AS _name", "phone1 AS _phone1", "phone2 AS _phone2", "email AS _email"}, null, null, null, null, "created COLLATE NOCASE " + orderby.toUpperCase());
		}
		if (cursor != null) {
		    cursor.moveToFirst();
		}
	 	    
		return cursor;
	}


	public boolean clearRecallDate(String pid)
	{
 		boolean result = false;
 		
 		if (!cloudMode)
 		{
 			//Update
 			ContentValues newTaskValue = new ContentValues();
 			newTaskValue.put ("_recall_date", "");
 			newTaskValue.put ("_recall_notes","");
 			newTaskValue.put ("_recall_date_2", "");
 			newTaskValue.put ("_extra_1", "0");
 			// Only the local patient row is updated here. In cloud mode, the block below updates
 			// the patient and syncs generalcloud instead.
 			result = database.update("general", newTaskValue, "_pid=" + parseIntOrZero(pid), null) > 0;
 		} else {
			//Nothing to do here
		}
 		if (cloudMode && !ensureCloudStore()) {
		    try {
			// Only the first cloud patient with this id is changed.
			Query query = QueryOperations.field("id").eq(pid);
			java.util.List<GeneralItem> results = (java.util.List<GeneralItem>) cloudStore.getGeneralTable().read(query).get();
			if (results.size() > 0) {
			    GeneralItem patient = results.get(0);
			    patient.setRecallDate("");
			    patient.setRecallNotes("");
			    patient.setRecallDate2("");
			    patient.setSendSMS("0");
			    cloudStore.getGeneralTable().update(patient);
			    cloudStore.sync(false,
				"generalcloud", "0");
			    result = true;
			}
			} catch (Exception e) {
			    android.widget.Toast.makeText(context, e.toString(), android.widget.Toast.LENGTH_LONG).show();
			}
		}
 		
 		return result;

	}

	
	
	public boolean deleteWarehouse(String whid) {
		if (!cloudMode) {
			return database.delete("warehouse", "_whid=" + Integer.parseInt(whid), null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("id").eq(whid);
				java.util.List<WarehouseItem> results = (java.util.List<WarehouseItem>) cloudStore.getWarehouseTable().read(query).get();
				if (results.size() > 0) {
					WarehouseItem victim = results.get(0);
					cloudStore.getWarehouseTable().delete(victim);
					cloudStore.sync(false,
						"warehousecloud", "0");
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public Cursor getPatientsSortedByName()
	{
			Cursor cursor;
		if (!cloudMode)
		{
			cursor = database.query("general", new String[]{"_pid", "_name", "_phone1", "_phone2", "_email"}, null, null, null, null, "_name COLLATE NOCASE ASC");
		} else {
			cursor = database.query("generalcloud", new String[]{ "id AS _pid","name AS _name","phone1 AS _phone1", "phone2 AS _phone2", "email AS _email"},null, null, null, null, "name COLLATE NOCASE ASC");
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
	 	    
		return cursor;
	}


	public void resetOrthoOnly() {
		// Does nothing outside cloud mode. Exceptions from the sync are ignored.
		if (cloudMode) {
			try {
				if (!ensureCloudStore()) {
					cloudStore.sync(false,
						"ortho_only", "0");
				}
			} catch (Exception e) {
				
			}
		}
	}
	

	/**
	 * Deletes all rows of the operations table
	 * @return number of deleted rows, or -1 on failure
	 */
	public int deleteOperations()
	{
 		
		try
		{
			return database.delete("__operations",null, null);
        }
 		catch(Exception e)
		{
			return -1;
        }

	}

	public boolean setUserColors(String color1, String color2, String color3, String color4, String color5, String color6, String color7, String color8) {
		if (!cloudMode) {
			ContentValues newTaskValue = new ContentValues();
			newTaskValue.put ("_ucolor_1", color1);
			newTaskValue.put ("_ucolor_2", color2);
			newTaskValue.put ("_ucolor_3", color3);
			newTaskValue.put ("_ucolor_4", color4);
			newTaskValue.put ("_ucolor_5", color5);
			newTaskValue.put ("_ucolor_6", color6);
			newTaskValue.put ("_ucolor_7", color7);
			newTaskValue.put ("_ucolor_8", color8);
			// Updates only the row with _uid 1 and returns false if that row does not exist. No
			// row is inserted locally.
			return database.update("user", newTaskValue, "_uid=" + "1", null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				// The cloud user record is looked up by its user field equal to "1".
				Query query = QueryOperations.field("user").eq("1");
				java.util.List<UserItem> results = (java.util.List<UserItem>) cloudStore.getUserSyncTable().read(query).get();
				// If the cloud user record does not exist, it is created with the given colors;
				// otherwise every matching record is updated.
				if (results.size() == 0) {
					//No user exists
					UserItem user = new UserItem("1", "","0000","","",color1,color2,color3,color4,color5,color6,
											color7,color8,"","");
					cloudStore.getUserSyncTable().insert(user);
					return true;
				} else {
					//User exists, so update
					for (UserItem user : results) {
						user.setColor1(color1);
						user.setColor2(color2);
						user.setColor3(color3);
						user.setColor4(color4);
						user.setColor5(color5);
						user.setColor6(color6);
						user.setColor7(color7);
						user.setColor8(color8);
						cloudStore.getUserSyncTable().update(user);
					}
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public boolean deleteOrthoMaterial(String materialid) {
		if (!cloudMode) {
			return database.delete("orthomaterials", "_id=" + Integer.parseInt(materialid), null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("id").eq(materialid);
				java.util.List<OrthoMaterialItem> results = (java.util.List<OrthoMaterialItem>) cloudStore.getOrthoMaterialsTable().read(query).get();
				if (results.size() > 0) {
					OrthoMaterialItem victim = results.get(0);
					cloudStore.getOrthoMaterialsTable().delete(victim);
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public Cursor getPlanHistory(String planid)
	{
			Cursor cursor;
		if (!cloudMode)
		{
			// The local query uses the parsed plan id, while the cloud query binds planid as an
			// argument. Rows are distinct and ordered by _plan_date.
			cursor = database.query(true, "plans", new String[]{"_plan_procedure", "_plan_cost", "_plan_lab", "_plan_other", "_plan_date", "_extra_1", "_plan_insurance", "_extra_2"}, "_planid=" + Integer.parseInt(planid), null, null, null, "_plan_date", null);
		} else {
			cursor = database.query(true, "planscloud", new String[]{"plan_procedure AS _plan_procedure", "plan_cost AS _plan_cost", "plan_lab AS _plan_lab", "plan_other AS _plan_other", "plan_date AS _plan_date", "plan_notes AS _extra_1", "plan_insurance AS _plan_insurance", "extra_2 AS _extra_2"}, "planid=?", new String[]{String.valueOf(planid)}, null, null, "plan_date", null);
		}
		if (cursor != null) {
			cursor.moveToFirst();
		}
	 	    
		return cursor;
	}
	
	public boolean setUserOffice(String uoffice)
 	{
 		
 		boolean result = false;
 		if (!cloudMode) {
			ContentValues newTaskValue = new ContentValues();
			newTaskValue.put("_uoffice", uoffice);
			result = database.update("user", newTaskValue, "_uid=" + "1", null) > 0;
		}


			if (cloudMode && !ensureCloudStore()) {
 			try {
				Query query = QueryOperations.field("user").eq("1");
				java.util.List<UserItem> results = (java.util.List<UserItem>) cloudStore.getUserSyncTable().read(query).get();
				if (results.size() == 0) {
						//No user exists
						UserItem victim = new UserItem("1","","0000","",uoffice,"","","","","","","",
						"", "", "");
						// get() waits for the insert to finish before syncTable runs below.
						cloudStore.getUserSyncTable().insert(victim).get();
						result = true;
				} else {
					//User exists, so update
					for (UserItem user : results) {
						user.setInfoprint(uoffice);
					cloudStore.getUserSyncTable().update(user);
					}
					result = true;
				}
				cloudStore.sync(false,
					"usercloud", "0");
				} catch (Exception e) {
					android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
					// Any cloud failure returns false, even if the record was already changed.
					return false;
				}
			}

		return result;
 		
 	}
		
	public boolean deleteOrthoVisitMaterial(String visitid, String materialid) {
		if (!cloudMode) {
			// Locally, every row with this visit and material pair is deleted. In the cloud branch
			// only the first match is removed.
			return database.delete("orthovisitmaterials", "_visitid=" + Integer.parseInt(visitid) + " AND _materialid=" + Integer.parseInt(materialid), null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("visitid").eq(visitid).and(QueryOperations.field("materialid").eq(materialid));
				java.util.List<OrthoPairVisitMaterialItem> results = (java.util.List<OrthoPairVisitMaterialItem>) cloudStore.getOrthoVisitMaterialsTable().read(query).get();
				if (results.size() > 0) {
					OrthoPairVisitMaterialItem victim = results.get(0);
					cloudStore.getOrthoVisitMaterialsTable().delete(victim);
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public Cursor getProcedures() {
			Cursor cursor;
		if (!cloudMode) {
  				// Procedures are sorted by category (_extra_2), then by name, ignoring case in
  				// both. In the cloud branch procedure_category is aliased to _extra_2 so callers
  				// see the same order.
  				cursor = database.query("procedures", new String[] {"_procedureid", "_procedure_name", "_procedure_cost", "_procedure_lab", "_extra_1", "_extra_2"},null,null,null,null,"_extra_2 COLLATE NOCASE ASC,_procedure_name COLLATE NOCASE ASC");
		} else {
				cursor = database.query("procedurescloud", new String[] {"id AS _procedureid", "procedure_name AS _procedure_name", "procedure_cost AS _procedure_cost", "procedure_lab AS _procedure_lab", "procedure_other AS _extra_1", "procedure_category AS _extra_2"},null,null,null,null,"procedure_category COLLATE NOCASE ASC,procedure_name COLLATE NOCASE ASC");
		}

		if (cursor != null) {
		    cursor.moveToFirst();
		}
	 	    
		return cursor;
	}

	public boolean updateDrugName(String medid, String medname) {
		if (!cloudMode) {
			ContentValues newTaskValue = new ContentValues();
			newTaskValue.put ("_drug_name", medname);
			return database.update("drugs", newTaskValue, "_drugid=" + Integer.parseInt(medid), null) > 0;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("id").eq(medid);
				java.util.List<DrugsItem> results = (java.util.List<DrugsItem>) cloudStore.getDrugsTable().read(query).get();
				if (results.size() > 0) {
					DrugsItem victim = results.get(0);
					victim.setName(medname);
					cloudStore.getDrugsTable().update(victim);
					cloudStore.sync(false,
						"drugscloud", "0");
					return true;
				}
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}

	public boolean deleteOrthoVisit(String visitid) {
		if (!cloudMode) {
			// The return value reflects only the visit row. The visit's material rows are deleted
			// whether or not the visit existed.
			boolean result = database.delete("orthovisits", "_id=" + Integer.parseInt(visitid), null) > 0;
			database.delete("orthovisitmaterials", "_visitid=" + Integer.parseInt(visitid), null);
			return result;
		} else if (!ensureCloudStore()) {
			try {
				Query query = QueryOperations.field("id").eq(visitid);
				java.util.List<OrthoVisitItem> results = (java.util.List<OrthoVisitItem>) cloudStore.getOrthoVisitsTable().read(query).get();
				boolean result = false;
				if (results.size() > 0) {
					OrthoVisitItem victim = results.get(0);
					cloudStore.getOrthoVisitsTable().delete(victim);
					result = true;
				}
				// All material pairs linked to the visit are removed, not just the first.
				query = QueryOperations.field("visitid").eq(visitid);
				java.util.List<OrthoPairVisitMaterialItem> resultsMaterials = (java.util.List<OrthoPairVisitMaterialItem>) cloudStore.getOrthoVisitMaterialsTable().read(query).get();
				if (resultsMaterials.size() > 0) {
					for (OrthoPairVisitMaterialItem victim : resultsMaterials) {
						cloudStore.getOrthoVisitMaterialsTable().delete(victim);
					}
					result = true;
				}

				// In the cloud branch the result is true if either the visit or any of its
				// materials was removed.
				return result;
			} catch (Exception e) {
				android.widget.Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}

		return false;
	}


    /**
     * Data access layer for patient records, kept either in the local SQLite tables
     * or, in cloud mode, in the cloud tables.
     */



    // ========== Progress History Queries ==========

    /**
     * Retrieves progress entries within a date range,
     * sorted by the specified order.
     *
     * @param startDate Start of the date range
     * @param endDate   End of the date range; "999999" is appended to it
     * @param orderBy   Sort order - "date" or "amount"
     * @return Cursor with matching progress entries
     */
    public Cursor getProgressByDateRange(String startDate, String endDate, String orderBy) {
        Cursor cursor;
        if (!cloudMode) {
            String sortClause = "";
            // Any orderBy other than "date" or "amount" leaves the clause empty, and rows come
            // back in no defined order. A null orderBy throws NullPointerException.
            if (orderBy.equals("date")) sortClause = "_progress_date COLLATE NOCASE DESC";
            // The cast sorts amounts as numbers rather than text. As text "9" sorts above "10";
            // after the cast, 10 sorts above 9.
            if (orderBy.equals("amount")) sortClause = "CAST(_progress_paid AS DOUBLE) COLLATE NOCASE DESC";

            // Appending "999999" lifts the upper bound past every value that starts with endDate
            // followed by up to six more digits. For example, an endDate of "X" becomes "X999999",
            // so rows stored as "X" plus a time part still fall inside BETWEEN when compared as
            // text.
            cursor = database.query("progress",
                    new String[]{"_progressid", "_progress_procedure", "_progress_year", "_progress_month", "_progress_day",
                            "_progress_paid", "_progress_date", "_progress_tooth", "_progress_cost", "_progress_lab",
                            "_progress_payment_method", "_progress_receipt", "_extra_1", "_extra_2",
                            "_progress_notes", "_healthplandescription", "_healthplan_copay", "_healthplan_completed",
                            "_progress_comments", "_mydata_mark", "_pid"},
                    "_progress_date BETWEEN ? AND ?", new String[]{startDate, endDate + "999999"}, null, null, sortClause);
        } else {
            String sortClause = "";
            if (orderBy.equals("date")) sortClause = "progress_date COLLATE NOCASE DESC";
            if (orderBy.equals("amount")) sortClause = "CAST(progress_paid AS DOUBLE) COLLATE NOCASE DESC";

            // In cloud mode the cloud table is still read through the local database. Every column
            // is aliased to its local name, so callers read one cursor layout in both modes.
            cursor = database.query("progresscloud",
                    new String[]{"id AS _progressid", "progress_procedure AS _progress_procedure",
                            "progress_year AS _progress_year", "progress_month AS _progress_month", "progress_day AS _progress_day",
                            "progress_paid AS _progress_paid", "progress_date AS _progress_date",
                            "progress_tooth AS _progress_tooth", "progress_cost AS _progress_cost", "progress_lab AS _progress_lab",
                            "progress_payment_method AS _progress_payment_method", "progress_receipt AS _progress_receipt",
                            "progress_other AS _extra_1", "progress_category AS _extra_2",
                            "progress_notes AS _progress_notes", "progress_comments AS _progress_comments",
                            "healthplan_description AS _healthplandescription", "healthplan_completed AS _healthplan_completed",
                            "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark",
                            "progress_tooth AS _progress_tooth", "pid AS _pid"},
                    "progress_date BETWEEN ? AND ?", new String[]{startDate, endDate + "999999"}, null, null, sortClause);
        }
        // The returned cursor already sits on its first row, so callers read that row before
        // calling moveToNext().
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Saves the expenses of one month (ten amounts with their labels).
     *
     * @return true if the update succeeded
     */
    public boolean saveExpenses(int exp1, int exp2, int exp3, int exp4, int exp5,
                                int exp6, int exp7, int exp8, int exp9, int exp10,
                                String label1, String label2, String label3, String label4, String label5,
                                String label6, String label7, String label8, String label9, String label10,
                                int month, int year, int total, int userId) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_exp1", exp1);
            values.put("_exp2", exp2);
            values.put("_exp3", exp3);
            values.put("_exp4", exp4);
            values.put("_exp5", exp5);
            values.put("_exp6", exp6);
            values.put("_exp7", exp7);
            values.put("_exp8", exp8);
            values.put("_exp9", exp9);
            values.put("_exp10", exp10);
            values.put("_explan1", label1);
            values.put("_explan2", label2);
            values.put("_explan3", label3);
            values.put("_explan4", label4);
            values.put("_explan5", label5);
            values.put("_explan6", label6);
            values.put("_explan7", label7);
            values.put("_explan8", label8);
            values.put("_explan9", label9);
            values.put("_explan10", label10);
            values.put("_expmonth", month);
            values.put("_expyear", year);
            // The month total is kept in _expextra_1 and the user id in _expextra_2. The update's
            // where clause matches on _expextra_2.
            values.put("_expextra_1", total);
            values.put("_expextra_2", userId);

            // This only updates an existing row. If no row exists for that year, month and user,
            // nothing is inserted and the method returns false.
            return database.update("expenses", values,
                    "_expyear=" + year + " AND _expmonth=" + month + " AND _expextra_2=" + userId, null) > 0;
        } else {
            // The cloud work runs only when ensureCloudStore() returns false. Otherwise the method
            // falls through to the final return false without touching any table.
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("year").eq(year).and(QueryOperations.field("month").eq(month)).and(QueryOperations.field("expextra_2").eq(userId));
                    // The cloud path is an upsert: the first match is updated, or a new item is
                    // inserted when none exists.
                    List<ExpensesItem> results = cloudStore.getExpensesTable().read(filter).get();
                    ExpensesItem item = new ExpensesItem();
                    if (!results.isEmpty()) {
                        item = results.get(0);
                    }

                    item.setExp1(exp1);
                    item.setExp2(exp2);
                    item.setExp3(exp3);
                    item.setExp4(exp4);
                    item.setExp5(exp5);
                    item.setExp6(exp6);
                    item.setExp7(exp7);
                    item.setExp8(exp8);
                    item.setExp9(exp9);
                    item.setExp10(exp10);
                    item.setExplan1(label1);
                    item.setExplan2(label2);
                    item.setExplan3(label3);
                    item.setExplan4(label4);
                    item.setExplan5(label5);
                    item.setExplan6(label6);
                    item.setExplan7(label7);
                    item.setExplan8(label8);
                    item.setExplan9(label9);
                    item.setExplan10(label10);
                    item.setMonth(month);
                    item.setYear(year);
                    item.setMultiplied(total);
                    item.setExtra2(userId);

                    if (results.isEmpty()) {
                        cloudStore.getExpensesTable().insert(item);
                    } else {
                        cloudStore.getExpensesTable().update(item);
                    }
                    cloudStore.sync(false, "expensescloud", "0");
                    return true;
                } catch (Exception e) {
                    // Cloud failures are only shown to the user as a long Toast. The caller just
                    // sees false.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Deletes a patient record and all associated data (plans, progress, charts, etc.).
     */
    public boolean deletePatient(String patientId) {
        boolean result = false;

        if (!cloudMode) {
            database.delete("plans", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("oral", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("medical", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("chart", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("progress", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("periochart", "_pid=" + parseIntOrZero(patientId), null);
            database.delete("orthovisits", "_pid=" + parseIntOrZero(patientId), null);
            // Only the deletion from general decides the result. A patient with child rows but no
            // general row returns false even though the child rows are deleted.
            int affected = database.delete("general", "_pid=" + parseIntOrZero(patientId), null);
            result = affected > 0;
        }

        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("pid").eq(patientId);
                    List<PlansItem> plans = cloudStore.getPlansTable().read(filter).get();
                    for (PlansItem item : plans) {
                        cloudStore.getPlansTable().delete(item);
                    }
                    List<OralItem> oralItems = cloudStore.getOralTable().read(filter).get();
                    for (OralItem item : oralItems) {
                        cloudStore.getOralTable().delete(item);
                    }
                    List<MedicalItem> medicalItems = cloudStore.getMedicalTable().read(filter).get();
                    for (MedicalItem item : medicalItems) {
                        cloudStore.getMedicalTable().delete(item);
                    }
                    List<ChartItem> chartItems = cloudStore.getChartTable().read(filter).get();
                    for (ChartItem item : chartItems) {
                        cloudStore.getChartTable().delete(item);
                    }
                    List<ProgressItem> progressItems = cloudStore.getProgressTable().read(filter).get();
                    for (ProgressItem item : progressItems) {
                        cloudStore.getProgressTable().delete(item);
                    }
                    List<PeriochartItem> perioItems = cloudStore.getPeriochartTable().read(filter).get();
                    for (PeriochartItem item : perioItems) {
                        cloudStore.getPeriochartTable().delete(item);
                    }
                    List<OrthoVisitItem> visitItems = cloudStore.getOrthoVisitsTable().read(filter).get();
                    // Material pairs are found through each visit's mId. They are deleted right
                    // after their visit, so every visit's materials are looked up before the loop
                    // moves on.
                    for (OrthoVisitItem item : visitItems) {
                        cloudStore.getOrthoVisitsTable().delete(item);
                        String visitId = item.mId;
                        Query matFilter = QueryOperations.field("visitid").eq(visitId);
                        List<OrthoPairVisitMaterialItem> matItems = cloudStore.getOrthoVisitMaterialsTable().read(matFilter).get();
                        for (OrthoPairVisitMaterialItem mat : matItems) {
                            cloudStore.getOrthoVisitMaterialsTable().delete(mat);
                        }
                    }
                    // General rows are keyed by "id", not "pid", so they need their own filter.
                    // They are deleted after all dependent tables.
                    Query genFilter = QueryOperations.field("id").eq(patientId);
                    List<GeneralItem> genItems = cloudStore.getGeneralTable().read(genFilter).get();
                    for (GeneralItem item : genItems) {
                        cloudStore.getGeneralTable().delete(item);
                    }
                    cloudStore.sync(false, null, "0");
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    // ========== MyDATA & Utility ==========

    /**
     * Returns the MyDATA mark of all progress records.
     */
    public Cursor getMydataMarks() {
        Cursor cursor;
        if (!cloudMode) {
            cursor = database.query("progress",
                    new String[]{"_mydata_mark"}, null, null, null, null, "_mydata_mark COLLATE NOCASE DESC");
        } else {
            cursor = database.query("progresscloud",
                    new String[]{"mydata_mark AS _mydata_mark"}, null, null, null, null, "mydata_mark COLLATE NOCASE DESC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates a health plan entry.
     */
    public boolean updateHealthplan(String itemId, String name, int type, String price) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_hp_name", name);
            values.put("_hp_copay", price);
            values.put("_hp_type", type);
            // A non-numeric itemId makes Integer.parseInt throw NumberFormatException, and this
            // branch has no try block to catch it.
            return database.update("healthplan", values, "_hpid=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("id").eq(itemId);
                    List<HealthplansItem> results = cloudStore.getHealthplansTable().read(filter).get();
                    // Only the first matching item is changed and synced. No match returns false.
                    if (results.size() > 0) {
                        HealthplansItem item = results.get(0);
                        item.setName(name);
                        item.setType(type);
                        item.setCopay(price);
                        cloudStore.getHealthplansTable().update(item);
                        cloudStore.sync(false, "healthplanscloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Deletes all medical history entries for a patient.
     */
    public boolean deleteMedicalForPatient(String patientId) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("medical", "_pid=" + parseIntOrZero(patientId), null) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("pid").eq(patientId);
                    List<MedicalItem> items = cloudStore.getMedicalTable().read(filter).get();
                    for (MedicalItem item : items) {
                        cloudStore.getMedicalTable().delete(item);
                    }
                    // This returns true even when no items matched. The local branch returns true
                    // only when rows were deleted.
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns progress dates and patient IDs within a date range.
     */
    public Cursor getProgressPidsByDate(String startDate, String endDate) {
        Cursor cursor;
        if (!cloudMode) {
            cursor = database.query("progress",
                    new String[]{"_pid", "_progress_date"},
                    "_progress_date BETWEEN ? AND ?",
                    new String[]{startDate, endDate + "999999"}, null, null, "_progress_date COLLATE NOCASE DESC");
        } else {
            cursor = database.query("progresscloud",
                    new String[]{"pid AS _pid", "progress_date AS _progress_date"},
                    "progress_date BETWEEN ? AND ?",
                    new String[]{startDate, endDate + "999999"}, null, null, "progress_date COLLATE NOCASE DESC");
        }
        // Unlike the other range query, this cursor is not moved, so callers must position it
        // themselves.
        return cursor;
    }

    /**
     * Updates a warehouse inventory item.
     */
    public boolean updateWarehouse(String itemId, String name, String expiration, String price, int quantity) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_material_name", name);
            values.put("_material_expiration", expiration);
            values.put("_material_price", price);
            values.put("_material_quantity", quantity);
            return database.update("warehouse", values, "_whid=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("id").eq(itemId);
                    List<WarehouseItem> results = cloudStore.getWarehouseTable().read(filter).get();
                    if (results.size() > 0) {
                        WarehouseItem item = results.get(0);
                        item.setName(name);
                        item.setExpiration(expiration);
                        item.setPrice(price);
                        item.setQuantity(quantity);
                        cloudStore.getWarehouseTable().update(item);
                        cloudStore.sync(false, "warehousecloud", "0");
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Deletes all oral condition entries for a patient.
     */
    public boolean deleteOralForPatient(String patientId) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("oral", "_pid=" + parseIntOrZero(patientId), null) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("pid").eq(patientId);
                    List<OralItem> items = cloudStore.getOralTable().read(filter).get();
                    for (OralItem item : items) {
                        cloudStore.getOralTable().delete(item);
                    }
                    result = true;
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns all patients sorted by recall date.
     */
    public Cursor getRecallCursor() {
        Cursor cursor;
        if (!cloudMode) {
            // The recall dates are sorted as text in ascending order, so this only gives date
            // order if the stored text sorts that way.
            cursor = database.query("general",
                    new String[]{"_pid", "_name", "_recall_date", "_recall_date_2", "_extra_1", "_phone1", "_phone2"},
                    null, null, null, null, "_recall_date_2 COLLATE NOCASE ASC");
        } else {
            cursor = database.query("generalcloud",
                    new String[]{"id AS _pid", "name AS _name", "recall_date AS _recall_date",
                            "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "phone1 AS _phone1", "phone2 AS _phone2"},
                    null, null, null, null, "recall_date_2 COLLATE NOCASE ASC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates the user message, which has two parts split by "&*&*":
     * mode 0 sets the first part, mode 1 the second part, any other mode replaces the whole message.
     */
    public boolean updateUserMessage(String message, int mode) {
        String existing = getUserMessagePart(3);
        String result = message;

        if (mode == 0 && existing.contains("&*&*")) {
            // Mode 0 keeps the separator and everything after it. For example, an existing
            // "A&*&*B" with message "C" gives "C&*&*B". Without a separator, the whole message is
            // replaced by "C".
            result = message + existing.substring(existing.indexOf("&*&*"));
        }
        if (mode == 1) {
            if (existing.contains("&*&*")) {
                // The + 4 keeps the four-character separator. For example, an existing "A&*&*B"
                // with message "C" gives "A&*&*C".
                result = existing.substring(0, existing.indexOf("&*&*") + 4) + result;
            } else {
                // With no separator yet, one is added. For example, an existing "A" with message
                // "C" gives "A&*&*C".
                result = existing + "&*&*" + result;
            }
        }

        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_umessage", result);
            // The local update writes only row _uid=1. If that row is missing, nothing is inserted
            // and the method returns false.
            return database.update("user", values, "_uid=1", null) > 0;
        }
        if (!ensureCloudStore()) {
            try {
                Query filter = QueryOperations.field("user").eq("1");
                List<UserItem> results = cloudStore.getUserSyncTable().read(filter).get();
                // In the cloud, a missing user row is created with the message. If several rows
                // match "1", every one of them gets the message.
                if (results.size() == 0) {
                    UserItem newItem = new UserItem("1", "", "0000", result, "", "", "", "", "", "", "", "", "", "", "");
                    cloudStore.getUserSyncTable().insert(newItem);
                } else {
                    for (UserItem item : results) {
                        item.setMessage(result);
                        cloudStore.getUserSyncTable().update(item);
                    }
                }
                cloudStore.sync(false, "usercloud", "0");
                return true;
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }

    /**
     * Deletes a perio chart entry for a patient.
     */
    public boolean deletePerioChart(String patientId, String date) {
        boolean result = false;
        if (!cloudMode) {
            result = database.delete("periochart",
                    "_pid=" + parseIntOrZero(patientId) + " AND _perio_date=?", new String[]{date}) > 0;
        }
        if (cloudMode) {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("pid").eq(patientId).and(QueryOperations.field("date").eq(date));
                    List<PeriochartItem> items = cloudStore.getPeriochartTable().read(filter).get();
                    // Sync runs only after at least one deletion. With no matching chart the
                    // method returns false.
                    if (items.size() > 0) {
                        for (PeriochartItem item : items) {
                            cloudStore.getPeriochartTable().delete(item);
                        }
                        cloudStore.sync(false, "periochartcloud", "0");
                        result = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return result;
    }

    /**
     * Returns the patients whose SMS status is set and not '3', latest recall date first.
     */
    public Cursor getSmsRecipients() {
        Cursor cursor;
        if (!cloudMode) {
            // Rows whose status is NULL are also left out, because a comparison with NULL is never
            // true.
            cursor = database.query("general",
                    new String[]{"_pid", "_name", "_recall_date", "_recall_date_2", "_extra_1", "_phone1", "_phone2", "_email"},
                    "_extra_1 <> '3' AND _extra_1 <> ''", null, null, null, "_recall_date_2 COLLATE NOCASE DESC");
        } else {
            cursor = database.query("generalcloud",
                    new String[]{"id AS _pid", "name AS _name", "recall_date AS _recall_date",
                            "recall_date_2 AS _recall_date_2", "sms_status AS _extra_1", "phone1 AS _phone1", "phone2 AS _phone2", "email AS _email"},
                    "sms_status <> '3' AND sms_status <> ''", null, null, null, "recall_date_2 COLLATE NOCASE DESC");
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Updates an orthodontic material item with all 29 parameter columns.
     */
    public boolean updateOrthoMaterial(String itemId,
            String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
            String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19, String p20,
            String p21, String p22, String p23, String p24, String p25, String p26, String p27, String p28, String p29, int type) {
        if (!cloudMode) {
            ContentValues values = new ContentValues();
            values.put("_param1", p1);
            values.put("_param2", p2);
            values.put("_param3", p3);
            values.put("_param4", p4);
            values.put("_param5", p5);
            values.put("_param6", p6);
            values.put("_param7", p7);
            values.put("_param8", p8);
            values.put("_param9", p9);
            values.put("_param10", p10);
            values.put("_param11", p11);
            values.put("_param12", p12);
            values.put("_param13", p13);
            values.put("_param14", p14);
            values.put("_param15", p15);
            values.put("_param16", p16);
            values.put("_param17", p17);
            values.put("_param18", p18);
            values.put("_param19", p19);
            values.put("_param20", p20);
            values.put("_param21", p21);
            values.put("_param22", p22);
            values.put("_param23", p23);
            values.put("_param24", p24);
            values.put("_param25", p25);
            values.put("_param26", p26);
            values.put("_param27", p27);
            values.put("_param28", p28);
            values.put("_param29", p29);
            values.put("_materialtype", type);

            return database.update("orthomaterials", values, "_id=" + Integer.parseInt(itemId), null) > 0;
        } else {
            if (!ensureCloudStore()) {
                try {
                    Query filter = QueryOperations.field("id").eq(itemId);
                    List<OrthoMaterialItem> results = cloudStore.getOrthoMaterialsTable().read(filter).get();
                    // Only the first item with this id is updated. No match returns false.
                    if (results.size() > 0) {
                        OrthoMaterialItem item = results.get(0);
                        item.setParam1(p1);
                        item.setParam2(p2);
                        item.setParam3(p3);
                        item.setParam4(p4);
                        item.setParam5(p5);
                        item.setParam6(p6);
                        item.setParam7(p7);
                        item.setParam8(p8);
                        item.setParam9(p9);
                        item.setParam10(p10);
                        item.setParam11(p11);
                        item.setParam12(p12);
                        item.setParam13(p13);
                        item.setParam14(p14);
                        item.setParam15(p15);
                        item.setParam16(p16);
                        item.setParam17(p17);
                        item.setParam18(p18);
                        item.setParam19(p19);
                        item.setParam20(p20);
                        item.setParam21(p21);
                        item.setParam22(p22);
                        item.setParam23(p23);
                        item.setParam24(p24);
                        item.setParam25(p25);
                        item.setParam26(p26);
                        item.setParam27(p27);
                        item.setParam28(p28);
                        item.setParam29(p29);
                        item.setType(type);
                        cloudStore.getOrthoMaterialsTable().update(item);
                        return true;
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return false;
    }

    /**
     * Deletes a treatment plan.
     */
    public boolean deletePlan(String itemId) {
        if (!cloudMode) {
            // A non-numeric itemId throws NumberFormatException here.
            return database.delete("plans", "_planid=" + Integer.parseInt(itemId), null) > 0;
        }
        if (!ensureCloudStore()) {
            try {
                Query filter = QueryOperations.field("planid").eq(itemId);
                List<PlansItem> items = cloudStore.getPlansTable().read(filter).get();
                boolean deleted = false;
                // Every plan with this planid is deleted. The method returns true only if at least
                // one was found.
                for (PlansItem item : items) {
                    cloudStore.getPlansTable().delete(item);
                    deleted = true;
                }
                return deleted;
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return false;
    }


    /**
     * Each method works against one of two schemas. The local tables use underscore-prefixed columns
     * and integer ids; the "cloud" tables use bare column names, with ids bound as string arguments.
     * Cloud queries alias every column to its local name, so callers read the same column names in
     * either mode. Callers own the returned cursors and must close them.
     */

    // SUPPLEMENTARY FUNCTIONS
    // ===============================================
    // Get total due copay
    public Double sumCopay(String id, int year, boolean only_received) {
        double debt = 0;
        String filter = "";
        String yearstr = "";
        // If using local database
        if (!cloudMode) {
            // The local id is passed through parseIntOrZero before it goes into the filter text.
            // The cloud branch binds the id string unchanged.
            filter = "_pid=" + parseIntOrZero(id);
            yearstr = " AND _progress_year=" + year;
            // yearstr is always built, but it is appended only for a non-zero year.
            if (year != 0)
                filter = filter + yearstr;
            // Also filter receipts ?
            if (only_received) {
                filter = filter + " AND _progress_receipt=1";
            }
            Cursor c = database.query(false, "progress", new String[]{"_healthplan_copay"}, filter, null, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        do {
                            String n = c.getString(c.getColumnIndexOrThrow("_healthplan_copay"));
                            // A blank copay, or one holding only a lone separator, counts as zero
                            // instead of being parsed.
                            if ((n == null) || (n.isEmpty()) || (n.equals(",")) || (n.equals(".")))
                                n = "0";
                            try {
                                // Double.parseDouble does not accept a comma as a decimal mark. A
                                // value like "12,5" is reported in a toast and left out of the
                                // sum. Example: rows "10.5", "", "abc", "4" sum to 14.5 with one
                                // toast.
                                debt = debt + Double.parseDouble(n);
                            } catch (Exception e) {
                                // Toast.makeText needs a thread with a Looper, so these methods
                                // are meant to be called from the UI thread.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    c.close();
                }
            }
        } else {  // If using cloud database
            // Filter by patient id
            filter = "pid=?";
            // Also filter year ?
            if (year != 0)
                filter = filter + " AND progress_year=" + year;
            // Also filter receipts ?
            if (only_received) {
                filter = filter + " AND progress_receipt=1";
            }
            // Now fire the query
            Cursor cloudcursor = database.query(false, "progresscloud", new String[]{"healthplan_copay"}, filter, new String[]{String.valueOf(id)}, null, null, null, null);
            if (cloudcursor != null) {
                try {
                    if (cloudcursor.moveToFirst()) {
                        do {
                            String n = cloudcursor.getString(cloudcursor.getColumnIndexOrThrow("healthplan_copay"));
                            if ((n == null) || (n.isEmpty()) || (n.equals(",")) || (n.equals(".")))
                                n = "0";
                            try {
                                debt = debt + Double.parseDouble(n);
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                        } while (cloudcursor.moveToNext());
                    }
                } finally {
                    cloudcursor.close();
                }
            }
        }
        return debt;
    }

    /**
     * Returns the row count of __operations, or -1 when the query throws. This keeps "no rows" (0)
     * apart from "could not read".
     */
    public Integer countOperations() {
        int result=-1;
        Cursor c;
        try {
            // An empty column array makes SQLite select every column. Only the count is used.
            c = database.query("__operations", new String[]{}, null, null, null, null, null);
            result = c.getCount();
            c.close();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    // RETURN ALL TABLES INFORMATION
    // ===============================================
    public Cursor getUnscheduled(String item_id) {
        Cursor result = null;
        if (!cloudMode) {
            result = database.query(
                    "unscheduled", new String[]{"_unsid", "_uns_name", "uns_notes"}, "_unsid=" + Integer.parseInt(item_id),
                    null, null, null, "_uns_name COLLATE NOCASE ASC");
        } else {
            result =
                    database.query("unscheduledcloud", new String[]{"id AS _unsid", "uns_name AS _uns_name", "uns_notes AS uns_notes"},
                            "id=?", new String[]{String.valueOf(item_id)}, null, null, "uns_name COLLATE NOCASE ASC");
        }
        // The cursor comes back on its first row. With no match it is after the last row, so
        // callers check getCount() or the move result.
        if (result != null) {
            result.moveToFirst();
        }
        return result;
    }

    /**
     * Unlike getOrthoMaterialsByType, this cursor is returned before its first row. Callers must
     * move it themselves.
     */
    public Cursor getOrthoMaterials() {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthomaterials",
                    new String[]{
                            "_id",
                            "_param1",
                            "_param2",
                            "_param3",
                            "_param4",
                            "_param5",
                            "_param6",
                            "_param7",
                            "_param8",
                            "_param9",
                            "_param10",
                            "_param11",
                            "_param12",
                            "_param13",
                            "_param14",
                            "_param15",
                            "_param16",
                            "_param17",
                            "_param18",
                            "_param19",
                            "_param20",
                            "_param21",
                            "_param22",
                            "_param23",
                            "_param24",
                            "_param25",
                            "_param26",
                            "_param27",
                            "_param28",
                            "_param29",
                            "_materialtype"}, null, null,
                    null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthomaterialscloud",
                    new String[]{
                            "id AS _id",
                            "param1 AS _param1",
                            "param2 AS _param2",
                            "param3 AS _param3",
                            "param4 AS _param4",
                            "param5 AS _param5",
                            "param6 AS _param6",
                            "param7 AS _param7",
                            "param8 AS _param8",
                            "param9 AS _param9",
                            "param10 AS _param10",
                            "param11 AS _param11",
                            "param12 AS _param12",
                            "param13 AS _param13",
                            "param14 AS _param14",
                            "param15 AS _param15",
                            "param16 AS _param16",
                            "param17 AS _param17",
                            "param18 AS _param18",
                            "param19 AS _param19",
                            "param20 AS _param20",
                            "param21 AS _param21",
                            "param22 AS _param22",
                            "param23 AS _param23",
                            "param24 AS _param24",
                            "param25 AS _param25",
                            "param26 AS _param26",
                            "param27 AS _param27",
                            "param28 AS _param28",
                            "param29 AS _param29",
                            "materialtype AS _materialtype"}, null, null, null, null, null);
        }
        return result;
    }

    /**
     * Local mode returns the new row id as text. Cloud mode returns "1" rather than an id. Any
     * failure returns "". Callers can only rely on the result being non-empty.
     */
    public String insertDrug(String drug_name) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_drug_name", drug_name);
            try {
                resp = database.insert("drugs", null, table_values);
                // SQLiteDatabase.insert returns -1 on failure, which leaves the empty response.
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    DrugsItem cloud_table_values = new DrugsItem("", drug_name);
                    cloudStore.getDrugsTable().insert(cloud_table_values);
                    cloudStore.sync(false, "drugscloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    public Cursor getOrthoMaterialsByType(int materialtype) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthomaterials",
                    new String[]{
                            "_id",
                            "_param1",
                            "_param2",
                            "_param3",
                            "_param4",
                            "_param5",
                            "_param6",
                            "_param7",
                            "_param8",
                            "_param9",
                            "_param10",
                            "_param11",
                            "_param12",
                            "_param13",
                            "_param14",
                            "_param15",
                            "_param16",
                            "_param17",
                            "_param18",
                            "_param19",
                            "_param20",
                            "_param21",
                            "_param22",
                            "_param23",
                            "_param24",
                            "_param25",
                            "_param26",
                            "_param27",
                            "_param28",
                            "_param29",
                            "_materialtype"}, "_materialtype=" + materialtype, null,
                    null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthomaterialscloud",
                    new String[]{
                            "id AS _id",
                            "param1 AS _param1",
                            "param2 AS _param2",
                            "param3 AS _param3",
                            "param4 AS _param4",
                            "param5 AS _param5",
                            "param6 AS _param6",
                            "param7 AS _param7",
                            "param8 AS _param8",
                            "param9 AS _param9",
                            "param10 AS _param10",
                            "param11 AS _param11",
                            "param12 AS _param12",
                            "param13 AS _param13",
                            "param14 AS _param14",
                            "param15 AS _param15",
                            "param16 AS _param16",
                            "param17 AS _param17",
                            "param18 AS _param18",
                            "param19 AS _param19",
                            "param20 AS _param20",
                            "param21 AS _param21",
                            "param22 AS _param22",
                            "param23 AS _param23",
                            "param24 AS _param24",
                            "param25 AS _param25",
                            "param26 AS _param26",
                            "param27 AS _param27",
                            "param28 AS _param28",
                            "param29 AS _param29",
                            "materialtype AS _materialtype"}, "materialtype=" + materialtype,
                    null, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertExpense(int exp_1, int exp_2, int exp_3, int exp_4, int exp_5,
                                int exp_6, int exp_7, int exp_8, int exp_9, int exp_10,
                                String expl_1, String expl_2, String expl_3, String expl_4, String expl_5,
                                String expl_6, String expl_7, String expl_8, String expl_9, String expl_10,
                                int expmonth, int expyear, int exp_extra1, int exp_extra2) {
        long resp;
        String response = "";
        // A row is written only when some amount is non-zero or some explanation is non-empty.
        // Month, year and the two extras alone do not count. An all-blank expense returns ""
        // without touching the database.
        if ((exp_1 != 0) || (exp_2 != 0) || (exp_3 != 0) || (exp_4 != 0) || (exp_5 != 0) ||
                (exp_6 != 0) || (exp_7 != 0) || (exp_8 != 0) || (exp_9 != 0) || (exp_10 != 0) ||
                (!expl_1.isEmpty()) || (!expl_2.isEmpty()) || (!expl_3.isEmpty()) || (!expl_4.isEmpty()) || (!expl_5.isEmpty()) ||
                (!expl_6.isEmpty()) || (!expl_7.isEmpty()) || (!expl_8.isEmpty()) || (!expl_9.isEmpty()) || (!expl_10.isEmpty())) {
            if (!cloudMode) {
                ContentValues table_values = new ContentValues();
                table_values.put("_exp1", exp_1);
                table_values.put("_exp2", exp_2);
                table_values.put("_exp3", exp_3);
                table_values.put("_exp4", exp_4);
                table_values.put("_exp5", exp_5);
                table_values.put("_exp6", exp_6);
                table_values.put("_exp7", exp_7);
                table_values.put("_exp8", exp_8);
                table_values.put("_exp9", exp_9);
                table_values.put("_exp10", exp_10);
                table_values.put("_explan1", expl_1);
                table_values.put("_explan2", expl_2);
                table_values.put("_explan3", expl_3);
                table_values.put("_explan4", expl_4);
                table_values.put("_explan5", expl_5);
                table_values.put("_explan6", expl_6);
                table_values.put("_explan7", expl_7);
                table_values.put("_explan8", expl_8);
                table_values.put("_explan9", expl_9);
                table_values.put("_explan10", expl_10);
                table_values.put("_expmonth", expmonth);
                table_values.put("_expyear", expyear);
                table_values.put("_expextra_1", exp_extra1);
                table_values.put("_expextra_2", exp_extra2);
                try {
                    resp = database.insert("expenses", null, table_values);
                    if (resp > 0)
                        response = String.valueOf(resp);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (!ensureCloudStore()) {
                    try {
                        // ExpensesItem takes the values in the same order as this method, after an
                        // empty leading id.
                        ExpensesItem cloud_table_values = new ExpensesItem("",
                                exp_1, exp_2, exp_3, exp_4, exp_5, exp_6, exp_7, exp_8, exp_9, exp_10,
                                expl_1, expl_2, expl_3, expl_4, expl_5, expl_6, expl_7, expl_8, expl_9, expl_10,
                                expmonth, expyear, exp_extra1, exp_extra2);
                        cloudStore.getExpensesTable().insert(cloud_table_values);
                        cloudStore.sync(false, "expensescloud", "0");
                        return "1";
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return response;
    }

    /**
     * The local branch uses Integer.parseInt on visitid, so a non-numeric id throws to the caller.
     */
    public Cursor getVisitMaterials(String visitid) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthovisitmaterials", new String[]{"_id", "_visitid", "_materialid"},
                    "_visitid=" + Integer.parseInt(visitid), null, null, null, null);
        } else {
            // Cloud database request
            result = database.query("orthovisitmaterialscloud", new String[]{"id AS _id", "visitid AS _visitid", "materialid AS _materialid"},
                    "visitid= ?", new String[]{String.valueOf(visitid)}, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertHealthplan(String hp_name, int hp_type, String hp_copay) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_hp_name", hp_name);
            table_values.put("_hp_type", hp_type);
            table_values.put("_hp_copay", hp_copay);
            try {
                resp = database.insert("healthplan", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // HealthplansItem takes copay before type, the reverse of this method's
                    // parameter order.
                    HealthplansItem cloud_table_values = new HealthplansItem("", hp_name, hp_copay, hp_type);
                    cloudStore.getHealthplansTable().insert(cloud_table_values);
                    cloudStore.sync(false, "healthplanscloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    /**
     * Rows sort by the date as text, so the order is chronological only for formats like
     * yyyy-MM-dd.
     */
    public Cursor getOrthoVisits(String pid) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query("orthovisits", new String[]{"_id", "_date", "_usernotes", "_bracketheight"}, "_pid=" + parseIntOrZero(pid), null, null, null, "_date COLLATE NOCASE ASC");
        } else {
            // Cloud database request
            result = database.query("orthovisitscloud", new String[]{"id AS _id", "date AS _date", "usernotes AS _usernotes", "bracketheight AS _bracketheight", "pid AS _pid"}, "pid= ?", new String[]{String.valueOf(pid)}, null, null, "date COLLATE NOCASE ASC");
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    public String insertWarehouseItem(String material_name, String material_expiration, String material_price, int material_quantity) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_material_name", material_name);
            table_values.put("_material_expiration", material_expiration);
            table_values.put("_material_price", material_price);
            table_values.put("_material_quantity", material_quantity);
            try {
                resp = database.insert("warehouse", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // WarehouseItem takes quantity second and expiration and price after it,
                    // unlike this method's parameter order.
                    WarehouseItem cloud_table_values = new WarehouseItem("", material_name, material_quantity, material_expiration, material_price);
                    cloudStore.getWarehouseTable().insert(cloud_table_values);
                    cloudStore.sync(false, "warehousecloud", "0");
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }

    /**
     * Returns the stored PIN, or "0000" when no row exists. A NULL stored value yields null, not
     * the default.
     */
    public String getPin() {
        Cursor c;
        String res = "0000";
        c = database.query(true, "password", new String[]{"_pin"}, "_p=1", null, null, null, null, null);
        if (cloudMode) {
            // In cloud mode this query replaces the local one. The PIN comes from the usercloud
            // row keyed by user '1'.
            c = database.query(true, "usercloud", new String[]{"password AS _pin"}, "user='1'", null, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    // With several rows, the last one read wins.
                    res = (c.getString(c.getColumnIndexOrThrow("_pin")));
                } while (c.moveToNext());
            } else if (cloudMode) {
                if (cloudStore == null)
                    cloudStore = new CloudApplication(context, true);
                cloudStore.sync(false, "usercloud", "0");
            }
            c.close();
        }
        return res;
    }

    /**
     * Local mode ignores return_id and always returns the row id. In cloud mode, return_id chooses
     * between the new item's id and "1".
     */
    public String insertOrthoMaterial(boolean sync, boolean return_id, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10,
                                      String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18, String p19, String p20,
                                      String p21, String p22, String p23, String p24, String p25, String p26, String p27, String p28, String p29, int materialtype) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_param1", p1);
            table_values.put("_param2", p2);
            table_values.put("_param3", p3);
            table_values.put("_param4", p4);
            table_values.put("_param5", p5);
            table_values.put("_param6", p6);
            table_values.put("_param7", p7);
            table_values.put("_param8", p8);
            table_values.put("_param9", p9);
            table_values.put("_param10", p10);
            table_values.put("_param11", p11);
            table_values.put("_param12", p12);
            table_values.put("_param13", p13);
            table_values.put("_param14", p14);
            table_values.put("_param15", p15);
            table_values.put("_param16", p16);
            table_values.put("_param17", p17);
            table_values.put("_param18", p18);
            table_values.put("_param19", p19);
            table_values.put("_param20", p20);
            table_values.put("_param21", p21);
            table_values.put("_param22", p22);
            table_values.put("_param23", p23);
            table_values.put("_param24", p24);
            table_values.put("_param25", p25);
            table_values.put("_param26", p26);
            table_values.put("_param27", p27);
            table_values.put("_param28", p28);
            table_values.put("_param29", p29);
            table_values.put("_materialtype", materialtype);
            try {
                resp = database.insert("orthomaterials", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    // OrthoMaterialItem takes the 29 parameters in order after an empty leading
                    // id, followed by materialtype.
                    OrthoMaterialItem cloud_table_values = new OrthoMaterialItem("", p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20, p21, p22, p23, p24, p25, p26, p27, p28, p29, materialtype);
                    // Wait for the insert only when the caller needs the new id
                    if (return_id) {
                        return cloudStore.getOrthoMaterialsTable().insert(cloud_table_values).get().getId();
                    }
                    cloudStore.getOrthoMaterialsTable().insert(cloud_table_values);
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }


// --------------------------------------------------
//                SUPPLEMENTARY FUNCTIONS
// --------------------------------------------------

    public String getAddress(String id) {
        Cursor c;
        String result;
        String address = "";
        String city = "";
        String postalcode = "";
        result = "";
        if (!cloudMode) {
            c = database.query(true, "general",
                    new String[]{"_address", "_city", "_postalcode"}, "_pid=" + parseIntOrZero(id), null, null, null, null, null);
        } else {
            // The cloud table is filtered by its id column, while the local one is filtered by
            // _pid.
            c = database.query(true, "generalcloud",
                    new String[]{"address AS _address", "city AS _city", "postalcode AS _postalcode"}, "id= ?", new String[]{String.valueOf(id)}, null, null, null, null);
        }
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    address = (c.getString(c.getColumnIndexOrThrow("_address")) != null) ? c.getString(c.getColumnIndexOrThrow("_address")) : "";
                    city = (c.getString(c.getColumnIndexOrThrow("_city")) != null) ? c.getString(c.getColumnIndexOrThrow("_city")) : "";
                    postalcode = (c.getString(c.getColumnIndexOrThrow("_postalcode")) != null) ? c.getString(c.getColumnIndexOrThrow("_postalcode")) : "";
                    result = address + " " + city + " " + postalcode;
                } while (c.moveToNext());
            }
            c.close();

        }
        return result;
    }

    /**
     * Cloud mode returns the new item's id, read back after the write. Local mode returns the row
     * id. Failure returns "".
     */
    public String insertOrthoVisit(String pid, String date, String usernotes, String bracketheight) {
        String response = "";
        long resp;
        OrthoVisitItem cloud_table_values;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_pid", parseIntOrZero(pid));
            table_values.put("_date", date);
            table_values.put("_usernotes", usernotes);
            table_values.put("_bracketheight", bracketheight);
            try {
                resp = database.insert("orthovisits", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            try {
                // OrthoVisitItem takes notes before date, unlike this method's parameter order.
                cloud_table_values = new OrthoVisitItem("", pid, usernotes, date, bracketheight);
                // Here ensureCloudStore() runs inside the try, so anything it throws is shown as a
                // toast instead of reaching the caller.
                if (ensureCloudStore())
                    return "";
                return cloudStore.getOrthoVisitsTable().insert(cloud_table_values).get().getId();
            } catch (Exception | Error e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
        return response;
    }

    /**
     * Distinct rows of the tooth chart for one patient. The cursor is returned on its first row.
     */
    public Cursor getChart(String id) {
        Cursor result = null;
        if (!cloudMode) {
            // Local database request
            result = database.query(true, "chart",
                    new String[]{
                            "_tooth",
                            "_tooth_special_notes",
                            "_missing",
                            "_implant",
                            "_decay_mesial",
                            "_decay_distal",
                            "_decay_occlusal",
                            "_decay_buccal",
                            "_decay_lingual",
                            "_fracture_root",
                            "_fracture_crown",
                            "_fracture_incisal",
                            "_defective_crown",
                            "_crown",
                            "_pontic",
                            "_no_root_canal",
                            "_proper_root_canal",
                            "_bad_root_canal",
                            "_post",
                            "_peririzitida",
                            "_occludes",
                            "_overerrupted",
                            "_impacted"}, "_pid=" + parseIntOrZero(id), null,
                    null, null, null, null);
        } else {
            // Cloud database request
            result = database.query(true, "chartcloud",
                    new String[]{
                            "tooth AS _tooth",
                            "tooth_special_notes AS _tooth_special_notes",
                            "missing AS _missing",
                            "implant AS _implant",
                            "decay_mesial AS _decay_mesial",
                            "decay_distal AS _decay_distal",
                            "decay_occlusal AS _decay_occlusal",
                            "decay_buccal AS _decay_buccal",
                            "decay_lingual AS _decay_lingual",
                            "fracture_root AS _fracture_root",
                            "fracture_crown AS _fracture_crown",
                            "fracture_incisal AS _fracture_incisal",
                            "defective_crown AS _defective_crown",
                            "crown AS _crown",
                            "pontic AS _pontic",
                            "no_root_canal AS _no_root_canal",
                            "proper_root_canal AS _proper_root_canal",
                            "bad_root_canal AS _bad_root_canal",
                            "post AS _post",
                            "periapicitis AS _peririzitida",
                            "occludes AS _occludes",
                            "overerrupted AS _overerrupted",
                            "impacted AS _impacted"}, "pid=?", new String[]{String.valueOf(id)}, null, null, null, null);
        }
        if (result != null)
            result.moveToFirst();
        return result;
    }

    /**
     * Both ids are parsed with Integer.parseInt outside the try, so non-numeric input throws to
     * the caller instead of returning "".
     */
    public String insertVisitMaterial(String visit_id, String material_id) {
        String response = "";
        long resp;
        if (!cloudMode) {
            // Local database storing
            ContentValues table_values = new ContentValues();
            table_values.put("_visitid", Integer.parseInt(visit_id));
            table_values.put("_materialid", Integer.parseInt(material_id));
            try {
                resp = database.insert("orthovisitmaterials", null, table_values);
                if (resp > 0)
                    response = Long.toString(resp);
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Cloud database storing
            if (!ensureCloudStore()) {
                try {
                    OrthoPairVisitMaterialItem cloud_table_values = new OrthoPairVisitMaterialItem("", visit_id, material_id);
                    cloudStore.getOrthoVisitMaterialsTable().insert(cloud_table_values);
                    return "1";
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
        return response;
    }


    /**
     * Wraps one SQLiteDatabase in two modes. Local mode uses the underscore-prefixed tables. Cloud
     * mode reads from the "...cloud" tables and writes through cloudStore. Errors in most write paths
     * are shown as a long Toast on context instead of being thrown, so context must be set before any
     * write.
     */



	public Cursor getExpensesCursor()
	{
		Cursor cursor_expenses = null;
		if (!cloudMode)
		{
			cursor_expenses = database.query("expenses",
					new String[]{
							"_expid",
							"_exp1",
							"_exp2",
							"_exp3",
							"_exp4",
							"_exp5",
							"_exp6",
							"_exp7",
							"_exp8",
							"_exp9",
							"_exp10",
							"_explan1",
							"_explan2",
							"_explan3",
							"_explan4",
							"_explan5",
							"_explan6",
							"_explan7",
							"_explan8",
							"_explan9",
							"_explan10",
							"_expmonth",
							"_expyear",
							"_expextra_1",
							"_expextra_2"
					}, null, null, null, null, null);
		}
		// The cloud columns are aliased to the local names, so a caller reads either cursor with
		// the same column keys. Note that "multiplied" surfaces as _expextra_1.
		if (cloudMode)
		{
			cursor_expenses = database.query("expensescloud",
					new String[]{
							"id AS _expid",
							"exp1 AS _exp1",
							"exp2 AS _exp2",
							"exp3 AS _exp3",
							"exp4 AS _exp4",
							"exp5 AS _exp5",
							"exp6 AS _exp6",
							"exp7 AS _exp7",
							"exp8 AS _exp8",
							"exp9 AS _exp9",
							"exp10 AS _exp10",
							"explan1 AS _explan1",
							"explan2 AS _explan2",
							"explan3 AS _explan3",
							"explan4 AS _explan4",
							"explan5 AS _explan5",
							"explan6 AS _explan6",
							"explan7 AS _explan7",
							"explan8 AS _explan8",
							"explan9 AS _explan9",
							"explan10 AS _explan10",
							"multiplied AS _expextra_1",
							"expextra_2 AS _expextra_2",
							"month AS _expmonth",
							"year AS _expyear"
					}, null, null, null, null, null);
		}
		return cursor_expenses;
	}

	/**
	 * Returns true only if a row was changed. Local failures inside update and any cloud failure
	 * produce a Toast and false.
	 */
	public boolean updateOrthoVisit(String id, String date, String notes, String bracketHeight)
	{
		boolean result = false;
		if (!cloudMode)
		{
			ContentValues values = new ContentValues();
			// Local mode needs id to parse as an int. A NumberFormatException from this line is
			// not inside the try, so it reaches the caller. The row's own _id is written back with
			// the same value.
			values.put("_id", Integer.parseInt(id));
			values.put("_date", date);
			values.put("_usernotes", notes);
			values.put("_bracketheight", bracketHeight);
			try
			{
				result = database.update("orthovisits", values, "_id=" + Integer.parseInt(id), null) > 0;
			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		// The cloud branch runs only when cloudMode is set and ensureCloudStore() returns false.
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				// Matches the cloud row by its "id" field using the raw string id. Only the first
				// match is edited, and no sync is started here, unlike the delete methods.
				Query qf = QueryOperations.field("id").eq(id);

				List<OrthoVisitItem> items = cloudStore.getOrthoVisitsTable().read(qf).get();
				if (items.size() > 0)
				{
					OrthoVisitItem newItem = items.get(0);
					newItem.setDate(date);
					newItem.setUsernotes(notes);
					newItem.setBracketheight(bracketHeight);
					cloudStore.getOrthoVisitsTable().update(newItem);
					result = true;
				}

			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	/**
	 * Local mode parses procedureid with Integer.parseInt outside any try, so a non-numeric id
	 * throws to the caller.
	 */
	public boolean deleteProcedure(String procedureid)
	{
		boolean result = false;
		if (!cloudMode)
		{
			result = database.delete("procedures", "_procedureid=" + Integer.parseInt(procedureid), null) > 0;
		}
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				Query qf = QueryOperations.field("id").eq(procedureid);

				List<ProceduresItem> items = cloudStore.getProceduresTable().read(qf).get();
				if (items.size() > 0)
				{
					ProceduresItem item = items.get(0);
					// Only the first matching item is deleted. The sync on "procedurescloud" right
					// after pushes the delete, and result is set only after it returns without
					// throwing.
					cloudStore.getProceduresTable().delete(item);
					cloudStore.sync(false, "procedurescloud", "0");
					result = true;
				}

			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	public Cursor getGeneralCursor()
	{
		Cursor cursor_general = null;

		if (!cloudMode)
		{
			cursor_general = database.query("general", new String[]{"_pid",
					"_name", "_email", "_phone1",
					"_phone2", "_address", "_city",
					"_birthdate", "_insurance_company",
					"_insurance_number",
					"_medical_alerts", "_gender",
					"_status",
					"_occupation",
							"_general_comments",
							"_referred",
							"_recall_date",
							"_recall_notes",
							"_recall_date_2",
							"_extra_1",
							"_extra_2",
							"_registration_date",
							"_postalcode"
			}, null, null, null, null, "_pid COLLATE NOCASE ASC");
		}
		if (cloudMode)
		{
			// This is a distinct query, ordered by the cloud "created" column, which is also
			// returned as an extra column. Local rows are ordered by _pid instead, so row order
			// differs between modes. sms_status and patient_code come back as _extra_1 and
			// _extra_2.
			cursor_general = database.query(true,
					"generalcloud",
					new String[]{"id AS _pid", "name AS _name", "email AS _email",
							"phone1 AS _phone1", "phone2 AS _phone2",
							"address AS _address", "city AS _city",
							"birthdate AS _birthdate",
							"insurance_company AS _insurance_company",
							"insurance_number AS _insurance_number",
							"medical_alerts AS _medical_alerts",
							"gender AS _gender",
							"status AS _status",
							"occupation AS _occupation",
							"general_comments AS _general_comments",
							"referred AS _referred",
							"recall_date AS _recall_date",
							"recall_notes AS _recall_notes",
							"recall_date_2 AS _recall_date_2",
							"sms_status AS _extra_1",
							"patient_code AS _extra_2",
							"registration_date AS _registration_date",
							"postalcode AS _postalcode",
							"created"
					}, null, null, null, null, "created COLLATE NOCASE ASC", null);
		}

		return cursor_general;
	}

	public boolean updateGeneral(String pid,
			String name,
			String phone1,
			String phone2,
			String email,
			String address,
			String city,
			String birthdate,
			String insurancecompany,
			String insurancenumber,
			String malerts,
			int gender,
			int status,
			String occupation,
			String generalcomments,
			String referred,
			String recalldate,
			String recallnotes,
			String recalldate2,
			String smsstatus,
			String patientcode,
			String registrationdate,
			String postalcode)

	{
		boolean result = false;
		// An empty or null name becomes "NO NAME". Every other nullable text field becomes "", so
		// no null is ever written for them.
		if (name == null || name.isEmpty())
			name = "NO NAME";
		if (phone1 == null) phone1 = "";
		if (phone2 == null) phone2 = "";
		if (email == null) email = "";
		if (address == null) address = "";
		if (city == null) city = "";
		if (birthdate == null) birthdate = "";
		if (insurancecompany == null) insurancecompany = "";
		if (insurancenumber == null) insurancenumber = "";
		if (malerts == null) malerts = "";
		if (occupation == null) occupation = "";
		if (generalcomments == null) generalcomments = "";
		if (referred == null) referred = "";
		if (recalldate == null) recalldate = "";
		if (recallnotes == null) recallnotes = "";
		if (recalldate2 == null) recalldate2 = "";
		if (smsstatus == null) smsstatus = "";
		if (patientcode == null) patientcode = "";
		if (registrationdate == null) registrationdate = "";
		if (postalcode == null) postalcode = "";

		// Capitalize the first letter and trim the rest of the name
		name = (name.length() > 1 ? name.substring(0, 1).toUpperCase(Locale.getDefault())
				+ name.substring(1).trim() : name);


		if (!cloudMode)
		{
			ContentValues values = new ContentValues();
			values.put("_name", name);
			values.put("_phone1", phone1);
			values.put("_phone2", phone2);
			values.put("_email", email);
			values.put("_address", address);
			values.put("_city", city);
			values.put("_birthdate", birthdate);
			values.put("_insurance_company", insurancecompany);
			values.put("_insurance_number", insurancenumber);
			values.put("_medical_alerts", malerts);
			values.put("_gender", gender);
			values.put("_status", status);
			values.put("_occupation", occupation);
			values.put("_general_comments", generalcomments);
			values.put("_referred", referred);
			values.put("_recall_date", recalldate);
			values.put("_recall_notes", recallnotes);
			values.put("_recall_date_2", recalldate2);
			values.put("_extra_1", smsstatus);
			values.put("_extra_2", patientcode);
			values.put("_registration_date", registrationdate);
			values.put("_postalcode", postalcode);
			// The local row is keyed by parseIntOrZero(pid), while the cloud row is looked up by
			// the raw pid string.
			result = database.update("general", values, "_pid=" + parseIntOrZero(pid), null) > 0;
		}


		// The cloud row must already exist. When no item matches, nothing is created and the
		// method returns false.
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				Query qf = QueryOperations.field("id").eq(pid);

				List<GeneralItem> items = cloudStore.getGeneralTable().read(qf).get();
				if (items.size() > 0)
				{
					GeneralItem item = items.get(0);

					item.setName(name);
					item.setPhone1(phone1);
					item.setPhone2(phone2);
					item.setAddress(address);
					item.setCity(city);
					item.setEmail(email);
					item.setBirthdate(birthdate);
					item.setInsuranceNumber(insurancenumber);
					item.setInsuranceCompany(insurancecompany);
					item.setGender(gender);
					item.setStatus(status);
					item.setOccupation(occupation);
					item.setMedicalAlerts(malerts);
					item.setGeneralComments(generalcomments);
					item.setReferred(referred);
					item.setRecallDate(recalldate);
					item.setRecallDate2(recalldate2);
					item.setRecallNotes(recallnotes);
					item.setSendSMS(smsstatus);
					item.setPatientCode(patientcode);
					item.setRegistrationDate(registrationdate);
					item.setPostcode(postalcode);

					cloudStore.getGeneralTable().update(item);
					result = true;
				}

			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	/**
	 * Follows the same pattern as deleteProcedure. The local parse can throw to the caller, and
	 * the cloud delete removes only the first match, then syncs "progresscloud".
	 */
	public boolean deleteProgress(String progressid)
	{
		boolean result = false;
		if (!cloudMode)
		{
			result = database.delete("progress", "_progressid=" + Integer.parseInt(progressid), null) > 0;
		}
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				Query qf = QueryOperations.field("id").eq(progressid);

				List<ProgressItem> items = cloudStore.getProgressTable().read(qf).get();
				if (items.size() > 0)
				{
					ProgressItem item = items.get(0);
					cloudStore.getProgressTable().delete(item);
					cloudStore.sync(false, "progresscloud", "0");
					result = true;
				}

			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	public Cursor getOrthoMaterialsCursor()
	{
		Cursor cursor_orthomaterials = null;
		if (!cloudMode)
		{
			// Sorted case-insensitively by material type. The trailing comma in the array literal
			// is allowed by Java and adds no column.
			cursor_orthomaterials = database.query("orthomaterials",
					new String[]{
							"_id",
							"_param1",
							"_param2",
							"_param3",
							"_param4",
							"_param5",
							"_param6",
							"_param7",
							"_param8",
							"_param9",
							"_param10",
							"_param11",
							"_param12",
							"_param13",
							"_param14",
							"_param15",
							"_param16",
							"_param17",
							"_param18",
							"_param19",
							"_param20",
							"_param21",
							"_param22",
							"_param23",
							"_param24",
							"_param25",
							"_param26",
							"_param27",
							"_param28",
							"_param29",
							"_materialtype",
					}, null, null, null, null, "_materialtype COLLATE NOCASE ASC");
		}
		if (cloudMode)
		{
			cursor_orthomaterials = database.query("orthomaterialscloud",
					new String[]{
							"id AS _id",
							"param1 AS _param1",
							"param2 AS _param2",
							"param3 AS _param3",
							"param4 AS _param4",
							"param5 AS _param5",
							"param6 AS _param6",
							"param7 AS _param7",
							"param8 AS _param8",
							"param9 AS _param9",
							"param10 AS _param10",
							"param11 AS _param11",
							"param12 AS _param12",
							"param13 AS _param13",
							"param14 AS _param14",
							"param15 AS _param15",
							"param16 AS _param16",
							"param17 AS _param17",
							"param18 AS _param18",
							"param19 AS _param19",
							"param20 AS _param20",
							"param21 AS _param21",
							"param22 AS _param22",
							"param23 AS _param23",
							"param24 AS _param24",
							"param25 AS _param25",
							"param26 AS _param26",
							"param27 AS _param27",
							"param28 AS _param28",
							"param29 AS _param29",
							"materialtype AS _materialtype",
					}, null, null, null, null, "materialtype COLLATE NOCASE ASC");
		}
		return cursor_orthomaterials;
	}

	/**
	 * Upserts the medical record for one patient. Local mode tries an update first and inserts
	 * only if no row matched. Cloud mode edits an existing item or else creates one through
	 * saveMedicalRecord.
	 */
	public boolean saveMedical(String medicalid, String drugs,
			int heart,
			int allergy,
			int psychological,
			int arthritis,
			int asthma,
			int bleeding,
			int cancer,
			int surgery,
			int reumaticfever,
			int diabetes,
			int kidney,
			int endocrine,
			int anemia,
			int epilepsy,
			int headaches,
			int pregnancy,
			int hiv,
			int smoker,
			int hepatitis,
			int tuberculosis,
			int extra_1,
			int extra_2,
			String oth,
			String comm,
			String icd)
	{
		boolean result = false;
		if (!cloudMode)
		{
			result = false;
			ContentValues values = new ContentValues();
			values.put("_drugs", drugs);
			values.put("_heart", heart);
			values.put("_allergy", allergy);
			values.put("_psychological", psychological);
			values.put("_arthritis", arthritis);
			values.put("_asthma", asthma);
			values.put("_bleeding", bleeding);
			values.put("_cancer", cancer);
			values.put("_surgery", surgery);
			values.put("_reumatic_fever", reumaticfever);
			values.put("_diabetes", diabetes);
			values.put("_kidney", kidney);
			values.put("_endocrine", endocrine);
			values.put("_anemia", anemia);
			values.put("_epilepsy", epilepsy);
			values.put("_headaches", headaches);
			values.put("_pregnancy", pregnancy);
			values.put("_hiv", hiv);
			values.put("_smoker", smoker);
			values.put("_hepatitis", hepatitis);
			values.put("_tuberculosis", tuberculosis);
			// extra_1 and extra_2 are stored as decimal text, for example 1 becomes "1", not as
			// integers.
			values.put("_extra_1", Integer.toString(extra_1));
			values.put("_extra_2", Integer.toString(extra_2));
			values.put("_medical_other", oth);
			values.put("_medical_comments", comm);
			values.put("_medical_icd", icd);
			result = database.update("medical", values, "_pid=" + parseIntOrZero(medicalid), null) > 0;
			if (!result)
			{
				try
				{
					// _pid is added only on the insert path, so the update above never rewrites
					// the key.
					values.put("_pid", parseIntOrZero(medicalid));
					result = database.insert("medical", null, values) > 0;
				} catch (Exception ex)
				{
					Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				// Medical items are found by the "pid" field, not "id" as in the general and visit
				// tables.
				Query qf = QueryOperations.field("pid").eq(medicalid);

				List<MedicalItem> items = cloudStore.getMedicalTable().read(qf).get();
				if (items.size() > 0)
				{
					MedicalItem item = items.get(0);
					item.setDrugs(drugs);
					item.setAllergy(allergy);
					item.setHeart(heart);
					item.setAnemia(anemia);
					item.setAsthma(asthma);
					item.setArthritis(arthritis);
					item.setKidney(kidney);
					item.setBleeding(bleeding);
					item.setEndocrine(endocrine);
					item.setDiabetes(diabetes);
					item.setReumaticFever(reumaticfever);
					item.setCancer(cancer);
					item.setSurgery(surgery);
					item.setPsychological(psychological);
					item.setEpilepsy(epilepsy);
					item.setHeadaches(headaches);
					item.setPregnancy(pregnancy);
					item.setHiv(hiv);
					item.setSmoker(smoker);
					item.setHepatitis(hepatitis);
					item.setTuberculosis(tuberculosis);
					// In cloud mode the two extra flags map to named fields. extra_1 goes to
					// stomach ulcer and extra_2 goes to blood pressure.
					item.setStomachUlcer(Integer.toString(extra_1));
					item.setBloodPressure(Integer.toString(extra_2));
					item.setMedicalOther(oth);
					item.setMedicalComments(comm);
					item.setMedicalIcd(icd);


					cloudStore.getMedicalTable().update(item);
					result = true;
				} else
				{
					String ret = saveMedicalRecord(medicalid, drugs,
							heart,
							allergy,
							psychological,
							arthritis,
							asthma,
							bleeding,
							cancer,
							surgery,
							reumaticfever,
							diabetes,
							kidney,
							endocrine,
							anemia,
							epilepsy,
							headaches,
							pregnancy,
							hiv,
							smoker,
							hepatitis,
							tuberculosis,
							extra_1,
							extra_2,
							oth, comm, icd);
					// A non-empty string from saveMedicalRecord counts as success. A null return
					// makes isEmpty throw, and the catch below turns that into a Toast.
					if (!ret.isEmpty())
					{
						result = true;
					}

				}


			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	/**
	 * Deletes every row of "__incrementalpulldata" and returns the count removed. It returns -1 if
	 * the delete threw, and the exception is dropped without a message.
	 */
	public int clearIncrementalPullData()
	{
		int ret = -1;
		try
		{
			ret = database.delete("__incrementalpulldata", null, null);
		} catch (Exception ex)
		{
		}
		return ret;
	}

	public Cursor getOrthoVisitsCursor()
	{
		Cursor cursor_orthovisits = null;
		if (!cloudMode)
			cursor_orthovisits = database.query("orthovisits",
					new String[]{
							"_id",
							"_pid",
							"_usernotes",
							"_date",
							"_bracketheight"
					}, null, null,
					null, null, null);
		if (cloudMode)
		{
			cursor_orthovisits = database.query("orthovisitscloud",
					new String[]{
							"id AS _id",
							"date AS _date",
							"usernotes AS _usernotes",
							"bracketheight AS _bracketheight",
							"pid AS _pid",
					}, null, null,
					null, null, null);
		}
		return cursor_orthovisits;
	}

	/**
	 * Uses the same update-then-insert pattern as saveMedical, applied to the oral table, with
	 * cloud rows keyed by "pid".
	 */
	public boolean saveOral(String pid,
			int salivaryGlands,
			int mucosa,
			int palate,
			int occlusion,
			int gingiva,
			int tongue,
			int lips,
			int gingivitis,
			int abscess,
			int periodontitis,
			int herpes,
			int extra_1,
			int extra_2,
			String oth,
			String comm)
	{
		boolean result = false;
		if (!cloudMode)
		{
			result = false;
			ContentValues values = new ContentValues();
			values.put("_salivary_glands", salivaryGlands);
			values.put("_mucosa", mucosa);
			values.put("_palate", palate);
			values.put("_occlusion", occlusion);
			values.put("_gingiva", gingiva);
			values.put("_tongue", tongue);
			values.put("_lips", lips);
			values.put("_gingivitis", gingivitis);
			values.put("_abscess", abscess);
			values.put("_periodontitis", periodontitis);
			values.put("_herpes", herpes);
			values.put("_extra_1", Integer.toString(extra_1));
			values.put("_extra_2", Integer.toString(extra_2));
			values.put("_oral_other", oth);
			values.put("_oral_comments", comm);
			result = database.update("oral", values, "_pid=" + parseIntOrZero(pid), null) > 0;
			if (!result)
			{
				try
				{
					values.put("_pid", parseIntOrZero(pid));
					result = database.insert("oral", null, values) > 0;
				} catch (Exception ex)
				{
					Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
		if (cloudMode && !ensureCloudStore())
		{
			try
			{
				Query qf = QueryOperations.field("pid").eq(pid);

				List<OralItem> items = cloudStore.getOralTable().read(qf).get();
				if (items.size() > 0)
				{
					OralItem item = items.get(0);
					item.setSalivaryGlands(salivaryGlands);
					item.setMucosa(mucosa);
					item.setPalate(palate);
					item.setOcclusion(occlusion);
					item.setGingiva(gingiva);
					item.setTongue(tongue);
					item.setLips(lips);
					item.setGingivitis(gingivitis);
					item.setAbscess(abscess);
					item.setPeriodontitis(periodontitis);
					item.setHerpes(herpes);
					// The extra flags map to xerostomia and erosion in the cloud item, again as
					// decimal text.
					item.setXerostomia(Integer.toString(extra_1));
					item.setErosion(Integer.toString(extra_2));
					item.setOralOther(oth);
					item.setOralComments(comm);

					cloudStore.getOralTable().update(item);
					result = true;
				} else
				{
					String ret = saveOralRecord(pid,
							salivaryGlands,
							mucosa,
							palate,
							occlusion,
							gingiva,
							tongue,
							lips,
							gingivitis,
							abscess,
							periodontitis,
							herpes,
							extra_1,
							extra_2,
							oth, comm);
					if (!ret.isEmpty())
					{
						result = true;
					}
				}


			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

	/**
	 * Removes every chart entry for one tooth of one patient. This uses else-if, so the cloud path
	 * runs only when cloudMode is set and ensureCloudStore() returns false.
	 */
	public boolean deleteChart(String pid, String tooth)
	{
		boolean result = false;
		if (!cloudMode)
		{
			// The tooth value is bound as an argument, not concatenated. String.valueOf turns a
			// null tooth into the text "null", which is then matched literally.
			result = database.delete("chart", "_pid=" + parseIntOrZero(pid) + " AND _tooth=?", new String[]{String.valueOf(tooth)}) > 0;
		} else if (!ensureCloudStore())
		{
			try
			{
				Query qf = QueryOperations.field("pid").eq(pid).and(QueryOperations.field("tooth").eq(tooth));

				List<ChartItem> items = cloudStore.getChartTable().read(qf).get();

				// Unlike the other deletes, every matching item is removed. Result is true even
				// when none matched, as long as the sync on "chartcloud" does not throw.
				for (ChartItem item : items)
				{
					cloudStore.getChartTable().delete(item);
				}

				result = true;
				cloudStore.sync(false, "chartcloud", "0");

			} catch (Exception ex)
			{
				Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		return result;
	}

    // Reads and updates the dental record tables, choosing between the local database and the cloud store.
	private static final String DATABASE_NAME = "CuspDB";
	/**
	 * Changing this number makes SQLiteOpenHelper run its upgrade or downgrade path on existing
	 * databases; onCreate only runs for a new file.
	 */
	private static final int DATABASE_VERSION = 15;


    public Cursor getPerioChart(String sPid, String sTooth) {
        if (!this.cloudMode) {
            // Only the value from parseIntOrZero is spliced into the SQL text; the tooth is passed
            // as a bound argument.
            return this.database.query("periochart", new String[]{"_pid", "_periotooth", "_pdfmes", "_pdfmid", "_pdfdis", "_pdlmes", "_pdlmid", "_pdldis", "_gmfmes", "_gmfmid", "_gmfdis", "_gmlmes", "_gmlmid", "_gmldis", "_mgjfmes", "_mgjfmid", "_mgjfdis", "_mgjlmes", "_mgjlmid", "_mgjldis", "_furc", "_blfmes", "_blfmid", "_blfdis", "_bllmes", "_bllmid", "_blldis", "_supfmes", "_supfmid", "_supfdis", "_suplmes", "_suplmid", "_supldis", "_mobility", "_perio_date", "_extra_1", "_extra_2"}, "_pid=" + parseIntOrZero(sPid) + " AND " + "_periotooth" + "=?", new String[]{sTooth}, null, null, null);
        }
        // Cloud-mode reads still come from the local SQLite database, from the table with the
        // "cloud" suffix. Writes in cloud mode go through cloudStore and then call sync with that
        // same table name. Each column is aliased to its local name so callers can use one set of
        // names. This cursor has no _extra_1 or _extra_2 columns, so getColumnIndex returns -1 for
        // them.
        return this.database.query("periochartcloud", new String[]{"pid AS _pid", "tooth AS _periotooth", "pdfmes AS _pdfmes", "pdfmid AS _pdfmid", "pdfdis AS _pdfdis", "pdlmes AS _pdlmes", "pdlmid AS _pdlmid", "pdldis AS _pdldis", "gmfmes AS _gmfmes", "gmfmid AS _gmfmid", "gmfdis AS _gmfdis", "gmlmes AS _gmlmes", "gmlmid AS _gmlmid", "gmldis AS _gmldis", "mgjfmes AS _mgjfmes", "mgjfmid AS _mgjfmid", "mgjfdis AS _mgjfdis", "mgjlmes AS _mgjlmes", "mgjlmid AS _mgjlmid", "mgjldis AS _mgjldis", "furc AS _furc", "blfmes AS _blfmes", "blfmid AS _blfmid", "blfdis AS _blfdis", "bllmes AS _bllmes", "bllmid AS _bllmid", "blldis AS _blldis", "supfmes AS _supfmes", "supfmid AS _supfmid", "supfdis AS _supfdis", "suplmes AS _suplmes", "suplmid AS _suplmid", "supldis AS _supldis", "mobility AS _mobility", "date AS _perio_date"}, "pid=? AND " + "tooth" + "=?", new String[]{sPid, sTooth}, null, null, null);
    }

    public boolean updateProcedure(String sProcedureId, String sProcedureName, String sProcedureCost, String sProcedureLab, String sProcedureOther, String sProcedureCategory) {
        boolean didSucceed;
        if (sProcedureName != null && sProcedureName.length() > 1) {
            // Upper-cases only the first character, using the default locale, and trims the rest.
            // One-character names are left as given, and a leading space is kept because the first
            // character is never trimmed. For example, "crown " becomes "Crown".
            sProcedureName = sProcedureName.substring(0, 1).toUpperCase(Locale.getDefault()) + sProcedureName.substring(1).trim();
        }
        if (this.cloudMode) {
            didSucceed = false;
        } else {
            ContentValues args = new ContentValues();
            args.put("_procedure_name", sProcedureName);
            args.put("_procedure_cost", sProcedureCost);
            args.put("_procedure_lab", sProcedureLab);
            args.put("_extra_1", sProcedureOther);
            args.put("_extra_2", sProcedureCategory);
            // Integer.parseInt throws NumberFormatException on a null or non-numeric id, and this
            // path does not catch it. Only the parsed int reaches the where clause.
            if (this.database.update("procedures", args, "_procedureid=" + Integer.parseInt(sProcedureId), null) > 0) {
                didSucceed = true;
            } else {
                didSucceed = false;
            }
        }
        // In cloud mode didSucceed is always false at this point. So a true result from
        // ensureCloudStore(), or a lookup with no match, both report failure. In local mode the
        // database result is returned and the cloud code below is never reached.
        if (!this.cloudMode || ensureCloudStore()) {
            return didSucceed;
        }
        try {
            Query t = QueryOperations.field("id").eq(sProcedureId);
            // Only the first matching item is updated. After the update, sync is called for the
            // cloud-suffixed table that the read methods query.
            List<ProceduresItem> result = this.cloudStore.getProceduresTable().read(t).get();
            if (result.size() > 0) {
                ProceduresItem item = result.get(0);
                item.setName(sProcedureName);
                item.setCost(sProcedureCost);
                item.setLab(sProcedureLab);
                item.setOtherCost(sProcedureOther);
                item.setCategory(sProcedureCategory);
                this.cloudStore.getProceduresTable().update(item);
                this.cloudStore.sync(false, "procedurescloud", "0");
                return true;
            }
            return didSucceed;
        } catch (Exception e) {
            // Any failure in the lookup, update or sync is shown as a long toast and reported as
            // false. The toast needs context to be set.
            Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    public boolean deleteUnscheduled(String sUnscheduledId) {
        if (!this.cloudMode) {
            // True only if at least one row was deleted; an unknown id returns false.
            return this.database.delete("unscheduled", "_unsid=" + Integer.parseInt(sUnscheduledId), null) > 0;
        }
        // A true result from ensureCloudStore() ends the call as a failure without touching the
        // cloud table.
        if (ensureCloudStore()) {
            return false;
        }
        try {
            Query t = QueryOperations.field("id").eq(sUnscheduledId);
            List<UnscheduledItem> result = this.cloudStore.getUnscheduledTable().read(t).get();
            if (result.size() > 0) {
                this.cloudStore.getUnscheduledTable().delete(result.get(0));
                this.cloudStore.sync(false, "unscheduledcloud", "0");
                return true;
            }
        } catch (Exception e) {
            Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    public Cursor getUnscheduled2() {
        if (!this.cloudMode) {
            return this.database.query("unscheduled", new String[]{"_unsid", "_uns_name", "uns_notes", "_extra_1", "_extra_2"}, null, null, null, null, null);
        }
        // The notes column keeps its unprefixed name uns_notes in both modes, matching the local
        // schema.
        return this.database.query("unscheduledcloud", new String[]{"id AS _unsid", "uns_name AS _uns_name", "uns_notes AS uns_notes", "extra_1 AS _extra_1", "extra_2 AS _extra_2"}, null, null, null, null, null);
    }

    public boolean updateProgressReceipt(String sProgressId, int nReceipt, String sMydataMark) {
        if (!this.cloudMode) {
            ContentValues args = new ContentValues();
            args.put("_progress_receipt", Integer.valueOf(nReceipt));
            args.put("_mydata_mark", sMydataMark);
            return this.database.update("progress", args, "_progressid=" + Integer.parseInt(sProgressId), null) > 0;
        } else if (ensureCloudStore()) {
            return false;
        } else {
            try {
                List<ProgressItem> result = this.cloudStore.getProgressTable().read(QueryOperations.field("id").eq(sProgressId)).get();
                if (result.size() > 0) {
                    ProgressItem progressItem = result.get(0);
                    progressItem.setReceipt(nReceipt);
                    progressItem.setMydataMark(sMydataMark);
                    this.cloudStore.getProgressTable().update(progressItem);
                    this.cloudStore.sync(false, "progresscloud", "0");
                    return true;
                }
            } catch (Exception e) {
                Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    public Cursor getProgress() {
        Cursor cursor;
        if (!this.cloudMode) {
            cursor = this.database.query("progress", new String[]{"_progressid", "_progress_procedure", "_progress_year", "_progress_month", "_progress_day", "_progress_paid", "_progress_date", "_progress_tooth", "_progress_cost", "_progress_lab", "_progress_payment_method", "_progress_receipt", "_extra_1", "_extra_2", "_progress_notes", "_healthplandescription", "_healthplan_copay", "_healthplan_completed", "_progress_comments", "_mydata_mark", "_pid"}, null, null, null, null, "_progress_date COLLATE NOCASE DESC", "20");
        } else {
            // The column order differs from the local query, since comments come before the health
            // plan columns. Callers must look columns up by name, not by position.
            cursor = this.database.query("progresscloud", new String[]{"id AS _progressid", "progress_procedure AS _progress_procedure", "progress_year AS _progress_year", "progress_month AS _progress_month", "progress_day AS _progress_day", "progress_paid AS _progress_paid", "progress_date AS _progress_date", "progress_tooth AS _progress_tooth", "progress_cost AS _progress_cost", "progress_lab AS _progress_lab", "progress_payment_method AS _progress_payment_method", "progress_receipt AS _progress_receipt", "progress_other AS _extra_1", "progress_category AS _extra_2", "progress_notes AS _progress_notes", "progress_comments AS _progress_comments", "healthplan_description AS _healthplandescription", "healthplan_completed AS _healthplan_completed", "healthplan_copay AS _healthplan_copay", "mydata_mark AS _mydata_mark", "pid AS _pid"}, null, null, null, null, "progress_date COLLATE NOCASE DESC", "20");
        }
        if (cursor != null) {
            // The cursor is returned already positioned on its first row, so a caller looping with
            // moveToNext() from here would skip that row. With no rows, moveToFirst() returns
            // false and the empty cursor is still returned. Both queries cap the result at 20
            // rows, ordered by _progress_date as text, descending.
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getUser() {
        if (!this.cloudMode) {
            return this.database.query("user", new String[]{"_uname", "_umessage", "_uoffice", "_upassword", "_uextra_1", "_uextra_2", "_ucolor_1", "_ucolor_2", "_ucolor_3", "_ucolor_4", "_ucolor_5", "_ucolor_6", "_ucolor_7", "_ucolor_8"}, null, null, null, null, null);
        }
        // This cursor lacks _umessage, _upassword and _uextra_1, which the local query returns.
        // Callers reading those must allow for a missing column in cloud mode.
        return this.database.query("usercloud", new String[]{"name  AS _uname", "infoprint  AS _uoffice", "terms  AS _uextra_2", "color1  AS _ucolor_1", "color2  AS _ucolor_2", "color3  AS _ucolor_3", "color4  AS _ucolor_4", "color5  AS _ucolor_5", "color6  AS _ucolor_6", "color7  AS _ucolor_7", "color8  AS _ucolor_8"}, null, null, null, null, null);
    }

    public boolean updateProgress(String sProgressId, String sProgressProcedure, String sProgressTooth, String sProgressNotes, String sProcedureCost, String sProgressPaid, Integer nProgressYear, Integer nProgressMonth, Integer nProgressDay, String sProgressComments, String sProgressLab, String sProgressOther, String sProgressCategory, String sProgressHealthplanDescription, String sProgressHealthplanCopay, int nProgressHealthplanCompleted, int nProgressPaymentMethod, int nProgressReceipt) {
        // Month and day must not be null. Values below 10 get a leading zero so each takes two
        // digits in the key; for example, 7 becomes "07".
        String sTmpMonth = nProgressMonth.toString();
        String sTmpDay = nProgressDay.toString();
        if (nProgressDay.intValue() < 10) {
            sTmpDay = "0" + sTmpDay;
        }
        if (nProgressMonth.intValue() < 10) {
            sTmpMonth = "0" + sTmpMonth;
        }
        // Sort key: year, month and day, followed by the current hour, minute and second
        Calendar c = Calendar.getInstance();
        // Hour, minute and second are appended without zero padding, so the key's length varies.
        // For example, month 3 and day 7 give
        // "0307"; then 9:05:02 adds "952", while 14:30:45 adds "143045". The key is built from the
        // clock at update time and written to whichever store is active.
        String sDateSort = nProgressYear.toString() + sTmpMonth + sTmpDay + Integer.toString(c.get(Calendar.HOUR_OF_DAY)) + Integer.toString(c.get(Calendar.MINUTE)) + Integer.toString(c.get(Calendar.SECOND));
        if (sProgressProcedure != null && sProgressProcedure.length() > 1) {
            sProgressProcedure = sProgressProcedure.substring(0, 1).toUpperCase(Locale.getDefault()) + sProgressProcedure.substring(1).trim();
        }
        ContentValues args;
        // Both branches write the same fields. The cloud branch returns false on a lookup with no
        // match, on an exception, or when ensureCloudStore() is true.
        if (this.cloudMode) {
            if (ensureCloudStore()) {
                return false;
            }
            try {
                List<ProgressItem> result = this.cloudStore.getProgressTable().read(QueryOperations.field("id").eq(sProgressId)).get();
                if (result.size() > 0) {
                    ProgressItem progressItem = result.get(0);
                    progressItem.setProcedure(sProgressProcedure);
                    progressItem.setCost(sProcedureCost);
                    progressItem.setTooth(sProgressTooth);
                    progressItem.setNotes(sProgressNotes);
                    progressItem.setYear(nProgressYear);
                    progressItem.setMonth(nProgressMonth);
                    progressItem.setDay(nProgressDay);
                    progressItem.setPaid(sProgressPaid);
                    progressItem.setComments(sProgressComments);
                    progressItem.setDate(sDateSort);
                    progressItem.setLab(sProgressLab);
                    progressItem.setPaymentMethod(nProgressPaymentMethod);
                    progressItem.setReceipt(nProgressReceipt);
                    progressItem.setOtherCost(sProgressOther);
                    progressItem.setCategory(sProgressCategory);
                    progressItem.setHealthplanCompleted(nProgressHealthplanCompleted);
                    progressItem.setHealthplanDescription(sProgressHealthplanDescription);
                    progressItem.setHealthplanCopay(sProgressHealthplanCopay);
                    this.cloudStore.getProgressTable().update(progressItem);
                    this.cloudStore.sync(false, "progresscloud", "0");
                    return true;
                }
            } catch (Exception e) {
                // The "err2:" prefix marks failures from this method's cloud branch.
                Toast.makeText(this.context, "err2:" + e.toString(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
        args = new ContentValues();
        args.put("_progress_procedure", sProgressProcedure);
        args.put("_progress_cost", sProcedureCost);
        args.put("_progress_tooth", sProgressTooth);
        args.put("_progress_notes", sProgressNotes);
        args.put("_progress_year", nProgressYear);
        args.put("_progress_month", nProgressMonth);
        args.put("_progress_day", nProgressDay);
        args.put("_progress_paid", sProgressPaid);
        args.put("_progress_comments", sProgressComments);
        args.put("_progress_date", sDateSort);
        args.put("_progress_lab", sProgressLab);
        args.put("_progress_payment_method", Integer.valueOf(nProgressPaymentMethod));
        args.put("_progress_receipt", Integer.valueOf(nProgressReceipt));
        args.put("_extra_1", sProgressOther);
        args.put("_extra_2", sProgressCategory);
        args.put("_healthplandescription", sProgressHealthplanDescription);
        args.put("_healthplan_copay", sProgressHealthplanCopay);
        args.put("_healthplan_completed", Integer.valueOf(nProgressHealthplanCompleted));
        return this.database.update("progress", args, "_progressid=" + Integer.parseInt(sProgressId), null) > 0;
    }


    // The callers name several of the methods above differently; these names lead to them.
    public DentalRecordStore openDatabase() { return open(); }

    public DentalRecordStore openDb() { return open(); }

    public void closeDatabase() { close(); }

    public void closeDb() { close(); }

    public Cursor getPatient(String pid) { return getGeneralRecord(pid); }

    public Cursor getMedical(String pid) { return getMedicalRecord(pid); }

    public Cursor getOral(String pid) { return getOralRecord(pid); }

    public Cursor getAllPatients() { return getPatients(); }

    public Cursor getAllItems() { return getPatients(); }

    public Cursor getAllRecords() { return getPatients(); }

    public Cursor getPatientNames() { return getPatientsSortedByName(); }

    public Cursor queryPatientsWithBalance() { return getPatientsSortedByName(); }

    public Cursor getPatientsSortedByIdAsc() { return getPatientsOrderedById("asc"); }

    public Cursor getPatientsSortedByIdDesc() { return getPatientsOrderedById("desc"); }

    public String getLastPatientId() { return getLatestPatientId(); }

    public String[] getParentPhones(String parentName) { return findPatientContacts(parentName); }

    public boolean updateMedical(String pid, String name, String phone1, String phone2, String email, String address, String city,
            String birthdate, String insurancecompany, String insurancenumber, String malerts, int gender, int status,
            String occupation, String generalcomments, String referred, String recalldate, String recallnotes, String recalldate2,
            String smsstatus, String patientcode, String registrationdate, String postalcode) {
        return updateGeneral(pid, name, phone1, phone2, email, address, city, birthdate, insurancecompany, insurancenumber, malerts,
                gender, status, occupation, generalcomments, referred, recalldate, recallnotes, recalldate2, smsstatus, patientcode,
                registrationdate, postalcode);
    }

    public boolean savePatientDetails(String pid, String name, String phone1, String phone2, String email, String address, String city,
            String birthdate, String insurancecompany, String insurancenumber, String malerts, int gender, int status,
            String occupation, String generalcomments, String referred, String recalldate, String recallnotes, String recalldate2,
            String smsstatus, String patientcode, String registrationdate, String postalcode) {
        return updateGeneral(pid, name, phone1, phone2, email, address, city, birthdate, insurancecompany, insurancenumber, malerts,
                gender, status, occupation, generalcomments, referred, recalldate, recallnotes, recalldate2, smsstatus, patientcode,
                registrationdate, postalcode);
    }

    public boolean updateOral(String pid, String drugs, int heart, int allergy, int psychological, int arthritis, int asthma,
            int bleeding, int cancer, int surgery, int reumaticfever, int diabetes, int kidney, int endocrine, int anemia,
            int epilepsy, int headaches, int pregnancy, int hiv, int smoker, int hepatitis, int tuberculosis, int extra_1,
            int extra_2, String oth, String comm, String icd) {
        return saveMedical(pid, drugs, heart, allergy, psychological, arthritis, asthma, bleeding, cancer, surgery, reumaticfever,
                diabetes, kidney, endocrine, anemia, epilepsy, headaches, pregnancy, hiv, smoker, hepatitis, tuberculosis, extra_1,
                extra_2, oth, comm, icd);
    }

    public boolean updateDiagnosis(String pid, int salivaryGlands, int mucosa, int palate, int occlusion, int gingiva, int tongue,
            int lips, int gingivitis, int abscess, int periodontitis, int herpes, int extra_1, int extra_2, String oth, String comm) {
        return saveOral(pid, salivaryGlands, mucosa, palate, occlusion, gingiva, tongue, lips, gingivitis, abscess, periodontitis,
                herpes, extra_1, extra_2, oth, comm);
    }

    public Cursor getTeeth(String pid) { return queryChartTeeth(pid); }

    public Cursor getProgressTeeth(String pid) { return queryProgressTeeth(pid); }

    public Cursor getPatientChart(String pid) { return getChart(pid); }

    public Cursor queryToothRecord(String pid, String tooth) { return getChart(pid, tooth); }

    public Cursor getToothMissing(String pid, String tooth) { return getChart(pid, tooth); }

    public Cursor getToothChart(String pid, String tooth) { return findChartTooth(pid, tooth); }

    public boolean updateToothMissing(String pid, String tooth, Integer missing) { return setMissing(pid, tooth, missing); }

    public boolean deleteToothRecord(String pid, String tooth) { return deleteChart(pid, tooth); }

    public Cursor getUnscheduledAppointments() { return getUnscheduled(); }

    public Cursor getLatestProgress(String pid) { return queryProgress(pid); }

    public Cursor getProgressesBetween(String startDate, String endDate) { return getProgressPidsByDate(startDate, endDate); }

    /** Every progress entry with its patient, newest first. */
    public Cursor getPatientsWithRecentProgress() { return getProgressPidsByDate("0", "99999999"); }

    public Cursor queryPayments(String startDate, String endDate) { return getProgressByDateRange(startDate, endDate, "date"); }

    public Cursor queryAllProgress() { return getProgressByDateRange("0", "99999999", "date"); }

    /** The payments of the range that carry a lab cost, newest first. */
    public Cursor queryLabPayments(String startDate, String endDate) {
        String lab = cloudMode ? "progress_lab" : KEY_PROGRESS_LAB;
        String date = cloudMode ? "progress_date" : KEY_PROGRESS_DATE;
        return database.query(cloudMode ? "progresscloud" : "progress",
                new String[]{(cloudMode ? "pid AS " : "") + KEY_PID, (cloudMode ? "progress_procedure AS " : "") + KEY_PROGRESS_PROCEDURE,
                        (cloudMode ? "progress_paid AS " : "") + KEY_PROGRESS_PAID, lab + (cloudMode ? " AS " + KEY_PROGRESS_LAB : ""),
                        (cloudMode ? "progress_receipt AS " : "") + KEY_PROGRESS_RECEIPT, date + (cloudMode ? " AS " + KEY_PROGRESS_DATE : ""),
                        // The practice book lists these rows as it lists all payments: by id, date, category and payment method.
                        (cloudMode ? "id AS " : "") + "_progressid", (cloudMode ? "progress_year AS " : "") + "_progress_year",
                        (cloudMode ? "progress_month AS " : "") + "_progress_month", (cloudMode ? "progress_day AS " : "") + "_progress_day",
                        (cloudMode ? "progress_category AS " : "") + "_extra_2", (cloudMode ? "progress_payment_method AS " : "") + "_progress_payment_method"},
                date + " BETWEEN ? AND ? AND CAST(" + lab + " AS DOUBLE) <> 0", new String[]{startDate, endDate + "999999"},
                null, null, date + " COLLATE NOCASE DESC");
    }

    /** The years that hold payments, latest first. */
    public Cursor queryPaymentYears() {
        return database.query(true, cloudMode ? "progresscloud" : "progress",
                new String[]{cloudMode ? "progress_year AS " + KEY_PROGRESS_YEAR : KEY_PROGRESS_YEAR},
                null, null, null, null, KEY_PROGRESS_YEAR + " DESC", null);
    }

    public Double getPaidTotal(String pid, int year, boolean isReceipt) { return sumProgressPaid(pid, year, isReceipt); }

    public Double getExpectedTotal(String pid, int year, boolean isReceipt) { return sumCopay(pid, year, isReceipt); }

    public Double getLabTotal(String pid, int year, boolean isReceipt) { return sumProgressColumn(KEY_PROGRESS_LAB, "progress_lab", pid, year, isReceipt); }

    public Double getOtherTotal(String pid, int year, boolean isReceipt) { return sumProgressColumn(KEY_EXTRA_1, "progress_other", pid, year, isReceipt); }

    /** Sums one amount column of a patient's progress rows, of one year unless year is 0; a value that is no number counts 0. */
    private Double sumProgressColumn(String column, String cloudColumn, String pid, int year, boolean isReceipt) {
        String selection = (cloudMode ? "pid=?" : KEY_PID + "=?") + (year != 0 ? " AND " + (cloudMode ? "progress_year" : KEY_PROGRESS_YEAR) + "=?" : "")
                + (isReceipt ? " AND " + (cloudMode ? "progress_receipt" : KEY_PROGRESS_RECEIPT) + "=1" : "");
        String[] args = year != 0 ? new String[]{cloudMode ? pid : String.valueOf(parseIntOrZero(pid)), String.valueOf(year)}
                : new String[]{cloudMode ? pid : String.valueOf(parseIntOrZero(pid))};
        double sum = 0;
        Cursor c = database.query(cloudMode ? "progresscloud" : "progress", new String[]{cloudMode ? cloudColumn : column}, selection, args, null, null, null);
        while (c.moveToNext()) {
            try {
                sum += Double.parseDouble(c.getString(0));
            } catch (Exception e) {
            }
        }
        c.close();
        return sum;
    }

    public String getClinicInfo() { return getUserOffice(); }

    public boolean setClinicInfo(String info) { return setUserOffice(info); }

    public String getHeaderName() { return getUserOffice(); }

    public String getCurrency() { return new CurrencyProvider(context).getCurrency(); }

    public String getCurrency(int userId) { return getCurrency(); }

    public String getCurrencySymbol() { return getCurrency(); }

    /** A database that holds the cloud edition's operation queue belongs to the cloud edition. */
    public boolean isCloudEdition() { return hasOperationsTable(); }

    public Cursor getHealthplans() { return getHealthPlans(); }

    public Cursor getHealthplansCursor() { return getHealthPlans(); }

    public Cursor getProceduresCursor() { return getProcedures(); }

    public Cursor getMaterials() { return getWarehouse(); }

    public Cursor getMaterialsCursor() { return getWarehouse(); }

    public Cursor queryMaterials() { return getWarehouse(); }

    public String getMessage(int part) { return getUserMessagePart(part); }

    public boolean saveMessage(String message, int mode) { return updateUserMessage(message, mode); }

    public boolean updateDrug(String id, String name) { return updateDrugName(id, name); }

    public boolean updateElastic(String itemId, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8,
            String p9, String p10, String p11, String p12, String p13, String p14, String p15, String p16, String p17, String p18,
            String p19, String p20, String p21, String p22, String p23, String p24, String p25, String p26, String p27, String p28,
            String p29, int type) {
        return updateOrthoMaterial(itemId, p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20,
                p21, p22, p23, p24, p25, p26, p27, p28, p29, type);
    }

    public boolean deleteElastic(String id) { return deleteOrthoMaterial(id); }

  /**
   * Its onUpgrade never alters a table in place. It copies each old table into a temp table of the
   * current shape, drops the originals, rebuilds through onCreate, copies the rows back and drops
   * the temp tables. _newVersion is never read, so the target is always whatever onCreate makes. A
   * failing statement outside the try around the drops leaves onUpgrade by exception, and
   * SQLiteOpenHelper runs the upgrade in a transaction that is then not committed.
   */
    private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
		    super.onOpen(db);
		    if (!db.isReadOnly()) {
		        // SQLite enables foreign key enforcement per connection, so it is switched on at
		        // every open; read-only connections are skipped. None of the tables created in
		        // onCreate declare REFERENCES, so it has no effect on them.
		        db.execSQL("PRAGMA foreign_keys=ON;");
		    }
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A failing statement skips every later one. Because the SQLException is caught,
			// onCreate returns normally: the tables made so far are kept, the version is recorded,
			// and onCreate is not run again.
			try {
				db.execSQL("create table password (" +
						"_p Integer primary key, " +
						"_pin text, " +
						"_extra_1 text" +
                        ");");
                db.execSQL("create table general (" +
						"_pid Integer primary key, " +	//0
						"_name text not null, " +		//1
						"_email text, " +				//2
						"_phone1 text, " +				//3
						"_phone2 text, " +				//4
						"_address text, " +				//5
						"_occupation text, " +			//6
						"_insurance_company text, " +	//7
						"_insurance_number text, " +	//8
						"_city text, " +				//9
						"_status tinyint, " +			//10
						"_medical_alerts text, " +		//11
						"_gender tinyint, " +			//12
						"_general_comments text, " +	//13
						"_birthdate text, " +			//14
						"_referred text, " +			//15
						"_recall_date text, " +			//16
						"_recall_date_2 text, " +		//17
						"_recall_notes text, " +		//18
						"_extra_1 text, " +				//19
						"_extra_2 text, " +				//20
						"_registration_date text, " +   //21
						"_postalcode text" +            //22
						");");
                db.execSQL("create table medical (" +
						"_mid Integer primary key, " +
						"_pid Integer, " +
						"_drugs text, " +
						"_diabetes tinyint, " +
						"_asthma tinyint, " +
						"_heart tinyint, " +
						"_allergy tinyint, " +
						"_psychological tinyint, " +
						"_arthritis tinyint, " +
						"_bleeding tinyint, " +
						"_cancer tinyint, " +
						"_surgery tinyint, " +
						"_reumatic_fever tinyint, " +
						"_kidney tinyint, " +
						"_endocrine tinyint, " +
						"_anemia tinyint, " +
						"_epilepsy tinyint, " +
						"_headaches tinyint, " +
						"_pregnancy tinyint, " +
						"_hiv tinyint, " +
						"_smoker tinyint, " +
						"_hepatitis tinyint, " +
						"_tuberculosis tinyint, " +
						"_medical_other text," +
						"_medical_comments text, _extra_1 text, _extra_2 text, _medical_icd text" +
						");");
                db.execSQL("create table oral ("+
						"_oid Integer primary key,"+
						"_pid Integer, "+
						"_salivary_glands tinyint, "+
						"_mucosa tinyint, "+
						"_occlusion tinyint, "+
						"_palate tinyint, "+
						"_gingiva tinyint, "+
						"_tongue tinyint, "+
						"_lips tinyint, "+
						"_gingivitis tinyint, "+
						"_periodontitis tinyint, "+
						"_abscess tinyint, "+
						"_herpes tinyint, "+
						"_oral_other text, "+
						"_oral_comments text,"+
						"_extra_1 text, _extra_2 text" +
						");");
                db.execSQL("create table chart (" +
						"_tid Integer primary key," +
						"_pid Integer, " +
						"_tooth text, " +
						"_tooth_special_notes text, " +
						"_missing tinyint, " +
						"_implant tinyint, " +
						"_decay_mesial tinyint, " +
						"_decay_distal tinyint, " +
						"_decay_occlusal tinyint, " +
						"_decay_buccal tinyint, " +
						"_decay_lingual tinyint, " +
						"_fracture_root tinyint, " +
						"_fracture_crown tinyint, " +
						"_fracture_incisal tinyint, " +
						"_composite tinyint, " +
						"_amalgam tinyint, " +
						"_defective_filling tinyint, " +
						"_crown tinyint, " +
						"_pontic tinyint, " +
						"_defective_crown tinyint, " +
						"_no_root_canal tinyint, " +
						"_proper_root_canal tinyint, " +
						"_bad_root_canal tinyint, " +
						"_post tinyint, " +
						"_peririzitida tinyint, " +
						"_occludes tinyint, " +
						"_impacted tinyint, " +
						"_overerrupted tinyint, " +
						"_discoloration tinyint, " +
						"_cervical_abrasion tinyint, " +
						"_fistula tinyint, " +
						"_endo_canal_param text, " +
						"_endo_fil_mater text, " +
						"_endo_fil_cement text, " +
						"_endo_fil_techniq text, " +
						"_endo_prepar_techniq text, " +
						"_endo_medicament text, " +
						"_endo_irrigant text, " +
						"_endo_calcification tinyint, " +
						"_endo_step tinyint, " +
						"_endo_perforation tinyint, " +
						"_endo_broken_file tinyint, " +
						"_endo_hot_test tinyint, " +
						"_endo_cold_test tinyint, " +
						"_endo_electric_test tinyint, " +
						"_endo_percussion tinyint, " +
						"_endo_pulp_exposure tinyint, " +
						"_swelling tinyint, " +
						"_endo_resorption tinyint, " +
						"_endo_diagnosis text, "+
						"_endo_comments text, " +
						"_implant_type text, "+
						"_implant_brand text, "+
						"_implant_size text, "+
						"_implant_info text, "+
						"_implant_prosthodont text, " +
						"_restorative_info text, " +
						"_prosthodont_material text, " +
						"_prosthodont_info text, " +
						"_post_type text, " +
						"_buildup_material text, " +
						"_tooth_color text, " +
						"_extra_1 text" +
						");");
                db.execSQL("create table progress ("+
						"_progressid Integer primary key," +
						"_pid Integer, "+
						"_progress_procedure text, " +
						"_progress_cost text, " +
						"_progress_tooth text, " +
						"_progress_notes text, " +
						"_progress_year int, " +
						"_progress_month tinyint, " +
						"_progress_day tinyint, " +
						"_progress_paid text, " +
						"_progress_comments text, " +
						"_progress_date text, " +
						"_progress_lab text, " +
						"_progress_payment_method tinyint, " +
						"_progress_receipt tinyint, " +
						"_extra_1 text, " +
						"_extra_2 text, " +
						"_healthplandescription text, " +
						"_healthplan_copay text, " +
						"_healthplan_completed tinyint, " +
						"_mydata_mark text" +
						");");
                db.execSQL("create table procedures (" +
						"_procedureid Integer primary key, " +
						"_procedure_name text, " +
						"_procedure_cost text," +
						"_procedure_lab text, " +
						"_extra_1 text, "+
						"_extra_2 text"+
						");");
                // _extra_1 and _extra_2 are tinyint here, unlike the text extras in other tables.
                db.execSQL("create table periochart (" +
						"_perioid Integer primary key, " +
						"_pid Integer, " +
						"_periotooth text, " +
						"_pdfmes tinyint, " +
						"_pdfmid tinyint, " +
						"_pdfdis tinyint, " +
						"_pdlmes tinyint, " +
						"_pdlmid tinyint, " +
						"_pdldis tinyint, " +
						"_gmfmes tinyint, " +
						"_gmfmid tinyint, " +
						"_gmfdis tinyint, " +
						"_gmlmes tinyint, " +
						"_gmlmid tinyint, " +
						"_gmldis tinyint, " +
						"_mgjfmes tinyint, " +
						"_mgjfmid tinyint, " +
						"_mgjfdis tinyint, " +
						"_mgjlmes tinyint, " +
						"_mgjlmid tinyint, " +
						"_mgjldis tinyint, " +
						"_furc tinyint, " +
						"_blfmes tinyint, " +
						"_blfmid tinyint, " +
						"_blfdis tinyint, " +
						"_bllmes tinyint, " +
						"_bllmid tinyint, " +
						"_blldis tinyint,  " +
						"_supfmes tinyint, " +
						"_supfmid tinyint, " +
						"_supfdis tinyint, " +
						"_suplmes tinyint, " +
						"_suplmid tinyint, " +
						"_supldis tinyint, " +
						"_perio_date text, "+
						"_mobility tinyint, " +
						"_extra_1 tinyint, " +
						"_extra_2 tinyint"+
						");");
                // uns_notes has no leading underscore, unlike the other columns; queries must use
                // that exact name.
                db.execSQL("create table unscheduled ("+
						"_unsid Integer primary key, "+
						"_uns_name text, "+
						"uns_notes text, "+
						"_extra_1 text, "+
						"_extra_2 text"+
						");");
                // _planid is not a primary key, so duplicate ids are accepted and it does not
                // alias the rowid.
                db.execSQL("create table plans (" +
						"_planid Integer, " +
						"_pid Integer, " +
						"_plan_date text, " +
						"_plan_procedure text, " +
						"_plan_cost text, " +
						"_plan_lab text, " +
						"_plan_other text, " +
						"_extra_1 text, " +
						"_extra_2 text, " +
						"_plan_insurance text" +
						");");
                db.execSQL("create table user (" +
						"_uid Integer primary key, " +
						"_uname text, " +
						"_upassword text, " +
						"_umessage text, " +
						"_uoffice text, " +
						"_ucolor_1 text, " +
						"_ucolor_2 text, " +
						"_ucolor_3 text, " +
						"_ucolor_4 text, " +
						"_ucolor_5 text, " +
						"_ucolor_6 text, " +
						"_ucolor_7 text, " +
						"_ucolor_8 text," +
						"_uextra_1 text, " +
						"_uextra_2 text, " +
						"_uspecialty text, " +
						"_udegree text, " +
						"_uwebsite text, " +
						"_ufb text, "+
						"_ulinkdin text, "+
						"_uemail text, "+
						"_ucountry text "+
						");");
                db.execSQL("create table expenses (" +
						"_expid Integer primary key, " +
						"_exp1 Integer, " +
						"_exp2 Integer, " +
						"_exp3 Integer, " +
						"_exp4 Integer, " +
						"_exp5 Integer, " +
						"_expmonth Integer, " +
						"_expyear Integer, " +
						"_expextra_1 Integer, " +
						"_expextra_2 Integer, " +
						"_exp6 Integer, " +
						"_exp7 Integer, " +
						"_exp8 Integer, " +
						"_exp9 Integer, " +
						"_exp10 Integer, " +
						"_explan1 text, "+
						"_explan2 text, "+
						"_explan3 text, "+
						"_explan4 text, "+
						"_explan5 text, "+
						"_explan6 text, "+
						"_explan7 text, "+
						"_explan8 text, "+
						"_explan9 text, "+
						"_explan10 text" +
						");");
                db.execSQL("create table drugs (" +
						"_drugid Integer primary key, " +
						"_drug_name text, " +
						"_extra_1 text, " +
						"_extra_2 text"+
						");");
                db.execSQL("create table healthplan (" +
						"_hpid Integer primary key, " +
						"_hp_name text, " +
						"_hp_copay text, " +
						"_hp_type tinyint"+
						");");
                db.execSQL("create table warehouse (" +
						"_whid Integer primary key, " +
						"_material_name text, " +
						"_material_quantity tinyint, " +
						"_material_expiration text, " +
						"_material_price text, " +
						"_material_rating text, "+
						"_material_review text, "+
						"_material_problems text, "+
						"_material_category text, "+
						"_extra_1 text"+
						");");
				//orthodontic
				db.execSQL("create table orthomaterials      (" +
						"_id Integer primary key, " +
						"_param1 text,"+
						"_param2 text,"+
						"_param3 text,"+
						"_param4 text,"+
						"_param5 text,"+
						"_param6 text,"+
						"_param7 text,"+
						"_param8 text,"+
						"_param9 text,"+
						"_param10 text,"+
						"_param11 text,"+
						"_param12 text,"+
						"_param13 text,"+
						"_param14 text,"+
						"_param15 text,"+
						"_param16 text,"+
						"_param17 text,"+
						"_param18 text,"+
						"_param19 text,"+
						"_param20 text,"+
						"_param21 text,"+
						"_param22 text,"+
						"_param23 text,"+
						"_param24 text,"+
						"_param25 text,"+
						"_param26 text,"+
						"_param27 text,"+
						"_param28 text,"+
						"_param29 text, "+
						"_materialtype tinyint" +
						");");

				db.execSQL("create table orthovisits         (" +
						"_id Integer primary key, " +
						"_pid Integer, " +
						"_usernotes text, " +
						"_bracketheight text,  "+
						"_date text"+
						");");

				db.execSQL("create table orthovisitmaterials (" +
						"_id Integer primary key, " +
						"_visitid Integer, " +
						"_materialid Integer" +
						");");

				// Seeds the one row that getUser() reads in local mode. This relies on the user
				// table having been created above.
				db.execSQL("INSERT INTO user (_umessage, _uoffice, _ucolor_1) VALUES ('', '', '');");
			} catch (SQLException e) {

			}
		}


    // Copies the old rows into temp tables, rebuilds the schema and restores the rows into it.
    @Override
    public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
      
      // temp_user is dropped first, so its create below never meets an existing table.
      _db.execSQL("DROP TABLE IF EXISTS temp_user");

      // Each temp table has the same columns, in the same order, as the schema the restore writes
      // into. Every copy-in and the restore depend on that order. A column added to the schema
      // must go in at the same position here, in the matching create below, in each version branch
      // and in the restore.
      _db.execSQL("create table temp_password (_p Integer primary key, _pin text, _extra_1 text);");
      _db.execSQL("create table temp_general (_pid Integer primary key, _name text not null, _email text, _phone1 text, _phone2 text, _address text, _occupation text, _insurance_company text, _insurance_number text, _city text, _status tinyint, _medical_alerts text, _gender tinyint, _general_comments text, _birthdate text, _referred text, _recall_date text, _recall_date_2 text, _recall_notes text, _extra_1 text, _extra_2 text, _registration_date text, _postalcode text);");
      _db.execSQL("create table temp_medical (_mid Integer primary key, _pid Integer, _drugs text, _diabetes tinyint, _asthma tinyint, _heart tinyint, _allergy tinyint, _psychological tinyint, _arthritis tinyint, _bleeding tinyint, _cancer tinyint, _surgery tinyint, _reumatic_fever tinyint, _kidney tinyint, _endocrine tinyint, _anemia tinyint, _epilepsy tinyint, _headaches tinyint, _pregnancy tinyint, _hiv tinyint, _smoker tinyint, _hepatitis tinyint, _tuberculosis tinyint, _medical_other text,_medical_comments text, _extra_1 text, _extra_2 text, _medical_icd text);");
      _db.execSQL("create table temp_oral (_oid Integer primary key,_pid Integer, _salivary_glands tinyint, _mucosa tinyint, _occlusion tinyint, _palate tinyint, _gingiva tinyint, _tongue tinyint, _lips tinyint, _gingivitis tinyint, _periodontitis tinyint, _abscess tinyint, _herpes tinyint, _oral_other text, _oral_comments text,_extra_1 text, _extra_2 text);");
      _db.execSQL("create table temp_chart (_tid Integer primary key,_pid Integer, _tooth text, _tooth_special_notes text, _missing tinyint, _implant tinyint, _decay_mesial tinyint, _decay_distal tinyint, _decay_occlusal tinyint, _decay_buccal tinyint, _decay_lingual tinyint, _fracture_root tinyint, _fracture_crown tinyint, _fracture_incisal tinyint, _composite tinyint, _amalgam tinyint, _defective_filling tinyint, _crown tinyint, _pontic tinyint, _defective_crown tinyint, _no_root_canal tinyint, _proper_root_canal tinyint, _bad_root_canal tinyint, _post tinyint, _peririzitida tinyint, _occludes tinyint, _impacted tinyint, _overerrupted tinyint,  _discoloration tinyint, _cervical_abrasion tinyint, _fistula tinyint, _endo_canal_param text, _endo_fil_mater text, _endo_fil_cement text, _endo_fil_techniq text, _endo_prepar_techniq text, _endo_medicament text, _endo_irrigant text, _endo_calcification tinyint, _endo_step tinyint, _endo_perforation tinyint, _endo_broken_file tinyint, _endo_hot_test tinyint, _endo_cold_test tinyint, _endo_electric_test tinyint, _endo_percussion tinyint, _endo_pulp_exposure tinyint, _swelling tinyint, _endo_resorption tinyint, _endo_diagnosis text, _endo_comments text,_implant_type text, _implant_brand text, _implant_size text, _implant_info text, _implant_prosthodont text, _restorative_info text, _prosthodont_material text, _prosthodont_info text, _post_type text, _buildup_material text, _tooth_color text, _extra_1 text);");
      _db.execSQL("create table temp_progress (_progressid Integer primary key,_pid Integer, _progress_procedure text, _progress_cost text, _progress_tooth text, _progress_notes text, _progress_year int, _progress_month tinyint, _progress_day tinyint, _progress_paid text, _progress_comments text, _progress_date text, _progress_lab text,  _progress_payment_method tinyint, _progress_receipt tinyint, _extra_1 text, _extra_2 text, _healthplandescription text, _healthplan_copay text, _healthplan_completed tinyint, _mydata_mark text);");
      _db.execSQL("create table temp_procedures (_procedureid Integer primary key, _procedure_name text, _procedure_cost text,_procedure_lab text, _extra_1 text, _extra_2 text);");
      _db.execSQL("create table temp_periochart (_perioid Integer primary key, _pid Integer, _periotooth text, _pdfmes tinyint, _pdfmid tinyint, _pdfdis tinyint, _pdlmes tinyint, _pdlmid tinyint, _pdldis tinyint, _gmfmes tinyint, _gmfmid tinyint, _gmfdis tinyint, _gmlmes tinyint, _gmlmid tinyint, _gmldis tinyint, _mgjfmes tinyint, _mgjfmid tinyint, _mgjfdis tinyint, _mgjlmes tinyint, _mgjlmid tinyint, _mgjldis tinyint, _furc tinyint, _blfmes tinyint, _blfmid tinyint, _blfdis tinyint, _bllmes tinyint, _bllmid tinyint, _blldis tinyint,  _supfmes tinyint, _supfmid tinyint, _supfdis tinyint, _suplmes tinyint, _suplmid tinyint, _supldis tinyint, _perio_date text, _mobility tinyint, _extra_1 tinyint, _extra_2 tinyint);");
      _db.execSQL("create table temp_unscheduled (_unsid Integer primary key, _uns_name text, uns_notes text, _extra_1 text, _extra_2 text);");
      // Unlike the other temp tables, temp_plans has no primary key, so rows that share a _planid
      // all pass through it.
      _db.execSQL("create table temp_plans (_planid Integer, _pid Integer, _plan_date text, _plan_procedure text, _plan_cost text, _plan_lab text, _plan_other text, _extra_1 text, _extra_2 text, _plan_insurance text);");
      _db.execSQL("create table temp_user (_uid Integer primary key, _uname text, _upassword text, _umessage text, _uoffice text, _ucolor_1 text, _ucolor_2 text, _ucolor_3 text, _ucolor_4 text, _ucolor_5 text, _ucolor_6 text, _ucolor_7 text, _ucolor_8 text,_uextra_1 text, _uextra_2 text, _uspecialty text, _udegree text, _uwebsite text, _ufb text, _ulinkdin text, _uemail text, _ucountry text);");
      _db.execSQL("create table temp_expenses(_expid Integer primary key, _exp1 Integer, _exp2 Integer, _exp3 Integer, _exp4 Integer, _exp5 Integer, _expmonth Integer, _expyear Integer, _expextra_1 Integer, _expextra_2 Integer, _exp6 Integer, _exp7 Integer, _exp8 Integer, _exp9 Integer, _exp10 Integer, _explan1 text, _explan2 text, _explan3 text, _explan4 text, _explan5 text, _explan6 text, _explan7 text, _explan8 text, _explan9 text, _explan10 text);");
      _db.execSQL("create table temp_drugs (_drugid Integer primary key, _drug_name text, _extra_1 text, _extra_2 text);");
      _db.execSQL("create table temp_healthplan (_hpid Integer primary key, _hp_name text, _hp_copay text, _hp_type tinyint);");
      _db.execSQL("create table temp_warehouse (_whid Integer primary key, _material_name text, _material_quantity tinyint, _material_expiration text, _material_price text, _material_rating text, _material_review text, _material_problems text, _material_category text, _extra_1 text);");
      _db.execSQL("create table temp_orthomaterials      (_id Integer primary key, _param1 text,_param2 text,_param3 text,_param4 text,_param5 text,_param6 text,_param7 text,_param8 text,_param9 text,_param10 text,_param11 text,_param12 text,_param13 text,_param14 text,_param15 text,_param16 text,_param17 text,_param18 text,_param19 text,_param20 text,_param21 text,_param22 text,_param23 text,_param24 text,_param25 text,_param26 text,_param27 text,_param28 text,_param29 text, _materialtype tinyint);");
      _db.execSQL("create table temp_orthovisits         (_id Integer primary key, _pid Integer, _usernotes text, _bracketheight text,  _date text);");
      _db.execSQL("create table temp_orthovisitmaterials (_id Integer primary key, _visitid Integer, _materialid Integer);");

      // A table missing from the old database is made here, empty and with the current columns. A
      // table that exists is left untouched, old columns and all. That is why each branch below
      // reads it with the column list of its own version.
      _db.execSQL("create table if not exists password (_p Integer primary key, _pin text, _extra_1 text);");
      _db.execSQL("create table if not exists general (_pid Integer primary key, _name text not null, _email text, _phone1 text, _phone2 text, _address text, _occupation text, _insurance_company text, _insurance_number text, _city text, _status tinyint, _medical_alerts text, _gender tinyint, _general_comments text, _birthdate text, _referred text, _recall_date text, _recall_date_2 text, _recall_notes text, _extra_1 text, _extra_2 text, _registration_date text, _postalcode text);");
      _db.execSQL("create table if not exists medical (_mid Integer primary key, _pid Integer, _drugs text, _diabetes tinyint, _asthma tinyint, _heart tinyint, _allergy tinyint, _psychological tinyint, _arthritis tinyint, _bleeding tinyint, _cancer tinyint, _surgery tinyint, _reumatic_fever tinyint, _kidney tinyint, _endocrine tinyint, _anemia tinyint, _epilepsy tinyint, _headaches tinyint, _pregnancy tinyint, _hiv tinyint, _smoker tinyint, _hepatitis tinyint, _tuberculosis tinyint, _medical_other text, _medical_comments text, _extra_1 text, _extra_2 text, _medical_icd text);");
      _db.execSQL("create table if not exists oral (_oid Integer primary key,_pid Integer, _salivary_glands tinyint, _mucosa tinyint, _occlusion tinyint, _palate tinyint, _gingiva tinyint, _tongue tinyint, _lips tinyint, _gingivitis tinyint, _periodontitis tinyint, _abscess tinyint, _herpes tinyint, _oral_other text, _oral_comments text,_extra_1 text, _extra_2 text);");
      _db.execSQL("create table if not exists chart (_tid Integer primary key,_pid Integer, _tooth text, _tooth_special_notes text, _missing tinyint, _implant tinyint, _decay_mesial tinyint, _decay_distal tinyint, _decay_occlusal tinyint, _decay_buccal tinyint, _decay_lingual tinyint, _fracture_root tinyint, _fracture_crown tinyint, _fracture_incisal tinyint, _composite tinyint, _amalgam tinyint, _defective_filling tinyint, _crown tinyint, _pontic tinyint, _defective_crown tinyint, _no_root_canal tinyint, _proper_root_canal tinyint, _bad_root_canal tinyint, _post tinyint, _peririzitida tinyint, _occludes tinyint, _impacted tinyint, _overerrupted tinyint,  _discoloration tinyint, _cervical_abrasion tinyint, _fistula tinyint, _endo_canal_param text, _endo_fil_mater text, _endo_fil_cement text, _endo_fil_techniq text, _endo_prepar_techniq text, _endo_medicament text, _endo_irrigant text, _endo_calcification tinyint, _endo_step tinyint, _endo_perforation tinyint, _endo_broken_file tinyint, _endo_hot_test tinyint, _endo_cold_test tinyint, _endo_electric_test tinyint, _endo_percussion tinyint, _endo_pulp_exposure tinyint, _swelling tinyint, _endo_resorption tinyint, _endo_diagnosis text, _endo_comments text, _implant_type text, _implant_brand text, _implant_size text, _implant_info text, _implant_prosthodont text, _restorative_info text, _prosthodont_material text, _prosthodont_info text, _post_type text, _buildup_material text, _tooth_color text,_extra_1 text);");
      _db.execSQL("create table if not exists progress (_progressid Integer primary key,_pid Integer, _progress_procedure text, _progress_cost text, _progress_tooth text, _progress_notes text, _progress_year int, _progress_month tinyint, _progress_day tinyint, _progress_paid text, _progress_comments text, _progress_date text, _progress_lab text,  _progress_payment_method tinyint, _progress_receipt tinyint, _extra_1 text, _extra_2 text, _healthplandescription text, _healthplan_copay text, _healthplan_completed tinyint, _mydata_mark text);");
      _db.execSQL("create table if not exists procedures (_procedureid Integer primary key, _procedure_name text, _procedure_cost text,_procedure_lab text, _extra_1 text, _extra_2 text);");
      _db.execSQL("create table if not exists periochart (_perioid Integer primary key, _pid Integer, _periotooth text, _pdfmes tinyint, _pdfmid tinyint, _pdfdis tinyint, _pdlmes tinyint, _pdlmid tinyint, _pdldis tinyint, _gmfmes tinyint, _gmfmid tinyint, _gmfdis tinyint, _gmlmes tinyint, _gmlmid tinyint, _gmldis tinyint, _mgjfmes tinyint, _mgjfmid tinyint, _mgjfdis tinyint, _mgjlmes tinyint, _mgjlmid tinyint, _mgjldis tinyint, _furc tinyint, _blfmes tinyint, _blfmid tinyint, _blfdis tinyint, _bllmes tinyint, _bllmid tinyint, _blldis tinyint,  _supfmes tinyint, _supfmid tinyint, _supfdis tinyint, _suplmes tinyint, _suplmid tinyint, _supldis tinyint, _perio_date text, _mobility tinyint, _extra_1 tinyint, _extra_2 tinyint);");
      _db.execSQL("create table if not exists unscheduled (_unsid Integer primary key, _uns_name text, uns_notes text, _extra_1 text, _extra_2 text);");
      _db.execSQL("create table if not exists plans (_planid Integer, _pid Integer, _plan_date text, _plan_procedure text, _plan_cost text, _plan_lab text, _plan_other text, _extra_1 text, _extra_2 text, _plan_insurance text);");
      _db.execSQL("create table if not exists user (_uid Integer primary key, _uname text, _upassword text, _umessage text, _uoffice text, _ucolor_1 text, _ucolor_2 text, _ucolor_3 text, _ucolor_4 text, _ucolor_5 text, _ucolor_6 text, _ucolor_7 text, _ucolor_8 text, _uextra_1 text, _uextra_2 text, _uspecialty text, _udegree text, _uwebsite text, _ufb text, _ulinkdin text, _uemail text, _ucountry text);");
      _db.execSQL("create table if not exists expenses(_expid Integer primary key, _exp1 Integer, _exp2 Integer, _exp3 Integer, _exp4 Integer, _exp5 Integer, _expmonth Integer, _expyear Integer, _expextra_1 Integer, _expextra_2 Integer, _exp6 Integer, _exp7 Integer, _exp8 Integer, _exp9 Integer, _exp10 Integer, _explan1 text, _explan2 text, _explan3 text, _explan4 text, _explan5 text, _explan6 text, _explan7 text, _explan8 text, _explan9 text, _explan10 text);");
      _db.execSQL("create table if not exists drugs (_drugid Integer primary key, _drug_name text, _extra_1 text, _extra_2 text);");
      _db.execSQL("create table if not exists warehouse (_whid Integer primary key, _material_name text, _material_quantity tinyint, _material_expiration text, _material_price text, _material_rating text, _material_review text, _material_problems text, _material_category text, _extra_1 text);");
      _db.execSQL("create table if not exists healthplan (_hpid Integer primary key, _hp_name text, _hp_copay text, _hp_type tinyint);");
      _db.execSQL("create table if not exists orthomaterials      (_id Integer primary key, _param1 text,_param2 text,_param3 text,_param4 text,_param5 text,_param6 text,_param7 text,_param8 text,_param9 text,_param10 text,_param11 text,_param12 text,_param13 text,_param14 text,_param15 text,_param16 text,_param17 text,_param18 text,_param19 text,_param20 text,_param21 text,_param22 text,_param23 text,_param24 text,_param25 text,_param26 text,_param27 text,_param28 text,_param29 text, _materialtype tinyint);");
      _db.execSQL("create table if not exists orthovisits         (_id Integer primary key, _pid Integer, _usernotes text, _bracketheight text,  _date text);");
      _db.execSQL("create table if not exists orthovisitmaterials (_id Integer primary key, _visitid Integer, _materialid Integer);");

      // Each test is an equality, so exactly one branch runs for a given _oldVersion; versions 7
      // and 8 share one. A branch copies only the tables it names. A table it leaves out keeps an
      // empty temp copy and comes back holding only what onCreate puts in it. From version 1 or 2,
      // for example, periochart, unscheduled, plans, user, expenses, drugs, warehouse, healthplan
      // and the ortho tables are in that state. An _oldVersion outside 1 to 14 matches no branch,
      // so no old rows are carried. A new schema version needs a branch for the version it
      // replaces, and every branch must match the new temp columns.
      if(_oldVersion == 1){
        // The word Integer after _oid is read by SQLite as a column alias, not a type. INSERT ...
        // SELECT without a column list fills by position, so the alias changes nothing. The n-th
        // selected value always lands in the n-th column of the temp table, whatever its name.
        _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
        // procedures, password and oral are copied with the same columns in every branch.
        _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
        _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
        // Java turns each + null + into the letters null inside the SQL text, and SQLite reads
        // that as a NULL value. The version 1 copy reads no _referred, _recall_date,
        // _recall_date_2 or _recall_notes, so those get NULL. _registration_date and _postalcode
        // get NULL too. That gives 15 copied + 4 NULL + 2 copied + 2 NULL = 23, the column count
        // of temp_general.
        _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate,"+ null + "," + null + ","+ null + "," + null + ", _extra_1, _extra_2, "+ null +"," + null +" FROM general");              
        // Chart copies up to version 8 read the first 28 columns, _tid through _overerrupted, and
        // fill the rest in a fixed order. _discoloration, _cervical_abrasion and _fistula get 0.
        // The seven text columns _endo_canal_param to _endo_irrigant get NULL. The eleven flags
        // _endo_calcification to _endo_resorption get 0. The 14 columns _endo_diagnosis to
        // _extra_1 get NULL. 28 + 3 + 7 + 11 + 14 = 63, the width of temp_chart; any other count
        // makes SQLite reject the insert. The new flag columns hold 0 rather than NULL.
        _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,  0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        // Progress up to version 9 copies 13 columns, _progressid to _progress_lab. Then come NULL
        // for _progress_payment_method and _progress_receipt, the two extras, and NULL for
        // _healthplandescription, _healthplan_copay, _healthplan_completed and _mydata_mark. 13 +
        // 2 + 2 + 4 = 21 columns.
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
        // _medical_icd, the last column, is NULL for versions below 10; versions 10 and up copy
        // it.
        _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
      } 
      if(_oldVersion == 2){
        _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
        _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
        _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
        // Version 2 adds _referred and the three recall columns to the copy. _registration_date
        // and _postalcode are still NULL.
        _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, "+ null +"," + null +" FROM general");              
        _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,  0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
        _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
      }
     if(_oldVersion == 3){
        _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
        _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
        _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
        _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2,"+ null +"," + null +" FROM general");                   
        // "_perio_date text" is likewise an alias and not a type. Periochart is copied from
        // version 3 on with the same 38 columns on both sides: _perioid, _pid, _periotooth, six
        // groups of six site readings, _furc, _perio_date, _mobility and the two extras.
        _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");        
        _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");  
        _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,  0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
        _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
      } 
     if(_oldVersion == 4){
       _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
       _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
       _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
       _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2,"+ null +"," + null +" FROM general");                   
       _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");        
       _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");                                
       // Plans enter the copy at version 4. _plan_insurance is NULL until version 10, which copies
       // it.
       _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, "+ null +" FROM plans");        
       _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, 0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
       _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
     } 
     if(_oldVersion == 5){
       _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
       _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
       _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
       _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2,"+ null +"," + null +" FROM general");                   
       _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");        
       _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");                                  
       _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, "+ null +" FROM plans");        
       // User rows enter the copy at version 5. Up to version 8 the copy takes the five leading
       // columns, then NULL for the eight _ucolor columns, then _uextra_1. After that come NULL
       // for _uextra_2 and the seven columns _uspecialty to _ucountry. 5 + 8 + 1 + 8 = 22. These
       // rows reach user only through the restore guarded by _oldVersion >= 5.
       _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +",_uextra_1,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +" FROM user");  
       _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, 0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
       _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
     }
     if(_oldVersion == 6){
       _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
       _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
       _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
       _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2,"+ null +"," + null +" FROM general");                   
       _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");        
       _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");                                  
       _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, "+ null +" FROM plans");                
       _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +", _uextra_1, "+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +" FROM user");   
       // Expenses enter the copy at version 6. _exp6 to _exp10 start at 0 and _explan1 to
       // _explan10 at NULL: 10 copied + 5 + 10 = 25 columns.
       _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, 0, 0, 0, 0, 0, "+ null +", "+ null +", "+ null +", "+ null +", "+ null +", "+ null +", "+ null +", "+ null +", "+ null +", "+ null +" FROM expenses");         
       _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,0,0,0,"+ null +","+ null +","+ null +","+ null +","+ null+","+ null + ","+ null +","+ 0 +",0,0,0,0,0,0,0,0,0,0,"+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null+","+ null +" FROM chart");        
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
       _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
     }
    // Versions 7 and 8 copy the same columns, so one branch serves both. This is the first branch
    // that copies drugs, and the first that copies all of expenses.
    if( (_oldVersion == 7 || _oldVersion == 8) ) {
        _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
        _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
        _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
        _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2," + null + "," + null + " FROM general");
        _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
        _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
        _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, " + null + " FROM plans");
        _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + ", _uextra_1, " + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + " FROM user");
        _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
        _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
        _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,  0,0,0," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + 0 + ",0,0,0,0,0,0,0,0,0,0," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + "," + null + " FROM chart");
        _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab," + null + ", " + null + ",_extra_1, _extra_2, " + null + ", " + null + ", " + null + ", " + null + " FROM progress");
        _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2," + null + " FROM medical");
    }
    if(_oldVersion == 9){

    _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
    _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
    _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
    _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
    _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
    // From version 9 the user copy keeps _ucolor_1 to _ucolor_4 and _uextra_2. _ucolor_5 to
    // _ucolor_8 and the seven profile columns stay NULL: 5 + 4 + 4 + 2 + 7 = 22.
    _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,"+ null +","+ null+","+ null +","+ null +", _uextra_1, _uextra_2,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +" FROM user");
    _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
    _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
    // From version 9 chart is copied whole, all 63 columns. The SQL text goes on in the next Java
    // literal, joined by +.
    _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
      "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
    _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, "+ null +", "+ null +", "+ null + ", "+ null +" FROM progress");
   _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, "+ null +" FROM plans");
   _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2,"+ null +" FROM medical");
   // Warehouse enters the copy at version 9. _material_rating, _material_review,
   // _material_problems and _material_category stay NULL until version 12.
   _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price,"+ null +","+ null +","+ null +","+ null +",_extra_1 FROM warehouse");  
    // _registration_date is copied from version 9 on; _postalcode stays NULL until version 10.
    _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date,"+ null +" FROM general");
    }

    if(_oldVersion == 10){

      _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
      _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
      _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
      _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
      _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
      _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,"+ null +","+ null+","+ null +","+ null +",_uextra_1, _uextra_2,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +" FROM user");
      _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
      _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
      _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
        "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
      // Version 10 is the first to copy the three health plan columns of progress. Payment method,
      // receipt and _mydata_mark are still NULL.
      _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, _healthplandescription, _healthplan_copay, _healthplan_completed, "+ null +" FROM progress");
      _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM plans");
      _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM medical");
      _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price,"+ null +","+ null +","+ null +","+ null +",_extra_1 FROM warehouse");
      _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM general");
      // healthplan rows are first copied for version 10.
      _db.execSQL("INSERT INTO temp_healthplan SELECT  _hpid, _hp_name, _hp_copay, _hp_type FROM healthplan");

    }

      if(_oldVersion == 11){

          _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
          _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
          _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
          _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
          _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
          _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,"+ null +","+ null+","+ null +","+ null +",_uextra_1, _uextra_2,"+ null +","+ null +","+ null +","+ null +","+ null +","+ null +","+ null +" FROM user");
          _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
          _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
          _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
                  "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
          _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,"+ null +", "+ null +",_extra_1, _extra_2, _healthplandescription, _healthplan_copay, _healthplan_completed , "+ null +" FROM progress");
          _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM plans");
          _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM medical");
          _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price,"+ null +","+ null +","+ null +","+ null +",_extra_1 FROM warehouse");
          _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM general");
          _db.execSQL("INSERT INTO temp_healthplan SELECT  _hpid, _hp_name, _hp_copay, _hp_type FROM healthplan");

      }
      if(_oldVersion == 12){

          _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
          _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
          _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
          _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
          _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
          // Version 12 adds the seven profile columns to the user copy. _ucolor_5 to _ucolor_8 are
          // still NULL.
          _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,"+ null +","+ null+","+ null +","+ null +",_uextra_1, _uextra_2, _uspecialty, _udegree, _uwebsite, _ufb, _ulinkdin, _uemail, _ucountry FROM user");
          _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
          _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
          _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
                  "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
          // From version 12 progress keeps payment method and receipt. _mydata_mark, the last
          // column, is NULL in every branch, so it is always empty after an upgrade.
          _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,_progress_payment_method,_progress_receipt,_extra_1, _extra_2, _healthplandescription, _healthplan_copay, _healthplan_completed , "+ null +" FROM progress");
          _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM plans");
          _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM medical");
          // From version 12 warehouse is copied whole.
          _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price, _material_rating , _material_review, _material_problems, _material_category,_extra_1 FROM warehouse");
          _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM general");
          _db.execSQL("INSERT INTO temp_healthplan SELECT  _hpid, _hp_name, _hp_copay, _hp_type FROM healthplan");

      }
      if(_oldVersion == 13){

          _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
          _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
          _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
          _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
          _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
          // From version 13 user is copied whole, all 22 columns.
          _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4, _ucolor_5, _ucolor_6, _ucolor_7, _ucolor_8,_uextra_1, _uextra_2, _uspecialty, _udegree, _uwebsite, _ufb, _ulinkdin, _uemail, _ucountry FROM user");
          _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
          _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
          _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
                  "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
          _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,_progress_payment_method,_progress_receipt,_extra_1, _extra_2, _healthplandescription, _healthplan_copay, _healthplan_completed, "+ null +"  FROM progress");
          _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM plans");
          _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM medical");
          _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price, _material_rating , _material_review, _material_problems, _material_category,_extra_1 FROM warehouse");
          _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM general");
          _db.execSQL("INSERT INTO temp_healthplan SELECT  _hpid, _hp_name, _hp_copay, _hp_type FROM healthplan");

      }
      // Version 14 is the only branch that reads the three ortho tables.
      if(_oldVersion == 14){

          _db.execSQL("INSERT INTO temp_oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM oral");
          _db.execSQL("INSERT INTO temp_procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM procedures");
          _db.execSQL("INSERT INTO temp_password SELECT _p, _pin, _extra_1 FROM password");
          _db.execSQL("INSERT INTO temp_periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM periochart");
          _db.execSQL("INSERT INTO temp_unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM unscheduled");
          _db.execSQL("INSERT INTO temp_user SELECT _uid, _uname, _upassword, _umessage, _uoffice,_ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4, _ucolor_5, _ucolor_6, _ucolor_7, _ucolor_8,_uextra_1, _uextra_2, _uspecialty, _udegree, _uwebsite, _ufb, _ulinkdin, _uemail, _ucountry FROM user");
          _db.execSQL("INSERT INTO temp_expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10  FROM expenses");
          _db.execSQL("INSERT INTO temp_drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM drugs");
          _db.execSQL("INSERT INTO temp_chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted, _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments,_implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, " +
                  "_post_type, _buildup_material, _tooth_color, _extra_1 FROM chart");
          _db.execSQL("INSERT INTO temp_progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,_progress_payment_method,_progress_receipt,_extra_1, _extra_2, _healthplandescription, _healthplan_copay, _healthplan_completed, "+ null +" FROM progress");
          _db.execSQL("INSERT INTO temp_plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM plans");
          _db.execSQL("INSERT INTO temp_medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM medical");
          _db.execSQL("INSERT INTO temp_warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price, _material_rating , _material_review, _material_problems, _material_category,_extra_1 FROM warehouse");
          _db.execSQL("INSERT INTO temp_general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM general");
          _db.execSQL("INSERT INTO temp_healthplan SELECT  _hpid, _hp_name, _hp_copay, _hp_type FROM healthplan");

          // The ortho tables map one to one: 31 columns for materials, 5 for visits and 3 for
          // visit materials.
          _db.execSQL("INSERT INTO temp_orthomaterials SELECT _id, _param1,_param2 ,_param3 ,_param4 ,_param5 ,_param6 ,_param7 ,_param8 ,_param9 ,_param10 ,_param11 ,_param12 ,_param13 ,_param14,_param15 ,_param16 ,_param17,_param18 ,_param19 ,_param20,_param21,_param22,_param23,_param24,_param25,_param26,_param27 ,_param28 ,_param29, _materialtype FROM orthomaterials");
          _db.execSQL("INSERT INTO temp_orthovisits  SELECT _id , _pid , _usernotes, _bracketheight,  _date FROM orthovisits");
          _db.execSQL("INSERT INTO temp_orthovisitmaterials SELECT _id , _visitid , _materialid FROM orthovisitmaterials");

      }
      // The real tables are dropped only after every temp copy is filled, because once dropped
      // their rows exist only in the temp tables. Dropping them is what lets the rebuild give them
      // new columns; an existing table is not changed by a create that skips it.
      try {
      _db.execSQL("DROP TABLE IF EXISTS password");
      _db.execSQL("DROP TABLE IF EXISTS general");
      _db.execSQL("DROP TABLE IF EXISTS medical");
      _db.execSQL("DROP TABLE IF EXISTS oral");
      _db.execSQL("DROP TABLE IF EXISTS chart");
      _db.execSQL("DROP TABLE IF EXISTS progress");
      _db.execSQL("DROP TABLE IF EXISTS procedures");
      _db.execSQL("DROP TABLE IF EXISTS periochart");
      _db.execSQL("DROP TABLE IF EXISTS unscheduled");
      _db.execSQL("DROP TABLE IF EXISTS plans");
      _db.execSQL("DROP TABLE IF EXISTS user");
      _db.execSQL("DROP TABLE IF EXISTS expenses");
      _db.execSQL("DROP TABLE IF EXISTS drugs");
      _db.execSQL("DROP TABLE IF EXISTS warehouse");
      _db.execSQL("DROP TABLE IF EXISTS healthplan");
      _db.execSQL("DROP TABLE IF EXISTS orthomaterials");
      _db.execSQL("DROP TABLE IF EXISTS orthovisits");
      _db.execSQL("DROP TABLE IF EXISTS orthovisitmaterials");
// Tables ending in cloud, and idmatch, have no temp copy, so their rows are not carried over. They
// are dropped only when upgrading from version 11 or below; from later versions they are left in
// place.
if(_oldVersion <= 11) {
  _db.execSQL("DROP TABLE IF EXISTS passwordcloud");
  _db.execSQL("DROP TABLE IF EXISTS generalcloud");
  _db.execSQL("DROP TABLE IF EXISTS medicalcloud");
  _db.execSQL("DROP TABLE IF EXISTS oralcloud");
  _db.execSQL("DROP TABLE IF EXISTS chartcloud");
  _db.execSQL("DROP TABLE IF EXISTS progresscloud");
  _db.execSQL("DROP TABLE IF EXISTS procedurescloud");
  _db.execSQL("DROP TABLE IF EXISTS periochartcloud");
  _db.execSQL("DROP TABLE IF EXISTS unscheduledcloud");
  _db.execSQL("DROP TABLE IF EXISTS planscloud");
  _db.execSQL("DROP TABLE IF EXISTS usercloud");
  _db.execSQL("DROP TABLE IF EXISTS expensescloud");
  _db.execSQL("DROP TABLE IF EXISTS drugscloud");
  _db.execSQL("DROP TABLE IF EXISTS warehousecloud");
  _db.execSQL("DROP TABLE IF EXISTS healthplancloud");
  _db.execSQL("DROP TABLE IF EXISTS idmatch");
}
      }
catch (Exception e) {}
      // onCreate rebuilds the schema here, after the drops and before the restore. Every table the
      // restore writes to must be made by onCreate, or that insert fails.
      onCreate(_db);
      try {
        // Any row with _pin '0000' in the rebuilt password table is removed before the old rows go
        // back. It then neither sits beside them nor clashes on _p with a restored row.
        _db.execSQL("DELETE FROM password WHERE _pin = '0000'");
        // Each temp table is copied back whole, in the same column order. Rows keep their old
        // primary keys, so _pid, _visitid and _materialid values that point at other tables still
        // match.
        _db.execSQL("INSERT INTO password SELECT _p, _pin, _extra_1 FROM temp_password");
        _db.execSQL("INSERT INTO general SELECT _pid, _name, _email, _phone1, _phone2, _address, _occupation, _insurance_company, _insurance_number, _city, _status, _medical_alerts, _gender, _general_comments, _birthdate, _referred, _recall_date, _recall_date_2, _recall_notes, _extra_1, _extra_2, _registration_date, _postalcode FROM temp_general");
        _db.execSQL("INSERT INTO medical SELECT _mid , _pid, _drugs, _diabetes, _asthma, _heart, _allergy, _psychological, _arthritis, _bleeding, _cancer, _surgery, _reumatic_fever, _kidney, _endocrine, _anemia, _epilepsy, _headaches, _pregnancy, _hiv, _smoker, _hepatitis, _tuberculosis, _medical_other,_medical_comments, _extra_1, _extra_2, _medical_icd FROM temp_medical");
        _db.execSQL("INSERT INTO oral SELECT _oid Integer, _pid, _salivary_glands, _mucosa, _occlusion, _palate, _gingiva, _tongue, _lips, _gingivitis, _periodontitis, _abscess, _herpes, _oral_other, _oral_comments,_extra_1, _extra_2 FROM temp_oral");
        _db.execSQL("INSERT INTO chart SELECT _tid ,_pid,  _tooth, _tooth_special_notes, _missing , _implant, _decay_mesial, _decay_distal, _decay_occlusal, _decay_buccal, _decay_lingual, _fracture_root, _fracture_crown, _fracture_incisal, _composite, _amalgam, _defective_filling, _crown, _pontic, _defective_crown, _no_root_canal, _proper_root_canal, _bad_root_canal, _post, _peririzitida, _occludes, _impacted, _overerrupted,  _discoloration, _cervical_abrasion, _fistula, _endo_canal_param, _endo_fil_mater, _endo_fil_cement, _endo_fil_techniq, _endo_prepar_techniq, _endo_medicament, _endo_irrigant, _endo_calcification, _endo_step, _endo_perforation, _endo_broken_file, _endo_hot_test, _endo_cold_test, _endo_electric_test, _endo_percussion, _endo_pulp_exposure, _swelling, _endo_resorption, _endo_diagnosis, _endo_comments, _implant_type, _implant_brand, _implant_size, _implant_info, _implant_prosthodont, _restorative_info, _prosthodont_material, _prosthodont_info, _post_type, _buildup_material, _tooth_color,_extra_1 FROM temp_chart");
        _db.execSQL("INSERT INTO progress SELECT _progressid, _pid, _progress_procedure, _progress_cost, _progress_tooth, _progress_notes, _progress_year, _progress_month, _progress_day, _progress_paid, _progress_comments, _progress_date, _progress_lab,  _progress_payment_method, _progress_receipt, _extra_1, _extra_2 , _healthplandescription, _healthplan_copay, _healthplan_completed, _mydata_mark FROM temp_progress");
        _db.execSQL("INSERT INTO procedures SELECT _procedureid, _procedure_name, _procedure_cost,_procedure_lab, _extra_1, _extra_2 FROM temp_procedures");
        _db.execSQL("INSERT INTO periochart SELECT _perioid, _pid, _periotooth, _pdfmes , _pdfmid , _pdfdis , _pdlmes , _pdlmid , _pdldis , _gmfmes , _gmfmid , _gmfdis , _gmlmes , _gmlmid , _gmldis , _mgjfmes , _mgjfmid , _mgjfdis , _mgjlmes , _mgjlmid , _mgjldis , _furc , _blfmes , _blfmid , _blfdis , _bllmes , _bllmid , _blldis ,  _supfmes , _supfmid , _supfdis , _suplmes , _suplmid , _supldis , _perio_date text, _mobility , _extra_1 , _extra_2  FROM temp_periochart");
        _db.execSQL("INSERT INTO unscheduled SELECT _unsid, _uns_name, uns_notes, _extra_1 , _extra_2  FROM temp_unscheduled");
        _db.execSQL("INSERT INTO plans SELECT _planid, _pid, _plan_date, _plan_procedure , _plan_cost, _plan_lab, _plan_other, _extra_1, _extra_2, _plan_insurance FROM temp_plans");
        _db.execSQL("INSERT INTO expenses SELECT _expid, _exp1, _exp2, _exp3, _exp4, _exp5, _expmonth, _expyear, _expextra_1, _expextra_2, _exp6, _exp7, _exp8, _exp9, _exp10, _explan1, _explan2, _explan3, _explan4, _explan5, _explan6, _explan7, _explan8, _explan9, _explan10 FROM temp_expenses");
        _db.execSQL("INSERT INTO drugs SELECT _drugid, _drug_name, _extra_1, _extra_2 FROM temp_drugs");
        _db.execSQL("INSERT INTO healthplan SELECT _hpid, _hp_name, _hp_copay, _hp_type FROM temp_healthplan");
        _db.execSQL("INSERT INTO warehouse SELECT _whid, _material_name, _material_quantity, _material_expiration, _material_price, _material_rating, _material_review, _material_problems, _material_category, _extra_1 FROM temp_warehouse");
        _db.execSQL("INSERT INTO orthomaterials SELECT _id, _param1,_param2 ,_param3 ,_param4 ,_param5 ,_param6 ,_param7 ,_param8 ,_param9 ,_param10 ,_param11 ,_param12 ,_param13 ,_param14,_param15 ,_param16 ,_param17,_param18 ,_param19 ,_param20,_param21,_param22,_param23,_param24,_param25,_param26,_param27 ,_param28 ,_param29, _materialtype FROM temp_orthomaterials");
        _db.execSQL("INSERT INTO orthovisits  SELECT _id , _pid , _usernotes, _bracketheight,  _date FROM temp_orthovisits");
        _db.execSQL("INSERT INTO orthovisitmaterials SELECT _id , _visitid , _materialid FROM temp_orthovisitmaterials");



        // Only for version 4, _extra_1 of password row 1 is copied into _uoffice of user row 1.
        // The quoted '1' still matches integer key 1, because SQLite applies the column's integer
        // affinity before comparing. If password has no row with _p 1, the subquery yields NULL
        // and _uoffice becomes NULL. If user has no row with _uid 1, nothing changes.
        if (_oldVersion == 4 ) {
          _db.execSQL("UPDATE user SET _uoffice = (SELECT _extra_1 FROM password WHERE _p='1') WHERE _uid='1' ");
        }
        // Only versions 5 and up filled temp_user, so only they restore it. For older versions
        // user keeps what onCreate put there.
        if (_oldVersion >= 5) {
        	// A rebuilt user row whose _uid is also held by an old user, or with exactly this
        	// _umessage, is removed before the old users go back. It then neither clashes on _uid
        	// with a restored row nor appears twice.
        	_db.execSQL("DELETE FROM user WHERE _uid IN (SELECT _uid FROM temp_user) OR _umessage = 'Dental examination automatic reminder'");
          _db.execSQL("INSERT INTO user SELECT _uid, _uname, _upassword, _umessage, _uoffice, _ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,_ucolor_5, _ucolor_6, _ucolor_7, _ucolor_8,_uextra_1, _uextra_2, _uspecialty, _udegree, _uwebsite, _ufb, _ulinkdin, _uemail, _ucountry FROM temp_user");
        }

 } catch (SQLException e) {
   throw e;
 }
      // These drops run only after the restore has finished; a failed restore leaves onUpgrade
      // by exception, so the upgrade transaction is not committed.
      _db.execSQL("DROP TABLE IF EXISTS temp_password");
      _db.execSQL("DROP TABLE IF EXISTS temp_general");
      _db.execSQL("DROP TABLE IF EXISTS temp_medical");
      _db.execSQL("DROP TABLE IF EXISTS temp_oral");
      _db.execSQL("DROP TABLE IF EXISTS temp_chart");
      _db.execSQL("DROP TABLE IF EXISTS temp_progress");
      _db.execSQL("DROP TABLE IF EXISTS temp_procedures");
      _db.execSQL("DROP TABLE IF EXISTS temp_periochart");
      _db.execSQL("DROP TABLE IF EXISTS temp_unscheduled");
      _db.execSQL("DROP TABLE IF EXISTS temp_plans");
      _db.execSQL("DROP TABLE IF EXISTS temp_expenses");
      _db.execSQL("DROP TABLE IF EXISTS temp_user");
      _db.execSQL("DROP TABLE IF EXISTS temp_drugs");    
      _db.execSQL("DROP TABLE IF EXISTS temp_warehouse"); 
      _db.execSQL("DROP TABLE IF EXISTS temp_healthplan");
      _db.execSQL("DROP TABLE IF EXISTS temp_orthomaterials");
      _db.execSQL("DROP TABLE IF EXISTS temp_orthovisits");
      _db.execSQL("DROP TABLE IF EXISTS temp_orthovisitmaterials");

    }

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

}
