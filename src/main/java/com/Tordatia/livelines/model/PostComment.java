package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of postComment: the body's own code, "200" on success.
 */
public class PostComment {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }

}
