/*
 * Stand-in for stripe-android's CardMultilineWidget (the served stripe-android 8.7.0 needs the
 * unserved com.android.support libraries): card number, expiry (MM/YY) and CVC fields; getCard()
 * gives the card when the fields hold a complete, valid card, else null and, as Stripe's widget does,
 * shows its error message on each invalid field. No payment service is called.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.Calendar;

public class CardMultilineWidget extends LinearLayout {

    final EditText numberField;
    final EditText expiryField;
    final EditText cvcField;
    final EditText postalCodeField;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberField = field(context, "Card number");
        expiryField = field(context, "MM/YY");
        cvcField = field(context, "CVC");
        postalCodeField = field(context, "Postal code");
    }

    private EditText field(Context context, String hint) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        addView(field);
        return field;
    }

    public void setShouldShowPostalCode(boolean shouldShow) {
        postalCodeField.setVisibility(shouldShow ? VISIBLE : GONE);
    }

    /** The entered card, or null while the number, expiry or CVC is incomplete or invalid. */
    public Card getCard() {
        String number = numberField.getText().toString().replaceAll("[\\s-]", "");
        String cvc = cvcField.getText().toString().trim();
        String[] expiry = expiryField.getText().toString().trim().split("/");
        // Any 13 to 19 digits passing Luhn pass here; Stripe's widget also requires the brand's
        // length, such as 15 for American Express.
        boolean numberValid = number.matches("\\d{13,19}") && luhn(number);
        boolean cvcValid = cvc.matches("\\d{3,4}");
        int month = 0;
        int year = 0;
        if (expiry.length == 2 && expiry[0].matches("\\d{1,2}") && expiry[1].matches("\\d{2}|\\d{4}")) {
            month = Integer.parseInt(expiry[0]);
            year = Integer.parseInt(expiry[1]);
            if (year < 100) {
                year += 2000;
            }
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        boolean expiryValid = month >= 1 && month <= 12 && (year > thisYear || (year == thisYear && month >= now.get(Calendar.MONTH) + 1));
        numberField.setError(numberValid ? null : "Your card's number is invalid.");
        expiryField.setError(expiryValid ? null : "Your card's expiration year is invalid.");
        cvcField.setError(cvcValid ? null : "Your card's security code is invalid.");
        if (!numberValid || !expiryValid || !cvcValid) {
            return null;
        }
        return new Card(number, month, year, cvc);
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
