/*
 * Implements one movable, resizable element on a page editor canvas. It is a RelativeLayout
 * holding a content child, close and drag icons placed in the top-left and bottom-right corners,
 * and a selection outline. The content child is a TextView for text elements and an ImageView for
 * image, video, stream and web-page elements. Setters change the child's look and, when asked to
 * notify, pass the element's ProgramContent through the ProgramContentEditor singleton and report
 * the result with the element id and a step id to the content-change listener. A touch press picks
 * delete, resize or move by where it lands, and each move step is stored and reported the same
 * way. The width and height fields include offset pixels of icon margin, half on each side of the
 * content, and measuring, layout, dragging and the stored element parameters all share them.
 */
package com.obbetia.ad.UI.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.ad.Model.AdFonts;
import com.obbetia.ad.Model.Editor.ElementParam;
import com.obbetia.ad.Model.Program.ProgramContent;
import com.obbetia.ad.Model.resource.AdMaterial;
import com.obbetia.ad.R;

import java.util.List;

import unnamed.AnimateEffect;
import unnamed.ElementType;
import unnamed.IdGenerator;
import unnamed.ImageLoaderUtils;
import unnamed.Logger;
import unnamed.OnViewInTouchListener;
import unnamed.ProgramContentEditor;
import unnamed.ProgramContentListener;
import unnamed.StringLongListener;
import unnamed.ThemeResources;

public class EditorPageElementView extends RelativeLayout implements View.OnTouchListener {

    private static final String TAG = "EditorPageElementView";
    private ElementType elementType;
    private ProgramContent contentData;

    private View contentView;
    private ImageView dragIcon;
    private ImageView closeIcon;
    private StringLongListener deleteListener;

    /**
     * Side length in pixels of the close and drag icons, and also the total margin that width and
     * height carry beyond the content area; read from a dimension resource when the instance is
     * created.
     */
    private int offset = getResources().getDimensionPixelSize(R.dimen.dp_30);
    /**
     * The smallest size a drag-resize can reach is twice the icon size, e.g. 180 pixels when
     * offset is 90.
     */
    private int minWidth = offset * 2;
    private int minHeight = offset * 2;

    //  全局宽高
    private int width;
    private int height;
    //  边界坐标  拖动时使用
    private int left;
    /**
     * onLayout, ACTION_DOWN, translateBounds and resizeByDrag all write these bounds; getOriLeft
     * and getOriTop read left and top from them.
     */
    private int right;
    private int top;
    private int bottom;


    /**
     * Screen coordinates of the previous touch event; raw coordinates are used so that moving this
     * view during a drag does not shift the reference point.
     */
    private int lastRawX;
    private int lastRawY;
    /**
     * Zone picked at ACTION_DOWN by hitTestZone: 5 for the close icon, 8 for the drag icon, 9 for
     * anywhere else; set to 0 on ACTION_UP.
     */
    private int touchZone;

    /**
     * Size of the area the element sits in; it caps resizing, is the base for fitting images and
     * sets the default size in the positional constructor.
     */
    private int containerWidth;
    private int containerHeight;

    private int index = -1;

    /**
     * Drives the selection outline in onDraw; it starts true, so a new element is drawn selected.
     */
    private boolean selected = true;
    /**
     * Groups the reports of one edit; a new id is taken at the start of each edit or touch press
     * and set back to -1 once it is reported, so -1 means no edit in progress.
     */
    private long stepId = -1;

    private String elementId;
    private Paint paint;

    private Context context;

    private ProgramContentListener contentChangeListener;
    /**
     * Records the flag passed to the last setter; the setters branch on their own argument, not on
     * this field.
     */
    private boolean notifyChange = true;

    private OnViewInTouchListener viewInTouchListener;

    public ProgramContent getContentData() {
        return contentData;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Changing offset later does not resize the existing icons or change minWidth and minHeight;
     * it only affects later layout, drawing, hit testing and stored sizes.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public EditorPageElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditorPageElementView(
            Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * elementW and elementH are the outer size including the icon margin, so the content child
     * gets elementW - offset by elementH - offset. A null contentData is replaced by a new
     * ProgramContent so the editor calls always have an object to work on.
     */
    public EditorPageElementView(Context context, int containerWidth,
                                 int containerHeight, int elementW, int elementH, ElementType elementType,
                                 String elementId, ProgramContent contentData) {
        super(context);
        this.elementType = elementType;
        this.elementId = elementId;
        if (contentData == null) {
            contentData = new ProgramContent();
        }
        this.contentData = contentData;
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.height = elementH;
        this.width = elementW;
        init(context);
    }


    /**
     * The default size is a third of the container width by a quarter of its height, e.g. 300 by
     * 150 pixels in a 900 by 600 container. initleft and initTop go into the bound fields, which
     * onLayout later overwrites with the real bounds.
     */
    public EditorPageElementView(Context context, int containerWidth,
                                 int containerHeight, ElementType elementType, String elementId,
                                 ProgramContent contentData, int initleft, int initTop) {
        super(context);
        this.elementType = elementType;
        this.elementId = elementId;
        if (contentData == null) {
            contentData = new ProgramContent();
        }
        this.contentData = contentData;

        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.width = this.containerWidth / 3;
        this.height = this.containerHeight / 4;


        this.left = (initleft);
        this.top = (initTop);

        init(context);
    }

    /**
     * Children are created in a fixed order, content first, then the close icon, then the drag
     * icon, because onLayout places them by index 0, 1 and 2. setWillNotDraw(false) lets onDraw
     * paint the selection outline, and this view listens to its own touches.
     */
    private void init(Context context) {
        this.context = context;
        setWillNotDraw(false);
        setClipChildren(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(true);

        this.setOnTouchListener(this);
        this.setPadding(0, 0, 0, 0);
        this.paint = new Paint();
        // Video, stream and web-page elements share the image child; what it shows is set later by
        // the image, thumbnail, media or web setters.
        switch (elementType) {
            case ELEMENT_TEXT:
                createTextView();
                break;
            case ELEMENT_IMG:
                createImageView();
                break;
            case ELEMENT_VIDEO:
                createImageView();
                break;
            case ELEMENT_STREAM:
                createImageView();
                break;
            case ELEMENT_WEB_PAGE:
                createImageView();
                break;

        }
        createCloseIcon();
        createDragIcon();
    }

    /**
     * Selection shows or hides both icons and the outline drawn in onDraw; invalidate makes the
     * outline change appear.
     */
    public void showControls() {
        this.selected = (true);
        closeIcon.setVisibility(VISIBLE);
        dragIcon.setVisibility(VISIBLE);

        invalidate();
    }

    public void hideControls() {
        this.selected = (false);
        closeIcon.setVisibility(GONE);
        dragIcon.setVisibility(GONE);

        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Sized to the content area, width - offset by height - offset, with black text at 12 scaled
     * pixels by default.
     */
    private void createTextView() {

        contentView = new TextView(context);

        contentView.setFocusable(false);
        contentView.setClickable(false);
        contentView.setFocusableInTouchMode(false);
        ((TextView) contentView).setTextColor(Color.BLACK);
        ((TextView) contentView).setTextSize(12);
        LayoutParams params = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width - offset;
        params.height = height - offset;
        contentView.setLayoutParams(params);

        this.addView(contentView);
    }

    /*********************** TextControls *******************************/

    public void setElementText(String text, boolean notifyChange) {
        // Text setters only work on a text element; any other type logs an error and returns
        // without changing anything.
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        ((TextView) contentView).setText(text);
        // With notifyChange false only the view changes, and contentData and the listener are left
        // alone; with true the text plus the current content position and size are stored and
        // reported under a new step id, which is cleared afterwards.
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setTextElement(
                    contentData, getElementParam(), text);
            notifyContentChanged();
            stepId = -1;
        }

    }

    /**
     * Looks the color up by index in the theme palette. A string that Color.parseColor rejects
     * leaves the view color as it was but is still stored in contentData; this overload always
     * reports.
     */
    public void setTextColor(int colorIndex) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        String colorRgb = ThemeResources.rgbColors[colorIndex];
        try {
            int ct = Color.parseColor(colorRgb);
            ((TextView) contentView).setTextColor(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stepId = IdGenerator.generateId();
        contentData = ProgramContentEditor.getInstance().setColor(contentData, colorRgb);
        notifyContentChanged();
        stepId = -1;
    }

    /**
     * Applies a color string to the view only; contentData and the listener are left alone.
     */
    public void setTextColor(String colorRgb) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        try {
            int ct = Color.parseColor(colorRgb);
            ((TextView) contentView).setTextColor(ct);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels; the same number is stored as
     * the font size.
     */
    public void setTextSize(float ptSize, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        ((TextView) contentView).setTextSize(ptSize);

        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setFontSize(contentData, ptSize);
            notifyContentChanged();
            stepId = -1;
        }
    }

    /**
     * Bold is drawn by the paint rather than by a bold typeface, so it works with any font;
     * invalidate redraws with the changed paint.
     */
    public void setTextBold(boolean bold, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        ((TextView) contentView).getPaint().setFakeBoldText(bold);
        contentView.invalidate();
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setFontWeight(contentData, bold);
            notifyContentChanged();
            stepId = -1;
        }
    }

    public void setTextItalic(boolean italic, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        TextPaint paint = ((TextView) contentView).getPaint();
        if (italic) {
            // Italic is drawn by skewing glyphs; -0.5 slants them to the right and 0 restores
            // upright text.
            paint.setTextSkewX(-0.5f);
        } else {
            paint.setTextSkewX(0.0f);
        }
        contentView.invalidate();
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setFontStyle(contentData, italic);
            notifyContentChanged();
            stepId = -1;
        }
    }

    public void setTextUnderline(boolean underline, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        ((TextView) contentView).getPaint().setUnderlineText(underline);
        contentView.invalidate();
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setTextDecoration(contentData, underline);
            notifyContentChanged();
            stepId = -1;
        }
    }

    /**
     * fonts must not be null, since its typeface is read before anything is stored.
     */
    public void setFont(AdFonts fonts, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        ((TextView) contentView).setTypeface(fonts.getTypeface());
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setFontFamily(contentData, fonts);
            notifyContentChanged();
            stepId = -1;
        }
    }

    public void setAlignment(int gravity, boolean notifyChange) {
        if (!(contentView instanceof TextView)) {
            Logger.logError(TAG, "current element is not a EditText");
            return;
        }
        this.notifyChange = notifyChange;
        // 0 is start, 1 is center, 2 is end; any other value leaves the gravity as it was but is
        // still stored when notifying.
        switch (gravity) {
            case 0:
                ((TextView) contentView).setGravity(Gravity.START);
                break;
            case 1:
                ((TextView) contentView).setGravity(Gravity.CENTER);
                break;
            case 2:
                ((TextView) contentView).setGravity(Gravity.END);
                break;
        }

        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setTextAlign(contentData, gravity);
            notifyContentChanged();
            stepId = -1;
        }

    }

    /**
     * Turns a percent into an alpha fraction, e.g. 40 gives 0.4. Only the content child fades; the
     * icons and outline stay fully opaque. No element type check is made.
     */
    public void setOpacity(int percent, boolean notifyChange) {
        float alpha = 1.0f * percent / 100;
        contentView.setAlpha(alpha);
        this.notifyChange = notifyChange;
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setOpacity(contentData, alpha);
            notifyContentChanged();
            stepId = -1;
        }
    }

    /**
     * Rotates this whole view, icons and outline included; View.setRotation takes degrees.
     */
    public void setRotationAngle(int rotation, boolean notifyChange) {
        this.setRotation(rotation);
        this.notifyChange = notifyChange;

        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setRotation(contentData, rotation);
            notifyContentChanged();
            stepId = -1;
        }

    }

    /**
     * Stretches its picture to fill the content area exactly, ignoring aspect ratio; sizing the
     * element to the real picture happens later in applyImageSize.
     */
    private void createImageView() {
        contentView = new ImageView(context);
        contentView.setFocusable(false);
        contentView.setClickable(false);
        ((ImageView) contentView).setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width - offset;
        params.height = height - offset;
        this.addView(contentView, params);
    }

    /*********************** ImageControls *******************************/

    public void setImages(List<AdMaterial> materialList, List<String> resPathList, boolean notifyChange) {
        if (!(contentView instanceof ImageView)) {
            Logger.logError(TAG, "current element is not a ImageView");
            return;
        }
        this.notifyChange = notifyChange;

        // The step id is taken before loading so the size callback can be handed the same edit's
        // id.
        stepId = IdGenerator.generateId();

        Logger.logError(TAG, "  w=" + contentView.getWidth() + "  h=" + contentView.getHeight());
        // Only the first material is shown, so the list must not be empty; resPathList is what
        // gets stored. A null first material ends the call with no load and no report.
        AdMaterial xM = materialList.get(0);

        if (xM == null) {
            xM = new AdMaterial();
            return;
        }

        // The material's own path is set to an empty string in place when null, so the caller's
        // object changes.
        if (xM.getPath() == null) {
            xM.setPath("");
        }
        // Once the real bitmap size is known the element is fitted to it. The callback gets the
        // step id as a parameter, so the resize is reported under that id whether or not the field
        // has already been reset to -1 at the end of this method.
        ImageLoaderUtils.SizeCallback sizeCallback = new ImageLoaderUtils.SizeCallback() {
            @Override
            public void onSizeReady(int bitmapWidth, int bitmapHeight, boolean imageLoaded, long stepId) {
                if (imageLoaded) {
                    applyImageSize(bitmapWidth, bitmapHeight, stepId);
                }
            }
        };
        ImageLoaderUtils.loadBitmapWithCallback(
                context,
                (ImageView) contentView,
                xM.getPath(),
                notifyChange,
                stepId,
                sizeCallback
        );

        // The picture is loaded either way, but the image list and current content position and
        // size are stored and reported only when notifyChange is true.
        if (notifyChange) {
            contentData = ProgramContentEditor.getInstance().setImageElement(
                    contentData,
                    resPathList,
                    getElementParam());
            notifyContentChanged();
        }

        stepId = -1;
    }

    /**
     * Fits the content to the picture at 60% of the container and adds the icon margin back. For
     * instance a 1600 by 900 picture in a 1000 by 800 container fits to 600 by 337, so the outer
     * size is 690 by 427 when offset is 90. The content child is measured to the fit size, the
     * content size is stored with resizeElement and setFeedBack reports it under the step id
     * handed in.
     */
    private void applyImageSize(int realWidth, int realHeight, long stepId) {
        int[] wh = computeFitSize(realWidth, realHeight, containerWidth, containerHeight, 0.6);
        width = wh[0] + offset;
        height = wh[1] + offset;

        // This only sets the measured size until the next measure pass, where onMeasure applies
        // the same width and height fields.
        setMeasuredDimension(width, height);
        int widthm = MeasureSpec.makeMeasureSpec(wh[0], MeasureSpec.EXACTLY);
        int heightm = MeasureSpec.makeMeasureSpec(wh[1], MeasureSpec.EXACTLY);
        contentView.measure(widthm, heightm);
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.width = contentView.getWidth();
        lp.height = contentView.getHeight();
        contentView.setLayoutParams(lp);
        contentData = ProgramContentEditor.getInstance().resizeElement(
                contentData,
                width - offset,
                height - offset);

        setFeedBack(stepId);
    }

    /**
     * Appends image paths to contentData and reports the change; the picture shown is not changed
     * here.
     */
    public void setStringList(List<String> assetsPathList) {
        stepId = IdGenerator.generateId();
        contentData = ProgramContentEditor.getInstance().addImages(contentData, assetsPathList);

        notifyContentChanged();

        stepId = -1;
    }

    /**
     * Removes the image at index from contentData. When no images remain, the element reports
     * itself to the delete listener instead of reporting a content change, rather than staying as
     * an empty image element.
     */
    public void setItemIndex(int index) {
        stepId = IdGenerator.generateId();
        contentData = ProgramContentEditor.getInstance().removeImage(contentData, index);

        List<String> l = ProgramContentEditor.getInstance().getImages(contentData);
        if (l.size() == 0) {
            if (deleteListener != null) {
                deleteListener.onItemSelected(elementId, stepId);
            }
            stepId = -1;
        } else {
            notifyContentChanged();
            stepId = -1;
        }

    }

    /**
     * Shows a picture without touching contentData or the listeners: no report, step id -1 and no
     * size callback, so the element keeps its size. The content child is cast to ImageView, so
     * this is for image-backed elements only.
     */
    public void loadMaterialImage(AdMaterial xM) {
        if (xM == null) {
            return;
        }
        if (xM.getPath() == null) {
            xM.setPath("");
        }

        ImageLoaderUtils.loadBitmapWithCallback(
                context,
                (ImageView) contentView,
                xM.getPath(),
                false,
                -1,
                null
        );
    }

    /**
     * Palette index 0 gets a zero-width stroke and no padding; any other index gets a 2-pixel
     * stroke with 2 pixels of padding so the content sits inside it. Both the index and the color
     * string are stored, and the change is always reported.
     */
    public void setBorderColor(int indexColor) {
        String argbColor
                = ThemeResources.rgbColors[indexColor];

        contentData = ProgramContentEditor.getInstance().setBorder(contentData, indexColor, argbColor);

        if (indexColor == 0) {
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setStroke(0, Color.parseColor(argbColor));
            contentView.setPadding(0, 0, 0, 0);

            contentView.setBackground(myGrad);
        } else {

            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(2, Color.parseColor(argbColor));
            contentView.setPadding(2, 2, 2, 2);
            contentView.setBackground(gd);
        }

        stepId = IdGenerator.generateId();
        notifyContentChanged();
        stepId = -1;
    }

    /**
     * Applies a 2-pixel border to the view only, without storing or reporting it; Color.parseColor
     * throws on a string it cannot read.
     */
    public void setBorderColor(String argbColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(2, Color.parseColor(argbColor));
        contentView.setPadding(2, 2, 2, 2);
        contentView.setBackground(gd);
    }

    /**
     * Adds the animation to contentData and reports it; nothing is played on this view.
     */
    public void setAnimate(AnimateEffect aniEffect) {
        stepId = IdGenerator.generateId();
        contentData = ProgramContentEditor.getInstance().addAnimation(contentData, aniEffect);
        notifyContentChanged();

        stepId = -1;
    }


    /**
     * Reports with the stepId field, so callers set it before calling and reset it after. Without
     * a listener, edits still change contentData but nobody is told.
     */
    private void notifyContentChanged() {
        if (contentChangeListener != null) {
            contentChangeListener.onContentSelected(contentData, elementId, stepId);
        }
    }

    /**
     * Same report as notifyContentChanged, but with an explicit step id for the image size
     * callback, whose id arrives as a parameter rather than from the field.
     */
    private void setFeedBack(long stepId) {
        if (contentChangeListener != null) {
            contentChangeListener.onContentSelected(contentData, elementId, stepId);
        }
    }

    /**
     * Position and size of the content area as stored in contentData: the left and top bounds
     * shifted in by half the icon size, and width and height less the whole icon size. With offset
     * 90, left 100 and width 400 this gives left 145 and width 310.
     */
    private ElementParam getElementParam() {
        ElementParam param = new ElementParam();
        param.setLeft(getOriLeft());
        param.setTop(getOriTop());

        param.setWidth(getDefaultWidth() - offset);
        param.setHeight(getDefaultHeight() - offset);

        return param;
    }


    /**
     * Scales a picture to scale times the container along whichever side limits it, keeping the
     * picture's aspect ratio. A picture wider in ratio than the container is fixed by width,
     * otherwise by height; e.g. a 500 by 1000 picture in a 1000 by 800 container with scale 0.6
     * gets height floor(800 * 0.6) = 480 and width 480 * 0.5 = 240.
     */
    private static int[] computeFitSize(
            int bitmapWidth,
            int bitmapHeight,
            int containerWidth,
            int containerHeight,
            double scale
    ) {

        int fitWidth;
        int fitHeight;
        int[] fitSize = new int[2];

        float imageAspect = 1f * bitmapWidth / bitmapHeight * 1f;
        float screenAspect = containerWidth * 1f / containerHeight * 1f;

        if (imageAspect >= screenAspect) {
            fitWidth = (int) Math.floor(containerWidth * scale);
            fitHeight = (int) Math.floor(fitWidth / imageAspect);
        } else {
            fitHeight = (int) Math.floor(containerHeight * scale);
            fitWidth = (int) Math.floor(fitHeight * imageAspect);
        }

        // Each side is kept at 20 pixels or more, so a very thin picture still gives a grabbable
        // element.
        if (fitHeight < 20) fitHeight = 20;
        if (fitWidth < 20) fitWidth = 20;

        fitSize[0] = fitWidth;
        fitSize[1] = fitHeight;

        return fitSize;
    }

    /**
     * Shows the material's thumbnail and fits the element to it once loaded, while contentData
     * records resPath, not the thumbnail path.
     */
    public void setThumbnailImage(AdMaterial xMaterial, String resPath, boolean notifyChange) {
        if (!(contentView instanceof ImageView)) {
            Logger.logError(TAG, "current element is not a ImageView");
            return;
        }

        this.notifyChange = notifyChange;
        stepId = IdGenerator.generateId();
        Logger.logError(TAG, "  w=" + contentView.getWidth() + "  h=" + contentView.getHeight());

        ImageLoaderUtils.SizeCallback sizeCallback = new ImageLoaderUtils.SizeCallback() {
            @Override
            public void onSizeReady(int bitmapWidth, int bitmapHeight, boolean imageLoaded, long stepId) {
                if (imageLoaded) {
                    applyImageSize(bitmapWidth, bitmapHeight, stepId);
                }
            }
        };
        ImageLoaderUtils.loadBitmapWithCallback(
                context,
                (ImageView) contentView,
                xMaterial.getThumbnailPath(),
                notifyChange,
                stepId,
                sizeCallback
        );

        if (notifyChange) {
            contentData = ProgramContentEditor.getInstance().setImageElementPath(contentData, resPath, getElementParam());

            notifyContentChanged();
        }
        stepId = -1;
    }

    /**
     * Works like setThumbnailImage with reporting always on and no check that the content child is
     * an image view.
     */
    public void setThumbnailImageForced(AdMaterial xMaterial, String resPath) {
        stepId = IdGenerator.generateId();

        ImageLoaderUtils.SizeCallback sizeCallback = new ImageLoaderUtils.SizeCallback() {
            @Override
            public void onSizeReady(int bitmapWidth, int bitmapHeight, boolean imageLoaded, long stepId) {
                if (imageLoaded) {
                    applyImageSize(bitmapWidth, bitmapHeight, stepId);
                }
            }
        };
        ImageLoaderUtils.loadBitmapWithCallback(
                context,
                (ImageView) contentView,
                xMaterial.getThumbnailPath(),
                true,
                stepId,
                sizeCallback
        );

        contentData = ProgramContentEditor.getInstance().setImageElementPath(contentData, resPath, getElementParam());

        notifyContentChanged();
        stepId = -1;
    }

    /**
     * Video elements show a fixed media icon instead of the file; the material, file path, icon
     * path and current content area are stored with setVideoElement.
     */
    public void setMediaMaterial(AdMaterial xM, String filePath, String icoPath, boolean notifyChange) {
        if (!(contentView instanceof ImageView)) {
            Logger.logError(TAG, "current element is not a ImageView");
            return;
        }
        this.notifyChange = notifyChange;
        ((ImageView) contentView).setImageResource(R.mipmap.resources_con_media);
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setVideoElement(contentData, xM, filePath, getElementParam(), icoPath);
            notifyContentChanged();
            stepId = -1;
        }
    }

    /**
     * Stream elements show a fixed web icon; the material, stream path, icon path and current
     * content area are stored with setStreamElement.
     */
    public void setWebMaterial(AdMaterial xM, String streamPath, String icoPath, boolean notifyChange) {
        if (!(contentView instanceof ImageView)) {
            Logger.logError(TAG, "current element is not a ImageView");
            return;
        }
        this.notifyChange = notifyChange;
        ((ImageView) contentView).setImageResource(R.mipmap.resources_con_web);
        if (notifyChange) {
            stepId = IdGenerator.generateId();
            contentData = ProgramContentEditor.getInstance().setStreamElement(contentData, xM, streamPath, getElementParam(), icoPath);
            notifyContentChanged();
            stepId = -1;
        }
    }


    /**
     * Added third, so onLayout places it as child 2 in the bottom-right corner, the area
     * hitTestZone reports as zone 8. It is not clickable, so touches on it reach this view's
     * onTouch.
     */
    private void createDragIcon() {
        this.dragIcon = new ImageView(context);
        this.dragIcon.setBackgroundResource(R.mipmap.designer_icon_draw);

        this.dragIcon.setFocusable(false);
        this.dragIcon.setClickable(false);
        this.dragIcon.bringToFront();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.width = offset;
        params.height = offset;
        this.dragIcon.setLayoutParams(params);
        this.addView(this.dragIcon);
    }

    /**
     * Added second, so onLayout places it as child 1 in the top-left corner, the square
     * hitTestZone reports as zone 5.
     */
    public void createCloseIcon() {
        this.closeIcon = new ImageView(context);
        this.closeIcon.setBackgroundResource(R.mipmap.designer_icon_close);

        this.closeIcon.setFocusable(false);
        this.closeIcon.setClickable(false);
        this.closeIcon.bringToFront();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.width = offset;
        params.height = offset;
        this.closeIcon.setLayoutParams(params);
        this.addView(this.closeIcon);
    }

    public void setOnViewInTouch(OnViewInTouchListener listener1) {
        this.viewInTouchListener = listener1;
    }


    /**
     * RelativeLayout measures the children first; this view's own size is then replaced by the
     * width and height fields, so the class sets the element size regardless of the parent's
     * constraints.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    /**
     * The real bounds are kept in the bound fields so dragging starts from them. Children are
     * placed by index, relying on init's order: the icons keep their measured size in two corners,
     * and the content is inset by half the icon size plus 2 pixels per side, e.g. 47 pixels when
     * offset is 90, 2 pixels past the line onDraw draws.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        this.left = l;
        this.right = r;
        this.top = t;
        this.bottom = b;

        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();

        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (i == 1) {
                child.layout(0, 0, w, h);
            } else if (i == 2) {
                child.layout(width - w, height - h, width, height);
            } else if (i == 0) {
                child.layout(offset / 2 + 2, offset / 2 + 2, width - offset / 2 - 2, height - offset / 2 - 2);
            }
        }
    }

    /**
     * When selected, draws a 5-pixel rounded outline inset by half the icon size, so the line runs
     * through the centres of the corner icons.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected) {
            this.paint.setColor(getResources().getColor(R.color.light_blue));
            paint.setAntiAlias(true);
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.STROKE);
            int w = super.getWidth();
            int h = super.getHeight();
            // 设置了画笔样式为STROKE，因此矩形是空心的
            RectF r2 = new RectF(offset / 2, offset / 2, w - offset / 2, h - offset / 2);
            // 绘制圆角矩形
            canvas.drawRoundRect(r2, 5, 5, paint);
        }
    }

    /**
     * ACTION_DOWN takes a new step id that stays set for the whole gesture, so every move report
     * of one drag shares it, and ACTION_UP clears it. Returning true claims every event so moves
     * and the release keep arriving here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stepId = IdGenerator.generateId();
                Logger.logError(TAG, "onTouch stepId = " + stepId);
                left = (this.getLeft());
                right = (this.getRight());
                top = (this.getTop());
                bottom = (this.getBottom());
                // The press in screen coordinates is the base for move deltas; the view-local
                // position picks the zone.
                lastRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();

                Logger.logError(TAG, " x=" + event.getX() + " y = " + event.getY());

                touchZone = hitTestZone((int) event.getX(), (int) event.getY());


                // A press on the close icon asks the delete listener to remove this element; any
                // other press tells the touch listener which element was touched.
                if (touchZone == 5) {
                    if (deleteListener != null) {
                        deleteListener.onItemSelected(elementId, stepId);
                    }
                } else {
                    if (viewInTouchListener != null) {
                        viewInTouchListener.onViewInTouch(elementId);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //获取结束时的X坐标
                int x = (int) event.getRawX();
                //获取结束时的Y坐标
                int y = (int) event.getRawY();
                //计算移动的距离
                int offsetX = x - lastRawX;
                int offsetY = y - lastRawY;
                //更新位置
                lastRawX = x;
                lastRawY = y;

                // Only the zone picked on press decides what moves do; a drag that starts on the
                // close icon neither moves nor resizes.
                switch (touchZone) {
                    case 8:
                        // The stored content size is the new outer size less the icon margin.
                        resizeByDrag(v, offsetX, offsetY);
                        contentData = ProgramContentEditor.getInstance().resizeElement(
                                contentData, width - offset, height - offset);

                        notifyContentChanged();
                        break;
                    case 9:
                        // The view is laid out at the shifted bounds at once, and the stored
                        // position is the content origin from getOriLeft and getOriTop.
                        translateBounds(offsetX, offsetY);
                        v.layout(left, top, right, bottom);

                        contentData = ProgramContentEditor.getInstance().moveElement(
                                contentData, getOriLeft(), getOriTop());

                        notifyContentChanged();
                        break;
                }


                // The current position is also written as FrameLayout margins so the parent's next
                // layout pass keeps the element where the drag left it; this expects the parent to
                // accept FrameLayout parameters.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = v.getLeft();
                lp.topMargin = v.getTop();

                v.setLayoutParams(lp);


                break;
            case MotionEvent.ACTION_UP:
                touchZone = 0;
                stepId = -1;
                break;
        }
        return true;
    }

    /**
     * Left edge of the content area: the stored left bound plus half the icon size.
     */
    public int getOriLeft() {
        return this.left + offset / 2;
    }

    /**
     * Top edge of the content area: the stored top bound plus half the icon size.
     */
    public int getOriTop() {
        return this.top + offset / 2;
    }

    /**
     * The new bounds are the current laid-out position plus the delta; nothing keeps them inside
     * the container, so an element can be dragged partly out of it.
     */
    private void translateBounds(int ox, int oy) {
        int nleft = getLeft() + ox;
        int nright = getRight() + ox;
        int ntop = getTop() + oy;
        int nbottom = getBottom() + oy;

        this.left = nleft;
        this.right = nright;
        this.bottom = nbottom;
        this.top = ntop;
    }

    /**
     * Stores the value straight into the left bound, without the half-icon shift that getOriLeft
     * adds; onLayout replaces it with the real bound.
     */
    public void setOriLeft(int l) {
        this.left = l;
    }

    public void setOriTop(int t) {
        this.top = t;
    }

    /**
     * Moves only the right and bottom edges by the delta, keeping left and top fixed. Each side is
     * held between twice the icon size and the container edge plus half the icon size; right
     * checks its minimum before its maximum and bottom after, so on conflict the maximum wins for
     * right and the minimum for bottom. E.g. offset 90, left 100, right 400 and a delta of -250
     * gives 150, raised to 280.
     */
    private void resizeByDrag(View v, int ox, int oy) {
        right = right + ox;
        bottom = bottom + oy;

        if (right < left + minWidth) {
            right = left + minWidth;
        }

        if (right > containerWidth + offset / 2) {
            right = containerWidth + offset / 2;
        }
        if (bottom > containerHeight + offset / 2) {
            bottom = containerHeight + offset / 2;
        }
        if (bottom < top + minHeight) {
            bottom = top + minHeight;
        }

        v.layout(left, top, right, bottom);

        // The outer size follows the clamped bounds, and the content is measured to that size less
        // the icon margin so it redraws at the new size straight away.
        this.width = right - left;
        this.height = bottom - top;

        setMeasuredDimension(width, height);
        int widthm = MeasureSpec.makeMeasureSpec(width - offset, MeasureSpec.EXACTLY);
        int heightm = MeasureSpec.makeMeasureSpec(height - offset, MeasureSpec.EXACTLY);
        contentView.measure(widthm, heightm);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        lp.width = contentView.getWidth();
        lp.height = contentView.getHeight();
        contentView.setLayoutParams(lp);

    }


    /**
     * Works in view-local coordinates. The locals hold getLeft, getRight, getBottom and getTop, so
     * height - width is this view's width and mMinHeight - mMinWidth its height. A point in the
     * top-left offset square is 5, one within offset of both the right and bottom edges is 8,
     * anything else 9; e.g. offset 90, a 400 by 300 view and a press at 350, 260 gives 8.
     */
    private int hitTestZone(int upX, int upY) {
        int width = getLeft();
        int height = getRight();
        int mMinHeight = getBottom();
        int mMinWidth = getTop();

        //关闭框区域
        if ((upX < offset) && upY < offset) {
            return 5;
        }
        //拖动框区域
        if (height - width - upX < offset && mMinHeight - mMinWidth - upY < offset) {
            return 8;
        }
        return 9;
    }


    public String getvId() {
        return elementId;
    }

    public void setvId(String s) {
        this.elementId = s;
    }


    /**
     * Outer width including the icon margin; subtract offset for the content width.
     */
    public int getDefaultWidth() {
        return this.width;
    }


    /**
     * Outer height including the icon margin; subtract offset for the content height.
     */
    public int getDefaultHeight() {
        return this.height;
    }

    /**
     * Called with this element's id and the current step id when the close icon is pressed or the
     * last image is removed.
     */
    public void setOnElementDeleteListener(StringLongListener l) {
        this.deleteListener = l;
    }


    /**
     * Receives the content, element id and step id after each reported edit, move, resize and
     * image fit.
     */
    public void setOnContentDataChangeListener(ProgramContentListener l) {
        this.contentChangeListener = l;
    }
}
