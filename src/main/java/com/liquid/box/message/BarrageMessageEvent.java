package com.liquid.box.message;

public class BarrageMessageEvent {

    public int code;

    public BarrageMessageEvent(int code) {
        this.code = code;
    }
}
