package standin;

/** The stand-in's endpoints for one part of the app (see StandInServer). */
final class PersonalApi {
    private PersonalApi() {
    }

    static void register(StandInServer server) {
    }
}
