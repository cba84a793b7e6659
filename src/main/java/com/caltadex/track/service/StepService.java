/*
 * Registers for the step counter if the device has one, else the step detector. Each event first
 * rolls the day over if needed, then updates currentStep and writes it to that day's StepBean row.
 * today and currentStep carry across events, while baseCount and savedSteps turn the counter's
 * running total into a count for today.
 */
package com.caltadex.track.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.caltadex.track.entity.StepBean;
import com.caltadex.track.utils.DateUtils;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 计步服务：把计步传感器的步数记入当天的 StepBean (today = yyyy-MM-dd, step)。
 * The step counter gives the steps since boot, so the first value of a day is the baseline;
 * without a counter each step-detector event counts one step.
 */
public class StepService extends Service implements SensorEventListener, StepCountListener {

    private SensorManager sensorManager;

    private String today;

    /**
     * -1 means there is no baseline yet; the first counter event after start or after a day change
     * sets it.
     */
    private int baseCount = -1;

    private int savedSteps;

    private int currentStep;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // With neither sensor present, nothing is registered and no steps are recorded.
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        } else if (detector != null) {
            sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Must run first, so that today and currentStep belong to the current date before save
        // writes.
        checkDay();
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            int count = (int) event.values[0];
            // Rebases on the first reading, or when the counter reads below the baseline. Example:
            // with 500 stored today, a first reading of 12000 gives base 12000 and current 500; a
            // later reading of 12030 gives 530.
            if (baseCount < 0 || count < baseCount) {
                baseCount = count;
                savedSteps = currentStep;
            }
            currentStep = savedSteps + count - baseCount;
            save();
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            countStep();
        }
    }

    @Override
    public void countStep() {
        currentStep++;
        save();
    }

    /**
     * 跨天时从当天已记录的步数重新开始
     */
    private void checkDay() {
        String date = DateUtils.getFormatDate();
        if (!date.equals(today)) {
            today = date;
            baseCount = -1;
            List<StepBean> steps = DataSupport.where("today=?", today).find(StepBean.class);
            // The stored step must parse as an int, which holds for values written by save.
            currentStep = steps.isEmpty() ? 0 : Integer.parseInt(steps.get(0).getStep());
        }
    }

    private void save() {
        List<StepBean> steps = DataSupport.where("today=?", today).find(StepBean.class);
        // Updates the first row for the date, or creates one if none exists.
        StepBean bean = steps.isEmpty() ? new StepBean() : steps.get(0);
        bean.setToday(today);
        bean.setStep(String.valueOf(currentStep));
        bean.save();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
