package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import azure.ChartItem;
import azure.GeneralItem;
import azure.PeriochartItem;
import azure.UserItem;
import app.cloudsync.CloudApplication;
import java.util.List;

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
						    y7.k_2 flt=y7.t_2.e("id").i(sid);
						    items = (List<GeneralItem>) cloudStore.getGeneralTable().j(flt).get();
						    // Only the first matching item changes. No match returns false.
						    if(items.size()>0)
						    {
						    	 GeneralItem item= items.get(0);
								 item.setSendSMS(sendSms);							 
		                    	 cloudStore.getGeneralTable().k(item);
									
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
						    y7.k_2 flt=y7.t_2.e("user").i("1");
						    items = (List<UserItem>) cloudStore.getUserSyncTable().j(flt).get();
						    // With no cloud user row yet, one is inserted carrying the terms.
						    // Otherwise every matching row gets them.
						    if(items.size()==0)
						    {
						    	 UserItem item=new UserItem("1", "", "0000", "", "", "", "", "", "", "", "", "", "", "", userTerms);
						    	 cloudStore.getUserSyncTable().d(item);
						    	 
						    }else
		                    for (UserItem item : items) {
								 item.setTerms(userTerms);
		                    	 cloudStore.getUserSyncTable().k(item);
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
					y7.k_2 flt = y7.t_2.e("pid").i(pid)
							.s(y7.t_2.e("tooth").i(tooth));
					items = (List<ChartItem>) cloudStore.getChartTable().j(flt).get();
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
							cloudStore.getChartTable().c(item);							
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
								
							 	
	                    	 cloudStore.getChartTable().k(item);
		                    	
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
					    y7.k_2 flt = y7.t_2.e("pid").i(pid)
					    		.s(y7.t_2.e("tooth").i(tooth))
					    		.s(y7.t_2.e("date").i(perioDate));
					    items = (List<PeriochartItem>) cloudStore.getPeriochartTable().j(flt).get();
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
									
			                    	 cloudStore.getPeriochartTable().k(item);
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
									
			    			   
			                    	 cloudStore.getPeriochartTable().d(item);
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
}
