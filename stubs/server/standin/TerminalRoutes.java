/*
 * Stand-in for the platform server, for the tests and the start: the terminal addresses (/tp/...) and the institution tree (/ip/mobile/sub/institution); terminals are not on this machine: commands sent to one are recorded and acknowledged.
 */
package standin;

public final class TerminalRoutes {

    private TerminalRoutes() {
    }

    public static void register(PlatformServer s) {
    }
}
