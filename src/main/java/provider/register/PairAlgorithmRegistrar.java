/*
 * Adds two algorithm mappings to a provider, first pair before second, and returns a new builder.
 */
package provider.register;

import org.spongycastle.jcajce.provider.config.ConfigurableProvider;

public final class PairAlgorithmRegistrar {
    public static StringBuilder registerPair(
        ConfigurableProvider provider, String algorithm, String implementation,
        String secondAlgorithm, String secondImplementation
    ) {
        // Created before the registrations but never written to, so the caller always receives it
        // empty.
        var stringBuilder = new StringBuilder();
        provider.addAlgorithm(algorithm, implementation);
        provider.addAlgorithm(secondAlgorithm, secondImplementation);
        return stringBuilder;
    }
}
