/*
 * Converts a string to the binary digits of each char, separated by spaces. It parses that form
 * back into a string by splitting on spaces and summing shifted bits.
 */
package com.galrizo.book.lib.utils;

public class BinaryUtils {

    // 字符串转二进制
    public static String strToBinary(String str) {
        // 将字符串转换为char数组
        char[] chars = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Digits carry no leading zeros, and a space follows every char including the last, so
        // "Hi" gives "1001000 1101001 ".
        for (char c : chars) {
            // 将char 转换为二进制形式，以空格分隔
            sb.append(Integer.toBinaryString(c)).append(" ");
        }
        return sb.toString();
    }

    // 二进制转字符串
    public static String binaryToStr(String str) {
        //以空格将字符串分割为二进制形式字符串数组
        String[] strs = strToStrArray(str);
        //用来存储字符的数组
        char[] chars = new char[strs.length];
        // split drops the trailing empty piece, so the output of strToBinary converts back. An
        // empty input still yields one NUL char.
        for (int i = 0; i < strs.length; i++) {
            //将二进制转字符
            chars[i] = binaryToChar(strs[i]);
        }

        //也可用Arrays.toString() 方法，但是会携带[]。
        return String.valueOf(chars);
    }

    //以空格将字符串分割为字符串数组
    private static String[] strToStrArray(String str) {
        return str.split(" ");
    }

    //二进制转字符
    private static char binaryToChar(String str) {
        //字符串转化为有效位数组
        int[] bits = binaryToIntArray(str);
        //将有效位转换为10进制
        int n = 0;
        // Bits are weighted from the rightmost, so "101" gives 1<<2 + 0<<1 + 1<<0 = 5.
        for (int i = 0; i < bits.length; i++) {
            //用位移运算将二进制转为10进制
            //从右到左，每向左移一位，值变为原来的2倍。
            //比如，8向左移1位，8 << 1; 00001000 << 1 ，变成了 00010000
            //每次向左移的位数，根据该位数据二进制位置决定。
            n = n + (bits[bits.length - 1 - i] << i);
        }
        //输出字符
        return (char) n;
    }

    //字符串转有效位数组
    private static int[] binaryToIntArray(String str) {
        //将字符串转换为char数组
        char[] chars = str.toCharArray();
        //创建有效位数组
        int[] ints = new int[chars.length];
        for (int i = 0; i < chars.length; i++) {
            //将char转为有效位
            //'0'的ASCII码是48，所以要减去 '0'，得到该位的数值。

            ints[i] = chars[i] - '0';

        }
        return ints;
    }
}
