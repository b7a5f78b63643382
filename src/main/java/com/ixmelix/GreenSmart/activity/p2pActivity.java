/*
 * Manages one peer-to-peer camera link through the nvcP2PComm library and shows its video in
 * RoomActivity's image view. All link data lives in static fields shared by every caller: the
 * device handle from AddNewP2PDevice, the cached status, the audio/video mode bits and the latest
 * frame. The On... and Update... entry points take device events and mostly post Messages to
 * m_MsgHandler, so status text, decoding and view updates run on the handler's thread. p2ponStart
 * must set a handle, and a link-status message must deliver status 4, before StartP2PLiveVideo and
 * most commands act, because they return early unless ISDeviceOnline is true.
 */
package com.ixmelix.GreenSmart.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixmelix.GreenSmart.R;
import com.zenvonia.p2pComm.AudioPlayer;
import com.zenvonia.p2pComm.AudioRec;
import com.zenvonia.p2pComm.P2PCommDef;
import com.zenvonia.p2pComm.P2PDevMediaType;
import com.zenvonia.p2pComm.nvcP2PComm;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 *    p2p建议类,提供 P2P连接的方法和 获取状态的方法
 *
 */
public class p2pActivity {

	/**
	 * Handle from nvcP2PComm.AddNewP2PDevice; 0 means no device has been added, which p2ponStart
	 * checks and initval restores.
	 */
	private static int p2p_nDevHandle = 0;
	/**
	 * Written only by getCamStatusMsg and initval; ISDeviceOnline treats 4 as online, so no
	 * command runs until a link-status message has passed through getCamStatusMsg.
	 */
	private static int p2p_nDevStatus = 0 ;
	/**
	 * Bitmap shown in RoomActivity.iv_pic; both video paths replace it, and the HD path reuses it
	 * while the frame size stays the same.
	 */
	static Bitmap m_bmpCam1 = null;
	public static boolean p2p_bStart = false;
	
	/**
	 * Last frame buffer from either video path, kept as received so SaveSnaptshot can write it
	 * out.
	 */
	private static byte[] m_pVideoFrame  = null;
	private static int    m_nVideoFrameLen = 0;
	/**
	 * Filled by UpdateCurrentMediaInfor and read by SetVideoResultion; null until the first media
	 * update.
	 */
	private static P2PDevMediaType  m_MediaType = null;
	private static int  m_nfrmw1,m_nfrmh1;  //获取高清摄像头的宽度和高度
	private static boolean  m_bRecing = false;   //是否正在录制
	
	public static final int MSG_LINK_CHANGED = 0;
	public static final int MSG_VIDEO_DATA = 1;	//视频数据
	public static final int MSG_AUDIO_DATA = 2;	//音频数据
	public static final int MSG_TIMER = 3;
	public static final int MSG_UPDATEMEDIA = 4;	//获取分辨率

	public static final int MSG_RECEVT = 5;
	public static final int MSG_VIDEO_DATA_HD = 6;	//高清视频

	Bitmap m_pVideoBmp = null;

	public static int m_nBmpW = 640;
	public static int m_nBmpH = 480;

	/**
	 * Bit set passed to reqP2PDeviceAVMedia: StartP2PLiveVideo sets bit 1, DoListenClick toggles
	 * bit 2 and DoTalkClick toggles bit 4; 0 stops all media.
	 */
	public static int m_nAVMode = 0;
	public static boolean m_bListen = false;
	public static boolean m_bTalk = false;
	public static AudioPlayer m_ADPlayer = null;
	public static AudioRec m_ADRecord;

	/**
	 * Handler() binds to the Looper of the thread that first loads this class, so every message
	 * below is processed there; MSG_TIMER and MSG_AUDIO_DATA have no case and fall to default.
	 */
	private static Handler m_MsgHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_LINK_CHANGED:
				ProcessLinkStatus(msg);
				break;
			case MSG_UPDATEMEDIA:
				UpdateCurrentMediaInfor();
				break;
			case MSG_VIDEO_DATA:
				ProcessVideoMsg(msg);
				break;
			case MSG_VIDEO_DATA_HD:
				ProcessVideoMsg_HD(msg);
				break;
			case MSG_RECEVT:
				DoRecStatusChangedEvt();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 接收搜索到的设备信息,写入日志
	 */
	public static void OnRecvNewSehItem(String szUID,
			int nDevType,
			int nDevLanIP, int nDevCmdPort,
			int nDevWanIP,int nDevOutPort,
			int nVdPort, int nAdPort)
	{
		String strLog = String.format("\ufffd\u0475\ufffd\ufffd\u8c78 UID:%s, DevType:%d, \ufffd\ufffd\ufffd\ufffd\ufffd\u05b7\ufffd\ufffd%s:%d, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b7\ufffd\ufffd%s:%d \n", 
				szUID,
				nDevType,
				DWORDtoIPAddr(nDevLanIP),
				HostToNetS(nDevCmdPort),
				DWORDtoIPAddr(nDevWanIP), 
				HostToNetS(nDevOutPort)
				);
		// Only a log line results; ports are byte-swapped by HostToNetS and IPs formatted by
		// DWORDtoIPAddr.
		Log.d("P2PCam", strLog);
	}

	public static void OnRecvMediaInfor(int nHandle)
	{
		// Notifications for other handles are ignored; the read itself is deferred so
		// UpdateCurrentMediaInfor runs on the handler's thread.
		if (nHandle == p2p_nDevHandle)
		{
			Message msg = Message.obtain();
			msg.what = MSG_UPDATEMEDIA;
			m_MsgHandler.sendMessage(msg);
		}
	}

	public static int HostToNetS(int n){
		// Swaps the two low bytes of a 16-bit value, e.g. 8080 (0x1F90) becomes 0x901F (36895);
		// higher bits are dropped.
		return ((n&255)<<8)|((n>>8)&255);
	}
	/**
	 * 将数字转换为ip
	 * @param n
	 * @return
	 */
	public static String DWORDtoIPAddr(int n){	
		return String.format("%d.%d.%d.%d",n&255,(n>>8)&255,(n>>16)&255,(n>>24)&255);
	}

	public static void DoRecStatusChangedEvt()
	{
		if (ISDeviceOnline())
		{
			// Any nonzero record status counts as recording; StopRecord acts only when this flag
			// is set.
			if (nvcP2PComm.getRecordStatus(p2p_nDevHandle) == 0)
				m_bRecing = false;
			else
				m_bRecing = true;

			if (m_bRecing )
			{
			}
		}
	}

	/**
	 * 尚未添加设备时,添加设备
	 * @param p2p_uid 
	 * @param p2p_pwd 密码
	 */
	protected static void p2ponStart(String p2p_uid,String p2p_pwd){
		// Only the first call adds a device; later calls keep the existing handle until initval
		// clears it.
		if (p2p_nDevHandle == 0)
		{
			p2pActivity.AddNewP2PDevice(p2p_uid, p2p_pwd);
		}
	}

	/**
	 * 添加新的设备
	 * @param szUID
	 * @param szUserPwd
	 */
	static void AddNewP2PDevice(String szUID, String szUserPwd)	//保存设备句柄
	{
		// Every later call is keyed on this handle, and incoming events carrying another handle
		// are ignored.
		p2p_nDevHandle = nvcP2PComm.AddNewP2PDevice(szUID, szUserPwd);
	}

	/**
	 * 搜索设备
	 */
	public static void StartSearch(){
		nvcP2PComm.StartSehP2PDeviceStatus();
	}

	public static int InitP2PComm(){
		return nvcP2PComm.InitP2PServer("mycamdns.com", "p2pcam.P2PLiveCam.com", "", "", (short)10200, 0);
	}

	/**
	 * 获取设备连接状态信息
	 * @param status
	 * @param n2pDevID
	 * @return
	 */
	public static String getCamStatusMsg(int status, int n2pDevID){
		String szStatus;
		// For the current handle the passed status is cached, and a status of 0 is replaced by the
		// library's own reading; status 0 or 4, or no last error, yields status text, otherwise
		// the last error's text. Example: status 4 gives the status text plus the online user
		// count and switches the camera indicator drawable.
		if (n2pDevID == p2p_nDevHandle)
		{
			int nP2PDevErr = nvcP2PComm.getP2PDeviceLastError(p2p_nDevHandle);
			p2p_nDevStatus = status;
			if (p2p_nDevStatus == 0)
				p2p_nDevStatus = nvcP2PComm.getP2PDeviceStatus(p2p_nDevHandle);
			if ( (p2p_nDevStatus == 0) || (p2p_nDevStatus == 4) || (nP2PDevErr == 0) )
			{
				szStatus = P2PCommDef.getP2PDevClientStatusMsg(p2p_nDevStatus);
				if (p2p_nDevStatus == 4 )
				{
					szStatus += "," +  GetDevOnlineUserCount() + " 888888888";	
					RoomActivity.getlnstance().Ipcamera.setBackgroundResource(R.drawable.header_green_led);
				}
			}
			else
			{
				szStatus = P2PCommDef.getP2PDevClientErrorMsg(nP2PDevErr);
			}
		}
		else
			szStatus = P2PCommDef.getP2PDevClientErrorMsg(0);
		return szStatus;
	}

	/**
	 * 设备连接状态发生改变时,通知
	 * @param nDevIdx
	 * @param nStatus
	 */
	public static void UpdateP2PDevLinkStatus(int nDevIdx, int nStatus)
	{
		Message msg = Message.obtain();
		msg.what = MSG_LINK_CHANGED;
		// Device index and status travel in arg1 and arg2 to ProcessLinkStatus.
		msg.arg1 = nDevIdx;
		msg.arg2 = nStatus;
		m_MsgHandler.sendMessage(msg);
	}

	public static boolean ISDeviceOnline()
	{
		// True only when a device has been added and the last cached status was 4.
		return ( (p2p_nDevStatus == 4) && (p2p_nDevHandle != 0) );
	}

	/**
	 * 开启直播视频
	 */
	public static void StartP2PLiveVideo()
	{
		if (ISDeviceOnline())
		{
			// In link mode 1 a relay is requested first with argument 120; a result below 1 is
			// only logged and the media request still follows.
			if (nvcP2PComm.getP2PDeviceLinkMode(p2p_nDevHandle) == 1)
			{
				int nRes = nvcP2PComm.reqP2PDeviceRelayData(p2p_nDevHandle, 120);	//构建多媒体数据的转发服务器
				if (nRes < 1)
				{
					Log.d("P2PCam", String.format("nvcP2PComm.reqP2PDeviceRelayData(%d) : Error %d", p2p_nDevHandle, nRes));
				}
			}
			{			
				// Resets the mode to video only (1), clearing listen (2) and talk (4) bits from an
				// earlier session.
				m_nAVMode = 0;
				
				m_nAVMode |= 1;
			}
			
			int nP2pErr = nvcP2PComm.reqP2PDeviceAVMedia(p2p_nDevHandle, m_nAVMode);	//请求视频
			if (nP2pErr != 0)
			{
				Log.d("P2PCam", String.format("nvcP2PComm.reqP2PDeviceAVMedia(%d) : Error %d", p2p_nDevHandle, nP2pErr));
			}
			Log.d("P2PCam", String.format("RequLiveData(%d) : Mode 0x%x,  Error %d", p2p_nDevHandle, m_nAVMode, nP2pErr));
			// Set even when the media request returned an error; StartRecord checks this flag.
			p2p_bStart = true;
		}
	}

	/**
	 * 停止接收
	 */
	static void StopP2PLiveVideo()
	{
		// Recording is stopped first and regardless of link state, so it ends even if the device
		// has gone offline.
		StopRecord();
		
		if (ISDeviceOnline())
		{
			// Mode 0 stops all media and talk 0 ends talking; the local flags are reset only in
			// this online branch.
			nvcP2PComm.reqP2PDeviceAVMedia(p2p_nDevHandle, 0);	
			nvcP2PComm.reqP2PDeviceTalk(p2p_nDevHandle, 0);
			m_nAVMode = 0;
			m_bListen = false;
			m_bTalk = false;
			p2p_bStart = false;
		}
	}

	/**
	 * 录制
	 */
	void StartRecord()
	{
		if (!ISDeviceOnline())
			return;
		if (!p2p_bStart)
			return;
		if (m_bRecing)
			return;
	}
	/**
	 * 停止录制
	 */
	static void StopRecord()
	{
		if (m_bRecing )
		{
			if (nvcP2PComm.recordP2PDeviceStop(p2p_nDevHandle) != 0)
			{
			}
			else{}
		}

	}

	/**
	 * 获取设备在线用户数
	 * @return
	 */
	public static int GetDevOnlineUserCount()
	{
		if (!ISDeviceOnline())
			return 0;
		// Offline yields 0 without asking the library.
		return nvcP2PComm.getP2PDeviceOnlineUserCnt(p2p_nDevHandle);
	}

	public static void OnRecordStatusChanged(int n2pDevID)
	{
		if (n2pDevID == p2p_nDevHandle)
		{
			Message msg = Message.obtain();
			msg.what = MSG_RECEVT;
			m_MsgHandler.sendMessage(msg);
		}
	}


public static void ProcessVideoMsg(Message msg)	//接收
{
	if (msg.arg2 == p2p_nDevHandle)
	{
		// The byte array stays in m_pVideoFrame so SaveSnaptshot can write the compressed frame.
		m_pVideoFrame = (byte[])msg.obj;
		m_nVideoFrameLen = m_pVideoFrame.length;
		Bitmap bitmap = decodeBitmapImg(m_pVideoFrame);	//解码
		// On decode failure the previous bitmap stays on screen and only a log line is written.
		if( bitmap != null  ){
			//更新图片
			RoomActivity.iv_pic.setImageBitmap(bitmap);
			if (m_bmpCam1 != null)	//图片不为空
			{
				// The old bitmap is recycled only after the view has been given the new one, so
				// the view is never left holding a recycled bitmap.
				if (!m_bmpCam1.isRecycled()) {	//系统回收图片
					m_bmpCam1.recycle();
					m_bmpCam1 = null;
					System.gc();
				}
			}
			m_bmpCam1 = bitmap;
		}
		else
		{
			Log.d("MActivity", String.format("Decode Frame Error, FrmID %d, Len: %d", msg.arg1, m_nVideoFrameLen));
		}
	}
}

/**
 * 高清视频流处理
 * @param msg
 */
	public static void ProcessVideoMsg_HD(Message msg){
		if (msg.arg2 == p2p_nDevHandle){
			m_nfrmw1 = msg.getData().getInt("w");
			m_nfrmh1 = msg.getData().getInt("h");
			m_pVideoFrame = (byte[]) msg.obj;
			m_nVideoFrameLen = m_pVideoFrame.length;
			// Raw ARGB_8888 needs 4 bytes per pixel, e.g. 640x480 needs 1,228,800 bytes; long math
			// keeps large sizes from overflowing, and a short or non-positive frame is dropped
			// before copyPixelsFromBuffer could fail.
			if (m_nfrmw1 <= 0 || m_nfrmh1 <= 0
					|| (long) m_nfrmw1 * (long) m_nfrmh1 * 4L > (long) m_nVideoFrameLen){
				Log.d("MActivity", String.format("HD Frame Size Error, FrmID %d, W: %d, H: %d, Len: %d", msg.arg1, m_nfrmw1, m_nfrmh1, m_nVideoFrameLen));
				return;
			}
			// A new bitmap is made and attached to the view only when there is none or the size
			// changed; otherwise the existing one is overwritten in place.
			if (m_bmpCam1 == null || m_nfrmh1 != m_bmpCam1.getHeight() || m_nfrmw1 != m_bmpCam1.getWidth()){
				if (m_bmpCam1 != null){
					if (!m_bmpCam1.isRecycled())
						m_bmpCam1.recycle();
					m_bmpCam1 = null;
				}
				m_bmpCam1 = Bitmap.createBitmap(m_nfrmw1, m_nfrmh1, Bitmap.Config.ARGB_8888);
				
				RoomActivity.iv_pic.setImageBitmap(m_bmpCam1);	//显示视频
			}
			ByteBuffer buf = ByteBuffer.wrap(m_pVideoFrame);
			m_bmpCam1.copyPixelsFromBuffer(buf);
			// Pixels changed inside the same bitmap object, so the view must be invalidated to
			// redraw.
			RoomActivity.iv_pic.invalidate();
		}
	}


public static void ProcessLinkStatus(Message msg)
{
	if (msg.arg1 == p2p_nDevHandle)
	{
	}
	// getCamStatusMsg is where p2p_nDevStatus is updated, so this call is what lets ISDeviceOnline
	// become true.
	System.out.println("p2p_uid:"+getCamStatusMsg(msg.arg2,p2p_nDevHandle));
}

/**
 * 接收视频数据
 * @param nDevIdx
 * @param nRecvFrmID
 * @param nFrmNo
 * @param nFrmWidth
 * @param nFrmHeight
 * @param srcBuffer
 * @param pixFmt
 */
public static void OnRecvVideoData(int nDevIdx,
		int nRecvFrmID, int nFrmNo, 
		int nFrmWidth, int nFrmHeight,
		byte[] srcBuffer, int pixFmt)	
{
	if (nDevIdx == p2p_nDevHandle)
	{
		// These sizes are also carried with each HD message, because the HD handler runs later and
		// these statics may change before then.
		m_nfrmh1 = nFrmHeight;
		m_nfrmw1 = nFrmWidth;
		// Buffers of 0 or 1 bytes are dropped.
		if (srcBuffer.length > 1)
		{
			Message msg = Message.obtain();

			// Pixel format 2 goes to the raw HD path, which needs the size in the bundle; any
			// other format goes to BitmapFactory decoding.
			if (pixFmt == 2)
			{
				msg.what = MSG_VIDEO_DATA_HD;
				msg.getData().putInt("w", nFrmWidth);
				msg.getData().putInt("h", nFrmHeight);
			}
			else
				msg.what = MSG_VIDEO_DATA;

			msg.arg1 = nRecvFrmID;
			// Both video handlers compare arg2 against p2p_nDevHandle; arg1 is the frame id used
			// in their log lines.
			msg.arg2 = nDevIdx;
			msg.obj = srcBuffer;
			m_MsgHandler.sendMessage(msg);
		}
	}
}

/**
 *   将返回的数据,处理后给传递给 声音播放器传递数据
 * @param nDeviceID
 * @param nFrameNo
 * @param nTimeStamp
 * @param pData
 */
public static void OnRecAudioData(int nDeviceID,
		int nFrameNo, int nTimeStamp,
		byte[] pData)
{
	if ( (p2p_nDevHandle == nDeviceID) && (pData.length > 1) )
	{
		// Audio is played at once on the calling thread, not through m_MsgHandler, so m_ADPlayer
		// must be set before audio arrives.
		p2pActivity.m_ADPlayer.PlayAudioSample(nDeviceID, pData, pData.length);		//播放声音
	}
}


/**
 *   解码协议接收到的图片数据
 * @param pBuff
 * @return
 */
static Bitmap decodeBitmapImg(byte[] pBuff)
{
	InputStream bis = null;
	Bitmap bmp = null;
	try
	{
		BitmapFactory.Options options = new BitmapFactory.Options();  	  
		// Halves each dimension and uses 2 bytes per pixel, e.g. a 640x480 frame becomes 320x240
		// in 153,600 bytes instead of 1,228,800 for full-size ARGB_8888.
		options.inSampleSize = 2;  
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inInputShareable = true;
		options.inPurgeable = true;
		bis = new ByteArrayInputStream(pBuff); 
		SoftReference<Bitmap> softBmp = null;
		{
			softBmp = new SoftReference<Bitmap>(BitmapFactory.decodeStream(bis, null, options));
			bmp = softBmp.get();
		}
	}
	catch (Exception e)
	{
		// An exception leaves bmp null, which ProcessVideoMsg logs as a decode error.
		e.printStackTrace();
	}
	finally{
		if(bis != null){
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	return bmp;
}

/**
 * 设置视频的对比度
 * @param nLevel 0～100
 * @return
 */
public boolean SetVideoContrast(int nLevel)
{
	boolean bRet = false;
	if (!ISDeviceOnline())
		return bRet;

	// Levels outside 0..100 are rejected locally; media command 7 carries the level, and true
	// means the library returned 0.
	if ( (nLevel < 0) || (nLevel > 100) )
		return bRet;
	int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 7, nLevel);
	bRet = (nRet == 0);

	return bRet;
}

/**
 * 设置视频的亮度
 * @param nLevel 0～100
 * @return
 */
public boolean SetVideoBrightness(int nLevel)
{
	boolean bRet = false;
	if (!ISDeviceOnline())
		return bRet;

	// Same checks as contrast, sent as media command 6.
	if ( (nLevel < 0) || (nLevel > 100) )
		return bRet;
	int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 6, nLevel);
	bRet = (nRet == 0);

	return bRet;
}

	/**
	 * 向左旋转
	 * @return
	 */
	public boolean PTZ_LEFT(){
		// Command 4 with move value 500, packed by SetPTZCmd.
		return SetPTZCmd(4, 500);
	}
	
	/**
	 * 	PTZCMD命令发送
	 * @param nCmd 命令
	 * @param nMV 移动参数
	 * @return
	 */
	public static boolean SetPTZCmd(int nCmd, int nMV){
		boolean bRet = false;
		if (!ISDeviceOnline())
			return bRet;
		
		Log.d("P2PCam", String.format("PTZCMD Cmd %d, Tmv %d", nCmd, nMV) );
		// Command in the low 16 bits, move value in the high 16, e.g. PTZ_LEFT sends 4 | (500 <<
		// 16) = 32,768,004.
		int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 9, (nCmd & 0xFFFF)| (nMV<<16) );
		bRet = (nRet == 0);
		
		return bRet;
	}

	/**
	 * 设置视频的帧率
	 * @param nFps
	 * @return
	 */
	public boolean SetVideoFps(int nFps)
	{
		boolean bRet = false;
		if (!ISDeviceOnline())
			return bRet;

		// No range check here; the value goes as media command 5.
		int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 5, nFps);
		bRet = (nRet == 0);
		return bRet;
	}


	/**
	 * 设置视频的分辨率
	 * @param nWidth 宽
	 * @param nHeight 高
	 * @return
	 */
	public boolean SetVideoResultion(int nWidth, int nHeight)
	{
		boolean bRet = true;		//默认为True
		if (!ISDeviceOnline())
			return false;

		// Needs m_MediaType filled by UpdateCurrentMediaInfor; a matching width and height returns
		// true without sending.
		if ( m_MediaType.vdFrame_Width == nWidth)
		{
			if (m_MediaType.vdFrame_Height == nHeight)
				return bRet;
		}

		// Width in the high 16 bits, height in the low, e.g. 640x480 gives 41,943,520.
		int nWH = (nWidth << 16) | nHeight;
		int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 4, nWH);
		bRet = (nRet == 0);

		return bRet;
	}

	/**
	 * 视频翻转
	 * @param bHMirror 水平镜像
	 * @param bVFlip 垂直翻转
	 * @return
	 */
	public boolean SetVideoFlipSwitch(boolean bHMirror, boolean bVFlip)
	{
		boolean bRet = false;
		if (!ISDeviceOnline())
			return bRet;

		int nCmd = 0;

		// Bit 2 is vertical flip and bit 1 horizontal mirror, so both together send 3.
		if (bVFlip)
			nCmd |= 2;
		if (bHMirror)
			nCmd |= 1;


		int nRet = nvcP2PComm.sendP2PDeviceMediaCmd(p2p_nDevHandle, 8, nCmd);
		bRet = (nRet == 0);

		return bRet;
	}

	public void SaveSnaptshot(int ChanNo)
	{
		// Only channel 0 is saved; the frame is written as last received, compressed or raw HD.
		if (ChanNo == 0)
		{
			if (m_pVideoFrame != null)
			{
				if (m_nVideoFrameLen != 0)
				{
					SaveByteArrayFile("\ufffd\u013c\ufffd\u00b7\ufffd\ufffd\ufffd\ufffd\ufffd",
							m_pVideoFrame, m_nVideoFrameLen);
				}
			}
		}
	}

	public boolean SaveByteArrayFile(String filePath, byte[] pBuffer, int nOffset)
	{
		boolean bRet = false;
		File file = new File(filePath);
		// A missing file is created first; an existing one is overwritten from the start, as
		// FileOutputStream opens without append.
		if (!file.exists())
		{
			try {
				if (file.createNewFile() == false)
				{
					Log.e("SDCardTool", "SaveByteArrayFile Create File Error");
					return bRet;
				}
			} catch (Exception e){
				Log.e("SDCardTool", "SaveByteArrayFile Create File Error: " + e.getLocalizedMessage());
				return bRet;
			} 
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(pBuffer, 0, nOffset);
			fos.flush();
			fos.close();
			Log.d("SDCardTool", "SaveByteArrayFile OK : " + file);
			bRet = true;
		} catch(Exception e){
			Log.e("SDCardTool", "SaveByteArrayFile Write Error: " + e.getLocalizedMessage());
		} finally {
			// Closes again for the case where write threw before the close above ran.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return bRet;
	}

	/**
	 * 重置参数
	 */
	public static void initval(){
		// Only resets fields; after this p2ponStart will add a fresh device, and library cleanup
		// is left to p2ponDestroy.
		p2p_nDevHandle = 0;
		p2p_nDevStatus = 0;
		m_bmpCam1 = null;
		p2p_bStart = false;
		
		m_pVideoFrame  = null;
		m_nVideoFrameLen = 0;
		m_MediaType = null;
		m_nfrmw1 = 0;
		m_nfrmh1 = 0;		
		m_bRecing = false;

		m_nAVMode = 0;
		m_bListen = false;
		m_bTalk = false;

	}

	/**
	 * 销毁连接
	 */
	protected static void p2ponDestroy(){
		
		if (p2p_nDevHandle != 0){
			nvcP2PComm.DeleteP2PDevice(p2p_nDevHandle);
		}
		nvcP2PComm.DestoryP2PComm();
	}

	/**
	 * 获取当前设备媒体信息,分辨率
	 */
	public static void UpdateCurrentMediaInfor(){
		if (ISDeviceOnline()){
			// The previous m_MediaType, null on the first call, is passed in; a null result keeps
			// the old value.
			P2PDevMediaType mt = nvcP2PComm.readP2PDeviceMediaParams(p2p_nDevHandle, m_MediaType);
			if (mt != null ){
				m_MediaType = mt;
	
				Log.d("P2PCam", String.format("DeviceMediaType(%d) : vdWidth %d,  vdHeight %d", p2p_nDevHandle, m_MediaType.vdFrame_Width, m_MediaType.vdFrame_Height));
			}
		}
	}
	
	
	
	void DoListenClick()
	{
		// The player is attached or detached only when the library accepts the new mode.
		if (!m_bListen)	
		{
			m_nAVMode |= 2;
			int nRet = nvcP2PComm.reqP2PDeviceAVMedia(p2p_nDevHandle, m_nAVMode);
			if (nRet != 0)
				Log.d("P2PCam", String.format("nvcP2PComm.reqP2PDeviceAVMedia(%d) : Error %d", p2p_nDevHandle, nRet));
			else
				{
					m_bListen = true;
					m_ADPlayer.CameraAttachPlayer(p2p_nDevHandle);
				}
		}
		else
		{
			m_nAVMode = m_nAVMode &(~2);
			int nRet = nvcP2PComm.reqP2PDeviceAVMedia(p2p_nDevHandle, m_nAVMode);
			if (nRet != 0)
				Log.d("P2PCam", String.format("nvcP2PComm.reqP2PDeviceAVMedia(%d) : Error %d", p2p_nDevHandle, nRet));
			else
			{
				m_bListen = false;
				m_ADPlayer.CameraDetachPlayer(p2p_nDevHandle);
			}
		}
	}

	boolean DoTalkClick()
	{
		boolean nRet = false;
		if (ISDeviceOnline())
		{
			int nMode = 0;
			// Alternates: when talking, mode 0 ends it, otherwise mode 1 starts it.
			if (m_bTalk)
				nMode = 0;
			else
				nMode = 1;
			int nReqRet = nvcP2PComm.reqP2PDeviceTalk(p2p_nDevHandle, nMode);
			if (nReqRet == 0)
			{
				if (nMode != 0)
				{
					nvcP2PComm.resetP2PDeviceLastError(p2p_nDevHandle);
					// Polls up to 60 times at 50 ms, about 3 seconds, for bit 4 in the device's
					// live mode; a nonzero last error returns false at once, which is why the
					// error is reset first.
					int nc = 60;
					while (nc > 0)
					{
						int nAVMode = nvcP2PComm.getP2PDeviceCurrLiveMode(p2p_nDevHandle);
						if ((nAVMode&4)> 0)
						{
							m_nAVMode = nAVMode;
							m_bTalk = true;
							break;
						}
						else
						{
							if (nvcP2PComm.getP2PDeviceLastError(p2p_nDevHandle) != 0)
								return nRet;
						}
						try {
							Thread.sleep(50);
						} catch(Exception e){}
						nc--;
					}
					// Reached after a match or after all 60 polls; talk state is set and
					// m_ADRecord started either way.
					m_nAVMode |= 4;
					m_bTalk = true;
					m_ADRecord.StartRecord();
					nRet = true;
				}
				else
				{
					// Stopping clears only bit 4 and the talk flag.
					m_nAVMode = m_nAVMode & (~4);
					m_bTalk = false;		
					nRet = true;		
				}

			}
		}
		return nRet;
	}

	public static boolean PlayRecordDataNeedTalk(byte[] pData, int nLen)
	{
		boolean bRet = false;
		// Audio is sent only while talking; otherwise false is returned without a library call.
		if (m_bTalk)
		{
			int nRet = nvcP2PComm.sendP2PDeviceTalkAudioData(p2p_nDevHandle, pData,
					nLen);

			if (nRet != 0)
			{
				bRet = false;
			}
			else
				bRet = true;
		}
		return bRet;
	}
}
