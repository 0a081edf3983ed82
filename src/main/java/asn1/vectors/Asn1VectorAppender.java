/*
 * Wraps the collected vector in a DER sequence and appends it to eachParameters.
 */
package asn1.vectors;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.DERSequence;

public final class Asn1VectorAppender {
    public static ASN1EncodableVector addSequence(ASN1EncodableVector vectors, ASN1EncodableVector eachParameters) {
        DERSequence derSequence = new DERSequence(vectors);
        eachParameters.add(derSequence);
        // The fresh empty vector lets a caller start collecting the next group.
        return new ASN1EncodableVector();
    }
}
