/*
 * Follows the fast-charge flow from a power-connected broadcast through the rocket animation to
 * its finish screen, and checks that the setting can turn it off.
 */
package com.calviren.coolermaster;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FastChargeTest extends HostSetup {

    @Test
    public void plugInLaunchesRocketThenFinishSavesOnlyOnFirstVisit() {
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(RocketCooler.class.getName(), nextActivity().getComponent().getClassName());

        RocketCooler rocket = Robolectric.buildActivity(RocketCooler.class).setup().get();
        // The rocket and cloud animations end without opening anything. Only the end of the
        // launcher animation hides the launcher, finishes the screen and opens the finish screen.
        idle(200);
        endAnimation(rocket.findViewById(R.id.rocket));
        endAnimation(rocket.findViewById(R.id.cloud));
        assertNull(nextActivity());
        endAnimation(rocket.findViewById(R.id.launcher));
        assertEquals(View.GONE, rocket.findViewById(R.id.launcher).getVisibility());
        assertTrue(rocket.isFinishing());
        assertEquals(Ac_FastCharge_Finish.class.getName(), nextActivity().getComponent().getClassName());

        prefs.edit().putInt(BienChung.BATTERY_CURRENT, 40).commit();
        Ac_FastCharge_Finish finish = Robolectric.buildActivity(Ac_FastCharge_Finish.class).setup().get();
        int saved = prefs.getInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, 0);
        // On the first visit, with BATTERY_CURRENT at 40, the saved value lands within these
        // bounds and the minute field shows it divided by 60, so 2000 would show 33.
        assertTrue(saved >= 1811 && saved <= 2712);
        assertEquals("" + saved / 60, ((TextView) finish.findViewById(R.id.txtMinute)).getText().toString());
        assertEquals(ServicePin.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second visit shows between 1 and 3 minutes, leaves the stored value alone and hides
        // the hour field.
        finish = Robolectric.buildActivity(Ac_FastCharge_Finish.class).setup().get();
        int minutes = Integer.parseInt(((TextView) finish.findViewById(R.id.txtMinute)).getText().toString());
        assertTrue(minutes >= 1 && minutes <= 3);
        assertEquals(saved, prefs.getInt(BienChung.THOI_GIAN_SAC_GIAM_DUOC, 0));
        assertEquals(View.GONE, finish.findViewById(R.id.txtHour).getVisibility());
    }

    @Test
    public void plugInWithFastChargeOffStartsNothing() {
        // With this setting off, the broadcast opens no screen.
        prefs.edit().putBoolean(BienChung.SETTING_SAC_NHANH, false).commit();
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(nextActivity());
    }
}
