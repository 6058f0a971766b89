package com.netease.nimlib.sdk.msg.model;

/**
 * Plain stand-in for the NetEase NIM SDK's local anti-spam verdict: operator 0 passes, 1 replaces the text with
 * content, 2 blocks, 3 sends marked.
 */
public class LocalAntiSpamResult {
    private final int operator;
    private final String content;

    public LocalAntiSpamResult(int operator, String content) {
        this.operator = operator;
        this.content = content;
    }

    public int getOperator() {
        return operator;
    }

    public String getContent() {
        return content;
    }
}
