// Stand-in for App Indexing's Action: a user action handed to AppIndex, which ignores it.
package com.google.android.gms.appindexing;

public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private Action() {}

    public static final class Builder {
        public Builder(String actionType) {}

        /**
         * The object and status are dropped, so the built Action carries neither.
         */
        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
