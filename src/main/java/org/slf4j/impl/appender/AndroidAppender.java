/*
 * Writes log records to Android's Log, configured through its Builder. The builder's level and
 * interceptors are handed to AbstractAppender at construction. doAppend maps the slf4j level to
 * the matching Log method and prefixes the tag with actualName when it is set.
 */
package org.slf4j.impl.appender;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.event.Level;
import org.slf4j.impl.interceptor.Interceptor;

/**
 * Android Console
 * <p>
 * See {@link android.util.Log} for more
 */
public class AndroidAppender extends AbstractAppender {

    private Builder builder;

    private AndroidAppender(Builder builder) {
        this.builder = builder;
        setLevel(builder.level);
        addInterceptor(builder.interceptors);
    }

    @Override
    protected void doAppend(Level level, String tag, String msg) {
        // E.g. actualName "app" and tag "Main" yield tag "app Main"; the empty default leaves the
        // tag unchanged.
        if (!TextUtils.isEmpty(builder.actualName)) {
            tag = builder.actualName + " " + tag;
        }

        // 10 = DEBUG, 20 = INFO, 30 = WARN, 40 = ERROR
        switch (level.toInt()) {
            case 10:
                Log.d(tag, msg);
                break;
            case 20:
                Log.i(tag, msg);
                break;
            case 30:
                Log.w(tag, msg);
                break;
            case 40:
                Log.e(tag, msg);
                break;
            // Any other level value, such as TRACE, logs as verbose.
            default:
                Log.v(tag, msg);
                break;
        }
    }


    public static class Builder {

        /**
         * Defaults: DEBUG level and no name prefix.
         */
        private Level level = Level.DEBUG;
        private String actualName = "";
        private List<Interceptor> interceptors;

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * Wraps the single interceptor in a one-element list and delegates to the list overload.
         */
        public Builder addInterceptor(Interceptor interceptor) {
            addInterceptor(Collections.singletonList(interceptor));
            return this;
        }

        public Builder setActualName(String actualName) {
            this.actualName = actualName;
            return this;
        }

        /**
         * Creates the list lazily, so interceptors stays null when none are added; entries are
         * appended in call order and duplicates are kept.
         */
        public Builder addInterceptor(List<Interceptor> interceptorList) {
            if (this.interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.addAll(interceptorList);
            return this;
        }

        public AndroidAppender create() {
            return new AndroidAppender(this);
        }

    }

}
