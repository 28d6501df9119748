package com.cyvator.bluebook.Msg;

/**
 * RxBus event: the exam year picked while completing the profile.
 */
public class Year {

    private Integer year;

    public Year(Integer year) {
        this.year = year;
    }

    public Integer getYear() {
        return year;
    }
}
