/*
 * Maps bank display names to drawable resource ids for their icons, with a generic bank logo as
 * the fallback. The static table is filled once when the class loads, and getBankIcon looks a name
 * up in it by exact string match.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import com.brinera.massagechaircomm.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BankIconUtils {
    /**
     * Keys are the exact display text, so lookups neither trim nor ignore case, and a name with
     * extra spaces falls through to the fallback. One entry points to a mipmap instead of a
     * drawable; both are plain int resource ids.
     */
    private static Map<String, Integer> mBankIconMap = new HashMap<String, Integer>() {
        {
            put("中国银行", R.drawable.zhongguo);
            put("北京银行", R.drawable.beijing);
            put("北京农商银行", R.drawable.beijinglongshang);
            put("渤海银行", R.drawable.bohai);
            put("成都银行", R.drawable.chengdu);
            put("重庆银行", R.drawable.chongqing);
            put("上海农商银行", R.drawable.shanghainongshan);
            put("富滇银行", R.drawable.fudian);
            put("中国建设银行", R.drawable.jiangshe);
            put("中国银行", R.drawable.zhongguo);
            put("中兴银行", R.drawable.zhongxin);
            put("兴业银行", R.drawable.xinye);
            put("中国农业银行", R.drawable.nongye);
            put("中国工商银行", R.drawable.gongshang);
            put("浙商银行", R.drawable.zheshang);
            put("宁波银行", R.drawable.ningbo);
            put("上海银行", R.drawable.shanghai);
            put("温州银行", R.drawable.wenzhou);
            put("中国邮政", R.drawable.youzhen);
            put("杭州银行", R.drawable.hangzhou);
            put("南京银行", R.drawable.nanjing);
            put("民生银行", R.drawable.mingsheng);
            put("交通银行", R.drawable.jiaotong);
            put("平安银行", R.drawable.pingan);
            put("招商银行", R.drawable.zhaoshang);
            put("浦发银行", R.drawable.pufa);
            put("浙江剩农村信用联合社", R.drawable.zhejianxinyong);
            put("农村信用合作社", R.drawable.nongcunxinyong);
            put("广发银行", R.drawable.guangfa);
            put("广州银行", R.drawable.guanzhou);
            put("哈尔滨银行", R.drawable.haerbing);
            put("河北银行", R.drawable.hebei);
            put("恒丰银行", R.drawable.hengfen);
            put("华夏银行", R.drawable.huaxia);
            put("徽商银行", R.drawable.huishang);
            put("江苏银行", R.drawable.jiangsu);
            put("中国光大银行", R.drawable.guanda);
            put("重庆农村商业银行", R.drawable.chongqingnongcun);
            put("青岛银行", R.drawable.qingdao);
            put("支付宝",R.mipmap.alipay);
        }
    };

    /**
     * Scans the keys for one equal to name and reads its id. A name in the table returns its
     * drawable, while any unknown name leaves Res at 0 and yields R.drawable.logo_bank, so the
     * result is never 0. A null name throws NullPointerException at name.equals.
     */
    public static Integer getBankIcon(String name) {
        int Res = 0;
        for (Iterator<String> iterator = mBankIconMap.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (name.equals(key)) {
                Res = mBankIconMap.get(name);
                break;
            }
        }
        return Res == 0 ? R.drawable.logo_bank : Res;
    }

}
