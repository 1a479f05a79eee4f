/*
 * Defines the entrance animations offered for an element, each with a numeric code, a display
 * label, an animation name, an icon resource and a selected flag. Callers store or send either the
 * code or the animation name and map back with fromCode or getCodeByName; both fall back to None
 * (code 0) on unknown input. getAnimateList gives a fresh picker list in declaration order.
 */
package unnamed;

import com.obbetia.ad.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 入场动画
 *
 */

public enum AnimateEffect {
    None(0, "无效果", "None", R.mipmap.animate_none, false),
    RubberBand(1, "橡皮筋", "rubberBand", R.mipmap.animate_rubber_band, false),
    ZoomIn(2, "放大", "changeBig", R.mipmap.animate_zoom_in, false),
    EnterFast(3, "光速进入", "bounceInRight", R.mipmap.animate_enter_fast, false),
    EnterRight(4, "向右飞入", "fadeInLeft", R.mipmap.animate_enter_right, false),
    EnterLeft(5, "向左飞入", "fadeInRight", R.mipmap.animate_enter_left, false),
    EnterTop(6, "向下飞入", "fadeInUp", R.mipmap.animate_enter_top, false),
    EnterBottom(7, "向上飞入", "fadeInDown", R.mipmap.animate_enter_bottom, false),
    RollIn(8, "滚入", "rotateInDownLeft", R.mipmap.animate_roll_in, false),
    Rock(9, "摇摆", "wobble", R.mipmap.animate_rock, false),
    Shake(10, "抖动", "shake", R.mipmap.animate_shake, false),
    Emphasize(11, "强调", "tada", R.mipmap.animate_emphasize, false);

    /**
     * The 0 initializer is always replaced by the constructor, so each constant ends up with the
     * code from its declaration.
     */
    int code = 0;
    String label;
    String animateName;
    int iconRes;
    /**
     * Enum constants are single instances, so this mutable flag is shared by every holder of the
     * constant across the process.
     */
    boolean selected;//是否选择过

    AnimateEffect(int code, String label, String animateName, int iconRes, boolean selected) {
        this.code = code;
        this.label = label;
        this.animateName = animateName;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getAnimateName() {
        return animateName;
    }

    /**
     * Codes 0 to 11 map one to one onto the constants in declaration order.
     */
    public static AnimateEffect fromCode(int i) {
        switch (i) {
            case 0:
                return None;
            case 1:
                return RubberBand;
            case 2:
                return ZoomIn;
            case 3:
                return EnterFast;
            case 4:
                return EnterRight;
            case 5:
                return EnterLeft;
            case 6:
                return EnterTop;
            case 7:
                return EnterBottom;
            case 8:
                return RollIn;
            case 9:
                return Rock;
            case 10:
                return Shake;
            case 11:
                return Emphasize;
            // Any code outside 0 to 11, such as -1 or 12, yields None.
            default:
                return None;
        }
    }

    /**
     * Builds a new mutable list on each call, so a caller may reorder or remove entries without
     * touching other callers' lists.
     */
    public static List<AnimateEffect> getAnimateList() {
        List<AnimateEffect> list = new ArrayList<>();
        list.add(None);
        list.add(RubberBand);
        list.add(ZoomIn);
        list.add(EnterFast);
        list.add(EnterRight);
        list.add(EnterLeft);
        list.add(EnterTop);
        list.add(EnterBottom);
        list.add(RollIn);
        list.add(Rock);
        list.add(Shake);
        list.add(Emphasize);
        return list;
    }

    /**
     * Matches by animateName, not by label, and is case sensitive. For example "tada" gives 11.
     */
    public static int getCodeByName(String animateName) {
        for(AnimateEffect effect: AnimateEffect.values()) {
            // A null argument never matches, because equals on a non-null name returns false.
            if (effect.animateName.equals(animateName))
                return effect.getCode();
        }
        // No match gives 0, the same code as None.
        return 0;
    }
}
