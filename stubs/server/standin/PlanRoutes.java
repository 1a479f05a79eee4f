/*
 * Stand-in for the platform server, for the tests and the start: the play plan addresses (/pp/...), audited works, work status and content audit.
 */
package standin;

public final class PlanRoutes {

    private PlanRoutes() {
    }

    public static void register(PlatformServer s) {
    }
}
