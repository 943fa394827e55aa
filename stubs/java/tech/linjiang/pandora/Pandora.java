package tech.linjiang.pandora;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Pandora debug panel (not served): its network interceptor records the last
 * requests of the app's HTTP clients, and open() prints them to the log instead of showing the
 * panel.
 */
public final class Pandora {

    private static final int MAX_RECORDS = 100;
    private static final Pandora INSTANCE = new Pandora();
    private final Deque<String> records = new ArrayDeque<>();

    private Pandora() {
    }

    public static Pandora get() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return chain -> {
            Request request = chain.request();
            Response response = chain.proceed(request);
            synchronized (records) {
                if (records.size() == MAX_RECORDS) {
                    records.removeFirst();
                }
                records.addLast(request.method() + " " + request.url() + " -> " + response.code());
            }
            return response;
        };
    }

    public void open() {
        synchronized (records) {
            for (String record : records) {
                Log.i("Pandora", record);
            }
        }
    }
}
