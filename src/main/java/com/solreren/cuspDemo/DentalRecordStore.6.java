package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;
import azure.DrugsItem;
import azure.GeneralItem;
import azure.HealthplansItem;
import azure.OrthoMaterialItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.UserItem;
import azure.WarehouseItem;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads and writes dental records. In local mode it uses the plain tables. In cloud mode it reads
 * the matching "cloud" tables through the same SQLite database and writes through cloudStore,
 * usually followed by syncTable.
 */
public class DentalRecordStore
{

	Context context;
	private DentalRecordStore.DatabaseHelper dbHelper;
	SQLiteDatabase database;
	private boolean cloudMode = false;
	private CloudSync.CloudApplication cloudStore = null;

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
					y7.k_2 query = y7.t_2.e("id").i(id);
					// get() blocks until the cloud query completes.
					java.util.List<DrugsItem> results = (java.util.List<DrugsItem>) cloudStore.getDrugsTable().j(query).get();
					if (results.size() > 0) {
						DrugsItem victim = results.get(0);
						cloudStore.getDrugsTable().c(victim);
						cloudStore.syncTable(false,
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
				y7.k_2 query = y7.t_2.e("id").i(id);
				java.util.List<HealthplansItem> results = (java.util.List<HealthplansItem>) cloudStore.getHealthplansTable().j(query).get();
				if (results.size() > 0) {
					HealthplansItem victim = results.get(0);
					cloudStore.getHealthplansTable().c(victim);
					cloudStore.syncTable(false,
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
			y7.k_2 query = y7.t_2.e("id").i(pid);
			java.util.List<GeneralItem> results = (java.util.List<GeneralItem>) cloudStore.getGeneralTable().j(query).get();
			if (results.size() > 0) {
			    GeneralItem patient = results.get(0);
			    patient.setRecallDate("");
			    patient.setRecallNotes("");
			    patient.setRecallDate2("");
			    patient.setSendSMS("0");
			    cloudStore.getGeneralTable().k(patient);
			    cloudStore.syncTable(false,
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
				y7.k_2 query = y7.t_2.e("id").i(whid);
				java.util.List<WarehouseItem> results = (java.util.List<WarehouseItem>) cloudStore.getWarehouseTable().j(query).get();
				if (results.size() > 0) {
					WarehouseItem victim = results.get(0);
					cloudStore.getWarehouseTable().c(victim);
					cloudStore.syncTable(false,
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
					cloudStore.syncTable(false,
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
				y7.k_2 query = y7.t_2.e("user").i("1");
				java.util.List<UserItem> results = (java.util.List<UserItem>) cloudStore.getUserTable().j(query).get();
				// If the cloud user record does not exist, it is created with the given colors;
				// otherwise every matching record is updated.
				if (results.size() == 0) {
					//No user exists
					UserItem user = new UserItem("1", "","0000","","",color1,color2,color3,color4,color5,color6,
											color7,color8,"","");
					cloudStore.getUserTable().d(user);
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
						cloudStore.getUserTable().k(user);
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
				y7.k_2 query = y7.t_2.e("id").i(materialid);
				java.util.List<OrthoMaterialItem> results = (java.util.List<OrthoMaterialItem>) cloudStore.getOrthoMaterialsTable().j(query).get();
				if (results.size() > 0) {
					OrthoMaterialItem victim = results.get(0);
					cloudStore.getOrthoMaterialsTable().c(victim);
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
				y7.k_2 query = y7.t_2.e("user").i("1");
				java.util.List<UserItem> results = (java.util.List<UserItem>) cloudStore.getUserTable().j(query).get();
				if (results.size() == 0) {
						//No user exists
						UserItem victim = new UserItem("1","","0000","",uoffice,"","","","","","","",
						"", "", "");
						// get() waits for the insert to finish before syncTable runs below.
						cloudStore.getUserTable().d(victim).get();
						result = true;
				} else {
					//User exists, so update
					for (UserItem user : results) {
						user.setInfoprint(uoffice);
					cloudStore.getUserTable().k(user);
					}
					result = true;
				}
				cloudStore.syncTable(false,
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
				y7.k_2 query = y7.t_2.e("visitid").i(visitid).s(y7.t_2.e("materialid").i(materialid));
				java.util.List<OrthoPairVisitMaterialItem> results = (java.util.List<OrthoPairVisitMaterialItem>) cloudStore.getOrthoVisitMaterialsTable().j(query).get();
				if (results.size() > 0) {
					OrthoPairVisitMaterialItem victim = results.get(0);
					cloudStore.getOrthoVisitMaterialsTable().c(victim);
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
				y7.k_2 query = y7.t_2.e("id").i(medid);
				java.util.List<DrugsItem> results = (java.util.List<DrugsItem>) cloudStore.getDrugsTable().j(query).get();
				if (results.size() > 0) {
					DrugsItem victim = results.get(0);
					victim.setName(medname);
					cloudStore.getDrugsTable().k(victim);
					cloudStore.syncTable(false,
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
				y7.k_2 query = y7.t_2.e("id").i(visitid);
				java.util.List<OrthoVisitItem> results = (java.util.List<OrthoVisitItem>) cloudStore.getOrthoVisitsTable().j(query).get();
				boolean result = false;
				if (results.size() > 0) {
					OrthoVisitItem victim = results.get(0);
					cloudStore.getOrthoVisitsTable().c(victim);
					result = true;
				}
				// All material pairs linked to the visit are removed, not just the first.
				query = y7.t_2.e("visitid").i(visitid);
				java.util.List<OrthoPairVisitMaterialItem> resultsMaterials = (java.util.List<OrthoPairVisitMaterialItem>) cloudStore.getOrthoVisitMaterialsTable().j(query).get();
				if (resultsMaterials.size() > 0) {
					for (OrthoPairVisitMaterialItem victim : resultsMaterials) {
						cloudStore.getOrthoVisitMaterialsTable().c(victim);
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

}
