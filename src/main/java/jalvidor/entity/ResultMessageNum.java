package jalvidor.entity;

/**
 * Answer of fetchMessageCount: how many friend messages wait for the player.
 */
public class ResultMessageNum extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int msgCount;

        public int getMsgCount() {
            return msgCount;
        }

        public void setMsgCount(int msgCount) {
            this.msgCount = msgCount;
        }
    }
}
