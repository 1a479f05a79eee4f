/*
 * Edits one page of a program: a FrameLayout of EditorPageElementView children backed by a working
 * copy of a ProgramPage. elementViews and the page's content list are kept aligned by position, so
 * focusIndex addresses both. Elements enter by two paths: with updateData true, a new content
 * entry is created and placed at a tenth of the page size; with false, the view is laid out from
 * content already in the page. Every model edit, from an element view or a page setter, is
 * reported with the whole page through pageDataChangeListener. onCreateView must run first, since
 * it sets the container, page size and model that every other method uses.
 */
package com.obbetia.ad.UI.Fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.dynamicanimation.animation.SpringAnimation;
import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.Model.Program.ProgramContent;
import com.obbetia.ad.Model.Program.ProgramPage;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;
import com.obbetia.ad.UI.View.EditorPageElementView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AnimateEffect;
import unnamed.ElementType;
import unnamed.IdGenerator;
import unnamed.ImageLoaderUtils;
import unnamed.Logger;
import unnamed.OnViewInTouchListener;
import unnamed.ProgramContentEditor;
import unnamed.ProgramContentListener;
import unnamed.ProgramPageBuilder;
import unnamed.ProgramPageListener;
import unnamed.SerializationUtils;
import unnamed.StringLongListener;
import unnamed.ViewCaptureUtils;

public class EditorPage extends Fragment {
    private static final String TAG = EditorPage.class.getSimpleName();
    private ProgramPageListener pageDataChangeListener;
    private FrameLayout pageContainer;
    private TextView timeText;
    private View rootView;
    private ProgramPage programPage;
    /**
     * Views in creation order; entry i pairs with programPage.getArr() entry i for as long as
     * elements are added and removed only through this class.
     */
    public List<EditorPageElementView> elementViews = new ArrayList<>();
    /**
     * Position of the focused element in both elementViews and the page's content list, or -1 when
     * none; the focused-element setters, getFocusedElement and playAnimation index with it
     * directly.
     */
    private int focusIndex = -1;
    private OnViewInTouchListener viewInTouchListener;
    private StringLongListener elementDeleteListener;
    /**
     * Page size in pixels, read from the "h" and "w" arguments, used to place new elements and
     * passed to each element view.
     */
    private int pageHeight;
    private int pageWidth;
    private long pageUuid;

    /**
     * The arguments must hold int "h", int "w", long "uuid" and a serializable ProgramPage under
     * "data", all read in onCreateView.
     */
    public static EditorPage newInstance(Bundle args) {
        EditorPage fragment = new EditorPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_page, null);
        pageContainer = (FrameLayout) rootView.findViewById(R.id.editor_page_container);
        timeText = (TextView) rootView.findViewById(R.id.editor_page_time);
        // A tap on the container outside any element hides every element's controls and reports
        // null to viewInTouchListener, so the host sees that nothing is selected.
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAllFocus();
                focusIndex = -1;
                if (viewInTouchListener != null) {
                    viewInTouchListener.onViewInTouch(null);
                }
            }
        });

        pageHeight = getArguments().getInt("h");
        pageWidth = getArguments().getInt("w");
        pageUuid = getArguments().getLong("uuid");
        ProgramPage myPage = (ProgramPage) getArguments().getSerializable("data");
        // All later edits go to the result of SerializationUtils.deepCopy, not to the object held
        // in the argument bundle.
        programPage = SerializationUtils.deepCopy(myPage);
        return rootView;
    }


    /**
     * Creates a new element: ProgramPageBuilder returns the page with content for id and type
     * added, and the new entry is taken to be last, so elementViews.size() is its index in both
     * lists.
     */
    private EditorPageElementView addElementView(ElementType type, String id) {
        programPage = ProgramPageBuilder.getInstance().addElement(programPage, id, type);
        clearAllFocus();
        focusIndex = elementViews.size();
        // The model is placed margin/2 right of and below the view's own margins. Example: page
        // 1000x600 with a 60px margin gives a view at (100, 60) and model content at (130, 90),
        // the same offset addElementWithContent undoes when laying out saved content.
        int margin = getActivity().getResources().getDimensionPixelSize(R.dimen.dp_30);
        int left = (pageWidth / 10 );
        int top = (pageHeight / 10 );
        ProgramContentEditor.getInstance().moveElement(programPage.getArr().get(focusIndex), left + margin/2, top + margin/2);
        // The view gets a copy of the content, so its edits reach programPage only through the
        // content-change listener below.
        EditorPageElementView view = new EditorPageElementView(getActivity(), pageWidth, pageHeight, type, id, SerializationUtils.deepCopy(programPage.getArr().get(focusIndex)), left, top);
        view.showControls();

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fp.leftMargin = (pageWidth / 10 );
        fp.topMargin = (pageHeight / 10 );
        pageContainer.addView(view, fp);
        // The stored child index is where reorderChild puts the view back when its focus is
        // dropped, undoing bringToFront.
        int index = pageContainer.indexOfChild(view);
        if (index != -1) {
            view.setIndex(index);
        }
        // Touching an element other than the focused one, or touching any element while nothing is
        // focused, notifies the host and returns the old focused view to its stored position. Then
        // focus moves here, and bringToFront makes this view the last child so it draws above the
        // rest while its controls show.
        view.setOnViewInTouch(new OnViewInTouchListener() {
            @Override
            public void onViewInTouch(String vid) {
                int i = findContentIndex(vid);
                Logger.logError(TAG, "currentView = " + focusIndex);
                if (focusIndex != i || focusIndex == -1) {
                    if (viewInTouchListener != null) {
                        viewInTouchListener.onViewInTouch(vid);
                    }
                    cancelElementFocus();
                }

                focusIndex = i;
                Logger.logError(TAG, "in setOnViewInTouch");
                int index = pageContainer.indexOfChild(view);
                if (index != -1) {
                    view.setIndex(index);
                }
                view.bringToFront();
                view.showControls();
            }
        });

        // After removal, the other children shift position, so the stored indices are refreshed.
        view.setOnElementDeleteListener(new StringLongListener() {
            @Override
            public void onItemSelected(String id, long pageUUID) {
                Logger.logError(TAG, "in onElementDeleteListener");
                removeElement(id, pageUUID);
                updateElementIndices();
            }
        });

        // In this path, changed content is written to the focusIndex slot rather than looked up by
        // id, so it lands on whichever element is focused; with nothing focused, the change is
        // dropped.
        view.setOnContentDataChangeListener(new ProgramContentListener() {
            @Override
            public void onContentSelected(ProgramContent content, String id, long pageUUID) {
                Logger.logError(TAG, "in setOnContentDataChangeListener" + id);
                if (focusIndex != -1) {
                    programPage.getArr().set(focusIndex, content);
                    notifyPageChanged(pageUUID);
                }
            }
        });
        elementViews.add(view);
        return view;
    }

    /**
     * Rereads each view's current position in the container, for use after a removal has shifted
     * the positions of later children.
     */
    private void updateElementIndices() {
        for (EditorPageElementView view: elementViews) {
            int index = pageContainer.indexOfChild(view);
            if (index != -1) {
                view.setIndex(index);
            }
        }

    }

    /**
     * Builds a view for content already in the page at position elementViews.size(), so callers
     * must add elements in the order of the page's content list. It overwrites that content's id
     * with id and reports the page with uuid -1.
     */
    private EditorPageElementView addElementWithContent(ElementType type, String id, List<AdFonts> fonts) {
        clearAllFocus();
        focusIndex = elementViews.size();
        programPage.getArr().get(focusIndex).setId(id);

        notifyPageChanged(-1);
        ProgramContent content = programPage.getArr().get(focusIndex);
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_30);
        // The view box is the css size plus margin, shifted up and left by margin/2, leaving
        // margin/2 around the content on each side. Example: css 200x100 at (50, 40) with a 60px
        // margin gives a 260x160 view at (20, 10).
        int contentHeight = ProgramContentEditor.getInstance().parsePx(content.getCss().getHeight()) + margin;
        int contentWidth = ProgramContentEditor.getInstance().parsePx(content.getCss().getWidth()) + margin;
        int contentLeft = ProgramContentEditor.getInstance().parsePx(content.getCss().getLeft());
        int contentTop = ProgramContentEditor.getInstance().parsePx(content.getCss().getTop()) - margin/2;
        // Unlike addElementView, this view receives the same ProgramContent object that
        // programPage holds.
        final EditorPageElementView view = new EditorPageElementView(getActivity(), pageWidth, pageHeight, contentWidth, contentHeight, type, id, programPage.getArr().get(focusIndex));
        view.showControls();
        view.setOnViewInTouch(new OnViewInTouchListener() {
            @Override
            public void onViewInTouch(String vid) {
                int i = findContentIndex(vid);
                Logger.logError(TAG, "currentView = " + focusIndex);
                if (focusIndex != i || focusIndex == -1) {
                    if (viewInTouchListener != null) {
                        viewInTouchListener.onViewInTouch(vid);
                    }
                    cancelElementFocus();
                }
                focusIndex = i;
                Logger.logError(TAG, "in setOnViewInTouch");
                int index = pageContainer.indexOfChild(view);
                if (index != -1) {
                    view.setIndex(index);
                }
                view.bringToFront();
                view.showControls();
            }
        });

        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        fp.leftMargin = contentLeft - margin/2;
        fp.topMargin = contentTop;
        pageContainer.addView(view, fp);
        int index = pageContainer.indexOfChild(view);
        if (index != -1) {
            view.setIndex(index);
        }

        view.setOnElementDeleteListener(new StringLongListener() {
            @Override
            public void onItemSelected(String id, long pageUUID) {
                Logger.logError(TAG, "in onElementDeleteListener");
                removeElement(id, pageUUID);
                updateElementIndices();
            }
        });

        // The slot is found by element id in elementViews, which matches the content list by
        // position; an unknown id leaves the page unchanged.
        view.setOnContentDataChangeListener(new ProgramContentListener() {
            @Override
            public void onContentSelected(ProgramContent content, String id, long pageUUID) {
                Logger.logError(TAG, "in setOnContentDataChangeListener");
                int i = findElementIndex(id);
                if (i == -1) {
                    return;
                }
                programPage.getArr().set(i, content);
                notifyPageChanged(pageUUID);
            }
        });

        // Only image and text elements get their saved styling restored here; the public add
        // methods then apply the type-specific data.
        switch(type) {
            case ELEMENT_IMG:
                applyImageStyle(view, content);
                break;
            case ELEMENT_TEXT:
                applyTextStyle(view, content, fonts);
                break;
                default:
                    break;
        }

        elementViews.add(view);
        return view;
    }

    /**
     * Maps the saved textAlign to the view's codes, with any other value treated as left, and
     * restores size, color, font, bold, italic and underline. Each setter gets false as its second
     * argument.
     */
    private void applyTextStyle(EditorPageElementView view, ProgramContent content, List<AdFonts> fonts) {
        // 0 = left, 1 = center, 2 = right
        switch (content.getObj().getTextAlign()) {
            case "left":
                view.setAlignment(0, false);
                break;
            case "center":
                view.setAlignment(1, false);
                break;
            case "right":
                view.setAlignment(2, false);
                break;
            default:
                view.setAlignment(0, false);
                break;
        }
        view.setTextSize(ProgramContentEditor.getInstance().parseEm(content.getObj().getFontSize()), false);
        view.setTextColor(content.getObj().getColor());

        // fonts must be non-null for text elements. Every font whose name equals fontFamily is
        // applied in turn, so with duplicate names the last one wins.
        for(AdFonts adFonts: fonts) {
            if (content.getObj().getFontFamily().equals(adFonts.getName())) {
                view.setFont(adFonts, false);
            }
        }

        // Only a weight of exactly 900 counts as bold; for example, 700 leaves the text regular.
        if (content.getObj().getFontWeight() == 900) {
            view.setTextBold(true, false);
        }

        // These equals calls are made on the model's values, so fontStyle and textDecoration must
        // be non-null.
        if (content.getObj().getFontStyle().equals("italic")) {
            view.setTextItalic(true, false);
        }

        if (content.getObj().getTextDecoration().equals("underline")) {
            view.setTextUnderline(true, false);
        }

    }

    private void applyImageStyle(EditorPageElementView view, ProgramContent content) {
        // Opacity and rotation are multiplied by 100 and truncated toward zero, so an opacity of
        // 0.857 becomes 85.
        view.setOpacity((int)(content.getObj().getOpacity()*100), false);
        view.setRotationAngle((int)(content.getObj().getRotation()*100), false);
        // A border is restored only in the form "2px solid <color>", where the color is # followed
        // by 3, 6 or 8 hex digits. For example, "2px solid #ff0000" sets "#ff0000", while "2px
        // solid red" or "1px solid #fff" sets nothing.
        if (content.getCss().getBorder() != null && !content.getCss().getBorder().equals("")) {
            String border = content.getCss().getBorder();
            if (border.contains("2px solid ")) {
                String color = border.substring("2px solid ".length());
                Log.e(TAG, "border color=" + color);
                if (Pattern.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})$", color)) {
                    view.setBorderColor(color);
                }
            }
        }
    }

    /**
     * Walks elementViews with a counter i. Each view whose id matches is taken off the container
     * and the list, and content entry i is removed from the page. The page listener is then called
     * with pageUUID and the delete listener with -1. Iterator.remove keeps the walk valid while
     * removing, and focus is always cleared at the end.
     */
    private void removeElement(String id, long pageUUID) {
        Iterator<EditorPageElementView> iter = elementViews.iterator();
        int i = 0;
        while (iter.hasNext()) {
            EditorPageElementView v = iter.next();
            if (id.equals(v.getvId())) {
                pageContainer.removeView(v);
                iter.remove();
                programPage = ProgramPageBuilder.getInstance().removeElement(programPage, i);
                if (pageDataChangeListener != null) {
                    pageDataChangeListener.onPageSelected(programPage, pageUUID);
                }

                if (elementDeleteListener != null) {
                    elementDeleteListener.onItemSelected(id, -1);
                }
            }
            i++;
        }
        focusIndex = -1;
    }

    /**
     * Hides the focused view's controls and moves it back to the child position recorded by
     * setIndex. Does nothing when no element is focused.
     */
    public void cancelElementFocus() {
        if (focusIndex == -1) {
            return;
        }
        Logger.logError(TAG, "cancelElementFocus " + focusIndex);
        EditorPageElementView elementView = elementViews.get(focusIndex);
        elementViews.get(focusIndex).hideControls();
        reorderChild(elementView, elementView.getIndex());
        focusIndex = -1;
    }

    /**
     * Same as cancelElementFocus but for every element, whether focused or not.
     */
    public void clearAllFocus() {
        for (EditorPageElementView view : elementViews) {
            view.hideControls();
            reorderChild(view, view.getIndex());
        }
        focusIndex = -1;
    }

    /**
     * A negative index leaves the child where it is. Otherwise, removing the child and adding it
     * again at index changes its drawing order, since a FrameLayout draws later children on top.
     */
    private void reorderChild(View child, int index) {
        ViewGroup parent = (ViewGroup) child.getParent();
        if (index >= 0) {
            parent.removeView(child);
            parent.addView(child, index);
            parent.requestLayout();
            parent.invalidate();
        }
    }

    /**
     * The background image is always loaded from adMaterial.getPath(); the model stores the
     * material and the separate path only when updateData is true. The change is reported with a
     * newly generated id rather than pageUuid.
     */
    public void updateMaterial(AdMaterial adMaterial, String path, boolean updateData) {
        ImageLoaderUtils.loadBackground(getActivity(), pageContainer, adMaterial.getPath());
        if (updateData) {
            programPage = ProgramPageBuilder.getInstance().setPageImage(programPage, adMaterial, path);
            notifyPageChanged(IdGenerator.generateId());
        }
    }

    /**
     * That exact rgba string is skipped, so the container keeps its current background; any other
     * value goes through Color.parseColor. Only type, not the color, is written to the model.
     */
    public void setPageBackground(String backColor, int type, boolean updateData) {
        Log.e(TAG, "back color" + backColor);
        if (!backColor.equals("rgba(255, 255, 255, 0.8)")) {
            pageContainer.setBackgroundColor(Color.parseColor(backColor));
        }

        if (updateData) {
            programPage = ProgramPageBuilder.getInstance().setPageBackground(programPage, type);
            notifyPageChanged(IdGenerator.generateId());
        }
    }

    /**
     * Sends the whole current page; the id passed along varies by caller (-1, a generated id, or a
     * view's page UUID).
     */
    private void notifyPageChanged(long pageUUID) {
        if (pageDataChangeListener != null) {
            pageDataChangeListener.onPageSelected(programPage, pageUUID);
        }
    }

    /**
     * Like the other public add methods, updateData true creates a new element and false restores
     * an existing one; the same flag is then passed to the view's type-specific setter.
     */
    public void setElementImages(List<AdMaterial> path, String id, List<String> texts, boolean updateData) {
        EditorPageElementView ev = null;
        if (updateData) {
            ev = addElementView(ElementType.ELEMENT_IMG, id);
        } else {
            ev = addElementWithContent(ElementType.ELEMENT_IMG, id, null);
        }
        ev.setImages(path, texts, updateData);
    }

    /**
     * The focused-element setters need an element focused; with focusIndex at -1, elementViews.get
     * throws IndexOutOfBoundsException.
     */
    public void setFocusedElementValues(List<String> selectedItems) {
        elementViews.get(focusIndex).setStringList(selectedItems);
    }

    public void setFocusedElementValue(int selected) {
        elementViews.get(focusIndex).setItemIndex(selected);
    }

    public void addTextElement(String text, String id, boolean updateData, List<AdFonts> fonts) {
        EditorPageElementView ev = null;
        if (updateData) {
            ev = addElementView(ElementType.ELEMENT_TEXT, id);
        } else {
            ev = addElementWithContent(ElementType.ELEMENT_TEXT, id, fonts);
        }
        ev.setElementText(text, updateData);
    }

    public void setFocusedElementText(String text, boolean updateData) {
        elementViews.get(focusIndex).setElementText(text, updateData);
    }

    /**
     * Video and web page elements use their path as the element id.
     */
    public void addVideoElement(String thumb, String videoPath, AdMaterial material, boolean updateData) {
        EditorPageElementView ev = null;
        if (updateData) {
            ev = addElementView(ElementType.ELEMENT_VIDEO, videoPath);
        } else {
            ev = addElementWithContent(ElementType.ELEMENT_VIDEO, videoPath, null);
        }
        ev.setThumbnailImage(material, thumb, updateData);
    }

    public void setFocusedElementSource(AdMaterial material, String thumbnail) {
        elementViews.get(focusIndex).setThumbnailImageForced(material, thumbnail);
    }

    public void addStreamElement(AdMaterial material, String streamPath, String id, boolean updateData) {
        EditorPageElementView ev = null;
        if (updateData) {
            ev = addElementView(ElementType.ELEMENT_STREAM, id);
        } else {
            ev = addElementWithContent(ElementType.ELEMENT_STREAM, id, null);
        }
        ev.setMediaMaterial(material, streamPath, id, updateData);
    }

    public void addWebPageElement(AdMaterial material, String thumbnail, String path, boolean updateData) {
        EditorPageElementView ev = null;
        if (updateData) {
            ev = addElementView(ElementType.ELEMENT_WEB_PAGE, path);
        } else {
            ev = addElementWithContent(ElementType.ELEMENT_WEB_PAGE, path, null);
        }
        ev.setWebMaterial(material, thumbnail, path, updateData);
    }

    /**
     * The label always shows time; the model is changed and the page reported only when updateData
     * is true.
     */
    public void setTime(String time, boolean updateData) {
        timeText.setText(time);
        if (updateData) {
            programPage.setTime(time);
            notifyPageChanged(IdGenerator.generateId());
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The time label is hidden during capture so it is not in the bitmap, and shown again
     * afterward.
     */
    public Bitmap captureBitmap() {
        timeText.setVisibility(View.GONE);
        Bitmap map = ViewCaptureUtils.captureView(rootView);
        timeText.setVisibility(View.VISIBLE);
        return map;
    }

    /**
     * Returns the position of the first content in programPage whose id equals vid, or -1 when
     * there is none.
     */
    private int findContentIndex(String vid) {
        int i = 0;
        for (ProgramContent programContent : programPage.getArr()) {
            if (programContent.getId().equals(vid)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public EditorPageElementView getFocusedElement() {
        return elementViews.get(focusIndex);
    }

    public void setOnPageDataChangeListener(ProgramPageListener pageDataChangeListener) {
        this.pageDataChangeListener = pageDataChangeListener;
    }

    public void setOnViewInTouchListener(OnViewInTouchListener viewInTouchListener) {
        this.viewInTouchListener = viewInTouchListener;
    }

    public void setOnElementDeleteListener(StringLongListener elementDeleteListener) {
        this.elementDeleteListener = elementDeleteListener;
    }

    /**
     * Stores the effect on the focused view, then plays a preview of it; values with no case here
     * are stored without a preview.
     */
    public void playAnimation(AnimateEffect animate) {
        final EditorPageElementView view = elementViews.get(focusIndex);
        view.setAnimate(animate);
        switch (animate) {
            case RubberBand:
                playRubberBand(view);
                break;
            case Rock:
                playRock(view);
                break;
            case Shake:
                playShake(view);
                break;
            case RollIn:
                playRollIn(view);
                break;
            case ZoomIn:
                playZoomIn(view);
                break;
            case EnterTop:
                playEnterTop(view);
                break;
            case Emphasize:
                playEmphasize(view);
                break;
            case EnterFast:
                playEnterFast(view);
                break;
            case EnterLeft:
                playEnterLeft(view);
                break;
            case EnterRight:
                playEnterRight(view);
                break;
            case EnterBottom:
                playEnterBottom(view);
                break;

                default:
                    break;

        }
    }

    /**
     * The start delays make a timeline within playTogether: shrink to 0.7 over 0–100ms, grow to
     * 1.3 over 100–200ms, wobble ±5° three times over 200–1200ms, then return to scale 1 over
     * 1200–1300ms.
     */
    private void playEmphasize(EditorPageElementView view) {
        ObjectAnimator animator1x = ObjectAnimator.ofFloat(view, "scaleX", 1, 0.7f);
        animator1x.setDuration(100);
        ObjectAnimator animator1y = ObjectAnimator.ofFloat(view, "scaleY", 1, 0.7f);
        animator1y.setDuration(100);

        ObjectAnimator animator2x = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 1.3f);
        animator2x.setDuration(100);
        animator2x.setStartDelay(100);
        ObjectAnimator animator2y = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 1.3f);
        animator2y.setDuration(100);
        animator2y.setStartDelay(100);

        ObjectAnimator animator3z = ObjectAnimator.ofFloat(view, "rotation", 0, -5, 0, 5, 0, -5, 0, 5, 0, -5, 0, 5, 0);
        animator3z.setDuration(1000);
        animator3z.setStartDelay(200);

        ObjectAnimator animator4x = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1f);
        animator4x.setDuration(100);
        animator4x.setStartDelay(1200);
        ObjectAnimator animator4y = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1f);
        animator4y.setDuration(100);
        animator4y.setStartDelay(1200);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1x, animator1y, animator2x, animator2y, animator3z, animator4x, animator4y);
        set.start();

    }

    private void playShake(EditorPageElementView view) {
        // Fifteen keyframes over 1000ms give seven swings of 30px to either side, ending at
        // translation 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -30, 0, 30, 0, -30, 0, 30, 0, -30, 0, 30, 0, -30, 0);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * The pivot is saved and restored when the animation ends or is cancelled. An unrotated view
     * rocks around a point below it: x = h/2, y = w + h·sin(60°). With h (the view's width) 200
     * and w (its height) 100, that point is (100, 273.2). A rotated view rocks around h/2, w/2.
     */
    private void playRock(EditorPageElementView view) {
        final float pivotX = view.getPivotX();
        final float pivotY = view.getPivotY();
        int h = view.getWidth();
        int w = view.getHeight();
        if (view.getRotation() == 0) {
            view.setPivotX(1f*h/2);
            view.setPivotY((float) (w + h*Math.sin(Math.PI/3)));
        } else {
            view.setPivotX(1f*h/2);
            view.setPivotY(1f*w/2);
        }
        float rotation = view.getRotation();
        // Swings ±10° around the current rotation twice in 1000ms and ends at the starting angle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", rotation + 0, rotation - 10, rotation + 0, rotation + 10, rotation + 0, rotation - 10, rotation + 0, rotation + 10, rotation + 0);
        animator.setDuration(1000);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * An unrotated view pivots on its bottom-left corner; a rotated one keeps its pivot. The view
     * turns from 60° below its current rotation back to that rotation over 1000ms, and the pivot
     * is restored afterward.
     */
    private void playRollIn(EditorPageElementView view) {
        final float pivotX = view.getPivotX();
        final float pivotY = view.getPivotY();
        if (view.getRotation() == 0) {
            view.setPivotX(0);
            view.setPivotY(view.getHeight());
        } else {
            view.setPivotX(pivotX);
            view.setPivotY(pivotY);
        }
        float rotation = view.getRotation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", rotation-60, rotation);
        animator.setDuration(1000);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void playEnterTop(EditorPageElementView view) {
        // Starts shifted up by the view's default height and slides to translation 0 over 1000ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getDefaultHeight(), 0);
        animator.setDuration(1000);
        animator.start();
    }

    private void playEnterBottom(EditorPageElementView view) {
        // Starts shifted down by the view's default height and slides to translation 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",  view.getDefaultHeight(), 0);
        animator.setDuration(1000);
        animator.start();
    }

    private void playEnterLeft(EditorPageElementView view) {
        // Starts shifted right by the view's default width and slides to translation 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", view.getDefaultWidth(), 0);
        animator.setDuration(1000);
        animator.start();
    }

    private void playEnterRight(EditorPageElementView view) {
        // Starts shifted left by the view's default width and slides to translation 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -view.getDefaultWidth(), 0);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Starts with the view's left edge at the page's right edge, sweeps to 50px left of its place
     * in 200ms, then a loose spring (damping 0.2, stiffness 1000) pulls it back to 0 with a
     * bounce. Example: page width 1000 and left 300 give a start offset of 700.
     */
    private void playEnterFast(final EditorPageElementView view) {
        final SpringAnimation springAnimation = new SpringAnimation(view, SpringAnimation.TRANSLATION_X, 0f);
        springAnimation.getSpring().setDampingRatio(0.2f);
        springAnimation.getSpring().setStiffness(1000);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", pageWidth - view.getLeft(), -50);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                springAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Both scales grow from 0 to full size over 1000ms; the two final keyframes are equal.
     */
    private void playZoomIn(EditorPageElementView view) {
        ObjectAnimator animatox = ObjectAnimator.ofFloat(view, "scaleX", 0, 1f, 1);
        ObjectAnimator animatoy = ObjectAnimator.ofFloat(view, "scaleY", 0, 1f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatox, animatoy);
        set.setDuration(1000);
        set.start();


    }

    /**
     * Stretches to 1.3 wide and 0.7 tall over 200ms, then two springs with damping 0.2 and
     * stiffness 1000 bounce both scales back to 1.
     */
    private void playRubberBand(final EditorPageElementView view) {
        final SpringAnimation springAnimationx = new SpringAnimation(view, SpringAnimation.SCALE_X, 1f);
        final SpringAnimation springAnimationy = new SpringAnimation(view, SpringAnimation.SCALE_Y, 1f);

        springAnimationx.getSpring().setDampingRatio(0.2f);
        springAnimationy.getSpring().setDampingRatio(0.2f);

        springAnimationx.getSpring().setStiffness(1000);
        springAnimationy.getSpring().setStiffness(1000);

        ObjectAnimator animatox = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f);
        ObjectAnimator animatoy = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.7f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatox, animatoy);
        set.setDuration(200);
        set.start();

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                springAnimationx.start();
                springAnimationy.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Returns the position in elementViews of the first view whose id equals id, or -1; the same
     * position addresses the page's content list.
     */
    private int findElementIndex(String id) {
        int i = 0;
        for (EditorPageElementView v: elementViews) {
            if (v.getvId().equals(id)) {
                return i;
            }
            i++;
        }
        return -1;
    }
}
