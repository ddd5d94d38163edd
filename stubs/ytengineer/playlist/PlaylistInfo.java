package ytengineer.playlist;

import java.util.List;

import ytengineer.InfoItem;

/**
 * Stand-in for the ytengineer extraction library's playlist page: the playlist's name and up to
 * 20 of its streams.
 */
public class PlaylistInfo {
    public String name;
    public List<InfoItem> streams;
}
