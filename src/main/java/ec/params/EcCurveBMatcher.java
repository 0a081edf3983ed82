/*
 * Tests whether an integer equals coefficient b of an EC spec's curve.
 */
package ec.params;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public final class EcCurveBMatcher {
    public static boolean matchesCurveB(ECParameterSpec ecParameterSpec, BigInteger value) {
        var ecCurve = ecParameterSpec.getCurve();
        // Called on value, so a null value throws NullPointerException.
        return value.equals(ecCurve.getB());
    }
}
