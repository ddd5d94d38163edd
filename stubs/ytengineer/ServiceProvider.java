package ytengineer;

/**
 * Stand-in for the ytengineer extraction library's service access: the service of an id that
 * ServiceRegistry gave, with its suggestion extractor.
 */
public class ServiceProvider {
    private static final ServiceProvider YOUTUBE = new ServiceProvider();

    public static ServiceProvider getService(int serviceId) {
        if (serviceId != ServiceRegistry.getServiceId("Youtube")) {
            throw new IllegalArgumentException("No service " + serviceId);
        }
        return YOUTUBE;
    }

    public SuggestionExtractor getSuggestionExtractor() {
        return new SuggestionExtractor();
    }
}
