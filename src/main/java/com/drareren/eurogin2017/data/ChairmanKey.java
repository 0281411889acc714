package com.drareren.eurogin2017.data;

/**
 * The identity of a stored chairman: number, session id and quality, as deleteChairman takes them.
 */
public class ChairmanKey {
    private final String room;
    private final int sessionId;
    private final String title;

    public ChairmanKey(String room, int sessionId, String title) {
        this.room = room;
        this.sessionId = sessionId;
        this.title = title;
    }

    public String getRoom() {
        return room;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }
}
