/*
 * Groups enums that pair each constant with an int code, plus the Realm file name and a list of
 * playback speeds.
 */
package com.lorsanor.mazideo.common;

public class Constants {
    public enum ListenMode {
        QUEUE(0), FAVOURITE(1), OFFLINE(2), PLAYLIST(3), ONLINE(4), SEARCH(5);
        private int value;

        ListenMode(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order; an unknown code such as 9 returns null, which callers
         * must handle.
         */
        public static ListenMode getEnum(int code) {
            for (ListenMode status : values()) {
                if (code == status.getValue()) return status;
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public enum PlaylistAction {
        NONE(0), PLAY_ALL(1), QUEUE(2), RENAME(3), DELETE(4), DETAIL(5);
        private int value;

        PlaylistAction(int value) {
            this.value = value;
        }

        /**
         * Same lookup as ListenMode: a code with no match, such as 6, returns null.
         */
        public static PlaylistAction getEnum(int code) {
            for (PlaylistAction status : values()) {
                if (code == status.getValue()) return status;
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public static String realmName = "default.realm";
    /**
     * Eight speeds in ascending order, with normal speed 1f at index 3.
     */
    public static final float[] PLAYBACK_SPEEDS = {0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};
}
