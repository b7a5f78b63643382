/*
 * Requests a new still from the camera every second through NativeCaller while the screen is in
 * front, using a handler on the main looper and the playing flag. Each picture that arrives is
 * decoded, and only the view update is posted to that handler, so views change on the main thread.
 * BridgeService holds a single callback receiver: onCreate saves the current one and installs this
 * screen, and onDestroy puts the saved one back.
 */
package com.ixmelix.GreenSmart.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.service.BridgeService;

import vstc2.nativecaller.NativeCaller;

/**
 * Live view of one IP camera, opened with its "did" and "pwd": while the screen is shown the
 * camera is asked for a picture every second, and each picture it sends (BSSnapshotNotify) is
 * shown together with the camera's link status. The screen takes over the camera callbacks while
 * it is open, passes every callback on to the screen that had them, and gives them back when it
 * closes.
 */
public class IpCamPlayActivity extends BaseFragmentActivity implements BridgeService.IpcamClientInterface {
    /**
     * Delay in milliseconds before each next request is posted, so requests come no more often
     * than once a second.
     */
    private static final int SNAPSHOT_INTERVAL = 1000;

    private String did;
    private String pwd;
    private ImageView iv_video;
    private TextView tv_status;
    /**
     * The receiver that was installed before this screen, or null when there was none; every
     * callback is passed to it first.
     */
    private BridgeService.IpcamClientInterface previousInterface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between onResume and onPause; the runnable checks it before each request, alongside
     * removeCallbacks in onPause.
     */
    private boolean playing = false;

    private final Runnable snapshotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            // The picture is not returned here; it arrives later through BSSnapshotNotify.
            NativeCaller.TransferMessage(did, "snapshot.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
            // Reposting itself keeps one post from onResume looping until onPause removes it.
            handler.postDelayed(this, SNAPSHOT_INTERVAL);
        }
    };

    @Override
    public void changeLang() {
        // The title bar shows the camera id.
        initTitlebar(did, true, false, R.drawable.fanhui, -1, null, null);
    }

    @Override
    protected void leftClick() {
        finish();
    }

    @Override
    protected void rightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_cam_play);
        did = getIntent().getStringExtra("did");
        pwd = getIntent().getStringExtra("pwd");
        iv_video = (ImageView) findViewById(R.id.iv_video);
        tv_status = (TextView) findViewById(R.id.tv_status);
        // When this returns null the status text stays as the layout set it, until a type 0
        // callback arrives.
        Integer status = BridgeService.getLinkStatus(did);
        if (status != null) {
            tv_status.setText(getString(getStatusText(status)));
        }
        // Saved before this screen replaces it, so callbacks can be passed on and the receiver put
        // back in onDestroy.
        previousInterface = BridgeService.getIpcamClientInterface();
        BridgeService.setIpcamClientInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playing = true;
        // A plain post sends the first request at once rather than after a second.
        handler.post(snapshotRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playing = false;
        // Drops the pending run, so no requests are sent while the screen is not in front.
        handler.removeCallbacks(snapshotRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, callbacks would keep reaching a destroyed screen.
        BridgeService.setIpcamClientInterface(previousInterface);
    }

    /**
     * Link status text, the same texts as the camera list shows.
     */
    private int getStatusText(int status) {
        // Maps a link status code to text, for example 2 gives the online text and 8 the password
        // error; any code outside 0 to 8 gives the unknown-type text.
        switch (status) {
            case 0:
                return R.string.pppp_status_connecting;
            case 1:
                return R.string.pppp_status_initialing;
            case 2:
                return R.string.pppp_status_online;
            case 3:
                return R.string.pppp_status_connect_failed;
            case 4:
                return R.string.pppp_status_disconnect;
            case 5:
                return R.string.pppp_status_invalid_id;
            case 6:
                return R.string.device_not_on_line;
            case 7:
                return R.string.Time_out;
            case 8:
                return R.string.pppp_status_pwd_error;
            default:
                return R.string.pppp_dev_type_unknown;
        }
    }

    @Override
    public void BSMsgNotifyData(String did, final int type, final int param) {
        // Forwarding first keeps the earlier receiver up to date while this screen is open.
        if (previousInterface != null) {
            previousInterface.BSMsgNotifyData(did, type, param);
        }
        // Only type 0 is treated as a link status, with param as its code; a callback for another
        // camera or of another type changes nothing here.
        if (this.did.equals(did) && type == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_status.setText(getString(getStatusText(param)));
                }
            });
        }
    }

    @Override
    public void BSSnapshotNotify(String did, byte[] bImage, int len) {
        if (previousInterface != null) {
            previousInterface.BSSnapshotNotify(did, bImage, len);
        }
        if (this.did.equals(did)) {
            // Decoding runs on the callback's thread; if it fails the result is null, the frame is
            // skipped and the last picture stays.
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bImage, 0, len);
            if (bitmap != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iv_video.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }

    @Override
    public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        // This screen only passes these on.
        if (previousInterface != null) {
            previousInterface.callBackUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    @Override
    public void CameraStatus(String did, int status) {
        // Passed on unchanged; this screen shows status only from BSMsgNotifyData.
        if (previousInterface != null) {
            previousInterface.CameraStatus(did, status);
        }
    }
}
