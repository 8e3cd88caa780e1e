// Stand-in for App Indexing's Thing: the item a view action is about; it keeps nothing, since
// nothing is indexed.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Thing {
    private Thing() {}

    public static final class Builder {
        /**
         * Name, description and URL are discarded, unlike the SDK's Thing, which keeps them.
         */
        public Builder setName(String name) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
