/*
 * Holds text to be spoken. AlarmEvent uses the empty constructor and then sets ttsStr.
 */
package cc.talletro.smarthome.hd.event;

public class TtsEvent {
    public String ttsStr;

    public TtsEvent() {
    }

    public TtsEvent(String ttsStr) {
        this.ttsStr = ttsStr;
    }
}
