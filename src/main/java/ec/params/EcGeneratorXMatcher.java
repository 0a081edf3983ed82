/*
 * Tests whether an integer equals the affine x coordinate of an EC spec's generator point.
 */
package ec.params;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public final class EcGeneratorXMatcher {
    public static boolean matchesGeneratorX(ECParameterSpec ecParameterSpec, BigInteger value) {
        var ecPoint = ecParameterSpec.getGenerator();
        // A null value throws NullPointerException.
        return value.equals(ecPoint.getAffineX());
    }
}
