package com.cyvator.bluebook.Msg;

/**
 * RxBus event: the province picked while completing the profile.
 */
public class Province {

    private String name;
    private int id;

    public Province(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
