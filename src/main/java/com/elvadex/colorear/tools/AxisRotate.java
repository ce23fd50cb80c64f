/*
 * Turns a three-axis reading into a rotation angle in degrees and applies it to a View. getAngle
 * takes the tilt of one axis against the magnitude of the other two and scales it by how far the
 * cross tilt is from 90 degrees. It flips the result across 180 when z is negative and holds the
 * previous angle for small changes, keeping that previous angle in last_angle. rotate swaps x and
 * y, negates the angle when mirrored, and posts setRotation to the UI thread. A shared instance is
 * kept through getInstance and setInstance, which moves the target view between instances.
 */
package com.elvadex.colorear.tools;

import android.app.Activity;
import android.view.View;

import com.elvadex.colorear.mytcpsocket.L;

public class AxisRotate {

    /**
     * Last accepted angle without the init_angle offset; it is returned again when the reading is
     * too tilted or the change is below the threshold.
     */
    private double last_angle = 0;
    /**
     * Added to every returned angle, so a computed 0 becomes -90.
     */
    private double init_angle = -90;
    private View rotateView;
    private  double min_rotate_angle = 3;
    private  boolean isMirror = false;
    /**
     * Null until the first reading; it records the last direction so the log fires only when the
     * direction flips.
     */
    Boolean  isBigger;

    public AxisRotate(View view) {
        this.rotateView = view;
    }

    public void  setMirror(boolean isMirror)
    {
        this.isMirror = isMirror;
    }
    private static AxisRotate _instance;

    public static synchronized AxisRotate getInstance() {
        if (_instance == null) {
            _instance = new AxisRotate(null);
        }
        return _instance;
    }

    public static synchronized void setInstance(AxisRotate instance,View view) {
        // Clearing the shared instance also detaches its view, so a Runnable already queued by
        // rotate finds rotateView null and skips setRotation.
        if (instance == null && _instance != null) {
            _instance.rotateView =null;
        } else if (instance != null ) {
            instance.rotateView = view;
        }
        _instance = instance;
    }

    public double getAngle(int x, int y, int z) {

        double x2y2 = Math.sqrt((double) x * x + z * z);
        // When x and z are both 0 this divides by 0.0: a nonzero y gives plus or minus infinity
        // and atan gives plus or minus 90; all three zero gives NaN.
        double tanobj_angle = Math.atan(y / x2y2);
        double dg = tanobj_angle * 180 / Math.PI;

        double tanobj_anglezx = Math.atan(x / Math.sqrt((double) y * y + z * z));
        double dgzx = tanobj_anglezx * 180 / Math.PI;
        //如果这么斜就不转了
        if (Math.abs(dgzx) >= 70) {
            L.d("axis","x:"+x+" y:"+y+" z:"+z+" lastangle:"+last_angle);
            return last_angle+init_angle;
        }

    // Stretches the tilt as the cross tilt grows, e.g. dg 30 with dgzx 30 divides by 60/90 and
    // gives 45.
    double or = dg / ((90 - Math.abs( dgzx ))/90);
        // A negative z mirrors across 180, so the 45 above becomes 135.
        if (z < 0 ) {
            or = 180 - or ;

        }
        dg = or;

    if (dg > last_angle) {
        if(isBigger!=Boolean.TRUE)
        {
            L.d("axis2 bigger","reverse x:"+x+" y:"+y+" z:"+z+" odg:"+or+"  dg:"+dg);
        }

        isBigger = Boolean.TRUE;
    }else {
        if(isBigger!=Boolean.FALSE)
        {
            L.d("axis2 smaller","reverse x:"+x+" y:"+y+" z:"+z+" odg:"+or+"  dg:"+dg);
        }

        isBigger = Boolean.FALSE;
    }

    // With a threshold of 3, last_angle 45 and a new 47, the result stays 45 and the method
    // returns -45; NaN fails this test and is never stored.
    if (Math.abs( (dg - last_angle )) < min_rotate_angle) {
        dg = last_angle;
    } else if (!Double.isNaN( dg )) {
        last_angle = dg;
    }

    // NaN arises when all inputs are zero; it is reported as 0, i.e. -90 after the offset.
    if (Double.isNaN( dg )) {
        dg = 0;
    }

    return dg + init_angle;
}
    /**
     * Same calculation with a 60 degree cutoff and a 1 degree deadband; NaN is turned into 0
     * before the deadband, so 0 can become last_angle here.
     */
    public double getAngle2(int x, int y, int z) {
        double x2y2 = Math.sqrt((double) x * x + z * z);
        double tanobj_angle = Math.atan(y / x2y2);
        double dg = tanobj_angle * 180 / Math.PI;

        double tanobj_anglezx = Math.atan(x / Math.sqrt((double) y * y + z * z));
        double dgzx = tanobj_anglezx * 180 / Math.PI;
        //如果这么斜就不转了
        if (Math.abs(dgzx) >= 60) {
            L.d("axis","x:"+x+" y:"+y+" z:"+z+" lastangle:"+last_angle);
            return last_angle+init_angle;
        }
        dg = dg / ((90 - Math.abs( dgzx ))/90);
        if (z < 0 ) {
            dg = 180 - dg ;

        }
        if (Double.isNaN( dg )) {
            dg = 0;
        }
        if (Math.abs( (dg - last_angle )) < 1) {
            dg = last_angle;
        } else {
            last_angle = dg;
        }

        return dg + init_angle;
    }

    public synchronized void rotate(int x, int y, int z) {
        // Passes y as x and x as y, so the tilt is measured on the other axis pair.
        final double angle = (isMirror?-1:1)*getAngle(  y ,x , z)  ;
        L.d("rotate",""+angle);
        //获取到角度
        View view = this.rotateView;
        if (view != null) {
            ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Static synchronized methods lock AxisRotate.class, so this check cannot
                    // interleave with setInstance clearing the view.
                    synchronized (AxisRotate.class) {
                        if (rotateView != null) {
                            rotateView.setRotation((float) angle);
                        }
                    }
                }
            });
        }

    }
}
