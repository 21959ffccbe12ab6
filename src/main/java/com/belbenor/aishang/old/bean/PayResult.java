/*
 * Splits the raw payment answer on ';' and passes each part to getValue by its key, which keeps
 * the text between "key={" and the last '}'. Parts with other keys are skipped, and empty or null
 * input leaves every field null.
 */
package com.belbenor.aishang.old.bean;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, parsed from its "resultStatus={...};memo={...};result={...}" form.
 * resultStatus "9000" means paid, "8000" still being confirmed, anything else not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // This test must come before the "result" one, because "resultStatus={...}" also
            // starts with "result" and would otherwise land in result.
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Example: "memo={ok}" has a prefix of length 6 and its last '}' at 8, so it gives "ok".
        // With no '}', end is -1 and "" is returned. Using the last '}' keeps inner braces in the
        // value.
        int end = content.lastIndexOf("}");
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
