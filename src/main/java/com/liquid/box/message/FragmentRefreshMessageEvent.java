/*
 * Event object that carries one public int code from construction.
 */
package com.liquid.box.message;

public class FragmentRefreshMessageEvent {

    public int code;

    public FragmentRefreshMessageEvent(int code) {
        this.code = code;
    }
}
