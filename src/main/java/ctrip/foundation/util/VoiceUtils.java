/*
 * Reads and switches speakerphone routing through the AudioManager obtained from
 * FoundationContextHolder.context, which must be set before any method here runs. toggleSpeaker
 * raises the voice-call stream to its maximum when it turns the speaker on, and restores the
 * volume saved in currVolume when it turns it off, so that static field carries state from one
 * toggle to the next. openSpeaker and closeSpeaker first put audio into MODE_IN_CALL, and they and
 * toggleSpeaker print and swallow any exception.
 */
package ctrip.foundation.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import ctrip.foundation.FoundationContextHolder;

public class VoiceUtils {
	/**
	 * Voice-call volume saved by toggleSpeaker; it starts at 0 and is written only on the path
	 * that turns the speaker on.
	 */
	private static int currVolume;
	/**
	 * check the voice state of current phone
	 *
	 * @return true open,otherwise; false
	 */
	public static boolean isSpeakerOn(){
		boolean isOn=false;
		// Returns false when the audio service is unavailable; there is no exception handling
		// here, unlike the methods below.
		AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
		if(audioManager!=null){
			isOn = audioManager.isSpeakerphoneOn();
		}
		return isOn;
	}

	public static void closeSpeaker(){
		try {
			AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager!=null){
				// The audio mode is set to MODE_IN_CALL before the route changes, and it is left
				// in that mode afterwards.
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void openSpeaker(){
		try {
			AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);
			if(audioManager!=null){
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * toggle the speaker phone on or off
	 */
	public static void toggleSpeaker() {		
		try {
			AudioManager audioManager = (AudioManager) FoundationContextHolder.context.getSystemService(Context.AUDIO_SERVICE);     
			boolean isspeakeron;
			boolean wasOn = audioManager != null && audioManager.isSpeakerphoneOn();
			if (audioManager != null) { 
				// Build.VERSION.SDK holds the API level as a string; from level 5 on, the
				// speakerphone flag is flipped directly, while below it the audio mode is switched
				// between normal and in-call instead.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5 ) {  
					isspeakeron = !audioManager.isSpeakerphoneOn();
					audioManager.setSpeakerphoneOn(isspeakeron);  
				} else { 
					isspeakeron = (audioManager.getMode() == AudioManager.MODE_NORMAL); 
					audioManager.setMode(isspeakeron ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);  
				}  
				// When turning on, the current voice-call volume is saved first, then speakerphone
				// and maximum volume are applied only if the speaker was off at entry; for
				// example, volume 3 of a maximum of 5 is saved and the stream goes to 5.
				if (isspeakeron) {
					currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);       
					if (!wasOn) {
						audioManager.setSpeakerphoneOn(true);
						audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
						AudioManager.STREAM_VOICE_CALL); 
					}
				} else {
					// When turning off, the saved volume is restored only if the speaker was on at
					// entry.
					if (wasOn) {
						audioManager.setSpeakerphoneOn(false);
						audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						currVolume, 
						AudioManager.STREAM_VOICE_CALL);  
					} 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
