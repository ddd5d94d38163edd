package ytengineer.stream_info;

import ytengineer.InfoItem;

/**
 * Stand-in for the ytengineer extraction library's listed video, as search and playlist pages
 * give it; duration is in seconds.
 */
public class StreamInfoItem extends InfoItem {
    public String id;
    public String title;
    public String uploader;
    public int duration;
    public String thumbnail_url;

    /** The video's watch URL. */
    public String getLink() {
        return "https://www.youtube.com/watch?v=" + id;
    }
}
