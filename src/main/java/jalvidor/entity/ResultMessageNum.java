package jalvidor.entity;

/**
 * Answer of fetchMessageCount.
 */
public class ResultMessageNum extends ResultBase {
}
