package jalvidor.model;

/**
 * An ore's status: HAVE while the ore is still there to be taken.
 */
public enum Ownership {
    HAVE(1);

    public final int code;

    Ownership(int code) {
        this.code = code;
    }

    /** The ownership with the given status code, or null. */
    public static Ownership fromCode(int code) {
        for (Ownership ownership : values()) {
            if (ownership.code == code) return ownership;
        }
        return null;
    }
}
