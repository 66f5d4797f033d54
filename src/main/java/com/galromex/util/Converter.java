package com.galromex.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Plain wrappers over the standard parse and toString calls. Parse failures are not caught here,
 * so they reach the caller.
 */
public class Converter {
    /**
     * ToInt
     *  
        * String to Int 
        * @param s String
        * @return
     */
    public static int ToInt(String s) {
        // Throws NumberFormatException for null, blank or space-padded text; "+5" and "-5" parse.
        return Integer.parseInt(s);
    }
    /**
     * ToInt
     *  
        * Obj to Int 
        * @param O Object
        * @return
     */
    public static int ToInt(Object O) {
        // A null argument throws NullPointerException before parsing. Otherwise the object's
        // toString() must be a plain decimal int.
        return Integer.parseInt(O.toString());
    }
    /**
     * ToFloat
     *  
        * String to Float 
        * @param s
        * @return
     */
    public static float ToFloat(String s) {
        return Float.parseFloat(s);
    }
    /**
     * ToDouble
     *  
        * String to Double 
        * @param s
        * @return
     */
    public static double ToDouble(String s) {
        return Double.parseDouble(s);
    }
    /**
     * ToDate
     *  
        * String to Date 
        * @param s
        * @return
     */
    public static Date ToDate(String s) throws ParseException {
        // Uses the default locale's medium date style, so the accepted text varies by locale.
        // Unparsable leading text throws ParseException; trailing text is ignored.
        return DateFormat.getDateInstance().parse(s);
    }
    /**
     * ToDate
     *  
        * Object to Date 
        * @param o
        * @return
     */
    public static Date ToDate(Object o) throws ParseException {
        return DateFormat.getDateInstance().parse(o.toString());
    }
    /**
     * ToString
     *  
        * Int to String
        * @param i int
        * @return
     */
    public static String ToString(int i){
        return Integer.toString(i);
    }
    /**
     * ToString
     *  
        * Float to String
        * @param f float
        * @return
     */
    public static String ToString(float f){
        // Very large or very small values come out in scientific form, e.g. 1.0E7f gives "1.0E7".
        return Float.toString(f);
    }
    /**
     * ToString
     *  
        * Double To String
        * @param d double
        * @return
     */
    public static String ToString(double d){
        return Double.toString(d);
    }
    /**
     * ToDateTime
     *  
        * Ignores the argument and returns a DateTime for the current time
        * @param date
        * @return
     */
    public static DateTime ToDateTime(String date){
        return new DateTime();
    }
}
