package com.solreren.cuspDemo;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the SQLite helper that moves the stored tables to the schema onCreate builds.
 */
public class DentalRecordStore {

  /**
   * Its onUpgrade never alters a table in place. It copies each old table into a temp table of the
   * current shape, drops the originals, rebuilds through onCreate, copies the rows back and drops
   * the temp tables. _newVersion is never read, so the target is always whatever onCreate makes. A
   * failing statement outside the two try blocks leaves onUpgrade by exception, and
   * SQLiteOpenHelper runs the upgrade in a transaction that is then not committed.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {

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
        	// A user row with exactly this _umessage is removed from the rebuilt table before the
        	// old users go back. It then neither clashes on _uid with a restored row nor appears
        	// twice.
        	_db.execSQL("DELETE FROM user WHERE _umessage = 'Dental examination automatic reminder'");
          _db.execSQL("INSERT INTO user SELECT _uid, _uname, _upassword, _umessage, _uoffice, _ucolor_1, _ucolor_2, _ucolor_3, _ucolor_4,_ucolor_5, _ucolor_6, _ucolor_7, _ucolor_8,_uextra_1, _uextra_2, _uspecialty, _udegree, _uwebsite, _ufb, _ulinkdin, _uemail, _ucountry FROM temp_user");
        }

 } catch (SQLException e) {

 }
      // These drops sit outside the try, so they run whether or not the restore finished.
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
  }
}
