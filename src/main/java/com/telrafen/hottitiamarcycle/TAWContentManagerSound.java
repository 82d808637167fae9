/*
 * Plays short game sounds through one SoundPool and a static MediaPlayer, held in a process-wide
 * singleton. initSounds must run before any other call, since it builds the pool, both maps and
 * the AudioManager. The first playSound for a key loads its sample and plays it through the
 * MediaPlayer; later calls for that key play from the pool.
 */
package com.telrafen.hottitiamarcycle;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class TAWContentManagerSound {

	private static TAWContentManagerSound _instance = null;
	private SoundPool mSoundPool = null;
	private HashMap<Integer, Integer> mSoundIdMap = null;
	/**
	 * Key to the sample id returned by SoundPool.load; a key present here plays from the pool.
	 */
	private HashMap<Integer, Integer> m_soundObjectMap = null;
	private Context	 m_context;
	private AudioManager mAudioManager = null; 

	/** create an instance of MediaPlayer */
	private static MediaPlayer m_mediaPlayer= null;

	//private constructor.
	private TAWContentManagerSound(){}

	public static synchronized TAWContentManagerSound getInstance() {

		if (_instance == null) {

			_instance = new TAWContentManagerSound();
		}
		return _instance;
	}
	
	public  SoundPool getSoundPool()
	{
		return mSoundPool;
	}

	public void initSounds(Context context, int maxStreams) 
	{
		// The old pool is released and both maps are replaced, so earlier registrations and loads
		// are dropped.
		if( mSoundPool != null )
		{
			mSoundPool.release();
		}
		
		mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		if( mSoundIdMap !=null )
		{
			mSoundIdMap.clear();
		}
		if( m_soundObjectMap !=null )
		{
			m_soundObjectMap.clear();
		}
		m_context=context;
		mSoundIdMap = new HashMap<Integer, Integer>();
		m_soundObjectMap = new HashMap<Integer, Integer>();
		mAudioManager=(AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void setApplicationContext(Context context)
	{
		m_context=context;
		
	}

	public void initSoundList(int id, int soundId) 
	{
		mSoundIdMap.put(id, soundId);
	}

	public void loadSoundObject(int id,int nSoundId) 
	{
		m_soundObjectMap.put(id, mSoundPool
				 .load(m_context,nSoundId, 1));
	}
	
	public int getCount()
	{
		return mSoundIdMap.size();
	}
	
	public final int playSound(int id, int priority, int loop, float rate)
	{
		int nStreamID = 0;

		// Keys never registered through initSoundList play nothing and return 0.
		if( !mSoundIdMap.containsKey(id) )
		{
			nStreamID = 0;
		}
		else 
		{
			// First request for this key: the sample loads into the pool, but this call plays the
			// sound through the MediaPlayer and returns 1, not a pool stream id.
			if (!m_soundObjectMap.containsKey(id)) {

				int nRes = mSoundIdMap.get(id);
				loadSoundObject(id, nRes);
				//Stop and release the media player(previous instance) ...
				if (m_mediaPlayer != null) {
					// Only one static MediaPlayer exists, so starting a new sound stops and frees
					// the previous one.
					m_mediaPlayer.reset();
					m_mediaPlayer.release();
				}

				//Now create and start media player(new instance)  .... 
				m_mediaPlayer = MediaPlayer.create(m_context, nRes);

				if (m_mediaPlayer != null) 
				{
					m_mediaPlayer.start();
				}

				nStreamID = 1;
			} else {
				float actualVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Volume follows the music stream: a stream volume of 6 out of a maximum of 15
				// plays both channels at 0.4.
				float volume = actualVolume / maxVolume;
				
				nStreamID = mSoundPool.play(m_soundObjectMap.get(id), volume, volume, priority, loop,
						rate);
			}
		}
		
		return nStreamID;
        }
	
	/**
	 * Here the key is itself the raw resource id, so no registration is needed; pool playback uses
	 * priority 1, no loop and rate 1.
	 */
	public final int playSound(int id)
	{
		int nStreamID = 1;

		if (!m_soundObjectMap.containsKey(id)) 
		{
			loadSoundObject(id, id);
			//Stop and release the media player(previous instance) ...
			if (m_mediaPlayer != null) 
			{
				m_mediaPlayer.reset();
				m_mediaPlayer.release();
			}
			//Now create and start media player(new instance)  .... 
			m_mediaPlayer = MediaPlayer.create(m_context, id);

			if (m_mediaPlayer != null) 
			{
				m_mediaPlayer.start();
			}
		} 
		else 
		{
			float actualVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = actualVolume / maxVolume;
			
			nStreamID = mSoundPool.play(m_soundObjectMap.get(id), volume, volume, 1, 0, 1.0f);
		}
		
		return nStreamID;
	}
	
	public void cleanup() 
	{
		mSoundPool.release();
		mSoundPool = null;
		mSoundIdMap.clear();
		m_soundObjectMap.clear();
		mAudioManager.unloadSoundEffects();
		if (m_mediaPlayer != null) {
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
		// The next getInstance then builds a new manager that needs initSounds again.
		_instance = null;
	}
}
