/*
 * Holds a blur as a double sigma and a float radius, and moves them to and from JSON under "sigma"
 * and "radius". Both default to 0, which the no-argument constructor and missing JSON keys leave
 * in place.
 */
package com.syletia.vimomodule.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The blur of a background: the gaussian sigma and the kernel radius the renderer uses for it.
 */
public class BlurInfo {
    private static final String kSIGMA = "sigma";
    private static final String kRADIUS = "radius";

    private double sigma = 0.0;
    private float radius = 0.0f;

    public BlurInfo() {
    }

    /**
     * BGInfo.DEFAULT_SELF_BLUR passes 8.0 and 24.0f.
     */
    public BlurInfo(double sigma, float radius) {
        this.sigma = sigma;
        this.radius = radius;
    }

    public BlurInfo(JSONObject jsonObject) {
        this.sigma = jsonObject.optDouble(kSIGMA, 0.0);
        // The radius is read as a double and narrowed to float; a value written from a float, such
        // as 24.0f, reads back unchanged.
        this.radius = (float) jsonObject.optDouble(kRADIUS, 0.0);
    }

    public double getSigma() {
        return sigma;
    }

    public void setSigma(double sigma) {
        this.sigma = sigma;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Copies both numbers into a new object, so changes through the setters on one do not reach
     * the other.
     */
    public BlurInfo copy() {
        return new BlurInfo(sigma, radius);
    }

    public JSONObject archiveToJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json rejects NaN and infinite doubles with a JSONException, which is caught, so
            // the key is then missing and reads back as 0.
            jsonObject.put(kSIGMA, sigma);
            jsonObject.put(kRADIUS, radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BlurInfo)) return false;
        BlurInfo o = (BlurInfo) other;
        // Compares both values with ==, so they must match exactly.
        return sigma == o.sigma && radius == o.radius;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(sigma) * 31 + Float.hashCode(radius);
    }
}
