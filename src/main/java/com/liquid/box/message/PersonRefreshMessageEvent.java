/*
 * Event object with one public int code, assigned in the constructor.
 */
package com.liquid.box.message;

public class PersonRefreshMessageEvent {

    public int code;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
