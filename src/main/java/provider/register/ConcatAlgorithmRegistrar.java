/*
 * Maps algorithm to prefix joined with suffix in the provider, then returns a new builder holding
 * stringBuilderSeed.
 */
package provider.register;

import org.spongycastle.jcajce.provider.config.ConfigurableProvider;

public final class ConcatAlgorithmRegistrar {
    public static StringBuilder registerConcat(
        String prefix, String suffix, ConfigurableProvider provider,
        String algorithm, String stringBuilderSeed
    ) {
        provider.addAlgorithm(algorithm, prefix + suffix);
        return new StringBuilder().append(stringBuilderSeed);
    }
}
