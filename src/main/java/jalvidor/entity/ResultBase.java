/*
 * Holds a code and a message string for the result classes extending it; the RetCode and RetMsg
 * accessors read and write the fields code and message.
 */
package jalvidor.entity;

public class ResultBase {
    private String code;
    private String message;

    public String getRetCode() {
        return code;
    }

    public void setRetCode(String retCode) {
        this.code = retCode;
    }

    public String getRetMsg() {
        return message;
    }

    public void setRetMsg(String retMsg) {
        this.message = retMsg;
    }
}
