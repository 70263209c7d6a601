/*
 * Float arithmetic via BigDecimal with fixed rounding, plus string parsing with default values, a
 * random code, and count formatting with Chinese units. The binary operations turn each float into
 * its exact BigDecimal value, compute, round with the given mode and convert back to float.
 * parseFloatOrOne reports parse errors to AppLogger.
 */
package app.util3;

import app.core.AppHolder;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FloatMath {

    /**
     * 解决浮点型精度丢失
     *
     * @param f1 float数字
     * @param f2 float数字
     */
    public static float add2(float f1, float f2) {
        BigDecimal b1 = new BigDecimal( Float.valueOf(f1));
        BigDecimal b2 = new BigDecimal( Float.valueOf(f2));
        // Rounding happens once, on the exact sum, so 0.5f + 0.125f = 0.625 becomes 0.62 under
        // HALF_EVEN.
        return b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }


    /**
     * float类型保留一位小数
     */
    public static float roundToOneDecimal(float num) {
        // Float.toString gives the short decimal form, so 2.19f becomes "2.19" and truncates to
        // 2.1 rather than depending on its binary expansion.
        return new BigDecimal(Float.toString(num)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * float类型保留两位小数，四舍六入五成双
     */
    public static float roundToTwoDecimals(float num) {
        // This uses the exact binary value rather than Float.toString. Ties go to the even digit,
        // so 0.375f becomes 0.38 and 0.125f becomes 0.12.
        return new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();

    }

    /**
     * float类型保留两位小数，多余位直接舍去
     */
    public static float roundDownToTwoDecimals(float num) {
        return new BigDecimal(Float.toString(num)).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 两个float数相运算 并保留两位小数
     */
    public static float subtract2(float f1, float f2) {
        BigDecimal b1 = new BigDecimal(Float.valueOf( f1));
        BigDecimal b2 = new BigDecimal(Float.valueOf( f2));
        return b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static float multiply2(float f1, Float f2) {
        BigDecimal b1 = new BigDecimal(Float.valueOf( f1));
        BigDecimal b2 = new BigDecimal(Float.valueOf( f2));
        return b1.multiply(b2).setScale(2, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    /**
     * 两个float数相除 (除数不能为0)
     * 参数: 被除数, 除数, 精度
     */
    public static float divide2(float dividend, float divisor, int accuracy) {
        if (accuracy < 0) {            // 精确度不能小于0
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException ae) {
                ae.printStackTrace();
            }
        }
        BigDecimal b1 = new BigDecimal(Float.valueOf( dividend));
        BigDecimal b2 = new BigDecimal( Float.valueOf(divisor));
        // A zero divisor makes BigDecimal throw ArithmeticException. For example, 1/3 with
        // accuracy 2 gives 0.33.
        return b1.divide(b2, accuracy, BigDecimal.ROUND_HALF_EVEN).floatValue();
    }

    public static float divideRoundDown(float dividend, float divisor, int accuracy) {
        if (accuracy < 0) {            // 精确度不能小于0
            try {
                throw new IllegalAccessException("精确度不能小于0");
            } catch (IllegalAccessException ae) {
                ae.printStackTrace();
            }
        }
        BigDecimal b1 = new BigDecimal(Float.valueOf(dividend));
        BigDecimal b2 = new BigDecimal(Float.valueOf(divisor));
        // Same as divide2 but truncating: 2/3 with accuracy 2 gives 0.66, not 0.67.
        return b1.divide(b2, accuracy, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * 随机生成一个1到100000之间的int
     *
     */
    public static int randomCode() {
        // Math.random() lies in [0,1), so adding 1 gives a value in [1,100001), and the cast
        // yields 1..100000.
        return (int) (Math.random() * 100000 + 1);


    }

    public static int parseIntOrZero(String strValue) {
        // Only null and "" yield 0. Any other text goes to Integer.parseInt, so " " or "abc"
        // throws NumberFormatException.
        if(null!=strValue&&!strValue.equals(""))
        return Integer.parseInt(strValue);
        return 0;
    }
    public static long parseLongOrZero(String strValue) {
        if(null!=strValue&&!strValue.equals(""))
        return Long.parseLong(strValue);
        return 0;
    }
    public static float parseFloatOrZero(String strValue) {
        if(null!=strValue&&!strValue.equals(""))
        return Float.parseFloat(strValue);
        return 0;
    }
    public static float parseFloatOrOne(String strValue) {
        try {
            // Null, "" and unparsable text all return 1, but only parse failures are written to
            // the log.
            if (null != strValue&&!strValue.equals(""))
                return Float.parseFloat(strValue);
        }catch (Exception e){
        AppLogger.writeLog(AppHolder.getInstance(), e.getMessage());
        }
        return 1;
    }


    public static String formatCount(int count) {
        DecimalFormat df = new DecimalFormat("###.0");
        // Below 10000 the number is shown as is. With the "###.0" pattern, 12345 becomes 1.2345
        // and prints as "1.2万", and 123456789 prints as "1.2亿".
        if (count < 10000) {
            return "" + count;
        } else if (count < 100000000) {
            return df.format(count / 10000f) + "万";
        } else {
            return df.format((count / 10000f / 10000f)) + "亿";
        }

    }

}
