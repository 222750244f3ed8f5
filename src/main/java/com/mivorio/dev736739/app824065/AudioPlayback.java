/*
 * Holds the playback State enum, whose only constant is Paused.
 */
package com.mivorio.dev736739.app824065;

public class AudioPlayback {

    public enum State {
        Paused
    }
}
