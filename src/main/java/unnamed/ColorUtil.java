/*
 * Converts colors between the "#RRGGBB" and "rgb(r,g,b)" text forms.
 */
package unnamed;

/**
 * 颜色格式转换："#RRGGBB" 与 "rgb(r,g,b)"
 */
public class ColorUtil {

    /**
     * "rgb(r,g,b)" 转为 "#RRGGBB"
     */
    public static String rgbToHex(String rgb) {
        // Takes the text between the parentheses; "rgb(255, 0, 16)" splits to "255", " 0", " 16"
        // and becomes "#FF0010".
        String[] parts = rgb.substring(rgb.indexOf('(') + 1, rgb.indexOf(')')).split(",");
        StringBuilder hex = new StringBuilder("#");
        for (int i = 0; i < 3; i++) {
            hex.append(String.format("%02X", Integer.parseInt(parts[i].trim())));
        }
        return hex.toString();
    }

    /**
     * "#RRGGBB" 转为 "rgb(r,g,b)"
     */
    public static String hexToRgb(String hex) {
        // Drops the '#' and reads the rest as hex; "#FF0010" gives 0xFF0010, which shifts and
        // masks to "rgb(255,0,16)".
        int color = Integer.parseInt(hex.substring(1), 16);
        return "rgb(" + ((color >> 16) & 0xFF) + "," + ((color >> 8) & 0xFF) + "," + (color & 0xFF) + ")";
    }
}
