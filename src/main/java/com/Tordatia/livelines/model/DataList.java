/*
 * Binds a reply whose msg is a bare JSON array of strings next to a text code; either field stays
 * null when its key is absent.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A plain list of names (grounds, locations).
 */
public class DataList {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("msg")
    @Expose
    private List<String> msg = null;

    public String getCode() {
        return code;
    }

    public List<String> getMsg() {
        return msg;
    }

}
