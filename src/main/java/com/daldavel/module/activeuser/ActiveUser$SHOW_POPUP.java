package com.daldavel.module.activeuser;

public enum ActiveUser$SHOW_POPUP {
    SHOW(0),
    NOT_SHOW(1),
    ERROR(2);

    private final int value;

    ActiveUser$SHOW_POPUP(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
