package com.cyvator.bluebook.Msg;

/**
 * RxBus event: a course was picked, so the knowledge-point tree is reloaded for it.
 */
public class RefreshSubject {

    private int id;

    public RefreshSubject(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
