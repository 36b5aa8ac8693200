package jalvidor.entity;

/**
 * Answer of fetchRandomSteal: how many planets can be stolen from now, and, when none, the
 * seconds until the next steal (lastStealTime, as text).
 */
public class ResultRandomSteal extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int stealCount;
        private String lastStealTime;

        public int getStealCount() {
            return stealCount;
        }

        public void setStealCount(int stealCount) {
            this.stealCount = stealCount;
        }

        public String getLastStealTime() {
            return lastStealTime;
        }

        public void setLastStealTime(String lastStealTime) {
            this.lastStealTime = lastStealTime;
        }
    }
}
