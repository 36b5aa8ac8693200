package jalvidor.model;

/**
 * Who may take an ore, from its supportHandle: OTHERS when other players can steal it.
 */
public enum Target {
    OTHERS(2);

    public final int code;

    Target(int code) {
        this.code = code;
    }

    /** The target with the given supportHandle code, or null. */
    public static Target fromCode(int code) {
        for (Target target : values()) {
            if (target.code == code) return target;
        }
        return null;
    }
}
