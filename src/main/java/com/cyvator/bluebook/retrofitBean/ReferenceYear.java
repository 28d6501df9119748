package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of references; only the first group is shown.
 */
public class ReferenceYear {

    @SerializedName("values")
    @Expose
    private List<Reference> values;

    public List<Reference> getValues() {
        return values;
    }
}
