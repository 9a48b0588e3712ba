/*
 * Raises its input to the exponent, clamping negative inputs to zero first.
 */
package app.chat.adapters;

public final class PowerCurve implements DoubleTransform {
    public final double exponent;

    public PowerCurve(double exp) {
        this.exponent = exp;
    }

    @Override
    public final double transform(double d) {
        if (d < 0.0d) {
            d = 0.0d;
        }
        // With exponent 2, input 3 gives 9.
        return Math.pow(d, this.exponent);
    }
}
