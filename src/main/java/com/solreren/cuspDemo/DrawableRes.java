package com.solreren.cuspDemo;

public abstract class DrawableRes {
    public static int medicalAlertOff = R.drawable.medical_alert_off;
    public static int medicalAlertOn = R.drawable.medical_alert_on;
    public static int inputBackground = R.drawable.input_background;
    public static int logoRes = R.drawable.logo_res;
    public static int rowBackground = R.drawable.row_background;
    public static int badRootCanalIcon = R.drawable.bad_root_canal_icon;
    public static int canalFieldBackground = R.drawable.canal_field_background;
    public static int conditionBackground = R.drawable.condition_background;
    public static int crownIcon = R.drawable.crown_icon;
    public static int defaultBg = R.drawable.default_bg;
    public static int defectiveCrownIcon = R.drawable.defective_crown_icon;
    public static int fifthCrownTypeIcon = R.drawable.fifth_crown_type_icon;
    public static int fifthImplantIcon = R.drawable.fifth_implant_icon;
    public static int firstImplantIcon = R.drawable.first_implant_icon;
    public static int fourthCrownTypeIcon = R.drawable.fourth_crown_type_icon;
    public static int fourthImplantIcon = R.drawable.fourth_implant_icon;
    public static int listSelector = R.drawable.list_selector;
    public static int noneIcon = R.drawable.none_icon;
    public static int properRootCanalIcon = R.drawable.proper_root_canal_icon;
    public static int secondBadRootCanalIcon = R.drawable.second_bad_root_canal_icon;
    public static int secondCrownTypeIcon = R.drawable.second_crown_type_icon;
    public static int secondImplantIcon = R.drawable.second_implant_icon;
    public static int secondProperRootCanalIcon = R.drawable.second_proper_root_canal_icon;
    public static int selectedBg = R.drawable.selected_bg;
    public static int sixthCrownTypeIcon = R.drawable.sixth_crown_type_icon;
    public static int thirdBadRootCanalIcon = R.drawable.third_bad_root_canal_icon;
    public static int thirdCrownTypeIcon = R.drawable.third_crown_type_icon;
    public static int thirdImplantIcon = R.drawable.third_implant_icon;
}
