/*
 * Checks how StepService turns step counter readings into today's StepBean row. A fake
 * TYPE_STEP_COUNTER sensor is registered before the service starts. Readings are then pushed to
 * its listeners, and todaysSteps reads the single row for today's date.
 */
package com.caltadex.track.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.caltadex.track.entity.StepBean;
import com.caltadex.track.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {

    private SensorManager sensors;

    private Sensor counter;

    @Before
    public void phoneWithStepCounter() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Added before the service is created, so the sensor is already present when the service
        // starts.
        shadowOf(sensors).addSensor(counter);
        Robolectric.buildService(StepService.class).create().startCommand(0, 1);
    }

    private void counterReads(float value) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{value}).build());
    }

    private static String todaysSteps() {
        List<StepBean> rows = DataSupport.where("today=?", DateUtils.getFormatDate()).find(StepBean.class);
        // Exactly one row per day; a second row for the same date fails here.
        assertEquals(1, rows.size());
        return rows.get(0).getStep();
    }

    @Test
    public void countsTodaysStepsFromTheCounter() {
        counterReads(5000);
        counterReads(5012);
        counterReads(5030);
        // The first reading is the baseline: 5030 - 5000 = 30.
        assertEquals("30", todaysSteps());
    }

    @Test
    public void keepsTheStepsWhenTheCounterRestarts() {
        counterReads(5000);
        counterReads(5040);
        // A reading lower than the previous one is a counter restart. 5000 to 5040 gives 40; then
        // 3 becomes the new base, and 3 to 10 adds 7, for 47.
        counterReads(3);
        counterReads(10);
        assertEquals("47", todaysSteps());
    }
}
