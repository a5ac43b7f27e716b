package com.solreren.cuspDemo;

import android.graphics.Color;
import android.graphics.Typeface;
import androidx.appcompat.app.AppCompatActivity;
import java.util.ArrayList;

/**
 * Highlights the tooth cells whose notation appears in a given list, making each
 * one bold with the marked background and dark text.
 */
public class PatientActivity extends AppCompatActivity {

    /**
     * Applies the marked style (bold, marked background, #494949 text) to every cell whose
     * two-digit code occurs in any entry of the list. It only adds the style and never restores
     * cells that are absent from the list, so a cell marked by an earlier call stays marked. The
     * list itself must not be null: the for-each loop runs outside the try block, so a null list
     * throws to the caller. It reads and changes views, so it is meant to run on the main thread.
     */
    public void highlightMarkedCells(ArrayList<String> principalesMarcada) {
        // Entries are handled one at a time and independently. The same code appearing in several
        // entries, or twice in the list, just applies the same style again with no further effect.
        for (String notacion : principalesMarcada) {
            // Null and empty entries are skipped before any matching. A null entry would otherwise
            // throw on contains(), and an empty one could never match a code anyway.
            if (notacion == null || notacion.isEmpty()) continue;
            // The catch covers one entry only. If a call throws partway through, the remaining
            // checks for that entry are skipped and that entry's cells stay partly styled. The
            // loop then goes on with the next entry, and nothing is reported.
            try {
                // Buscar posiciones por notacion FDI usada en tu grilla
                if (notacion.contains("11")) {
                    // A null typeface with Typeface.BOLD makes the TextView use the default font
                    // family in its bold style.
                    CellViews.toothLabel11.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel11.setBackgroundResource(R.drawable.cell_marked_bg);
                    // "#494949" is parsed as #RRGGBB with no alpha, so it yields the opaque colour
                    // 0xFF494949. It is parsed again on every matching check, and every block uses
                    // the same value.
                    CellViews.toothLabel11.setTextColor(Color.parseColor("#494949"));
                }
                // Every block from here on repeats the same three setters on its own cell. A
                // change to the marked style has to be made in every block, or cells will look
                // different.
                if (notacion.contains("12")) {
                    CellViews.toothLabel12.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel12.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel12.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("13")) {
                    CellViews.toothLabel13.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel13.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel13.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("14")) {
                    CellViews.toothLabel14.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel14.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel14.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("15")) {
                    CellViews.toothLabel15.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel15.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel15.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("16")) {
                    CellViews.toothLabel16.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel16.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel16.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("17")) {
                    CellViews.toothLabel17.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel17.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel17.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("18")) {
                    CellViews.toothLabel18.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel18.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel18.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 21 to 28 follow the same pattern as 11 to 18, one static CellViews field
                // per code.
                if (notacion.contains("21")) {
                    CellViews.toothLabel21.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel21.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel21.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("22")) {
                    CellViews.toothLabel22.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel22.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel22.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("23")) {
                    CellViews.toothLabel23.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel23.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel23.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("24")) {
                    CellViews.toothLabel24.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel24.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel24.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("25")) {
                    CellViews.toothLabel25.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel25.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel25.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("26")) {
                    CellViews.toothLabel26.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel26.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel26.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("27")) {
                    CellViews.toothLabel27.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel27.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel27.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("28")) {
                    CellViews.toothLabel28.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel28.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel28.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 31 to 38 map to toothLabel31 to toothLabel38 in the same way.
                if (notacion.contains("31")) {
                    CellViews.toothLabel31.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel31.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel31.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("32")) {
                    CellViews.toothLabel32.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel32.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel32.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("33")) {
                    CellViews.toothLabel33.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel33.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel33.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("34")) {
                    CellViews.toothLabel34.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel34.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel34.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("35")) {
                    CellViews.toothLabel35.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel35.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel35.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("36")) {
                    CellViews.toothLabel36.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel36.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel36.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("37")) {
                    CellViews.toothLabel37.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel37.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel37.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("38")) {
                    CellViews.toothLabel38.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel38.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel38.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 41 to 48 close the runs that go up to 8. Any other code in those runs,
                // such as "19", marks nothing on its own.
                if (notacion.contains("41")) {
                    CellViews.toothLabel41.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel41.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel41.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("42")) {
                    CellViews.toothLabel42.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel42.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel42.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("43")) {
                    CellViews.toothLabel43.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel43.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel43.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("44")) {
                    CellViews.toothLabel44.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel44.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel44.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("45")) {
                    CellViews.toothLabel45.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel45.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel45.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("46")) {
                    CellViews.toothLabel46.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel46.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel46.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("47")) {
                    CellViews.toothLabel47.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel47.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel47.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("48")) {
                    CellViews.toothLabel48.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel48.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel48.setTextColor(Color.parseColor("#494949"));
                }
                // From here the runs go only up to 5 (51 to 55, 61 to 65, 71 to 75, 81 to 85). An
                // entry such as "56" or "88" contains none of the codes checked here and leaves
                // every cell unchanged.
                if (notacion.contains("51")) {
                    CellViews.toothLabel51.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel51.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel51.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("52")) {
                    CellViews.toothLabel52.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel52.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel52.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("53")) {
                    CellViews.toothLabel53.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel53.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel53.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("54")) {
                    CellViews.toothLabel54.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel54.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel54.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("55")) {
                    CellViews.toothLabel55.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel55.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel55.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 61 to 65 map to toothLabel61 to toothLabel65.
                if (notacion.contains("61")) {
                    CellViews.toothLabel61.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel61.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel61.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("62")) {
                    CellViews.toothLabel62.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel62.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel62.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("63")) {
                    CellViews.toothLabel63.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel63.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel63.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("64")) {
                    CellViews.toothLabel64.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel64.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel64.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("65")) {
                    CellViews.toothLabel65.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel65.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel65.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 71 to 75 map to toothLabel71 to toothLabel75.
                if (notacion.contains("71")) {
                    CellViews.toothLabel71.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel71.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel71.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("72")) {
                    CellViews.toothLabel72.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel72.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel72.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("73")) {
                    CellViews.toothLabel73.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel73.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel73.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("74")) {
                    CellViews.toothLabel74.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel74.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel74.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("75")) {
                    CellViews.toothLabel75.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel75.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel75.setTextColor(Color.parseColor("#494949"));
                }
                // Codes 81 to 85 are the last group checked. An entry made only of digits outside
                // all listed codes reaches the end of the try block without styling any cell.
                if (notacion.contains("81")) {
                    CellViews.toothLabel81.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel81.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel81.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("82")) {
                    CellViews.toothLabel82.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel82.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel82.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("83")) {
                    CellViews.toothLabel83.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel83.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel83.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("84")) {
                    CellViews.toothLabel84.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel84.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel84.setTextColor(Color.parseColor("#494949"));
                }
                if (notacion.contains("85")) {
                    CellViews.toothLabel85.setTypeface(null, Typeface.BOLD);
                    CellViews.toothLabel85.setBackgroundResource(R.drawable.cell_marked_bg);
                    CellViews.toothLabel85.setTextColor(Color.parseColor("#494949"));
                }

            } catch (Exception e) {
            }

        }
    }
}
