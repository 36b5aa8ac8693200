/*
 * Adds nothing to ResultBase; carries only the inherited code and message.
 */
package jalvidor.entity;

public class ResultOtherMessage extends ResultBase {
}
