/*
 * Public static tables for themes: sixteen color strings in two formats and seventeen mipmap image
 * resource ids.
 */
package unnamed;

import com.obbetia.ad.R;

public class ThemeResources {
    /**
     * 静态值ArgbColors
     */
    public static final String[] argbColors = new String[]{"#FFFFFFFF", "#FF3BC9CE", "#FF00a0e9", "#FF2938B3", "#FF6400FF",
            "#FFff0000", "#FFA1C640", "#FF4ADEAD", "#FFEC7213", "#FFE552A4", "#FFB200FF", "#FFC80067", "#FFE45564", "#FF1E9E04",
            "#FF000000", "#FF434343"};

    /**
     * The same sixteen colors as argbColors, in the same order, without the FF alpha prefix, so
     * one index selects the same color in both arrays.
     */
    public static final String[] rgbColors = new String[]{"#FFFFFF", "#3BC9CE", "#00a0e9", "#2938B3", "#6400FF",
            "#ff0000", "#A1C640", "#4ADEAD", "#EC7213", "#E552A4", "#B200FF", "#C80067", "#E45564", "#1E9E04",
            "#000000", "#434343"};


    /**
     * Ids for the mipmaps test_2 through test_18, in that order.
     */
    public static final int[] imageResources = new int[]{
            R.mipmap.test_2,
            R.mipmap.test_3,
            R.mipmap.test_4,
            R.mipmap.test_5,
            R.mipmap.test_6,
            R.mipmap.test_7,
            R.mipmap.test_8,
            R.mipmap.test_9,
            R.mipmap.test_10,
            R.mipmap.test_11,
            R.mipmap.test_12,
            R.mipmap.test_13,
            R.mipmap.test_14,
            R.mipmap.test_15,
            R.mipmap.test_16,
            R.mipmap.test_17,
            R.mipmap.test_18};



}
