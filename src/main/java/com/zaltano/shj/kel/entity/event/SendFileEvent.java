package com.zaltano.shj.kel.entity.event;

/**
 * A change in the send: of the file at index, or, without an index (-1), the end of the whole
 * send.
 */
public class SendFileEvent {
    private final int index;
    private final TransmissionType type;

    public SendFileEvent(int index) {
        // An index alone means that file is being sent.
        this(index, TransmissionType.SENDING);
    }

    public SendFileEvent(TransmissionType type) {
        // -1 marks the event as about the whole send.
        this(-1, type);
    }

    public SendFileEvent(int index, TransmissionType type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public TransmissionType getType() {
        return type;
    }
}
