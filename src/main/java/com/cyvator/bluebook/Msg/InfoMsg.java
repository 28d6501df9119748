package com.cyvator.bluebook.Msg;

/**
 * RxBus event: a profile field ("nickname", "picture", "email", "phone") was changed to text.
 */
public class InfoMsg {

    private String type;
    private String text;

    public InfoMsg(String type, String text) {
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
