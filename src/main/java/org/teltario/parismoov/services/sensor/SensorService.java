package org.teltario.parismoov.services.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * SensorService Facade class. With SensorService, you can get information concerning the compass angle
 *
 */
public class SensorService {

	/**
	 * Eagerly created single instance shared by the whole app, so every caller reads the same
	 * angle.
	 */
	private static SensorService sensorService = new SensorService();
	
	private SensorManager sensorManager;
	private Sensor sensor;
	
	/**
	 * Compass current angle
	 */
	private float angle;
	
	/** 
     * SensorEventListener fires the callback on event throw. 
     */
	private final SensorEventListener sensorListener = new SensorEventListener() {
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	    }

	    // For the orientation sensor, values[0] is the azimuth in degrees, from 0 up to 360.
	    public void onSensorChanged(SensorEvent event) {
	        // Until the first event arrives, angle keeps its default of 0 or the last value given
	        // to setAngle.
	        angle = event.values[0];
	    }
	};  
	
	/**
	 * Private constructor
	 */
	private SensorService() {
		
	}
	
	/**
	 * Method getInstance
	 * @return the current instance of this class
	 */
	public static SensorService getInstance() {
		return sensorService;
	}
	
	/**
     * Register orientation sensor listener.
     * @param context
     */
    public void registerListener(Context context) {
    	// The SensorManager is kept, so unregisterListener works only after this method has run
    	// once.
    	sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    	List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
        // When the device lists no orientation sensor, sensor keeps its previous value, which is
        // null on the first call.
        if (sensors.size() > 0) {
            sensor = sensors.get(0);
        }
        // Registering the same listener again does not create a second callback object.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Unregister orientation sensor listener.
     */
    public void unregisterListener() {
        // Removes this listener from every sensor it was registered on.
        sensorManager.unregisterListener(sensorListener);
    }
    
    /**
     * Method getAngle
     * @return the current compass angle
     */
    public float getAngle() {
    	return this.angle;
    }

	/**
	 * Method setAngle
	 * set the current compass angle
	 * @param angle
	 */
	public void setAngle(float angle) {
		this.angle = angle;
	}
	
}
