package com.zaltano.shj.kel.entity;

import com.zaltano.shj.kel.entity.event.TransmissionType;

/**
 * The send state of the file at index, with the bytes sent so far.
 */
public class TransmissionStatusModel {
    private final int index;
    private final TransmissionType type;
    private final long progress;

    public TransmissionStatusModel(int index, TransmissionType type) {
        // The two-argument form starts with 0 bytes sent.
        this(index, type, 0);
    }

    public TransmissionStatusModel(int index, TransmissionType type, long progress) {
        this.index = index;
        this.type = type;
        this.progress = progress;
    }

    public TransmissionType getType() {
        return type;
    }

    public long getProgress() {
        return progress;
    }
}
