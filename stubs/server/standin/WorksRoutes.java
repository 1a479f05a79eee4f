/*
 * Stand-in for the platform server, for the tests and the start: the works addresses of templates, comments and my works (/wp/...).
 */
package standin;

public final class WorksRoutes {

    private WorksRoutes() {
    }

    public static void register(PlatformServer s) {
    }
}
