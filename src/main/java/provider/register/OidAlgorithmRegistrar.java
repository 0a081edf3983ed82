package provider.register;

import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.jcajce.provider.config.ConfigurableProvider;

public final class OidAlgorithmRegistrar {
    /**
     * Appends the OID to the builder, registers the resulting key with the provider,
     * and returns a fresh builder seeded with {@code value}.
     */
    public static StringBuilder registerOid(
        StringBuilder builder, ASN1ObjectIdentifier objectIdentifier,
        ConfigurableProvider provider, String name, String value
    ) {
        // The key is whatever the caller's builder already holds plus the OID, and that builder
        // stays changed.
        builder.append(objectIdentifier);
        provider.addAlgorithm(builder.toString(), name);
        return new StringBuilder().append(value);
    }
}
