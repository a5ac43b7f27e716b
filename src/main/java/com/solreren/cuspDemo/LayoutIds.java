package com.solreren.cuspDemo;

/**
 * Layout resource ids.
 */
public abstract class LayoutIds {
    public static int dialogSelectOne = R.layout.dialog_select_one;
    public static int fragmentConditions = R.layout.fragment_conditions;
    public static int icdDialog = R.layout.icd_dialog;
    public static int medicalFragment = R.layout.medical_fragment;
    public static int oralExamFragment = R.layout.oral_exam_fragment;
    public static int perioChartLayout = R.layout.perio_chart_layout;
}
