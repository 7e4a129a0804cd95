/*
 * Single-method callback interface whose implementers supply onCallEnd, taking no arguments and
 * returning nothing.
 */
package com.solrelix.text.imoim.freecall.recorder.data;

public interface CallEndReceiver {
    void onCallEnd();
}
