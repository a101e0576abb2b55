/*
 * Integer codes for message kinds: regular, confirm, poll and sick; the private constructor blocks
 * instances.
 */
package com.melvitra.edugroup.hallo.webservices;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MessageType {
    public static final int REGULAR = 1;
    public static final int CONFIRM = 2;
    public static final int POLL = 3;
    public static final int SICK = 4;

    private MessageType() {}
}
