package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player. The phone's tone generator is a device the host
 * does not have, so a sound plays nothing and always reports the stopped state (1); 0 would mean
 * still playing.
 */
public class Sound {

    public Sound(byte[] data, int type) {
    }

    public int getState() {
        return 1;
    }

    public void play(int loop) {
    }
}
