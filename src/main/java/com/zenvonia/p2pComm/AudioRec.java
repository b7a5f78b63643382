/*
 * Captures 16-bit PCM from the microphone on a background thread and passes each block to
 * p2pActivity.PlayRecordDataNeedTalk. InitAudioRec creates the recorder and starts the thread,
 * which idles until StartRecord sets m_bRec. DestoryAudioREcord clears both flags, waits for the
 * thread and releases the recorder. The volatile m_bRun keeps the thread alive, and m_bRec asks it
 * to capture.
 */
package com.zenvonia.p2pComm;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixmelix.GreenSmart.activity.p2pActivity;

//对讲机语音对讲数据录音类
public class AudioRec {

	private static final int AUDIO_REC_BUFFLEN = 3840;
	private byte[] m_bRecBuf = null;
	private volatile boolean m_bRun = false;

	private Thread m_thdRec = null;
	private AudioRecord m_adoRec = null;
	private volatile boolean m_bRec = false;

	/*
	 * 停止采集线程
	 */
	public void DestoryAudioREcord() {
		m_bRun = false;
		m_bRec = false;
		Log.d("AudioRec", "DestoryAudioREcord!");
		if (m_thdRec != null) {
			try {
				// The thread sees m_bRun false after its current sleep or read, then stops the
				// recorder itself. Waiting is capped at one second.
				m_thdRec.join(1000);
			} catch (Exception e) {
			}
			m_thdRec = null;
		}
		if (m_adoRec != null) {
			if (m_adoRec.getState() == AudioRecord.STATE_INITIALIZED)
				m_adoRec.stop();
			m_adoRec.release();
			m_adoRec = null;
		}
	}

	/*
	 * 是否在录音中
	 */
	public boolean ISRecording() {
		return m_bRec;
	}

	/*
	 *初始化AudioRecord和创建采集线程
	 */
	public boolean InitAudioRec(int nRecordFreq, int nRecordChannel) {
		// A second call while the thread runs returns true without creating another recorder.
		if (m_bRun)
			return true;

		try {
			// The internal buffer is three times the platform minimum for this rate and channel
			// setting.
			int nMinBufSize = 3 * AudioRecord.getMinBufferSize(nRecordFreq,
					nRecordChannel, AudioFormat.ENCODING_PCM_16BIT);

			m_adoRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
					nRecordFreq, nRecordChannel,
					AudioFormat.ENCODING_PCM_16BIT, nMinBufSize);
			if (m_adoRec.getState() != AudioRecord.STATE_INITIALIZED) {
				m_adoRec.release();
				m_adoRec = null;
				return false;
			}

			if (m_bRecBuf == null)
				m_bRecBuf = new byte[AUDIO_REC_BUFFLEN];
			m_bRun = true;
			m_thdRec = new Thread(new AudioRecordthread());
			m_thdRec.start();
			return true;
		} catch (Exception e) {
			m_bRun = false;
		}
		return false;
	}

	/*
	 * 开始录音
	 */
	public boolean StartRecord(){
		// Only raises the flag. The thread notices within its 100 ms idle sleep, then calls
		// startRecording.
		m_bRec=true;
		return true;
	}
	
	
	
	class AudioRecordthread implements Runnable {
		public void run() {
			Log.d("AudioRec","AudioRecordthread Start !");
			boolean bRecord = false;
			int nCnt = 0;
			while (m_bRun) {
				try {
					if (m_bRec) {
						if (!bRecord) {
							m_adoRec.startRecording();
							bRecord = true;
							nCnt = 0;
							// A 300 ms pause after starting comes before the first read.
							Thread.sleep(300);
						}

						int nRdCnt = m_adoRec.read(m_bRecBuf, 0,
								AUDIO_REC_BUFFLEN);
						if (nRdCnt > 0) {

							Log.d("AudioRec",String.format("AudioRecorddata %d!", nRdCnt));

							//发送采集到的数据，连续50次未被使用则暂停录音
							if (p2pActivity.PlayRecordDataNeedTalk(m_bRecBuf,nRdCnt)) {
								nCnt = 0;
							} else if (++nCnt > 50) {
								// nCnt resets on every accepted block, so 51 declined blocks in a
								// row pause capture. A later StartRecord restarts it because
								// bRecord is false again.
								m_adoRec.stop();
								m_bRec = false;
								bRecord = false;
								Log.d("AudioRec",String.format("AudioRecord Pause !"));
							}
						}
					} else {
						Thread.sleep(100);
					}
				} catch (Exception e) {
					// Errors are logged and the loop keeps running while m_bRun is true.
					Log.e("AudioRec","AudioRecord Read Error !"+ e.getLocalizedMessage());
				}
			}
			if (bRecord) {
				m_adoRec.stop();
			}
			Log.d("AudioRec","AudioRecordthread Stop!");
		}
	}

}
