/*
 * Maps billing purchase-state integers to named states.
 */
package com.pelnenex.util;

public enum PurchaseStateEnum {
    NOT_PURCHASED(-1), PURCHASED(0), CANCELED(1), REFUNDED(2), UNDEFINED(999);

    private final int code;

    private PurchaseStateEnum(int code) {
        this.code = code;
    }

    /**
     * Searches all constants in order; a code that matches none, such as 5, returns null.
     */
    public static PurchaseStateEnum fromCode(int code) {
        for (PurchaseStateEnum pse : PurchaseStateEnum.values()) {
            if (pse.code == code) {
                return pse;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }
}
