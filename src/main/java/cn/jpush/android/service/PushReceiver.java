/*
 * Routes each incoming broadcast to one of several handlers, chosen by comparing the intent's
 * action with entries of the static string table, which is filled once at class load and supplies
 * every action name, extra key and log message. A delivered intent passes a null check and an
 * application-level gate before any handler runs. The handlers take a key from a data URI and
 * report it, wake or stop the push service, start an activity for a file named in a serialized
 * message, build an entity from string extras, show a toast or re-broadcast the intent to the app
 * under a permission, and react to connectivity changes. Shared state is limited to the static
 * table, the static flag b.b written by the connectivity handler, and the pending queue of
 * DownloadService.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.util.aa;
import cn.jpush.android.util.ai;

import java.io.File;

public class PushReceiver extends BroadcastReceiver
{
    /**
     * Holds all 51 strings the receiver compares, reads from extras or logs, indexed by fixed
     * positions; it is assigned only once the last entry is decoded, so it is never seen
     * half-filled.
     */
    private static final String[] stringTable;

    /**
     * Shared static slot for a message object; the static initializer sets it to null after the
     * table is published.
     */
    public static cn.jpush.android.data.d currentMessage;

    // Builds the string table, XOR-decoding each entry with a five-byte key.
    static {
        // The table size must match the number of decode passes: step runs from -1 to 49, which is
        // 51 stores into slots 0 to 50.
        String[] table = new String[51];
        String encoded = "";
        // step picks the switch branch that stores the string just decoded, and slot is the index
        // it is stored at; they move together so that step k stores into slot k + 1.
        int step = -1;
        int slot = 0;
        decode: while (true) {
            // Each pass works on a fresh char array taken from the current encoded entry, and
            // decodes it in place.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            // An entry of one character starts with pending set, so its single character is
            // flipped at once; longer entries first go through the range check below.
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                // With pending set, exactly one character at pos is flipped and the position
                // advances by one; the outer loop then clears pending and repeats until pos
                // reaches the length.
                if (pending != 0) {
                    int index = pos;
                    while (true) {
                        char ch = chars[pos];
                        // The key byte depends only on the position modulo 5; for example, the
                        // character at position 7 uses 7 % 5 = 2, the third of the five constants.
                        int keyIndex = index % 5;
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 49 : 77 : 7 : 53 : 15));
                        index++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    // Moves pos past the character just flipped so that the next range check sees
                    // the new position.
                    pos = index;
                    pending = 0;
                    continue;
                }
                // Once every character is flipped, the array becomes a string and is interned, so
                // equal entries share a single instance.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // The first pass has step -1 and lands in default, storing slot 0; every later
                    // case stores its slot and then sets up the next entry, and each break below
                    // ends the inner loop and starts a new pass.
                    switch (step) {
                        case 0:
                            table[slot] = decoded;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = decoded;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = decoded;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            break;
                        case 5:
                            table[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = decoded;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            break;
                        case 7:
                            table[slot] = decoded;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            break;
                        case 8:
                            table[slot] = decoded;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = decoded;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = decoded;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            break;
                        case 11:
                            table[slot] = decoded;
                            slot = 13;
                            encoded = "";
                            step = 12;
                            break;
                        case 12:
                            table[slot] = decoded;
                            slot = 14;
                            step = 13;
                            encoded = "";
                            break;
                        case 13:
                            table[slot] = decoded;
                            step = 14;
                            encoded = "";
                            slot = 15;
                            break;
                        case 14:
                            table[slot] = decoded;
                            slot = 16;
                            encoded = "";
                            step = 15;
                            break;
                        case 15:
                            table[slot] = decoded;
                            slot = 17;
                            step = 16;
                            encoded = "";
                            break;
                        case 16:
                            table[slot] = decoded;
                            slot = 18;
                            step = 17;
                            encoded = "";
                            break;
                        case 17:
                            table[slot] = decoded;
                            slot = 19;
                            step = 18;
                            encoded = "";
                            break;
                        case 18:
                            table[slot] = decoded;
                            slot = 20;
                            step = 19;
                            encoded = "";
                            break;
                        case 19:
                            table[slot] = decoded;
                            slot = 21;
                            step = 20;
                            encoded = "";
                            break;
                        case 20:
                            table[slot] = decoded;
                            slot = 22;
                            step = 21;
                            encoded = "";
                            break;
                        case 21:
                            table[slot] = decoded;
                            slot = 23;
                            step = 22;
                            encoded = "";
                            break;
                        case 22:
                            table[slot] = decoded;
                            slot = 24;
                            step = 23;
                            encoded = "";
                            break;
                        case 23:
                            table[slot] = decoded;
                            slot = 25;
                            step = 24;
                            encoded = "";
                            break;
                        case 24:
                            table[slot] = decoded;
                            slot = 26;
                            step = 25;
                            encoded = "";
                            break;
                        case 25:
                            table[slot] = decoded;
                            slot = 27;
                            step = 26;
                            encoded = "";
                            break;
                        case 26:
                            table[slot] = decoded;
                            slot = 28;
                            step = 27;
                            encoded = "";
                            break;
                        case 27:
                            table[slot] = decoded;
                            slot = 29;
                            step = 28;
                            encoded = "";
                            break;
                        case 28:
                            table[slot] = decoded;
                            slot = 30;
                            step = 29;
                            encoded = "";
                            break;
                        case 29:
                            table[slot] = decoded;
                            slot = 31;
                            step = 30;
                            encoded = "";
                            break;
                        case 30:
                            table[slot] = decoded;
                            slot = 32;
                            step = 31;
                            encoded = "";
                            break;
                        case 31:
                            table[slot] = decoded;
                            slot = 33;
                            step = 32;
                            encoded = "";
                            break;
                        case 32:
                            table[slot] = decoded;
                            slot = 34;
                            step = 33;
                            encoded = "";
                            break;
                        case 33:
                            table[slot] = decoded;
                            slot = 35;
                            step = 34;
                            encoded = "";
                            break;
                        case 34:
                            table[slot] = decoded;
                            slot = 36;
                            step = 35;
                            encoded = "";
                            break;
                        case 35:
                            table[slot] = decoded;
                            slot = 37;
                            step = 36;
                            encoded = "";
                            break;
                        case 36:
                            table[slot] = decoded;
                            slot = 38;
                            step = 37;
                            encoded = "";
                            break;
                        case 37:
                            table[slot] = decoded;
                            slot = 39;
                            step = 38;
                            encoded = "";
                            break;
                        case 38:
                            table[slot] = decoded;
                            slot = 40;
                            step = 39;
                            encoded = "";
                            break;
                        case 39:
                            table[slot] = decoded;
                            slot = 41;
                            step = 40;
                            encoded = "";
                            break;
                        case 40:
                            table[slot] = decoded;
                            slot = 42;
                            step = 41;
                            encoded = "";
                            break;
                        case 41:
                            table[slot] = decoded;
                            slot = 43;
                            step = 42;
                            encoded = "";
                            break;
                        case 42:
                            table[slot] = decoded;
                            slot = 44;
                            step = 43;
                            encoded = "";
                            break;
                        case 43:
                            table[slot] = decoded;
                            slot = 45;
                            step = 44;
                            encoded = "";
                            break;
                        case 44:
                            table[slot] = decoded;
                            slot = 46;
                            step = 45;
                            encoded = "";
                            break;
                        case 45:
                            table[slot] = decoded;
                            slot = 47;
                            step = 46;
                            encoded = "";
                            break;
                        case 46:
                            table[slot] = decoded;
                            slot = 48;
                            step = 47;
                            encoded = "";
                            break;
                        case 47:
                            table[slot] = decoded;
                            step = 48;
                            encoded = "";
                            slot = 49;
                            break;
                        case 48:
                            table[slot] = decoded;
                            slot = 50;
                            encoded = "";
                            step = 49;
                            break;
                        // The final case stores slot 50, publishes the filled array and then
                        // leaves both loops through the labeled break.
                        case 49:
                            table[slot] = decoded;
                            stringTable = table;
                            currentMessage = null;
                            break decode;
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Dispatches on the action in a fixed order: exact matches for four action names, then two
     * prefix matches, then a case-insensitive match for the connectivity action. An action that
     * matches none of them is ignored after the gate, and every branch returns without passing
     * anything back to the caller.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = false;
        // A null intent is logged and dropped before any string lookup on it.
        if (intent == null) {
            aa.d(stringTable[0], stringTable[18]);
            return;
        }
        String action;
        try {
            action = intent.getAction();
            aa.b(stringTable[0], new StringBuilder(stringTable[9]).append(action).toString());
        } catch (NullPointerException e) {
            aa.d(stringTable[0], stringTable[8]);
            return;
        }
        // Nothing runs unless this check on the application context returns true, so the handlers
        // below can assume it has passed.
        if (!cn.jpush.android.b.a(context.getApplicationContext())) {
            return;
        }
        // Runs a helper on the context and then asks the service to act with the argument 500, and
        // does nothing else.
        if (action.equals(stringTable[30])) {
            cn.jpush.android.util.l.d(context);
            ServiceInterface.c(context, 500);
            return;
        }
        // Handles a data URI carrying a message key; both a missing URI and a malformed one are
        // logged and ignored.
        if (action.equals(stringTable[14])) {
            String dataString = intent.getDataString();
            if (dataString == null) {
                aa.d(stringTable[0], action + stringTable[42]);
                return;
            }
            // The trimmed URI must be longer than eight characters and start with the expected
            // prefix, so the substring taken below is never empty.
            if (dataString.trim().length() <= 8 || !dataString.startsWith(stringTable[2])) {
                aa.d(stringTable[0], new StringBuilder(stringTable[44]).append(dataString).toString());
                return;
            }
            // Drops the first eight characters of the untrimmed URI; for example, a URI of 11
            // characters gives a key of 3 characters.
            String messageKey = dataString.substring(8);
            String record = cn.jpush.android.data.c.a(context, messageKey);
            // This report is sent for the key whether or not a stored record was found for it.
            cn.jpush.android.helpers.f.a(context, s.a(messageKey));
            try {
                if (!TextUtils.isEmpty(record)) {
                    // The first part is taken as the message id; the second and third parts
                    // default to an empty string when the record has fewer parts.
                    String[] parts = record.split("");
                    if (parts.length <= 0) {
                        return;
                    }
                    String msgId = parts[0];
                    // Reports the message id with code 1002 before the target is checked.
                    cn.jpush.android.helpers.f.a(msgId, 1002, null, context);
                    String target = parts.length >= 2 ? parts[1] : "";
                    String notificationKey = parts.length >= 3 ? parts[2] : "";
                    aa.e();
                    // A target equal to table entry 12 skips this call; otherwise, when the call
                    // returns false, code 1100 is reported for the message id.
                    if (!target.equals(stringTable[12]) && !cn.jpush.android.util.a.a(context, messageKey, target)) {
                        aa.b();
                        cn.jpush.android.helpers.f.a(msgId, 1100, null, context);
                    }
                    // Passes the notification key, or the message id instead when ai.a reports
                    // true for that key.
                    cn.jpush.android.api.m.a(context, !ai.a(notificationKey) ? notificationKey : msgId);
                }
            } catch (Exception e) {
                e.getMessage();
                aa.e();
                return;
            }
        } else {
            // Same URI checks as the branch above, but the key goes straight into a single report
            // and no stored record is read.
            if (action.equals(stringTable[26])) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    if (dataString.trim().length() > 8 && dataString.startsWith(stringTable[2])) {
                        cn.jpush.android.helpers.f.a(context, s.b(dataString.substring(8)));
                        return;
                    }
                    aa.d(stringTable[0], new StringBuilder(stringTable[44]).append(dataString).toString());
                    return;
                }
                aa.d(stringTable[0], action + stringTable[42]);
                return;
            }
            // Only asks the service to act on the context and then returns.
            if (action.equals(stringTable[41])) {
                ServiceInterface.c(context);
                return;
            }
            // Reads a serialized message from the extras; a missing one, or one whose a() returns
            // false, ends the handling silently.
            if (action.equals(stringTable[6])) {
                cn.jpush.android.data.d message = (cn.jpush.android.data.d) intent.getSerializableExtra(stringTable[49]);
                if (message != null && message.a()) {
                    // Reports the message's c field with code 1015 before the activity is started.
                    cn.jpush.android.helpers.f.a(message.c, 1015, null, context);
                    // The cast relies on a() returning true only for that subtype; any other
                    // message type would throw a ClassCastException here.
                    cn.jpush.android.data.j download = (cn.jpush.android.data.j) message;
                    Intent installIntent = new Intent();
                    // This is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an
                    // activity is started from a context that is not an activity, as a receiver's
                    // context is here.
                    installIntent.addFlags(0x10000000);
                    installIntent.setAction(stringTable[19]);
                    // Points the view intent at the local file whose path is held in the ah field,
                    // using the MIME type from table entry 10.
                    installIntent.setDataAndType(Uri.fromFile(new File(download.ah)), stringTable[10]);
                    context.startActivity(installIntent);
                }
                return;
            }
            if (action.startsWith(stringTable[29])) {
                // The change type defaults to 0 when the extra is absent, and only 0 triggers the
                // two service checks below.
                int changeType = intent.getIntExtra(stringTable[50], 0);
                new StringBuilder(stringTable[5]).append(changeType);
                aa.b();
                // For type 0 the entity is built only when ServiceInterface.f returns false and
                // util.a.m returns true; any other type skips both checks.
                if (changeType == 0) {
                    if (ServiceInterface.f(context)) {
                        aa.c();
                        return;
                    }
                    if (!cn.jpush.android.util.a.m(context)) {
                        aa.c();
                        return;
                    }
                }
                // Without content, as judged by ai.a, nothing is built and the broadcast is not
                // aborted.
                String content = intent.getStringExtra(stringTable[25]);
                if (ai.a(content)) {
                    return;
                }
                String adId = intent.getStringExtra(stringTable[21]);
                // Builds the entity from the content together with three more string extras, one
                // of which is read above as the ad id.
                cn.jpush.android.data.a entity = cn.jpush.android.helpers.b.a(context, content,
                        intent.getStringExtra(stringTable[48]), adId,
                        intent.getStringExtra(stringTable[36]));
                if (entity == null) {
                    aa.d();
                    return;
                }
                // Only entities whose e flag is set get h_2 set and are handed back to the helper.
                if (entity.e) {
                    entity.h_2 = true;
                    cn.jpush.android.helpers.b.a(context, entity);
                }
                // Stops delivery to lower-priority receivers of an ordered broadcast; it runs even
                // when e was false, but only once an entity has been built.
                abortBroadcast();
                return;
            }
            if (action.startsWith(stringTable[27])) {
                // When the boolean extra is true a toast is shown and nothing is reported or
                // forwarded; otherwise the message is reported and forwarded.
                if (intent.getBooleanExtra(stringTable[13], false)) {
                    String toastText = intent.getStringExtra(stringTable[7]);
                    // A type of -1, which is also the default, selects the plain toast; any other
                    // value selects the colored, multi-part toast.
                    int toastType = intent.getIntExtra(stringTable[39], -1);
                    if (toastType == -1) {
                        String title = intent.getStringExtra(stringTable[4]);
                        // The duration argument 1 is Toast.LENGTH_LONG.
                        Toast toast = Toast.makeText(context, toastText, 1);
                        View toastView = toast.getView();
                        // When the toast view is not a LinearLayout, including when it is null,
                        // the toast is shown with its plain text, with no title and no size
                        // change.
                        if (toastView instanceof LinearLayout) {
                            View child = ((LinearLayout) toastView).getChildAt(0);
                            if (child instanceof TextView) {
                                TextView textView = (TextView) child;
                                // The title replaces the toast text only when ai.a reports false
                                // for it; the text size is set to 13 in either case.
                                if (!ai.a(title)) {
                                    textView.setText(title);
                                }
                                textView.setTextSize(13f);
                            }
                        }
                        toast.show();
                        return;
                    }
                    // The styled toast needs text to highlight; when ai.a reports true for it, no
                    // toast is shown.
                    if (ai.a(toastText)) {
                        return;
                    }
                    // The defaults apply to type 0 and to any type other than 1 and 2; types 1 and
                    // 2 swap in their own middle and suffix, and the separator is the same for all
                    // types.
                    String prefix = stringTable[16];
                    String middle = stringTable[46];
                    String separator = stringTable[24];
                    String suffix = stringTable[43];
                    if (toastType != 0) {
                        if (toastType != 1) {
                            if (toastType == 2) {
                                middle = stringTable[3];
                                separator = stringTable[24];
                                suffix = stringTable[37];
                            }
                        } else {
                            middle = stringTable[40];
                            separator = stringTable[24];
                            suffix = stringTable[11];
                        }
                    }
                    // The message is laid out as prefix, toast text, middle, separator, suffix and
                    // a closing entry, and the span offsets below depend on that exact order.
                    StringBuilder text = new StringBuilder().append(prefix).append(toastText).append(middle).append(separator)
                            .append(suffix).append(stringTable[32]);
                    SpannableStringBuilder styled = new SpannableStringBuilder(text);
                    // The first span covers exactly the toast text; for example, with a prefix of
                    // 3 characters and text "Hello" it runs from 3 to 8.
                    int textStart = prefix.length();
                    int textEnd = toastText.length() + textStart;
                    // The color is an opaque ARGB value, and flag 33 is
                    // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not
                    // colored.
                    styled.setSpan(new ForegroundColorSpan(0xFF3197FF), textStart, textEnd, 33);
                    // The second span skips the first two characters of the middle and ends where
                    // the middle ends; with the numbers above and a middle of 6 characters it
                    // covers 10 to 14. A middle shorter than two characters would give an end
                    // before the start, which setSpan rejects.
                    int middleStart = textEnd + 2;
                    int middleEnd = middle.length() + middleStart - 2;
                    styled.setSpan(new ForegroundColorSpan(0xFF3197FF), middleStart, middleEnd, 33);
                    // The middle ends at middleEnd, so adding the separator length lands on the
                    // start of the suffix, and the third span covers exactly the suffix.
                    int suffixStart = middleEnd + separator.length();
                    int suffixEnd = suffix.length() + suffixStart;
                    styled.setSpan(new ForegroundColorSpan(0xFF3197FF), suffixStart, suffixEnd, 33);
                    // The toast is created with the raw text and its TextView is then given the
                    // styled text; if the view is not a LinearLayout holding a TextView, the raw
                    // text is shown.
                    Toast toast = Toast.makeText(context, toastText, 1);
                    View toastView = toast.getView();
                    if (toastView instanceof LinearLayout) {
                        View child = ((LinearLayout) toastView).getChildAt(0);
                        if (child instanceof TextView) {
                            TextView textView = (TextView) child;
                            textView.setText(styled);
                            textView.setTextSize(13f);
                        }
                    }
                    toast.show();
                    return;
                }
                // The report is made only when ai.a reports false for the message id.
                String msgId = intent.getStringExtra(stringTable[1]);
                if (!ai.a(msgId)) {
                    String messageText = intent.getStringExtra(stringTable[33]);
                    new StringBuilder(stringTable[23]).append(messageText);
                    aa.b();
                    // Code 1000 is reported unless the message text is present and empty, so a
                    // missing text still gets reported.
                    if (1 != (messageText != null && "".equals(messageText) ? 1 : 0)) {
                        cn.jpush.android.helpers.f.a(msgId, 1000, null, context);
                    }
                }
                // When this check on table entry 38 returns true, the intent is forwarded;
                // otherwise table entry 15 is logged and a fallback helper runs instead.
                if (cn.jpush.android.util.a.a(context, stringTable[38], true)) {
                    Intent broadcast = new Intent(stringTable[38]);
                    // The forwarded broadcast carries every extra of the incoming intent under the
                    // action from table entry 38.
                    broadcast.putExtras(intent.getExtras());
                    // The category comes from an extra and falls back to the app's own package
                    // name when ai.a reports true for it.
                    String category = intent.getStringExtra(stringTable[20]);
                    if (ai.a(category)) {
                        category = context.getPackageName();
                    }
                    broadcast.addCategory(category);
                    new StringBuilder(stringTable[35]).append(category);
                    aa.c();
                    // The broadcast is sent with a permission built from the category plus a fixed
                    // suffix, so only receivers holding that permission get it.
                    context.sendBroadcast(broadcast, category + stringTable[34]);
                    return;
                }
                aa.b(stringTable[0], stringTable[15]);
                cn.jpush.android.util.a.e(context);
            } else if (action.equalsIgnoreCase(stringTable[22])) {
                // Reads the NetworkInfo parcelable from the extras; when it is missing, the change
                // is logged and ignored, and the final update call is skipped.
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(stringTable[47]);
                if (networkInfo == null) {
                    aa.d();
                    return;
                }
                new StringBuilder(stringTable[45]).append(networkInfo.toString());
                aa.b();
                // Network types 2 and 3, ConnectivityManager.TYPE_MOBILE_MMS and TYPE_MOBILE_SUPL,
                // are only logged; they change no state.
                if (2 != networkInfo.getType() && 3 != networkInfo.getType()) {
                    // When the boolean extra is true, the change is handled as a disconnect
                    // whatever state the NetworkInfo reports.
                    if (!intent.getBooleanExtra(stringTable[28], false)) {
                        // On CONNECTED, the service is started, b.b is set to true, any pending
                        // downloads are dispatched, and connected becomes true for the update call
                        // below.
                        if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                            aa.b();
                            ServiceInterface.g(context);
                            b.b = true;
                            if (DownloadService.hasPending()) {
                                DownloadService.dispatchPending(context);
                            }
                            connected = true;
                        } else if (NetworkInfo.State.DISCONNECTED != networkInfo.getState()) {
                            new StringBuilder(stringTable[17]).append(networkInfo.getState())
                                    .append(stringTable[31]);
                            aa.b();
                        } else {
                            // A real DISCONNECTED state clears b.b and stops the service, the same
                            // as the forced case below.
                            aa.b();
                            b.b = false;
                            ServiceInterface.h(context);
                        }
                    } else {
                        aa.b();
                        b.b = false;
                        ServiceInterface.h(context);
                    }
                    // Runs for every state except the ignored network types; it receives true only
                    // after a CONNECTED change, and false in every other case.
                    cn.jpush.android.util.a.a(context, connected);
                } else {
                    aa.b();
                }
            }
        }
    }
}
