/*
 * Fields have getters but no setters, so Gson's parsing is the only thing that fills them. Any
 * JSON object that is missing leaves its field null, so a chain such as
 * getSnippet().getThumbnails().getHigh().getUrl() can hit null at each step.
 */
package com.lorsanor.mazideo.model.response.recommendation;

/**
 * One search result: items[].id.videoId and the snippet's title, live state and thumbnails.
 */
public class Item {

    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * Only videoId is mapped; Gson ignores any other keys in the result's id object.
     */
    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {
        private String title;
        /**
         * Kept as the text the API sends; nothing here checks or converts it.
         */
        private String liveBroadcastContent;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public String getLiveBroadcastContent() {
            return liveBroadcastContent;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    /**
     * Only the medium and high sizes are mapped; other thumbnail sizes in the JSON are dropped.
     */
    public static class Thumbnails {
        private Thumbnail medium;
        private Thumbnail high;

        public Thumbnail getMedium() {
            return medium;
        }

        public Thumbnail getHigh() {
            return high;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
