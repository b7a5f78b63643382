/*
 * Turns a drag along a ring into an angle and a coloured dot on a custom layout. The constructor
 * inflates the picker layout, takes the ring radius from the background image and installs a touch
 * listener; initPaint then sets the ring centre from the display of the hosting
 * WifiLightBeltActivity. A press that lands on the dot arms dragging, and each move updates
 * newAngle and calls invalidate. onDraw then maps newAngle to newX and newY through
 * getNewLocation, picks a dot colour at the four cardinal angles, hands that colour to the
 * registered listener and paints the dot. Angles run clockwise in degrees from the top of the
 * ring.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.R;
import com.ixmelix.GreenSmart.activity.controldevice.WifiLightBeltActivity;

/**
 * A frame layout whose fields hold the ring geometry and the current angle, shared between the
 * touch listener and onDraw.
 */
public class ColorPickerLayout extends FrameLayout {


    /**
     * Ring radius in pixels; setUp replaces this default with half the width of the background
     * bitmap.
     */
    public int R1 = 250;
    private Context mContext;
    /**
     * Dot radius in pixels, and also the half-size of the square around the dot that a press must
     * hit to start dragging.
     */
    public final int R2 = 22;
    private Paint mPaint;
    private Paint mPaint2;
    private Paint mPaint3;
    /**
     * Current position in whole degrees clockwise from the top: 0 or 360 is the top, 90 the right,
     * 180 the bottom and 270 the left. The dot starts at 30.
     */
    private int newAngle = 30;
    /**
     * True only after a press that hits the dot, until the next press; move events are ignored
     * while it is false.
     */
    private boolean flag = false;
    int colo;
    /**
     * Dot centre, recomputed from newAngle on each draw and read by the touch listener for hit
     * tests and side checks.
     */
    public double newX;
    public double newY;
    /**
     * Angle measured from the nearest reference axis, used inside getNewLocation so each quadrant
     * works with an angle below 90.
     */
    private int newAngle1;
    /**
     * Ring centre: half the display width and a third of the display height, set in initPaint.
     */
    private float width;
    private float height;

    public ColorPickerLayout(Context context) {
        this(context, null);
    }

    public ColorPickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setUp takes the context as a parameter, while initPaint reads mContext, so mContext must
        // be assigned before initPaint runs.
        setUp(context);
        mContext = context;
        initPaint();
    }

    /**
     * change circle indicator position
     */
    private void changeIndicatorPosition(ImageView v, int touchX, int touchY) {
        // remove the dot offset
        int startX = touchX - (v.getWidth() / 2);
        int startY = touchY - (v.getWidth() / 2);
        int endX = startX + v.getWidth();
        int endY = startY + v.getHeight();
        // Lays the view out at the new bounds directly, keeping its current width and height.
        v.layout(startX, startY, endX, endY);
        if (v.getVisibility() != View.VISIBLE)
            v.setVisibility(View.VISIBLE);
    }

    private void changePointerBgColor(int color) {

        Log.e("onTouch", "onTouch: " + color);
        // Called from every onDraw, so the listener receives the dot colour on each redraw, not
        // only when the colour changes.
        if (mOnColorChangeListener != null)
            mOnColorChangeListener.doColor(color);

    }

    private void initPaint() {
        // Circle paint
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(5);
        // 指示器颜色
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        // Dot colour until a cardinal angle is reached; onDraw only overwrites it at 90, 180, 270
        // and 360.
        mPaint2.setColor(0xFF0000FF);

        mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint3.setStrokeWidth(3);
        mPaint3.setTextSize(80);
        mPaint3.setColor(0xFF00FFFF);
        // The later setColor call wins, so this text paint ends up red.
        mPaint3.setColor(0xFFFF0000);
        mPaint3.setTextAlign(Paint.Align.CENTER);
        // The context must be a WifiLightBeltActivity; any other context makes the cast below
        // throw ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((WifiLightBeltActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division happens before widening to float, so an odd width of 1081 gives 540.
        width = dm.widthPixels / 2;
        height = dm.heightPixels / 3;
        System.out.println(width + "---" + height);
    }

    private void setUp(Context context) {
        // Load basic layout
        View view = LayoutInflater.from(context).inflate(R.layout.view_color_picker, this, true);

        final ImageView indicator = (ImageView) view.findViewById(R.id.iv_picker_indicator);
        final ImageView background = (ImageView) view.findViewById(R.id.iv_picker_bg);

        // The ring radius follows the background bitmap, so a 500 pixel wide image gives an R1 of
        // 250.
        R1 = Uimg.getBitmap(background).getWidth() / 2;
        background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Action 0 is ACTION_DOWN. Dragging is armed only if the press falls inside
                    // the square of side 2*R2 centred on the current dot.
                    case 0: {
                        flag = false;
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();
                        System.out.println(" x " + x + "   y " + y);
                        System.out.println("D: " + (newX - R2) + "-----" + (newX + R2));
                        System.out.println("xxxq: " + (newY - R2) + "-----" + (newY + R2));
                        // For example, with the dot at (665, 193.5), a press at (650, 200) passes
                        // and one at (700, 200) fails.
                        if (x >= newX - R2 && x <= newX + R2 && y >= newY - R2 && y <= newY + R2) {
                            flag = true;
                        }
                        break;
                    }
                    // Action 1 is ACTION_UP; flag keeps its value until the next press resets it.
                    case 1:
                        break;
                    // Action 2 is ACTION_MOVE. At an exact cardinal angle the angle only steps one
                    // degree toward the finger's side. This moves it into a quadrant, whose branch
                    // then computes the angle with atan.
                    case 2:
                        if (flag) {
                            float y = motionEvent.getY();
                            float x = motionEvent.getX();
                            if (newAngle == 0) {
                                if (y < newY)
                                    newAngle++;
                            } else if (newAngle == 90) {
                                if (y > newY)
                                    newAngle++;
                                else {
                                    newAngle--;
                                }
                            } else if (newAngle == 180) {
                                if (x > newX)
                                    newAngle--;
                                else
                                    newAngle++;
                            } else if (newAngle == 270) {
                                if (y < newY)
                                    newAngle++;
                                else
                                    newAngle--;
                            } else if (newAngle == 360) {
                                if (x > newX) {
                                    newAngle = 0;
                                    newAngle++;
                                } else
                                    newAngle--;
                            } else if (newAngle > 0 && newAngle < 90) {
                                double v = x - width;
                                double v1 = height - y;
                                System.out.println("xxxxxxxxxxxxxxxxxxx: " + v + "  y : " + v1 + "------------            " + (Math.atan(v / v1) * 180 / Math.PI));
                                if (v1 < 0) {
                                    newAngle = 90;
                                } else if (v < 0) {
                                    newAngle = 0;
                                } else {
                                    newAngle = (int) (Math.atan(v / v1) * 180 / Math.PI);
                                }
                            } else if (newAngle > 90 && newAngle < 180) {
                                double v = x - width;
                                double v1 = y - height;
                                System.out.println("x: " + v + "  y : " + v1 + "------------" + (180 - Math.atan(v / v1) * 180 / Math.PI));
                                if (v1 < 0) {
                                    newAngle = 90;
                                } else if (v < 0) {
                                    newAngle = 180;
                                } else {
                                    newAngle = (int) (180 - Math.atan(v / v1) * 180 / Math.PI);
                                }

                            } else if (newAngle > 180 && newAngle < 270) {
                                double v1 = width - x;
                                double v = y - height;
                                System.out.println("x: " + v1 + "  y : " + v + "------------" + (270 - Math.atan(v1 / v) * 180 / Math.PI));
                                if (v1 < 0) {
                                    newAngle = 180;
                                } else if (v < 0) {
                                    newAngle = 270;
                                } else {
                                    newAngle = (int) (270 - Math.atan(v / v1) * 180 / Math.PI);
                                }

                            } else if (newAngle > 270 && newAngle < 360) {
                                double v1 = width - x;
                                double v = height - y;
                                System.out.println("x: " + v1 + "  y : " + v + "------------" + (360 - Math.atan(v1 / v) * 180 / Math.PI));
                                if (v < 0) {
                                    newAngle = 270;
                                } else if (v1 < 0) {
                                    newAngle = 360;
                                } else {
                                    newAngle = (int) (360 - Math.atan(v1 / v) * 180 / Math.PI);
                                }
                            }
                            // The redraw is what moves the dot, since onDraw recomputes the
                            // position from newAngle.
                            invalidate();
                        }
                        break;
                }
                // Returning true for every event keeps move events arriving after a press.
                return true;
            }
        });
    }

    /**
     * Converts newAngle to the dot centre on the ring around (width, height), with screen y
     * growing downward. For angle 30 and R1 250 it gives newX = width + 125 and newY = height -
     * 216.5.
     */
    public void getNewLocation() {
        if (newAngle == 0) {
            // 0 and 360 turn into each other on every call, and both place the dot at the top. Any
            // angle above 360 resets to 0.
            newAngle = 360;
            newX = width;
            newY = height - R1;
        } else if (newAngle == 90) {
            newX = width + R1;
            newY = height;
        } else if (newAngle == 180) {

            newX = width;
            newY = height + R1;
        } else if (newAngle == 270) {
            newX = width - R1;
            newY = height;
        } else if (newAngle == 360) {
            newAngle = 0;
            newX = width;
            newY = height - R1;
        } else if (newAngle > 360) {
            newAngle = 0;
            newX = width;
            newY = height - R1;

        } else if (newAngle > 0 && newAngle < 90) {
            newX = width + R1 * Math.sin(Math.PI * newAngle / 180);
            newY = height - R1 * Math.cos(Math.PI * newAngle / 180);
        } else if (newAngle > 90 && newAngle < 180) {


            // The angle is measured back from the bottom, so 120 becomes 60 and the dot sits at
            // width + R1*sin 60, height + R1*cos 60.
            newAngle1 = 180 - newAngle;
            newX = width + R1 * Math.sin(Math.PI * newAngle1 / 180);
            newY = height + R1 * Math.cos(Math.PI * newAngle1 / 180);
        } else if (newAngle > 180 && newAngle < 270) {
            newAngle1 = 270 - newAngle;
            newX = width - R1 * Math.cos(Math.PI * newAngle1 / 180);
            newY = height + R1 * Math.sin(Math.PI * newAngle1 / 180);
        } else if (newAngle > 270 && newAngle < 360) {
            newAngle1 = 360 - newAngle;
            newX = width - R1 * Math.sin(Math.PI * newAngle1 / 180);
            newY = height - R1 * Math.cos(Math.PI * newAngle1 / 180);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        System.out.println("\ufffd\ufffd\ufffd\u06bd\u01f6\ufffd " + newAngle);
        // The position is recomputed before the colour is chosen. At the top, the 0 and 360 swap
        // in getNewLocation therefore decides whether the 360 branch below applies on this draw.
        getNewLocation();
        System.out.println("newX " + newX + "---------- newY " + newY + " ang " + newAngle);
        // Only the four cardinal angles change the colour; every other angle keeps whatever colour
        // the paint last held.
        if (newAngle == 90) {
            mPaint2.setColor(Color.BLACK);
        } else if (newAngle == 180) {
            mPaint2.setColor(0xFFFF0000);
        } else if (newAngle == 270) {
            mPaint2.setColor(Color.DKGRAY);
        } else if (newAngle == 360) {
            mPaint2.setColor(0xFFFF00FF);
        }
        changePointerBgColor(mPaint2.getColor());
        canvas.drawCircle((float) newX, (float) newY, R2, mPaint2);
    }

    public interface OnColorChangeListener {
        void doColor(int color);
    }

    /**
     * Null until setOnColorChangeListener is called; changePointerBgColor checks for null before
     * notifying.
     */
    private OnColorChangeListener mOnColorChangeListener;

    public void setOnColorChangeListener(OnColorChangeListener l) {
        mOnColorChangeListener = l;
    }
}
