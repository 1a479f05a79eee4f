/*
 * Thin wrappers over java.util.regex. matchesRegex needs the whole input to match and returns
 * false on a bad pattern. replaceRegex replaces every match and returns an empty string on a bad
 * pattern. removeWhitespace is replaceRegex with a whitespace pattern.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 常用的正则表达式工具类
 */
public class RegexUtils {

    /**
     * \s* also matches empty strings, but replacing those with "" changes nothing, so every
     * whitespace run is removed; e.g. " a b\t" becomes "ab".
     */
    private static String WHITESPACE_REGEX = "\\s*|\t|\r|\n";

    /**
     * 删除字符串中的所有空白符
     *
     * @param input
     * @return
     */
    public static String removeWhitespace(String input) {
        return replaceRegex(input, WHITESPACE_REGEX, "");
    }


    /**
     * 字符串匹配正则表达式
     *
     * @param input
     * @param regex
     * @return
     */
    public static boolean matchesRegex(String input, String regex) {
        boolean isMatch = false;
        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(input);
            // matches() needs the entire input to fit the pattern, so "ab" against "a" is false.
            isMatch = matcher.matches();
        } catch (PatternSyntaxException exception) {
            exception.printStackTrace();
        }
        return isMatch;
    }

    /**
     * 字符串替换正则表达式
     *
     * @param input
     * @param regex
     * @param replacement
     * @return
     */
    public static String replaceRegex(String input, String regex, String replacement) {
        String str = "";
        try {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(input);
            // The replacement is not literal: "$" in it marks a group reference and "\" an escape.
            return m.replaceAll(replacement);
        } catch (PatternSyntaxException exception) {
            exception.printStackTrace();
        }

        return str;
    }

}
