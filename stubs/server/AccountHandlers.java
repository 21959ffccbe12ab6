/*
 * Part of the stand-in for the app's server.
 */
package server;

final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(StubServer s) {
    }
}
