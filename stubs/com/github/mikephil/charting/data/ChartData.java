// Stand-in for MPAndroidChart's ChartData (the library is not served by a registry): the data set a chart draws.
package com.github.mikephil.charting.data;

public class ChartData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;

    public ChartData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
