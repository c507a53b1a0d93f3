/*
 * Wraps a single int index fixed at construction, with no setter.
 */
package com.tormevo.bean;

public class MessageEvent {

    private int index;

    public MessageEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
