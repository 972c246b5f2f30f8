/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook.share.model;

public final class GameRequestContent {
    public enum Filters {
        APP_USERS,
        APP_NON_USERS
    }

    private final String message;
    private final String title;
    private final String data;
    private final Filters filters;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        data = builder.data;
        filters = builder.filters;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getData() {
        return data;
    }

    public Filters getFilters() {
        return filters;
    }

    public static final class Builder {
        private String message;
        private String title;
        private String data;
        private Filters filters;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setFilters(Filters filters) {
            this.filters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
