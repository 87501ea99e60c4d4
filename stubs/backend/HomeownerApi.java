// Backend stand-in: the homeowner side's endpoints (placeholder; another helper writes them).
package backend;

final class HomeownerApi {
    static void register(BackendServer server) {
    }
}
