/*
 * Gson data classes for the sound list reply. Each Msg holds a list of SectionsSound, and each
 * SectionsSound nests an AudioPath object that carries the file link. Gson fills each field from
 * the JSON key in its @SerializedName, the getters only return the fields, and any key missing
 * from the reply leaves its field null.
 */
package com.Tordatia.livelines.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of allSounds: one section whose sections_sounds hold the page's sounds. SectionsSound is
 * also the sound of a video (AllVideos) and a search result (Audios).
 */
public class Sounds {

    /**
     * The field starts as null and stays null when the reply has no msg key.
     */
    @SerializedName("msg")
    @Expose
    private List<Msg> msg = null;

    public List<Msg> getMsg() {
        return msg;
    }

    public static class Msg {

        @SerializedName("sections_sounds")
        @Expose
        private List<SectionsSound> sectionsSounds = null;

        public List<SectionsSound> getSectionsSounds() {
            return sectionsSounds;
        }

        public static class SectionsSound {

            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("sound_name")
            @Expose
            private String soundName;
            @SerializedName("description")
            @Expose
            private String description;
            /**
             * Read from the key "thum" exactly as written here.
             */
            @SerializedName("thum")
            @Expose
            private String thum;
            /**
             * The JSON holds a nested object here, not a plain string, so the link is read through
             * getAudioPath().getAcc().
             */
            @SerializedName("audio_path")
            @Expose
            private AudioPath audioPath;

            public String getId() {
                return id;
            }

            public String getSoundName() {
                return soundName;
            }

            public String getDescription() {
                return description;
            }

            public String getThum() {
                return thum;
            }

            public AudioPath getAudioPath() {
                return audioPath;
            }

        }

        /**
         * acc is the link of the sound's .aac file.
         */
        public static class AudioPath {

            /**
             * Mapped only from the key "acc", so the JSON must use that spelling or the link stays
             * null.
             */
            @SerializedName("acc")
            @Expose
            private String acc;

            public String getAcc() {
                return acc;
            }

        }
    }
}
