package app.models;

/**
 * One of the user's membership levels. Only the level id and name, the billing schedule and the
 * status are kept; the other arguments are dropped.
 */
public class Membership {
    public String id;
    public String level;
    public String billingSchedule;
    public String status;

    /**
     * All eighteen arguments are strings, so the compiler does not check their order. levelId must
     * stay first and status sixteenth.
     */
    public Membership(String levelId, String levelName, String billingSchedule, String subscriptionId, String description, String expirationNumber, String expirationPeriod, String initialPayment, String billingAmount, String cycleNumber, String cyclePeriod, String billingLimit, String trialAmount, String trialLimit, String codeId, String status, String startDate, String expiration) {
        this.id = levelId;
        this.level = levelName;
        this.billingSchedule = billingSchedule;
        this.status = status;
    }
}
