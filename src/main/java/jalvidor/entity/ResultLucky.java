package jalvidor.entity;

/**
 * Answer of openLuckyBox.
 */
public class ResultLucky extends ResultBase {
}
