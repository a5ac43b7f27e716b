/*
 * Shows a year's financial summary as a pie chart built from monthly amounts passed in the
 * launching intent's extras. onCreate applies the stored theme and language preferences, copies
 * totals and four monthly lists from the extras into static fields, sets up the toolbar and then
 * draws the incomes chart. showChart rebuilds the chart for one of four types: incomes, summed
 * expenses, monthly income minus expenses, or taxes. The options menu calls it with 0 to 3. Each
 * monthly list that is not empty is read at indexes 0 to 11, so it must hold at least twelve
 * Double values.
 */
package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ReportActivity extends androidx.appcompat.app.AppCompatActivity
{
  private PieChart chart;
  /**
   * The monthly lists and totals are static, so they outlive the activity instance; each onCreate
   * with extras overwrites them.
   */
  private static ArrayList incomes = new ArrayList();
  private static ArrayList labExpenses = new ArrayList();
  private static ArrayList otherExpenses = new ArrayList();
  private static ArrayList bills = new ArrayList();
  /**
   * Totals arrive as ready-made text and are shown unchanged as the chart's center text.
   */
  private static String totalIncomeText = "0";
  private static String totalOutcomeText = "0";
  static Double netProfit = 0.0;
  static Double taxes = 0.0;
  /**
   * Shown in the toolbar subtitle after each chart's title.
   */
  int year = 0;
  /**
   * Appended after every amount shown in labels and center text.
   */
  private static String currencySymbol ="";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The theme is applied before super.onCreate and setContentView so inflated views use it.
    // Matching uses contains, and a value matching none of the three keeps the theme the activity
    // already has.
    SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
    try
    {
      String appTheme = prefs.getString("appTheme", "Classic");
      if (appTheme.contains("Classic")) {
        setTheme(Styles.classicTheme);
      } else if (appTheme.contains("Molar")) {
        setTheme(Styles.molarTheme);
      } else if (appTheme.contains("Acid")) {
        setTheme(Styles.acidTheme);
      }
    }catch (Exception getException)
    {
    Toast.makeText(this,getException.toString(),Toast.LENGTH_LONG).show();
    }
    super.onCreate(savedInstanceState);
    //** setting language
    try
    {
      // "Auto" keeps the system locale. A value like "pt-BR" splits into language "pt" and country
      // "BR", and a value without a dash gets an empty country.
      String appLang = prefs.getString("appLanguage", "Auto");
      if (!appLang.equals("Auto"))
      {
        String country = "";
        if (appLang.contains("-"))
        {
          country = appLang.split("-")[1];
          appLang = appLang.split("-")[0];
        }
        Locale locale = new Locale(appLang, country);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        Locale.setDefault(locale);
        conf.setLayoutDirection(locale); // layout direction follows the chosen locale
        // Runs before setContentView so the layout and getString calls below use the chosen
        // locale.
        res.updateConfiguration(conf, dm);
      }
    }catch (Exception setPrefsException)
    {
      Toast.makeText(this, getString(Strings.languageError) + setPrefsException.toString(), Toast.LENGTH_LONG).show();
    }
// end of language processing
    CurrencyProvider currencyProvider = new CurrencyProvider(this);
    currencySymbol = currencyProvider.getCurrency();
    setContentView(Layouts.chartReport);
    chart = (PieChart) findViewById(Ids.pieChart);
    Bundle extras = getIntent().getExtras();
    // Without extras, neither the toolbar nor the chart is set up, and the static fields keep the
    // values from an earlier launch.
    if (extras != null)
    {
      try
      {
        // extras.get gives null for a missing key; the String and list casts accept null, but a
        // missing "year" fails when it is unboxed to int. On any failure the error is shown and
        // onCreate stops before the toolbar and chart, with fields assigned before the failure
        // already replaced.
        totalIncomeText = (String) extras.get("total_income");
        totalOutcomeText = (String) extras.get("total_outcome");
        netProfit = (Double) extras.get("net_profit");
        taxes = (Double) extras.get("taxes");
        incomes = (ArrayList) extras.get("incomes");
        bills = (ArrayList) extras.get("bills");
        labExpenses = (ArrayList) extras.get("lab_expenses");
        otherExpenses = (ArrayList) extras.get("other_expenses");
        year = (int) extras.get("year");
      } catch (Exception getException)
      {
        Toast.makeText(this,getException.toString(),Toast.LENGTH_SHORT).show();
        return;
      }
      Toolbar ActionBar = (Toolbar) findViewById(Ids.toolbar);
      setSupportActionBar(ActionBar);
      // The subtitle set here is later replaced by showChart with the chart title and year.
      if (ActionBar != null)
      {
        getSupportActionBar().setTitle(Strings.reportTitle);
        getSupportActionBar().setSubtitle(String.valueOf(year));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
      }
      showChart(0);
    }
  }

  private void showChart(int chType)
  {
    // Clears the previous data so entries from the last chart type do not stay drawn while the
    // chart is reconfigured.
    chart.setData(null);
    chart.invalidate();
    chart =(PieChart) findViewById(Ids.pieChart);
    chart.setHoleColor(Color.TRANSPARENT);
    chart.setDrawCenterText(true);
    chart.getDescription().setText("");
    chart.setEntryLabelColor(Color.WHITE);
    chart.setExtraOffsets(5,10,5,5);
    chart.getDescription().setEnabled(false);
    chart.getLegend().setEnabled(false);
    int colr;
    TypedValue typedValue20 = new TypedValue();
    getTheme().resolveAttribute(Attrs.primaryTextColor,typedValue20, true);
    colr = typedValue20.data;
    chart.setCenterTextColor(colr);

    String sMonth = "";
    float profit = 0;
    DateFormatSymbols dfs = new DateFormatSymbols();
    AmountFormatter cF = new AmountFormatter();
    String getException = "";
    ArrayList entries = new ArrayList();

    int billsLength = 0;
    int labLength = 0;
    int otherLength = 0;
    int incomesLength = 0;

    // A null list makes size() throw. Each failure appends a note to one message, and if any
    // occurred a multi-line snackbar shows it for 5000 ms and no chart is drawn.
    try
    {
      billsLength = bills.size();
    }catch (Exception getException10)
    {
      getException = getException + getException10.toString()+" (null Bills)";
    }

    try
    {
      labLength = labExpenses.size();
    }catch (Exception getException10)
    {
      getException = getException + getException10.toString()+" (null Lab expenses)";
    }

    try
    {
      otherLength = otherExpenses.size();
    }catch (Exception getException10)
    {
      getException = getException + getException10.toString()+" (null other expenses)";
    }

    try
    {
        incomesLength = incomes.size();
    }catch (Exception getException10)
    {
      getException = getException + getException10.toString()+" (null incomes)";
    }
    if (!getException.isEmpty())
    {
      Snackbar sb = Snackbar.make(findViewById(android.R.id.content), getException, 5000);
      ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);  // show multiple line
      ((TextView)sb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
      sb.show();
      return;
    }

    // Adds one slice per month with positive income. Its weight is amount*30+15, so 100.0 gives
    // 3015 and 0.5 gives 30, which keeps small months visible. The label is the upper-cased month
    // name plus the amount formatted to two decimals and passed to formatAmount.
    if (chType == 0)
    {
      int i = 0;
      while (i < 12)
      {
        double dValue = 0;
        double totalSum = 0;
        if (incomesLength>0)
        {
          dValue = (double) incomes.get(i);
          totalSum = totalSum + dValue;
        }
        sMonth = dfs.getMonths()[i].toUpperCase(Locale.getDefault()) + ": " + cF.formatAmount(String.format(Locale.ENGLISH,"%.2f", dValue)) + currencySymbol;
        profit = ((float) totalSum * 30 + 15);
        i++;
        if (dValue>0)
          entries.add(new PieEntry((profit), (sMonth)));
      }
      PieDataSet dataSet = new PieDataSet(entries, "");
      dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
      ChartData pieData = new PieData(dataSet);
      pieData.setDrawValues(false);
      this.chart.setCenterText(totalIncomeText + currencySymbol);
      this.chart.setData(pieData);
      getSupportActionBar().setSubtitle(getString(Strings.incomesTitle)+" "+String.valueOf(year));
    }

    // Sums the three expense lists per month, with an empty list counting as zero. Months with a
    // zero total are left out, and slices use the same amount*30+15 weighting.
    if (chType == 1)
    {
      int x = 0;
      while (x < 12)
      {
        double sum = 0;
        double sumOth = 0;
        double sumLab = 0;
        double totalSum = 0;
        if (billsLength>0 )
        {
          sum = (double) bills.get(x);
        }
        if (otherLength>0)
        {
          sumOth = (double) otherExpenses.get(x);
        }
        if (labLength>0)
        {
          sumLab = (double) labExpenses.get(x);
        }
        totalSum = sum + sumLab + sumOth ;
        sMonth = dfs.getMonths()[x].toUpperCase() + ": " + cF.formatAmount(String.format(Locale.ENGLISH,"%.2f", totalSum)) + currencySymbol;
        profit = ((float) totalSum * 30 + 15);
        x++;
        if (totalSum>0)
          entries.add(new PieEntry((profit), (sMonth)));
      }
      PieDataSet dataSet = new PieDataSet(entries, "");
      dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
      ChartData pieData = new PieData(dataSet);
      pieData.setDrawValues(false);
      this.chart.setCenterText(totalOutcomeText + currencySymbol);
      this.chart.setData(pieData);
      getSupportActionBar().setSubtitle(getString(Strings.outcomesTitle)+" "+String.valueOf(year));
    }

    // Net per month is income minus the three expenses. The slice weight uses the absolute value,
    // so a loss still shows: income 50 and expenses 80 give a label of -30.00 and a weight of 915.
    // Months that come to exactly zero are skipped.
    if(chType == 2)
    {
      int x = 0;
      while (x < 12)
      {
        double sum = 0;
        double sumOth = 0;
        double sumLab = 0;
        double totalSum = 0;
        if (billsLength>0)
        {
          sum = (double) bills.get(x);
        }
        if (otherLength>0)
        {
          sumOth = (double) otherExpenses.get(x);
        }
        if (labLength>0)
        {
          sumLab = (double) labExpenses.get(x);
        }
        double dV = 0;
        if (incomesLength>0)
        {
          dV = (double) incomes.get(x);
        }
        totalSum = dV - sum - sumLab - sumOth;
        sMonth = dfs.getMonths()[x].toUpperCase() + ": " + cF.formatAmount(String.format(Locale.ENGLISH,"%.2f", totalSum)) + currencySymbol;
        profit = (float) Math.abs(totalSum) * 30 + 15;
        x++;
        if (totalSum != 0.0)
          entries.add(new PieEntry((profit), (sMonth)));
      }
      getSupportActionBar().setSubtitle(getString(Strings.netProfitTitle)+" "+String.valueOf(year));
      // The first line of the center text is netProfit plus taxes, and the second is netProfit
      // with its label. If formatting throws, the first line is left empty after a toast.
      String sum;
      try
      {
        sum = cF.formatAmount(String.format(Locale.ENGLISH,"%.2f",netProfit + taxes));
      } catch (Exception ex)
      {
        sum = "";
        Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
      }
      PieDataSet dataSet = new PieDataSet(entries, "");
      dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
      ChartData pieData = new PieData(dataSet);
      pieData.setDrawValues(false);
      this.chart.setCenterText(sum+currencySymbol+"\n"+cF.formatAmount(String.format(Locale.ENGLISH,"%.2f", netProfit))+currencySymbol+" "+getString(Strings.netProfitLabel));
      this.chart.setData(pieData);
    }

    // Draws one full slice with weight 1, labeled with the taxes Double as plain text, e.g. 12.5
    // shows "12.5" plus the symbol, without the two-decimal formatting the other charts use.
    if (chType == 3)
    {
      entries.add(new PieEntry(1, (taxes+currencySymbol)));
      getSupportActionBar().setSubtitle(getString(Strings.taxesTitle)+" "+String.valueOf(year));
      PieDataSet dataSet = new PieDataSet(entries, "");
      dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
      ChartData pieData = new PieData(dataSet);
      pieData.setDrawValues(false);
      this.chart.setCenterText(""+taxes+currencySymbol);
      this.chart.setData(pieData);
    }
  }

  /**
   * Makes icons of overflow menu items visible when the menu is appcompat's MenuBuilder.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    if (menu instanceof MenuBuilder)
    {
      ((MenuBuilder) menu).setOptionalIconsVisible(true);
    }
    getMenuInflater().inflate(Menus.reportMenu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  //** manage toolbar buttons on click
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    // The four report items map to chart types 0 to 3. Any other item, such as the home button, is
    // passed to the superclass.
    int id = item.getItemId();
    if (id == Ids.menuIncomes)
    {
      showChart(0);
      return true;
    }
    if (id == Ids.menuOutcomes)
    {
      showChart(1);
      return true;
    }
    if (id == Ids.menuNetProfit)
    {
      showChart(2);
      return true;
    }
    if (id == Ids.menuTaxes)
    {
      showChart(3);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
