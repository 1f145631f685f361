/*
 * Draws a ring of 24 hour marks (top and bottom rows of four, right and left columns of eight)
 * joined by 24 segments, lets the user lock or unlock segments by dragging across neighbouring
 * marks, and reports the segment states as a 24-bit mask. Layout, bitmaps and sound are built
 * lazily on the first onDraw, because they need the measured size, so methods that touch lines,
 * points or soundPool must run after that first draw. During a drag, onTouchEvent hit-tests marks,
 * checkPoint filters them and addPoint changes segment states at once. On release, toBitmask packs
 * the states for the OnCompleteListener. applyBitmask, setAllLock and setAllUnlock set states from
 * outside and also call the listener, so it must be set first.
 */
package com.garrarix.taoBaoLing.UIView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garrarix.taoBaoLing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.BitmapScaler;
import unnamed.Distance;
import unnamed.HitTester;
import unnamed.Label;
import unnamed.Point;
import unnamed.Segment;

public class LocusPassWordView extends View {

    /** 校验长度的val */
    private int passwordMinLength = 2;
    /** 选中模式的时候是 选中 */
    private static boolean selectMode = true;

    private OnCompleteListener completeListener;

    private float viewWidth = 0;
    private float viewHeight = 0;

    private SoundPool soundPool;//声明一个SoundPool
    HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();//创建集合，存放声音媒体的id

    private boolean initialized = false;

    /** 普通圆环 */
    private Bitmap normalRingBitmap;
    /** 选中圆环 */
    private Bitmap selectedRingBitmap;
    /** 连线 */
    private Bitmap lineBitmap;
    /** 连线白色背景 */
    private Bitmap lineBgBitmap;
    /** 连线结尾圆片 */
    private Bitmap lineEndBitmap;
    /** 连线白色背景结尾圆片 */
    private Bitmap lineEndBgBitmap;
    /** 错误的连线 */
    private Bitmap lineErrorBitmap;
    /** 错误的点 */
    private Bitmap lineEndErrorBitmap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Marks in clockwise order from the top-left; after initLayout each point's index equals its
     * array position, which getLineBetween and isPointSelected rely on.
     */
    private Point[] points = new Point[24];

    /**
     * Segment k joins points k and k+1, and segment 23 closes the ring between points 23 and 0;
     * both arrays hold nulls until initLayout runs.
     */
    private Segment[] lines = new Segment[24];

    private Label timeLabel = null;

    /**
     * Pending mask from setLockTime; onDraw applies it after the first layout and resets it, so 0
     * means nothing pending and cannot be used to unlock everything (setAllUnlock does that).
     */
    private int lockTime = 0;

    /** 普通圆环的半径 */
    private float ringRadius = 0;

    /**
     * Points touched in the current drag, in order; the last entry is the end that the next point
     * must neighbour.
     */
    private List<Point> selectedPoints = new ArrayList<Point>();
    private boolean touchActive = false;

    private boolean touchEnabled = true;

    private Matrix matrix = new Matrix();

    /**
     * Alpha for the foreground segment pass; drawPattern replaces it every frame with the paint's
     * restored alpha.
     */
    private int alpha = 100;

    boolean drawTail = false;
    float touchX, touchY;

    public interface OnCompleteListener {
        public void onComplete(int mPassword);
    }

    public LocusPassWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocusPassWordView(Context context) {
        super(context);
    }

    public LocusPassWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both bulk setters need initLayout to have filled lines and a listener to be set, otherwise
     * the loop or the callback meets null.
     */
    public void setAllLock() {
        for (int i = 0; i < lines.length; i++) {
            lines[i].state = Segment.LOCKED;
        }
        completeListener.onComplete(toBitmask());
        postInvalidate();
    }

    public void setAllUnlock() {
        for (int i = 0; i < lines.length; i++) {
            lines[i].state = Segment.UNLOCKED;
        }
        completeListener.onComplete(toBitmask());
        postInvalidate();
    }

    public void setLockTime(int sum) {
        lockTime = sum;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Only the first draw builds the layout, since the view's size is known by then;
        // initLayout sets initialized so later frames skip both calls.
        if (!initialized) {
            initLayout();
            initSound();
        }

        drawPattern(canvas);

        // Applied after the frame is drawn; applyBitmask posts an invalidate, so the next frame
        // shows the new states.
        if (lockTime != 0) {
            applyBitmask(lockTime);
            lockTime = 0;
        }
    }

    /**
     * 遍历锁的位信息，当前PasswordView共24个点
     * 
     * @param sum 位信息
     */
    private void applyBitmask(int sum) {
        // Builds the binary digits of sum, most significant first. Example: 5 inserts 1 and
        // becomes 2, inserts 0 and becomes 1, then the final 1 is inserted, giving "101".
        StringBuffer buffer = new StringBuffer();
        while (sum != 1 && sum != 0) {
            buffer.insert(0, sum % 2);
            sum /= 2;
            if (sum == 1 || sum == 0) {
                buffer.insert(0, sum % 2);
            }
        }
        // 只有最低位时循环不会执行
        if (buffer.length() == 0) {
            buffer.append(sum % 2);
        }
        String timeStr = buffer.toString();

        // Left-pads to 24 digits so that character i stands for bit 23 - i.
        if (timeStr.length() < 24) {
            int padCount = 24 - timeStr.length();
            for (int i = 0; i < padCount; i++) {
                timeStr = "0" + timeStr;
            }
        }

        // Bit k, counting the least significant as 0, goes to lines[k]: for 5 the padded
        // characters 21 and 23 are '1', so lines[2] and lines[0] become LOCKED and all others
        // UNLOCKED.
        for (int i = 0; i < lines.length; i++) {
            if (timeStr.charAt(i) == '1') {
                lines[23 - i].state = Segment.LOCKED;
            } else {
                lines[23 - i].state = Segment.UNLOCKED;
            }
        }
        completeListener.onComplete(toBitmask());
        postInvalidate();
    }

    private void initSound() {
        // Up to three simultaneous streams on the music stream; the one clip is stored under key
        // 1, which playSound reads.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundIds.put(1, soundPool.load(getContext(), R.raw.point_voice2, 1));
    }

    public void playSound() {
        // Requires initSound to have run during the first draw, since soundPool is null before
        // that.
        soundPool.play(
                soundIds.get(1),//播放的声音资源
                1f, 1f,//左右声道的音量 
                0, // 优先级,暂忽略
                0, // 循环播放, 0为不循环, -1为循环 , 非0或-1为循环次数
                1); // 速率 0.5~2.0, 正常为 1
    }

    private void drawPattern(Canvas canvas) {

        // First pass draws a background track under every segment, wrapping from the last point
        // back to points[0].
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            if (p.index < points.length - 1) {
                drawSegmentBackground(canvas, p, points[i + 1]);
            } else {
                drawSegmentBackground(canvas, p, points[0]);
            }
        }

        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            drawLabel(canvas, p);
        }

        int tmpAlpha = paint.getAlpha();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        Point tp = points[0];

        // Second pass draws the 24 foreground segments: 0→1 through 22→23 in the loop, plus 23→0
        // when i reaches 23.
        for (int i = 1; i < 24; i++) {
            if (i == 23) {
                drawSegment(canvas, tp, points[i]);
                drawSegment(canvas, points[i], points[0]);
            } else {
                drawSegment(canvas, tp, points[i]);
            }
            tp = points[i];
        }

        paint.setAlpha(tmpAlpha);
        paint.setAntiAlias(true);

        alpha = paint.getAlpha();

        // 画点
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            // A ring shows as selected when either segment touching it is locked.
            boolean selected = isPointSelected(p);

            if (selected) {
                canvas.drawBitmap(
                        selectedRingBitmap,
                        p.x - ringRadius,
                        p.y - ringRadius,
                        paint);
            } else {
                canvas.drawBitmap(
                        normalRingBitmap,
                        p.x - ringRadius,
                        p.y - ringRadius,
                        paint);
            }
        }
    }

    /**
     * 画点的标签
     * 
     * @param canvas
     * @param p
     */
    private void drawLabel(Canvas canvas, Point p) {
        String timeStr;
        // Zero-pads one-digit indexes, so index 7 reads "07:00" and index 15 reads "15:00".
        if (p.index < 10) {
            timeStr = "0" + p.index + ":00";
        } else {
            timeStr = p.index + ":00";
        }
        int sizeOfText = (int) getResources().getDimension(R.dimen.lock_dimen_num);
        timeLabel = new Label(timeStr, p.labelX, p.labelY, ringRadius * 3, ringRadius * 2, 0xffffff, 255,
                sizeOfText);
        timeLabel.update(timeStr, p.labelX, p.labelY, ringRadius * 3, ringRadius * 2, 0xffffff, 255,
                sizeOfText);

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The draw filter stays on the canvas, so antialiasing and bitmap filtering apply to
        // everything drawn after this, not only the label.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        timeLabel.draw(canvas);
    }

    /**
     * 初始化所有的点
     */
    private void initLayout() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        float diff = 0;

        // 支持竖屏和横屏
        if (viewWidth > viewHeight) {
            diff = (viewWidth - viewHeight) / 2;
            viewWidth = viewHeight;
        } else {
            viewHeight = viewWidth;
        }

        normalRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kong_lock);
        selectedRingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_icon);
        lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line);
        lineEndBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_semicircle);
        lineBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_bg);
        lineEndBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_semicircle_bg);
        lineErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_error);
        lineEndErrorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.locus_line_semicircle_error);

        // The lock_dimen_size string must parse as an integer, or parseInt throws.
        float dimenNum = Integer.parseInt(getResources().getString(R.string.lock_dimen_size));

        float canvasMinW = viewWidth;
        float canvasMinH = viewHeight;
        // viewWidth returns to the full width so the right-hand x values measured from it mirror
        // the left-hand ones offset by diff.
        viewWidth = this.getWidth();

        // Ring diameter is the square's side divided by dimenNum/2. Example: side 720 and dimenNum
        // 36 give roundMinW 40, roundW 20 and deviationW (720 − 7·40)/10 = 44.
        float roundMinW = canvasMinH / dimenNum * 2;

        float roundW = roundMinW / 2;

        // deviationW is a gap unit; the statement after it adds two of them to diff, pushing both
        // side columns inward.
        float deviationW = (canvasMinW - 7 * roundMinW) / 10;
        //定位点在视图中

        diff = diff + deviationW + deviationW;

        // Bitmaps are only shrunk, never enlarged; all eight use the same factor so rings and line
        // pieces stay matched, and roundW then comes from the scaled width by integer division.
        if (normalRingBitmap.getWidth() > roundMinW) {
            float mSf = 1.0f * roundMinW / normalRingBitmap.getWidth();
            normalRingBitmap = BitmapScaler.scale(normalRingBitmap, mSf);
            selectedRingBitmap = BitmapScaler.scale(selectedRingBitmap, mSf);
            lineBitmap = BitmapScaler.scale(lineBitmap, mSf);
            lineEndBitmap = BitmapScaler.scale(lineEndBitmap, mSf);
            lineBgBitmap = BitmapScaler.scale(lineBgBitmap, mSf);
            lineEndBgBitmap = BitmapScaler.scale(lineEndBgBitmap, mSf);
            lineErrorBitmap = BitmapScaler.scale(lineErrorBitmap, mSf);
            lineEndErrorBitmap = BitmapScaler.scale(lineEndErrorBitmap, mSf);

            roundW = normalRingBitmap.getWidth() / 2;
        }

        // 此处将点定义在两边，留白
        points[0] = new Point(0 + diff + 4 * roundW, 3 * roundW, 0 + diff + 3 * roundW, roundW);
        points[1] = new Point(viewWidth / 2 - roundW - deviationW, 3 * roundW, viewWidth / 2 - 2 * roundW - deviationW,
                roundW);
        points[2] = new Point(viewWidth / 2 + roundW + deviationW, 3 * roundW, viewWidth / 2 + deviationW, roundW);
        points[3] = new Point(viewWidth - 4 * roundW - diff, 3 * roundW, viewWidth - 5 * roundW - diff, roundW);
        //以上是上方点
        points[4] = new Point(viewWidth - 4 * roundW - diff, 6 * roundW, viewWidth - 2.5f * roundW - diff, 6 * roundW);
        points[5] = new Point(viewWidth - 4 * roundW - diff, 9 * roundW, viewWidth - 2.5f * roundW - diff, 9 * roundW);
        points[6] = new Point(viewWidth - 4 * roundW - diff, 12 * roundW, viewWidth - 2.5f * roundW - diff, 12 * roundW);
        points[7] = new Point(viewWidth - 4 * roundW - diff, 15 * roundW, viewWidth - 2.5f * roundW - diff, 15 * roundW);
        points[8] = new Point(viewWidth - 4 * roundW - diff, 18 * roundW, viewWidth - 2.5f * roundW - diff, 18 * roundW);
        points[9] = new Point(viewWidth - 4 * roundW - diff, 21 * roundW, viewWidth - 2.5f * roundW - diff, 21 * roundW);
        points[10] = new Point(viewWidth - 4 * roundW - diff, 24 * roundW, viewWidth - 2.5f * roundW - diff, 24 * roundW);
        points[11] = new Point(viewWidth - 4 * roundW - diff, 27 * roundW, viewWidth - 2.5f * roundW - diff, 27 * roundW);
        //以上是右侧点
        points[12] = new Point(viewWidth - 4 * roundW - diff, 30 * roundW, viewWidth - 5 * roundW - diff, 32 * roundW);
        points[13] = new Point(viewWidth / 2 + roundW + deviationW, 30 * roundW, viewWidth / 2 + deviationW, 32 * roundW);
        points[14] = new Point(viewWidth / 2 - roundW - deviationW, 30 * roundW, viewWidth / 2 - 2 * roundW - deviationW,
                32 * roundW);
        points[15] = new Point(0 + diff + 4 * roundW, 30 * roundW, 0 + diff + 3 * roundW, 32 * roundW);
        //以上是下方点
        points[16] = new Point(0 + diff + 4 * roundW, 27 * roundW, diff, 27 * roundW);
        points[17] = new Point(0 + diff + 4 * roundW, 24 * roundW, diff, 24 * roundW);
        points[18] = new Point(0 + diff + 4 * roundW, 21 * roundW, diff, 21 * roundW);
        points[19] = new Point(0 + diff + 4 * roundW, 18 * roundW, diff, 18 * roundW);
        points[20] = new Point(0 + diff + 4 * roundW, 15 * roundW, diff, 15 * roundW);
        points[21] = new Point(0 + diff + 4 * roundW, 12 * roundW, diff, 12 * roundW);
        points[22] = new Point(0 + diff + 4 * roundW, 9 * roundW, diff, 9 * roundW);
        points[23] = new Point(0 + diff + 4 * roundW, 6 * roundW, diff, 6 * roundW);
        //以上是左侧点

        for (int i = 0; i < 24; i++) {
            lines[i] = new Segment();
            lines[i].index = i;
        }

        int index = 0;

        // Indexes follow array order, so p.index equals the point's position in points.
        for (Point p : this.points) {
            p.index = index;
            index++;
        }

        // Half the possibly scaled ring height; it centres rings on p.x, p.y and sizes hit tests
        // and labels.
        ringRadius = normalRingBitmap.getHeight() / 2;

        initialized = true;
    }

    /**
     * 画两点之间连线的背景
     * 
     * @param canvas
     * @param p
     * @param po
     */
    private void drawSegmentBackground(Canvas canvas, Point p, Point po) {
        // The track bitmaps are horizontal, so the canvas is rotated about p to face po, the track
        // drawn along +x, then the rotation undone so later drawing is unaffected.
        float len = (float) Distance.between(p.x, p.y, po.x, po.y);
        float degrees = getDegrees(p, po);
        canvas.rotate(degrees, p.x, p.y);

        // Stretches the body so that body plus end cap spans len: len 100, cap 10 and body 30 wide
        // give scale 3, a 90-pixel body and the cap at 90–100.
        matrix.setScale((len - lineEndBgBitmap.getWidth()) / lineBgBitmap.getWidth(), 1f);
        matrix.postTranslate(p.x, p.y - lineBgBitmap.getHeight() / 2f);
        canvas.drawBitmap(lineBgBitmap, matrix, paint);
        canvas.drawBitmap(lineEndBgBitmap, p.x + len - lineEndBgBitmap.getWidth(), p.y
                - lineBgBitmap.getHeight() / 2f, paint);

        canvas.rotate(-degrees, p.x, p.y);
    }

    /**
     * 锁的连线
     */
    private Segment getLineBetween(Point p, Point point) {
        // Picks the segment by the lower index, because segment k joins k and k+1; the pair 0/23
        // maps to segment 23. Example: (5,6) or (6,5) gives lines[5]. The result only means
        // something for neighbouring points.
        Segment line;
        if (p.index < point.index) {
            if (p.index == 0 && (point.index == 23)) {
                line = lines[23];
            } else {
                line = lines[p.index];
            }
        } else {
            if (p.index == 23 && (point.index == 0)) {
                line = lines[23];
            } else {
                line = lines[point.index];
            }
        }
        return line;
    }

    private boolean isPointSelected(Point p) {

        boolean selected = false;

        // Point i touches segments i−1 and i; point 0 wraps to segment 23.
        if (p.index == 0) {
            if (lines[23].state == Segment.LOCKED || lines[p.index].state == Segment.LOCKED) {
                selected = true;
            }
        } else {
            if (lines[p.index - 1].state == Segment.LOCKED || lines[p.index].state == Segment.LOCKED) {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Foreground counterpart of drawSegmentBackground, using the same rotate, draw and unrotate
     * sequence.
     */
    private void drawSegment(Canvas canvas, Point p, Point po) {

        float len = (float) Distance.between(p.x, p.y, po.x, po.y);
        float degrees = getDegrees(p, po);

        canvas.rotate(degrees, p.x, p.y);

        Segment line = getLineBetween(p, po);

        if (line.state == Point.STATE_ERROR) {
            matrix.setScale((len - lineEndBgBitmap.getWidth()) / lineBgBitmap.getWidth(), 1f);
            matrix.postTranslate(p.x, p.y - lineBgBitmap.getHeight() / 2f);
            canvas.drawBitmap(lineBgBitmap, matrix, paint);
            canvas.drawBitmap(lineEndBgBitmap, p.x + lineBgBitmap.getWidth(), p.y - lineBgBitmap.getHeight() / 2f,
                    paint);
        } else {
            matrix.setScale((len - lineEndBitmap.getWidth()) / lineBitmap.getWidth(), 1f);
            matrix.postTranslate(p.x, p.y - lineBitmap.getHeight() / 2f);
            canvas.drawBitmap(lineBitmap, matrix, paint);
            canvas.drawBitmap(lineEndBitmap, p.x + len - lineEndBitmap.getWidth(), p.y - lineBitmap.getHeight() / 2f,
                    paint);
        }

        canvas.rotate(-degrees, p.x, p.y);
    }

    /**
     * Returns only multiples of 90. Axis-aligned pairs get the exact angle in screen coordinates,
     * where y grows downward, so a=(100,60), b=(100,120) gives 90 and the track points down.
     * Diagonal pairs snap by the signs of dx and dy; initLayout only places neighbours that share
     * an x or a y.
     */
    public float getDegrees(Point a, Point b) {
        float degrees = 0.0f;
        float ax = a.x;
        float ay = a.y;
        float bx = b.x;
        float by = b.y;

        if (bx == ax) {// 90 || 270
            if (by > ay) {
                degrees = 90.0f;
            } else if (by < ay) {
                degrees = 270.0f;
            }
        } else if (by == ay) {// 0 || 180
            if (bx > ax) {
                degrees = 0.0f;
            } else if (bx < ax) {
                degrees = 180.0f;
            }
        } else if (bx > ax) {
            if (by > ay) {
                degrees = 0.0f;
            } else if (by < ay) {
                degrees = 360.0f;
            }
        } else if (bx < ax) {
            if (by > ay) {
                degrees = 90.0f;
            } else if (by < ay) {
                degrees = 270.0f;
            }
        }
        return degrees;
    }

    /**
     * Scans in index order and returns the first point HitTester.isHit accepts with 2 ×
     * ringRadius, touch coordinates truncated to int, or null when every point is missed.
     */
    private Point getPointAt(float ax, float ay) {
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            if (HitTester
                    .isHit(p.x, p.y, 2 * ringRadius, (int) ax, (int) ay)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns 0 to let addPoint consider p and 1 to ignore it. Points already in the drag are
     * ignored, so a drag cannot revisit a point; once more than two points are chosen a point must
     * neighbour the last one, with 23 and 0 counting as neighbours. With two or fewer, addPoint
     * itself drops non-neighbours.
     */
    private int checkPoint(Point p) {

        if (this.selectedPoints.contains(p)) {
            return 1;
        }

        if (this.selectedPoints.size() > 2) {

            if ((this.selectedPoints.get(selectedPoints.size() - 1).index + 1 == p.index)
                    || (this.selectedPoints.get(selectedPoints.size() - 1).index - 1 == p.index)
                    || (this.selectedPoints.get(selectedPoints.size() - 1).index == 23 && p.index == 0)
                    || (this.selectedPoints.get(selectedPoints.size() - 1).index == 0 && p.index == 23)
            ) {
                return 0;
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * 添加选中的点并更新连线状态
     * 
     * @param p
     */
    private void addPoint(Point p) {
        // First point of a drag: a ring that already shows selected starts unlock mode, otherwise
        // lock mode.
        if (!selectedPoints.isEmpty()) {

            // The second candidate can override that: the drag unlocks only if both rings show
            // selected and the segment between them is locked. E.g. starting at 4 with only
            // segment 3 locked and moving to 5 gives lock mode, since segment 4 is unlocked. This
            // runs for any candidate, even a non-neighbour that is then dropped.
            if (selectedPoints.size() == 1) {
                if (isPointSelected(selectedPoints.get(0)) && isPointSelected(p)) {
                    Segment line = getLineBetween(selectedPoints.get(0), p);
                    if (line.state == Segment.LOCKED) {
                        selectMode = false;
                    } else {
                        selectMode = true;
                    }
                } else {
                    selectMode = true;
                }
            }

            Point endPoint = selectedPoints.get(selectedPoints.size() - 1);

            // The ring wraps, so 23 and 0 are neighbours although their indexes differ by 23.
            if ((endPoint.index == 23 && p.index == 0)
                    || (endPoint.index == 0 && p.index == 23)
            ) {

                // Each accepted step sets the segment from the previous end to p, so segments
                // change during the drag and the release only reports the result.
                if (selectMode) {
                    p.state = Point.STATE_OK;
                    Segment line = getLineBetween(endPoint, p);
                    lines[line.index].state = Segment.LOCKED;
                } else {
                    p.state = Point.STATE_ERROR;
                    Segment line = getLineBetween(endPoint, p);
                    lines[line.index].state = Segment.UNLOCKED;
                }

                selectedPoints.add(p);
                playSound();
            } else {
                // A non-neighbour is dropped without sound and does not become the new end.
                if ((p.index == endPoint.index + 1) || (p.index == (endPoint.index - 1))) {

                    if (selectMode) {
                        p.state = Point.STATE_OK;
                        Segment line = getLineBetween(endPoint, p);
                        lines[line.index].state = Segment.LOCKED;
                    } else {
                        p.state = Point.STATE_ERROR;
                        Segment line = getLineBetween(endPoint, p);
                        lines[line.index].state = Segment.UNLOCKED;
                    }

                    selectedPoints.add(p);
                    playSound();
                }
            }
        } else {
            boolean isShowPoint = isPointSelected(p);
            if (isShowPoint) {
                selectMode = false;
                p.state = Point.STATE_ERROR;
            } else {
                selectMode = true;
                p.state = Point.STATE_OK;
            }
            selectedPoints.add(p);
            playSound();
        }
    }

    /**
     * Shifts segment i's state into bit i; 24 segments fit in an int, and applyBitmask reads bit i
     * back into lines[i].
     */
    private int toBitmask() {
        int sum = 0;
        for (int i = 0; i < lines.length; i++) {
            sum += lines[i].state << i;
        }
        return sum;
    }

    /**
     * 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves the event unconsumed while touch is disabled.
        if (!touchEnabled) {
            return false;
        }

        drawTail = false;

        float ax = event.getX();
        float ay = event.getY();

        boolean finishPassword = false;

        Point hitPoint = null;

        switch (event.getAction())
        {
            // A drag becomes active only if it starts on a point; that point then goes through
            // checkPoint and addPoint below like any later hit.
            case MotionEvent.ACTION_DOWN:
                // 判断起点
                hitPoint = getPointAt(ax, ay);
                if (hitPoint != null) {
                    touchActive = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Off-point positions are stored in touchX and touchY with drawTail set.
                if (touchActive) {
                    hitPoint = getPointAt(ax, ay);
                    if (hitPoint == null) {
                        drawTail = true;
                        touchX = ax;
                        touchY = ay;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // The point under the finger on release is found but not added, because
                // finishPassword skips the hit handling.
                hitPoint = getPointAt(ax, ay);
                touchActive = false;
                finishPassword = true;
                break;
        }
        // checking hit/miss with current touch point
        if (!finishPassword) {
            if (touchActive && (hitPoint != null)) {
                int braek = this.checkPoint(hitPoint);
                if (braek == 2) {
                    drawTail = true;
                    touchX = ax;
                    touchY = ay;
                } else if (braek == 0) {
                    this.addPoint(hitPoint);
                }
            }
        }

        if (finishPassword) {

            // A one-point drag is undone by clearPassword; a drag reaching passwordMinLength
            // clears the selection and reports the mask, so with the default of 2 every
            // multi-point drag is reported.
            if (this.selectedPoints.size() < 2 && this.selectedPoints.size() > 0) {
                clearPassword();
            } else if (this.selectedPoints.size() >= passwordMinLength) {
                this.selectedPoints.clear();
                completeListener.onComplete(toBitmask());
            }
        }
        postInvalidate();
        return true;
    }

    public void enableTouch() {
        this.touchEnabled = true;
    }

    public void disableTouch() {
        this.touchEnabled = false;
    }

    /**
     * Needs at least one selected point, since it reads index 0; it flips that point's state and
     * empties the selection without changing any segment.
     */
    public void clearPassword() {
        if (selectMode) {
            this.selectedPoints.get(0).state = Point.STATE_ERROR;
        } else {
            this.selectedPoints.get(0).state = Point.STATE_OK;
        }
        this.selectedPoints.clear();
    }

    public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
        completeListener = mCompleteListener;
    }

    /**
     * 将密码保存到本地存储
     * 
     * @param password
     */
    public void resetPassWord(String password) {
        // Stores the string under "password" in preferences named after this class, mode 0
        // (private); commit writes synchronously. No method of this view reads it back.
        SharedPreferences settings = getContext().getSharedPreferences(getClass().getName(), 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }
}
