/*
 * Audio recorder states: empty, playing, recording or stopped.
 */
package app.model;

public enum RecorderState {
    EMPTY,
    PLAYING,
    RECORDING,
    STOPPED;

}
