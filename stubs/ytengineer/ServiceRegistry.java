package ytengineer;

/**
 * Stand-in for the ytengineer extraction library's service list: YouTube is its only service.
 */
public class ServiceRegistry {
    private static final String[] SERVICES = {"Youtube"};

    /** The service's id, or -1 for a name the library does not know. */
    public static int getServiceId(String name) {
        for (int i = 0; i < SERVICES.length; i++) {
            if (SERVICES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
