/*
 * Converts editor gestures and property choices into the CSS and OBJ parts of a ProgramContent,
 * and reads those parts back by element id for the UI. Setters fetch or create the element's css
 * or obj, change fields, rebuild the obj html for text, and reattach the parts with setCss or
 * setObj. Getters scan page.getArr() for the first id match and return a fallback value when none
 * matches. Pixel lengths become em strings through the shared scale, while font sizes use a fixed
 * 12px per em. Because one instance is shared, setScale affects every later conversion from any
 * caller.
 */
package unnamed;

import android.text.TextUtils;

import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.Model.Editor.ElementParam;
import com.obbetia.ad.Model.Program.ProgramContent;
import com.obbetia.ad.Model.Program.ProgramContentCSS;
import com.obbetia.ad.Model.Program.ProgramContentOBJ;
import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.Model.resource.AdMaterial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProgramContentEditor {
    /**
     * Pixels per em for layout values. It must be set to a nonzero value via setScale before any
     * toEm or parsePx call. At the default 0 the division gives infinity or NaN, which BigDecimal
     * rejects with NumberFormatException.
     */
    private double scale ;
    /**
     * Applies to every caller of getInstance, since they all share this one instance.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    private ProgramContentEditor() {
    }
    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is initialized on the first
     * getInstance call, and the JVM runs that initialization once.
     */
    public static ProgramContentEditor getInstance(){
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private static final ProgramContentEditor INSTANCE = new ProgramContentEditor();
    }
    /**
     * left and top are pixels. With scale 12, left 100 becomes 100 / 12 = 8.333, rounded to
     * "8.33em". The css is reattached because getOrCreateCss may return a new, unattached object.
     */
    public ProgramContent moveElement(ProgramContent element, int left, int top) {
        Logger.logError("move", "l=" + left + "t=" + top);
        ProgramContentCSS css = getOrCreateCss(element);
        css.setLeft(toEm(left));
        css.setTop(toEm(top));
        element.setCss(css);
        return element;
    }
    /**
     * Same conversion as moveElement, applied to width and height; left and top stay as they were.
     */
    public ProgramContent resizeElement(ProgramContent element, int width, int height) {
        Logger.logError("dragElement", "w=" + width + "h=" + height);
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(width));
        css.setHeight(toEm(height));
        element.setCss(css);
        return element;
    }

    /**
     * Writes all four box values from size, stores the whole path list and shows its first entry
     * as path, so pathList must hold at least one entry. The html is a fixed img tag, so the
     * picture comes from path and not from the markup.
     */
    public ProgramContent setImageElement(ProgramContent element,List<String> pathList , ElementParam size) {
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(size.getWidth()));
        css.setHeight(toEm(size.getHeight()));
        css.setLeft(toEm(size.getLeft()));
        css.setTop(toEm(size.getTop()));

        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.setList(pathList);
        //目前先选用第一张为展示内容
        obj.setPath(pathList.get(0));
        obj.setHtml("<img style=\"width: 100%;height: 100%;display: block;\">");
        element.setCss(css);
        element.setObj(obj);
        return element;
    }

    /**
     * Appends to the element's existing list, so that list must already exist, as the builder's
     * init methods create it.
     */
    public ProgramContent addImages(ProgramContent element, List<String> pathList) {
        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.getList().addAll(pathList);
        element.setObj(obj);
        return element;
    }

    /**
     * Uses the int overload of List.remove, so index is a position, not a value; an index outside
     * the list throws IndexOutOfBoundsException.
     */
    public ProgramContent removeImage(ProgramContent element,int index) {
        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.getList().remove(index);
        element.setObj(obj);
        return element;
    }

    /**
     * Returns the list of the first element whose id equals eleId, or null if none does.
     */
    public List<String> getElementImages(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                return getOrCreateObj(content).getList();
            }
        }
        return null;
    }
    public List<String> getImages(ProgramContent element) {
        return getOrCreateObj(element).getList();
    }

    /**
     * Writes opacity twice: as a string into css and as a double into obj. For text elements, the
     * html from buildTextHtml keeps its old opacity until another text setter rebuilds it.
     */
    public ProgramContent setOpacity(ProgramContent element, float value) {
        ProgramContentCSS css = element.getCss();
        css.setOpacity(value + "");
        element.setCss(css);
        ProgramContentOBJ obj =  element.getObj();
        obj.setOpacity((double)value);
        element.setObj(obj);
        return element;
    }

    /**
     * Returns -1.0 when no element has eleId.
     */
    public double getOpacity(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                return content.getObj().getOpacity();
            }
        }
        return -1.0;
    }

    /**
     * The css gets the degrees, while obj stores degree / 100; for example, 90 gives
     * "rotate(90deg)" and 0.9. getRotation returns that obj value, so it reads 0.9, not 90.
     */
    public ProgramContent setRotation(ProgramContent element, int degree) {
        ProgramContentCSS css = element.getCss();
        css.setTransform("rotate(" + degree + "deg)");
        element.setCss(css);
        ProgramContentOBJ obj = element.getObj();
        obj.setRotation((double) degree*1.0/100);
        element.setObj(obj);
        return element;
    }

    public double getRotation(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                return content.getObj().getRotation();
            }
        }
        return -1.0;
    }

    /**
     * Only zero versus nonzero width matters: any nonzero width gives a "2px solid <color>"
     * border, and zero removes the border by setting null.
     */
    public ProgramContent setBorder(ProgramContent element, int width, String color) {
        ProgramContentCSS css = element.getCss();
        if (width != 0) {
            css.setBorder("2px solid " + color);
        } else {
            css.setBorder(null);
        }
        element.setCss(css);
        return element;
    }

    /**
     * None clears all animations; any other effect is appended after the existing ones, so
     * repeated calls stack names. Both paths set the time to "5s", and a missing list is created
     * and stored on obj.
     */
    public ProgramContent addAnimation(ProgramContent element, AnimateEffect animateEffect) {
        ProgramContentOBJ obj = element.getObj();
        List<String> animations = obj.getAnimations();
        if(animations == null) {
            animations = new ArrayList<>();
        }
        if (animateEffect == AnimateEffect.None) {
            animations.clear();
            obj.setTime("5s");
        } else {
            animations.add(animateEffect.getAnimateName());
            obj.setTime("5s");
        }
        obj.setAnimations(animations);
        element.setObj(obj);
        return element;
    }

    /**
     * Maps the first stored animation name to its code through AnimateEffect.getCodeByName.
     * Returns 0 when the list is null or empty or the id is absent.
     */
    public int getAnimation(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                List<String> animations = content.getObj().getAnimations();
                if (animations == null || animations.size() == 0) {
                    return 0;
                } else {
                    return AnimateEffect.getCodeByName(animations.get(0));
                }
            }
        }
        return 0;
    }

    /**
     * Sets the box the same way as setImageElement, then stores the text and rebuilds html so the
     * markup carries the new text with the current font settings.
     */
    public ProgramContent setTextElement(ProgramContent element, ElementParam size, String text) {
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(size.getWidth()));
        css.setHeight(toEm(size.getHeight()));
        css.setLeft(toEm(size.getLeft()));
        css.setTop(toEm(size.getTop()));

        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.setText(text);
        //重新拼接html
        obj.setHtml(buildTextHtml(obj));
        element.setCss(css);
        element.setObj(obj);
        return element;
    }

    /**
     * Inlines each text style from obj into the textarea's style attribute in a fixed order, then
     * closes with full-size, borderless settings and the escaped text as the body. Font family,
     * color and text go through htmlEncode; size, weight, style, decoration, alignment and opacity
     * are inserted as they are. Every text setter below calls this after changing obj, so html
     * stays in step with the fields.
     */
    public String buildTextHtml(ProgramContentOBJ obj) {
        String html = "<textarea class=\"modeltextarea\"" +
                " disabled=\"disabled\" style=\"background: transparent;font-family:";
        //字体
        html += htmlEncode(obj.getFontFamily()) + ";";

        //-----文字大小 font-size: 50px;
        html += "font-size:" + obj.getFontSize() + ";";

        //-----文字粗细 font-weight: bold;
        html += "font-weight:" + obj.getFontWeight() + ";";

        //-----是否斜体 font-style: italic;
        html += "font-style:" + obj.getFontStyle() + ";";

        //--------是否下划线 text-decoration: underline;
        html += "text-decoration:" + obj.getTextDecoration() + ";";

        //--------左右居中 text-align: center;
        html += "text-align:" + obj.getTextAlign() + ";";

        //---------文字颜色 color: red;
        html += "color:" + htmlEncode(obj.getColor()) + ";";

        //---------文字透明度 opacity:0.8;
        html += "opacity:" + obj.getOpacity() + ";";
        // line-height 1em ties the row height to the em font size set above.
        html += " display:block;width:100%;height:100%;border:none;resize:none;line-height:1em\">";

        html += htmlEncode(obj.getText()) + "</textarea>";
        Logger.logError("joinWebPageHtml", "joinWebPageHtml =" + html);
        return html;
    }

    //返回内容文字
    public String getText(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                return content.getObj().getText();
            }
        }
        return null;
    }

    /**
     * Indexes 0, 1 and 2 map to left, center and right. Index 3 or any other value keeps the
     * current alignment, yet html is still rebuilt.
     */
    public ProgramContent setTextAlign(ProgramContent element, int index) {
        ProgramContentOBJ obj = element.getObj();
        switch (index) {
            case 0:
                obj.setTextAlign("left");
                break;
            case 1:
                obj.setTextAlign("center");
                break;
            case 2:
                obj.setTextAlign("right");
                break;
            case 3:
                break;
        }
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    /**
     * Inverse of setTextAlign: unknown values and a missing id both give 0, which is left.
     */
    public int getTextAlign(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                String textAlign = content.getObj().getTextAlign();
                switch (textAlign) {
                    case "left":
                        return 0;
                    case "center":
                        return 1;
                    case "right":
                        return 2;
                    default:
                        return 0;
                }
            }
        }
        return 0;
    }

    public ProgramContent setColor(ProgramContent element, String color) {
        ProgramContentOBJ obj = element.getObj();
        obj.setColor(color);
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    /**
     * size is in pixels at a fixed 12px per em, independent of scale: 20 becomes 20 / 12 = 1.667,
     * stored as "1.67em".
     */
    public ProgramContent setFontSize(ProgramContent element, float size) {
        ProgramContentOBJ obj = element.getObj();
        obj.setFontSize(toEmFloat(size));
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    //1em = 12px
    public int getFontSize(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                String fontSize = content.getObj().getFontSize();
                Logger.logError("-----------", fontSize.substring(0, fontSize.length() - 2));
                return (int) parseEm(fontSize);
            }
        }
        return 12;
    }

    /**
     * Stores the font's name, which getFontIndex later compares with each font name for equality.
     */
    public ProgramContent setFontFamily(ProgramContent element, AdFonts font) {
        ProgramContentOBJ obj = element.getObj();
        obj.setFontFamily(font.getName());
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    /**
     * Returns the position in fonts of the font whose name equals the element's font family, or 3
     * when the id is absent or no font matches.
     */
    public int getFontIndex(ProgramPage page, String eleId, List<AdFonts> fonts) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                int i = 0;
                for (AdFonts font:fonts) {
                    if (content.getObj().getFontFamily().equals(font.getName())) {
                        return i;
                    }
                    i++;
                }
            }
        }
        return 3;
    }

    /**
     * Bold is stored as weight 900 and not bold as 100. isBold tests for exactly 900, so any other
     * weight reads as not bold.
     */
    public ProgramContent setFontWeight(ProgramContent element, boolean isBold) {
        ProgramContentOBJ obj = element.getObj();
        if (isBold) {
            obj.setFontWeight(900);
        } else {
            obj.setFontWeight(100);
        }
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    public boolean isBold(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                int fontWeight = content.getObj().getFontWeight();
                if(fontWeight == 900) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Italic is stored as "italic" or "normal", the values isItalic compares against.
     */
    public ProgramContent setFontStyle(ProgramContent element, boolean isItalic) {
        ProgramContentOBJ obj = element.getObj();
        if (isItalic) {
            obj.setFontStyle("italic");
        } else {
            obj.setFontStyle("normal");
        }
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    public boolean isItalic(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                String fontStyle = content.getObj().getFontStyle();
                if(fontStyle.equals("italic")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Not underlined is stored as an empty string, which puts "text-decoration:;" into the html.
     */
    public ProgramContent setTextDecoration(ProgramContent element, boolean isUnderline) {
        ProgramContentOBJ obj = element.getObj();
        if (isUnderline) {
            obj.setTextDecoration("underline");
        } else {
            obj.setTextDecoration("");
        }
        obj.setHtml(buildTextHtml(obj));
        element.setObj(obj);
        return element;
    }

    public boolean isUnderline(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                String textDecoration = content.getObj().getTextDecoration();
                if(textDecoration.equals("underline")) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Single-path form of setImageElement: it sets the box and path but leaves the obj list
     * untouched.
     */
    public ProgramContent setImageElementPath(ProgramContent element, String pth, ElementParam size) {
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(size.getWidth()));
        css.setHeight(toEm(size.getHeight()));
        css.setLeft(toEm(size.getLeft()));
        css.setTop(toEm(size.getTop()));

        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.setPath(pth);
        obj.setHtml("<img style=\"width: 100%;height: 100%;display: block;\">");
        element.setCss(css);
        element.setObj(obj);
        return element;
    }

    public String getPath(ProgramPage page, String eleId) {
        for (ProgramContent content: page.getArr()) {
            if (content.getId().equals(eleId)) {
                return content.getObj().getPath();
            }
        }
        return null;
    }


    /**
     * The obj keeps the local file path, while the video src in html uses the material's network
     * path. The obj id is id plus "video" and also becomes the video tag's id.
     */
    public ProgramContent setVideoElement(ProgramContent element, AdMaterial material, String localPath, ElementParam param, String id) {
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(param.getWidth()));
        css.setHeight(toEm(param.getHeight()));
        css.setLeft(toEm(param.getLeft()));
        css.setTop(toEm(param.getTop()));

        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.setPath(localPath);
        obj.setName(material.getName());
        obj.setId(id +"video");
        obj.setHtml(buildVideoHtml(obj, material.getPath()));
        element.setCss(css);
        element.setObj(obj);
        return element;
    }

    public String buildVideoHtml(ProgramContentOBJ obj, String netPath) {
        String html =
                "<video id=\"" + htmlEncode(obj.getId()) +
                "\" height=\"100%\" width=\"100%\" src=\"" +
                        htmlEncode(netPath) +
                        "\" autoplay=\"autoplay\"/>\"";
        Logger.logError("joinWebPageHtml", "joinWebPageHtml =" + html);
        return html;
    }

    /**
     * Works like setVideoElement, except that no obj id is set and the html is an iframe pointing
     * at the material's network path.
     */
    public ProgramContent setStreamElement(ProgramContent element, AdMaterial material, String localPath, ElementParam param, String id) {
        ProgramContentCSS css = getOrCreateCss(element);
        css.setWidth(toEm(param.getWidth()));
        css.setHeight(toEm(param.getHeight()));
        css.setLeft(toEm(param.getLeft()));
        css.setTop(toEm(param.getTop()));

        ProgramContentOBJ obj = getOrCreateObj(element);
        obj.setPath(localPath);
        obj.setName(material.getName());
        obj.setHtml(buildIframeHtml(material.getPath()));
        element.setCss(css);
        element.setObj(obj);
        return element;
    }
    public String buildIframeHtml(String url) {
        String html =  "<iframe frameborder=\"no\" border=\"0\" style=\"width: 100%; height: 100%;\" src=\""+ htmlEncode(url) +"\"></iframe>";
        Logger.logError("joinWebPageHtml", "joinWebPageHtml =" + html);
        return html;
    }

    /**
     * Converts the stored type code with ElementType.fromCode; returns null when no element has
     * elementId.
     */
    public ElementType getElementType(ProgramPage page, String elementId) {
            for (ProgramContent content : page.getArr()) {
                if (content.getId().equals(elementId)) {
                    return ElementType.fromCode(content.getObj().getType());
                }
        }
        return null;
    }

    /**
     * Returns null unchanged instead of passing it to TextUtils.htmlEncode.
     */
    private String htmlEncode(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * A new css is returned without being attached, so callers must call element.setCss for it to
     * take effect.
     */
    private ProgramContentCSS getOrCreateCss(ProgramContent element) {
        ProgramContentCSS css = element.getCss();
        if (css == null) {
            css = new ProgramContentCSS();
        }
        return css;
    }

    /**
     * A new obj is returned without being attached, so callers must call element.setObj for it to
     * take effect.
     */
    private ProgramContentOBJ getOrCreateObj(ProgramContent element) {
        ProgramContentOBJ obj = element.getObj();
        if (obj == null) {
            obj = new ProgramContentOBJ();
        }
        return obj;
    }

    /**
     * Rounds px / scale half up to two decimals: 50 at scale 12 is 4.1667, giving "4.17em".
     */
    private String toEm(int px) {
        return (new BigDecimal(px / scale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "em";
    }

    /**
     * Drops the last two characters, the em unit, multiplies by scale and rounds to the nearest
     * int: "4.17em" at scale 12 gives 50.04, so 50. Returns 0 for empty or null input.
     */
    public int parsePx(String size) {
        if(!TextUtils.isEmpty(size)) {
            return (int) Math.round((Double.parseDouble(size.substring(0, size.length() - 2)) * scale));
        }
        return 0;
    }

    /**
     * Works like parsePx but with a fixed 12 instead of scale, matching toEmFloat. Returns 0 for
     * empty or null input.
     */
    public float parseEm(String em) {
        if(!TextUtils.isEmpty(em)) {
            return (float) (Double.parseDouble(em.substring(0, em.length() - 2))*12);
        }
        return 0;
    }

    /**
     * Counterpart of parseEm at 12px per em, rounded half up to two decimals.
     */
    public String toEmFloat(float fontSize) {
        return (new BigDecimal(fontSize/12.0f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "em";
    }
}
