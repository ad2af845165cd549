/*
 * Carries either a request to show the sign-in dialog or the result of a sign-in, told apart by
 * action. Each constructor fills only its own fields and leaves the rest at Java defaults, so a
 * request event reports isSigninSuccess false and cause 0.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.ihome.wan.entity.GatewayInfo;

/**
 * A request to open the sign-in dialog, or the result of a sign-in.
 */
public class SigninEvent {
    public static final String ACTION_SIGNIN_REQUEST = "signin_request";
    public static final String ACTION_SIGNIN_RESULT = "signin_result";

    public final String action;
    public boolean autoSignin;
    public boolean backNoQuit;
    public GatewayInfo gatewayInfo;
    public int cause;
    public boolean isSigninSuccess;

    public SigninEvent(String action, boolean autoSignin, boolean backNoQuit) {
        this.action = action;
        this.autoSignin = autoSignin;
        this.backNoQuit = backNoQuit;
    }

    /** Result: cause 0 is success. */
    public SigninEvent(String action, GatewayInfo info, int cause) {
        this.action = action;
        this.gatewayInfo = info;
        this.cause = cause;
        this.isSigninSuccess = cause == 0;
    }
}
