package com.valrera.android.xsbusi.gamemodule;

/**
 * What the game is told of a WeChat bind: code 0 on success, -1 with the message on failure.
 */
public class WxBindResult {
    public int code;
    public String msg;

    public WxBindResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
