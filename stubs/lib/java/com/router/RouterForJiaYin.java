package com.router;

/**
 * Stand-in for the JiaYin router's event reporting (not served by any registry): a statistics service,
 * so the events are reported nowhere.
 */
public class RouterForJiaYin {
    private static final RouterForJiaYin instance = new RouterForJiaYin();

    public static RouterForJiaYin getInstance() {
        return instance;
    }

    public void reportEvent(String event) {
    }
}
