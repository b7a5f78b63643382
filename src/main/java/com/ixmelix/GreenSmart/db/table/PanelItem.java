/*
 * Describes one panel entry by id, class_id, display name and optional custom background bytes.
 * getName maps a fixed set of ids to localized strings from the app's resources and falls back to
 * the stored name for any other id. For listed ids the stored name is therefore never returned.
 * The remaining members are plain storage with getters and setters.
 */
package com.ixmelix.GreenSmart.db.table;

import com.ixmelix.GreenSmart.APP;
import com.ixmelix.GreenSmart.R;

public class PanelItem {
    int id;
    int class_id;
    String name;
    /**
     * Held by reference: the constructor, getter and setter never copy the array, so changes to a
     * returned array change this item. It stays null when the three-argument or no-arg constructor
     * is used.
     */
    byte[] custom_background;

    /**
     * 构造方法
     */
    public PanelItem(int id, int class_id, String name) {
        super();
        this.id = id;
        this.class_id = class_id;
        this.name = name;
    }

    public PanelItem(int id, int class_id, String name, byte[] custom_background) {
        super();
        this.id = id;
        this.class_id = class_id;
        this.name = name;
        this.custom_background = custom_background;
    }

    public PanelItem() {
        super();
    }

    public int getClass_id() {
        return class_id;
    }

    public byte[] getCustom_background() {
        return custom_background;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // Starting from the stored name means any id missing from the switch returns that name
        // unchanged, null included.
        String s = name;
        // Only id picks the label; class_id plays no part. Example: id 2 returns the R.string.tv
        // text whatever name was set, while id 20 returns name. The ids fall into groups 1–19,
        // 1000–1004, 2001–2002, 3001–3007, plus 10000 and 10009. A new id gets a localized label
        // only by adding a case and a string resource here.
        switch (id) {
            case 1:
                // Each case resolves its string through APP.getContext() at call time, so the text
                // follows the resource configuration then in effect, and getName needs that
                // context to be available.
                s = APP.getContext().getResources().getString(R.string.air);
                break;
            case 2:
                s = APP.getContext().getResources().getString(R.string.tv);
                break;
            case 3:
                s = APP.getContext().getResources().getString(R.string.mi_tv);
                break;
            case 4:
                s = APP.getContext().getResources().getString(R.string.apple_tv);
                break;
            case 5:
                s = APP.getContext().getResources().getString(R.string.stereo);
                break;
            case 6:
                s = APP.getContext().getResources().getString(R.string.projector);
                break;
            case 7:
                s = APP.getContext().getResources().getString(R.string.fans);
                break;
            case 8:
                s = APP.getContext().getResources().getString(R.string.change_light);
                break;
            case 9:
                s = APP.getContext().getResources().getString(R.string.massage_chair);
                break;
            case 10:
                s = APP.getContext().getResources().getString(R.string.dehumidifier);
                break;
            case 11:
                s = APP.getContext().getResources().getString(R.string.curtains);
                break;
            case 12:
                s = APP.getContext().getResources().getString(R.string.Cooker);
                break;
            case 13:
                s = APP.getContext().getResources().getString(R.string.boiler);
                break;
            case 14:
                s = APP.getContext().getResources().getString(R.string.value);
                break;
            case 15:
                s = APP.getContext().getResources().getString(R.string.water_heater);
                break;
            case 16:
                s = APP.getContext().getResources().getString(R.string.cleaning_boot);
                break;
            case 17:
                s = APP.getContext().getResources().getString(R.string.DVD);
                break;
            case 18:
                s = APP.getContext().getResources().getString(R.string.Air_purifier);
                break;
            case 19:
                s = APP.getContext().getResources().getString(R.string.IPTV);
                break;

            case 1000:// 自定义面板
                s = APP.getContext().getResources().getString(R.string.custom);
                break;
            case 1001:
                s = APP.getContext().getResources().getString(R.string.double_lighting);
                break;
            case 1002:
                s = APP.getContext().getResources().getString(R.string.power_tcl);
                break;
            case 1003:
                s = APP.getContext().getResources().getString(R.string.one_way);
                break;
            case 1004:
                s = APP.getContext().getResources().getString(R.string.two_way_five);
                break;

            case 2001:
                s = APP.getContext().getResources().getString(R.string.door);
                break;
            case 2002:
                s = APP.getContext().getResources().getString(R.string.motion_sensor);
                break;

            case 3001:
                s = APP.getContext().getResources().getString(R.string.wifi_plug);
                break;
            case 3002:
                s = APP.getContext().getResources().getString(R.string.wifi_tcl);
                break;
            case 3003:
                s = APP.getContext().getResources().getString(R.string.Wifi_light);
                break;
            case 3004:
                s = APP.getContext().getResources().getString(R.string.Wifi_cur);
                break;
            case 3005:
                s = APP.getContext().getResources().getString(R.string.Wifi_valve);
                break;
            case 3006:
                s = APP.getContext().getResources().getString(R.string.Wifi_hole);
                break;
            case 3007:
                s = APP.getContext().getResources().getString(R.string.Wifi_ado);
                break;

            case 10000:
                s = APP.getContext().getResources().getString(R.string.control_hub);
                break;
            case 10009:
                s = APP.getContext().getResources().getString(R.string.sensor);
                break;
            // Unlisted ids keep s as the stored name.
            default:
                break;
        }
        return s;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    /**
     * Stores the caller's array itself; later changes to that array show up through
     * getCustom_background.
     */
    public void setCustom_background(byte[] custom_background) {
        this.custom_background = custom_background;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
