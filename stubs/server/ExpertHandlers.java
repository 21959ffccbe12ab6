/*
 * Part of the stand-in for the app's server.
 */
package server;

final class ExpertHandlers {

    private ExpertHandlers() {
    }

    static void register(StubServer s) {
    }
}
