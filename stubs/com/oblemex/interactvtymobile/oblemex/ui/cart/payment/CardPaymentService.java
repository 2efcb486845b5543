/*
 * STAND-IN for the card payment service of the shop checkout (a Stripe-style card SDK: it turns a
 * card into a token that the app server keeps, and charges a saved card).
 * Why a stand-in: card payment is a billing service. No payment provider can be reached here and
 * no money may move, so this class never takes a payment: it tokenises a card locally (a token id,
 * the brand and the last four digits; the card number itself is not kept) and answers every
 * charge as declined, so the cart stays as it is and the checkout reports its error.
 * Test hook: the package-private static field approveChargesForTests. Only test code in this
 * package sets it; nothing in the app or the start example touches it. When a test sets it, a
 * charge answers paid with a charge id, and the checkout goes on to the server.
 */
package com.oblemex.interactvtymobile.oblemex.ui.cart.payment;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.UUID;

public final class CardPaymentService {

    /** Test hook (see the header): false in the app, so every charge is declined. */
    static boolean approveChargesForTests = false;

    public static final String ERROR_INVALID_NUMBER = "invalid_number";
    public static final String ERROR_INVALID_EXPIRY = "invalid_expiry";
    public static final String ERROR_INVALID_CVC = "invalid_cvc";
    public static final String ERROR_CARD_DECLINED = "card_declined";

    private CardPaymentService() {
    }

    public interface TokenCallback {
        void onSuccess(CardToken token);

        void onError(String error);
    }

    public interface ChargeCallback {
        void onSuccess(String chargeId);

        void onError(String error);
    }

    /** What the app may keep of a card: the token and what a card list shows. */
    public static final class CardToken {
        public final String id;
        public final String brand;
        public final String last4;
        public final int expMonth;
        public final int expYear;

        CardToken(String id, String brand, String last4, int expMonth, int expYear) {
            this.id = id;
            this.brand = brand;
            this.last4 = last4;
            this.expMonth = expMonth;
            this.expYear = expYear;
        }
    }

    /**
     * Checks the card as a card SDK does before tokenising (number, expiry, CVC) and answers a
     * token or an ERROR_* code, on the main thread.
     */
    public static void createCardToken(String number, int expMonth, int expYear, String cvc, TokenCallback callback) {
        String digits = number == null ? "" : number.replaceAll("[\\s-]", "");
        String error = null;
        if (!isValidNumber(digits))
            error = ERROR_INVALID_NUMBER;
        else if (!isValidExpiry(expMonth, expYear))
            error = ERROR_INVALID_EXPIRY;
        else if (cvc == null || !cvc.matches("\\d{3,4}"))
            error = ERROR_INVALID_CVC;
        final String result = error;
        final CardToken token = error == null
                ? new CardToken("tok_" + UUID.randomUUID().toString().replace("-", ""), brandOf(digits),
                digits.substring(digits.length() - 4), expMonth, expYear)
                : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null)
                callback.onSuccess(token);
            else
                callback.onError(result);
        });
    }

    /**
     * Charges amount (in currency) to a saved card. Answers ERROR_CARD_DECLINED, on the main
     * thread, unless a test has set approveChargesForTests.
     */
    public static void charge(String cardId, double amount, String currency, ChargeCallback callback) {
        final boolean approved = approveChargesForTests;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (approved)
                callback.onSuccess("ch_" + UUID.randomUUID().toString().replace("-", ""));
            else
                callback.onError(ERROR_CARD_DECLINED);
        });
    }

    private static boolean isValidNumber(String digits) {
        if (!digits.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        boolean twice = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9)
                    d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static boolean isValidExpiry(int month, int year) {
        if (month < 1 || month > 12)
            return false;
        if (year < 100)
            year += 2000;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }

    private static String brandOf(String digits) {
        if (digits.startsWith("4"))
            return "Visa";
        if (digits.matches("^(5[1-5]|2[2-7]).*"))
            return "MasterCard";
        if (digits.matches("^3[47].*"))
            return "American Express";
        return "Unknown";
    }
}
