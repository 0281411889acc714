package com.drareren.eurogin2017.data;

/**
 * The identity of a stored speaker: number and intervention id, as deleteSpeaker takes them.
 */
public class SpeakerKey {
    private final String room;
    private final int sessionId;

    public SpeakerKey(String room, int sessionId) {
        this.room = room;
        this.sessionId = sessionId;
    }

    public String getRoom() {
        return room;
    }

    public int getSessionId() {
        return sessionId;
    }
}
