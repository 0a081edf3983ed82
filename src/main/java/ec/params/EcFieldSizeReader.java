/*
 * Reads the size in bits of the field underlying an EC parameter spec's curve.
 */
package ec.params;

import java.security.spec.ECParameterSpec;

public final class EcFieldSizeReader {
    public static int getFieldSize(ECParameterSpec ecParameterSpec) {
        var ecCurve = ecParameterSpec.getCurve();
        return ecCurve.getField().getFieldSize();
    }
}
