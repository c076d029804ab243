/*
 * Runs the cooling screen on the paused clock, then checks that the reduction it stores lowers the
 * temperature the cooler tab shows.
 */
package com.calviren.coolermaster;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.DecimalFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoolerDownTest extends HostSetup {

    @Test
    public void coolingStoresReductionOpensMainAndCoolerShowsIt() {
        Ac_CoolerDown cooler = Robolectric.buildActivity(Ac_CoolerDown.class).setup().get();
        idle(100);
        DrawableParticle particle = cooler.particles.get(0);
        float startY = particle.coords.y;
        // On screen, y grows downward, so a larger y after 500 ms means the particle falls as the
        // clock advances.
        idle(500);
        assertTrue(particle.coords.y > startY);
        assertFalse(cooler.isFinishing());
        // By 3.6 s after start the screen finishes and opens the dashboard, having stored the flag
        // as false, a non-empty enable string and a reduction from 20 to 50.
        idle(3000);
        assertTrue(cooler.isFinishing());
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean(BienChung.DA_GIAM_NHIET_ROI, true));
        assertFalse(prefs.getString(BienChung.ENABLE_PHONE_COOLER, "").isEmpty());
        int reduction = prefs.getInt(BienChung.NHIET_DO_GIAM_DUOC, 0);
        assertTrue(reduction >= 20 && reduction <= 50);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCooler).performClick();
        idle(100);
        // The battery reports 400 tenths of a degree; a reduction of 30 would show "37.0℃".
        broadcast(MainActivityTest.battery(50, 100, 400));
        assertEquals(new DecimalFormat("0.0").format((400 - reduction) * 0.1) + "℃",
                ((TextView) main.findViewById(R.id.tv_nhietdo)).getText().toString());
    }
}
