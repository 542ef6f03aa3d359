/*
 * Checks an 18-character ID number and, when it passes, derives birth date, gender and age from
 * it. validate runs its checks in a fixed order: empty, format, area prefix, calendar date, check
 * character, then age. It returns at the first failure with only errorMessage set, leaving valid
 * false, birthDate and gender empty and age 0. The static tables built at class load supply the
 * accepted prefixes and the checksum weights and codes.
 */
package ui.verify;

import java.util.Calendar;
import java.util.HashSet;

/** 身份证号校验：行政区前缀 + 校验位 + 日期合法 + 年龄 18~70 周岁。 */
public abstract class IdCardValidator {
    public static final HashSet VALID_AREA_CODES;
    public static final int[] WEIGHTS;
    public static final char[] CHECK_CODES;

    static {
        int i = 0;
        VALID_AREA_CODES = new HashSet<>();
        String[] areas = {"11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
                "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
                "53", "54", "61", "62", "63", "64", "65", "71", "81", "82"};
        // The bound 34 equals the length of areas, so every listed prefix is added exactly once.
        while (i < 34) {
            VALID_AREA_CODES.add(areas[i]);
            i++;
        }
        WEIGHTS =
                new int[]{
                        7,
                        9,
                        10,
                        5,
                        8,
                        4,
                        2,
                        1,
                        6,
                        3,
                        7,
                        9,
                        10,
                        5,
                        8,
                        4,
                        2
                };
        // Indexed by the weighted sum modulo 11, so it needs exactly 11 entries.
        CHECK_CODES =
                new char[]{
                        '1',
                        '0',
                        'X',
                        '9',
                        '8',
                        '7',
                        '6',
                        '5',
                        '4',
                        '3',
                        '2'
                };
    }

    public static IdCardInfo validate(String raw) {
        IdCardInfo result = new IdCardInfo();
        result.errorMessage = "";
        result.birthDate = "";
        result.gender = "";
        // Trimming and upper-casing lets a lowercase x final character pass, and null is treated
        // like an empty entry.
        String idNo = raw == null ? "" : raw.trim().toUpperCase();
        if (idNo.isEmpty()) {
            result.errorMessage = "请填写身份证号";
            return result;
        }
        if (!idNo.matches("^\\d{17}[\\dX]$")) {
            result.errorMessage = "身份证号应为 18 位（末位可为 X）";
            return result;
        }
        if (!VALID_AREA_CODES.contains(idNo.substring(0, 2))) {
            result.errorMessage = "身份证号前两位不是有效行政区代码";
            return result;
        }
        // The regex already guarantees digits here, so these parses cannot throw; positions 6-9
        // hold the year, 10-11 the month and 12-13 the day.
        int year = Integer.parseInt(idNo.substring(6, 10));
        int month = Integer.parseInt(idNo.substring(10, 12));
        int day = Integer.parseInt(idNo.substring(12, 14));
        Calendar c = Calendar.getInstance();
        // With leniency off, an impossible date such as day 30 of month 02, or month 00 or 13,
        // makes getTime throw instead of rolling over into a neighbouring month.
        c.setLenient(false);
        c.set(year, month - 1, day, 0, 0, 0);
        // Zeroing the milliseconds gives a fixed instant.
        c.set(Calendar.MILLISECOND, 0);
        try {
            c.getTime();
        } catch (Exception e) {
            result.errorMessage = "身份证号中的出生日期无效";
            return result;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a weighted sum of 145 gives 145 % 11 = 2, so the last character must be
        // CHECK_CODES[2], which is 'X'.
        int parity = sum % 11;
        if (CHECK_CODES[parity] != idNo.charAt(17)) {
            result.errorMessage = "身份证号校验位不正确，请核对";
            return result;
        }
        Calendar today = Calendar.getInstance();
        // MONTH is 0-based; age drops by one before the birthday this year.
        int age = today.get(Calendar.YEAR) - year;
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
        if (todayMonth < month - 1 || todayMonth == month - 1 && todayDay < day) {
            age--;
        }
        // Both bounds are inclusive, so ages 18 and 70 are accepted.
        if (age < 18) {
            result.errorMessage = "未满 18 周岁，暂不能申请成为师傅";
            return result;
        }
        if (age > 70) {
            result.errorMessage = "年龄超出可受理范围，请联系客服";
            return result;
        }
        result.valid = true;
        result.birthDate =
                idNo.substring(6, 10) + "-" + idNo.substring(10, 12) + "-" + idNo.substring(12, 14);
        // The 17th character decides: an odd digit gives 男 and an even digit gives 女.
        result.gender = (idNo.charAt(16) - '0') % 2 == 1 ? "男" : "女";
        result.age = age;
        return result;
    }
}
