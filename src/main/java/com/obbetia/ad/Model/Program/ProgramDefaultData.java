/*
 * Collects the fixed values the program editor starts from: canvas size in pixels, default page
 * styles and animation settings, default module styles and attributes, and HTML fragments that
 * callers join with their own values to build a module's markup. Every member is a public static
 * final constant, so the class holds no state. These are compile-time constants and Java inlines
 * them into the classes that read them, so changing one means recompiling those classes.
 */
package com.obbetia.ad.Model.Program;

/**
 * 编辑模块常量类
 */
public class ProgramDefaultData {

    /*画布宽(像素)*/
    public static final int canvasWidth_h = 768;
    /*画布高(像素)*/
    public static final int canvasWidth_v = 432;

    /* 画布默认样式 */
    public static final String PAGE_CSS_WIDTH = "100%";
    public static final String PAGE_CSS_HEIGHT = "100%";
    public static final String PAGE_COLOR = "transparent";
    public static final String PAGE_FONT_SIZE = "20px";
    public static final String PAGE_BACK_COLOR = "rgba(255, 255, 255, 0.8)";
    public static final String PAGE_OVERFLOW = "hidden";
    public static final String PAGE_POSITION = "relative";

    /* 主动画样式 */
    public static final String PAGE_CLASS = "model-box";
    /**
     * Duration strings come in several shapes here: colon-separated PAGE_DURATION, CSS values with
     * an s suffix, and values ending in 秒. Code that parses them back must match the form each
     * constant uses.
     */
    public static final String PAGE_DURATION = "00:00:15";
    public static  final  String  PAGE_ANIMATION_DURATION = "0s";
    public static final String PAGE_BACK_SIZE = "100% 100%";
    public static final String PAGE_BACK_REPEAT = "no-repeat";

    /* 主动画属性 */
    public static final String PAGE_OBJ_ANIMATION = "none";
    public static final String PAGE_OBJ_TIME = "1秒";

    /* 模块class */
    public static final String CONTENT_POSITION = "absolute";
    public static final String CONTENT_COLOR = "transparent";
    /**
     * Ends with a space so that a colour string can be appended to form a full border value.
     */
    public static final String CONTENT_BORDER_COLOR = "2px solid ";

    /* ProgramContentOBJ */
    public static final int CONTENT_OBJ_ALL_TIME = 1;
    public static final String CONTENT_OBJ_TIME = "5s";
    public static final String CONTENT_OBJ_OUT_TIME = "0秒";
    public static final int CONTENT_OBJ_ROTATE = 0;
    public static final String CONTENT_OBJ_ANIMATION = "none";
    public static final int CONTENT_OBJ_TRANSFORM = 1;
    public static final String CONTENT_OBJ_FONT_FAMILY = "SimSun";
    public static final String CONTENT_OBJ_FONT_SIZE = "1em";
    public static final String CONTENT_OBJ_LINE_HEIGHT = "1em";

    public static final String CONTENT_OBJ_TEXT_DECORATION_U = "underline";
    public static final String CONTENT_OBJ_TEXT_DECORATION = "";
    public static final String CONTENT_OBJ_COLOR = "#000";
    public static final String CONTENT_OBJ_TEXT_ALIGN_CENTER = "center";
    public static final String CONTENT_OBJ_TEXT_ALIGN_RIGHT = "right";
    public static final String CONTENT_OBJ_TEXT_ALIGN_LEFT = "left";
    public static final int CONTENT_OBJ_FONT_WEIGHT_BOLD = 900;
    public static final int CONTENT_OBJ_FONT_WEIGHT = 100;
    public static final String CONTENT_OBJ_FONT_STYLE_ITALIC = "italic";
    public static final String CONTENT_OBJ_FONT_STYLE = "normal";
    public static final int CONTENT_OBJ_OPACITY = 1;
    /**
     * Holds the same string as videoBack further down. They are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String CONTENT_OBJ_VIDEO_BACK_COLOR = "rgba(0, 0, 0, 1.0)";
    public static final String CONTENT_OBJ_PAGE_BACK_COLOR = "rgba(255, 255, 255, 1.0)";
    public static final String CONTENT_OBJ_STREAM_BACK_COLOR = "rgba(0, 0, 0)";

    public static final String CONTENT_OBJ_COUNT = "1次";

    /* 模块hmtl */
    public static final int CONTENT_Z_INDEX = 100;
    public static final String CONTENT_TRANSFORM = "rotate(0deg)";
    /* 模块hmtl文本 */
    public static final String CONTENT_HTML_TEXT_START = "<textarea class=\"modeltextarea\" disabled=\"disabled\" style=\"background: transparent;";
    /**
     * The style attribute opens in CONTENT_HTML_TEXT_START and closes at the end of this fragment.
     * The TA…O property prefixes, each followed by its value and a semicolon, must go between the
     * two. The text and CONTENT_HTML_TEXT_END come after.
     */
    public static final String CONTENT_HTML_TEXT_CENTER = " display:block;width:100%;height:100%;border:none;resize:none;line-height:1em\">";
    public static final String CONTENT_HTML_TEXT_END = "</textarea>";
    public static final String CONTENT_HTML_TEXT_TA = "text-align:";
    public static final String CONTENT_HTML_TEXT_FF = "font-family:";
    public static final String CONTENT_HTML_TEXT_FS = "font-size:";
    public static final String CONTENT_HTML_TEXT_C = "color:";
    public static final String CONTENT_HTML_TEXT_FW = "font-weight:";
    public static final String CONTENT_HTML_TEXT_FST = "font-style:";
    public static final String CONTENT_HTML_TEXT_TD = "text-decoration:";
    public static final String CONTENT_HTML_TEXT_O = "opacity:";
    /* 模块hmtl图片 */
    public static final String CONTENT_HTML_IMG = "<img style=\"width: 100%;height: 100%;display: block;\">";
    /* 模块hmtl视频 */

    public static final double toEmS = 432 / 20.00;
    /**
     * Both ratios use 20.00, so the division is done in double: 432 / 20.00 = 21.6 for toEmS and
     * 768 / 20.00 = 38.4 here. With an int 20 the results would truncate to 21 and 38. The
     * literals repeat the canvas sizes, so they do not follow changes to canvasWidth_v or
     * canvasWidth_h.
     */
    public static final double toEmL = 768 / 20.00;
    /*背景色*/
    public static final String videoBack = "rgba(0, 0, 0, 1.0)";
    public static final String videoTop = "0px";
    public static final String videoLeft = "0px";


    /**
     * The video fragments leave the id value and the src value open, for the caller to insert
     * after CONTENT_HTML_VIDEO_START and after CONTENT_HTML_VIDEO_CENTER.
     */
    public static final String CONTENT_HTML_VIDEO_START = "<video id=\"";
    public static final String CONTENT_HTML_VIDEO_CENTER = " height=\"100%\" width=\"100%\" src=\"";
    public static final String CONTENT_HTML_VIDEO_END = " autoplay=\"autoplay\"/>\"";
    /* 模块hmtl网页 */
    public static final String CONTENT_HTML_WEB_START="<iframe frameborder=\"no\" border=\"0\" style=\"width: 100%; height: 100%;\" src=\"";
    /**
     * CONTENT_HTML_WEB_START ends by opening src, so the address goes directly before this
     * fragment.
     */
    public static final String CONTENT_HTML_WEB_END="></iframe>";
}
