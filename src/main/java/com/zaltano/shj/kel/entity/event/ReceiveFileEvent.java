package com.zaltano.shj.kel.entity.event;

/**
 * A new line of the receive log.
 */
public class ReceiveFileEvent {
    private final String log;

    /**
     * WaitingConnectionActivity redraws from the shared log buffer, not from this line.
     */
    public ReceiveFileEvent(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }
}
