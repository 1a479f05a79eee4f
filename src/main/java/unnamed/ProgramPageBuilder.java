/*
 * Builds ProgramPage objects with fixed default styling, adds typed content elements to a page,
 * and manages its background color, background image and single music track. addElement creates a
 * ProgramContent with the given id and fills its css and obj with per-type defaults, which
 * ProgramContentEditor later edits and reads back. The page background is either a color from
 * ThemeResources.rgbColors or an image path, and choosing one clears or resets the other.
 */
package unnamed;

import com.obbetia.ad.Model.Program.ProgramContent;
import com.obbetia.ad.Model.Program.ProgramContentCSS;
import com.obbetia.ad.Model.Program.ProgramContentOBJ;
import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.Model.Program.ProgramPageCSS;
import com.obbetia.ad.Model.Program.ProgramPageOBJ;
import com.obbetia.ad.Model.resource.AdMaterial;

import java.util.ArrayList;
import java.util.List;

public class ProgramPageBuilder {

    private ProgramPageBuilder() {
    }
    /**
     * Uses the same holder idiom as ProgramContentEditor: one shared instance, created on the
     * first call.
     */
    public static ProgramPageBuilder getInstance(){
        return InstanceHolder.INSTANCE;
    }


    static class InstanceHolder {
        private static final ProgramPageBuilder INSTANCE = new ProgramPageBuilder();
    }

    /**
     * All four lists start empty rather than null, so addElement and setMusic can append at once.
     * The page lasts 15 seconds by default and starts with a white background at 80% opacity.
     */
    public ProgramPage createPage() {
        ProgramPage page = new ProgramPage();
        page.setClasses("model-box");
        page.setTime("00:00:15");

        ProgramPageCSS css = new ProgramPageCSS();
        css.setWidth("100%");
        css.setHeight("100%");
        css.setBackground_color("rgba(255, 255, 255, 0.8)");
        css.setOverflow("hidden");
        css.setColor("transparent");
        css.setPosition("relative");
        css.setFont_size("20px");
        css.setBackground_size("100% 100%");
        css.setBackground_repeat("no-repeat");
        css.set_webkit_animation_duration("0s");
        css.setAnimation_duration("0s");
        page.setCss(css);

        ProgramPageOBJ obj = new ProgramPageOBJ();
        obj.setAnimation("none");
        obj.setTime("1秒");
        page.setObj(obj);

        page.setArr(new ArrayList<>());
        page.setFileName(new ArrayList<>());
        page.setMusic(new ArrayList<>());
        page.setMusicTimeList(new ArrayList<>());
        return page;
    }

    /**
     * colorIndex must be a valid index into ThemeResources.rgbColors. Clearing the path makes
     * hasImage return 0.
     */
    public ProgramPage setPageBackground(ProgramPage page, int colorIndex) {
        ProgramPageCSS css = page.getCss();
        ProgramPageOBJ obj = page.getObj();
        css.setBackground_color(ThemeResources.rgbColors[colorIndex]);
        obj.setPath(null);
        page.setCss(css);
        page.setObj(obj);
        return page;
    }

    /**
     * Only localPath is stored; material is not read here. The background color is reset to the
     * default white at 80% opacity.
     */
    public ProgramPage setPageImage(ProgramPage page, AdMaterial material, String localPath) {
        ProgramPageCSS css = page.getCss();
        ProgramPageOBJ obj = page.getObj();
        //默认背景色透明度80%的白色
        css.setBackground_color("rgba(255, 255, 255, 0.8)");
        obj.setPath(localPath);
        page.setCss(css);
        page.setObj(obj);
        return page;
    }

    /**
     * Keeps the three music lists parallel with exactly one entry each: the play period, the local
     * path and the name. If any list is null, all three are replaced so their positions stay
     * aligned. Every call replaces the previous track.
     */
    public ProgramPage setMusic(ProgramPage page, AdMaterial material, String localPath) {
        if(page.getMusicTimeList() == null || page.getMusic() == null || page.getFileName() == null) {
            page.setMusicTimeList(new ArrayList<>());
            page.setMusic(new ArrayList<>());
            page.setFileName(new ArrayList<>());
        }
        page.getMusicTimeList().clear();
        page.getMusicTimeList().add(material.getPlayPeriod());
        page.getMusic().clear();
        page.getMusic().add(localPath);
        page.getFileName().clear();
        page.getFileName().add(material.getName());
        return page;
    }

    /**
     * Returns the single stored path, or null when there is no music.
     */
    public String getMusic (ProgramPage page) {
        if( page.getMusic() == null || page.getMusic().size() == 0) {
            return null;
        } else {
            return page.getMusic().get(0);
        }
    }

    /**
     * A type not listed in the switch leaves the content with only its id and no css or obj. The
     * content goes to the end of arr, and that position is the index removeElement takes.
     */
    public ProgramPage addElement(ProgramPage page, String id, ElementType type) {
        List<ProgramContent> programContents = page.getArr();
        if (programContents == null) {
            programContents = new ArrayList<>();
        }
        ProgramContent content = new ProgramContent();
        content.setId(id);
        switch (type) {
            case ELEMENT_IMG:
                content = initImage(content);
                break;
            case ELEMENT_TEXT:
                content = initText(content);
                break;
            case ELEMENT_VIDEO:
                content = initVideo(content);
                break;
            case ELEMENT_STREAM:
                content = initStream(content);
                break;
            case ELEMENT_WEB_PAGE:
                content = initWebPage(content);
                break;
        }
        programContents.add(content);
        page.setArr(programContents);
        return page;
    }

    /**
     * Every init method makes the element absolute with z-index 100, sets its type code and gives
     * it empty animations and list, which addAnimation and addImages rely on.
     */
    private ProgramContent initWebPage(ProgramContent element) {
        element.setClasses("modelWebPage");

        ProgramContentCSS css = new ProgramContentCSS();
        css.setPosition("absolute");
        css.setBackground("rgba(255, 255, 255, 1.0)");
        css.setZ_index(100);
        element.setCss(css);

        ProgramContentOBJ obj = new ProgramContentOBJ();
        obj.setType(ElementType.ELEMENT_WEB_PAGE.getCode());
        obj.setAnimations(new ArrayList<>());
        obj.setList(new ArrayList<>());
        element.setObj(obj);
        return element;
    }

    /**
     * Sets a black background; otherwise the same as initWebPage.
     */
    private ProgramContent initStream(ProgramContent element) {
        element.setClasses("modelStream");

        ProgramContentCSS css = new ProgramContentCSS();
        css.setPosition("absolute");
        css.setBackground("rgba(0, 0, 0)");
        css.setZ_index(100);
        element.setCss(css);

        ProgramContentOBJ obj = new ProgramContentOBJ();
        obj.setType(ElementType.ELEMENT_STREAM.getCode());
        obj.setAnimations(new ArrayList<>());
        obj.setList(new ArrayList<>());
        element.setObj(obj);
        return element;
    }

    private ProgramContent initVideo(ProgramContent element) {
        element.setClasses("modelvideo");

        ProgramContentCSS css = new ProgramContentCSS();
        css.setPosition("absolute");
        css.setBackground("rgba(0, 0, 0, 1.0)");
        css.setZ_index(100);
        element.setCss(css);

        ProgramContentOBJ obj = new ProgramContentOBJ();
        obj.setType(ElementType.ELEMENT_VIDEO.getCode());
        obj.setAnimations(new ArrayList<>());
        obj.setList(new ArrayList<>());
        element.setObj(obj);
        return element;
    }

    /**
     * The image defaults match how the editor encodes values, rotate(0deg) with rotation 0.0 and
     * opacity "1" with 1.0, so getters read neutral values before any edit.
     */
    private ProgramContent initImage(ProgramContent element) {
        element.setClasses("modelimg");

        ProgramContentCSS css = new ProgramContentCSS();
        css.setPosition("absolute");
        css.setBackground("transparent");
        css.setZ_index(100);
        css.setTransform("rotate(0deg)");
        css.setOpacity("1");
        element.setCss(css);

        ProgramContentOBJ obj = new ProgramContentOBJ();
        obj.setTime("5s");
        obj.setRotation(0.0);
        obj.setAnimation("none");
        obj.setTransform(1);
        obj.setOpacity(1.0);
        obj.setType(ElementType.ELEMENT_IMG.getCode());
        obj.setAnimations(new ArrayList<>());
        obj.setList(new ArrayList<>());
        element.setObj(obj);
        return element;
    }

    /**
     * The text defaults are values the editor's readers decode: "1em" reads as 12px, weight 100 as
     * not bold, "normal" as not italic, "" as not underlined and "left" as alignment 0. Unlike
     * initImage, no css opacity is set.
     */
    private ProgramContent initText(ProgramContent element) {
        element.setClasses("modeltext");

        ProgramContentCSS css = new ProgramContentCSS();
        css.setPosition("absolute");
        css.setZ_index(100);
        css.setBackground("transparent");
        css.setTransform("rotate(0deg)");
        element.setCss(css);

        ProgramContentOBJ obj = new ProgramContentOBJ();
        obj.setType(ElementType.ELEMENT_TEXT.getCode());
        obj.setRotation(0.0);
        obj.setTime("5s");
        obj.setLineHeight("1em");
        obj.setOuttime("0秒");

        obj.setCount("1次");

        obj.setAnimation("none");

        obj.setFontFamily("SimSun");

        obj.setFontSize("1em");
        obj.setFontWeight(100);
        obj.setFontStyle("normal");
        obj.setTextDecoration("");
        obj.setTextAlign("left");

        obj.setColor("#000");

        obj.setTransform(1);
        obj.setOpacity(1.0);
        obj.setAlltime(1);
        obj.setAnimations(new ArrayList<>());
        obj.setList(new ArrayList<>());
        element.setObj(obj);
        return element;
    }


    public String getTime(ProgramPage page) {
      return page.getTime();
    }

    /**
     * index is a position in arr; nothing happens when arr is null.
     */
    public ProgramPage removeElement(ProgramPage page, int index){
        List<ProgramContent> programContents = page.getArr();
        if(programContents == null) {
            return page;
        }
        programContents.remove(index);
        page.setArr(programContents);
        return page;
    }
    //返回１有背景图片，０无背景图片
    public int hasImage(ProgramPage page) {
        // A null path and an empty path both count as no image.
        ProgramPageOBJ obj = page.getObj();
        if (obj.getPath() == null || obj.getPath().equals("")){
            return 0;
        }
        return 1;
    }
    /**
     * Returns null after setPageBackground has cleared the path.
     */
    public String getPath(ProgramPage page) {
        return page.getObj().getPath();
    }

    public String getBackgroundColor(ProgramPage page) {
        return page.getCss().getBackground_color();
    }
}
