package jalvidor.model;

/**
 * What a token record did, from the server's operationType.
 */
public enum Category {
    EXPENSES(1), INCOME(2), TOSTEAL(3);

    public final int value;

    Category(int value) {
        this.value = value;
    }

    /** The category with the given operationType, or null. */
    public static Category fromValue(int value) {
        for (Category category : values()) {
            if (category.value == value) return category;
        }
        return null;
    }
}
