/*
 * IDCardValidate checks the shape first, then the two-digit prefix against PROVINCES, then the
 * birth date with a strict parser. For 18-character numbers it also recomputes the final character
 * from WEIGHTS and CHECK_CODES.
 */
package com.quadevan.teacher.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号校验: 15 位或 18 位, 省份代码, 出生日期, 18 位的校验码
 */
public class IDCard {
    private static final List<String> PROVINCES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
            "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 出生日期不是合法日期时抛 ParseException
     */
    public static boolean IDCardValidate(String idCard) throws ParseException {
        String birthday;
        if (idCard.matches("\\d{15}")) {
            // 15 digits carry a two-digit year, so 19 is prefixed; for example, digits 850307 at
            // positions 6 to 11 become 19850307.
            birthday = "19" + idCard.substring(6, 12);
        } else if (idCard.matches("\\d{17}[0-9Xx]")) {
            birthday = idCard.substring(6, 14);
        } else {
            return false;
        }
        if (!PROVINCES.contains(idCard.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing makes an impossible date such as 19990230 throw instead of rolling into
        // March.
        format.setLenient(false);
        Date date = format.parse(birthday);
        // Birth dates in the future or before 1900-01-01 fail.
        if (date.after(new Date()) || date.before(format.parse("19000101"))) {
            return false;
        }
        // 15-digit numbers have no check character, so they pass once the date is valid.
        if (idCard.length() == 15) {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits, mod 11, indexes CHECK_CODES; for example, a
        // remainder of 2 expects X. Upper-casing the last character also accepts a lowercase x.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
