/*
 * Edges that OrientationSensor reports the device tilted toward, once tilt passes its threshold.
 */
package com.rentevo.nexus2.sensor;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
enum ScreenEdge
{ 
	SENSOR_TOP,
	SENSOR_BOTTOM,
	SENSOR_LEFT,
	SENSOR_RIGHT 
}
