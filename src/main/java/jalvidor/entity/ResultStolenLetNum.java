package jalvidor.entity;

/**
 * Answer of fetchStolenLetNum: how many LET others stole from the player.
 */
public class ResultStolenLetNum extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private double stolenLetNum;

        public double getStolenLetNum() {
            return stolenLetNum;
        }

        public void setStolenLetNum(double stolenLetNum) {
            this.stolenLetNum = stolenLetNum;
        }
    }
}
