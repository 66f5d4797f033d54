/*
 * Builds and sends account requests for withdrawals, bank cards, Alipay binding, phone changes and
 * payment passwords to the single endpoint EBANK_URL, and returns each raw reply text. Every
 * request method wraps its own body in the same envelope of requestId, method code and imei, then
 * branches on isHttps. One path RSA-encrypts the body text with sercetByPublicKey and posts it
 * through JsonHttpsRequestPost, which trusts only the bundled trust store. The other nests the
 * body as plain JSON and posts it through JsonRequestPost. No mutable state is shared, and each
 * call blocks its thread until a reply, a timeout or an error.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import android.content.Context;
import android.util.Log;

import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.utils.CommUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and keep no state between calls. The request methods repeat one template,
 * so a change to the envelope, the endpoint or the transport choice has to be made in each of
 * them.
 */
public class WithdrawHttpUtils {
    // e-bank address; the system property "ebank.base.url" points it elsewhere (e.g. a test e-bank)
    public static final String EBANK_URL = System.getProperty("ebank.base.url", "https://203.0.113.10:8443/ebank/api");

    /**
     * Sends method e11 with only the shop name in its body. Unlike the four-argument overload
     * further down, it takes no code or phone number.
     */
    public static String getNewPhoneValid(Context mContext,boolean isHttps) {
        // Stays empty when filling the JSON fails or the HTTPS branch throws. Callers therefore
        // see an empty string for those failures, and null for a failed plain post or an HTTPS
        // reply with no entity.
        String result = "";

        // The current epoch milliseconds, written in decimal, become the requestId: a clock
        // reading of 1234567 ms becomes the text "1234567". Two requests built within the same
        // millisecond carry the same id.
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        // param is the outer envelope, and body below holds the operation fields. Only body is
        // ever encrypted.
        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e11");
            // The device identifier sits in the envelope, outside the body, so it stays plain JSON
            // on both paths.
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            // Only this branch encrypts: the body is serialised to text, RSA-encrypted and stored
            // as a string. The else branch stores the JSONObject itself, so the server receives
            // body as a string in one mode and as an object in the other.
            if (isHttps == true) {
                try {
                    // The returned key is discarded, so what the account has stored has no effect
                    // on the encryption below.
                    AccountKeeper.getRSAPublicKey(mContext);
                    // an empty key makes sercetByPublicKey use the built-in default key
                    String bodyStr = sercetByPublicKey(body.toString(), "");

                    param.put("body", bodyStr);
                    // Any failure in encryption, trust-store loading or the POST is caught below
                    // and printed, which leaves result empty. A completed exchange returns the
                    // reply even for an HTTP error status, because JsonHttpsRequestPost does not
                    // check the status.
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Nested as an object, the body serialises as structured JSON inside the envelope
                // instead of as cipher text.
                param.put("body", body);
                // JsonRequestPost returns null instead of throwing when the connection, write or
                // read fails, including on HTTP error statuses, so result can be null here.
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            // A JSONException can only arise while filling param or body. It is printed, and the
            // empty result is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same shape as the e11 request but sends method e10. It encrypts with the key stored for the
     * account, and falls back to the built-in key when that key is null or empty.
     */
    public static String getPhoneValid(Context mContext,boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e10");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    // Writes the fetched key to the Android log at warning level, under the tag
                    // "TAG", on every HTTPS call.
                    Log.w("TAG", "getPhoneValid: =="+publickey );
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Requests method e8 for the account identified only by its shop name. The reply text is
     * returned unparsed for the caller to interpret.
     */
    public static String getUserInfo(Context mContext,boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e8");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the entered payment password under payPwd with method md. In HTTPS mode the password
     * appears only inside the RSA cipher text; in plain mode it is an ordinary JSON field.
     */
    public static String validPayPsw(Context mContext, String  paypsw, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "md");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));
            // A null paypsw removes the payPwd key rather than sending a null, because
            // JSONObject.put drops the mapping when the value is null.
            body.put("payPwd", paypsw);

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;    }

    /**
     * Overload of the e11 request above, told apart by its code and phone parameters. It sends
     * method e1 with the verification code and the number.
     */
    public static String getNewPhoneValid(Context mContext, String code ,String phone, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e1");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));
            body.put("code", code);
            // The number goes under the key newphone here, while ChangePhone sends its number
            // under phone.
            body.put("newphone", phone);

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //待审核状态下可以提现的接口
    public static String withdrawNoApprovePost(Context mContext, String psw, String money,  boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m61 differs from the m6 bank withdrawal in sending no card details. Only the
            // amount, the payment password and the shop name go out.
            param.put("method", "m61");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // money is forwarded as the caller's string without parsing or rounding, so "12.50"
            // reaches the server as "12.50".
            body.put("money", money);
            body.put("payPwd", psw);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));


            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //修改手机号码
    public static String ChangePhone(Context mContext, String code, String phone, String paypsw, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method e2 carries the SMS code, the phone number and the payment password together
            // in one encrypted or plain body.
            param.put("method", "e2");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));
            body.put("payPwd", paypsw);
            body.put("code", code);
            body.put("phone", phone);


            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //修改支付密码
    public static String ChangePayPsw(Context mContext, String code, String paypsw, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method e4 pairs the SMS code with the payment password value. The body matches
            // ChangePhone's without the phone field.
            param.put("method", "e4");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));
            body.put("payPwd", paypsw);
            body.put("code", code);


            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The only request in this class whose method code comes from the caller, so one method can
     * trigger several operations. The code is placed in the envelope exactly as given.
     */
    public static String getSMSFromChange(Context mContext, String method, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", method);
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //查询交易记录
    public static String queryTradeRecord(Context mContext,
                                          String type, String starttime, String page,
                                          boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m9 returns one page of records, chosen by type, start time and page number.
            param.put("method", "m9");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // type, starttime and page are sent as the caller's strings with no validation. A null
            // among them drops its key from the body.
            body.put("type",type);
            body.put("startTime",starttime);
            body.put("currPage",page);
            // Page size is fixed at ten and sent as the string "10", so callers can move between
            // pages but cannot change their size.
            body.put("pageSize","10");
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method me names the card by cardNo and authorises the change with the payment password in
     * the same body.
     */
    public static String removeBankCard(Context mContext, String  cardNo,String paypsw, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "me");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("payPwd", paypsw);
            body.put("cardNo", cardNo);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));



            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method e71 sends the SMS code. In HTTPS mode it passes a null key, so the built-in default
     * key encrypts the body and AccountKeeper is never consulted.
     */
    public static String getPhoneNewValidCode(Context mContext, String smsCode, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e71");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("smsCode", smsCode);
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String bodyStr = sercetByPublicKey(body.toString(), null);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Counterpart of e71, sending method e7 with the same body keys. It is encrypted with the
     * account's stored key when one is present.
     */
    public static String getPhoneValidCode(Context mContext, String smsCode, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e7");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("smsCode", smsCode);
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //提现到银行卡
    public static String withdrawPost(Context mContext, PeopleBankInfo mInfo, String psw, String money,  boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m6 copies the card number, bank code, holder name and card type from mInfo
            // into the body.
            param.put("method","m6");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // mInfo and its card info must be non-null. A NullPointerException here is not a
            // JSONException, so it escapes the outer catch and reaches the caller.
            body.put("cardNo", mInfo.getCardInfo().getCardNum());
            body.put("bankCode", mInfo.getCardInfo().getBankCode());
            body.put("name", mInfo.getName());
            // The value comes from getBankType but is sent under cardType, whereas the m2 requests
            // send it under bankType.
            body.put("cardType", mInfo.getCardInfo().getBankType());
            body.put("money", money);
            body.put("payPwd",psw);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //提现到支付宝
    public static String withdrawAliPayPost(Context mContext, String psw, String money, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method eALi1 sends no card or Alipay account fields, only the amount, the payment
            // password and the shop name.
            param.put("method", "eALi1");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // The sum goes under amount here, not under money as in m6 and m61.
            body.put("amount", money);
            body.put("payPwd",psw);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //调用api验证绑定银行卡
    public static String addBankInfoPost(Context mContext, String tracNo, String smsCode, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m3 forwards tracNo and smsCode exactly as given. Neither is checked here, and
            // a null value drops its key.
            param.put("method","m3");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("tracNo",tracNo);
            body.put("smsCode",smsCode);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //调用api获得银行验证码
    public static String getBankPhoneSmsCodePost(Context mContext, PeopleBankInfo mInfo, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m2 sends the full card and holder record. addDuiGongBankPost sends the same
            // ten keys under the same code.
            param.put("method","m2");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // mInfo and getCardInfo() must be non-null; otherwise a NullPointerException escapes
            // to the caller, as in withdrawPost.
            body.put("cardNo", mInfo.getCardInfo().getCardNum());
            body.put("bankCode", mInfo.getCardInfo().getBankCode());
            body.put("bankType", mInfo.getCardInfo().getBankType());
            body.put("bankName", mInfo.getCardInfo().getBankName());
            body.put("name", mInfo.getName());
            body.put("cardIdNumber", mInfo.getCardIdNumber());
            body.put("bankPhone", mInfo.getPhone());
            // validTime and ccv are replaced by "" when null, so their keys are always present.
            // Any other field that is null simply vanishes from the body, since put drops null
            // values.
            body.put("validTime", mInfo.getValidTime() == null ? "" :  mInfo.getValidTime());
            body.put("ccv", mInfo.getCcv() != null ? mInfo.getCcv() : "");
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //调用api查询银行卡信息
    public static String queryBankInfoPost(Context mContext, String num,boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method m1 looks up a card by the number passed in num, which is sent under cardNo.
            param.put("method","m1");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("cardNo", num);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey =  AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends method m5 with only the shop name. queryBalancPost below builds the same request.
     */
    public static String queryCommonBalancPost(Context mContext,boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "m5");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //调用接口获取可提现金额
    public static String queryBalancPost(Context mContext,boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Same m5 code and body as queryCommonBalancPost; only the requestId differs between
            // calls.
            param.put("method", "m5");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method m4 sends only the shop name, so the reply depends solely on the account that name
     * identifies.
     */
    public static String queryUserBankInfoPost(Context mContext, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "m4");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //调用api绑定支付宝
    public static String queryBindAlipayPost(Context mContext, String ali_user_id, String auth_code, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method eALi0 forwards the caller's user id and authorisation code under the keys
            // aLiUserId and authCode.
            param.put("method", "eALi0");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));
            body.put("aLiUserId", ali_user_id);
            body.put("authCode", auth_code);

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method eALi2 is the only request in this class whose body omits shanghuName. It carries
     * targetId alone, plus the usual envelope fields.
     */
    public static String querySignAlipayPost(Context mContext, String targetId, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "eALi2");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("targetId", targetId);

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method mc sends the payment password with the shop name. It uses the same body keys as the
     * md check but a different code.
     */
    public static String setWithdrawPswPost(Context mContext,String psw, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method","mc");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));
            body.put("payPwd",psw);

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method mb sends the phone number and SMS code together with the shop name.
     */
    public static String verifySmSAndPhonePost(Context mContext, String phone, String smsCode, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method","mb");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("smsCode", smsCode);
            body.put("phone", phone);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //用新密码登录请调用该接口查询用户是否已经设置过支付密码
    public static String verifyNewClientPost(Context mContext, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method e61, like e6 below, sends only the shop name and encrypts with the built-in
            // key, because it passes a null key.
            param.put("method", "e61");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));


            if (isHttps == true) {
                try {
                    String bodyStr = sercetByPublicKey(body.toString(), null);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //用密码登录请调用该接口查询用户是否已经设置过支付密码
    public static String verifyClientPost(Context mContext, boolean isHttps) {
        String result = "";
        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            param.put("method", "e6");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    // A null key selects the default key inside sercetByPublicKey, so this request
                    // needs no stored key to be encrypted.
                    String bodyStr = sercetByPublicKey(body.toString(), null);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String sendSmsCodePost(Context mContext,String phone,  boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method ma sends the phone number and shop name; no code is included.
            param.put("method","ma");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("shanghuName", AccountKeeper.getShanghuName(mContext));

            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param, KEYSTORE_PWD );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the JSON text of json to path over HttpURLConnection and returns the whole reply as
     * one string, or null on any exception. The connection is released in the finally block on
     * both outcomes.
     */
    public static String JsonRequestPost(String path, JSONObject json) {
        HttpURLConnection connection = null;
        // String.valueOf turns a null json into the text "null" instead of throwing, so a null
        // argument still produces a request.
        String reqStr = String.valueOf(json);
        try {
            URL url = new URL(path);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 8000 ms, so a stalled server fails the call
            // within those bounds instead of hanging.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // Content-Length counts UTF-8 bytes, not characters. For example, {"a":"é"} is 9
            // characters but 10 bytes, because é encodes as two bytes.
            connection.setRequestProperty("Content-Length", String.valueOf(reqStr.getBytes("UTF-8").length));
            // The header declares a form encoding, while the payload written below is the raw JSON
            // text with no form field name.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            connection.setRequestMethod("POST");

            // Opening the output stream connects, so the headers and the method must be set before
            // this line.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(reqStr.getBytes("UTF-8"));
            out.flush();

            // getInputStream throws for HTTP statuses of 400 and above. The catch then returns
            // null, so error bodies never reach callers of this method.
            InputStream in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder resp = new StringBuilder();
            String line;
            // readLine strips line breaks, so a multi-line reply comes back joined without
            // separators.
            while ((line = reader.readLine()) != null) {
                resp.append(line);
            }

            return resp.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asset file name of the trust store, read again on every HTTPS call.
     */
    public static final String KEYSTORE_FILE = "truststore_zs.jks";
    /**
     * Password for that trust store; every HTTPS branch passes it in as the password argument.
     */
    public static  final String  KEYSTORE_PWD = "<KEYSTORE_PASSWORD>";

    /**
     * Posts json to url through Apache HttpClient over TLS, trusting only certificates that chain
     * to entries of the bundled trust store. It returns the reply text, or null when the reply has
     * no entity. Exceptions propagate to the caller, and a new client and trust store are built on
     * every call.
     */
    public static String JsonHttpsRequestPost(Context mContext, String url, JSONObject json,String password) throws Exception {
        String result = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // The trust store uses the platform's default keystore type, so the asset must be in a
        // format that type can read. Otherwise load throws and the whole call fails.
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        InputStream instream = mContext.getResources().getAssets().open(KEYSTORE_FILE);
        String reqStr = String.valueOf(json);

        try {
            //从assets中加载信任库（服务端证书的公钥），用于单向SSL验证
        trustStore.load(instream, password.toCharArray());
        } finally {
            // Closing in finally releases the asset stream even when the password is wrong or the
            // file cannot be parsed.
            instream.close();
        }

        // The factory's trust comes solely from trustStore, so a server certificate not chained to
        // one of its entries fails the handshake during execute.
        SSLSocketFactory socketFactory = new SSLSocketFactory(trustStore);
        // Registers the factory for https with 8443 as the default port. That port applies only
        // when url names no port; an explicit port in the URL is used instead.
        Scheme sch = new Scheme("https", socketFactory, 8443);
        httpclient.getConnectionManager().getSchemeRegistry().register(sch);

        // The body is encoded as UTF-8 and labelled form-urlencoded, with no charset parameter in
        // that label.
        StringEntity stringEntity = new StringEntity(reqStr, "UTF-8");
        stringEntity.setContentType("application/x-www-form-urlencoded");
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(stringEntity);

        // The request line, status line and content length are printed to standard output on each
        // call.
        System.out.println("executing: " + httpPost.getRequestLine());
        HttpResponse response = httpclient.execute(httpPost);
        HttpEntity entity = response.getEntity();
        System.out.println("----------------------------------------");
        System.out.println(response.getStatusLine());
        // No HTTP status check is made. An error status with a body still returns that body, while
        // a reply with no entity leaves result null.
        if (entity != null) {
            System.out.println("Response Content-length: " + entity.getContentLength());
            result = EntityUtils.toString(entity);
            // Consuming the entity after reading it lets the connection be released before the
            // manager shuts down.
            entity.consumeContent();
        }

        // Shutting down closes this call's connections. The client is never reused, so the next
        // call builds everything again.
        httpclient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * Picks the RSA public key and encrypts data with it through RSAObject, returning the cipher
     * text string that becomes the body field. Whatever RSAObject throws propagates, and every
     * caller catches it in its HTTPS branch.
     */
    public static String sercetByPublicKey(String data, String publickey) throws Exception {
        String mpublickey;
        // A null key and an empty key both select the built-in key below, which is why callers may
        // pass null, "" or the stored key. Any other value is used as given.
        if (publickey == null || publickey.isEmpty()) {
            mpublickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCDsrgflWewkc4EzursfM85BcA9DEUYVGAZHKKQ\r" +
                    "4AOuT1dF0263iVRDe97fRV0HS2GgMibv3OKuwPIlTcyezBRvk+16B7/Dmywhktw0q9kvVcDuI/RN\r" +
                    "HkJTk3qNQWJkvOiG+gtMLQMJijX6N4JXZiemZ62HMSYzc4MDOK2K53LySwIDAQAB\r";
        } else {
            mpublickey = publickey;
        }


        // The second getInstance argument is null. Encryption then uses the public key held by the
        // returned instance, with the charset name "UTF-8".
        RSAObject rsaEncrypt = RSAObject.getInstance(mpublickey, null);
        String cipher = rsaEncrypt.encrypt(rsaEncrypt.getPublicKey(), data, "UTF-8");

        return cipher;
    }

    //对公查询银行信息
    public static String queryDuiGongBankInfoPost(Context mContext, String bankName, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Method e0 sends bankName exactly as given, together with the shop name.
            param.put("method", "e0");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));
            body.put("bankName",  bankName);


            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                     String bodyStr = sercetByPublicKey(body.toString(), publickey);

                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    //添加对公银行卡信息
    public static String addDuiGongBankPost(Context mContext, BankCardInfo mInfo, String name, boolean isHttps) {
        String result = "";

        long time = System.currentTimeMillis();
        String strTime = String.valueOf(time);

        JSONObject param = new JSONObject();
        try {
            param.put("requestId", strTime);
            // Reuses method m2 from getBankPhoneSmsCodePost, taking the card fields straight from
            // a BankCardInfo and the holder from the name argument.
            param.put("method", "m2");
            param.put("imei", CommUtils.getSysIMEI(mContext));

            JSONObject body = new JSONObject();
            // mInfo must be non-null; a NullPointerException here bypasses the JSONException catch
            // and reaches the caller.
            body.put("cardNo", mInfo.getCardNum());
            body.put("bankCode",  mInfo.getBankCode());
            // bankType is fixed to "PC" and the personal fields are sent as empty strings, so the
            // body keeps the same ten keys as the personal m2 request.
            body.put("bankType", "PC");
            body.put("bankName", mInfo.getBankName());
            body.put("name", name);
            body.put("cardIdNumber", "");
            body.put("bankPhone", "");
            body.put("validTime", "");
            body.put("ccv", "");
            body.put("shanghuName",  AccountKeeper.getShanghuName(mContext));


            if (isHttps == true) {
                try {
                    String publickey = AccountKeeper.getRSAPublicKey(mContext);
                    String bodyStr = sercetByPublicKey(body.toString(), publickey);
                    param.put("body", bodyStr);
                    result = JsonHttpsRequestPost(mContext, EBANK_URL, param,KEYSTORE_PWD);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                param.put("body", body);
                result = JsonRequestPost(EBANK_URL, param);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
