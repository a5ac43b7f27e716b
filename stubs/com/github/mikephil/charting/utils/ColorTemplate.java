// Stand-in for MPAndroidChart's ColorTemplate (the library is not served by a registry): a palette of slice colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF2ECC71, 0xFFF1C40F, 0xFFE74C3C, 0xFF3498DB};
}
