/*
 * Callback for touches in the editor, given the touched element's id or null.
 */
package unnamed;

/**
 * 编辑页元素被触摸时回调元素id，触摸空白处时为null
 */
public interface OnViewInTouchListener {
    void onViewInTouch(String id);
}
