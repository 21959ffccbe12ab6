/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.interfaces.HighLightInterface):
 * the callback told when the user taps the guide overlay.
 */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnClickCallback {
        void onClick();
    }
}
