/*
 * Controls mixing an audio file into the audio stream: start, stop, pause, resume, volume
 * adjustment, and reading or setting the playback position.
 */
package sg.bigo.opensdk.api;

public interface IAudioMixManager {
    void startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle);

    void stopAudioMixing();

    void pauseAudioMixing();

    void resumeAudioMixing();

    void adjustAudioMixingVolume(int volume);

    void adjustAudioMixingPublishVolume(int volume);

    void adjustAudioMixingPlayoutVolume(int volume);

    /**
     * Of the three volumes, only playout volume has a getter; there is none for overall or publish
     * volume.
     */
    int getAudioMixingPlayoutVolume();

    int getAudioMixingDuration();

    // 标准
    int getAudioMixingCurrentPosition();

    // 向前向后
    int setAudioMixingPosition(int pos);
}
