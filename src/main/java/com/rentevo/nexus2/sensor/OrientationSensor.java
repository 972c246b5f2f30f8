package com.rentevo.nexus2.sensor;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
public class OrientationSensor 
{
	/*
	 * 멤버 변수 정의 
	 */
	private OrientationMode	orientationMode;
	private ScreenEdge		verticalEdge;
	private ScreenEdge		horizontalEdge;
	private CompassHeading 	compassHeading;
	
	private int 	sensitivityX;
	private int 	sensitivityY;
	private int 	deadZoneX;
	private int 	deadZoneY;
	private boolean locked;
	private boolean ready;
	public static OrientationSensor instance = null;
	
	private static boolean	enabled				= false;
	private static boolean	paused				= false;
	private static boolean	initialized			= true;
	
	/******************************************************************************
		함수 : public void setEnabled(...)
	******************************************************************************/
	public void setEnabled(boolean value) 
	{
		enabled 	= value;
		locked 		= enabled;
	}	
	
	/******************************************************************************
		함수 : public void setOrientationMode(...)
	******************************************************************************/
	public void setOrientationMode(int mode) 
	{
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
		return ready;
	}
	
	/******************************************************************************
		함수 : public boolean isFacingNorth(...)
	******************************************************************************/
	public boolean isFacingNorth() 
	{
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
