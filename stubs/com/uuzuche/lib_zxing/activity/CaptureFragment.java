// Stand-in for com.uuzuche.lib_zxing.activity.CaptureFragment (zxing-library for Android). The camera preview is a
// device this build has none of: the fragment shows the layout set by CodeUtils.setFragmentArgs, and each time it
// resumes it "scans" what the settings put before the camera: the image file named by the system property
// greensmart.scan.image (decoded with zxing), else the text of greensmart.scan.text. With neither set nothing is
// scanned. The result goes to the AnalyzeCallback as a decode would.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    static final String PROP_SCAN_IMAGE = "greensmart.scan.image";
    static final String PROP_SCAN_TEXT = "greensmart.scan.text";

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public CaptureFragment() {
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.containsKey(CodeUtils.LAYOUT_ID)) {
            return inflater.inflate(args.getInt(CodeUtils.LAYOUT_ID), container, false);
        }
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        if (view == null) return;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) scan();
            }
        });
    }

    private void scan() {
        if (analyzeCallback == null) return;
        String image = System.getProperty(PROP_SCAN_IMAGE);
        if (image != null && image.length() > 0) {
            CodeUtils.analyzeBitmap(image, analyzeCallback);
            return;
        }
        String text = System.getProperty(PROP_SCAN_TEXT);
        if (text != null && text.length() > 0) {
            Bitmap frame = CodeUtils.createImage(text, 300, 300, null);
            analyzeCallback.onAnalyzeSuccess(frame, text);
        }
    }
}
