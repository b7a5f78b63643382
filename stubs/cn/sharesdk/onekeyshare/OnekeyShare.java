// Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (MobTech ShareSDK one-click share). No share platform is
// reachable here: show() writes the collected share content to the log (tag OnekeyShare) and reports completion
// with a short toast, as the SDK's default callback does.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.LinkedHashMap;
import java.util.Map;

public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private boolean ssoDisabled;

    public OnekeyShare() {
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.put("venueDescription", venueDescription);
    }

    public void show(Context context) {
        Log.i(TAG, "share " + params);
        Toast.makeText(context, "Share completed", Toast.LENGTH_SHORT).show();
    }
}
