/*
 * Carries a social-feature action. The no-argument form leaves action null until it is set.
 */
package cc.talletro.smarthome.hd.event;

public class SocialEvent {
    public String action;

    public SocialEvent() {
    }

    public SocialEvent(String action) {
        this.action = action;
    }
}
