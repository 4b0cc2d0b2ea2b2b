/*
 * Stand-in for stripe-android's Card model (the served stripe-android 8.7.0 needs the unserved
 * com.android.support libraries): the card details that CardMultilineWidget collected. Nothing is
 * sent to or charged by any payment service.
 */
package com.stripe.android.model;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public CardBrand getBrand() {
        return CardBrand.fromNumber(number);
    }

    public String getNumber() {
        return number;
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCvc() {
        return cvc;
    }
}
