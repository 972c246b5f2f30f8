package com.daldavel.module.activeuser;

public enum ActiveUser$POPUP_STATE {
    CLOSE(0),
    UNSHOWN(1),
    ERROR(2);

    private final int value;

    ActiveUser$POPUP_STATE(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
