/*
 * Checks on the JVM, using Robolectric's Android colour classes, that getMiddleColor blends each
 * of alpha, red, green and blue by the fraction and returns the two ends unchanged at 0 and 1.
 */
package de.telvador.presentation.ui.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorUtilTest {

    @Test
    public void middleColorBlendsEachChannelAndKeepsTheEnds() {
        int from = Color.argb(255, 0, 100, 200);
        int to = Color.argb(55, 200, 0, 100);
        // At 0.5 every channel lands halfway: alpha 255 to 55 gives 155, red 0 to 200 gives 100,
        // green 100 to 0 gives 50, and blue 200 to 100 gives 150.
        assertEquals(Color.argb(155, 100, 50, 150), ColorUtil.getMiddleColor(from, to, 0.5f));
        assertEquals(from, ColorUtil.getMiddleColor(from, to, 0f));
        assertEquals(to, ColorUtil.getMiddleColor(from, to, 1f));
        assertEquals(Color.argb(128, 1, 2, 3), ColorUtil.getColor(Color.rgb(1, 2, 3), 0.5f));
    }
}
