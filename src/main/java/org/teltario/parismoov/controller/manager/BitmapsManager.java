package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.helper.MenuHelper;
import org.teltario.parismoov.exception.TouchEventIllegalStateException;
import org.teltario.parismoov.services.BitmapsLoaderService;

public class BitmapsManager implements View.OnTouchListener
{

    /**
     * Gesture modes held in mode.
     */
    static final int DRAG = 1;
    static final int NONE = 0;
    static final int ZOOM = 2;
    static BitmapsManager mapManager = new BitmapsManager();
    private Bitmap bitmap;
    Activity context;
    float firstDist;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF mid = new PointF();
    ImageView imageView;
    ZoomControls zoomControls;
    Spinner mapSelector;
    float startX;
    float startY;

    /** initial zoom values */
    float ZOOM_INIT = 0.5f;
    /** Initial position X for map */
    float X_INIT = -1100f;
    /** Initial position Y for map */
    float Y_INIT = -600f;

    /** Above that level zoom should not continue */
    float ZOOM_IN_MAX = 2.5f;
    /** Below that level zoom out should not continue */
    float ZOOM_OUT_MAX = 0.3965046f;

    float[] matV = new float[9];

    /** Mode of the gesture */
    int mode = NONE;

    /** Are we displaying new image ? If so we have to play with the zoom to fit correctly inside imageview display */
    boolean init = true;

    /** Zoom in listener */
    private View.OnClickListener zoomInListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            savedMatrix.set(matrix);

            int x = (imageView.getRight() - imageView.getLeft()) / 2;
            int y = (imageView.getBottom() - imageView.getTop()) / 2;

            // The pivot is the view centre and one step is 10%. A step that reaches the limit is
            // undone. Example: 2.3 × 1.1 = 2.53 ≥ 2.5, so the scale stays at 2.3.
            matrix.postScale(1.1f, 1.1f, x, y);
            if (!isZoomInMax())
            {
                checkViewBound();
                imageView.setImageMatrix(matrix);
            }
            else
            {
                matrix.set(savedMatrix);
            }
        }
    };

    /** Zoom out listener */
    private View.OnClickListener zoomOutListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            savedMatrix.set(matrix);

            int x = (imageView.getRight() - imageView.getLeft()) / 2;
            int y = (imageView.getBottom() - imageView.getTop()) / 2;

            // A step landing at or below ZOOM_OUT_MAX is undone, so the image can't shrink below
            // the fit set in initZoom.
            matrix.postScale(0.9f, 0.9f, x, y);
            if (!isZoomOutMax())
            {
                checkViewBound();
                imageView.setImageMatrix(matrix);
            }
            else
            {
                matrix.set(savedMatrix);
            }
        }
    };

    /**
     * In fact this method launch rendering in background else if we run this in
     * uiThread , application appears frozen.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener()
    {

        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
        {
            // context must be Main with a non-null progress dialog. The dialog is only opened if
            // it isn't already showing.
            if(!((Main) context).getProgressDialog().isShowing())
            {
                ((Main) context).setProgressDialog(ProgressDialog.show(context,
                        null, context.getString(R.string.display_gmap),
                        false));
            }
            
            Runnable runnable = new Runnable()
            {
                public void run()
                {
                    loadImageInBackground();
                }
            };
            Thread thread = new Thread(null, runnable,
                    "LaunchBitmapThread");
            thread.start();
        }

        public void onNothingSelected(AdapterView<?> arg0)
        {
        }

    };

    public static BitmapsManager getInstance()
    {
        return mapManager;
    }

    public void createAndManageMap(ImageView imageView, ZoomControls zoomControls, Spinner mapSelector,
            Activity mainActivity)
    {
        this.imageView = imageView;
        this.zoomControls = zoomControls;
        this.context = mainActivity;
        this.mapSelector = mapSelector;

        // This reset the hide/show flag so that it's displayed at the luanch of the activity
        zoomControls.hide();
        zoomControls.show();
        zoomControls.setOnZoomInClickListener(this.zoomInListener);
        zoomControls.setOnZoomOutClickListener(this.zoomOutListener);

        createMapSelector();
        // Initialization of the toouch manager.
        this.imageView.setImageMatrix(matrix);
        this.imageView.setOnTouchListener(this);

        // Determine best renderer type according to screen capabilities
        getBestRenderer();

    }

    private void createMapSelector()
    {
        List<String> mapNameList = new ArrayList<String>();
        mapNameList.add(context.getString(R.string.metro_1_map));
        mapNameList.add(context.getString(R.string.metro_2_map));
        mapNameList.add(context.getString(R.string.metro_3_map));
        mapNameList.add(context.getString(R.string.metro_4_map));
        mapNameList.add(context.getString(R.string.rer_1_map));
        mapNameList.add(context.getString(R.string.rer_2_map));
        mapNameList.add(context.getString(R.string.rer_a_map));
        mapNameList.add(context.getString(R.string.rer_b_map));
        mapNameList.add(context.getString(R.string.rer_c_map));
        mapNameList.add(context.getString(R.string.rer_d_map));
        mapNameList.add(context.getString(R.string.rer_e_map));

        ArrayAdapter<String> dataMapAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,
                mapNameList);
        dataMapAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mapSelector.setAdapter(dataMapAdapter);
        // Set default selection according to user options
        mapSelector.setSelection(OptionsManager.getInstance().getDefaultBitmap());
        mapSelector.setOnItemSelectedListener(onItemSelectedListener);
        mapSelector.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_theme_2_dark));
    }

    /**
     * @return true if zoom is already at the max
     */
    private boolean isZoomOutMax()
    {
        boolean returnCode = false;
        float[] m = new float[9];
        matrix.getValues(m);
        // Only scale X is read, since every scale applied here is uniform.
        if (m[Matrix.MSCALE_X] <= ZOOM_OUT_MAX)
        {
            returnCode = true;
        }

        return returnCode;
    }

    /**
     * @return true if zoom is already at the max
     */
    private boolean isZoomInMax()
    {
        boolean returnCode = false;
        float[] m = new float[9];
        matrix.getValues(m);
        if (m[Matrix.MSCALE_X] >= ZOOM_IN_MAX)
        {
            returnCode = true;
        }

        return returnCode;
    }

    /**
     * This method should be called if a movement has occurred on the view, it
     * will simply re-position view if it's out of bounds.
     */
    private void checkViewBound()
    {
        // Border in pixels for each bound that the map can't cross
        int border = 50;
        // Clamps the translation so the scaled image stays within 50 px of each view edge. Scale X
        // is used for both axes, as all scaling here is uniform. Example: intrinsic width 2000 at
        // scale 0.5 is 1000 px; in a 480 px view the X translation is kept between -570 and 50.
        float[] m = new float[9];
        matrix.getValues(m);

        // The View Size (that is the container)
        int viewWidth = imageView.getRight() - imageView.getLeft();
        int viewHeight = imageView.getBottom() - imageView.getTop();

        // Size of the drawable
        float maxDrawableRightPosition = -((imageView.getDrawable().getIntrinsicWidth() * m[Matrix.MSCALE_X]) - viewWidth);
        float maxDrawableBottomPosition = -((imageView.getDrawable().getIntrinsicHeight() * m[Matrix.MSCALE_X]) - viewHeight);

        // CHecking and correcting boundaries

        // Position of left corner
        if (m[Matrix.MTRANS_X] > border)
        {
            m[Matrix.MTRANS_X] = border;
            // This is to avoid loop into several events occurs in the same time.
            if (mode == ZOOM)
            {
                // During a pinch the position goes one pixel past the border.
                m[Matrix.MTRANS_X] = border + 1;
            }
            matrix.setValues(m);
        }

        // Position of the top corner
        if (m[Matrix.MTRANS_Y] > border)
        {
            m[Matrix.MTRANS_Y] = border;
            // This is to avoid loop into several events occurs in the same time.
            if (mode == ZOOM)
            {
                m[Matrix.MTRANS_Y] = border + 1;
            }
            matrix.setValues(m);
        }

        // Position of the right corner
        if (m[Matrix.MTRANS_X] < maxDrawableRightPosition - border)
        {
            // When the scaled image is narrower than the view, this check runs after the left one
            // and wins. Example: scaled width 300 in a 480 view gives a max of 180, so a
            // translation of 50 becomes 130.
            m[Matrix.MTRANS_X] = maxDrawableRightPosition - border;
            // This is to avoid loop into several events occurs in the same time.
            if (mode == ZOOM)
            {
                m[Matrix.MTRANS_X] = maxDrawableRightPosition - 1 - border;
            }
            matrix.setValues(m);

        }

        // Position of the bottom corner
        if (m[Matrix.MTRANS_Y] < maxDrawableBottomPosition - border)
        {
            m[Matrix.MTRANS_Y] = maxDrawableBottomPosition - border;
            // This is to avoid loop into several events occurs in the same time.
            if (mode == ZOOM)
            {
                m[Matrix.MTRANS_Y] = maxDrawableBottomPosition - 1 - border;
            }
            matrix.setValues(m);
        }
    }

    /**
     * Maps touch events
     * 
     * @param : the ImageView that we zoom
     * @return : true, in order to continue listening events of the same gesture.
     */
    public boolean onTouch(View v, MotionEvent event)
    {
        try{

            ImageView view = (ImageView) v;

            // Masking drops the pointer index, so the second finger's down and up events match
            // their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {

            case MotionEvent.ACTION_DOWN:
                motionEventManagedFirstPointDown(event);
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends any gesture; the next down starts a fresh drag from
                // the current matrix.
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
            // Pointer up goes through the move handler, which still sees both pointers and applies
            // one last update. Mode stays ZOOM afterwards.
            case MotionEvent.ACTION_POINTER_UP:
                motionEventManagedMove(event, view);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                motionEventManagedSecondPointDown(event);
                break;

            default:
                break;
            }

        } catch (TouchEventIllegalStateException touchIllegalStateException) {
            touchIllegalStateException.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // Returning true keeps the rest of the gesture coming to this listener, even after a
        // caught exception.
        return true;
    }

    /**
     * Managed down event of the first point
     */
    private void motionEventManagedFirstPointDown(MotionEvent event)
    {
        savedMatrix.set(matrix);
        startX = event.getX();
        startY = event.getY();
        mode = DRAG;
    }

    /**
     * Managed down event of the second point
     */
    private void motionEventManagedSecondPointDown(MotionEvent event) throws TouchEventIllegalStateException
    {
        // Fingers 10 px apart or closer don't start a zoom, since a tiny firstDist would make
        // newDist / firstDist jump. Zoom can only start from DRAG.
        firstDist = spacing(event);
        // If two fingers touch, zoom between them
        if (firstDist > 10f && mode == DRAG)
        {
            savedMatrix.set(matrix);
            // The pivot is fixed at the pinch start; later finger moves don't shift it.
            midPoint(mid, event);
            mode = ZOOM;
        }
    }

    /**
     * Managed mouvement between fingers
     */
    private void motionEventManagedMove(MotionEvent event, ImageView view) throws TouchEventIllegalStateException
    {
        if (mode == DRAG)
        {
            motionEventManagedMoveDrag(event, view);
        }
        else if (mode == ZOOM)
        {
            motionEventManagedMoveZoom(event, view);
        }
    }

    /**
     * Managed moves to handle zoom of map
     */
    private void motionEventManagedMoveZoom(MotionEvent event, ImageView view) throws TouchEventIllegalStateException
    {
        // Map Zooming
        float newDist = spacing(event);
        if (newDist > 10f)
        {
            // The scale is relative to the pinch start and is applied to savedMatrix each time,
            // not accumulated. Example: firstDist 100 and newDist 150 give 1.5 times the scale at
            // pinch start. A ratio of exactly 1 changes nothing.
            float tScale = newDist / firstDist;
            // Limits are checked on the saved scale times tScale. A pinch past a limit leaves the
            // last accepted matrix in place.
            if ((tScale < 1 && !isScaleOutMax(tScale, event)) || (tScale > 1 && !isScaleInMax(tScale, event)))
            {
                matrix.set(savedMatrix);
                matrix.postScale(tScale, tScale, mid.x, mid.y);
                checkViewBound();
                view.setImageMatrix(matrix);
            }
        }
    }

    /**
     * Managed moves to handle drag feature
     */
    private void motionEventManagedMoveDrag(MotionEvent event, ImageView view)
    {
        // Translating savedMatrix by the total offset from the down point avoids drift from
        // summing per-event deltas.
        matrix.set(savedMatrix);
        matrix.postTranslate(event.getX() - startX, event.getY() - startY);

        checkViewBound();
        view.setImageMatrix(matrix);
    }

    private boolean isScaleOutMax(float tScale, MotionEvent event)
    {
        float[] m = new float[9];

        savedMatrix.getValues(m);

        float realZoom = tScale * m[Matrix.MSCALE_X];

        return (realZoom <= ZOOM_OUT_MAX ? true : false);
    }

    private boolean isScaleInMax(float tScale, MotionEvent event)
    {
        float[] m = new float[9];

        savedMatrix.getValues(m);

        float realZoom = tScale * m[Matrix.MSCALE_X];

        return (realZoom >= ZOOM_IN_MAX ? true : false);
    }

    /**
     * Determine the space between the first two fingers
     */
    private float spacing(MotionEvent event) throws TouchEventIllegalStateException
    {
        // Needs two pointers. On a single-pointer event getX(1) fails, and the error comes back as
        // TouchEventIllegalStateException; onTouch catches it and the event is dropped.
        try
        {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        } catch (Exception e)
        {
            throw new TouchEventIllegalStateException(e);
        }
    }

    /**
     * Calculate the mid point of the first two fingers
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Loading image in background.
     */
    private void loadImageInBackground()
    {
        // The bitmap is decoded on this thread; loadImage posts its view changes to the UI thread.
        Runnable runnable = new Runnable()
        {
            public void run()
            {

                loadImage();
                ((Main) context).getProgressDialog().dismiss();
            }
        };
        Thread thread = new Thread(null, runnable, "LaunchBitmapThread2");
        thread.start();
    }

    private synchronized void loadImage()
    {
        // Reset, on the UI thread
        FutureTask<Object> reset = new FutureTask<Object>(new Runnable()
        {
            public void run()
            {
                imageView.setImageDrawable(null);
                // The view lets go of the old bitmap, and this thread waits for it, before the
                // bitmap is recycled below, so the view never draws a recycled bitmap.
                imageView.destroyDrawingCache();
            }
        }, null);
        context.runOnUiThread(reset);
        try
        {
            reset.get();
        } catch (Exception e)
        {
            Log.e(this.getClass().getName(), "Map reset failed");
            return;
        }

        Object selection = mapSelector.getSelectedItem();

            // Creation of the bitmap object and recycling previous bitmap
        BitmapsLoaderService.getInstance().recycleBitmap(this.bitmap);
        this.bitmap = BitmapsLoaderService.getInstance().loadImageWithRGB565(getBitmapSelection(selection),context);
        // Fits the new bitmap and resets the zoom-out limit to that fit, on the UI thread.
        final Bitmap loaded = this.bitmap;
        context.runOnUiThread(new Runnable()
        {
            public void run()
            {
                initZoom(loaded);
            }
        });
    }

    /**
     * Set the best rendered type to avoid full memory bitmaps
     */
    private void getBestRenderer()
    {

        // First we ensure that the configuration supports hardware acceleration
        try
        {
            int maxTextureSize = getMaximumTextureSize();
            // Below 4096 the view falls back to software rendering; a size of 0 also takes this
            // path. setLayerType exists only from HONEYCOMB.
            if (maxTextureSize < 4096)
            {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
                {
                    class SetViewLayerTypeHolder{
                        public void run()
                        {
                            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                    }
                    new SetViewLayerTypeHolder().run();
                }

                MenuHelper
                        .getInstance(context)
                        .showDialogOnUiThread(
                                "Accélération materielle..",
                                "La mémoire affectée à l'accélération graphique est insuffisante sur ce type de terminal pour afficher certaines images.\n\nL'accélération graphique a donc été désactivée sur cette vue ce qui peut induire des ralentissements.. :(",
                                true, null, null);
            }

        } catch (Exception e)
        {
            // Any failure of the EGL query is only logged, and the rendering mode stays unchanged.
            Log.e(this.getClass().getName(), "EGL_MAX determination failed");
        }
    }

    public int getMaximumTextureSize()
    {
        EGL10 egl = (EGL10) EGLContext.getEGL();

        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int version[] = new int[2];
        egl.eglInitialize(display, version);

        int configsCount[] = new int[1];
        // The first call, with a null list, only fetches the count; the second fills an array of
        // that size.
        egl.eglGetConfigs(display, null, 0, configsCount);
        EGLConfig configList[] = new EGLConfig[configsCount[0]];
        egl.eglGetConfigs(display, configList, configsCount[0], configsCount);

        int textureSize[] = new int[1];
        int maximumTextureSize = 0;
        // The largest EGL_MAX_PBUFFER_WIDTH over all configs is used as the texture size; with no
        // configs it stays 0.
        for (int i = 0; i < configsCount[0]; i++)
        {
            egl.eglGetConfigAttrib(display, configList[i], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);
            if (maximumTextureSize < textureSize[0])
            {
                maximumTextureSize = textureSize[0];
            }
        }
        egl.eglTerminate(display);

        Log.i(this.getClass().getName(), "Maximum GL texture size: " + Integer.toString(maximumTextureSize));

        return maximumTextureSize;
    }

    private int getBitmapSelection(Object selection)
    {
        // Names are matched against the same string resources as the spinner list. An unmatched
        // name gives 0.
        int result = 0;
        if (selection.equals(context.getString(R.string.metro_1_map)))
            result = R.drawable.map_metro_ratp;
        else if (selection.equals(context.getString(R.string.metro_2_map)))
            result = R.drawable.map_metro1;
        else if (selection.equals(context.getString(R.string.metro_3_map)))
            result = R.drawable.map_metro2;
        else if (selection.equals(context.getString(R.string.metro_4_map)))
            result = R.drawable.map_metro3;
        else if (selection.equals(context.getString(R.string.rer_1_map)))
            result = R.drawable.map_rer_ratp;
        else if (selection.equals(context.getString(R.string.rer_2_map)))
            result = R.drawable.map_rer;
        else if (selection.equals(context.getString(R.string.rer_a_map)))
            result = R.drawable.map_rer_a;
        else if (selection.equals(context.getString(R.string.rer_b_map)))
            result = R.drawable.map_rer_b;
        else if (selection.equals(context.getString(R.string.rer_c_map)))
            result = R.drawable.map_rer_c;
        else if (selection.equals(context.getString(R.string.rer_d_map)))
            result = R.drawable.map_rer_d;
        else if (selection.equals(context.getString(R.string.rer_e_map)))
            result = R.drawable.map_rer_e;
        return result;
    }

    private void initZoom(Bitmap bitmap)
    {
        // A fresh identity matrix, so MSCALE_X is 1 and the ratios below are plain view size over
        // bitmap size.
        matrix = new Matrix();
        float[] m = new float[9];
        matrix.getValues(m);

        // The View Size (that is the container)
        int viewWidth = imageView.getRight() - imageView.getLeft();
        int viewHeight = imageView.getBottom() - imageView.getTop();

        // Before layout the width is 0. Then nothing is set, no bitmap is shown and ZOOM_OUT_MAX
        // keeps its value.
        if (viewWidth != 0)
        {

            // Should we zoom height or width ?
            float sizeRatioX = viewWidth / (bitmap.getWidth() * m[Matrix.MSCALE_X]);
            float sizeRatioY = viewHeight / (bitmap.getHeight() * m[Matrix.MSCALE_X]);

            // The larger ratio makes the image cover the view, and the other axis is centred.
            // Example: view 480x800, bitmap 2000x1500. The ratios are 0.24 and 0.533, so the scale
            // is 0.533, the width 1066 and the X offset (480 - 1066) / 2 = -293.
            if (sizeRatioX >= sizeRatioY)
            {
                // Zoom and besides we have to center image
                matrix.postScale(sizeRatioX, sizeRatioX);
                matrix.getValues(m);
                matrix.postTranslate(0, (viewHeight - (bitmap.getHeight() * m[Matrix.MSCALE_X])) / 2);
                imageView.setImageMatrix(matrix);
            }
            else
            {
                // Zoom and besides we have to center image
                matrix.postScale(sizeRatioY, sizeRatioY);
                matrix.getValues(m);
                matrix.postTranslate((viewWidth - bitmap.getWidth() * m[Matrix.MSCALE_X]) / 2, 0);
                imageView.setImageMatrix(matrix);
            }

            // The fit scale becomes the zoom-out limit.
            matrix.getValues(m);

            // Now we calculate MAX zoom Out Can go to.
            ZOOM_OUT_MAX = m[Matrix.MSCALE_X];
            imageView.setImageBitmap(bitmap);
        }
    }

}
