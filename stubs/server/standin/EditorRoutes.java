/*
 * Stand-in for the platform server, for the tests and the start: the editor's addresses: drafts, saved works, their properties, material paths.
 */
package standin;

public final class EditorRoutes {

    private EditorRoutes() {
    }

    public static void register(PlatformServer s) {
    }
}
