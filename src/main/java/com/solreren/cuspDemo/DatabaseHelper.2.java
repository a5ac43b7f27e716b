package com.solreren.cuspDemo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import app.cloudsync.CloudApplication;
import azure.ChartItem;
import azure.GeneralItem;
import azure.MedicalItem;
import azure.OralItem;
import azure.OrthoVisitItem;
import azure.ProceduresItem;
import azure.ProgressItem;
import java.util.List;
import java.util.Locale;
import y7.k_2;
import y7.t_2;

/**
 * Wraps one SQLiteDatabase in two modes. Local mode uses the underscore-prefixed tables. Cloud
 * mode reads from the "...cloud" tables and writes through cloudStore. Errors in most write paths
 * are shown as a long Toast on context instead of being thrown, so context must be set before any
 * write.
 */
public class DatabaseHelper
{

	SQLiteDatabase database;
	/**
	 * Selects which table set every method uses. Each method checks it separately, so changing it
	 * between calls changes which data later calls see.
	 */
	private boolean cloudMode = false;

	private CloudApplication cloudStore = null;
	Context context;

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
				k_2 qf = t_2.e("id").i(id);

				List<OrthoVisitItem> items = cloudStore.getOrthoVisitsTable().j(qf).get();
				if (items.size() > 0)
				{
					OrthoVisitItem newItem = items.get(0);
					newItem.setDate(date);
					newItem.setUsernotes(notes);
					newItem.setBracketheight(bracketHeight);
					cloudStore.getOrthoVisitsTable().k(newItem);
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
				k_2 qf = t_2.e("id").i(procedureid);

				List<ProceduresItem> items = cloudStore.getProceduresTable().j(qf).get();
				if (items.size() > 0)
				{
					ProceduresItem item = items.get(0);
					// Only the first matching item is deleted. The sync on "procedurescloud" right
					// after pushes the delete, and result is set only after it returns without
					// throwing.
					cloudStore.getProceduresTable().c(item);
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
				k_2 qf = t_2.e("id").i(pid);

				List<GeneralItem> items = cloudStore.getGeneralTable().j(qf).get();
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

					cloudStore.getGeneralTable().k(item);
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
				k_2 qf = t_2.e("id").i(progressid);

				List<ProgressItem> items = cloudStore.getProgressTable().j(qf).get();
				if (items.size() > 0)
				{
					ProgressItem item = items.get(0);
					cloudStore.getProgressTable().c(item);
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
				k_2 qf = t_2.e("pid").i(medicalid);

				List<MedicalItem> items = cloudStore.getMedicalTable().j(qf).get();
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


					cloudStore.getMedicalTable().k(item);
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
				k_2 qf = t_2.e("pid").i(pid);

				List<OralItem> items = cloudStore.getOralTable().j(qf).get();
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

					cloudStore.getOralTable().k(item);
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
				k_2 qf = t_2.e("pid").i(pid).s(t_2.e("tooth").i(tooth));

				List<ChartItem> items = cloudStore.getChartTable().j(qf).get();

				// Unlike the other deletes, every matching item is removed. Result is true even
				// when none matched, as long as the sync on "chartcloud" does not throw.
				for (ChartItem item : items)
				{
					cloudStore.getChartTable().c(item);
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
}
