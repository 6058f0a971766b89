package com.pelvino.zhanghuan.common;

/**
 * App-wide mutable flags shared between screens.
 */
public class Constant {
    public static class CONSTANT_KEY {
        /** Raised while a seat plays an expression sent in the room, lowered when the local sender's GIF ends. */
        public static boolean IS_SEND = false;
        /** The recharge tab on show: "钻石充值" or "金币充值". */
        public static String CZ_TYPE = "";
    }
}
