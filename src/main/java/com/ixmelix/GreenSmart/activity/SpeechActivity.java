/*
 * Turns spoken Chinese commands into smart-home scene and device actions and shows the exchange as
 * a chat log. A tap on the microphone starts the iFlytek recognizer. printResult joins its result
 * segments, echoes the finished sentence as a user bubble and hands it to getReusult, which splits
 * it into a verb, a device name and a parameter. getReusult then runs a scene through setSceneCmd,
 * calls setDeviceCmd directly, or first lets the user pick among pinyin-similar device names in a
 * dialog. Replies are appended to iatList, shown through SpeechAdapter and, in most branches, also
 * spoken by the synthesizer created in onCreate and released in onDestroy.
 */
package com.ixmelix.GreenSmart.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.model.SceneEntity;
import com.ixmelix.GreenSmart.model.SceneList;
import com.ixmelix.GreenSmart.model.VoiceEntity;
import com.ixmelix.GreenSmart.model.VoiceList;
import com.ixmelix.GreenSmart.util.JsonParser;
import com.ixmelix.GreenSmart.util.PinyinSimilarity;
import com.ixmelix.GreenSmart.util.ScreenUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.NoScrollListView;
import com.ixmelix.GreenSmart.view.VoiceView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音命令
 */
public class SpeechActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Also used as the page name reported to FlowerCollector in onPause and onResume, so page
     * start and end events pair up under the same key.
     */
    private static String TAG = SpeechActivity.class.getSimpleName();
    // 语言听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    // 当前结果是否为最后一段
    private boolean mIatLast = true;
    /**
     * Applied only to the recognizer in onCreate; the synthesizer gets its engine type from its
     * own literal value.
     */
    private String mEngineType = "cloud";
    private ImageView ivBack;
    private ImageView ivHelp;
    private NoScrollListView lvHelp;
    private LinearLayout llHelp;
    private NoScrollListView lvMsg;
    /**
     * The animation state of this view doubles as the listening state: onClick reads isAnimRinning
     * to decide whether a tap starts or stops dictation.
     */
    private VoiceView mVoiceView;
    private RelativeLayout rlVoice;
    private ImageView ivVoice;
    private ScrollView scrollView;

    /**
     * Speaks replies and the help prompt; created with the same mInitListener as the recognizer,
     * so an init failure from either engine shows the same toast.
     */
    private SpeechSynthesizer mTts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);
        // Must run before the adapters are attached below, because lvHelp and lvMsg are only
        // assigned inside initView.
        initView();
        // The recognizer is created before any setParameter call, since those calls go to this
        // instance; every later startListening uses these settings.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 初始化听写Dialog
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin ");
        // 设置标点符号
        mIat.setParameter("asr_ptt", "0");

        //语音合成模块
        mTts = SpeechSynthesizer.createSynthesizer(this, mInitListener);
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "80");
        mTts.setParameter("engine_type", "cloud");

        // Both lists are filled from fields: the help list from the two fixed string arrays and
        // the message list from iatList, which is already created at field initialisation.
        adapter = new MyAdapter();
        lvHelp.setAdapter(adapter);
        speechAdapter = new SpeechAdapter();
        lvMsg.setAdapter(speechAdapter);
        initListener();
        // The return value is ignored here; on Android 6.0 and later this may show the system
        // audio prompt at launch, and onClick checks again before each dictation.
        checkPermission();
        //设置顶部状态栏颜色
        initSystemBar();
    }

    /**
     * Candidate device names from the most recent getReusult call, produced by pinyin matching;
     * the selection dialog's adapter and its click handler both read this field, so a position
     * picked in the dialog maps to the list as it stands at click time.
     */
    ArrayList<String> names;
    boolean isrepeat;

    /**
     * Parses one finished sentence into a command. The first matching verb branch sets category,
     * status and addName, a second pass cuts the device name out of the text, a third cuts out the
     * parameter ph, and the last part chooses between a scene, a direct device command and the
     * name-selection dialog. Example: "空调调到25度" takes the 调到 branch, ends with 度 so status is 1,
     * the device name is "空调" and ph is "25".
     */
    private void getReusult(String result) {
        VoiceList voiceList = new VoiceList();
        int category = 0;//0:执行场景，1：打开，2：关闭，3：调到，4：调亮/调暗/调快/调慢
        String deviceName = "";
        String ph = "";
        String addName = "";
        int status = 0;//0:执行/打开/关闭
        // A verb on its own never enters these branches because of the equals check; bare 打开, 关闭,
        // 执行 or 调到 falls through to the help branch further down.
        if (!result.equals("打开") && result.contains("打开")) {
            status = 0;
            category = 1;
            addName = "打开";
            deviceName = result.replaceAll("打开", "");
        } else if (!result.equals("关闭") && result.contains("关闭")) {
            addName = "关闭";
            status = 0;
            category = 2;
            deviceName = result.replaceAll("关闭", "");
        } else if (!result.equals("执行") && result.contains("执行")) {
            // For 执行 only the verb, and the word 场景 when present, are removed, so "执行回家场景" leaves
            // "回家" as the scene name; category and status stay at 0.
            deviceName = result.replaceAll("执行", "");
            if (result.contains("场景")) {
                deviceName = deviceName.replaceAll("场景", "");
                category = 0;
                status = 0;
            }
        } else if ((!result.equals("调到") && result.contains("调到")) || (!result.equals("掉到") && result.contains("掉到"))) {
            addName = "调到";
            if (result.contains("掉到")) {
                result = result.replaceAll("掉到", "调到");
            }
            // The suffix checks are ordered: 模式 is tested before 度 and the 风速 and 风向 words before
            // 色, and anything unmatched becomes status 5, the percentage form such as "窗帘调到百分之50".
            if (result.endsWith("模式")) {
                category = 3;
                status = 4;
            } else if (result.endsWith("度")) {
                category = 3;
                status = 1;
            } else if (result.contains("风速")) {
                category = 3;
                status = 2;
            } else if (result.contains("风向")) {
                category = 3;
                status = 3;
            } else if (result.endsWith("色")) {
                category = 3;
                status = 6;
            } else {
                category = 3;
                status = 5;
            }
        } else if (result.equals("打开") || result.equals("关闭") || result.equals("执行") || result.equals("调到")) {
            llHelp.setVisibility(View.VISIBLE);
            lvMsg.setVisibility(View.GONE);
            mTts.startSpeaking("您可以这样说", null);
            return;
        } else if ((result.equals("调亮") || !result.contains("调亮")) &&
                (result.equals("调暗") || !result.contains("调暗")) &&
                (result.equals("调快") || !result.contains("调快")) &&
                (result.equals("调慢") || !result.contains("调慢"))) {
            mTts.startSpeaking("未知的指令", null);
            // Type 1 entries are system replies and are drawn in the left-hand bubble layout by
            // SpeechAdapter.
            Iat iat = new Iat();
            iat.setType(1);
            iat.setContent("未知的指令2");
            iatList.add(iat);
            speechAdapter.notifyDataSetChanged();
            return;
        } else {
            if (result.contains("调亮")) {
                category = 4;
                status = 7;
                addName = "调亮";
            } else if (result.contains("调暗")) {
                category = 4;
                status = 8;
                addName = "调暗";
            } else if (result.contains("调快")) {
                category = 4;
                status = 9;
                addName = "调快";
            } else if (result.contains("调慢")) {
                category = 4;
                status = 10;
                addName = "调慢";
            }
        }
        // Cleared before recomputation so the dialog never sees candidates left over from the
        // previous sentence.
        names = null;
        // Whenever 调到 is present, the device name is whatever precedes its first occurrence,
        // replacing any name set in the verb branches; for "空调调到制冷模式" the result is "空调".
        if (result.contains("调到")) {
            deviceName = result.substring(0, result.indexOf("调到"));
        } else if (result.contains("调亮") || result.contains("调暗") || result.contains("调快") || result.contains("调慢")) {
            if (result.contains("调亮")) {
                deviceName = result.substring(0, result.indexOf("调亮"));
            } else if (result.contains("调暗")) {
                deviceName = result.substring(0, result.indexOf("调暗"));
            } else if (result.contains("调快")) {
                deviceName = result.substring(0, result.indexOf("调快"));
            } else if (result.contains("调慢")) {
                deviceName = result.substring(0, result.indexOf("调慢"));
            }
        }
        // Worked cases: "空调调到制冷模式" gives ph "制冷"; "空调调到风速二" gives "风速二", the whole tail, which
        // setDeviceCmd compares against full phrases.
        if (status == 4) {//mode  0:制冷,1:除湿,2送风,4:自动
            ph = result.substring(result.indexOf("调到") + 2, result.indexOf("模式"));
        } else if (status == 1) {//温度
            // length minus one drops the trailing 度, so "空调调到25度" yields "25".
            ph = result.substring(result.indexOf("调到") + 2, result.length() - 1);
        } else if (status == 2) {//Speed  调风速 1，2，3
            ph = result.substring(result.indexOf("调到") + 2);
        } else if (status == 3) {//调风向  1，2，3
            ph = result.substring(result.indexOf("调到") + 2);
        } else if (status == 5) {
            // The tail after 百分之 is kept as spoken; the three readings below are turned into
            // digits here, and other non-digit tails are left for setDeviceCmd, where isNumeric
            // rejects them. Without 百分之 or a percent sign ph stays empty and setDeviceCmd answers
            // with an unknown-command reply.
            if (result.contains("百分之")) {
                ph = result.substring(result.indexOf("百分之") + 3);
                if (ph.equals("一")) {
                    ph = "1";
                } else if (ph.equals("一百") || ph.equals("百")) {
                    ph = "100";
                }
            } else if (result.contains("%")) {
                // The percent form reads between 调到 and the first percent sign, so "窗帘调到50%"
                // yields "50".
                ph = result.substring(result.indexOf("调到") + 2, result.indexOf("%"));
            }
        } else if (status == 6) {// 灯光颜色调到X色
            // lastIndexOf keeps a colour word that itself contains 色 intact; "灯光调到红色" yields "红".
            ph = result.substring(result.indexOf("调到") + 2, result.lastIndexOf("色"));
        }
        // isSourceName becomes true when some device returned by the name lookup is named exactly
        // as spoken, which later skips the selection dialog even if pinyin matching finds several
        // candidates.
        String panelName = deviceName;
        boolean isSourceName = false;
        List<VoiceEntity> listDevice = voiceList.findDeviceByName(deviceName);
        for (VoiceEntity voiceEntity : listDevice) {
            if (voiceEntity.getVoiceItem().getName().equals(panelName)) {
                isSourceName = true;
            }
        }
        // count is reset here because it is a field and is only incremented in the open/close
        // branch below.
        names = changeToOurWords(deviceName);
        count = 0;
        // The 执行 test comes first, so any text containing it is run as a scene, whatever other
        // verbs it holds.
        if (result.contains("执行")) {
            setSceneCmd(deviceName);
        } else if (result.contains("调到")) {
            if (names.size() > 1 && !isSourceName) {
                showUpdateDialog(category, status, ph, addName);
            } else {
                setDeviceCmd(deviceName, category, status, ph, addName);
            }
        } else if (result.contains("调亮") || result.contains("调暗") || result.contains("调快") || result.contains("调慢")) {
            if (names.size() > 1 && !isSourceName) {
                showUpdateDialog(category, status, ph, addName);
            } else {
                setDeviceCmd(deviceName, category, status, ph, addName);
            }
        } else {
            for (String str : names) {
                if (str.equals(deviceName)) {
                    count++;
                }
            }
            if (count > 1 && !isSourceName) {
                showUpdateDialog(category, status, ph, addName);
            } else if (count == 1 || (names.size() <= 1 || isSourceName)) {
                setDeviceCmd(deviceName, category, status, ph, addName);
            } else {
                showUpdateDialog(category, status, ph, addName);
            }
        }
    }

    /**
     * Shared scratch counter used only by getReusult; it holds nothing between calls because
     * getReusult resets it before counting.
     */
    int count = 0;

    /**
     * On KitKat and later the status bar is made translucent and a black tint view is drawn behind
     * it through SystemBarTintManager; earlier versions keep the default bar.
     */
    protected void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(android.R.color.black);
        }
    }

    /**
     * Sets or clears the translucent-status flag on the window attributes; the attributes must be
     * written back with setAttributes for the change to apply.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Shows the candidate names from the names field in a modal list; the chosen name replaces the
     * spoken one while category, status, ph and addName are carried over unchanged into
     * setDeviceCmd.
     */
    private void showUpdateDialog(final int category, final int status, final String ph, final String addName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // show runs before the window content is replaced, since AlertDialog installs its own
        // content when first shown and would otherwise overwrite the custom layout.
        dialog.show();
        // Clearing this flag lets the dialog's window take input-method focus.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setContentView(R.layout.showlist);
        ListView listView = (ListView) dialog.findViewById(R.id.speec);
        listView.setAdapter(new UnaddedDeviceAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                setDeviceCmd(names.get(position), category, status, ph, addName);
            }
        });
    }

    /**
     * Returns the names of all devices in VoiceList whose name PinyinSimilarity judges close to
     * the given text, in list order; an empty list means no match, and duplicate device names
     * appear once per device.
     */
    ArrayList<String> changeToOurWords(String pinyinString) {
        List<VoiceEntity> deviceList = new VoiceList().getList();
        ArrayList<String> ourWords = new ArrayList<>();
        for (VoiceEntity voiceEntity : deviceList) {
            PinyinSimilarity pinyinSimilarity = new PinyinSimilarity(true);
            if (pinyinSimilarity.changeOurWordsWithPinyin(pinyinString, voiceEntity.getVoiceItem().getName())) {
                ourWords.add(voiceEntity.getVoiceItem().getName());
            }
        }
        return ourWords;

    }

    /**
     * Runs every scene returned for the name: scenes with execution status 1 are started and those
     * with status 3 are stopped, any other status is left as is. It returns true as soon as at
     * least one scene is found, whatever their statuses; only the not-found case adds a reply.
     */
    private boolean setSceneCmd(String deviceName) {
        boolean result;
        SceneList sL = new SceneList(3);
        List<SceneEntity> list = sL.findSceneByName(deviceName);
        if (list.size() == 0) {
            mTts.startSpeaking("该场景不存在，换个试试。", null);
            Iat iat = new Iat();
            iat.setType(1);
            iat.setContent("该场景不存在，换个试试。");
            iatList.add(iat);
            speechAdapter.notifyDataSetChanged();
            result = false;
        } else {
            for (SceneEntity sceneEntity : list) {
                switch (sceneEntity.getExeStatus()) {
                    case 1:
                        sceneEntity.exe(true);
                        break;
                    case 3:
                        //停止
                        sceneEntity.stopExe();
                        break;
                }
            }
            result = true;
        }
        return result;
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHelp = (ImageView) findViewById(R.id.iv_help);
        lvHelp = (NoScrollListView) findViewById(R.id.lv_help);
        llHelp = (LinearLayout) findViewById(R.id.ll_help);
        lvMsg = (NoScrollListView) findViewById(R.id.lv_msg);
        mVoiceView = (VoiceView) findViewById(R.id.voiceview);
        rlVoice = (RelativeLayout) findViewById(R.id.rl_voice);
        ivVoice = (ImageView) findViewById(R.id.iv_voice);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        rlVoice.setSelected(false);
        ivVoice.setSelected(false);
        ivBack.setOnClickListener(this);
        ivHelp.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    /**
     * Created during field initialisation on the thread that constructs the activity, so posted
     * work runs on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Callbacks for button-started dictation: volume drives the ring animation, end of speech
     * resets the button, and each result segment goes to printResult.
     */
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            int dp = 5;
            // The ring grows linearly with reported volume, 5 dp per unit; a volume of 10 asks for
            // a radius of 50 dp converted to pixels.
            float radius = (float) i * ScreenUtils.dp2px(SpeechActivity.this, dp);
            mVoiceView.animateRadius(radius);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            mVoiceView.stop();
            rlVoice.setSelected(false);
            ivVoice.setSelected(false);
            // Posted rather than run directly so the scroll happens after pending layout of newly
            // added chat rows, bringing the latest message into view.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //滚动到底部
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // The flag must be stored before printResult, which reads it to decide whether this
            // segment completes the sentence.
            mIatLast = b;
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            Toast.makeText(SpeechActivity.this, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * Same handling as mRecoListener.onResult, for results delivered through the recogniser dialog
     * UI.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            mIatLast = b;
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            Toast.makeText(SpeechActivity.this, speechError.getPlainDescription(true), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Accumulates recogniser segments into one sentence and, on the last segment, runs it as a
     * command.
     */
    private void printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        Log.d("result", text);
        // A result that parses to empty text is ignored unless it is the last segment. Only the
        // last segment triggers a command.
        if (!TextUtils.isEmpty(text) || mIatLast) {
            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                // sn is the segment number in the JSON result; if parsing fails it stays null and
                // the text is stored under a null key.
                sn = resultJson.optString("sn");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A repeated sn overwrites its earlier text, and the LinkedHashMap keeps insertion
            // order, so joining the values rebuilds the sentence in the order segments arrived.
            mIatResults.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            Log.d("result", resultBuffer.toString());
            String resultStr = resultBuffer.toString().trim();
            Log.d("result", resultStr);

            // Only non-blank combined text of the last segment is shown as the user's line and
            // parsed. Type 2 selects the right-hand bubble layout.
            if (mIatLast && !TextUtils.isEmpty(resultStr.trim())) {
                Iat iat = new Iat();
                iat.setType(2);

                iat.setContent(resultStr);
                iatList.add(iat);
                speechAdapter.notifyDataSetChanged();
                llHelp.setVisibility(View.GONE);
                lvMsg.setVisibility(View.VISIBLE);
                getReusult(resultStr);
            }
        }
    }


    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    /**
     * Shared by the recognizer, the recognizer dialog and the synthesizer; any non-zero code is
     * shown as a toast with the numeric error code.
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Toast.makeText(SpeechActivity.this, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Identifies the audio permission request so onRequestPermissionsResult can match its own
     * callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;

    /**
     * Returns true only when the audio permission had to be requested, on Android 6.0 and later
     * with the permission currently denied; callers treat true as a signal to abandon the current
     * action.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
                        PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_REQUEST_CODE);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    private void initListener() {

    }

    /**
     * Chat history backing SpeechAdapter; every reply path appends here and then calls
     * notifyDataSetChanged so the list redraws.
     */
    private List<Iat> iatList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                // The help icon toggles between the examples panel and the chat list; opening the
                // panel also speaks the prompt.
                if (llHelp.getVisibility() == View.VISIBLE) {
                    llHelp.setVisibility(View.GONE);
                    lvMsg.setVisibility(View.VISIBLE);
                } else {
                    llHelp.setVisibility(View.VISIBLE);
                    lvMsg.setVisibility(View.GONE);
                    mTts.startSpeaking("您可以这样说", null);
                }

                break;
            case R.id.iv_voice:
                // When a permission prompt is shown this tap is dropped, and nothing in the result
                // callback starts listening, so dictation begins only on the next tap after the
                // user grants access.
                boolean result = checkPermission();
                if (result) {
                    return;
                }
                // Records a recognition event with FlowerCollector before the listening state is
                // toggled.
                FlowerCollector.onEvent(SpeechActivity.this, "iat_recognize");
                if (!mVoiceView.isAnimRinning()) {
                    mVoiceView.start();
                    rlVoice.setSelected(true);
                    ivVoice.setSelected(true);
                    // Earlier segments are discarded so the new sentence is not joined onto the
                    // previous one in printResult.
                    mIatResults.clear();
                    // A non-zero return means listening did not start; the animation and selected
                    // state set above are left on in that case.
                    int ret = mIat.startListening(mRecoListener);
                    if (ret != 0) {
                        Toast.makeText(SpeechActivity.this, "听写失败,错误码：" + ret, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SpeechActivity.this, "请开始讲话", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mVoiceView.stop();
                    rlVoice.setSelected(false);
                    ivVoice.setSelected(false);
                    // 停止听写
                    mIat.stopListening();
                    Toast.makeText(SpeechActivity.this, "停止听写", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Both engines are released here; mIat and mTts are created in onCreate, so this relies on
     * onCreate having completed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIat.cancel();
        mIat.destroy();
        mTts.stopSpeaking();
        mTts.destroy();
    }

    @Override
    protected void onPause() {
        // Page end is reported before the session pause, mirroring onResume, which opens the
        // session before the page start.
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    private MyAdapter adapter;

    /**
     * Parallel arrays: MyAdapter sizes the list by array1 and reads array2 at the same position,
     * so array2 must be at least as long as array1.
     */
    private String[] array1 = {"打开空调", "执行回家场景", "调节设备（目前仅支持空调和wifi窗帘）"};
    private String[] array2 = {"打开设备", "执行场景", "空调调到25度 或 空调调到制冷模式 或 窗帘调到百分之50"};

    /**
     * Shows the fixed command examples in the help panel, one title and one sample sentence per
     * row.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return array1 == null ? 0 : array1.length;
        }

        @Override
        public Object getItem(int position) {
            return array1 == null ? null : array1[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder reuse: a new row is inflated only when no recycled view is supplied, and
            // its holder is stored as the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SpeechActivity.this).inflate(R.layout.item_speech_help_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTitle.setText(array1[position]);
            holder.tvContent.setText(array2[position]);
            return convertView;
        }

        class ViewHolder {
            TextView tvTitle;
            TextView tvContent;

            public ViewHolder(View itemView) {
                this.tvTitle = (TextView) itemView.findViewById(R.id.tv_01);
                this.tvContent = (TextView) itemView.findViewById(R.id.tv_02);
            }
        }
    }

    private SpeechAdapter speechAdapter;

    /**
     * Renders iatList as chat bubbles, choosing the layout from each entry's type.
     */
    class SpeechAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return iatList == null ? 0 : iatList.size();
        }

        @Override
        public Object getItem(int position) {
            return iatList == null ? null : iatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = iatList.get(position).getType();
            if (convertView == null) {
                // Type 1 (system reply) uses the left-hand layout and its tv_left; any other type,
                // here 2 for the user's sentence, uses the right-hand layout and tv_right.
                if (type == 1) {
                    convertView = LayoutInflater.from(SpeechActivity.this).inflate(R.layout.item_speech_left_layout, null);
                    holder = new ViewHolder();
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_left);
                } else {
                    convertView = LayoutInflater.from(SpeechActivity.this).inflate(R.layout.item_speech_right_layout, null);
                    holder = new ViewHolder();
                    holder.tv = (TextView) convertView.findViewById(R.id.tv_right);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(iatList.get(position).getContent());
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * One chat line: its text and a type, where 1 marks a reply from the app and 2 the user's
     * recognized sentence.
     */
    public class Iat {
        private String content;
        private int type;

        public String getContent() {
            return content;
        }

        public int getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Lists the names field in the selection dialog; it reads the field directly, so a count of
     * zero results while names is null.
     */
    public class UnaddedDeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return names == null ? 0 : names.size();
        }

        @Override
        public Object getItem(int position) {
            return names == null ? null : names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = names.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SpeechActivity.this).inflate(R.layout.item_panel_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The shared panel row layout is reused with only the name shown; icon and arrow are
            // hidden.
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_right.setVisibility(View.GONE);
            holder.tv_name.setText(name);
            return convertView;
        }

        class ViewHolder {
            CircleImageView iv_icon;
            TextView tv_name;
            ImageView tv_right;

            public ViewHolder(View itemView) {
                this.iv_icon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
                this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                this.tv_right = (ImageView) itemView.findViewById(R.id.iv_right);
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException on text that is not a plain integer, so
     * callers check isNumeric first.
     */
    public int setph(String ph) {
        return Integer.parseInt(ph);
    }

    /**
     * The pattern allows zero digits, so the empty string also counts as numeric; callers test for
     * emptiness before relying on this.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Returns the first run of digits in the text, such as "25" from "调到25度", or "0" when there is
     * none.
     */
    public String getNumbers(String content) {
        Matcher matcher = Pattern.compile("\\d+").matcher(content);
        return matcher.find() ? matcher.group(0) : "0";
    }

    /**
     * Executes one parsed command and appends the reply. Category 3 handles 调到 forms by status,
     * category 4 the brightness and speed words, and every other category open and close. Devices
     * are looked up by exact name first and, if none match, by the first pinyin-similar name; each
     * form accepts only certain panel_id values. Returns true when a command was sent.
     */
    private boolean setDeviceCmd(String deviceName, int category, int status, String ph, String addName) {
        boolean result = false;
        VoiceList voiceList = new VoiceList();
        ArrayList<Integer> voiceArray = new ArrayList<>();
        List<VoiceEntity> listDevice;
        Log.e(TAG, "setDeviceCmd: " + category + "  " + status + "   " + deviceName);
        if (category == 3) {//调到
            // An empty parameter, for example a percentage sentence without 百分之 or a percent sign,
            // ends here and falls through to the shared false result below.
            if (ph.equals("")) {
                mTts.startSpeaking("未知的指令", null);
                Iat iat = new Iat();
                iat.setType(1);
                iat.setContent("未知的指令1");
                iatList.add(iat);
                speechAdapter.notifyDataSetChanged();
            } else {
                // Temperature: ph must be all digits; otherwise Row keeps 101, which fails the
                // range check and produces the unknown-command reply.
                if (status == 1) {
                    int Row = 101;//单位 度
                    if (!TextUtils.isEmpty(ph) && isNumeric(ph)) {
                        Row = setph(ph);
                    }
                    // Only 16 to 30 degrees are accepted and are shifted by 17 before sending; 25
                    // degrees becomes 8 and 30 becomes 13.
                    if (Row >= 16 && Row <= 30) {
                        Row = Row - 17;
                        // Exact-name lookup with pinyin fallback; the same pattern recurs in each
                        // branch below, and when the fallback also finds nothing the list stays
                        // empty.
                        listDevice = voiceList.findDeviceByName(deviceName);
                        if (listDevice.size() == 0) {
                            ArrayList<String> words = changeToOurWords(deviceName);
                            if (words.size() > 0) {
                                String name = words.get(0);
                                listDevice = voiceList.findDeviceByName(name);
                            }
                        }
                        // Only a device with panel_id 1 takes a temperature; the first such device
                        // in list order gets the command and the method returns at once.
                        for (VoiceEntity voiceEntity : listDevice) {
                            if (voiceEntity.getVoiceItem().getPanel_id() == 1) {
                                voiceEntity.exeCommand(category, Row, status);
                                mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                Iat iat = new Iat();
                                iat.setType(1);
                                iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                iatList.add(iat);
                                speechAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                        // No matching device: the reply is only added to the chat, not spoken.
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        return false;
                    }
                    mTts.startSpeaking("未知的指令", null);
                    Iat iat = new Iat();
                    iat.setType(1);
                    iat.setContent("未知的指令");
                    iatList.add(iat);
                    speechAdapter.notifyDataSetChanged();
                } else {
                    // Modes 0 to 4 are climate modes and 5 to 8 lighting effects; an unlisted word
                    // gets a chat reply and false without a device lookup.
                    if (status == 4) {//mode  0:制冷,1:除湿,2送风,4:自动
                        int Mode = 1;
                        if (ph.equals("制冷")) {
                            Mode = 0;
                        } else if (ph.equals("除湿")) {
                            Mode = 1;
                        } else if (ph.equals("送风")) {
                            Mode = 2;
                        } else if (ph.equals("制热")) {
                            Mode = 3;
                        } else if (ph.equals("自动")) {
                            Mode = 4;
                        } else if (ph.equals("三色渐变")) {
                            Mode = 5;
                        } else if (ph.equals("七色渐变")) {
                            Mode = 6;
                        } else if (ph.equals("三色跳变")) {
                            Mode = 7;
                        } else if (ph.equals("七色跳变")) {
                            Mode = 8;
                        } else {
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent("该模式暂不存在，换个试试。");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            return false;
                        }
                        listDevice = voiceList.findDeviceByName(deviceName);
                        if (listDevice.size() == 0) {
                            ArrayList<String> words = changeToOurWords(deviceName);
                            if (words.size() > 0) {
                                String name = words.get(0);
                                listDevice = voiceList.findDeviceByName(name);
                            }
                        }
                        // The first device in list order with panel_id 1, 3003 or 3008 receives
                        // the mode; both branches send the same command and reply.
                        for (VoiceEntity voiceEntity : listDevice) {
                            if (voiceEntity.getVoiceItem().getPanel_id() == 1) {
                                voiceEntity.exeCommand(category, Mode, status);
                                mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                Iat iat = new Iat();
                                iat.setType(1);
                                iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                iatList.add(iat);
                                speechAdapter.notifyDataSetChanged();
                                return true;
                            } else if (voiceEntity.getVoiceItem().getPanel_id() == 3008 || voiceEntity.getVoiceItem().getPanel_id() == 3003) {
                                voiceEntity.exeCommand(category, Mode, status);
                                mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                Iat iat = new Iat();
                                iat.setType(1);
                                iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                iatList.add(iat);
                                speechAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        return false;
                    } else if (status == 2) {//风速  1，2，3
                        // ph here is the whole tail after 调到, so it must equal the full phrase;
                        // 风速一 to 风速三 map to 0 to 2, any other phrase sends 3.
                        int Speed = 3;
                        if (ph.equals("风速一")) {
                            Speed = 0;
                        } else if (ph.equals("风速二")) {
                            Speed = 1;
                        } else if (ph.equals("风速三")) {
                            Speed = 2;
                        }
                        listDevice = voiceList.findDeviceByName(deviceName);
                        if (listDevice.size() == 0) {
                            ArrayList<String> words = changeToOurWords(deviceName);
                            if (words.size() > 0) {
                                String name = words.get(0);
                                listDevice = voiceList.findDeviceByName(name);
                            }
                        }
                        for (VoiceEntity voiceEntity : listDevice) {
                            if (voiceEntity.getVoiceItem().getPanel_id() == 1) {
                                voiceEntity.exeCommand(category, Speed, status);
                                mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                Iat iat = new Iat();
                                iat.setType(1);
                                iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                iatList.add(iat);
                                speechAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        return false;
                    } else if (status == 3) {//风向
                        // 风向一 to 风向四 map to 0 to 3 and any other phrase, including 风向五, sends 4.
                        int Row = 0;
                        if (ph.equals("风向一")) {
                            Row = 0;
                        } else if (ph.equals("风向二")) {
                            Row = 1;
                        } else if (ph.equals("风向三")) {
                            Row = 2;
                        } else if (ph.equals("风向四")) {
                            Row = 3;
                        } else {
                            Row = 4;
                        }
                        listDevice = voiceList.findDeviceByName(deviceName);
                        if (listDevice.size() == 0) {
                            ArrayList<String> words = changeToOurWords(deviceName);
                            if (words.size() > 0) {
                                String name = words.get(0);
                                listDevice = voiceList.findDeviceByName(name);
                            }
                        }
                        for (VoiceEntity voiceEntity : listDevice) {
                            if (voiceEntity.getVoiceItem().getPanel_id() == 1) {
                                voiceEntity.exeCommand(category, Row, status);
                                mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                Iat iat = new Iat();
                                iat.setType(1);
                                iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                iatList.add(iat);
                                speechAdapter.notifyDataSetChanged();
                                return true;
                            }
                        }
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        return false;
                    } else if (status == 5) {//百分之
                        // Non-digit or empty ph is forced to 101 so the range check below rejects
                        // it; the initial 20 is always overwritten.
                        int Mode = 20;
                        if (!TextUtils.isEmpty(ph)) {
                            if (isNumeric(ph)) {
                                Mode = setph(ph);
                            } else {
                                Mode = 101;
                            }
                        } else {
                            Mode = 101;
                        }
                        // A requested 0 percent is sent as 2 percent.
                        if (Mode == 0) {
                            Mode = 2;
                        }
                        if (Mode >= 0 && Mode <= 100) {
                            int type = 0;//0-默认 1-亮度 2-闪烁
                            // A trailing 亮度 or 闪烁 in the device name selects the sub-command and
                            // is cut off so the remaining text is looked up; "灯亮度" becomes type 1
                            // for device "灯".
                            if (deviceName.contains("亮度")) {
                                type = 1;
                                deviceName = deviceName.substring(0, deviceName.indexOf("亮度"));
                            } else if (deviceName.contains("闪烁")) {
                                type = 2;
                                deviceName = deviceName.substring(0, deviceName.indexOf("闪烁"));
                                // Blink percent is inverted onto a 0 to 20 scale: 50 becomes 20
                                // minus 10, giving 10, 100 gives 0, and 2 gives 20 because the
                                // fraction is truncated.
                                Mode = 20 - (int) (Mode * 0.2);
                            }
                            listDevice = voiceList.findDeviceByName(deviceName);
                            if (listDevice.size() == 0) {
                                ArrayList<String> words = changeToOurWords(deviceName);
                                if (words.size() > 0) {
                                    String name = words.get(0);
                                    listDevice = voiceList.findDeviceByName(name);
                                }
                            }
                            // Only panel_id 3004 or 3008 accepts percentages; this is the only
                            // call passing the extra type argument.
                            for (VoiceEntity voiceEntity : listDevice) {
                                if (voiceEntity.getVoiceItem().getPanel_id() == 3004 || voiceEntity.getVoiceItem().getPanel_id() == 3008) {
                                    voiceEntity.exeCommand(category, Mode, status, type);
                                    mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                    Iat iat = new Iat();
                                    iat.setType(1);
                                    iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                    iatList.add(iat);
                                    speechAdapter.notifyDataSetChanged();
                                    return true;
                                }
                            }
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent("该设备不存在，换个试试。");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            return false;
                        } else {
                            mTts.startSpeaking("未知的指令", null);
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent("未知的指令");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                        }
                    } else if (status == 6) {//灯光颜色调到X色
                        // Seven colours map to 1 to 7; any other word gets a chat reply and false
                        // before any lookup.
                        int Mode = 0;
                        if (ph.equals("红")) {
                            Mode = 1;
                        } else if (ph.equals("黄")) {
                            Mode = 2;
                        } else if (ph.equals("蓝")) {
                            Mode = 3;
                        } else if (ph.equals("绿")) {
                            Mode = 4;
                        } else if (ph.equals("青")) {
                            Mode = 5;
                        } else if (ph.equals("紫")) {
                            Mode = 6;
                        } else if (ph.equals("白")) {
                            Mode = 7;
                        } else {
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent("该颜色暂不支持");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            return false;
                        }
                        listDevice = voiceList.findDeviceByName(deviceName);
                        if (listDevice.size() == 0) {
                            ArrayList<String> words = changeToOurWords(deviceName);
                            if (words.size() > 0) {
                                String name = words.get(0);
                                listDevice = voiceList.findDeviceByName(name);
                            }
                        }
                        // With no device the code skips to the spoken not-found reply after this
                        // block; with devices but none of panel_id 3008 it returns false without
                        // adding any reply.
                        if (listDevice.size() == 0) {
                            result = false;
                        } else {
                            for (VoiceEntity voiceEntity : listDevice) {
                                if (voiceEntity.getVoiceItem().getPanel_id() == 3008) {
                                    voiceEntity.exeCommand(category, Mode, status);
                                    mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                                    Iat iat = new Iat();
                                    iat.setType(1);
                                    iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                                    iatList.add(iat);
                                    speechAdapter.notifyDataSetChanged();
                                    return true;
                                }
                            }
                            return false;
                        }
                        mTts.startSpeaking("该设备不存在，换个试试。", null);
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                    } else {
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                    }
                }

                // Every category 3 path that has not already returned, such as the unknown-command
                // replies, ends with false here.
                result = false;
            }
        } else if (category == 4) {
            // Brightness and speed words: the parameter is ignored and the fixed value 33 is sent
            // with the status chosen in getReusult, 7 to 10.
            Log.e(TAG, "setDeviceCmd: " + deviceName);
            listDevice = voiceList.findDeviceByName(deviceName);
            if (listDevice.size() == 0) {
                ArrayList<String> words = changeToOurWords(deviceName);
                if (words.size() > 0) {
                    String name = words.get(0);
                    listDevice = voiceList.findDeviceByName(name);
                }
            }
            if (listDevice.size() == 0) {
                mTts.startSpeaking("该设备不存在，换个试试。", null);
                Iat iat = new Iat();
                iat.setType(1);
                iat.setContent("该设备不存在，换个试试。");
                iatList.add(iat);
                speechAdapter.notifyDataSetChanged();
                result = false;
            } else {
                // Only the first device of the list is examined because of the break below: it is
                // commanded when its panel_id is 3008, otherwise a not-found reply is added.
                for (VoiceEntity voiceEntity : listDevice) {
                    if (voiceEntity.getVoiceItem().getPanel_id() == 3008) {
                        voiceEntity.exeCommand(category, 33, status);
                        mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        result = true;
                    } else {
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent("该设备不存在，换个试试。");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        result = false;
                    }
                    break;
                }
            }
        } else {
            // Open and close: unlike the other branches, every matching device is processed, each
            // adding its own reply, and the returned value reflects only the last device.
            listDevice = voiceList.findDeviceByName(deviceName);
            if (listDevice.size() == 0) {
                ArrayList<String> words = changeToOurWords(deviceName);
                if (words.size() > 0) {
                    String name = words.get(0);
                    listDevice = voiceList.findDeviceByName(name);
                }
            }
            if (listDevice.size() == 0) {
                mTts.startSpeaking("该设备不存在，换个试试。", null);
                Iat iat = new Iat();
                iat.setType(1);
                iat.setContent("该设备不存在，换个试试。");
                iatList.add(iat);
                speechAdapter.notifyDataSetChanged();
                result = false;
            } else {
                result = false;
                for (VoiceEntity voiceEntity : listDevice) {
                    // Devices with panel_id above 1000 accept both open and close unconditionally,
                    // with the placeholder arguments 33.
                    if (voiceEntity.getVoiceItem().getPanel_id() > 1000) {
                        voiceEntity.exeCommand(category, 33, 33);
                        mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                        Iat iat = new Iat();
                        iat.setType(1);
                        iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                        iatList.add(iat);
                        speechAdapter.notifyDataSetChanged();
                        result = true;
                    } else {
                        Log.e(TAG, "setDeviceCmd: " + voiceEntity.getVoiceItem().getOther() + " " + voiceEntity.getVoiceItem().getPanel_id());
                        // For the rest, the other field must hold an integer string or parseInt
                        // throws; 3 accepts either command, while 1 or 2 accepts only the command
                        // whose category equals it, so a device marked 1 ignores a close request.
                        if (Integer.parseInt(voiceEntity.getVoiceItem().getOther()) == 3) {
                            voiceEntity.exeCommand(category, 33, 33);
                            mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            result = true;
                        } else if (category == Integer.parseInt(voiceEntity.getVoiceItem().getOther())) {
                            voiceEntity.exeCommand(category, 33, 33);
                            mTts.startSpeaking((voiceEntity.getVoiceItem().getName() + addName + "成功"), mTtsListener);
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent(voiceEntity.getVoiceItem().getName() + addName + "成功");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            result = true;
                        } else {
                            Iat iat = new Iat();
                            iat.setType(1);
                            iat.setContent("该设备不存在，换个试试。");
                            iatList.add(iat);
                            speechAdapter.notifyDataSetChanged();
                            result = false;
                        }
                    }
                }

            }
        }
        // Reached by the category 4, open/close and non-returning category 3 paths; the early
        // returns above bypass it.
        return result;
    }
}
