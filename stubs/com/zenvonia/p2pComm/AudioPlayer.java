// Stand-in for com.zenvonia.p2pComm.AudioPlayer (zenvonia P2P camera library): plays a camera's sound (16-bit PCM,
// 8 kHz, mono) through an AudioTrack while that camera is attached.
package com.zenvonia.p2pComm;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {

    private static final int SAMPLE_RATE = 8000;

    private AudioTrack m_track = null;
    private int m_nDevice = 0;

    public AudioPlayer() {
    }

    public synchronized void CameraAttachPlayer(int nDevice) {
        CameraDetachPlayer(m_nDevice);
        int nBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        m_track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(nBuf, 3200) * 2, AudioTrack.MODE_STREAM);
        m_track.play();
        m_nDevice = nDevice;
    }

    public synchronized void CameraDetachPlayer(int nDevice) {
        if (m_track == null || nDevice != m_nDevice) return;
        m_track.stop();
        m_track.release();
        m_track = null;
        m_nDevice = 0;
    }

    public synchronized void PlayAudioSample(int nDevice, byte[] pData, int nLen) {
        if (m_track == null || nDevice != m_nDevice || pData == null) return;
        m_track.write(pData, 0, Math.min(nLen, pData.length));
    }
}
