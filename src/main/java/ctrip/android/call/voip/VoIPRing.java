/*
 * Singleton, created on first use, that plays the call sounds. Outgoing calls loop a ringback tone
 * from an app raw resource and force the speaker off every 50 ms. Incoming calls loop the default
 * ringtone, vibrate, and turn the speaker on unless a wired headset is plugged in. stopRing stops
 * and clears the player, vibrator and timer, so the next start builds them again. openSpeaker and
 * closeSpeaker record the choice in speakerOn, which the 50 ms timer reads.
 */
package ctrip.android.call.voip;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import ctrip.android.call.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话铃声
 */
public class VoIPRing {

    private static final String TAG = "VoIPRing";

    private static VoIPRing instance;

    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private Timer speakerCheck;

    /**
     * The timer forces the speaker off only while this is false.
     */
    private boolean speakerOn = false; // speaker is on or off

    public static VoIPRing instance() {
        if (instance == null) {
            instance = new VoIPRing();
        }
        return instance;
    }

    /**
     * 开始主叫
     */
    public void startCallRing() {
        // A second start while a player exists does nothing until stopRing clears it.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                Uri alert = Uri.parse("android.resource://" + FoundationContextHolder.getApplication().getPackageName() + "/" + R.raw.voip_voice_calling);
                mMediaPlayer.setDataSource(FoundationContextHolder.getApplication(), alert);
                // The voice-call stream lets the speakerphone setting choose between earpiece and
                // loudspeaker.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();

                LogUtil.d(TAG, "startCallRing");

                // Closed at once and then again every 50 ms from the first run. Timer(true) is a
                // daemon, so it does not keep the process alive.
                doCloseSpeaker();
                speakerCheck = new Timer(true);
                speakerCheck.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (!speakerOn) {
                            doCloseSpeaker();
                        }
                    }
                }, 0, 50);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 开始被叫响铃
     */
    public void startCommingRing() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            try {
                Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                mMediaPlayer.setDataSource(FoundationContextHolder.getApplication(), alert);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mVibrator == null) {
            mVibrator = (Vibrator) FoundationContextHolder.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            try {
                mVibrator = (Vibrator) FoundationContextHolder.getApplication()
                        .getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern is wait 800 ms, vibrate 150, pause 400, vibrate 130; repeat index 2
                // makes it loop from the 400 ms pause after the first pass.
                long[] pattern = {
                        800, 150, 400, 130
                };
                mVibrator.vibrate(pattern, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Checked on every call, even when the player and vibrator were already running.
        AudioManager audioManager = ((AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE));
        if (!audioManager.isWiredHeadsetOn()) {
            doOpenSpeaker();
        }
    }

    /**
     * 停止所有的声音提醒和震动
     */
    public void stopRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }

        if (mVibrator != null && mVibrator.hasVibrator()) {
            mVibrator.cancel();
        }

        // A cancelled Timer cannot be reused, so the field is cleared and the next startCallRing
        // makes a new one.
        if (speakerCheck != null) {
            speakerCheck.cancel();
        }
        speakerCheck = null;
        // Fields are cleared so the next start creates fresh objects; the stopped player is
        // released above.
        mMediaPlayer = null;
        mVibrator = null;
    }

    /**
     * 关闭外放
     */
    public void closeSpeaker() {
        // A running ringback timer reads the cleared flag and keeps the speaker off; after
        // openSpeaker cancelled the timer, only this single call turns it off.
        speakerOn = false;
        doCloseSpeaker();
    }

    /**
     * 打开外放
     */
    public void openSpeaker() {
        speakerOn = true;
        // Cancelling stops the 50 ms task from turning the speaker back off.
        if (speakerCheck != null) {
            speakerCheck.cancel();
        }
        doOpenSpeaker();
    }

    private void doCloseSpeaker() {
        // An exception escaping a TimerTask would end the Timer thread, so failures are only
        // printed.
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doOpenSpeaker() {
        try {
            AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
