/*
 * Holds the token-record answer as raw values: DataBean wraps the list, and each TokenListBean
 * keeps its strings and double unchanged. Category.fromValue takes an int, so operationType must
 * be parsed before it can be mapped. tokenType can go to Kind.fromCode as is, and both lookups
 * return null for unknown values.
 */
package jalvidor.entity;

import java.util.List;

/**
 * Answer of the token records request. operationType and tokenType stay the raw text received.
 */
public class ResultRecord extends ResultBase {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set; the setter stores the given list without copying or checking it.
         */
        private List<TokenListBean> tokenList;

        public List<TokenListBean> getTokenList() {
            return tokenList;
        }

        public void setTokenList(List<TokenListBean> tokenList) {
            this.tokenList = tokenList;
        }

        public static class TokenListBean {

            private String recordId;
            private String userId;
            /**
             * A parsed 2 maps to INCOME through Category.fromValue, while a number other than 1, 2
             * or 3 maps to null.
             */
            private String operationType;
            /**
             * Kind.fromCode compares with equals, so case matters: "LET" matches and "let" gives
             * null.
             */
            private String tokenType;
            /**
             * A double, so fractional amounts survive; an unset value reads 0.0.
             */
            private double tokenNumber;
            private String createTime;

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getOperationType() {
                return operationType;
            }

            public void setOperationType(String operationType) {
                this.operationType = operationType;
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
