/*
 * Carries the token amount gained, as a double, inside the ResultBase envelope.
 */
package jalvidor.entity;

/**
 * Answer of fetchAssets and stealOre: the tokens gained.
 */
public class ResultAssets extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Defaults to 0.0 when never set, so a missing amount reads as zero instead of failing.
         */
        private double tokenNumber;

        public double getTokenNumber() {
            return tokenNumber;
        }

        public void setTokenNumber(double tokenNumber) {
            this.tokenNumber = tokenNumber;
        }
    }
}
