/*
 * Turns three-axis readings into a smoothed angle in degrees within [0, 360), shifted back by 90.
 * getInstance hands out one shared object, and computeOrientation keeps state between calls: each
 * reading becomes a raw tilt, is corrected against the two previous raw values, enters a
 * three-slot history that can lock onto a stable average, and is otherwise eased toward
 * firstAngle. reset clears this state so the next reading seeds it afresh.
 */
package app.system;

import app.netvideo.Logger;

public final class OrientationSmoother {
    public static OrientationSmoother instance;
    public final double[] angleHistory = new double[3];
    public Boolean lastReverse;
    public double lastAngle = 0;
    public double firstAngle = Double.NaN;
    public double smoothedAngle = Double.NaN;
    public double averageAngle = Double.NaN;
    public boolean stable = false;
    public double previousAngle = Double.NaN;
    public double olderAngle = Double.NaN;
    public int historyIndex = 0;
    public int historyCount = 0;


    public static synchronized OrientationSmoother getInstance() {
        if (instance == null) {
            instance = new OrientationSmoother();
        }
        return instance;
    }

    /**
     * For example -30 becomes 330 and 725 becomes 5.
     */
    public static double normalizeAngle(double angle) {
        while (angle >= 360) angle -= 360;
        while (angle < 0) angle += 360;
        return angle;
    }

    /**
     * Signed shortest turn from a to b: a = 350, b = 10 gives 20, not -340.
     */
    public static double angleDifference(double a, double b) {
        double diff = b - a;
        while (diff > 180) diff -= 360;
        while (diff < -180) diff += 360;
        return diff;
    }

    // Derives a tilt angle in degrees from the three axes and smooths it over the recent readings.
    public final double computeOrientation(int x, int y, int z) {
        double angle = Math.atan(y / Math.sqrt((double) x * x + z * z)) * 180 / Math.PI;
        double sec = Math.atan(x / Math.sqrt((double) y * y + z * z)) * 180 / Math.PI;

        // Once the x tilt reaches 70 degrees the y tilt keeps the last accepted value.
        if (Math.abs(sec) >= 70) {
            Logger.info("axis","x:"+x+" y:"+y+" z:"+z+" lastangle:"+lastAngle);
            angle = lastAngle;
        } else {
            // Divides by (90 - |sec|)/90: sec = 30 and angle = 20 give 30, and a negative z
            // mirrors that to 180 - 30 = 150.
            double c = 90.0 - Math.abs(sec);
            double a = angle / (c / 90.0);
            angle = a;
            if(z < 0){
                angle = 180- a;
            }

            if(angle > lastAngle){
                if(lastReverse!= Boolean.TRUE) {
                    Logger.info("axis2 bigger", "reverse x:" + x + " y:" + y + " z:" + z + " odg:" + a + "  dg:" + angle);
                }
                lastReverse = true;
            }else{
                if(lastReverse!= Boolean.FALSE) {
                    Logger.info("axis2 smaller", "reverse x:" + x + " y:" + y + " z:" + z + " odg:" + a + "  dg:" + angle);
                }
                lastReverse = false;
            }

            // Steps under half a degree keep lastAngle, which damps jitter.
            if(Math.abs(angle-lastAngle ) < 0.5){
                angle = lastAngle;
            }else{
                lastAngle = angle;
            }

            // An all-zero reading divides 0 by 0, so NaN is reported as 0.
            if (Double.isNaN(angle)) {
                angle = 0;
            }
        }

        double prevDiff;
        double olderDiff;
        double rawAngle = angle;

        if(!Double.isNaN(previousAngle) && !Double.isNaN(olderAngle)){
            prevDiff = angleDifference(angle,previousAngle);
            olderDiff = angleDifference(angle,olderAngle);

            // Moves the angle to the middle of itself and the two earlier raw values: angle 10,
            // previous 14, older 12 give diffs 4 and 2, so it moves by 2 to 12; neighbours on
            // opposite sides leave it unchanged.
            double avg = prevDiff + olderDiff;
            avg -= Math.max(0, Math.max(prevDiff, olderDiff));
            avg -= Math.min(0, Math.min(prevDiff, olderDiff));
            angle = angle + avg;
            angle = normalizeAngle(angle);

        }

        // The history keeps the raw angle, not the corrected one.
        olderAngle = previousAngle;
        previousAngle = rawAngle;

        double glitchMagnitude = 0;
        if (!Double.isNaN(smoothedAngle)) {
            double diff =  angleDifference(smoothedAngle, angle);
            glitchMagnitude = Math.abs(diff);
        }

        // Facem facem direct smoothedAngle = angle fără atracție sau filtrări
        smoothedAngle = angle;
        angle = smoothedAngle;

        angleHistory[historyIndex] = smoothedAngle;
        historyIndex = (historyIndex + 1) % 3;
        if (historyCount < 3) historyCount++;

        // The first reading seeds firstAngle and averageAngle; 30 comes out as 300.
        if (Double.isNaN(firstAngle)) {
            firstAngle = angle;
            averageAngle = angle;
            stable = false;
            return normalizeAngle(angle + -90);
        }

        if (historyCount >= 3) {
            double sum = 0;
            double median = angleHistory[0];
            double minDiff = 0;
            double maxDiff = 0;

            for (int i = 1; i < 3; i++) {
                double diff = angleDifference(angleHistory[0], angleHistory[i]);
                sum += diff;
                if (diff < minDiff) {
                    minDiff = diff;
                }
                if (diff > maxDiff) {
                    maxDiff = diff;
                }
            }

            // Mean of the three slots relative to slot 0, whose own difference is 0, hence
            // dividing by 3; slots 10, 12, 14 give 12 with range 4, just too wide to lock.
            double avg = median + (sum / 3);
            avg = normalizeAngle(avg);

            double range = maxDiff - minDiff;

            // While locked, the output holds unless the new mean drifts over 1.8 degrees, then
            // moves 30 percent toward it; beyond 5 degrees the lock drops and the history must
            // refill before locking again.
            if (stable) {
                double diffFromAvg = angleDifference(averageAngle, avg);
                if (Math.abs(diffFromAvg) > 5) {
                    stable = false;
                    historyIndex = 0;
                    historyCount = 0;
                } else {
                    if (Math.abs(diffFromAvg) > 1.8) {
                        averageAngle += angleDifference(averageAngle, avg) * 0.3;
                        averageAngle = normalizeAngle(averageAngle);
                    }
                    firstAngle = averageAngle;
                    return normalizeAngle(averageAngle + -90);
                }
            } else if (range < 4.0) {
                stable = true;
                averageAngle = avg;
                firstAngle = avg;
                return normalizeAngle(avg + -90);
            }
        }

        double diffAbs = Math.abs(glitchMagnitude);
        double smoothingFactor = 0;
        // Bigger jumps from the previous reading follow faster: over 5 degrees 0.5, over 1 degree
        // 0.25, otherwise 0.1.
        if (diffAbs > 5) {
            smoothingFactor = 0.5;
        } else if (diffAbs > 1.0) {
            smoothingFactor = 0.25;
        } else {
            smoothingFactor = 0.1;
        }

        double factor = smoothingFactor;
        double glitchSec = angleDifference(firstAngle, angle);


        // A steady reading still more than 4 degrees from firstAngle catches up at 0.6 instead.
        if (diffAbs < 1.0 && Math.abs(glitchSec) > 4.0) {
            factor = 0.6;
        }

        // With firstAngle 20, angle 30 and factor 0.25 it becomes 22.5, returned as 292.5.
        firstAngle += angleDifference(firstAngle,angle) * factor;
        firstAngle = normalizeAngle(firstAngle);

        return normalizeAngle(firstAngle + -90);
    }

    /**
     * Restores the start state so the next reading seeds firstAngle again.
     */
    public final synchronized void reset() {
        lastAngle = 0 ;
        firstAngle = Double.NaN;
        smoothedAngle = Double.NaN;
        averageAngle = Double.NaN;
        stable = false;
        previousAngle = Double.NaN;
        olderAngle = Double.NaN;
        historyIndex = 0;
        historyCount = 0;
        lastReverse = null;
    }
}
