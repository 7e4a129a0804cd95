/*
 * Holds a single public boolean flag, which defaults to false until set.
 */
package com.solrelix.text.imoim.freecall.recorder.data;

public class CallRecordingSettings {

    public boolean recordingFlag;
}
