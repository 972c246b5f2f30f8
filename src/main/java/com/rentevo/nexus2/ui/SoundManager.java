/*
 * Holds process-wide static sound state: a SoundPool for short effects, MediaPlayers for music and
 * voice, three id maps and a vibration switch. init stores the context, releases anything left
 * from an earlier init, and builds a fresh pool and empty maps, so it must run before the pool is
 * used. releaseAll frees everything and leaves each field null. The stop methods accept a null
 * pool or player, and the music and voice stops clear their player after releasing it.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.rentevo.nexus2.GameActivity;

import java.util.HashMap;

/******************************************************************************
	Static helpers for sound playback and vibration.
******************************************************************************/

public class SoundManager {

	private static SoundPool 		soundPool;
	private static Context			context;
	
	/**
	 * Raw HashMaps, created empty in init and cleared and dropped in releaseAll.
	 */
	private static HashMap 			soundIds;
	private static HashMap 			streamIds;
	private static HashMap 			resourceNames;
	private static MediaPlayer 		musicPlayer;	
	private static MediaPlayer 		voicePlayer;
	
	/**
	 * Stream id that stopSound stops; it starts at 0.
	 */
	private static int  			lastStreamId;
	/**
	 * Set to 80 by init.
	 */
	private static float			volume;
	
	/**
	 * Checked by vibrate2; it starts true.
	 */
	private static boolean			vibrationEnabled= true;
	
	/******************************************************************************
		함수 : public static void releaseAll(...)
	******************************************************************************/
	public static void releaseAll() {
		
		// Each resource is released and then nulled, so releaseAll can run more than once and
		// before any init.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		
		if(soundIds != null) {
			soundIds.clear();
			soundIds = null;
		}
		
		if(streamIds != null) {
			streamIds.clear();
			streamIds = null;
		}
		
		if(resourceNames != null) {
			resourceNames.clear();
			resourceNames = null;
		}

		if(musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		
		if(voicePlayer != null) {
			voicePlayer.release();
			voicePlayer = null;
		}
	}
	
	/******************************************************************************
		함수 : public static void init(...)
	******************************************************************************/
	/**
	 * @param	context application context
	 * @param	numStreams maximum number of simultaneous streams
	 */
	public static void init(Context context, int numStreams) {
	
		SoundManager.context= context;
		
		// The release comes after the context is stored and before the new pool is built, so a
		// second init does not keep the old pool or players.
		SoundManager.releaseAll();		
		// numStreams caps how many effects play at once; the last argument is SoundPool's source
		// quality.
		soundPool = new SoundPool(numStreams, AudioManager.STREAM_MUSIC, 0);

		soundIds			= new HashMap();
		streamIds			= new HashMap();
		resourceNames		= new HashMap();
		
		volume = 80;
	}
	
	/******************************************************************************
		함수 : public static void stopSound(...)
	******************************************************************************/
	public static void stopSound()
	{
		if (soundPool != null) 
			soundPool.stop(lastStreamId);
	}
	
	/******************************************************************************
		함수 : public static void stopMusic(...)
	******************************************************************************/
	public static synchronized void stopMusic() {
		
		if (musicPlayer != null) 
		{
			// Stopped, released and nulled, so a later call does nothing.
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}
	
	/******************************************************************************
		함수 : public static void stopVoice(...)
	******************************************************************************/
	public static synchronized void stopVoice() {
		
		if (voicePlayer != null) 
		{
			voicePlayer.stop();
			voicePlayer.release();
			voicePlayer = null;
		}
	}

	/**
	 * Stops the last effect stream, then stops and releases the music and voice players.
	 */
	public static void stopAll() {
		stopSound();
		stopMusic();
		stopVoice();
	}
	
	/******************************************************************************
		함수 : public static void vibrate2(...)
	******************************************************************************/
	/**
	 * @param	duration Duration of vibration (ms)
	 */
	public static void vibrate2(int duration) {
		
		if (vibrationEnabled) {
			
			// The vibrator service is reached through GameActivity.myActivity, not the stored
			// context; duration is in milliseconds.
			Vibrator vibrator	= (Vibrator) GameActivity.myActivity.getSystemService(Context.VIBRATOR_SERVICE);	
			vibrator.vibrate(duration);
		}
	}
}
