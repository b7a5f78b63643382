package com.ixmelix.GreenSmart.view.custompanle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Layout of a custom remote panel, kept as JSON in the device's custom_info: its buttons and the
 * id of the button that acts as the power key.
 */
public class CustomPanelBean {
    private List<CustomPanelButtonBean> icons = new ArrayList<>();
    private int powerKey;

    public List<CustomPanelButtonBean> getIcons() {
        return icons;
    }

    /**
     * Removes the button with the same id as icon.
     */
    public void delIcon(CustomPanelButtonBean icon) {
        Iterator<CustomPanelButtonBean> it = getIcons().iterator();
        while (it.hasNext()) {
            if (it.next().getId() == icon.getId()) {
                it.remove();
            }
        }
    }

    public void setPowerKey(int powerKey) {
        this.powerKey = powerKey;
    }
}
