/*
 * Turns a server message JSON string into one of five MsgBean subclasses, chosen by its integer
 * "d_type" field. The public parseJson reads the type and hands the JSON to a per-type parser.
 * That parser fills a show bean with display fields, wraps it in the matching MsgBean, then runs
 * parseMsgCommonInfo for the targeting conditions every type shares. Those conditions go through
 * helpers that turn 0/1 ints into BooleanValue and comma strings into int ranges, long ranges or
 * lists. A failure anywhere in the chain makes the public entry point return null rather than
 * throw.
 */
package a.zero.antivirus.security.message.util;

import a.zero.antivirus.security.message.bean.DialogMsgBean;
import a.zero.antivirus.security.message.bean.MsgBean;
import a.zero.antivirus.security.message.bean.NotifyMsgBean;
import a.zero.antivirus.security.message.bean.PublicityMsgBean;
import a.zero.antivirus.security.message.bean.ResChangeMsgBean;
import a.zero.antivirus.security.message.bean.UnreadMsgBean;
import a.zero.antivirus.security.message.bean.lang.BooleanValue;
import a.zero.antivirus.security.message.bean.lang.IntValueRange;
import a.zero.antivirus.security.message.bean.lang.LongValueRange;
import a.zero.antivirus.security.message.bean.show.DialogMsgShowBean;
import a.zero.antivirus.security.message.bean.show.NotifyMsgShowBean;
import a.zero.antivirus.security.message.bean.show.PublicityMsgShowBean;
import a.zero.antivirus.security.message.bean.show.ResChangeMsgShowBean;
import a.zero.antivirus.security.message.bean.show.UnreadMsgShowBean;
import a.zero.antivirus.security.util.log.Loger;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 */
public class MsgJsonUtil {

    /**
     * Key of the integer discriminator: 1 notify, 2 dialog, 3 unread, 4 resource change, 5
     * publicity.
     */
    public static final String MSG_TYPE = "d_type";
    /**
     * Separator for both range strings such as "3,8" and list strings such as "US,GB".
     */
    public static final String COMMA = ",";

    //json转MsgBean子类
    public static MsgBean parseJson(String jsonString) {
        // Stays null when the type is unknown or any step throws; a null or malformed string, a
        // missing required key or a non-numeric notice_icon all end here and are only logged.
        MsgBean result = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            int typeNumber = json.getInt(MSG_TYPE);
            result = parseJson(typeNumber, json);
        } catch (Exception e) {
            try {
                // The stack trace is printed into an in-memory buffer so the whole trace goes into
                // a single error log entry.
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                PrintStream ps;
                ps = new PrintStream(byteOut);
                e.printStackTrace(ps);
                Loger.e("Msg", "Json解析出错" + byteOut.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    // 从json生成MsgBean封装的数据
    private static MsgBean parseJson(int typeNumber, JSONObject json) throws JSONException {
        // Unknown type numbers give null, which parseJson returns as is.
        switch (typeNumber) {
            case 2:
                return parseDialog(json);
            case 1:
                return parseNotify(json);
            case 5:
                return parsePublicity(json);
            case 3:
                return parseUnread(json);
            case 4:
                return parseResChange(json);
            default:
                return null;
        }
    }

    // 从json生成封装的数据
    private static void parseMsgCommonInfo(MsgBean msg, JSONObject json) throws JSONException {
        // Flag keys are read with getInt, so a missing or non-numeric flag throws and the whole
        // message is dropped; the range and list keys below instead catch their own errors and
        // fall back to null or an empty list.
        msg.setRoot(json2BooleanValue(json, "is_root"));
        msg.setBuyType(json2BooleanValue(json, "is_buy"));
        msg.setAppLock(json2BooleanValue(json, "is_applock"));
        msg.setFloatWindow(json2BooleanValue(json, "is_window"));
        msg.setNotifyToggle(json2BooleanValue(json, "is_notification_toggle"));
        msg.setMemory(json2LongRange(json, "memorys"));
        msg.setStorage(json2LongRange(json, "spaces"));
        msg.setElectricity(json2IntRange(json, "electricitys"));
        msg.setGame(json2IntRange(json, "games"));
        msg.setPreInstallApps(json2IntRange(json, "preloadeds"));
        msg.setUnPreInstallApps(json2IntRange(json, "npreloadeds"));
        msg.setImage(json2IntRange(json, "imgs"));
        msg.setDupImage(json2IntRange(json, "likeimgs"));
        msg.setVersionList(json2List(json, "version"));
        msg.setBlackList(json2List(json, "black_list"));
        msg.setWhiteList(json2List(json, "white_list"));
        msg.setABTestList(json2List(json, "abtest"));
        // Country codes are upper-cased before splitting, so "us,gb" becomes [US, GB]; unlike the
        // other lists, a missing "country" key throws.
        msg.setCountries(string2List(json.getString("country").toUpperCase()));
        msg.setChannel(json2List(json, "channel"));
        msg.setEnv(json.getString("env_pop"));
    }

    // 从json生成dialog封装数据
    private static DialogMsgBean parseDialog(JSONObject json) throws JSONException {
        // The show bean is filled before the common info, and scene_type and scene_param are read
        // last; every key read here is required except cancel_button.
        long msgId = json.getLong("message_id");
        DialogMsgShowBean show = new DialogMsgShowBean(msgId);
        DialogMsgBean result = new DialogMsgBean(show);

        show.setTitle(json.getString("title"));
        show.setContent(json.getString("content"));
        show.setBannerPath(json.getString("banner"));
        show.setIconPath(json.getString("icon"));
        show.setActionType(json.getInt("action_type"));
        show.setActionParam(json.getString("action_param"));
        show.setWarnType(json.getString("warm_type"));
        show.setJumpBtnName(json.getString("button1_name"));

        // 样式: 1/2 无banner, 3/4 有banner; 奇数表示cancel_button为0
        if (TextUtils.isEmpty(show.getBannerPath())) {
            // optInt gives 0 for a missing cancel_button, so absence counts like 0: no banner and
            // no cancel_button gives style 1, while a banner with cancel_button 2 gives style 4.
            if (json.optInt("cancel_button") == 0) {
                show.setStyle(1);
            } else {
                show.setStyle(2);
            }
        } else {
            if (json.optInt("cancel_button") == 0) {
                show.setStyle(3);
            } else {
                show.setStyle(4);
            }
        }

        parseMsgCommonInfo(result, json);
        result.setSceneType(json.getString("scene_type"));
        result.setSceneParam(json.getString("scene_param"));
        return result;
    }

    // 从json生成notify封装的数据
    private static NotifyMsgBean parseNotify(JSONObject json) throws JSONException {
        long msgId = json.getLong("message_id");
        NotifyMsgShowBean show = new NotifyMsgShowBean(msgId);
        show.setTitle(json.getString("title"));
        show.setContent(json.getString("content"));
        show.setIconPath(json.getString("icon"));
        show.setBannerPath(json.getString("banner"));
        show.setActionType(json.getInt("action_type"));
        show.setActionParam(json.getString("action_param"));
        show.setWarnType(json.getString("warm_type"));
        show.setFlagType(json.getInt("clean_allow"));
        // An empty notice_icon maps to 0; a non-numeric one such as "a" makes Integer.valueOf
        // throw NumberFormatException, which reaches parseJson and drops the message.
        String smallIconType = json.getString("notice_icon");
        show.setSmallIconType(Integer.valueOf(TextUtils.isEmpty(smallIconType) ? "0" : smallIconType));

        // Style 1 when there is no banner image path, 2 when one is given.
        if (TextUtils.isEmpty(show.getBannerPath())) {
            show.setStyle(1);
        } else {
            show.setStyle(2);
        }

        NotifyMsgBean result = new NotifyMsgBean(show);
        parseMsgCommonInfo(result, json);
        return result;
    }

    // 从json生成Publicity封装的数据
    private static PublicityMsgBean parsePublicity(JSONObject json) throws JSONException {
        // Publicity reads its title and link from activity_name and activity_link, and
        // execution_time as a long expiration.
        long msgId = json.getLong("message_id");
        PublicityMsgShowBean show = new PublicityMsgShowBean(msgId);
        show.setIconPath(json.getString("icon"));
        show.setTitle(json.getString("activity_name"));
        show.setLink(json.getString("activity_link"));
        show.setExpiration(json.getLong("execution_time"));
        PublicityMsgBean result = new PublicityMsgBean(show);
        parseMsgCommonInfo(result, json);
        return result;
    }

    // 从json生成Unread封装的数据
    private static UnreadMsgBean parseUnread(JSONObject json) throws JSONException {
        long msgId = json.getLong("message_id");
        UnreadMsgShowBean show = new UnreadMsgShowBean(msgId);
        show.setPosition(json.getString("position"));
        show.setExpiration(json.getLong("execution_time"));
        UnreadMsgBean result = new UnreadMsgBean(show);
        parseMsgCommonInfo(result, json);
        return result;
    }

    // 从json生成ResChange封装的数据
    private static ResChangeMsgBean parseResChange(JSONObject json) throws JSONException {
        long msgId = json.getLong("message_id");
        ResChangeMsgShowBean show = new ResChangeMsgShowBean(msgId);
        // replace_pos must be an integer here, while the unread parser reads position as a string.
        show.setPosition(json.getInt("replace_pos"));
        show.setPath(json.getString("material"));
        show.setExpiration(json.getLong("execution_time"));
        ResChangeMsgBean result = new ResChangeMsgBean(show);
        parseMsgCommonInfo(result, json);
        return result;
    }

    // json转BooleanValue
    private static BooleanValue json2BooleanValue(JSONObject json, String CONST) throws JSONException {
        return string2BooleanValue(json.getInt(CONST));
    }

    // string转BooleanValue
    private static BooleanValue string2BooleanValue(int number) {
        // Any value other than 1 or 0, such as 2 or -1, maps to EMPTY rather than failing.
        switch (number) {
            case 1:
                return BooleanValue.TRUE;
            case 0:
                return BooleanValue.FALSE;
            default:
                return BooleanValue.EMPTY;
        }
    }

    // json转IntValueRange
    private static IntValueRange json2IntRange(JSONObject json, String CONST) throws JSONException {
        // The key lookup sits inside the try, so a missing key or a bad number gives null and the
        // message still parses; only a successful range is logged.
        try {
            IntValueRange result = string2IntRange(json.getString(CONST));
            if (result != null) {
                Loger.i("Msg", result.toString());
            }
            return result;
        } catch (Exception e) {
            Loger.w("Msg", "Int转型失败 : " + CONST);
            e.printStackTrace();
            return null;
        }
    }

    // string转IntValueRange
    private static IntValueRange string2IntRange(String value) {
        // Accepted forms: "a,b" gives [a, b], "a," gives [a, Integer.MAX_VALUE] and ",b" gives [0,
        // b]; an empty value gives null.
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            // split drops trailing empty strings but keeps a leading one, so "5," yields ["5"] and
            // ",9" yields ["", "9"]; this is why the trailing-comma case is handled in the
            // one-element branch and the leading-comma case in the two-element branch.
            String[] result = value.split(COMMA);
            Loger.w("Msg", result[0]);
            if (result.length == 1) {
                int min;
                int max;
                if (value.indexOf(COMMA) == 0) {
                    min = 0;
                    max = Integer.valueOf(result[0]);
                } else if (value.indexOf(COMMA) == value.length() - 1) {
                    min = Integer.valueOf(result[0]);
                    max = Integer.MAX_VALUE;
                } else {
                    // Reached for a bare number like "7": indexOf gives -1, so no bound is set and
                    // the range is null.
                    return null;
                }

                return new IntValueRange(min, max);
            } else if (result.length == 2) {
                int min;
                int max;
                if (value.indexOf(COMMA) == 0) {
                    min = 0;
                    max = Integer.valueOf(result[1]);
                } else {
                    min = Integer.valueOf(result[0]);
                    max = Integer.valueOf(result[1]);
                }
                return new IntValueRange(min, max);
            } else {
                // Three or more parts, such as "1,2,3", give null.
                return null;
            }
        }
    }

    // json转LongValueRange
    private static LongValueRange json2LongRange(JSONObject json, String CONST) throws JSONException {
        try {
            LongValueRange result = string2LongRange(json.getString(CONST));
            if (result != null) {
                Loger.i("Msg", result.toString());
            }
            return result;
        } catch (Exception e) {
            Loger.w("Msg", "Long转型失败 : " + CONST);
            e.printStackTrace();
            return null;
        }
    }

    // string转LongValueRange
    private static LongValueRange string2LongRange(String value) {
        // Same rules as string2IntRange with long bounds and Long.MAX_VALUE as the open upper end,
        // so "1024," gives [1024, Long.MAX_VALUE].
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            String[] result = value.split(COMMA);
            if (result.length == 1) {
                long min;
                long max;
                if (value.indexOf(COMMA) == 0) {
                    min = 0;
                    max = Long.valueOf(result[0]);
                } else if (value.indexOf(COMMA) == value.length() - 1) {
                    min = Long.valueOf(result[0]);
                    max = Long.MAX_VALUE;
                } else {
                    return null;
                }

                return new LongValueRange(min, max);
            } else if (result.length == 2) {
                long min;
                long max;
                if (value.indexOf(COMMA) == 0) {
                    min = 0;
                    max = Long.valueOf(result[1]);
                } else {
                    min = Long.valueOf(result[0]);
                    max = Long.valueOf(result[1]);
                }
                return new LongValueRange(min, max);
            } else {
                return null;
            }
        }
    }

    // json转list
    private static List<String> json2List(JSONObject json, String CONST) throws JSONException {
        // Any failure, including a missing key, gives an empty modifiable list rather than null,
        // so callers can iterate without null checks.
        try {
            return string2List(json.getString(CONST));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    // string转list
    private static List<String> string2List(String value) {
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        } else {
            // Arrays.asList returns a fixed-size list backed by the split array, so callers must
            // not add or remove entries; tokens are not trimmed, so "a, b" yields "a" and " b".
            return Arrays.asList(value.split(COMMA));
        }
    }


}
