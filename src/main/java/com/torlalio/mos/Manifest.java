/*
 * Permission name constants. Most are custom permissions scoped to the com.evvirel.zhxit.bsd
 * package, covering push messages and push providers. One is the platform
 * INTERACT_ACROSS_USERS_FULL permission. All are compile-time string constants.
 */
package com.torlalio.mos;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.evvirel.zhxit.bsd.permission.C2D_MESSAGE";
    public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    public static final String JPUSH_MESSAGE="com.evvirel.zhxit.bsd.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.evvirel.zhxit.bsd.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.evvirel.zhxit.bsd.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.evvirel.zhxit.bsd.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.evvirel.zhxit.bsd.permission.PUSH_WRITE_PROVIDER";
  }
}
