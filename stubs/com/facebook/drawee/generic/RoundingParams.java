// Stand-in for Fresco's RoundingParams, written from this project's callers.
package com.facebook.drawee.generic;

public class RoundingParams {
    private boolean roundAsCircle;
    private float cornersRadius;

    public static RoundingParams fromCornersRadius(float radius) {
        RoundingParams params = new RoundingParams();
        params.cornersRadius = radius;
        return params;
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }
}
