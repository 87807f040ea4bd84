/*
 * Holds five string values about one message, each written and read through its own setter and
 * getter. No value is checked or converted, so every field stays null until its setter is called.
 */
package com.valvito.mq.monitor.model;

public class PendMessage {

    private String jMSMessageID;

    /**
     * The timestamp is kept as a string, so no date parsing or ordering happens here.
     */
    private String jMSTimestamp;

    private String jMSDeliveryMode;

    private String jMSDestination;

    private String sourceId;


    public String getjMSDeliveryMode() {
        return jMSDeliveryMode;
    }

    public void setjMSDeliveryMode(String jMSDeliveryMode) {
        this.jMSDeliveryMode = jMSDeliveryMode;
    }

    public String getjMSDestination() {
        return jMSDestination;
    }

    public void setjMSDestination(String jMSDestination) {
        this.jMSDestination = jMSDestination;
    }

    public String getjMSMessageID() {
        return jMSMessageID;
    }

    public void setjMSMessageID(String jMSMessageID) {
        this.jMSMessageID = jMSMessageID;
    }

    public String getjMSTimestamp() {
        return jMSTimestamp;
    }

    public void setjMSTimestamp(String jMSTimestamp) {
        this.jMSTimestamp = jMSTimestamp;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Stores the given value as is, and passing null clears it.
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
