package com.drareren.eurogin2017.data;

/**
 * The identity of a stored chairman: number, session id and quality, as deleteChairman takes them.
 */
public class ChairmanKey {
    private final String num;
    private final int sessionId;
    private final String quality;

    public ChairmanKey(String num, int sessionId, String quality) {
        this.num = num;
        this.sessionId = sessionId;
        this.quality = quality;
    }

    public String getNum() {
        return num;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getQuality() {
        return quality;
    }
}
