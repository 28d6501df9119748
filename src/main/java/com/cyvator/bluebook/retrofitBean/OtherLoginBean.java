package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of otherLogin, with Example's code and msg; email is the account id used from then on,
 * flag tells whether the profile is complete.
 */
public class OtherLoginBean extends Example {

    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("flag")
    @Expose
    private Boolean flag;

    public String getEmail() {
        return email;
    }

    public Boolean getFlag() {
        return flag;
    }
}
