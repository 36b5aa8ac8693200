package jalvidor.entity;

/**
 * Answer of fetchStolenLetNum.
 */
public class ResultStolenLetNum extends ResultBase {
}
