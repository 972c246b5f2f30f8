/*
 * Four directions OrientationSensor reports for a shake, chosen from the strongest change in
 * acceleration.
 */
package com.rentevo.nexus2.sensor;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
enum CompassHeading
{
	SENSOR_NORTH,
	SENSOR_SOUTH,
	SENSOR_WEST,
	SENSOR_EAST 
}
