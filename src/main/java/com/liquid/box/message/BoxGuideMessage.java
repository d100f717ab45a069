/*
 * Event object holding a single int code given to its constructor.
 */
package com.liquid.box.message;

public class BoxGuideMessage {

    public int code;

    public BoxGuideMessage(int code) {
        this.code = code;
    }
}
