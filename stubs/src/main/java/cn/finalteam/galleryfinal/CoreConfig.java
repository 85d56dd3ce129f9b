// Stand-in for GalleryFinal's CoreConfig: keeps the context the pickers are started from.
package cn.finalteam.galleryfinal;

import android.content.Context;

public class CoreConfig {
    final Context context;

    CoreConfig(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        /**
         * Loader and theme are dropped here, unlike GalleryFinal, which keeps both.
         */
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(context);
        }
    }
}
