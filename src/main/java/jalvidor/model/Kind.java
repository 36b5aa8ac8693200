package jalvidor.model;

/**
 * Token kinds. code is the server's tokenType text, also shown to the player.
 */
public enum Kind {
    LET("LET"), SB("SB"), SSP("SSP");

    public final String code;

    Kind(String code) {
        this.code = code;
    }

    /** The kind whose code is the given text, or null. */
    public static Kind fromCode(String code) {
        for (Kind kind : values()) {
            if (kind.code.equals(code)) return kind;
        }
        return null;
    }
}
