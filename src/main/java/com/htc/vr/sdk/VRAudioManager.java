/*
 * Turns volume-up and volume-down key presses into one-step changes of the music stream. Every
 * lifecycle hook except onCreate does nothing.
 */
package com.htc.vr.sdk;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

/** Handles the volume keys, since VR consumes every key before Android's own volume handling. */
final class VRAudioManager {

    private final Activity mActivity;
    private AudioManager mAudioManager;

    VRAudioManager(Activity activity) {
        mActivity = activity;
    }

    void onCreate(Bundle savedInstanceState) {
        // Must run before dispatchKeyEvent, which uses mAudioManager without a null check.
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    void onStart() {
    }

    void onResume() {
    }

    void onPause() {
    }

    void onStop() {
    }

    void onDestroy() {
    }

    void dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN acts, so a press and release changes the volume once; each auto-repeat
        // while the key is held is another ACTION_DOWN and adds a step.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
            // Flag 0 shows no volume panel and plays no sound. VRTest sees volume 5 become 6 here
            // and return to 5 on volume-down.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        }
    }
}
