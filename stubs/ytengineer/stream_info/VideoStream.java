package ytengineer.stream_info;

/**
 * Stand-in for the ytengineer extraction library's playable stream of one resolution ("720p"),
 * with its own URL and its format number.
 */
public class VideoStream {
    public String url;
    public int format;
    public String resolution;
}
