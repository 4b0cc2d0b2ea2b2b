/*
 * Stand-in for stripe-android's CardBrand (the served stripe-android 8.7.0 needs the unserved
 * com.android.support libraries): the brand of a card number, told by its leading digits.
 */
package com.stripe.android.model;

public enum CardBrand {
    AmericanExpress("American Express", "34", "37"),
    Visa("Visa", "4"),
    MasterCard("MasterCard", "51", "52", "53", "54", "55", "22", "23", "24", "25", "26", "27"),
    Discover("Discover", "6011", "65"),
    /**
     * JCB and Diners Club numbers give Unknown here, unlike Stripe's.
     */
    Unknown("Unknown");

    private final String displayName;
    private final String[] prefixes;

    CardBrand(String displayName, String... prefixes) {
        this.displayName = displayName;
        this.prefixes = prefixes;
    }

    public String getDisplayName() {
        return displayName;
    }

    static CardBrand fromNumber(String number) {
        for (CardBrand brand : values()) {
            for (String prefix : brand.prefixes) {
                if (number.startsWith(prefix)) {
                    return brand;
                }
            }
        }
        return Unknown;
    }
}
