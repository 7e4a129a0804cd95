/*
 * Mutable public-field record describing one call recording, with no methods or validation.
 */
package com.solrelix.text.imoim.freecall.recorder.data;

public class CallRecordingDetail {

    /**
     * Static counter shared by all instances rather than stored per record.
     */
    public static int increment = 0;

    public int index;

    public String name;

    public String path;

    public String phoneNumber;

    public boolean isIncoming;
    public String photoURI;

    public String time;

    public boolean isFav;

    public String dateTime;

    public String dateTime2;

}
