/*
 * Holds this app's custom Android permission names as string constants that code can reference.
 */
package com.pelvino.zhanghuan;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.pelvino.zhanghuan.permission.MIPUSH_RECEIVE";

    public static final String RECEIVE_MSG = "com.pelvino.zhanghuan.permission.RECEIVE_MSG";
  }
}
