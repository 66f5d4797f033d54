package com.brinera.massagechaircomm.ui.function.search;

import android.icu.text.Transliterator;

/**
 * Chinese text to lower-case pinyin without tones or spaces ("北京店" gives "beijingdian"), the
 * key the merchant search matches typed letters against.
 */
public class PinYin {

    private static Transliterator sTransliterator;

    public static String getPinYin(String text) {
        // Built on the first call and reused for every later one.
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        // Han-Latin separates syllables with spaces; removing them gives one continuous key.
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}
