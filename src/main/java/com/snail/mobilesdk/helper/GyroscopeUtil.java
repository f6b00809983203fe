/*
 * Accumulates gyroscope readings into three running sums. registerListener zeroes the sums and
 * starts sampling, each sensor event adds its x, y and z values, and unregisterListener stops
 * sampling. The sums add raw per-event rates without multiplying by elapsed time, so they grow
 * with the sampling rate.
 */
package com.snail.mobilesdk.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.snail.mobilesdk.core.MobileSDK;

/**
 * 陀螺仪数据累计工具
 */

public class GyroscopeUtil {

    /**
     * Written by the sensor callback and read by getGyroscopeData, with no synchronization.
     */
    private static float totalX;
    private static float totalY;
    private static float totalZ;

    private static SensorManager sensorManager;

    //陀螺仪监听器，累加三轴数据
    private static SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            totalX += x;
            totalY += y;
            totalZ += z;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void registerListener(){
        clearData();
        // Without a sensor service nothing is registered, and the sums stay at zero.
        sensorManager = (SensorManager) MobileSDK.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null){
            return;
        }
        Sensor gyroscopeSensor= sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        //注册listener，第三个参数是采样频率
        sensorManager.registerListener(sensorListener, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void unregisterListener(){
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);//取消陀螺仪监听
            sensorManager = null;
        }
    }

    /**
     * 获取数据
     * @return 三轴累计值
     */
    public static float[] getGyroscopeData() {
        // After unregisterListener the manager is null, so the sums are cleared and zeros are
        // returned.
        if (sensorManager == null) {
            clearData();
        }
        return new float[]{totalX, totalY, totalZ};
    }

    /**
     * 清理数据
     */
    private static void clearData(){
        totalX = 0;
        totalY = 0;
        totalZ = 0;
    }

}
