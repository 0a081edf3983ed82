/*
 * Tests whether an integer equals the affine y coordinate of an EC spec's generator point.
 */
package ec.params;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

public final class EcGeneratorYMatcher {
    public static boolean matchesGeneratorY(final ECParameterSpec ecParameterSpec, final BigInteger value) {
        var ecPoint = ecParameterSpec.getGenerator();
        // A null value throws NullPointerException.
        return value.equals(ecPoint.getAffineY());
    }
}
