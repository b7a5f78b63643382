// Stand-in for zhy.com.highlight.interfaces.HighLightInterface of the Highlight guide library (not on Maven
// Central): only the nested click callback the app implements.
package zhy.com.highlight.interfaces;

public interface HighLightInterface {

    /** Called when the guide overlay is clicked. */
    interface OnClickCallback {
        void onClick();
    }
}
