/*
 * Bound service that streams audio from a URL through one MediaPlayer. A client binds, gets the
 * instance through MusicBinder, sets listener and calls playUrlAudio. The player prepares
 * asynchronously: onPrepared hides loading, starts playback and reports updateInfo, and completion
 * resets the player and reports playFinish. Unbinding stops and releases the player.
 */
package com.garleren.englishinterview.models;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

public class AudioService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Callbacks for the client's UI: loading shown and hidden around preparation, state changes,
     * and the end of playback.
     */
    public abstract static class AudioServiceListener{
        public abstract void updateInfo();

        public abstract void hideloading();
        public abstract void showloading();

        public abstract void playFinish();
    }
    //media player
    public MediaPlayer player;
    public  AudioServiceListener listener;
    //current position
    public  int audioPosn;

    public void onCreate() {
        //create the service
        super.onCreate();
        //initialize position
        audioPosn = 0;
        //create player
        player = new MediaPlayer();

        initMusicPlayer();
    }

    public void initMusicPlayer() {
        // A partial wake lock keeps the CPU running during playback; the platform requires the
        // wake-lock permission for this.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        //set listeners
        player.setOnPreparedListener(this);

        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    private final IBinder musicBind = new MusicBinder();


    public class MusicBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    /**
     * Stops and releases the player when the client unbinds; returning false means onRebind is not
     * called on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        player.release();
        return false;
    }

    /**
     * reset returns the player to idle before a new source is set; an empty uri stops playback
     * after the reset, which cancelPlayer relies on.
     */
    public void playUrlAudio(String uri, String audioName) {
        try {
            player.reset();
            if (uri.length() == 0) return;
            if (listener != null) {
                listener.showloading();
            }
            player.setDataSource(uri);
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            player.reset();
            if (listener != null) {
                listener.playFinish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        //start playback
        try {
            if (listener != null) {
                listener.hideloading();
            }
            mp.start();
            if (listener != null) {
                listener.updateInfo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resumes a paused player, then lets the UI refresh its state.
     */
    public void go() {
        try {
            player.start();
            if (listener != null) {
                listener.updateInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPlayer(){
        try {
            // An empty uri only resets the player, which stops playback.
            playUrlAudio("","");
            if (listener != null) {
                listener.playFinish();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Current position and duration are in milliseconds, as MediaPlayer reports them.
     */
    public int getPosn() {
        return player.getCurrentPosition();
    }

    public int getDur() {
        return player.getDuration();
    }

    public boolean isPlaying() {
        try {
            if(player == null) return false;
            return player.isPlaying();
        }catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public void pausePlayer() {
        try {
            player.pause();
            if (listener != null) {
                listener.updateInfo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onDestroy() {
        stopForeground(true);
    }
}
