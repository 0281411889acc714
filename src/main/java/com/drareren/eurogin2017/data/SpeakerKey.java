package com.drareren.eurogin2017.data;

/**
 * The identity of a stored speaker: number and intervention id, as deleteSpeaker takes them.
 */
public class SpeakerKey {
    private final String num;
    private final int interventionId;

    public SpeakerKey(String num, int interventionId) {
        this.num = num;
        this.interventionId = interventionId;
    }

    public String getNum() {
        return num;
    }

    public int getInterventionId() {
        return interventionId;
    }
}
