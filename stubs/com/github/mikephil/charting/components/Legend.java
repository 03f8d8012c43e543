// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves:
// whether a chart draws a row of its slices' colours below the pie.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
