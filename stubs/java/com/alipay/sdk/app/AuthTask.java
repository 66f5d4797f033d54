// Stand-in for Alipay's AuthTask: a sign-in service that answers "not authorised" unless a test has set a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static Map<String, String> result;
    /** The authInfo of the last call, for tests to read. */
    public static String lastAuthInfo;

    public AuthTask(Activity activity) {
    }

    /** Sets the answer of later calls (keys resultStatus, result, memo); null restores "not authorised". */
    public static void setResult(Map<String, String> answer) {
        result = answer;
    }

    /**
     * Shows nothing and ignores isShowLoading, unlike Alipay's real sign-in.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        lastAuthInfo = authInfo;
        if (result != null) {
            return new HashMap<String, String>(result);
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户取消");
        return answer;
    }
}
