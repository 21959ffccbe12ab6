/*
 * Part of the stand-in for the app's server: hands each group of paths its handlers.
 */
package server;

final class Handlers {

    private Handlers() {
    }

    static void register(StubServer server) {
        AccountHandlers.register(server);
        CommunityHandlers.register(server);
        ExpertHandlers.register(server);
    }
}
