package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class BookApi {
    private BookApi() {
    }

    static void register(StandInServer server) {
    }
}
