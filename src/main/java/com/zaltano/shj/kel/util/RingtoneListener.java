package com.zaltano.shj.kel.util;

/**
 * Told which row's set-ringtone button was tapped.
 */
public interface RingtoneListener {
    /**
     * position is the adapter position of the row whose button was tapped.
     */
    void onSetRingtone(int position);
}
