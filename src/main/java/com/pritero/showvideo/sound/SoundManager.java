/*
 * Plays short notification sounds through a SoundPool. The constructor runs initSounds to create
 * the pool, the map and the AudioManager, then runs addSound to load each key/resource pair from
 * soundResources and store the returned sample id under its key. The pool, map and AudioManager
 * are static, so every instance shares them and each new construction replaces them. getInstance
 * keeps one instance built from the application context until close releases the pool and clears
 * that instance; the next getInstance then builds a fresh one.
 */
package com.pritero.showvideo.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.ym.R;

import java.util.HashMap;

public class SoundManager {
    // AudioManager
	
    private static AudioManager mAudioManager;
    // SoundPool 课并发多个音频
    private static SoundPool mSoundPool;
    // 资源、音频文件Map
    private static HashMap<Integer, Integer> mSoundPoolMap;
    //上下文
    private Context mContext;

    public static SoundManager mSoundManager =null;
    private final static int SOUND_SEND=1;
    /**
     * Holds flat pairs of key and raw resource: even slots are map keys and odd slots are
     * resources. The length must stay even, giving length/2 sounds; here that is one sound under
     * key 1.
     */
    final static int []soundResources={SOUND_SEND,R.raw.send};
    private boolean isSound=true;
    
    public SoundManager(Context context){
    	 this.mContext = context;
    	 initSounds();
    	 addSound();
    }
    
    public boolean isSound() {
		return isSound;
	}

	public void setSound(boolean isSound) {
		this.isSound = isSound;
	}

	/**
	 * Once the instance exists, later calls ignore ct and return the stored instance.
	 */
	public static SoundManager getInstance(Context ct){
    	if(mSoundManager == null)
    		mSoundManager = new SoundManager(ct.getApplicationContext());
    	return mSoundManager;
    }
	
    public void initSounds() {
        mSoundPool = new SoundPool(soundResources.length / 2,
                AudioManager.STREAM_RING, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    // 默认加载所有的音频
    public void addSound() {
    	for(int i=0;i<(soundResources.length >> 1);i++){
    		mSoundPoolMap.put(soundResources[i*2], mSoundPool.load(mContext,soundResources[i*2+1], 1));
    	}
	    // SoundPool.load returns before decoding finishes, so this pause gives the sample a moment
	    // to load before the constructor returns and play can be called.
	    try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    public void addSound(int Index, int SoundID){

        mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));

    }
    /**
     * 播放发送消息的声音
     */
	public int playSendSound(){
		// Returns -1 when sound is switched off through setSound, which keeps it apart from
		// SoundPool's 0 for a failed play.
		int serialId=-1;
		if(isSound){
			// 获取实际音量
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);
	
		        // play 声音
			   serialId=mSoundPool.play(mSoundPoolMap.get(SOUND_SEND), streamVolume, streamVolume, 1, 0, 1f);
	        
		}
        return serialId;
    }

    /**
     * An Index that was never loaded gives null from the map, and unboxing it throws
     * NullPointerException. The result is SoundPool's stream id.
     */
    public int playSound(int Index){
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 获取实际音量
        float streamVolume = streamVolumeCurrent;

        // play 声音
        int serialId = mSoundPool.play(mSoundPoolMap.get(Index), streamVolume, streamVolume, 1, 0, 1f);
        return serialId;
    }

    public int playLoopedSound(int Index){
        float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        float streamVolume = streamVolumeCurrent;

        // play 声音
        int serialId = mSoundPool.play(mSoundPoolMap.get(Index), streamVolume, streamVolume, 1, 200, 1f);
        return serialId;
    }

    public static void close(int streamId){
    	stop(streamId);
        mSoundPoolMap.clear();
        mSoundPool.release();
        mSoundManager = null;
    }

    public static void stop(int streamId){
        mSoundPool.stop(streamId);
    }
}
