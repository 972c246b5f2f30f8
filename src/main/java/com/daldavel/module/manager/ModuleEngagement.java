package com.daldavel.module.manager;

/* The engagement state shared by the modules: whether the user is logged in (engagements wait until then). */
public class ModuleEngagement {

    public enum ERROR_MESSAGE {
        INVALID_JSON_FORMAT("Invalid json format."),
        INVALID_ARGUMENT("Invalid argument."),
        FAILED_OPERATION("Failed operation.");

        private final String message;

        private ERROR_MESSAGE(String message) {
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }
    }

    public enum MODULE_NAME {
        MERCURY("mercury");

        private final String value;

        private MODULE_NAME(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private static boolean isLoggedIn = false;

    private ModuleEngagement() {
    }

    public static void setIsLoggedIn(boolean loggedIn) {
        isLoggedIn = loggedIn;
    }

    public static boolean getIsLoggedIn() {
        return isLoggedIn;
    }
}
