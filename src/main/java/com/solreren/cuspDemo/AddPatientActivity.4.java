package com.solreren.cuspDemo;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Holds the state of one patient form as public fields shared with the pager pages. String fields
 * start as "" so readers need no null check. Integer fields stay null until loadPatient reads a
 * row that sets them.
 */
public class AddPatientActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private TabLayout tabLayout;

	/**
	 * Saved before and restored after setupPager, so a pager rebuild never changes this flag.
	 */
	public boolean busy = false;

	/**
	 * Stays "" until loadPatient finds a patient row.
	 */
	public String patientId = "";

	public String name = "";
	public String phone1 = "";
	public String phone2 = "";
	public String email = "";
	public String birthdate = "";
	public String referred = "";
	public String address = "";
	public String city = "";
	public String postalCode = "";
	public String insuranceCompany = "";
	public String occupation = "";
	public String insuranceNumber = "";
	public String medicalAlerts = "";

	public String generalComments = "";
	public String registrationDate = "";
	public String extra2 = "";
	public Integer gender2;
	public Integer status;

	public String drugs = "";
	public Integer diabetes;
	public Integer arthritis;
	public Integer pregnancy;
	public Integer heart;
	public Integer asthma;
	public Integer bleeding;
	public Integer hiv;
	public Integer headaches;
	public Integer hepatitis;
	public Integer smoker;
	public Integer endocrine;
	public Integer surgery;
	public Integer patientExtra1;
	public Integer epilepsy;
	public Integer anemia;
	public Integer allergy;
	public Integer tuberculosis;
	public Integer bloodPressure;
	public Integer kidney;
	public Integer medicalExtra1;
	public Integer cancer;
	public Integer psychological;
	public Integer rheumaticFever;
	public String medicalOther = "";
	public String medicalComments = "";
	public String medicalIcd = "";

	public Integer gingiva;
	public Integer occlusion;
	public Integer palate;
	public Integer lips;
	public Integer gingivitis;
	public Integer periodontitis;
	public Integer abscess;	
	
	public Integer tongue;
	public Integer salivaryGlands;
	public Integer mucosa;
	public Integer herpes;	
	public Integer oralExtra2;
	public Integer oralExtra1;
	public String oralOther = "";
	public String oralComments = "";

	public String recallDate = "";
	public String recallDate2 = "";
	
	public String recallNotes = "";
	
	Context context;
		
	public String[] getFormValues() {
		
		int i;
		
		//Switch to tab 3 while the chart labels are read
		i = 0;
		// The chart labels are static fields of ToothChartViews and are read with tab 3 selected.
		// The current tab is remembered first so it can be reselected afterwards. If reading the
		// position fails, i stays 0 and tab 0 is selected at the end.
		try {
			i = tabLayout.getSelectedTabPosition();
			tabLayout.getTabAt(3).select();
		} catch (Exception e) {
		}

		// One entry per tooth label, index n taken from toothLabeln. When that label is hidden,
		// the entry falls back to altToothLabeln, except at positions 5, 6 and 7 of each group of
		// eight (5-7, 13-15, 21-23, 29-31), which have no alternate and get two spaces instead.
		String s[] = new String[32];

		if (ToothChartViews.toothLabel0.getVisibility() == View.VISIBLE)
			s[0] = ToothChartViews.toothLabel0.getText().toString();
		else
			s[0] = ToothChartViews.altToothLabel0.getText().toString();

		if (ToothChartViews.toothLabel1.getVisibility() == View.VISIBLE)
			s[1] = ToothChartViews.toothLabel1.getText().toString();
		else
			s[1] = ToothChartViews.altToothLabel1.getText().toString();

		if (ToothChartViews.toothLabel2.getVisibility() == View.VISIBLE)
			s[2] = ToothChartViews.toothLabel2.getText().toString();
		else
			s[2] = ToothChartViews.altToothLabel2.getText().toString();

		if (ToothChartViews.toothLabel3.getVisibility() == View.VISIBLE)
			s[3] = ToothChartViews.toothLabel3.getText().toString();
		else
			s[3] = ToothChartViews.altToothLabel3.getText().toString();

		if (ToothChartViews.toothLabel4.getVisibility() == View.VISIBLE)
			s[4] = ToothChartViews.toothLabel4.getText().toString();
		else
			s[4] = ToothChartViews.altToothLabel4.getText().toString();

		if (ToothChartViews.toothLabel5.getVisibility() == View.VISIBLE)
			s[5] = ToothChartViews.toothLabel5.getText().toString();
		else
			s[5] = "  ";

		if (ToothChartViews.toothLabel6.getVisibility() == View.VISIBLE)
			s[6] = ToothChartViews.toothLabel6.getText().toString();
		else
			s[6] = "  ";

		if (ToothChartViews.toothLabel7.getVisibility() == View.VISIBLE)
			s[7] = ToothChartViews.toothLabel7.getText().toString();
		else
			s[7] = "  ";

		if (ToothChartViews.toothLabel8.getVisibility() == View.VISIBLE)
			s[8] = ToothChartViews.toothLabel8.getText().toString();
		else
			s[8] = ToothChartViews.altToothLabel8.getText().toString();

		if (ToothChartViews.toothLabel9.getVisibility() == View.VISIBLE)
			s[9] = ToothChartViews.toothLabel9.getText().toString();
		else
			s[9] = ToothChartViews.altToothLabel9.getText().toString();

		if (ToothChartViews.toothLabel10.getVisibility() == View.VISIBLE)
			s[10] = ToothChartViews.toothLabel10.getText().toString();
		else
			s[10] = ToothChartViews.altToothLabel10.getText().toString();

		if (ToothChartViews.toothLabel11.getVisibility() == View.VISIBLE)
			s[11] = ToothChartViews.toothLabel11.getText().toString();
		else
			s[11] = ToothChartViews.altToothLabel11.getText().toString();

		if (ToothChartViews.toothLabel12.getVisibility() == View.VISIBLE)
			s[12] = ToothChartViews.toothLabel12.getText().toString();
		else
			s[12] = ToothChartViews.altToothLabel12.getText().toString();

		if (ToothChartViews.toothLabel13.getVisibility() == View.VISIBLE)
			s[13] = ToothChartViews.toothLabel13.getText().toString();
		else
			s[13] = "  ";

		if (ToothChartViews.toothLabel14.getVisibility() == View.VISIBLE)
			s[14] = ToothChartViews.toothLabel14.getText().toString();
		else
			s[14] = "  ";

		if (ToothChartViews.toothLabel15.getVisibility() == View.VISIBLE)
			s[15] = ToothChartViews.toothLabel15.getText().toString();
		else
			s[15] = "  ";

		if (ToothChartViews.toothLabel16.getVisibility() == View.VISIBLE)
			s[16] = ToothChartViews.toothLabel16.getText().toString();
		else
			s[16] = ToothChartViews.altToothLabel16.getText().toString();

		if (ToothChartViews.toothLabel17.getVisibility() == View.VISIBLE)
			s[17] = ToothChartViews.toothLabel17.getText().toString();
		else
			s[17] = ToothChartViews.altToothLabel17.getText().toString();

		if (ToothChartViews.toothLabel18.getVisibility() == View.VISIBLE)
			s[18] = ToothChartViews.toothLabel18.getText().toString();
		else
			s[18] = ToothChartViews.altToothLabel18.getText().toString();

		if (ToothChartViews.toothLabel19.getVisibility() == View.VISIBLE)
			s[19] = ToothChartViews.toothLabel19.getText().toString();
		else
			s[19] = ToothChartViews.altToothLabel19.getText().toString();

		if (ToothChartViews.toothLabel20.getVisibility() == View.VISIBLE)
			s[20] = ToothChartViews.toothLabel20.getText().toString();
		else
			s[20] = ToothChartViews.altToothLabel20.getText().toString();

		if (ToothChartViews.toothLabel21.getVisibility() == View.VISIBLE)
			s[21] = ToothChartViews.toothLabel21.getText().toString();
		else
			s[21] = "  ";

		if (ToothChartViews.toothLabel22.getVisibility() == View.VISIBLE)
			s[22] = ToothChartViews.toothLabel22.getText().toString();
		else
			s[22] = "  ";

		if (ToothChartViews.toothLabel23.getVisibility() == View.VISIBLE)
			s[23] = ToothChartViews.toothLabel23.getText().toString();
		else
			s[23] = "  ";

		if (ToothChartViews.toothLabel24.getVisibility() == View.VISIBLE)
			s[24] = ToothChartViews.toothLabel24.getText().toString();
		else
			s[24] = ToothChartViews.altToothLabel24.getText().toString();

		if (ToothChartViews.toothLabel25.getVisibility() == View.VISIBLE)
			s[25] = ToothChartViews.toothLabel25.getText().toString();
		else
			s[25] = ToothChartViews.altToothLabel25.getText().toString();

		if (ToothChartViews.toothLabel26.getVisibility() == View.VISIBLE)
			s[26] = ToothChartViews.toothLabel26.getText().toString();
		else
			s[26] = ToothChartViews.altToothLabel26.getText().toString();

		if (ToothChartViews.toothLabel27.getVisibility() == View.VISIBLE)
			s[27] = ToothChartViews.toothLabel27.getText().toString();
		else
			s[27] = ToothChartViews.altToothLabel27.getText().toString();

		if (ToothChartViews.toothLabel28.getVisibility() == View.VISIBLE)
			s[28] = ToothChartViews.toothLabel28.getText().toString();
		else
			s[28] = ToothChartViews.altToothLabel28.getText().toString();

		if (ToothChartViews.toothLabel29.getVisibility() == View.VISIBLE)
			s[29] = ToothChartViews.toothLabel29.getText().toString();
		else
			s[29] = "  ";

		if (ToothChartViews.toothLabel30.getVisibility() == View.VISIBLE)
			s[30] = ToothChartViews.toothLabel30.getText().toString();
		else
			s[30] = "  ";

		if (ToothChartViews.toothLabel31.getVisibility() == View.VISIBLE)
			s[31] = ToothChartViews.toothLabel31.getText().toString();
		else
			s[31] = "  ";

		//Restore tab page
		try {
			// Any failure to reselect is ignored, so the collected labels are still returned.
			tabLayout.getTabAt(i).select();
		} catch (Exception e) {}

		return s;

	}
	

	/**
	 * Returns whether an active network connection exists. If the check
	 * itself fails, the network is assumed to be available.
	 */
	public boolean isNetworkAvailable() {

		boolean available = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

			// if no network is available networkInfo will be null, otherwise
			// check if we are connected
			if (activeNetwork != null && activeNetwork.isConnected()) {
				return available;
			}
			// Reached when there is no active network or it is not connected. Only an exception
			// leaves the result true.
			available = false;
		} catch (Exception e) {
		}
		return available;

	}

	/**
	 * Fills the form fields from the patient, medical and oral queries for id, in that order. Null
	 * text columns are stored as "" so the fields keep the empty-string default.
	 */
	public void loadPatient(String id) {

		Cursor c;

		ChartDatabase chartDatabase = new ChartDatabase(this);
		chartDatabase.openDatabase();

		c = chartDatabase.getPatient(id);

		if (c != null) {

			if (c.moveToFirst()) {
				// Every row overwrites the same fields, so if the query returns several rows, the
				// last one wins.
				do {

					// patientId is set only when the patient query returns a row. With no row,
					// patientId and the other fields keep whatever values they held before.
					this.patientId = id;
					this.name = c.getString(c.getColumnIndex("_name"));
					if (this.name==null) this.name = ""; 

					this.phone1 = c.getString(c.getColumnIndex("_phone1"));
					if (this.phone1==null) this.phone1 = ""; 
					this.phone2 = c.getString(c.getColumnIndex("_phone2"));
					if (this.phone2==null) this.phone2 = ""; 
					this.email = c.getString(c.getColumnIndex("_email"));
					if (this.email==null) this.email = ""; 
					this.address = c.getString(c.getColumnIndex("_address"));
					if (this.address==null) this.address = ""; 
					this.city = c.getString(c.getColumnIndex("_city"));
					if (this.city==null) this.city = ""; 
					this.insuranceCompany = c.getString(c
							.getColumnIndex("_insurance_company"));
					if (this.insuranceCompany==null) this.insuranceCompany = ""; 
					this.generalComments = c.getString(c
							.getColumnIndex("_general_comments"));
					if (this.generalComments==null) this.generalComments = "";
					this.insuranceNumber = c.getString(c
							.getColumnIndex("_insurance_number"));
					if (this.insuranceNumber==null) this.insuranceNumber = ""; 
					this.extra2 = c.getString(c.getColumnIndex("_extra_2"));
					if (this.extra2==null) this.extra2 = ""; 
					this.postalCode = c.getString(c.getColumnIndex("_postalcode"));
					if (this.postalCode==null) this.postalCode = ""; 
					this.medicalAlerts = c.getString(c
							.getColumnIndex("_medical_alerts"));
					if (this.medicalAlerts==null) this.medicalAlerts = ""; 
					this.occupation = c.getString(c.getColumnIndex("_occupation"));
					if (this.occupation==null) this.occupation = "";
					this.birthdate = c.getString(c.getColumnIndex("_birthdate"));
					if (this.birthdate==null) this.birthdate = "";
					this.status = c.getInt(c.getColumnIndex("_status"));
					this.gender2 = c.getInt(c.getColumnIndex("_gender"));
					this.referred = c.getString(c.getColumnIndex("_referred"));
					if (this.referred==null) this.referred = ""; 
					this.recallDate = c.getString(c
							.getColumnIndex("_recall_date"));
					if (this.recallDate==null) this.recallDate = ""; 
					this.recallNotes = c.getString(c.getColumnIndex("_recall_notes"));
					if (this.recallNotes==null) this.recallNotes = "";
					this.recallDate2 = c.getString(c
							.getColumnIndex("_recall_date_2"));
					if (this.recallDate2==null) this.recallDate2 = ""; 

					// In the patient row, _extra_1 is read as text. A null becomes "0" before
					// parsing, so parseInteger never receives null from here.
					String s = c.getString(c.getColumnIndex("_extra_1"));
					if (s==null) s = "0";
					this.patientExtra1 = parseInteger(s);

					this.registrationDate = c.getString(c
							.getColumnIndex("_registration_date"));
					if (this.registrationDate==null) this.registrationDate = ""; 

				} while (c.moveToNext());
			}

		}

		// MEDICAL
		c = chartDatabase.getMedical(id);
		if (c != null) {

			if (c.moveToFirst()) {
				do {
					this.drugs = c.getString(c.getColumnIndex("_drugs"));
					if (this.drugs==null) this.drugs = "";

					this.medicalOther = c.getString(c
							.getColumnIndex("_medical_other"));
					if (this.medicalOther==null) this.medicalOther = "";

					this.medicalComments = c.getString(c
							.getColumnIndex("_medical_comments"));
					if (this.medicalComments==null) medicalComments = "";

					this.diabetes = c.getInt(c.getColumnIndex("_diabetes"));
					this.asthma = c.getInt(c.getColumnIndex("_asthma"));
					this.heart = c.getInt(c.getColumnIndex("_heart"));
					this.allergy = c.getInt(c.getColumnIndex("_allergy"));
					this.psychological = c.getInt(c
							.getColumnIndex("_psychological"));
					this.arthritis = c.getInt(c.getColumnIndex("_arthritis"));
					this.bleeding = c.getInt(c.getColumnIndex("_bleeding"));
					this.surgery = c.getInt(c.getColumnIndex("_surgery"));
					// The column is spelled "_reumatic_fever", which differs from the field name.
					// Keep this spelling in step with the table.
					this.rheumaticFever = c.getInt(c
							.getColumnIndex("_reumatic_fever"));
					this.cancer = c.getInt(c.getColumnIndex("_cancer"));
					this.kidney = c.getInt(c.getColumnIndex("_kidney"));
					this.endocrine = c.getInt(c.getColumnIndex("_endocrine"));
					this.anemia = c.getInt(c.getColumnIndex("_anemia"));
					this.epilepsy = c.getInt(c.getColumnIndex("_epilepsy"));
					this.headaches = c.getInt(c.getColumnIndex("_headaches"));
					this.pregnancy = c.getInt(c.getColumnIndex("_pregnancy"));
					this.hiv = c.getInt(c.getColumnIndex("_hiv"));
					this.smoker = c.getInt(c.getColumnIndex("_smoker"));
					this.hepatitis = c.getInt(c.getColumnIndex("_hepatitis"));
					this.tuberculosis = c.getInt(c
							.getColumnIndex("_tuberculosis"));

					this.medicalIcd = c.getString(c.getColumnIndex("_medical_icd"));
					if (this.medicalIcd==null) this.medicalIcd = "";

					// The medical and oral tables each have their own _extra_1 and _extra_2
					// columns, and they map to different fields than the patient row does. Medical
					// _extra_2 feeds bloodPressure. If a read fails, for example because
					// getColumnIndex returns -1 for a missing column, the field is set to 0
					// instead of aborting the load.
					try {
						this.medicalExtra1 = c.getInt(c.getColumnIndex("_extra_1"));
					} catch (Exception e) {
						this.medicalExtra1 = 0;
					}

					try {
						this.bloodPressure = c
								.getInt(c.getColumnIndex("_extra_2"));
					} catch (Exception e) {
						this.bloodPressure = 0;
					}

				} while (c.moveToNext());
			}

		}

		// ORAL
		c = chartDatabase.getOral(id);

		if (c != null) {
			
			if (c.moveToFirst()) {
				do {

					this.salivaryGlands = c.getInt(c
							.getColumnIndex("_salivary_glands"));
					this.mucosa = c.getInt(c.getColumnIndex("_mucosa"));
					this.occlusion = c.getInt(c.getColumnIndex("_occlusion"));
					this.palate = c.getInt(c.getColumnIndex("_palate"));
					this.gingiva = c.getInt(c.getColumnIndex("_gingiva"));
					this.tongue = c.getInt(c.getColumnIndex("_tongue"));
					this.lips = c.getInt(c.getColumnIndex("_lips"));
					this.gingivitis = c.getInt(c.getColumnIndex("_gingivitis"));
					this.periodontitis = c.getInt(c
							.getColumnIndex("_periodontitis"));
					this.abscess = c.getInt(c.getColumnIndex("_abscess"));
					this.herpes = c.getInt(c.getColumnIndex("_herpes"));

					// Same fallback as in the medical section. A failed read of an extra column
					// leaves the value 0.
					try {
						this.oralExtra1 = c.getInt(c.getColumnIndex("_extra_1"));	
					} catch (Exception e) {
						this.oralExtra1 = 0;
					}
					
					
					try {
						this.oralExtra2 = c.getInt(c.getColumnIndex("_extra_2"));
					} catch (Exception e) {
						this.oralExtra2 = 0;
					}
					
					
					this.oralOther = c.getString(c
							.getColumnIndex("_oral_other"));
					if (this.oralOther==null) this.oralOther = "";
					
					this.oralComments = c.getString(c
							.getColumnIndex("_oral_comments"));
					if (this.oralComments==null) this.oralComments = "";

				} while (c.moveToNext());

			}

			c.close();
			
		}

		chartDatabase.closeDatabase();

		// Set the title too
		if (this.name != null) {
			if (!this.name.equals("")) {
				getSupportActionBar().setTitle(this.name);
			}
		}

	}

	/**
	 * Opens MainActivity.marketUrl with ACTION_VIEW. If startActivity fails, for instance when no
	 * app can handle the link, the exception text is shown as a toast.
	 */
	public void openLink() {
		try {

			Uri uri = Uri.parse(MainActivity.marketUrl);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));

		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Rebuilds the pager and its tabs, then selects tab i. An i with no tab throws inside the try
	 * and ends up as a toast.
	 */
	public void setupPager(int i) {

		// The busy flag is kept unchanged across the rebuild
		boolean previous_busy = busy;

		try {
			viewPager = (ViewPager) findViewById(R.id.pager);
			// Clearing the adapter first detaches the previous one before the new adapter is
			// installed.
			viewPager.setAdapter(null);

			PatientPagerAdapter adapter = new PatientPagerAdapter(getSupportFragmentManager(), this);
			viewPager.setAdapter(adapter);

			tabLayout = (TabLayout) findViewById(R.id.tab_layout);			
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			// The tabs are taken from the pager's adapter, so this must follow setAdapter.
			tabLayout.setupWithViewPager(viewPager);
			
			tabLayout.getTabAt(i).select();
			
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}

		// This runs after the catch as well, so busy is restored even when the rebuild fails
		// partway. Any change made to busy while the pages were being set up is discarded.
		busy = previous_busy;

	}

	public void doNothing() {
	}

}
