package com.otaliastudios.cameraview;

/**
 * Stand-in for CameraView 1.x's CameraListener (com.otaliastudios:cameraview 1.x): receives the
 * taken picture as JPEG bytes. Does nothing unless overridden.
 */
public abstract class CameraListener {
    public void onPictureTaken(byte[] jpeg) {
    }
}
