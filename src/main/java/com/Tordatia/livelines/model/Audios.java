package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the sound search: the matching sounds, each shaped like a listed sound.
 */
public class Audios {

    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg extends Sounds.Msg.SectionsSound {
    }
}
