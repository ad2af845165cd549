/*
 * Detects shakes from accelerometer readings and calls the registered listener. beginListenShake
 * registers this object for sensor events and cancelListenShake unregisters it. Both calls do
 * nothing when there is no sensor manager or accelerometer, or when the application is in demo
 * mode. onSensorChanged samples readings at least 500 ms apart. After three fast samples it fires
 * the listener, but only if the shake preference is enabled and the screen is on.
 */
package cc.talletro.smarthome.hd.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;

import cc.talletro.smarthome.hd.activity.MainApplication;

public final class ShakeUtil implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 200;// 速度阈值，当摇晃速度达到这值后产生作用
    private static final long SHAKE_TIME_INTERVAL = 500;
    private long mLastShakeTime;// 上次进入摇一摇的时间
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    /**
     * Counts readings above the threshold since the last firing; slow readings do not reset it.
     */
    private int mRepetCount;// 重复计数的次数
    private Context mcontext;
    private final SensorManager mSensorManager;
    private final MainApplication mApp;
    private Sensor mSensor;

    public ShakeUtil(Context context) {
        mcontext = context;
        mApp = (MainApplication) context.getApplicationContext();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // If there is no sensor manager, mSensor stays null, so ensureSensor fails and
        // registration is skipped.
        if (mSensorManager != null) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); // TYPE_ACCELEROMETER
        }
    }

    public void beginListenShake() {
        if (ensureSensor()) { //判断是否可以进行加速度感应
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void cancelListenShake() {
        if (ensureSensor()) {
            mSensorManager.unregisterListener(this, mSensor);
        }
    }

    private OnShakeListener mShakeListener;

    public void setOnShakeListener(OnShakeListener listener) {
        this.mShakeListener = listener;
    }

    public interface OnShakeListener {
        public void onShake();
    }

    private boolean ensureSensor() {
        return mSensorManager != null && mSensor != null && !mApp.isDemo;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentShakeTime = System.currentTimeMillis();
        // On the first event mLastShakeTime is 0, so the interval equals the current epoch time in
        // milliseconds and the computed speed is close to zero.
        long timeInterval = currentShakeTime - mLastShakeTime;
        // Readings less than 500 ms after the last sample are dropped and do not update the stored
        // values, so each comparison spans at least 500 ms.
        if (timeInterval >= SHAKE_TIME_INTERVAL) { // 间隔这么久才能再次摇一摇
            float x = event.values[0]; // x轴方向的重力加速度，向右为正
            float y = event.values[1]; // y轴方向的重力加速度，向前为正
            float z = event.values[2]; // z轴方向的重力加速度，向上为正
            float deltaX = x - mLastX;
            float deltaY = y - mLastY;
            float deltaZ = z - mLastZ;
            // Speed is the length of the change in the acceleration vector, divided by the elapsed
            // milliseconds and multiplied by 10000. For example, a change of 10 over 500 ms gives
            // 10 / 500 * 10000 = 200, exactly the threshold.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
            if (speed >= SPEED_THRESHOLD) {
                mRepetCount++;
                // The counter resets after the third fast reading whether or not the listener
                // runs. With no listener set, the counter keeps growing.
                if (mShakeListener != null && mRepetCount >= 3) {
                    // The preference and screen state are read at firing time, so changes to them
                    // take effect without re-registering.
                    boolean opShake = mApp.mPreference.getBoolean("P_KEY_OPEN_SHAKE", false);
                    PowerManager p = (PowerManager) mcontext.getSystemService(Context.POWER_SERVICE);
                    if (opShake && p.isScreenOn()) {
                        LogUtil.logWarn("dddddd--------------", "shake");
                        mShakeListener.onShake();
                    }
                    mRepetCount = 0;
                }
            }
            // Stored after every sampled reading, fast or slow, as the baseline for the next
            // comparison.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
            mLastShakeTime = currentShakeTime;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
