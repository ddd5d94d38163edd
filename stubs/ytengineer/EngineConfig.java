package ytengineer;

/**
 * Stand-in for the ytengineer extraction library's engine settings: the address the library reads
 * when the {@code mazideo.youtube.url} property is not set, and its network timeout.
 */
public class EngineConfig {
    final String defaultUrl;
    final int timeout;

    EngineConfig(String defaultUrl, int timeout) {
        this.defaultUrl = defaultUrl;
        this.timeout = timeout;
    }

    public static EngineConfig getDefault() {
        return new EngineConfig("https://www.youtube.com/", 15000);
    }
}
