/*
 * Wraps one persisted DeviceItem and turns taps, voice commands and icon requests into
 * transmissions and bitmaps. getStat reduces the host connection and the stored status to 1, 2 or
 * 3. That value picks icon images and border colors, and tells sendCommandSwitch which on/off
 * command to send. Host-bound sends go through HostWrapper with the host uid passed as an
 * argument. Direct wifi sends go through the single shared APP.app.dorterioHost, whose mUID is
 * written just before each call; changes are saved by update(), which getStat itself may call.
 */
package com.ixmelix.GreenSmart.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.utils.ImageUtils;
import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.PanelRes;
import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceCommandDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.DeviceKeyNameDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.PanelDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.SceneCommandDataUtils;
import com.ixmelix.GreenSmart.db.dataUtils.VoiceDataUtils;
import com.ixmelix.GreenSmart.db.table.DeviceItem;
import com.ixmelix.GreenSmart.hardware.HostWrapper;
import com.ixmelix.GreenSmart.mqtt.MqttManager;
import com.ixmelix.GreenSmart.util.BitmapFillet;
import com.ixmelix.GreenSmart.util.ZZToast;
import com.ixmelix.GreenSmart.view.CircleImageView;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelBean;
import com.ixmelix.GreenSmart.view.custompanle.CustomPanelButtonBean;
import com.fr.utiles.ByteUtil;
import com.google.gson.Gson;
import com.ir.GreenSmart.activity.IrCodeData;

/**
 * Wraps one stored DeviceItem and routes actions by its panel id. Ids up to 1000 are sent as
 * infrared through the host. Higher ids call the wireless helpers on APP.app.dorterioHost. An unknown
 * id sends nothing.
 */
public class DeviceEntity {
    int[] colorList = new int[]{
            Color.parseColor("#FF0000"),
            Color.parseColor("#00FF00"),
            Color.parseColor("#0000FF"),
            Color.parseColor("#FF00FF"),
            Color.parseColor("#FFFF00"),
            Color.parseColor("#00FFFF"),
            Color.parseColor("#FFFFFF"),

    };
    /**
     * Every getter and sender in this class reads through this item; setDeviceItem swaps it
     * without clearing the cached command list or custom panel.
     */
    DeviceItem deviceItem;//关联的远程控制类

    PanelEntity panelEntity = null;
    /**
     * Cache filled by getHostEntity; nothing else in this class assigns it.
     */
    HostEntity hostEntity;//主机

    /**
     * Created lazily by getCommandList for the item's id, or replaced through setCommandList.
     */
    DeviceCommandList commandList;

    /**
     * Filled only by getCustomPanelBean; saveCustomPanelBean serializes whatever it holds.
     */
    private CustomPanelBean customPanelBean;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public static final int FLAG_NORMAL = 0;
    public static final int FLAG_EDITING = 1;
    int flag = FLAG_NORMAL;

    public DeviceEntity() {
        // Starts with an empty DeviceItem so the getters have a target; its fields keep
        // DeviceItem's own defaults.
        this.deviceItem = new DeviceItem();
    }

    public DeviceEntity(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public static DeviceEntity getDeviceEntityById(int id) {
        // The lookup, and what an unknown id yields, are handled by the DeviceDataUtils singleton.
        return DeviceDataUtils.getInstance().getUserDeviceEntityForID(id);
    }

    /**
     * 图片置灰处理
     */
    public static Bitmap toGrayscale(Bitmap sourceImg) {
        int originWidth = sourceImg.getWidth();
        int originHeight = sourceImg.getHeight();
        // RGB_565 has no alpha channel, so transparent parts of the source lose their transparency
        // in the result.
        Bitmap bmpGrayscale = Bitmap.createBitmap(originWidth, originHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();

        // Saturation 0 makes the filter map every pixel to a gray of its own luminance; the size
        // stays that of the source.
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);

        c.drawBitmap(sourceImg, 0, 0, paint);
        return bmpGrayscale;
    }

    public Bitmap bitmapGetCircleIcon() {
        Bitmap weizhaodao = null;
        // A pic longer than 10 characters counts as a stored custom image; null or shorter values
        // fall back to built-in panel resources.
        if (getDeviceItem().getPic() != null && getDeviceItem().getPic().length() > 10) {
            weizhaodao = getDeviceItem().getPicBitmap();
            Paint paint = new Paint();
            paint.setStrokeWidth(4f);
            paint.setAntiAlias(true);
            // The canvas draws straight into weizhaodao, so the ring lands on the bitmap
            // getPicBitmap returned; Android's Canvas needs a mutable bitmap and throws
            // IllegalStateException otherwise.
            Canvas canvas2 = new Canvas(weizhaodao);
            // Three ring colors by getStat: one for 1, one for 2, and a shared default for 3 or
            // any other value.
            switch (getStat()) {
                case 1:
                    paint.setColor(Color.parseColor("#01cc01"));
                    paint.setStyle(Paint.Style.STROKE);// 空心圆
                    // Integer math: a 100x100 picture gets center (50, 50) and radius 48, so the
                    // 4-pixel stroke sits just inside the edge. The center uses the height for
                    // both x and y, so the ring is centered only on square images.
                    canvas2.drawCircle(weizhaodao.getHeight() / 2, weizhaodao.getHeight() / 2, weizhaodao.getWidth() / 2 - 2, paint);
                    break;
                case 2:
                    paint.setColor(Color.parseColor("#ffffff"));
                    paint.setStyle(Paint.Style.STROKE);// 空心圆
                    canvas2.drawCircle(weizhaodao.getHeight() / 2, weizhaodao.getHeight() / 2, weizhaodao.getWidth() / 2 - 2, paint);
                    break;
                default:
                    paint.setColor(Color.parseColor("#fb1e1e"));
                    paint.setStyle(Paint.Style.STROKE);// 空心圆
                    canvas2.drawCircle(weizhaodao.getHeight() / 2, weizhaodao.getHeight() / 2, weizhaodao.getWidth() / 2 - 2, paint);
                    break;
            }
        } else {
            // Built-in images here use the raw panel id, without the number-based remapping that
            // deviceIcon and showIcon apply.
            switch (getStat()) {
                case 1:
                    weizhaodao = BitmapFactory.decodeResource(APP.getContext().getResources(), PanelRes.getPannelRes(getDeviceItem().getPanel_id()).open);
                    break;
                case 2:
                    weizhaodao = BitmapFactory.decodeResource(APP.getContext().getResources(), PanelRes.getPannelRes(getDeviceItem().getPanel_id()).close);
                    break;
                default:
                    weizhaodao = BitmapFactory.decodeResource(APP.getContext().getResources(), PanelRes.getPannelRes(getDeviceItem().getPanel_id()).offline);
                    break;
            }
        }
        return weizhaodao;
    }

    public void del() {
        // The device row goes first, then every command, key name, scene command and voice row
        // stored under the same id, so no dependent rows are left behind.
        DeviceDataUtils.getInstance().deleteDeviceEntity(this);

        DeviceCommandDataUtils.getInstance().deleteDeviceCommandListForDeviceID(getDeviceItem().getId());
        DeviceKeyNameDataUtils.getInstance().deleteDeviceKeyNameListForDeviceID(getDeviceItem().getId());
        SceneCommandDataUtils.getInstance().deleteScenceCommandListForDeviceID(getDeviceItem().getId());
        VoiceDataUtils.getInstance().deleteVoiceListForDeviceID(getDeviceItem().getId());
        // '+' is the MQTT single-level wildcard; for number 'X1' the filter '/+/X1' is
        // unsubscribed, which covered that number under any single first-level segment.
        if (getDeviceItem().getHost_id() == -1) {
            //无主机的设备取消MQTT订阅
            MqttManager.getInstance().unsubscribe("/+/" + getDeviceItem().getNo());
        }
    }

    /**
     * Builds the list icon: either decodes the stored Base64 custom picture, grayed when getStat
     * is 3, or loads a built-in resource chosen by a derived type and the current stat.
     */
    public Bitmap deviceIcon() {
        Bitmap retBitmap = null;
        if (!TextUtils.isEmpty(getDeviceItem().getPic()) && getDeviceItem().getPic().length() > 10) {
            byte[] bytes = Base64.decode(getDeviceItem().getPic(), Base64.DEFAULT);
            // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that null
            // is what gets returned.
            retBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (getStat() == 3) {
                retBitmap = ImageUtils.toGray(retBitmap);
            }
        } else {
            // Only panels 1001 and 1003 are remapped; every other panel id picks its resource
            // unchanged.
            int deviceType = getDeviceItem().getPanel_id();
            if (deviceType == 1001) {
                if (getDeviceItem().getNo().startsWith("a")) {
                    deviceType = 1001;
                } else {
                    // Example: number 'b12' ends in '2', so deviceType = 1001 * 10 + 2 = 10012. A
                    // non-digit last character throws NumberFormatException, and an empty number
                    // throws StringIndexOutOfBoundsException.
                    deviceType = getDeviceItem().getPanel_id() * 10 + Integer.valueOf(getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 1));
                }
            } else if (deviceType == 1003) {
                // Eight-character numbers are judged by their last two characters: '1D' maps to
                // 1004, '1E' to 10013, and otherwise the first of the two is a digit, e.g. suffix
                // '2C' gives 2 + 10010 = 10012.
                if (getDeviceItem().getNo().length() == 8) {
                    String type = getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 2);
                    if (type.equals("1D")) {
                        deviceType = 1004;
                    } else if (type.equals("1E")) {
                        deviceType = 10013;
                    } else if (getDeviceItem().getNo().length() != 0) {
                        deviceType = Integer.valueOf(type.substring(0, 1)) + 10010;
                    }
                } else if (getDeviceItem().getNo().equals("1D")) {
                    deviceType = 1004;
                } else if (getDeviceItem().getNo().equals("1E")) {
                    deviceType = 10013;
                } else if (getDeviceItem().getNo().length() != 0) {
                    deviceType = Integer.valueOf(getDeviceItem().getNo().substring(0, 1)) + 10010;
                }
            }
            // Stat 1 picks the open image, 3 the offline image, and 2 or any other value the close
            // image.
            switch (getStat()) {
                case 1:
                    retBitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).open);
                    break;
                case 2:
                    retBitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).close);
                    break;
                case 3:
                    retBitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).offline);
                    break;

                default:
                    retBitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).close);
                    break;
            }
        }
        return retBitmap;
    }

    /**
     * Sends one control key. For infrared, the device id is passed as areaId. dorterioHost is one
     * shared object, so mUID must be set to the target before each call.
     */
    public void exeCommandByKey(int key, String colorSpec) {
        //判断远程遥控还是红外
        if (getDeviceItem().getPanel_id() <= 1000) {
            //红外 或者 自定义
            sendCommandInfraredByKey(key, getDeviceItem().getId());
        } else {
            //无线类
            if (getDeviceItem().getPanel_id() == 1001 || getDeviceItem().getPanel_id() == 1004) {
                // Panels 1001 and 1004 go through the host; without a host entity the key is
                // dropped silently.
                if (getHostEntity() == null) {
                    return;
                }
                // mUID takes the host's uid, and the device number goes as the argument; the wifi
                // branches below put the device number itself into mUID.
                APP.app.dorterioHost.mUID = getHostEntity().getHostItem().getUid();
                APP.app.dorterioHost.twoWayProduct(key, getDeviceItem().getNo());

            } else if (getDeviceItem().getPanel_id() == 3001 || getDeviceItem().getPanel_id() == 3009 || getDeviceItem().getPanel_id() == 3010 || getDeviceItem().getPanel_id() == 3011) {
                // Direct wifi devices use their own number as mUID.
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(key);
            } else if (getDeviceItem().getPanel_id() == 3002) {
                // The key packs a command in all digits but the last, and a flag in the last
                // digit. Key 52 gives cmd 5 and flag 2, so isOpen is true. Key 71 gives cmd 7,
                // which sends 0xff with true whatever the flag. A single-digit key leaves cmd
                // empty, and parseInt throws NumberFormatException.
                StringBuilder customBar = new StringBuilder(String.valueOf(key));
                String cmd = customBar.substring(0, customBar.length() - 1);
                String s = customBar.substring(customBar.length() - 1, customBar.length());
                boolean isOpen = Integer.parseInt(s) == 2;
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                if (Integer.parseInt(cmd) == 7) {
                    APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                } else if (Integer.parseInt(cmd) == 8) {
                    APP.app.dorterioHost.wifiTcl((byte) 0, false);
                } else {
                    // The byte cast keeps only the low 8 bits, so cmd 300 becomes 44.
                    APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(cmd), isOpen);
                }
            } else if (getDeviceItem().getPanel_id() == 3004) {
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                // With sensor_notify 1 the key goes through unchanged. Otherwise it is mirrored: 0
                // stays 0, 100 becomes 2, and any other value v becomes 100 - v, so 30 gives 70.
                if (getDeviceItem().getSensor_notify() == 1) {
                    APP.app.dorterioHost.wifiCurtains(key);
                } else {
                    if (key == 0) {
                        APP.app.dorterioHost.wifiCurtains(key);
                    } else if (key == 100) {
                        APP.app.dorterioHost.wifiCurtains(2);
                    } else {
                        APP.app.dorterioHost.wifiCurtains(100 - key);
                    }

                }
            } else if (getDeviceItem().getPanel_id() == 3003 || getDeviceItem().getPanel_id() == 3008) {
                // Collects '#' plus two hex digits per RGB component for Color.parseColor.
                StringBuilder tempColor = new StringBuilder("#");
                // colorSpec must hold "r:g:b:brightness:temperature". Without a colon, joint returns
                // null and nothing is sent. Fewer than five fields throw
                // ArrayIndexOutOfBoundsException.
                String[] colorStr = joint(colorSpec);
                if (colorStr != null) {
                    // Only the first five fields are read; any extra fields are ignored.
                    String[] rgb = {colorStr[0], colorStr[1], colorStr[2]};
                    // A value of -1 in brightness or temperature is replaced below by a fixed
                    // default: 20 for temperature, 100 for brightness.
                    int brightness = Integer.parseInt(colorStr[3]);
                    int temperature = Integer.parseInt(colorStr[4]);
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();

                    // All-zero RGB with key 1 or more sends wifiSpecial, so '0:0:0:80:-1' with key
                    // 2 gives wifiSpecial(2, 80, 20). All-zero RGB with key 0 switches the belt
                    // off. A negative key with all-zero RGB falls to the color branch and sends
                    // #000000.
                    if (key >= 1 && Integer.parseInt(rgb[0]) == 0 && Integer.parseInt(rgb[1]) == 0 && Integer.parseInt(rgb[2]) == 0) {
                        if (temperature != -1) {
                            APP.app.dorterioHost.wifiSpecial(key, brightness, temperature);
                        } else {
                            APP.app.dorterioHost.wifiSpecial(key, brightness, 20);
                        }
                    } else if (key == 0 && Integer.parseInt(rgb[0]) == 0 && Integer.parseInt(rgb[1]) == 0 && Integer.parseInt(rgb[2]) == 0) {
                        APP.app.dorterioHost.wifiLightBelt(false, 0, 0, 0);
                    } else {
                        // Example: '255:-128:16:50:-1' gives ff, 80 (since -128 + 256 = 128) and
                        // 10, so tempColor becomes '#ff8010'.
                        for (String s : rgb) {
                            int color = Integer.parseInt(s);
                            // Adding 256 maps signed byte values -128..-1 onto 128..255.
                            if (color < 0) {
                                color = color + 256;
                            }
                            String hex = Integer.toHexString(color);
                            // Zero becomes '00' here; the one-digit check below would give the
                            // same result.
                            if (hex.equals("0")) {
                                hex = "00";
                            }
                            // Each component must end up as two hex digits; a single digit gets a
                            // leading "0".
                            if (hex.length() == 1) {
                                hex = "0" + hex;
                            }
                            tempColor.append(hex);
                        }
                        // Only '#' plus exactly six hex digits passes. A component above 255 (300
                        // gives '12c') or below -256 makes the string longer, and then nothing is
                        // sent.
                        if (tempColor.toString().length() == 7) {
                            // For a six-digit form, Color.parseColor returns an opaque ARGB int
                            // with alpha 0xFF.
                            int ss = Color.parseColor(tempColor.toString());
                            // wifiLightBeltLighting takes temperature before brightness, while
                            // wifiLightBelt below takes brightness before the fixed 20.
                            if (temperature != -1) {
                                APP.app.dorterioHost.wifiLightBeltLighting(ss, temperature, brightness);
                            } else {
                                // With no temperature, a brightness of -1 falls back to 100.
                                if (brightness != -1) {
                                    APP.app.dorterioHost.wifiLightBelt(true, ss, brightness, 20);
                                } else {
                                    APP.app.dorterioHost.wifiLightBelt(true, ss, 100, 20);

                                }
                            }
                        }
                    }
                }
            } else if (getDeviceItem().getPanel_id() == 3005) {
                // Panel 3005 sends the same plain wifiProduct(key) as the 3001 group.
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(key);
            } else if (getDeviceItem().getPanel_id() == 3007 && getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0008")) {
                // Reached only for numbers ending in '0008', and the substring needs at least four
                // characters or it throws StringIndexOutOfBoundsException. Other 3007 numbers
                // reach the last branch, which sends the same call.
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(key);
            } else if (getDeviceItem().getPanel_id() == 3006) {
                // Same key split as panel 3002: a last digit of 2 means open, and cmd 7 and 8 send
                // fixed 0xff/true and 0/false.
                StringBuilder customBar = new StringBuilder(String.valueOf(key));
                String cmd = customBar.substring(0, customBar.length() - 1);
                String s = customBar.substring(customBar.length() - 1, customBar.length());
                boolean isOpen = Integer.parseInt(s) == 2;
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                if (Integer.parseInt(cmd) == 7) {
                    APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                } else if (Integer.parseInt(cmd) == 8) {
                    APP.app.dorterioHost.wifiTcl((byte) 0, false);
                } else {
                    APP.app.dorterioHost.wifiTcl((byte) Integer.parseInt(cmd), isOpen);
                }
            } else if (getDeviceItem().getPanel_id() == 3007) {
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiProduct(key);
            }
        }
    }

    /**
     * 拆分以冒号分隔的颜色参数，用于 RGBLIGHT(ID:3008) 和 RGB_DEMO(ID:3003)
     */
    public String[] joint(String colorSpec) {
        // Returns null when colorSpec has no colon; a null colorSpec throws. String.split drops trailing
        // empty fields, so "1:2:3::" yields three elements.
        String[] split = null;
        if (colorSpec.contains(":")) {
            // The split pattern ':' has no regex meaning, so it splits literally; '1:2:3:4:5'
            // gives five strings.
            split = colorSpec.split(":");
        }
        return split;
    }

    /**
     * Voice variant: direction and the two code_ values choose what is sent. key is read only by
     * the infrared path and by panels 3002 and 3006.
     */
    public void exeCommandByVoiceKey(int key, int direction, int code_3fire, int code_1fire) {
        if (getDeviceItem().getPanel_id() <= 1000) {
            //红外 或者 自定义
            sendCommandInfraredByKey(key, getDeviceItem().getId());
        } else {
            //无线类
            if (getDeviceItem().getPanel_id() == 1001 || getDeviceItem().getPanel_id() == 1004) {
                if (getHostEntity() == null) {
                    return;
                }
                APP.app.dorterioHost.mUID = getHostEntity().getHostItem().getUid();
                // Direction 2 sends code_3fire; any other direction sends code_1fire.
                if (direction == 2) {
                    APP.app.dorterioHost.twoWayProduct(code_3fire, getDeviceItem().getNo());
                } else {
                    APP.app.dorterioHost.twoWayProduct(code_1fire, getDeviceItem().getNo());
                }

            } else if (getDeviceItem().getPanel_id() == 3001 || getDeviceItem().getPanel_id() == 3010 || getDeviceItem().getPanel_id() == 3009 || getDeviceItem().getPanel_id() == 3011) {
                // Direction 1 sends wifiProduct(1, true) and 2 sends (1, false); other values send
                // nothing and leave mUID untouched.
                switch (direction) {
                    case 1:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, true);
                        break;
                    case 2:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, false);
                        break;
                }
            } else if (getDeviceItem().getPanel_id() == 3002) {
                // Keys 255 and 0 are treated alike: open sends 0xff/true, otherwise 0/false. Other
                // keys go out as a byte with isOpen, so 300 becomes 44.
                boolean isOpen = direction == 1;
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                if (key == 255) {
                    if (isOpen) {
                        APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 0, false);
                    }
                } else if (key == 0) {
                    if (isOpen) {
                        APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                    } else {
                        APP.app.dorterioHost.wifiTcl((byte) 0, false);
                    }
                } else {
                    APP.app.dorterioHost.wifiTcl((byte) key, isOpen);
                }
            } else if (getDeviceItem().getPanel_id() == 3004) {
                //窗帘
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                // code_1fire 1 and 0 give opposite positions, and direction 2 swaps them: with 1
                // it sends 2, with 0 it sends 100, and other directions reverse that. Any other
                // code_1fire sends nothing, although mUID is already set.
                if (direction == 2) {
                    if (code_1fire == 1) {
                        APP.app.dorterioHost.wifiCurtains(2);
                    } else if (code_1fire == 0) {
                        APP.app.dorterioHost.wifiCurtains(100);
                    }
                } else {
                    if (code_1fire == 1) {
                        APP.app.dorterioHost.wifiCurtains(100);
                    } else if (code_1fire == 0) {
                        APP.app.dorterioHost.wifiCurtains(2);
                    }
                }
            } else if (getDeviceItem().getPanel_id() == 3003 || getDeviceItem().getPanel_id() == 3008) {
                //灯带
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                // Direction 2 switches the belt off; any other direction turns it on with the same
                // arguments sendCommandSwitch uses.
                if (direction == 2) {
                    APP.app.dorterioHost.wifiLightBelt(false, 0, 0, 0);
                } else {
                    APP.app.dorterioHost.wifiLightBelt(true, 0, 101, 0);
                }
            } else if (getDeviceItem().getPanel_id() == 3005) {
                switch (direction) {
                    case 1:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, true);
                        break;
                    case 2:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(1, false);
                        break;
                }
            } else if (getDeviceItem().getPanel_id() == 3007 && getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0008")) {
                // Numbers ending in '0008' use first argument 0 where the 3001 group uses 1; a
                // number shorter than four characters throws.
                switch (direction) {
                    case 1:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, true);
                        break;
                    case 2:
                        APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                        APP.app.dorterioHost.wifiProduct(0, false);
                        break;
                }
            } else if (getDeviceItem().getPanel_id() == 3006) {
                // Unlike 3002, key 0 always sends 0/false, and keys other than 255 send 0xff with
                // isOpen instead of the key itself.
                boolean isOpen = direction == 1;
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                if (key == 255) {
                    APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                } else if (key == 0) {
                    APP.app.dorterioHost.wifiTcl((byte) 0, false);
                } else {
                    APP.app.dorterioHost.wifiTcl((byte) 0xff, isOpen);
                }
            } else if (getDeviceItem().getPanel_id() == 3007) {
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                // Direction 1 sends code_1fire; anything else sends code_3fire.
                if (direction == 1) {
                    APP.app.dorterioHost.wifiProduct(code_1fire);
                } else {
                    APP.app.dorterioHost.wifiProduct(code_3fire);
                }
            }
        }
    }

    public long getClickTimeMillis() {
        return clickTimeMillis;
    }

    public void setClickTimeMillis(long clickTimeMillis) {
        this.clickTimeMillis = clickTimeMillis;
    }

    /**
     * Starts at 0 and is kept only for callers, through the getter and setter.
     */
    long clickTimeMillis = 0;

    public DeviceCommandList getCommandList() {
        // Loaded on first use for the current item id and then cached; only setCommandList
        // replaces it.
        if (commandList == null) {
            commandList = new DeviceCommandList(deviceItem.getId());
        }
        return commandList;
    }

    public void setCommandList(DeviceCommandList commandList) {
        this.commandList = commandList;
    }

    public CustomPanelBean getCustomPanelBean() {
        // Rebuilt from custom_info whenever the cached bean is null or has no icons, so an empty
        // panel is parsed again on every call. An empty custom_info gives a fresh bean, and a null
        // one throws NullPointerException at length().
        if (customPanelBean == null || customPanelBean.getIcons().size() == 0) {
            //从数据库保存的 JSON 重新生成自定义面板
            if (getDeviceItem().getCustom_info().length() < 1) {
                customPanelBean = new CustomPanelBean();
            } else {
                customPanelBean = new Gson().fromJson(getDeviceItem().getCustom_info(), CustomPanelBean.class);
            }
        }
        return customPanelBean;
    }

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public HostEntity getHostEntity() {
        // Each call with a host id looks the host up again and caches it. With host_id -1 the
        // field is returned as it stands, which is null unless an earlier lookup filled it, and
        // methods here call this several times per action.
        if (getDeviceItem().getHost_id() != -1) {
            hostEntity = HostEntity.getHostEntityById(getDeviceItem().getHost_id());
        }
        return hostEntity;
    }

    public void getLampStat() {
        // Panel 1001 is queried once for its number, and panel 1002 six times with suffixes 1 to
        // 6; other panels and host-less devices query nothing.
        if (getHostEntity() != null) {
            System.out.println(" no == " + getDeviceItem().getNo());

            if (getDeviceItem().getPanel_id() == 1001) {
                String deviceuidOutlet1 = getDeviceItem().getNo();
                HostWrapper.lampStat(getHostEntity().getHostItem().getUid(), deviceuidOutlet1);
            } else if (getDeviceItem().getPanel_id() == 1002) {
                for (int i = 1; i <= 6; i++) {
                    System.out.println("-------------" + i);
                    getOutlet6Stat(i);
                }

            }
        }
    }

    public void getOutlet6Stat(int index) {
        if (getHostEntity() != null) {
            // The index is appended as text, so number 'AB12' with index 3 asks for 'AB123'.
            HostWrapper.lampStat(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + index);
        }
    }

    public PanelEntity getPanelEntity() {
        // Looks the panel up by panel id on every call instead of caching it.
        return PanelDataUtils.getInstance().getPanelEntityForID(getDeviceItem().getPanel_id());
    }

    /**
     * Returns 1, 2 or 3, read by the icon code as the open, close and offline images. Without a
     * host it derives the value from panel id, chuan_id and status, and a chuan_id of 0 or below
     * gives 3. With a host, a disconnected host gives 3, and a connected one returns the stored
     * status.
     */
    public int getStat() {
        int stat = 1;
        HostEntity hostEntity = getHostEntity();
        if (hostEntity == null) {
            if (getDeviceItem().getPanel_id() == 3004) {
                //窗帘
                if (getDeviceItem().getChuan_id() > 0) {
                    // Curtain thresholds: status 4 or below gives 2, above 4 gives 1, so status 7
                    // gives 1.
                    if (getDeviceItem().getStatus() <= 4) {
                        stat = 2;
                    } else {
                        stat = 1;
                    }
                } else {
                    stat = 3;
                }
            } else if (getDeviceItem().getPanel_id() == 3012) {
                if (getDeviceItem().getChuan_id() > 0) {
                    // For 3012, status 0 or below gives 2, and any positive status gives 1.
                    if (getDeviceItem().getStatus() <= 0) {
                        stat = 2;
                    } else {
                        stat = 1;
                    }
                } else {
                    stat = 3;
                }
            } else if (getDeviceItem().getPanel_id() == 3001
                    || getDeviceItem().getPanel_id() == 3010
                    || getDeviceItem().getPanel_id() == 3009
                    || getDeviceItem().getPanel_id() == 3002
                    || getDeviceItem().getPanel_id() == 3008
                    || getDeviceItem().getPanel_id() == 3005
                    || getDeviceItem().getPanel_id() == 6002
                    || getDeviceItem().getPanel_id() == 3011
                    || getDeviceItem().getPanel_id() == 3006
                    || getDeviceItem().getPanel_id() == 3003
                    || getDeviceItem().getPanel_id() == 6003
                    || getDeviceItem().getPanel_id() == 6004
                    || (getDeviceItem().getPanel_id() == 3007
                    && (getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("000A")
                    || getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0009")
                    || getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0008")))) {
                // For the listed wifi panels, status 1 gives 1 and any other status gives 2; the
                // 3007 suffix checks need a number of at least four characters.
                if (getDeviceItem().getChuan_id() > 0) {
                    if (getDeviceItem().getStatus() != 1) {
                        stat = 2;
                    } else {
                        stat = 1;
                    }
                } else {
                    stat = 3;
                }
            } else if (getDeviceItem().getPanel_id() == 10009) {
                // Panel 10009 reports 2 without reading anything else.
                stat = 2;
            } else {
                stat = 3;
            }
        } else {
            //有主机
            if (hostEntity.getIsConn()) {
                //在线
                if (getDeviceItem().getStatus() == 3) {
                    // A connected host turns a stored 3 into 2 and persists it, so this getter
                    // writes to the database and sends the device-stat event.
                    getDeviceItem().setStatus(2);
                    update();
                }
                //取出数据库保存在线的状态
                stat = getDeviceItem().getStatus();
            } else {
                stat = 3;
            }
        }
        return stat;
    }

    /**
     * 一路无线开关udp 获取设备状态
     */
    public void getTwoWayPaoductState() {
        // Needs a host: with host_id -1 and nothing cached, getHostEntity returns null and this
        // throws NullPointerException. The shared mUID is set before the state request.
        System.out.println("udpxxxxxxxxxxxx" + getHostEntity().getHostItem().getUid() + " - " + getDeviceItem().getNo());
        APP.app.dorterioHost.mUID = getHostEntity().getHostItem().getUid();
        APP.app.dorterioHost.twoWayPaoductState(getDeviceItem().getNo());

    }

    /**
     * 一路无线开关mqtt 获取设备状态
     */
    public void getTwoWayProductStatus() {
        // Same host precondition; this path passes the uid to HostWrapper and leaves mUID alone.
        HostWrapper.twoProductStatus(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo());
    }

    public void update() {
        // Room id -2 is rewritten to -1 before saving, and the event goes out after the write so
        // listeners read the saved row.
        if (getDeviceItem().getRoom_id() == -2) {
            getDeviceItem().setRoom_id(-1);
        }
        DeviceDataUtils.getInstance().updateDeviceEntity(this);
        EventEntity.sendDeviceStatUpdatedEvent();
    }

    public void saveCustomPanelBean() {

        // Convert object to JSON string
        Gson gson = new Gson();
        // Serializes the field as it stands, so getCustomPanelBean must have run first to load or
        // create it; Gson writes the text "null" for a null field.
        String jsonStr = gson.toJson(customPanelBean);
        System.out.println("jsonStr = " + jsonStr);
        // custom_info holds the JSON that getCustomPanelBean parses back.
        getDeviceItem().setCustom_info(jsonStr);
        update();
    }

    public void sendCommandInfraredByCustomButton(CustomPanelButtonBean button) {
        // Needs a host. A cmd shorter than 10 characters counts as not learned and shows a toast
        // only on the main thread; other threads return silently, and a null cmd throws.
        if (getHostEntity() != null) {
            if (button.getCmd().length() < 10) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.bt_study_re), 4000);
                }
                return;
            } else {
                if (button.getCmdByte() != null) {
                    //拿红外解显示发送码
                    if (HostWrapper.isOnline(getHostEntity().getHostItem().getUid())) {
                        HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), button.getCmdByte());
                    } else {
                        new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.bt_study_re), 2000);
                    }

                }
            }
        }
    }

    /**
     * Same as the two-argument form, except ED goes to IrCodeCalculation where that form passes
     * 33. Panel ids below 1000 use the first stored command with this key, and panel 1000 sends
     * every custom button whose id equals key.
     */
    public void sendCommandInfraredByKey(int key, Integer areaId, int ED) {
        if (getDeviceItem().getPanel_id() <= 1000 && getHostEntity() != null) {
            ///取得相应的命令
            if (getDeviceItem().getPanel_id() < 1000) {
                DeviceCommandEntity cc = null;
                for (DeviceCommandEntity t : getCommandList().getList()) {
                    if (t.getDeviceCommandItem().getKey() == key) {
                        cc = t;
                        break;
                    }
                }
                if (cc != null) {
                    if (cc.getDeviceCommandItem().getCmdByte() != null) {
                        //拿红外解显示发送码
                        IrCodeData irCode = new IrCodeData();
                        byte[] cmdByte = cc.getDeviceCommandItem().getCmdByte();
                        if (getDeviceItem().getPanel_id() == 1) {
                            // Panel 1 commands whose first two bytes are 0x01, 0xFC are rebuilt by
                            // IrCodeCalculation from key, areaId and ED. A null result sends
                            // nothing, and an array shorter than two bytes throws
                            // ArrayIndexOutOfBoundsException.
                            if (cmdByte[0] == 0x01 && cmdByte[1] == (byte) 0xFC) {
                                //空调
                                System.out.println("空调");
                                byte[] scmdByte = irCode.IrCodeCalculation((int) key, cmdByte, areaId, ED);
                                if (scmdByte == null) return;
                                ByteUtil.printHexString(scmdByte);
                                HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), scmdByte);
                                return;
                            }
                        }
                        System.out.println("其它");
                        // Any other learned command goes out exactly as stored.
                        HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), cc.getDeviceCommandItem().getCmdByte());
                    }
                } else {
                    // No command for this key: the toast appears only on the main thread, and
                    // other callers get no feedback.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.bt_study_re), 4000);
                    }
                }
            } else if (getDeviceItem().getPanel_id() == 1000) { //自定义面板
                // Several buttons with the same id are all sent, in list order.
                for (CustomPanelButtonBean button : getCustomPanelBean().getIcons()) {
                    if (button.getId() == key) {
                        sendCommandInfraredByCustomButton(button);
                    }
                }
            }
        }
    }

    /**
     * Called by exeCommandByKey and exeCommandByVoiceKey with the device id as areaId; it repeats
     * the three-argument form with ED fixed at 33.
     */
    public void sendCommandInfraredByKey(int key, Integer areaId) {
        if (getDeviceItem().getPanel_id() <= 1000 && getHostEntity() != null) {
            ///取得相应的命令
            if (getDeviceItem().getPanel_id() < 1000) {
                DeviceCommandEntity cc = null;
                for (DeviceCommandEntity t : getCommandList().getList()) {
                    if (t.getDeviceCommandItem().getKey() == key) {
                        cc = t;
                        break;
                    }
                }
                if (cc != null) {
                    // A stored command with null bytes sends nothing and shows no toast.
                    if (cc.getDeviceCommandItem().getCmdByte() != null) {
                        //拿红外解显示发送码
                        IrCodeData irCode = new IrCodeData();
                        byte[] cmdByte = cc.getDeviceCommandItem().getCmdByte();
                        if (getDeviceItem().getPanel_id() == 1) {
                            if (cmdByte[0] == 0x01 && cmdByte[1] == (byte) 0xFC) {
                                //空调
                                System.out.println("空调");
                                byte[] scmdByte = irCode.IrCodeCalculation(key, cmdByte, areaId, 33);
                                if (scmdByte == null) return;
                                ByteUtil.printHexString(scmdByte);
                                HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), scmdByte);
                                return;
                            }
                        }
                        System.out.println("其它");
                        HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), cc.getDeviceCommandItem().getCmdByte());
                    }
                } else {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.bt_study_re), 4000);
                    }
                }
            } else if (getDeviceItem().getPanel_id() == 1000) { //自定义面板
                for (CustomPanelButtonBean button : getCustomPanelBean().getIcons()) {
                    if (button.getId() == key) {
                        sendCommandInfraredByCustomButton(button);
                    }
                }
            }
        }
    }

    /**
     * Sets both the image and the border of the view. Custom pictures get an 8-pixel border: green
     * for stat 1, gray for 2, and red with a grayed image otherwise. Built-in images are grayed in
     * every case, and get a red border only in stat 3.
     */
    public void showIcon(CircleImageView iconCircle) {
        Bitmap retBitmap = null;
        if (!TextUtils.isEmpty(getDeviceItem().getPic()) && getDeviceItem().getPic().length() > 10) {
            //使用自定义图标
            byte[] bytes = Base64.decode(getDeviceItem().getPic(), Base64.DEFAULT);
            retBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            switch (getStat()) {
                case 1:
                    iconCircle.setBorderWidth(8);
                    iconCircle.setBorderColor(0xFF00FF00);
                    break;
                case 2:
                    iconCircle.setBorderWidth(8);
                    iconCircle.setBorderColor(Color.GRAY);
                    break;
                case 3:
                    iconCircle.setBorderWidth(8);
                    iconCircle.setBorderColor(Color.RED);
                    retBitmap = ImageUtils.toGray(retBitmap);
                    break;
                default:
                    iconCircle.setBorderWidth(8);
                    iconCircle.setBorderColor(Color.RED);
                    retBitmap = ImageUtils.toGray(retBitmap);
                    break;
            }

        } else {
            iconCircle.setBorderWidth(0);
            int deviceType = getDeviceItem().getPanel_id();
            if (deviceType == 1001) {
                if (getDeviceItem().getNo().startsWith("a")) {
                    deviceType = 1001;
                } else {
                    // Same remap as deviceIcon: number 'b14' gives 1001 * 10 + 4 = 10014.
                    deviceType = getDeviceItem().getPanel_id() * 10 + Integer.valueOf(getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 1));
                }
            } else if (deviceType == 1003) {
                if (getDeviceItem().getNo().length() == 8) {
                    String type = getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 2);
                    if (type.equals("1D")) {
                        deviceType = 1004;
                    } else if (type.equals("1E")) {
                        deviceType = 10013;
                    } else if (getDeviceItem().getNo().length() != 0) {
                        deviceType = Integer.valueOf(type.substring(0, 1)) + 10010;
                    }
                } else if (getDeviceItem().getNo().equals("1D")) {
                    deviceType = 1004;
                } else if (getDeviceItem().getNo().equals("1E")) {
                    deviceType = 10013;
                } else if (getDeviceItem().getNo().length() != 0) {
                    deviceType = Integer.valueOf(getDeviceItem().getNo().substring(0, 1)) + 10010;
                }
            }
            switch (getStat()) {
                case 1:
                    retBitmap = ImageUtils.toGray(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).open));
                    break;
                case 2:
                    retBitmap = ImageUtils.toGray(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).close));
                    break;
                case 3:
                    retBitmap = BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).offline);
                    iconCircle.setBorderWidth(8);
                    iconCircle.setBorderColor(Color.RED);
                    retBitmap = ImageUtils.toGray(retBitmap);
                    break;
                default:
                    retBitmap = ImageUtils.toGray(BitmapFillet.readBitMap(APP.getContext(), PanelRes.getPannelRes(deviceType).close));
                    break;
            }
        }
        iconCircle.setImageBitmap(retBitmap);
        // setpan_id receives the panel id and the item once the image is set.
        iconCircle.setpan_id(getDeviceItem().getPanel_id(), getDeviceItem());
    }

    /**
     * 依次切换六路插座的每一路
     */
    public void sendCommandOutlet6Switch() {
        // Stat 1 sends false to outlets 1 through 6, stat 2 sends true, and any other stat sends
        // nothing. Each send is followed by a 700 ms sleep, so the caller is blocked about 4.2
        // seconds.
        switch (getStat()) {
            case 1:
                for (int i = 1; i <= 6; i++) {
                    HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + i, false);
                    // An interrupt only cuts the current pause short; the loop continues and the
                    // interrupt flag is not restored.
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                    }
                }
                break;
            case 2:
                for (int i = 1; i <= 6; i++) {
                    if (getHostEntity() != null) {
                        HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + i, true);
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                break;
        }
    }

    public void sendCommandOutlet6Switch(int index) {
        System.out.println("kkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkkuuuuuuuuuuuuuuuuuuuuuussssssssssssssssssssssssss");
        // Acts only for panel 1002 with a host and switches one outlet from its own stored state:
        // getStatusOutlet6 1 sends false, 2 or 3 sends true, and other values send nothing. A
        // device status of 3 shows the offline toast instead.
        if (getDeviceItem().getPanel_id() == 1002 && getHostEntity() != null) {
            if (getDeviceItem().getStatus() == 3) {
                //弹出提示
                new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
            } else {
                switch (getDeviceItem().getStatusOutlet6(index)) {
                    case 1:
                        HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + index, false);
                        break;
                    case 2:
                        HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + index, true);
                        break;
                    case 3:
                        HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + index, true);
                        break;
                }
            }
        }
    }

    public void sendCommandOutlet6Switch(int index, boolean isOpen) {
        if (getDeviceItem().getPanel_id() == 1002 && getHostEntity() != null) {
            // Sets one outlet directly, without reading any stored state.
            HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + index, isOpen);
        }
    }

    /**
     * Toggles the device by sending the opposite of its current state, after a vibration. Infrared
     * panels, 1000, 1001/1004, 1002, 3003/3008 and 1003 read getStat, and the remaining wifi
     * panels read the stored status directly. Only panels up to 1000 and 1003 flip and save the
     * stored status afterwards.
     */
    public void sendCommandSwitch() {
        APP.app.vibrator();

        System.out.println("3333333333333333333333333333333===" + getDeviceItem().getPanel_id());
        if (getDeviceItem().getPanel_id() < 1000) {
            //红外发送码跟随面板
            switch (getStat()) {
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    return;
            }
            ///取得开关命令的key
            for (DeviceCommandEntity t : getCommandList().getList()) {
                // Every command stored with key 0 is sent, not only the first, so duplicates go
                // out more than once.
                if (t.getDeviceCommandItem().getKey() == 0 && getHostEntity() != null) {
                    //拿红外解显示发送码
                    IrCodeData irCode = new IrCodeData();
                    byte[] cmdByte = t.getDeviceCommandItem().getCmdByte();
                    if (getDeviceItem().getPanel_id() == 1) {
                        if (cmdByte[0] == 0x01 && cmdByte[1] == (byte) 0xFC) {
                            //空调
                            byte[] scmdByte = irCode.IrCodeCalculation(0, cmdByte, getDeviceItem().getId(), 33);
                            if (scmdByte == null) continue;
                            HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), scmdByte);
                            continue;
                        }
                    }

                    HostWrapper.sendInfraredCmd(getHostEntity().getHostItem().getUid(), t.getDeviceCommandItem().getCmdByte());
                }
            }
        } else if (getDeviceItem().getPanel_id() == 1000) {
            // 自定义面板
            switch (getStat()) {
                // Panel 1000 sends nothing here; only the status flip at the end applies when not
                // offline.
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    return;
            }
        } else if (getDeviceItem().getPanel_id() == 1001 || getDeviceItem().getPanel_id() == 1004) {
            //一路无线墙壁开关
            switch (getStat()) {
                case 1:
                    // Stat 1 sends false and stat 2 sends true.
                    HostWrapper.sendTwoWay(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo(), false);
                    break;
                case 2:
                    HostWrapper.sendTwoWay(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo(), true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 1002) {
            switch (getStat()) {
                case 1:
                    // The suffix differs by direction: stat 1 sends false to the number plus '8',
                    // and stat 2 sends true to the number plus '7'.
                    HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + "8", false);
                    break;
                case 2:
                    HostWrapper.lampSwitch(getHostEntity().getHostItem().getUid(), getDeviceItem().getNo() + "7", true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3001
                || getDeviceItem().getPanel_id() == 3010
                || getDeviceItem().getPanel_id() == 3009
                || getDeviceItem().getPanel_id() == 3011
        ) {
            // This group switches on the stored status, not getStat: status 1 sends false, 2 sends
            // true, and 3 shows the toast.
            switch (getDeviceItem().getStatus()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(1, false);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(1, true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3003 || getDeviceItem().getPanel_id() == 3008) {
            switch (getStat()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiLightBelt(false, 0, 0, 0);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiLightBelt(true, 0, 101, 0);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3004) {
            //窗帘
            if (getDeviceItem().getChuan_id() < 0) {
                // A negative chuan_id only shows the toast; the command below is still sent.
                new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
            }
            //热点的UDP控制
            if (getDeviceItem().getStatus() < 4) {
                // Status below 4 sends 100, and above 4 sends 2; exactly 4 sends nothing.
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiCurtains(100);
            } else if (getDeviceItem().getStatus() > 4) {
                APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                APP.app.dorterioHost.wifiCurtains(2);
            }
        } else if (getDeviceItem().getPanel_id() == 3005) {
            switch (getDeviceItem().getStatus()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(1, false);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(1, true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3002 || getDeviceItem().getPanel_id() == 3006) {
            switch (getDeviceItem().getStatus()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiTcl((byte) 0, false);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiTcl((byte) 0xff, true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3007 && getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0008")) {
            switch (getDeviceItem().getStatus()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(0, false);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(0, true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 3007
                && (getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("000A")
                || getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 4, getDeviceItem().getNo().length()).equals("0009"))) {
            // Numbers ending in '000A' or '0009' send wifiProduct(6, false) for status 1 and
            // wifiProduct(5, true) for status 2.
            switch (getDeviceItem().getStatus()) {
                case 1:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(6, false);
                    break;
                case 2:
                    APP.app.dorterioHost.mUID = getDeviceItem().getNo();
                    APP.app.dorterioHost.wifiProduct(5, true);
                    break;
                case 3:
                    new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                    break;
            }
        } else if (getDeviceItem().getPanel_id() == 1003) {
            if (getStat() == 3) {
                new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                return;
            }
            //根据编号后两位和当前状态选取要发送的按键
            String type = getDeviceItem().getNo().substring(getDeviceItem().getNo().length() - 2);
            int key = 0;
            if (type.equals("1A") || type.equals("1B") || type.equals("1C")) {
                switch (getDeviceItem().getStatus()) {
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 2;
                        break;
                    default:
                        key = 0;
                        break;
                }
            } else if (type.equals("2C") || type.equals("3C") || type.equals("1D")) {
                switch (getDeviceItem().getStatus()) {
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 6;
                        break;
                }
            } else if (type.equals("1E")) {
                if (getDeviceItem().getStatus() == 2) {
                    key = 4;
                }
            }
            DeviceCommandEntity cc = null;
            // Unlike sendCommandInfraredByKey, which stops at the first match, this keeps the last
            // match. No match sends nothing, yet the status below is still flipped.
            for (DeviceCommandEntity t : getCommandList().getList()) {
                //取最后一个匹配的命令
                if (t.getDeviceCommandItem().getKey() == key) {
                    cc = t;
                }
            }
            if (cc != null) {
                sendOneWaySwitch(cc.getDeviceCommandItem().getCmdByte());
            }
        }
        // Statuses other than 1 and 2 are left as they are, and the early returns for offline
        // devices above skip this flip.
        if (getDeviceItem().getPanel_id() <= 1000
                || getDeviceItem().getPanel_id() == 1003
        ) {
            //切换保存的开关状态
            switch (getDeviceItem().getStatus()) {
                case 1:
                    getDeviceItem().setStatus(2);
                    update();
                    break;
                case 2:
                    getDeviceItem().setStatus(1);
                    update();
                    break;
            }
        }
    }

    public void sendOneWaySwitch(byte[] cmdByte) {
        // Any stat but 3 sends through the host uid, so the host must exist; a host-less 1003
        // device gets 3 from getStat and only sees the toast.
        switch (getStat()) {
            case 3:
                new ZZToast(APP.getContext()).show(APP.getContext().getResources().getString(R.string.host_offline1));
                break;
            default:
                HostWrapper.oneWaySwitch(getHostEntity().getHostItem().getUid(), cmdByte);
                break;
        }
    }

    public void sendSp() {
        // Each start helper below acts only for panels up to 1000 that have a host, and does
        // nothing otherwise.
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.startStudySp(getHostEntity().getHostItem().getUid());
        }
    }

    public void sendSp1(byte[] sMasterKey) {
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            // sMasterKey is passed straight through together with the host uid.
            HostWrapper.startStudySp1(getHostEntity().getHostItem().getUid(), sMasterKey);
        }
    }

    public void sendStudy315Cmd() {
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.startStudy315Cmd(getHostEntity().getHostItem().getUid());
        }
    }

    public void sendStudy433Cmd() {
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.startStudy433Cmd(getHostEntity().getHostItem().getUid());
        }
    }

    /**
     * 红外发送学习指令
     */
    public void sendStudyInfraredCmd() {
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.startStudyInfraredCmd(getHostEntity().getHostItem().getUid());
        }
    }

    public void sendStudyIrCodeCmd() {
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.startStudyIrCodeCmd(getHostEntity().getHostItem().getUid());
        }
    }

    public void sendStudyOver() {
        // Goes to the same host uid as the study starters above, under the same panel and host
        // guard.
        if (getHostEntity() != null && getDeviceItem().getPanel_id() <= 1000) {
            HostWrapper.studyOver(getHostEntity().getHostItem().getUid());
        }
    }

}
