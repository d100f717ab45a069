package com.liquid.box.message;

public class BarrageMessageEvent {

    public int code;
    /** The line to show in the barrage. */
    public String content;

    public BarrageMessageEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }
}
