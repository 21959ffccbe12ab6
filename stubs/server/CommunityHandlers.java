/*
 * Part of the stand-in for the app's server.
 */
package server;

final class CommunityHandlers {

    private CommunityHandlers() {
    }

    static void register(StubServer s) {
    }
}
