/*
 * Stand-in for the platform server, for the tests and the start: the institution, its agents and its users.
 */
package standin;

public final class InstitutionRoutes {

    private InstitutionRoutes() {
    }

    public static void register(PlatformServer s) {
    }
}
