package ctrip.business.imageloader;

import android.content.Context;

/**
 * Set-up of CtripImageLoader: context, default options, https upgrade and user agent.
 */
public class CtripImageLoaderConfig {
    public final Context context;
    public final DisplayImageOptions defaultDisplayImageOptions;
    public final boolean httpsMode;
    public final String userAgent;

    private CtripImageLoaderConfig(Builder builder) {
        context = builder.context;
        defaultDisplayImageOptions = builder.defaultDisplayImageOptions != null
                ? builder.defaultDisplayImageOptions : new DisplayImageOptions.Builder().build();
        httpsMode = builder.httpsMode;
        userAgent = builder.userAgent;
    }

    public static class Builder {
        private final Context context;
        private DisplayImageOptions defaultDisplayImageOptions;
        private boolean httpsMode;
        private String userAgent;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultDisplayImageOptions = options;
            return this;
        }

        public Builder httpsMode(boolean httpsMode) {
            this.httpsMode = httpsMode;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public CtripImageLoaderConfig build() {
            return new CtripImageLoaderConfig(this);
        }
    }
}
