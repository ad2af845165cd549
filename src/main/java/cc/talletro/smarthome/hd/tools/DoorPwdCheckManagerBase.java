/*
 * Holds MD5Util.encrypt of a fixed default door-lock password, plus a mutable static current
 * value. The current value starts as that default and can be reassigned by any caller.
 */
package cc.talletro.smarthome.hd.tools;

import cc.talletro.ihome.wan.util.MD5Util;

public class DoorPwdCheckManagerBase {
    private static final String WINDOWS_PWD = "1111";
    public static final String WINDOWS_PWD_MD5 = MD5Util.encrypt(WINDOWS_PWD);
    public static String CurrentDoorLockPwd = WINDOWS_PWD_MD5;


}
