/*
 * Requests ad offers from a configured endpoint and turns the reply into AdOffer objects for an
 * AdListener. execute reads the host, secret and key from ConfigStore, builds a POST HttpTask with
 * RequestParams, and attaches a response listener before running it. That listener stores the
 * request id, decrypts and decodes the body field, writes the result to a file in the external
 * cache, and parses each entry of the offers array. Each creative part of an offer is parsed in
 * its own try block, so a malformed part leaves only that field null. Results and errors go only
 * to listener, which must be assigned before execute for anything to be reported.
 */
package app.ad.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdTask extends BaseTask {
    public final AdConfig adConfig;
    /**
     * Receives onSuccess with the built offers or onError with a code: 1001 for exceptions and
     * transport failures, 1002 for no fill, 1005 for empty data or an empty body. Every call site
     * checks it for null, so leaving it unset silences all results.
     */
    public AdListener listener;
    public final Context context;

    /**
     * Assigned on each execute call from the configured host, so it is null until the first call.
     */
    public String offersUrl;

    public AdTask(Context context, AdConfig adConfig) {
        this.adConfig = adConfig;
        this.context = context;
    }

    @Override
    public final void onError(Throwable error) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void execute() {
        // The same config entry is read three times: index 0 is the host, index 1 the secret and
        // index 2 the key, both of which go to RequestParams. The entry needs at least three
        // elements or execute ends with an ArrayIndexOutOfBoundsException.
        String host = ConfigStore.get("HOST_FOR_ADX")[0];
        offersUrl = host + "/api/v2/offers?serviceid=3";
        String appSecret = ConfigStore.get("HOST_FOR_ADX")[1];
        String aesKey = ConfigStore.get("HOST_FOR_ADX")[2];
        HttpTask httpTask = new HttpTask(offersUrl, HttpTask.POST);
        // The key read above is also captured by the response listener to decrypt the body, so the
        // request and the decryption always use the same config entry.
        httpTask.params = new RequestParams(context, adConfig, aesKey, appSecret);
        httpTask.responseListener = new HttpTask.ResponseListener() {
            @Override
            public void onSuccess(String data) {
                // Empty or null response text is reported as 1005 with "data is null", and nothing
                // is parsed.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject resp = new JSONObject(data);

                        // Nested try: a missing res_status makes optJSONObject return null and the
                        // next call throws, which is only logged, so the offers are still parsed
                        // without storing a request id.
                        try {
                            JSONObject resStatus = resp.optJSONObject("res_status");
                            long reqId = resStatus.optLong("req_id");
                            // The request id is stored under the key "service_id".
                            Prefs.putLong(context, "service_id", reqId);
                        } catch (Exception ex) {
                            Logger.getInstance().printStackInfo(ex);
                        }

                        JSONObject jsonObject = null;
                        // optString returns an empty string when body is absent, which skips
                        // decryption and leaves jsonObject null, so the reply ends as 1005 with
                        // "body is null".
                        String body = resp.optString("body");

                        if (!TextUtils.isEmpty(body)) {
                            // The body arrives encoded and encrypted with the key from the config
                            try {
                                // ISO-8859-1 maps every char from 0 to 255 to one byte unchanged,
                                // so the body text becomes the exact bytes for the first decrypt.
                                // The layers are then undone in order: decrypt without a key,
                                // Base64 decode, then decrypt with the config key. Changing the
                                // order breaks decoding.
                                byte[] value = body.getBytes("ISO-8859-1");
                                byte[] resBody = CipherUtil.decrypt(value);
                                byte[] decodeValue = Base64Util.INSTANCE.decode(resBody);
                                byte[] trueValue = CipherUtil.decrypt(decodeValue, aesKey.getBytes("utf-8"));
                                body = new String(trueValue, "utf-8");
                            } catch (Exception e) {
                                Logger.getInstance().printStackInfo(e);
                                // Any failure in the chain nulls the body, so a bad payload is
                                // reported as 1005 rather than as an exception.
                                body = null;
                            }

                            if (!TextUtils.isEmpty(body)) {
                                // Decrypted text that is not valid JSON throws here and reaches
                                // the outer catch, which reports 1001.
                                jsonObject = new JSONObject(body);
                            }
                        }

                        Log.d("AdTask_log", "onSuccess: " + body);

                        // String.valueOf writes the text "null" when decryption failed. The file
                        // is recreated on every response, so it holds only the latest body.
                        String logPath = context.getExternalCacheDir().getAbsolutePath() + "/log.txt";
                        FileWriter fileWriter = new FileWriter(logPath);
                        BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                        bufferedWriter.write(String.valueOf(body));
                        bufferedWriter.flush();
                        bufferedWriter.close();
                        fileWriter.close();

                        if (jsonObject == null) {
                            if (listener != null) {
                                listener.onError(1005, "body is null");
                            }
                        } else {
                            JSONArray offers = jsonObject.optJSONArray("offers");
                            // A missing or empty offers array counts as no fill, code 1002.
                            if (offers != null && offers.length() > 0) {
                                ArrayList<AdOffer> adList = new ArrayList<>();

                                for (int i = 0; i < offers.length(); i++) {
                                    // getJSONObject throws when an element is not an object, and
                                    // that throw ends the whole response with 1001 rather than
                                    // skipping one offer.
                                    JSONObject offerObj = offers.getJSONObject(i);

                                    if (offerObj != null) {
                                        HtmlCreative htmlCreative = null;

                                        try {
                                            JSONObject h5Obj = offerObj.optJSONObject("h5");
                                            if (h5Obj != null) {
                                                String html = h5Obj.optString("html");
                                                if (!TextUtils.isEmpty(html)) {
                                                    htmlCreative = new HtmlCreative(html);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().printStackInfo(ex);
                                        }

                                        AppInfo appInfo = null;
                                        try {
                                            JSONObject appObj = offerObj.optJSONObject("app");
                                            if (appObj != null) {
                                                String pkg = appObj.optString("pkgname");
                                                String icon = appObj.optString("icon");
                                                String des = appObj.optString("description");
                                                String name = appObj.optString("name");
                                                double rate = appObj.optDouble("rate");
                                                double storeRating = appObj.optDouble("store_rating");
                                                String installs = appObj.optString("installs");
                                                String size = appObj.optString("size");
                                                String appType = appObj.optString("app_type");
                                                // AppInfo is built only when icon is non-empty. The
                                                // other strings may be empty, and optDouble gives
                                                // NaN for a missing rate or store_rating.
                                                if (!TextUtils.isEmpty(icon)) {
                                                    appInfo = new AppInfo(pkg, icon, des, name, rate, storeRating, installs, size, appType);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().printStackInfo(ex);
                                        }

                                        LandingPage landingPage = null;
                                        try {
                                            JSONObject landObj = offerObj.optJSONObject("landbody");
                                            if (landObj != null) {
                                                String html = landObj.optString("html");
                                                if (!TextUtils.isEmpty(html)) {
                                                    landingPage = new LandingPage(html);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().printStackInfo(ex);
                                        }

                                        ChoiceCreative choiceCreative = null;

                                        try {
                                            JSONObject choiceObj = offerObj.optJSONObject("choice");
                                            if (choiceObj != null) {
                                                int w = choiceObj.optInt("w");
                                                int h = choiceObj.optInt("h");
                                                String icon = choiceObj.optString("icon");
                                                String fileUrl = choiceObj.optString("fileurl");
                                                // Both fileurl and icon are required; w and h
                                                // default to 0 when absent.
                                                if (!TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(icon)) {
                                                    choiceCreative = new ChoiceCreative(w , h, icon, fileUrl);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().printStackInfo(ex);
                                        }

                                        NativeOffer nativeOffer = null;
                                        try {
                                            JSONObject nativeOfferObj = offerObj.optJSONObject("native_offer");
                                            if (nativeOfferObj != null) {

                                                String clickUrl = nativeOfferObj.optString("click_url");
                                                String descButton = nativeOfferObj.optString("desc_button");
                                                String recommendMes = nativeOfferObj.optString("recommend_mes");

                                                // Resolution
                                                JSONObject creativesObj = nativeOfferObj.optJSONObject("creatives");
                                                // creatives is required. If it is absent,
                                                // optJSONObject returns null and this line throws;
                                                // the catch logs it and nativeOffer stays null.
                                                JSONArray creatives1200x627 = creativesObj.optJSONArray("1200x627");
                                                JSONArray creatives320x627 = creativesObj.optJSONArray("320x627");
                                                JSONArray creatives640x360 = creativesObj.optJSONArray("640x360");

                                                // Sizes are tried in a fixed order, 1200x627 then
                                                // 320x627 then 640x360, and only the first URL of
                                                // the first present array is used. A present but
                                                // empty array makes getString(0) throw, so
                                                // nativeOffer stays null even when a later size has
                                                // images.
                                                if (creatives1200x627 != null) {
                                                    String imageUrl = creatives1200x627.getString(0);
                                                    nativeOffer = new NativeOffer(clickUrl, imageUrl, descButton, recommendMes, "1200x627");
                                                } else if (creatives320x627 != null) {
                                                    String imageUrl = creatives320x627.getString(0);
                                                    nativeOffer = new NativeOffer(clickUrl, imageUrl, descButton, recommendMes, "320x627");
                                                } else if (creatives640x360 != null) {
                                                    String imageUrl = creatives640x360.getString(0);
                                                    nativeOffer = new NativeOffer(clickUrl, imageUrl, descButton, recommendMes, "640x360");
                                                }
                                            }
                                        } catch (Exception ex) {
                                            Logger.getInstance().printStackInfo(ex);
                                        }

                                        // Escaped quotes (a backslash followed by a quote) in the
                                        // VAST text become plain quotes.
                                        String vastContent = offerObj.optString("vast_content").replace("\\\"", "\"");
                                        String pkgname = offerObj.optString("pkgname");
                                        String thdImpCbUrls = offerObj.optString("thd_imp_cb_urls");
                                        String thdClickCbUrls = offerObj.optString("thd_click_cb_urls");
                                        String deeplinkUrl = offerObj.optString("deeplink_url");

                                        String thdDeeplinkCbUrls = offerObj.optString("thd_deeplink_cb_urls");
                                        String thdDeeplinkFailCbUrls = offerObj.optString("thd_deeplink_fail_cb_urls");
                                        String thdErrorCbUrls = offerObj.optString("thd_error_cb_urls");

                                        // bid is NaN when the field is absent.
                                        double bid = offerObj.optDouble("bid");
                                        // Each callback field is a JSON array held as a string.
                                        // parseStringList turns it into a list that is never null,
                                        // so AdOffer always receives lists.
                                        List<String> impList = parseStringList(thdImpCbUrls);
                                        List<String> clickList = parseStringList(thdClickCbUrls);
                                        List<String> deeplinkList = parseStringList(thdDeeplinkCbUrls);
                                        List<String> deeplinkFailList = parseStringList(thdDeeplinkFailCbUrls);
                                        List<String> errorList = parseStringList(thdErrorCbUrls);

                                        // Any part that was missing or failed to parse is passed
                                        // as null, so an offer can carry only some of its
                                        // creatives.
                                        AdOffer adOffer = new AdOffer(htmlCreative, nativeOffer, appInfo, landingPage, choiceCreative, vastContent, pkgname, bid,
                                                impList, clickList, deeplinkUrl, deeplinkList, deeplinkFailList, errorList);

                                        adList.add(adOffer);
                                    }
                                }

                                if (adList.size() > 0) {
                                    if (listener != null) {
                                        listener.onSuccess(adList);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError(1002, "no fill");
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(1002, "no fill");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Reached by JSON errors in the body or offers and by I/O failures writing
                        // the file; the exception message goes out with code 1001.
                        Logger.getInstance().printStackInfo(ex);
                        if (listener != null) {
                            listener.onError(1001, ex.getMessage());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(1005, "data is null");
                    }
                }
            }

            @Override
            public void onFailure(int err, Throwable e) {
                // The listener message joins the exception message and the status code: for
                // example, "Read timed out" with 500 gives "Read timed out , 500".
                Logger.getInstance().printStackInfo(e);
                if (listener != null) {
                    listener.onError(1001, e.getMessage() + " , " + err);
                }
            }
        };
        // The flag is set after the response listener and before run, so it is in place when the
        // request is sent.
        httpTask.encrypted = true;

        httpTask.run();
    }

    /**
     * Returns an empty list for empty or unparsable input. If a read fails partway, the items
     * added before the failure are kept. For example, the text ["a","b"] gives [a, b], while plain
     * text a gives an empty list.
     */
    private List<String> parseStringList(String str) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONArray value = new JSONArray(str);
                if (value.length() > 0) {
                    for (int i = 0; i < value.length(); i++) {
                        list.add(value.getString(i));
                    }
                }
            } catch (Exception ex) {
                Logger.getInstance().printStackInfo(ex);
            }
        }

        return list;
    }
}
