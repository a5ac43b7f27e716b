/*
 * Supplies the tab pager with fragments and titles from a fixed list of thirteen tabs, filtered by
 * enabledTabs. The constructor records each enabled tab's pager position in tab order.
 * getFragmentAt and getTitleAt build filtered lists in that same order, so pager index i always
 * means the i-th enabled tab. For three of the tabs the "firestore" preference chooses between two
 * fragment classes, and it is read each time fragments are built.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;


public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * A disabled tab's field keeps its default of 0; with all tabs enabled, tabNPosition equals N.
     */
    public int
            tab1Position,
            tab2Position,
            tab3Position,
            tab4Position,
            tab5Position,
            tab6Position,
            tab7Position,
            tab8Position,
            tab9Position,
            tab10Position,
            tab11Position,
            tab12Position,
            tab0Position;

    Context context;

    //enabledTabs are included in that order

    boolean[] enabledTabs;

    public MainPagerAdapter(FragmentManager fm, Context sett) {
        super(fm);

        // All thirteen entries are true, so getCount returns 13 and each position equals its tab
        // index.
        enabledTabs = new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true};

        context=sett;

        int i=0;
        // i counts the enabled tabs seen so far, so if tab 1 were disabled, tab2Position would be
        // 1.
        if(enabledTabs[0]==true) {tab0Position=i;i++;}
        if(enabledTabs[1]==true) {tab1Position=i;i++;}
        if(enabledTabs[2]==true) {tab2Position=i;i++;}
        if(enabledTabs[3]==true) {tab3Position=i;i++;}
        if(enabledTabs[4]==true) {tab4Position=i;i++;}
        if(enabledTabs[5]==true) {tab5Position=i;i++;}
        if(enabledTabs[6]==true) {tab6Position=i;i++;}
        if(enabledTabs[7]==true) {tab7Position=i;i++;}
        if(enabledTabs[8]==true) {tab8Position=i;i++;}
        if(enabledTabs[9]==true) {tab9Position=i;i++;}
        if(enabledTabs[10]==true) {tab10Position=i;i++;}
        if(enabledTabs[11]==true) {tab11Position=i;i++;}
        // The last tab does not increment i because no later position depends on it.
        if(enabledTabs[12]==true) {tab12Position=i;}

    }

    @Override
    public int getCount() {
        int count=0;
        // Counts the true entries, which is also the size of the lists built in getFragmentAt and
        // getTitleAt.
        for (boolean b: enabledTabs) {
            if(b==true)
                count++;
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);

    }

    @Override
    public Fragment getItem(int position) {

        return getFragmentAt(position);

    }


    /**
     * Creates new fragments for every enabled tab on each call and returns one of them. index must
     * be below getCount(), and the order must match getTitleAt and the tab positions.
     */
    public Fragment getFragmentAt(int index) {

        List<Fragment> filteredFragments = new ArrayList<>();

        // Every enabled fragment is constructed on each call even though only one is returned.
        if(enabledTabs[0]) filteredFragments.add(new PatientEditFragment());
        if(enabledTabs[1]) {
            // The preference is read on every call, so a change affects only fragments created
            // afterwards.
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
             filteredFragments.add(new ConditionsFragment());
            else
                filteredFragments.add(new MedicalHistoryFragment());
        }
        if(enabledTabs[2]) {
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
              filteredFragments.add(new OralExamFragment2());
            else
                filteredFragments.add(new OralExamFragment());
        }
        if(enabledTabs[3]) filteredFragments.add( new ToothChartFragment());
        if(enabledTabs[4]) {
            // Here the true branch picks PerioChartFragment and the false branch picks
            // PerioChartFragment2.
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false))
                filteredFragments.add( new PerioChartFragment());
            else
                filteredFragments.add( new PerioChartFragment2());
        }
        if(enabledTabs[5]) filteredFragments.add(new PhotoGalleryFragment());
        if(enabledTabs[6]) filteredFragments.add( new XrayFragment());
        if(enabledTabs[7]) filteredFragments.add( new ProgressPaymentFragment());
        if(enabledTabs[8]) filteredFragments.add( new TreatmentPlanListFragment());
        if(enabledTabs[9]) filteredFragments.add( new ReminderFragment());
        if(enabledTabs[10]) filteredFragments.add( new InfoFragment());
        if(enabledTabs[11])filteredFragments.add(new RatingFragment());
        if(enabledTabs[12])filteredFragments.add(new FilesFragment());

        // An index at or above getCount() throws IndexOutOfBoundsException.
        return filteredFragments.get(index);
    }

    /**
     * Titles do not depend on the preference; index i must match the fragment at the same index in
     * getFragmentAt.
     */
    public String getTitleAt(int index){

        List<String> filteredPageTitles = new ArrayList<>();

        if(enabledTabs[0]) filteredPageTitles.add(context.getString(ResourceIds3.patientTabTitle));
        if(enabledTabs[1]) filteredPageTitles.add(context.getString(ResourceIds3.medicalHistoryTabTitle));
        if(enabledTabs[2]) filteredPageTitles.add(context.getString(ResourceIds3.oralExamTabTitle));
        if(enabledTabs[3]) filteredPageTitles.add(context.getString(ResourceIds3.toothChartTabTitle));
        if(enabledTabs[4]) filteredPageTitles.add(context.getString(ResourceIds3.perioChartTabTitle));
        if(enabledTabs[5]) filteredPageTitles.add(context.getString(ResourceIds3.photoGalleryTabTitle));
        if(enabledTabs[6]) filteredPageTitles.add(context.getString(ResourceIds3.xrayTabTitle));
        if(enabledTabs[7]) filteredPageTitles.add(context.getString(ResourceIds3.progressPaymentTabTitle));
        if(enabledTabs[8]) filteredPageTitles.add(context.getString(ResourceIds3.treatmentPlanTabTitle));
        if(enabledTabs[9]) filteredPageTitles.add(context.getString(ResourceIds3.reminderTabTitle));
        if(enabledTabs[10]) filteredPageTitles.add(context.getString(ResourceIds3.infoTabTitle));
        if(enabledTabs[11]) filteredPageTitles.add(context.getString(ResourceIds3.ratingTabTitle));
        if(enabledTabs[12]) filteredPageTitles.add(context.getString(ResourceIds3.filesTabTitle));

        return filteredPageTitles.get(index);
    }
}
