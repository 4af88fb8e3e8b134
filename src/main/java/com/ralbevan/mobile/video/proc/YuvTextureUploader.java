/*
 * Uploads the Y, U and V planes of a planar frame into GLES 2 textures, with the two chroma planes
 * at half width and half height. When planeTexIds[0] is -1, it generates three new textures, sets
 * their sampling state and allocates them with the data. Otherwise it overwrites the given
 * textures in place. In both cases it returns the ids in use, so the caller can pass them back for
 * the next frame.
 */
package com.ralbevan.mobile.video.proc;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;

public final class YuvTextureUploader {
    public static int[] uploadYuvTextures(
        byte[] yData,
        byte[] uData,
        byte[] vData,
        int width,
        int height,
        int[] planeTexIds
    ) {
        int[] reTexIds = new int[3];
        byte[][] planContent = new byte[3][];
        planContent[0] = yData;
        planContent[1] = uData;
        planContent[2] = vData;
        int[] planeWidth = new int[3];
        planeWidth[0] = width;
        // Integer halving: a 641x481 frame gives 320x240 chroma planes, so odd sizes drop the last
        // chroma column and row.
        planeWidth[2] = planeWidth[1] = width / 2;
        int[] planHeight = new int[3];
        planHeight[0] = height;
        planHeight[2] = planHeight[1] = height / 2;
        int error;
        // Only the first id is checked; -1 there means no textures exist yet.
        if (planeTexIds[0] == -1) {
            GLES20.glGenTextures(3, reTexIds, 0);
            // A generation error is only logged, and uploading continues with whatever ids were
            // written.
            if (GLES20.glGetError() != 0) {
                Log.e("preproc", "First loading textures error ");
            } else {
                Log.e("preproc", "First loading textures" + String.valueOf(reTexIds[0]) + " " + String.valueOf(reTexIds[1]) + " " + String.valueOf(reTexIds[2]));
            }

            for (int k = 0; k < 3; ++k) {
                // Each plane gets its own texture unit, offset by k, so all three textures stay
                // bound at once.
                GLES20.glActiveTexture(33984 + k);
                GLES20.glBindTexture(3553, reTexIds[k]);
                GLES20.glPixelStorei(3317, 1);
                GLES20.glTexParameteri(3553, 10241, 9729);
                GLES20.glTexParameteri(3553, 10240, 9729);
                GLES20.glTexParameteri(3553, 10242, 33071);
                GLES20.glTexParameteri(3553, 10243, 33071);
                // This allocates storage at the plane's size; later frames must keep the same
                // width and height, because the reuse path below only overwrites the existing
                // storage.
                GLES20.glTexImage2D(3553, 0, 6409, planeWidth[k], planHeight[k], 0, 6409, 5121, ByteBuffer.wrap(planContent[k]));
            }
        } else {
            // The reuse path binds on whichever texture unit is currently active and leaves all
            // texture parameters as they were.
            for (error = 0; error < 3; ++error) {
                GLES20.glBindTexture(3553, planeTexIds[error]);
                GLES20.glTexSubImage2D(3553, 0, 0, 0, planeWidth[error], planHeight[error], 6409, 5121, ByteBuffer.wrap(planContent[error]));
                reTexIds[error] = planeTexIds[error];
            }
        }
        return reTexIds;
    }
}
