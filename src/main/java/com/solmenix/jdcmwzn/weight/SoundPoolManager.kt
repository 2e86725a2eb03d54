package com.solmenix.jdcmwzn.weight

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import com.jallelin.common.ccc.base.BaseApplication

object SoundPoolManager {

    private val mSoundPool by lazy {
        // At most two sounds play at once; priority decides which stream gives way.
        SoundPool.Builder()
            .setMaxStreams(2)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
            ).build()
    }

    private val soundMap: HashMap<Int, Int> = HashMap()

    private fun loadSoundPlay(rawId: Int, playFun: (id: Int) -> Unit) {
        val sound = mSoundPool.load(
            BaseApplication.getContext(),
            rawId, 1
        )
        // Cached right away, so later calls for this rawId skip loading and play the stored sample
        // id.
        soundMap[rawId] = sound
        // Only status 0 (loaded) plays; a failed load stays silent and leaves the cache, so the
        // next play loads it again.
        mSoundPool.setOnLoadCompleteListener { _, sampleId, status ->
            if (status == 0) {
                playFun(sampleId)
            } else {
                soundMap.values.remove(sampleId)
            }
        }
    }

    /**
     * Plays the sound of [rawId] once; it is loaded first if it is not cached yet.
     */
    @JvmOverloads
    fun play(rawId: Int, volumeLevel: Float = 1f, priority: Int = 1) {
        val soundId = soundMap[rawId]
        if(soundId!= null){
            // Same volume for left and right, no loop (0) and normal rate (1f).
            mSoundPool.play(
                soundId,
                volumeLevel,
                volumeLevel,
                priority,
                0,
                1f
            )
        }else {
            loadSoundPlay(rawId){
                mSoundPool.play(
                    it, volumeLevel, volumeLevel, priority, 0, 1f
                )
            }
        }
    }

    fun release() {
        // Dropping the ids keeps sample ids from the released pool from being played again.
        soundMap.clear()
        mSoundPool.autoPause()
        mSoundPool.release()
    }

}
