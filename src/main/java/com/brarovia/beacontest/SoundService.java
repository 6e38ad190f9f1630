/*
 * Plays short sounds, from a raw resource id or a file URI, in a started service driven by three
 * intent actions. onStartCommand starts a sound when nothing is playing, queues resource ids while
 * one plays, and either replaces or toggles off a playing URI sound. onCompletion releases the
 * finished player, then starts the next queued entry or stops the service. createMediaPlayer
 * builds each player, records currentUri and sets a volume derived from the current stream volume;
 * mMediaPlayer, currentUri and mSoundQueue are shared by these callbacks.
 */
package com.brarovia.beacontest;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class SoundService extends Service implements MediaPlayer.OnCompletionListener {
    private MediaPlayer mMediaPlayer;
    public static final String ACTION_PLAY_SOUND = "com.brarovia.beacontest.SoundService.ACTION_PLAY_SOUND";
    public static final String ACTION_STOP_SOUND = "com.brarovia.beacontest.SoundService.ACTION_STOP_SOUND";
    public static final String ACTION_CLEAR_QUEUE = "com.brarovia.beacontest.SoundService.ACTION_CLEAR_QUEUE";
    public static final String EXTRA_SOUND_ID = "com.brarovia.beacontest.SoundService.EXTRA_SOUND_ID";
    public static final String EXTRA_SOUND_URI = "com.brarovia.beacontest.SoundService.EXTRA_SOUND_URI";
    /**
     * Holds resource ids as strings. onCompletion parses each one back to an int and treats an
     * entry that fails to parse as a URI.
     */
    private Queue<String> mSoundQueue = new LinkedList<String>();
    private Uri currentUri = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start intent must carry one of the three actions, because the action is compared
        // without a null check.
        if(intent.getAction().equals(ACTION_PLAY_SOUND)){
            int soundId = intent.getIntExtra(EXTRA_SOUND_ID, 0);
            Uri soundUri;
            try {
                // When the URI extra is missing, Uri.parse(null) throws, and the catch turns that
                // into resource playback.
                soundUri = Uri.parse(intent.getStringExtra(EXTRA_SOUND_URI));
            } catch (Exception e) {
                soundUri = null;
            }
            if(mMediaPlayer == null){
                mMediaPlayer = createMediaPlayer(soundId, soundUri);
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            } else {
                // While a sound plays, a URI request either stops the same recording (a second
                // start acts as a toggle) or replaces the current sound. A resource-id request is
                // queued instead of interrupting.
                if (soundUri != null) {
                    if (soundUri.equals(currentUri)) {
                        //Stop the MediaPlayer when the same user recording is started twice in a row.
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    } else {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mMediaPlayer = createMediaPlayer(soundId, soundUri);
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                    }
                } else {
                    mSoundQueue.add(String.valueOf(soundId));
                }
            }
        } else if(intent.getAction().equals(ACTION_STOP_SOUND)){
            currentUri = null;
            if(mMediaPlayer != null){
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mSoundQueue.clear();
        } else if (intent.getAction().equals(ACTION_CLEAR_QUEUE)){
            mSoundQueue.clear();
        }
        // START_NOT_STICKY means the system does not restart a killed service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished player is always released, and the service stops itself only once the queue
        // is empty.
        currentUri = null;
        mediaPlayer.release();
        if (mSoundQueue.size() > 0) {
            String sound = mSoundQueue.remove();
            try {
                mMediaPlayer = createMediaPlayer(Integer.parseInt(sound), null);
                mMediaPlayer.start();
            } catch (Exception e) {
                mMediaPlayer = createMediaPlayer(0, Uri.parse(sound));
                mMediaPlayer.start();
            }
        } else {
            mMediaPlayer = null;
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //Creates media player.
    private MediaPlayer createMediaPlayer(int soundId, Uri soundUri) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume = 0;
        int maxVolume = 0;
        // API 26 and later read the music stream; earlier versions read the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM); 
            volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        }
        // Logarithmic scaling: with maxVolume 15 and volume 5, log(10)/log(15) ≈ 0.85, so the
        // player gets about 0.15. With volume 0 the ratio is 1, giving level 0.
        float logRatio = (float) (Math.log(maxVolume - volume) / Math.log(maxVolume));
        float volumeLevel = 1 - logRatio;
        MediaPlayer mp;
        if (soundUri != null) {
            currentUri = soundUri;
            // Only the URI's path is used, rebuilt as a file URI, so the extra must name a local
            // file.
            mp = MediaPlayer.create(this, Uri.fromFile(new File(soundUri.getPath())));
        } else {
            currentUri = null;
            mp = MediaPlayer.create(this, soundId);
        }
        if (mp == null) {
            return null;
        }
        mp.setVolume(volumeLevel, volumeLevel);
        mp.setOnCompletionListener(this);
        return mp;
    }
}
