/*
 * Tests whether an integer equals coefficient a of an EC spec's curve.
 */
package ec.params;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public final class EcCurveAMatcher {
    public static boolean matchesCurveA(ECParameterSpec ecParameterSpec, BigInteger value) {
        var ecCurve = ecParameterSpec.getCurve();
        // Called on value, so a null value throws NullPointerException.
        return value.equals(ecCurve.getA());
    }
}
