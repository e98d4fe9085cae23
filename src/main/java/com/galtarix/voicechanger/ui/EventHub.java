/*
 * Relays dispatched objects to one static listener shared process-wide; setListener must run
 * first, else dispatch throws NullPointerException.
 */
package com.galtarix.voicechanger.ui;

public class EventHub {
    public static EventListener listener;
    public static void dispatch(Object args) {
        listener.eventCompleted(args);
    }

    public void setListener(EventListener l) {
        listener = l;
    }

    public interface EventListener {
        void eventCompleted(Object args);
    }
}
