package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (not served; the served arouter-api 1.5.2 checks
 * fragment routes against it, and Jetifier, which maps it to AndroidX in an Android build, doesn't
 * run here). The app's fragments are AndroidX ones.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
