package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class MicroApi {
    private MicroApi() {
    }

    static void register(StandInServer server) {
    }
}
