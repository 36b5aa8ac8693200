/*
 * Converted form of one ore. ownership and target are enums whose fromCode lookups return null for
 * unmatched codes, and amount is a double.
 */
package jalvidor.model;

/**
 * One ore of the player's planet: title is its oreId, unit its oreType, note its createTime.
 */
public class Item {

    private String title;
    private String unit;
    private double amount;
    /**
     * HAVE is the only value, so any status other than 1 looked up through Ownership.fromCode
     * becomes null.
     */
    private Ownership ownership;
    /**
     * OTHERS is the only value, so a supportHandle other than 2 looked up through Target.fromCode
     * becomes null.
     */
    private Target target;
    private String note;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Ownership getOwnership() {
        return ownership;
    }

    public void setOwnership(Ownership ownership) {
        this.ownership = ownership;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
