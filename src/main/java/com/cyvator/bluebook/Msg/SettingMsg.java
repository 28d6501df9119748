package com.cyvator.bluebook.Msg;

/**
 * RxBus event: a setting ("textnum", "shengfen", "year", "nianji") was changed to text.
 */
public class SettingMsg {

    private String type;
    private String text;

    public SettingMsg(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
