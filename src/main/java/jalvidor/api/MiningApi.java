/*
 * A static client for a remote service of ores, tokens and friends: each public method builds a
 * request with ApiRequest, enqueues it, and reports the outcome through a callback. Every response
 * body goes through one chain: a brace-balance check, a Gson parse into ResultBase to read
 * retCode, and, only when retCode is "0", a second parse into the endpoint's own result class.
 * Outcomes reach the callback as onSuccess, onFailure, onJSONFormatError, onError or onException,
 * each followed by onFinish. Three methods adapt these results into Group, Ledger or History
 * models. Every URL comes from one shared, settable static base.
 */
package jalvidor.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jalvidor.entity.ResultApplyForMessage;
import jalvidor.entity.ResultAssets;
import jalvidor.entity.ResultBase;
import jalvidor.entity.ResultFriendsStealNum;
import jalvidor.entity.ResultLucky;
import jalvidor.entity.ResultMessageNum;
import jalvidor.entity.ResultOreInfo;
import jalvidor.entity.ResultOtherResource;
import jalvidor.entity.ResultOtherResourceNull;
import jalvidor.entity.ResultRandomSteal;
import jalvidor.entity.ResultRecord;
import jalvidor.entity.ResultSearch;
import jalvidor.entity.ResultStolenLetNum;
import jalvidor.entity.ResultWealth;
import jalvidor.model.Category;
import jalvidor.model.Group;
import jalvidor.model.History;
import jalvidor.model.Item;
import jalvidor.model.Kind;
import jalvidor.model.Ledger;
import jalvidor.model.Ownership;
import jalvidor.model.Target;
import jalvidor.util.Logger;
import jalvidor.util.http.ApiRequest;
import jalvidor.util.http.RequestCall;
import jalvidor.util.http.ResponseHandler;

import okhttp3.Call;

/**
 * Has no instance state and is used only through static methods. The one mutable value is baseUrl,
 * so a change made through setBaseUrl is seen by every request built after it, whichever method
 * builds it.
 */
public class MiningApi {

    private final static String friendIdKey = "friendId";
    private final static String oreTypeKey = "oreType";
    private final static String oreAmountKey = "oreAmount";
    private final static String statusKey = "status";
    private final static String supportHandleKey = "supportHandle";
    private final static String createTimeKey = "createTime";
    private final static String tokenTypeKey = "tokenType";
    private final static String costTokenNumKey = "costTokenNum";
    private final static String oreIdKey = "oreId";
    private final static String stolenUserIdKey = "stolenUserId";
    private final static String tokenKey = "token";
    private final static String sourceIdKey = "sourceId";
    private final static String targetIdKey = "targetId";

    /**
     * The retCode the server sends for success. Handlers compare it with String.equals against the
     * envelope's retCode, and most compare it again against the typed result's retCode, so only
     * the exact text "0" counts as success.
     */
    final static private String successCode = "0";
    final static private String unknownErrorCode = "-5000";

    /**
     * Prefix for every endpoint URL. The paths below are appended with no separator, so the value
     * needs its trailing slash: with it, the logout URL is this base followed directly by
     * ore/logOut.
     */
    private static String baseUrl = "https://mapi.mining.example/";

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Takes effect for every request built after the call, because each URL getter concatenates
     * baseUrl at call time rather than caching a result. A request already enqueued keeps the URL
     * it was built with. A value without the trailing slash, ending for example in "host", would
     * give "hostore/logOut" for the logout endpoint.
     */
    public static void setBaseUrl(String baseUrl) {
        MiningApi.baseUrl = baseUrl;
    }

    /**
     * These endpoints are chosen by a method query parameter rather than by a path segment:
     * appended to baseUrl they give the base followed by "?v=1.0&method=...". The method names are
     * sent exactly as written, some starting with lower-case plant and others with Plant.
     */
    private static final String mySpacePath = "?v=1.0&method=plant.getMySpace";
    private static final String myCoinPath = "?v=1.0&method=plant.getMyCoin";
    private static final String myAssetPath = "?v=1.0&method=Plant.getMyAsset";
    private static final String myActionPath = "?v=1.0&method=Plant.getMyAction";
    private static final String otherSpacePath = "?v=1.0&method=Plant.getOtherSpace";
    private static final String stolenOtherPath = "?v=1.0&method=Plant.stolenOther";
    private static final String canStolenPath = "?v=1.0&method=Plant.canStolen";
    private static final String stolenLogPath = "?v=1.0&method=plant.stolenLog";

    /**
     * Path-style endpoints, appended directly after baseUrl's trailing slash.
     */
    private static final String friendsResourcePath = "ore/friendsResource";

    private static final String luckyBoxPath = "luckyBox/getLuck";
    private static final String msgCountPath = "userShare/getMsgCount";
    private static final String friendsInfoPath = "user/friendsInfo";
    private static final String requestFriendListPath = "userShare/getRequestFriendList";
    private static final String otherMsgsPath = "userShare/getOtherMsgs";
    private static final String maybeKnowListPath = "userShare/getMaybeKnowList";
    private static final String logOutPath = "ore/logOut";
    private static final String respondFriendPath = "userShare/respondFriend";
    private static final String requestFriendPath = "userShare/requestFriend";

    private static final String searchUserRelationPath = "userShare/searchUserRelation";
    private static final String searchAddFriendPath = "userShare/searchAddFriend";

    /**
     * The only public URL getter; requestOreInfo uses it for the ore list, and the other getters
     * are private to this class.
     */
    public static String getMySpaceUrl() {
        return baseUrl + mySpacePath;
    }

    private static String getMyCoinUrl() {
        return baseUrl + myCoinPath;
    }

    private static String getOtherSpaceUrl() {
        return baseUrl + otherSpacePath;
    }

    private static String getFriendsResourceUrl() {
        return baseUrl + friendsResourcePath;
    }

    private static String getStolenOtherUrl() {
        return baseUrl + stolenOtherPath;
    }

    private static String getCanStolenUrl() {
        return baseUrl + canStolenPath;
    }

    private static String getMsgCountUrl() {
        return baseUrl + msgCountPath;
    }

    private static String getFriendsInfoUrl() {
        return baseUrl + friendsInfoPath;
    }

    private static String getRequestFriendListUrl() {
        return baseUrl + requestFriendListPath;
    }

    private static String getOtherMsgsUrl() {
        return baseUrl + otherMsgsPath;
    }

    private static String getMaybeKnowListUrl() {
        return baseUrl + maybeKnowListPath;
    }

    private static String getLogOutUrl() {
        return baseUrl + logOutPath;
    }

    private static String getRespondFriendUrl() {
        return baseUrl + respondFriendPath;
    }

    private static String getRequestFriendUrl() {
        return baseUrl + requestFriendPath;
    }

    private static String getSearchUserRelationUrl() {
        return baseUrl + searchUserRelationPath;
    }

    private static String getSearchAddFriendUrl() {
        return baseUrl + searchAddFriendPath;
    }

    private static String getStolenLogUrl() {
        return baseUrl + stolenLogPath;
    }

    private static String getMyActionUrl() {
        return baseUrl + myActionPath;
    }

    private static String getMyAssetUrl() {
        return baseUrl + myAssetPath;
    }

    private static String getLuckyBoxUrl() {
        return baseUrl + luckyBoxPath;
    }

    /**
     * Decides whether a body is worth handing to Gson by counting '{' and '}' and returning true
     * as soon as the two counts are equal with at least one '{' seen. For {"a":{"b":1}} the counts
     * reach 2 and 2 at the last character, so it returns true. For {"a":1 they end at 1 and 0, so
     * it returns false. An empty body, or one with no '{' at all, also returns false and goes to
     * onJSONFormatError. Braces inside quoted string values are text and are not counted.
     */
    private static boolean isCompleteJson(String json) {
        char[] charArray = json.toCharArray();
        int countLeft = 0;
        int countRight = 0;
        // True while the scan is between an opening and a closing quote; braces seen in that state
        // are skipped by the branches below.
        boolean inString = false;
        // The index is also advanced inside the body to skip escaped characters, so a backslash as
        // the very last character just ends the loop through the normal condition.
        for (int i = 0; i < charArray.length; i++) {
            if (inString) {
                // A backslash escapes the next character, so \" does not end the string.
                if ('\\' == charArray[i]) {
                    // For {"k":"x\"}"} the escaped quote is skipped, the following } is still read
                    // as string text, and only the final } is counted, so the counts reach 1 and 1
                    // at the last character.
                    i++;
                } else if ('"' == charArray[i]) {
                    inString = false;
                }
            } else if ('"' == charArray[i]) {
                inString = true;
            } else if ('{' == charArray[i]) {
                countLeft++;
            } else if ('}' == charArray[i]) {
                countRight++;
            }

            // Checked after every character, so the method returns at the first point where the
            // outermost object closes; anything after that, as in {}x, is never scanned and the
            // result is still true.
            if (countLeft > 0 && countLeft == countRight) {
                // 如果 countleft是0，有可能左括号还没开始算起
                return true;
            }
        }
        // Also reached when the body ends inside a string: for {"a":"b} the closing brace is read
        // as string text, the counts end at 1 and 0, and the body goes to onJSONFormatError.
        return false;
    }

    /**
     * Maps each server ore entry to an Item, one for one and in the same order. A null input
     * returns null and an empty input returns an empty list. Status and supportHandle are read as
     * integers and looked up with Ownership.fromCode and Target.fromCode.
     */
    public static List<Item> toOreItems(List<ResultOreInfo.DataBean.OreListBean> oreList) {
        if (oreList == null) return null;
        // A fresh list is built for each call, so the caller owns the result and can change it
        // without touching the parsed beans.
        List<Item> items = new ArrayList<>();
        for (ResultOreInfo.DataBean.OreListBean oreListBean : oreList) {
            Item item = new Item();
            // The mapping is field for field: ore id to title, ore type to unit, amount to amount,
            // status to ownership, supportHandle to target and createTime to note. Item has no
            // field named after the ore itself, so callers reading an Item must know this mapping.
            item.setTitle(oreListBean.getOreId());//oreId
            item.setUnit(oreListBean.getOreType());//oreType;
            item.setAmount(oreListBean.getOreAmount());//oreAmount
            // Both lookups receive an Integer built by Integer.valueOf; what a code with no match
            // turns into is decided inside Ownership.fromCode and Target.fromCode.
            item.setOwnership(Ownership.fromCode(Integer.valueOf(oreListBean.getStatus())));//status
            item.setTarget(Target.fromCode(Integer.valueOf(oreListBean.getSupportHandle())));//supportHandle
            item.setNote(oreListBean.getCreateTime());//createTime
            items.add(item);
        }
        return items;
    }

    /**
     * Loads the caller's ore list and wraps it as one Group. requestOreInfo does the transport and
     * parsing; the anonymous JsonCallback here turns each of its outcomes into an ItemCallback
     * call. Failures of every kind are folded into the single five-argument onFailure, and
     * onFinish is forwarded unchanged, so the ItemCallback sees the calls in the order
     * requestOreInfo issues them, which is always a result call and then onFinish.
     */
    public static void fetchOreList(final String token, final ItemCallback callback) {
        requestOreInfo(token, new JsonCallback<ResultOreInfo>() {
            @Override
            public void onSuccess(ResultOreInfo data) {
                handleOreInfo(data);
            }

            // A null result still produces onSuccess(null) rather than a failure. A non-null
            // result needs non-null data, because getData() is dereferenced for both the list and
            // the score.
            public void handleOreInfo(ResultOreInfo resultOreInfo) {
                if (callback != null) {
                    Group group = null;
                    if (resultOreInfo != null) {
                        group = new Group();
                        // The group is named with the token string that authorised the request,
                        // not with anything from the response.
                        group.setName(token);
                        group.setItems(toOreItems(resultOreInfo.getData().getOreList()));
                        // The server's score becomes the group total as it is; it is not
                        // recomputed from the item amounts.
                        group.setTotal(resultOreInfo.getData().getScore());

                    }
                    callback.onSuccess(group);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    // Server-side failures keep their retCode and retMsg and report 200 as the
                    // HTTP code, because this path is only reached after the HTTP exchange itself
                    // succeeded and a body was read.
                    callback.onFailure(errorCode, errorMsg, 200, null, null);
                }
            }

            @Override
            public void onJSONFormatError(final String originData) {
                if (callback != null) {
                    // A body that failed the brace check goes out as the fourth argument so the
                    // caller can inspect the raw text; code and message are null in this case.
                    callback.onFailure(null, null, 200, originData, null);
                }
            }

            @Override
            public void onError(int httpCode) {
                if (callback != null) {
                    // Only this branch reports the real HTTP status; the other failure branches of
                    // this wrapper pass 200.
                    callback.onFailure(null, null, httpCode, null, null);
                }
            }

            @Override
            public void onException(Call call, IOException e) {
                if (callback != null) {
                    // An I/O exception goes out as the fifth argument with 200 as the HTTP code;
                    // the OkHttp Call is not passed on to the ItemCallback.
                    callback.onFailure(null, null, 200, null, e);
                }
            }

            @Override
            public void onFinish() {
                // The single place where the ItemCallback learns the exchange has ended, so any
                // cleanup tied to it belongs in its onFinish.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Fetches the caller's space data for the given token and drives callback through the parse
     * chain: brace check, ResultBase for retCode, then ResultOreInfo. Each terminal call on the
     * callback is followed right away by onFinish, which is what lets fetchOreList forward
     * onFinish without tracking state of its own.
     */
    private static void requestOreInfo(final String token, final JsonCallback<ResultOreInfo> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getMySpaceUrl()).build();

        // enqueue returns at once; the handler methods run later, when the response or failure
        // arrives, so callers must not expect the callback to have run when this method returns.
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                // The handler hands over the body as an Object; every handler in this class casts
                // it to String before the brace check.
                String response = (String) data;
                if (isCompleteJson(response)) {//未出现异常的状态
                    // This first parse reads only the envelope fields, so it works for any
                    // endpoint body and decides between success and failure before the larger
                    // result class is tried.
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (resultBase != null) {
                        if (resultBase.getRetCode().equals(successCode)) {//返回码为0，数据完整
                            // The same body is parsed a second time into the full type, and its
                            // own retCode is checked again before the object is delivered.
                            ResultOreInfo resultOreInfo = new Gson().fromJson(response, ResultOreInfo.class);

                            if (callback != null && resultOreInfo != null && successCode.equals(resultOreInfo.getRetCode())) {
                                callback.onSuccess(resultOreInfo);
                                callback.onFinish();
                            }
                        } else {
                            // 返回码不为0，数据可能不完整或其他问题
                            if (callback != null) {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        }
                    } else {//数据位空，出现异常
                        if (callback != null) {
                            // A null envelope is reported through onFailure with both code and
                            // message null, which is how callers can tell it from a server failure
                            // that carries a retCode.
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        // The raw body is handed over without any Gson parse, so a body that fails
                        // the brace check never reaches Gson.
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    // HTTP errors and I/O exceptions skip all parsing and are forwarded with their
                    // original values.
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });

    }

    /**
     * Requests coin data for one ore, sending token and oreId, and delivers a ResultAssets. Unlike
     * requestOreInfo, the callback is tested once around all outcomes of a parsed body, so with a
     * null callback the envelope is still parsed but nothing is reported.
     */
    public static void fetchAssets(final String token, final String oreId, final JsonCallback<ResultAssets> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .addParam("oreId", oreId)
                .buildUrl()
                .url(MiningApi.getMyCoinUrl()).build();

        // The handler follows the same order as requestOreInfo: brace check, envelope parse,
        // retCode test, typed parse, then the callback pair.
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            // Written constant-first, so an envelope whose retCode is null falls
                            // to the failure branch here and is reported through onFailure with a
                            // null code.
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultAssets resultAssets = new Gson().fromJson(response, ResultAssets.class);
                                if (resultAssets != null && successCode.equals(resultAssets.getRetCode())) {
                                    callback.onSuccess(resultAssets);
                                    callback.onFinish();
                                }
                            } else {
                                // The failure carries the server's own code and message as they
                                // arrived, for example a retCode of "1" with its text.
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Loads another space through Plant.getOtherSpace for the token and delivers a
     * ResultOtherResource. The typed parse sits in a try block because a body can pass the
     * envelope check yet not fit ResultOtherResource: an IllegalStateException is reported as a
     * format error with the raw body, while a JsonSyntaxException leads to a fallback that
     * re-reads the body in the ResultOtherResourceNull shape.
     */
    public static void fetchOtherResource(final String token, final JsonCallback<ResultOtherResource> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getOtherSpaceUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                if (isCompleteJson(response)) {
                    // The envelope parse is outside the try block, so only the typed parse below
                    // is covered by the two catch clauses.
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (resultBase != null) {
                        if (resultBase.getRetCode().equals(successCode)) {
                            // Other Space
                            try {
                                // Gson reports a mismatch between the JSON and the target class's
                                // field types as a JsonSyntaxException, for example when a list
                                // field holds something that is not an array.
                                ResultOtherResource otherResource = new Gson().fromJson(response, ResultOtherResource.class);
                                if (callback != null && otherResource != null && successCode.equals(otherResource.getRetCode())) {
                                    callback.onSuccess(otherResource);
                                    callback.onFinish();
                                }
                            } catch (IllegalStateException e) {
                                // A body the typed parse cannot read for this reason is reported
                                // as malformed and is not retried in the other shape.
                                if (callback != null) {
                                    callback.onJSONFormatError(response);
                                    callback.onFinish();
                                }
                            } catch (JsonSyntaxException e) {
                                // The fallback logs a line, then builds a ResultOtherResource by
                                // hand: both lists are set to null and only the score is taken
                                // from the second parse. Consumers therefore must treat null lists
                                // as having no entries.
                                Logger.log("OtherResource无列表");
                                // The second parse reads the same body into the shape that has a
                                // score but no lists; its getData() must be non-null, because the
                                // score is read from it directly.
                                ResultOtherResourceNull otherResourceNull = new Gson().fromJson(response, ResultOtherResourceNull.class);
                                ResultOtherResource otherResource = new ResultOtherResource();
                                ResultOtherResource.DataBean dataBean = new ResultOtherResource.DataBean();
                                dataBean.setOwnlList(null);
                                dataBean.setStealList(null);
                                dataBean.setScore(otherResourceNull.getData().getScore());
                                // The hand-built result has no retCode set, and it is delivered
                                // without the retCode test that the normal path applies.
                                otherResource.setData(dataBean);
                                if (callback != null) {
                                    callback.onSuccess(otherResource);
                                    callback.onFinish();
                                }
                            }
                        } else if (callback != null) {
                            callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                            callback.onFinish();
                        }
                    } else if (callback != null) {
                        callback.onFailure(null, null);
                        callback.onFinish();
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Sends a steal request to Plant.stolenOther and delivers the resulting ResultAssets. Which
     * parameters are sent depends on stolenUserId: when it is null or empty the target is
     * described by stealListBean, otherwise by stolenUserId alone. stealListBean is read only in
     * the first case and must then be non-null. Both branches handle the response the same way as
     * fetchAssets.
     */
    public static void stealOre(final String token, String oreId, final String stolenUserId, final ResultOtherResource.DataBean.StealListBean stealListBean, final JsonCallback<ResultAssets> callback) {
        // An empty string is treated the same as null, so "" selects the stealListBean branch.
        if (stolenUserId == null || stolenUserId.equals("")) {
            // This branch adds the caller's oreId and then the list entry's ore id, both under the
            // key "oreId", in that order; how two values under one key are sent is left to
            // ApiRequest. The entry's user id goes out as "userId", and its amount is turned into
            // text by concatenating it with an empty string.
            RequestCall call = ApiRequest.builder()
                    .addParam("token", token)
                    .addParam("oreId", oreId)
                    .addParam("oreId", stealListBean.getOreId())
                    .addParam("userId", stealListBean.getUserId())
                    .addParam("oreAmount", "" + stealListBean.getOreAmount())
                    .buildUrl()
                    .url(MiningApi.getStolenOtherUrl()).build();

            // The response handling here and in the other branch is the same, so a change to one
            // must be repeated in the other.
            call.enqueue(new ResponseHandler() {

                @Override
                public void onSuccess(Object data) {
                    String response = (String) data;
                    if (isCompleteJson(response)) {
                        ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                        if (callback != null) {
                            if (resultBase != null) {
                                if (successCode.equals(resultBase.getRetCode())) {
                                    ResultAssets resultAssets = new Gson().fromJson(response, ResultAssets.class);
                                    if (callback != null && resultAssets != null && successCode.equals(resultAssets.getRetCode())) {
                                        callback.onSuccess(resultAssets);
                                        callback.onFinish();
                                    }
                                } else {
                                    callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(null, null);
                                callback.onFinish();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onJSONFormatError(response);
                            callback.onFinish();
                        }
                    }
                }

                @Override
                public void onError(int responseCode) {
                    if (callback != null) {
                        callback.onError(responseCode);
                        callback.onFinish();
                    }
                }

                @Override
                public void onException(Call call, IOException exception) {
                    if (callback != null) {
                        callback.onException(call, exception);
                        callback.onFinish();
                    }
                }

            });
        } else {
            // This branch names the other user only through stolenUserId, alongside the token and
            // the caller's oreId; stealListBean may be null here.
            RequestCall call = ApiRequest.builder()
                    .addParam("token", token)
                    .addParam("oreId", oreId)
                    .addParam("stolenUserId", stolenUserId)
                    .buildUrl()
                    .url(MiningApi.getStolenOtherUrl()).build();

            call.enqueue(new ResponseHandler() {

                @Override
                public void onSuccess(Object data) {
                    String response = (String) data;
                    if (isCompleteJson(response)) {
                        ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                        if (callback != null) {
                            if (resultBase != null) {
                                if (successCode.equals(resultBase.getRetCode())) {
                                    ResultAssets resultAssets = new Gson().fromJson(response, ResultAssets.class);
                                    if (callback != null && resultAssets != null && successCode.equals(resultAssets.getRetCode())) {
                                        callback.onSuccess(resultAssets);
                                        callback.onFinish();
                                    }
                                } else {
                                    callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(null, null);
                                callback.onFinish();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onJSONFormatError(response);
                            callback.onFinish();
                        }
                    }
                }

                @Override
                public void onError(int responseCode) {
                    if (callback != null) {
                        callback.onError(responseCode);
                        callback.onFinish();
                    }
                }

                @Override
                public void onException(Call call, IOException exception) {
                    if (callback != null) {
                        callback.onException(call, exception);
                        callback.onFinish();
                    }
                }

            });
        }
    }

    /**
     * Loads the caller's token records and maps them into a Ledger for a DetailCallback. kind must
     * be non-null, since kind.code is read before any request is made; that code becomes the
     * tokenType filter. Failures are mapped as in fetchOreList, with 200 as the HTTP code in every
     * case except onError.
     */
    public static void fetchTokenRecords(final String token, Kind kind, final DetailCallback callback) {
        requestTokenRecords(token, kind.code, new JsonCallback<ResultRecord>() {

            @Override
            public void onSuccess(ResultRecord data) {
                handleRecord(data);
            }

            public void handleRecord(ResultRecord resultRecord) {
                // ledger stays null only when the parsed record is null; a record with no data, a
                // null token list or an empty token list still yields a Ledger with an empty
                // transaction list.
                Ledger ledger = null;
                if (resultRecord != null) {
                    ledger = new Ledger();
                    List<Ledger.Transaction> transactions = new ArrayList<>();
                    // The three checks run left to right, so the list is only read after data and
                    // the list are known to be non-null.
                    if (resultRecord.getData() != null && resultRecord.getData().getTokenList() != null && resultRecord.getData().getTokenList().size() > 0) {

                        for (ResultRecord.DataBean.TokenListBean recordTokenInfo : resultRecord.getData().getTokenList()) {
                            Ledger.Transaction transaction = new Ledger.Transaction();
                            // Each record becomes one transaction in server order: record id to
                            // title, user id to remark, operation type to category, token type to
                            // kind, token number to amount and createTime to memo.
                            transaction.setTitle(recordTokenInfo.getRecordId());//recordId
                            transaction.setRemark(recordTokenInfo.getUserId());//userId
                            // operationType goes through Integer.valueOf before
                            // Category.fromValue, while tokenType is passed as it is to
                            // Kind.fromCode.
                            transaction.setCategory(Category.fromValue(Integer.valueOf(recordTokenInfo.getOperationType())));//operationType
                            transaction.setKind(Kind.fromCode(recordTokenInfo.getTokenType()));//tokenType
                            transaction.setAmount(recordTokenInfo.getTokenNumber());//tokenNumber
                            transaction.setMemo(recordTokenInfo.getCreateTime());//createTime
                            transactions.add(transaction);
                        }
                    }
                    ledger.setTransactions(transactions);
                }
                // The DetailCallback gets no onFinish here; it comes afterwards through the
                // forwarded onFinish.
                if (callback != null) {
                    callback.onSuccess(ledger);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, 200, null, null);
                }
            }

            @Override
            public void onJSONFormatError(final String originData) {
                if (callback != null) {
                    callback.onFailure(null, null, 200, originData, null);
                }
            }

            @Override
            public void onError(int httpCode) {
                if (callback != null) {
                    callback.onFailure(null, null, httpCode, null, null);
                }
            }

            @Override
            public void onException(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(null, null, 200, null, e);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * Calls Plant.getMyAction for the token. The tokenType parameter is added only when the code
     * is non-null and non-empty, so a Kind whose code is empty sends a request with no tokenType
     * parameter at all.
     */
    private static void requestTokenRecords(final String token, final String tokenType, final JsonCallback<ResultRecord> callback) {
        RequestCall call;
        if (tokenType != null && !tokenType.isEmpty()) {
            call = ApiRequest.builder()
                    .addParam("token", token)
                    .addParam("tokenType", tokenType)
                    .buildUrl()
                    .url(MiningApi.getMyActionUrl())
                    .build();
        } else {
            call = ApiRequest.builder()
                    .addParam("token", token)
                    .buildUrl()
                    .url(MiningApi.getMyActionUrl())
                    .build();
        }

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultRecord resultRecord = new Gson().fromJson(response, ResultRecord.class);
                                // Only a null typed result is rejected here; its retCode is not
                                // tested a second time, unlike most endpoints in this class.
                                if (resultRecord != null) {
                                    callback.onSuccess(resultRecord);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Loads token detail entries for one kind and maps them into a History for a HistoryCallback.
     * kind must be non-null, since kind.code is read up front. Outcomes are mapped to the
     * HistoryCallback the same way fetchTokenRecords maps them to its DetailCallback.
     */
    public static void fetchTokenWealth(final String token, Kind kind, final HistoryCallback callback) {
        requestTokenWealth(token, kind.code, new JsonCallback<ResultWealth>() {

            @Override
            public void onSuccess(ResultWealth data) {
                handleWealth(data);
            }

            public void handleWealth(ResultWealth resultWealth) {
                // history is null only for a null result; otherwise it holds a list, possibly
                // empty, built in the order the server sent the entries.
                History history = null;
                if (resultWealth != null) {
                    history = new History();
                    List<History.HistoryEntry> entries = new ArrayList<>();
                    if (resultWealth.getData() != null && resultWealth.getData().getTokenDetailList() != null && resultWealth.getData().getTokenDetailList().size() > 0) {
                        for (ResultWealth.DataBean.TokenDetailListBean tokenDetailListBean : resultWealth.getData().getTokenDetailList()) {
                            History.HistoryEntry historyEntry = new History.HistoryEntry();
                            // Token id goes to title, user id to note, token type through
                            // Kind.fromCode to kind, token number to amount and createTime to
                            // memo.
                            historyEntry.setTitle(tokenDetailListBean.getTokenId());
                            historyEntry.setNote(tokenDetailListBean.getUserId());
                            historyEntry.setKind(Kind.fromCode(tokenDetailListBean.getTokenType()));
                            historyEntry.setAmount(tokenDetailListBean.getTokenNumber());
                            historyEntry.setMemo(tokenDetailListBean.getCreateTime());
                            entries.add(historyEntry);
                        }
                    }
                    // The entries list is set even when empty, so a caller that gets a non-null
                    // History can iterate its entries without a null check of its own.
                    history.setEntries(entries);
                }

                if (callback != null) {
                    callback.onSuccess(history);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, 200, null, null);
                }
            }

            @Override
            public void onJSONFormatError(final String originData) {
                if (callback != null) {
                    callback.onFailure(null, null, 200, originData, null);
                }
            }

            @Override
            public void onError(int httpCode) {
                if (callback != null) {
                    callback.onFailure(null, null, httpCode, null, null);
                }
            }

            @Override
            public void onException(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(null, null, 200, null, e);
                }
            }

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Calls Plant.getMyAsset. Unlike requestTokenRecords it always adds tokenType, even when the
     * code is null or empty; how ApiRequest sends such a value is up to it.
     */
    private static void requestTokenWealth(final String token, final String tokenType, final JsonCallback<ResultWealth> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .addParam("tokenType", tokenType)
                .buildUrl()
                .url(MiningApi.getMyAssetUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultWealth resultWealth = new Gson().fromJson(response, ResultWealth.class);
                                // As with token records, only a null typed result is rejected; its
                                // retCode is not tested again.
                                if (resultWealth != null) {
                                    callback.onSuccess(resultWealth);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Opens a box through luckyBox/getLuck, sending the token type and cost exactly as the caller
     * supplies them; no local check is made, so a cost such as "10" is passed through unchanged. A
     * ResultLucky is delivered when the envelope retCode is "0" and the typed parse is non-null.
     */
    public static void openLuckyBox(final String token, String tokenType, String costTokenNum, final JsonCallback<ResultLucky> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .addParam("tokenType", tokenType)
                .addParam("costTokenNum", costTokenNum)
                .buildUrl()
                .url(MiningApi.getLuckyBoxUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultLucky resultLucky = new Gson().fromJson(response, ResultLucky.class);
                                if (resultLucky != null) {
                                    callback.onSuccess(resultLucky);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Calls Plant.canStolen with only the token and delivers a ResultRandomSteal, after the usual
     * double parse with the typed retCode tested again.
     */
    public static void fetchRandomSteal(final String token, final JsonCallback<ResultRandomSteal> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getCanStolenUrl()).build();
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultRandomSteal resultRandomSteal = new Gson().fromJson(response, ResultRandomSteal.class);
                                if (callback != null && resultRandomSteal != null && successCode.equals(resultRandomSteal.getRetCode())) {
                                    callback.onSuccess(resultRandomSteal);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Calls user/friendsInfo with only the token and delivers a ResultFriendsStealNum through the
     * same double parse.
     */
    public static void fetchFriendsStealNum(final String token, final JsonCallback<ResultFriendsStealNum> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getFriendsInfoUrl()).build();
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultFriendsStealNum resultFriendsStealNum = new Gson().fromJson(response, ResultFriendsStealNum.class);
                                if (callback != null && resultFriendsStealNum != null && successCode.equals(resultFriendsStealNum.getRetCode())) {
                                    callback.onSuccess(resultFriendsStealNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Calls ore/logOut with only the token. The success body is parsed as ResultFriendsStealNum
     * and handed to a JsonCallback of ResultBase, which compiles only because that class is a
     * ResultBase; callers see it typed as ResultBase.
     */
    public static void logOut(final String token, final JsonCallback<ResultBase> callback) {

        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getLogOutUrl()).build();
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                // Parsing into the larger class here means any extra fields in the
                                // logout body are kept on the object, though the callback's type
                                // shows only the envelope.
                                ResultFriendsStealNum resultFriendsStealNum = new Gson().fromJson(response, ResultFriendsStealNum.class);
                                if (callback != null && resultFriendsStealNum != null && successCode.equals(resultFriendsStealNum.getRetCode())) {
                                    callback.onSuccess(resultFriendsStealNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Calls plant.stolenLog, with a lower-case plant, with only the token and delivers a
     * ResultStolenLetNum.
     */
    public static void fetchStolenLetNum(final String token, final JsonCallback<ResultStolenLetNum> callback) {

        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getStolenLogUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultStolenLetNum resultStolenLetNum = new Gson().fromJson(response, ResultStolenLetNum.class);
                                if (callback != null && resultStolenLetNum != null && successCode.equals(resultStolenLetNum.getRetCode())) {
                                    callback.onSuccess(resultStolenLetNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Calls userShare/getRequestFriendList with the token. This method and the next two all
     * deliver ResultApplyForMessage, so one result class serves three endpoints and a field change
     * in it affects all three.
     */
    public static void fetchRequestFriendList(final String token, final JsonCallback<ResultApplyForMessage> callback) {

        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getRequestFriendListUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultApplyForMessage resultApplyForMessage = new Gson().fromJson(response, ResultApplyForMessage.class);
                                if (callback != null && resultApplyForMessage != null && successCode.equals(resultApplyForMessage.getRetCode())) {
                                    callback.onSuccess(resultApplyForMessage);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Calls userShare/getOtherMsgs with the token and delivers a ResultApplyForMessage through the
     * same double parse.
     */
    public static void fetchOtherMessages(final String token, final JsonCallback<ResultApplyForMessage> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getOtherMsgsUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultApplyForMessage resultApplyForMessage = new Gson().fromJson(response, ResultApplyForMessage.class);
                                if (callback != null && resultApplyForMessage != null && successCode.equals(resultApplyForMessage.getRetCode())) {
                                    callback.onSuccess(resultApplyForMessage);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Calls userShare/getMaybeKnowList with the token and delivers a ResultApplyForMessage through
     * the same double parse.
     */
    public static void fetchMaybeKnowList(final String token, final JsonCallback<ResultApplyForMessage> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getMaybeKnowListUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultApplyForMessage resultApplyForMessage = new Gson().fromJson(response, ResultApplyForMessage.class);
                                if (callback != null && resultApplyForMessage != null && successCode.equals(resultApplyForMessage.getRetCode())) {
                                    callback.onSuccess(resultApplyForMessage);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });


    }

    /**
     * Sends token and friendId to ore/friendsResource and handles the body exactly as
     * fetchOtherResource does, including the try block and the fallback that keeps only the score
     * with null lists. The two handlers are copies, so a change to either path has to be made in
     * both.
     */
    public static void fetchFriendResource(final String token, final String friendId, final JsonCallback<ResultOtherResource> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .addParam("friendId", friendId)
                .buildUrl()
                .url(MiningApi.getFriendsResourceUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (resultBase != null) {
                        // The fallback in the catch clauses below treats a JsonSyntaxException as
                        // a body without lists and an IllegalStateException as a malformed body,
                        // as in fetchOtherResource.
                        if (resultBase.getRetCode().equals(successCode)) {
                            try {
                                ResultOtherResource otherResource = new Gson().fromJson(response, ResultOtherResource.class);
                                if (callback != null && otherResource != null && successCode.equals(otherResource.getRetCode())) {
                                    callback.onSuccess(otherResource);
                                    callback.onFinish();
                                }
                            } catch (IllegalStateException e) {
                                if (callback != null) {
                                    callback.onJSONFormatError(response);
                                    callback.onFinish();
                                }
                            } catch (JsonSyntaxException e) {
                                Logger.log("OtherResource无列表");
                                ResultOtherResourceNull otherResourceNull = new Gson().fromJson(response, ResultOtherResourceNull.class);
                                ResultOtherResource otherResource = new ResultOtherResource();
                                ResultOtherResource.DataBean dataBean = new ResultOtherResource.DataBean();
                                dataBean.setOwnlList(null);
                                dataBean.setStealList(null);
                                dataBean.setScore(otherResourceNull.getData().getScore());
                                otherResource.setData(dataBean);
                                if (callback != null) {
                                    callback.onSuccess(otherResource);
                                    callback.onFinish();
                                }
                            }
                        } else if (callback != null) {
                            callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                            callback.onFinish();
                        }
                    } else if (callback != null) {
                        callback.onFailure(null, null);
                        callback.onFinish();
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }


    /**
     * Sends a reply to userShare/respondFriend. repSource goes out as "targetId", applyMsgId as
     * the "token" parameter and applyResult as "type"; no separate session token is sent. The
     * success body is parsed as ResultFriendsStealNum and delivered as a ResultBase, as in logOut.
     */
    public static void respondFriend(String repSource, final String applyMsgId, final String applyResult, final JsonCallback<ResultBase> callback) {

        RequestCall call = ApiRequest.builder()
                .addParam("targetId", repSource)
                .addParam("token", applyMsgId)
                .addParam("type", applyResult)
                .buildUrl()
                .url(MiningApi.getRespondFriendUrl()).build();
        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultFriendsStealNum resultFriendsStealNum = new Gson().fromJson(response, ResultFriendsStealNum.class);
                                if (callback != null && resultFriendsStealNum != null && successCode.equals(resultFriendsStealNum.getRetCode())) {
                                    callback.onSuccess(resultFriendsStealNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Sends shareId alone; this request has no "token" parameter.
     */
    public static void requestFriend(final String shareId, final JsonCallback<ResultBase> callback) {
        // shareId is the only parameter, so the server must identify the request from it alone.
        RequestCall call = ApiRequest.builder()
                .addParam("shareId", shareId)
                .buildUrl()
                .url(MiningApi.getRequestFriendUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                // The success body is parsed as ResultFriendsStealNum and
                                // delivered as a ResultBase, the same pattern as logOut and
                                // respondFriend.
                                ResultFriendsStealNum resultFriendsStealNum = new Gson().fromJson(response, ResultFriendsStealNum.class);
                                if (callback != null && resultFriendsStealNum != null && successCode.equals(resultFriendsStealNum.getRetCode())) {
                                    callback.onSuccess(resultFriendsStealNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Calls userShare/getMsgCount with the token and delivers a ResultMessageNum, with the typed
     * retCode tested again before delivery.
     */
    public static void fetchMessageCount(final String token, final JsonCallback<ResultMessageNum> callback) {

        RequestCall call = ApiRequest.builder()
                .addParam("token", token)
                .buildUrl()
                .url(MiningApi.getMsgCountUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultMessageNum resultMessageNum = new Gson().fromJson(response, ResultMessageNum.class);
                                if (callback != null && resultMessageNum != null && successCode.equals(resultMessageNum.getRetCode())) {
                                    callback.onSuccess(resultMessageNum);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Sends userId, starNickName and sign to userShare/searchUserRelation with no token, and
     * delivers a ResultSearch. sign is passed through as given; nothing here computes or checks
     * it.
     */
    public static void searchUserRelation(final String userId, final String starNickName, final String sign, final JsonCallback<ResultSearch> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("userId", userId)
                .addParam("starNickName", starNickName)
                .addParam("sign", sign)
                .buildUrl()
                .url(MiningApi.getSearchUserRelationUrl()).build();


        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                ResultSearch resultSearch = new Gson().fromJson(response, ResultSearch.class);
                                if (callback != null && resultSearch != null && successCode.equals(resultSearch.getRetCode())) {
                                    callback.onSuccess(resultSearch);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }

    /**
     * Sends starUserId as "userId", starId as "targetId" and sign, with no token, to
     * userShare/searchAddFriend. The success value is a ResultBase, so only envelope fields reach
     * the caller.
     */
    public static void searchAddFriend(String starUserId, String starId, final String sign, final JsonCallback<ResultBase> callback) {
        RequestCall call = ApiRequest.builder()
                .addParam("userId", starUserId)
                .addParam("targetId", starId)
                .addParam("sign", sign)
                .buildUrl()
                .url(MiningApi.getSearchAddFriendUrl()).build();

        call.enqueue(new ResponseHandler() {

            @Override
            public void onSuccess(Object data) {
                final String response = (String) data;
                if (isCompleteJson(response)) {
                    // The body is parsed into ResultBase twice: this first object decides success
                    // or failure and supplies the failure code and message.
                    final ResultBase resultBase = new Gson().fromJson(response, ResultBase.class);
                    if (callback != null) {
                        if (resultBase != null) {
                            if (successCode.equals(resultBase.getRetCode())) {
                                // The second parse gives a separate object with the same fields,
                                // and that one is what the callback receives on success.
                                final ResultBase resultFindAddFriend = new Gson().fromJson(response, ResultBase.class);
                                if (callback != null && resultFindAddFriend != null && successCode.equals(resultFindAddFriend.getRetCode())) {
                                    callback.onSuccess(resultFindAddFriend);
                                    callback.onFinish();
                                }
                            } else {
                                callback.onFailure(resultBase.getRetCode(), resultBase.getRetMsg());
                                callback.onFinish();
                            }
                        } else {
                            callback.onFailure(null, null);
                            callback.onFinish();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onJSONFormatError(response);
                        callback.onFinish();
                    }
                }
            }

            @Override
            public void onError(int responseCode) {
                if (callback != null) {
                    callback.onError(responseCode);
                    callback.onFinish();
                }
            }

            @Override
            public void onException(Call call, IOException exception) {
                if (callback != null) {
                    callback.onException(call, exception);
                    callback.onFinish();
                }
            }

        });
    }
}
