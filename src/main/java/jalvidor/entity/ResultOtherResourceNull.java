/*
 * Holds a result whose DataBean has a score and two ints named stealList and ownlList, the same
 * names ResultOtherResource gives to lists.
 */
package jalvidor.entity;

public class ResultOtherResourceNull extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * All three fields are primitives, so any field left unset reads 0 or 0.0 rather than
         * null.
         */
        private int ownlList;
        private double score;
        private int stealList;

        public int getStealList() {
            return stealList;
        }

        public void setStealList(int stealList) {
            this.stealList = stealList;
        }

        public int getOwnlList() {
            return ownlList;
        }

        public void setOwnlList(int ownlList) {
            this.ownlList = ownlList;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
