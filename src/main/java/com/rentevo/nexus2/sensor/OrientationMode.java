/*
 * Chooses whether OrientationSensor reports raw tilt or tilt measured from the first reading after
 * enable.
 */
package com.rentevo.nexus2.sensor;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
enum OrientationMode 
{
	ORIENTATION_ABSOLUTE, 
	ORIENTATION_RELATIVE
}
