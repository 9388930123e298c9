/*
 * Pairs an event name with its argument array. SocketIOManager wraps each socket callback, and
 * each lifecycle notice it raises itself, in one of these and posts it on EventBus for subscribers
 * to read.
 */
package com.alnomex.vn.socketio;

public class EventSocket {
    public String  event ;
    public Object[] objects;

    /**
     * Keeps the given array reference as is; it is not copied.
     */
    public EventSocket(String event, Object[] objects) {
        this.event = event;
        this.objects = objects;
    }

    public String getEvent() {
        return event;
    }

    public Object[] getObjects() {
        return objects;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setObjects(Object[] objects) {
        this.objects = objects;
    }
}
