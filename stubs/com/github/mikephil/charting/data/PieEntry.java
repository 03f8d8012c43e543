// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: one
// slice of a pie, its value and an object of the caller's.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;
    private final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
