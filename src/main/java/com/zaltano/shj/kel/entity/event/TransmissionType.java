package com.zaltano.shj.kel.entity.event;

/**
 * The state of a file being sent, or of the whole send.
 */
public enum TransmissionType {
    /**
     * PROGRESS goes with the byte count in TransmissionStatusModel.
     */
    SENDING, PROGRESS, SUCCESS, FAIL
}
