/*
 * Parses a raw auth answer map into four string fields, all in the constructor. The getters only
 * return what was parsed, and a field whose key is not found stays null.
 */
package com.brinera.massagechaircomm.data;

import java.util.Map;

/**
 * Result of AuthTask.authV2: "resultStatus" ("9000" on success) and "result", an
 * "&"-joined list like success=true&result_code=200&auth_code=XX&user_id=2088XX. Values may come
 * in quotes, which removeBrackets strips.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map, or a map without "result", leaves every field null except resultStatus.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example with removeBrackets true: success=true&result_code=200&auth_code="ab" gives
        // resultCode "200" and authCode "ab"; success is ignored. If a key repeats, the later item
        // wins.
        for (String item : result.split("&")) {
            // The item splits at its first '=', so a value may itself contain '='. Items without
            // '=' are skipped.
            int index = item.indexOf('=');
            if (index < 0) {
                continue;
            }
            String key = item.substring(0, index);
            String value = item.substring(index + 1);
            // The length check keeps a lone quote as it is; without it, substring(1, 0) would
            // throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            } else if (key.equals("user_id")) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUserId() {
        return userId;
    }
}
