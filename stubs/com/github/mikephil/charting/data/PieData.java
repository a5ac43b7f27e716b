// Stand-in for MPAndroidChart's PieData (the library is not served by a registry).
package com.github.mikephil.charting.data;

public class PieData extends ChartData {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
