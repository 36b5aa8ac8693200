/*
 * Holds the token-wealth answer: DataBean wraps a list of TokenDetailListBean holders, each
 * storing its values unchanged. History.HistoryEntry mirrors them as title for tokenId, note for
 * userId, kind, amount and memo for createTime.
 */
package jalvidor.entity;

import java.util.List;

/**
 * Answer of the token wealth request: one detail per token held.
 */
public class ResultWealth extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set, so code that builds History entries from it must guard against null
         * before looping.
         */
        private List<TokenDetailListBean> tokenDetailList;

        public List<TokenDetailListBean> getTokenDetailList() {
            return tokenDetailList;
        }

        public void setTokenDetailList(List<TokenDetailListBean> tokenDetailList) {
            this.tokenDetailList = tokenDetailList;
        }

        public static class TokenDetailListBean {

            private String tokenId;
            private String userId;
            /**
             * Stays a String here. Kind.fromCode matches only the exact texts LET, SB and SSP and
             * returns null for anything else.
             */
            private String tokenType;
            /**
             * No sign or range check is made, and a missing value reads 0.0.
             */
            private double tokenNumber;
            private String createTime;

            public String getTokenId() {
                return tokenId;
            }

            public void setTokenId(String tokenId) {
                this.tokenId = tokenId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getTokenType() {
                return tokenType;
            }

            public void setTokenType(String tokenType) {
                this.tokenType = tokenType;
            }

            public double getTokenNumber() {
                return tokenNumber;
            }

            public void setTokenNumber(double tokenNumber) {
                this.tokenNumber = tokenNumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }
        }
    }
}
