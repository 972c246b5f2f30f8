/*
 * Turns accelerometer readings into tilt and shake state that callers poll through the getters.
 * setEnabled and setPaused both go through listen, which keeps this listener registered only while
 * enabled and not paused. Each reading in onSensorChanged converts the raw axes to screen-wise
 * angles and stores several results: the change since the previous reading, the tilt (offset by
 * the baseline in relative mode), the edge tilted past, and a shake direction. The constructor
 * must run first so that sensorManager is set before any enable or pause call.
 */
package com.rentevo.nexus2.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
public class OrientationSensor 
	implements SensorEventListener
{
	/*
	 * 멤버 변수 정의 
	 */
	private OrientationMode	orientationMode;
	/**
	 * Both edges are recomputed on every reading and are null while tilt on that axis stays within
	 * EDGE_ANGLE degrees either way.
	 */
	private ScreenEdge		verticalEdge;
	private ScreenEdge		horizontalEdge;
	/**
	 * Null unless the latest reading counted as a shake.
	 */
	private CompassHeading 	compassHeading;
	
	/**
	 * Degrees of angle change on each axis between the previous reading and the current one.
	 */
	private int 	sensitivityX;
	private int 	sensitivityY;
	/**
	 * Tilt in degrees on each axis, minus the base angles in relative mode.
	 */
	private int 	deadZoneX;
	private int 	deadZoneY;
	/**
	 * Set on enable so that the next reading becomes the baseline, and cleared by that reading.
	 */
	private boolean locked;
	/**
	 * True when the latest reading counted as a shake.
	 */
	private boolean ready;
	/**
	 * Points at the most recently constructed sensor.
	 */
	public static OrientationSensor instance = null;
	
	/**
	 * These are static, so every instance shares enable and pause, though each instance registers
	 * only itself.
	 */
	private static boolean	enabled				= false;
	private static boolean	paused				= false;
	private static boolean	initialized			= true;
	
	private static final int	EDGE_ANGLE	= 10;	// degrees of tilt before an edge counts
	private static final float	SHAKE_FORCE	= 5f;	// m/s² of change between two readings
	
	private SensorManager	sensorManager;
	private int 	baseAngleX;		// the reading taken on enable (relative mode)
	private int 	baseAngleY;
	/**
	 * Raw values of the previous reading, compared with the current one for sensitivity and
	 * shakes.
	 */
	private float[]	last		= new float[3];
	
	/******************************************************************************
		함수 : public OrientationSensor(...)
	******************************************************************************/
	public OrientationSensor(Context context) 
	{
		sensorManager	= (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		instance		= this;
	}
	
	/******************************************************************************
		함수 : public void setEnabled(...)
	******************************************************************************/
	public void setEnabled(boolean value) 
	{
		enabled 	= value;
		// Enabling arms locked, so the first reading afterwards becomes the new baseline;
		// disabling clears it.
		locked 		= enabled;
		listen();
	}	
	
	/******************************************************************************
		함수 : public void setPaused(...)
	******************************************************************************/
	public void setPaused(boolean value) 
	{
		paused 		= value;
		listen();
	}
	
	/******************************************************************************
		함수 : private void listen(...)
	******************************************************************************/
	/**
	 * The accelerometer's readings come while the sensor is enabled and the game is not paused.
	 */
	private void listen() 
	{
		// Unregistering first lets one method both switch readings on and off: after any call, the
		// listener is registered only if enabled and not paused.
		sensorManager.unregisterListener(this);
		if (enabled && !paused) 
		{
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/******************************************************************************
		함수 : public void onSensorChanged(...)
	******************************************************************************/
	/**
	 * Angles are screen-wise: X grows as the right edge goes down, Y as the bottom edge goes down.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		float[] v = event.values;
		// Tilt is atan2 of one axis over the length of the other two, in -90..90 degrees, with X
		// negated so that right-edge-down is positive. Flat, v=(0,0,9.81) gives 0 on both axes;
		// v[0]=-4.9, v[2]=8.5 gives about 29.97 on X, which becomes 29.
		int angleX = angle(-v[0], v[1], v[2]);
		int angleY = angle(v[1], v[0], v[2]);
		if (locked) 
		{
			baseAngleX	= angleX;
			baseAngleY	= angleY;
			// Copied, so later changes to event.values do not alter the stored reading.
			last		= v.clone();
			locked		= false;
		}
		// The previous reading's angles are recomputed from last rather than stored; 29 now after
		// 20 before gives 9.
		sensitivityX	= angleX - angle(-last[0], last[1], last[2]);
		sensitivityY	= angleY - angle(last[1], last[0], last[2]);
		deadZoneX		= angleX;
		deadZoneY		= angleY;
		// A mode that was never set stays null and behaves as absolute.
		if (orientationMode == OrientationMode.ORIENTATION_RELATIVE) 
		{
			deadZoneX	-= baseAngleX;
			deadZoneY	-= baseAngleY;
		}
		// Only tilt strictly beyond the threshold counts: 10 degrees gives null, 11 gives
		// SENSOR_RIGHT and -11 gives SENSOR_LEFT.
		horizontalEdge	= deadZoneX > EDGE_ANGLE ? ScreenEdge.SENSOR_RIGHT : deadZoneX < -EDGE_ANGLE ? ScreenEdge.SENSOR_LEFT : null;
		verticalEdge	= deadZoneY > EDGE_ANGLE ? ScreenEdge.SENSOR_BOTTOM : deadZoneY < -EDGE_ANGLE ? ScreenEdge.SENSOR_TOP : null;
		
		// a shake: a strong change between two readings; its strongest direction is the acceleration's
		float dx = v[0] - last[0];
		float dy = v[1] - last[1];
		// Only X and Y are tested, and a change above 5 on either one is enough; dx=6, dy=-7 is a
		// shake.
		ready = Math.abs(dx) > SHAKE_FORCE || Math.abs(dy) > SHAKE_FORCE;
		if (!ready) 
		{
			compassHeading = null;
		} 
		else if (Math.abs(dx) > Math.abs(dy)) 
		{
			compassHeading = dx > 0 ? CompassHeading.SENSOR_EAST : CompassHeading.SENSOR_WEST;
		} 
		else 
		{
			// Also reached on a tie: dx=6, dy=-7 picks SOUTH from dy, and dx=6, dy=6 picks NORTH.
			compassHeading = dy > 0 ? CompassHeading.SENSOR_NORTH : CompassHeading.SENSOR_SOUTH;
		}
		// Stored after all comparisons, so the next reading is compared against this one.
		last = v.clone();
	}
	
	/**
	 * The int cast truncates toward zero, so 29.97 becomes 29 and -29.97 becomes -29.
	 */
	private static int angle(float a, float b, float c) 
	{
		return (int) Math.toDegrees(Math.atan2(a, Math.sqrt(b * b + c * c)));
	}
	
	/******************************************************************************
		함수 : public void onAccuracyChanged(...)
	******************************************************************************/
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }
	
	/******************************************************************************
		함수 : public void setOrientationMode(...)
	******************************************************************************/
	public void setOrientationMode(int mode) 
	{
		// Zero selects absolute and any other value selects relative. The baseline is not reset
		// here; it comes from the last enable.
		if (mode == 0) 
		{
			orientationMode = OrientationMode.ORIENTATION_ABSOLUTE;
		} 
		else 
		{
			orientationMode = OrientationMode.ORIENTATION_RELATIVE;
		}
	}

	/******************************************************************************
		함수 : public boolean isAtTop(...)
	******************************************************************************/
	public boolean isAtTop() 
	{
		// False while the vertical edge is null, as with all four edge checks.
		return verticalEdge == ScreenEdge.SENSOR_TOP;
	}
	
	/******************************************************************************
		함수 : public boolean isAtBottom(...)
	******************************************************************************/
	public boolean isAtBottom() 
	{
		return verticalEdge == ScreenEdge.SENSOR_BOTTOM;
	}
	
	/******************************************************************************
		함수 : public boolean isAtLeft(...)
	******************************************************************************/
	public boolean isAtLeft() 
	{
		return horizontalEdge == ScreenEdge.SENSOR_LEFT;
	}
	
	/******************************************************************************
		함수 : public boolean isAtRight(...)
	******************************************************************************/
	public boolean isAtRight() 
	{
		return horizontalEdge == ScreenEdge.SENSOR_RIGHT;
	}
	
	/******************************************************************************
		함수 : public int getSensitivityX(...)
	******************************************************************************/
	public int getSensitivityX() 
	{
		// Zero on the first reading after enable.
		return sensitivityX;
	}
	
	/******************************************************************************
		함수 : public int getSensitivityY(...)
	******************************************************************************/
	public int getSensitivityY() 
	{
		return sensitivityY;
	}
	
	/******************************************************************************
		함수 : public int getDeadZoneX(...)
	******************************************************************************/
	public int getDeadZoneX() 
	{
		// Measured from the baseline when in relative mode.
		return deadZoneX;
	}
	
	/******************************************************************************
		함수 : public int getDeadZoneY(...)
	******************************************************************************/
	public int getDeadZoneY() 
	{
		return deadZoneY;
	}
	
	/******************************************************************************
		함수 : public boolean isReady(...)
	******************************************************************************/
	public boolean isReady() 
	{
		// Stays true only until the next reading that is not a shake.
		return ready;
	}
	
	/******************************************************************************
		함수 : public boolean isFacingNorth(...)
	******************************************************************************/
	public boolean isFacingNorth() 
	{
		// Each heading check is false when the latest reading was not a shake.
		return compassHeading == CompassHeading.SENSOR_NORTH;
	}
	
	/******************************************************************************
		함수 : public boolean isFacingSouth(...)
	******************************************************************************/
	public boolean isFacingSouth() 
	{
		return compassHeading == CompassHeading.SENSOR_SOUTH;
	}
	
	/******************************************************************************
		함수 : public boolean isFacingWest(...)
	******************************************************************************/
	public boolean isFacingWest() 
	{
		return compassHeading == CompassHeading.SENSOR_WEST;
	}
	
	/******************************************************************************
		함수 : public boolean isFacingEast(...)
	******************************************************************************/
	public boolean isFacingEast() 
	{
		return compassHeading == CompassHeading.SENSOR_EAST;
	}
}
