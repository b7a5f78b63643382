// Stand-in for cn.smssdk.EventHandler (MobTech SMSSDK): told the outcome of each SMSSDK request.
package cn.smssdk;

public class EventHandler {

    /**
     * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
     * @param result SMSSDK.RESULT_COMPLETE, or SMSSDK.RESULT_ERROR with a Throwable whose message is a JSON object
     *               {"status":n,"detail":"..."}
     * @param data   what the request returns, or the Throwable
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
