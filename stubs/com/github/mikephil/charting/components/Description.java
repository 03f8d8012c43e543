// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// whether a chart writes its data set's label in its bottom right corner.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
