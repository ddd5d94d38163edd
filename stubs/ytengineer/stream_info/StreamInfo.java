package ytengineer.stream_info;

import java.util.List;

/**
 * Stand-in for the ytengineer extraction library's details of one video: its streams, highest
 * resolution first, duration in seconds, description and view count.
 */
public class StreamInfo {
    public String id;
    public List<VideoStream> video_streams;
    public int duration;
    public String description;
    public long view_count;
}
